/*
 * Fetches a list of apps from a remote JSON service with a Volley GET and turns its "data" array
 * into AppList objects. The URL is Utils.strURL, then the given key, then "/" and Utils.APP_ID.
 * The splash variant also copies "privacy_link" and "ac_link" into Utils statics, and each variant
 * caches the raw response in preferences under its own key. Results go back asynchronously to the
 * passed context, cast to AppListListener, so that context must implement the interface. Every
 * failure path reports null instead of a list.
 */
package ir.lormeto.Changecolorphoto.splashexit.parser;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListJSONParser {
	/**
	 * Re-set from the context on every callback rather than once, so it always points at the
	 * context of the latest request.
	 */
	AppListListener objAppListListener;
	private PreferencesUtils pref;

	public interface AppListListener {
		void OnAppListReceived(ArrayList<AppList> arrayAppList);
		void OnAppListReceivedExit(ArrayList<AppList> arrayAppList);
	}
	/**
	 * Delivers the result through OnAppListReceived: a parsed list on success, or null on a
	 * network error, a missing key or a bad entry.
	 */
	public void SelectAllApps(final Context context, String key) {
		pref = PreferencesUtils.getInstance(context);

		try {

			RequestQueue queue = Utils.getRequestQueue(context);
			// With key "apps", the URL is strURL followed directly by "apps/479"; strURL has no
			// trailing slash, so the key is appended straight onto it.
			String urlRequest = Utils.strURL + key + "/" + Utils.APP_ID;
			JSONObject jsonRequest = new JSONObject();

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					Request.Method.GET, urlRequest, jsonRequest,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try{
							Log.e("reponse v splash", response.toString());
							if (response != null) {

					// The raw JSON is cached before any field is read, so it is stored even when a
					// later getString or getJSONArray throws.
					pref.setPrefString("splash1_json",response.toString());
								// getString throws if "privacy_link" or "ac_link" is missing; the
								// catch below then reports null, and "data" is never read.
								String privacy = response.getString("privacy_link");
								Utils.privacyPolicy = privacy;
								String account = response.getString("ac_link");
								Utils.accountLink = account;

								JSONArray jsArray = response.getJSONArray("data");
								if (jsArray != null) {
									objAppListListener = (AppListListener) context;
									// The parser returns null if any entry is malformed, so the
									// listener can get null here even on a successful response.
									objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(jsArray));
								}

							} else {
								objAppListListener = (AppListListener) context;
								objAppListListener.OnAppListReceived(null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							objAppListListener = (AppListListener) context;
							objAppListListener.OnAppListReceived(null);
						}
					}
				}, new Response.ErrorListener() {
					// Called for connection failures and HTTP error codes; the listener gets null,
					// just as it does for bad JSON.
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("Error", "Error: " + error.getMessage());
						objAppListListener = (AppListListener) context;
						objAppListListener.OnAppListReceived(null);
					}
				});
				// The request runs on Volley's worker threads, and Volley delivers the callbacks
				// on the main thread, so this method returns before any result exists.
				queue.add(jsObjRequest);
			} catch (Exception e) {
				e.printStackTrace();
				objAppListListener = (AppListListener) context;
				objAppListListener.OnAppListReceived(null);
			}
	}

	/**
	 * Works like SelectAllApps, but caches the response under "exit_json", leaves the Utils links
	 * alone and reports through OnAppListReceivedExit.
	 */
	public void SelectAllAppsExit(final Context context, String key) {
		pref = PreferencesUtils.getInstance(context);

		try {

			RequestQueue queue = Utils.getRequestQueue(context);
			String urlRequest = Utils.strURL + key + "/" + Utils.APP_ID;
			JSONObject jsonRequest = new JSONObject();

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					Request.Method.GET, urlRequest, jsonRequest,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try{
								Log.e("reponse v exit", response.toString());
								if (response != null) {

									pref.setPrefString("exit_json",response.toString());

									JSONArray jsArray = response.getJSONArray("data");
									if (jsArray != null) {
										objAppListListener = (AppListListener) context;
										objAppListListener.OnAppListReceivedExit(SetAppListPropertiesFromJSONArray(jsArray));
									}

								} else {
									objAppListListener = (AppListListener) context;
									objAppListListener.OnAppListReceivedExit(null);
								}
							} catch (Exception e) {
								e.printStackTrace();
								objAppListListener = (AppListListener) context;
								objAppListListener.OnAppListReceivedExit(null);
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("Error", "Error: " + error.getMessage());
					objAppListListener = (AppListListener) context;
					objAppListListener.OnAppListReceivedExit(null);
				}
			});
			queue.add(jsObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
			objAppListListener = (AppListListener) context;
			objAppListListener.OnAppListReceivedExit(null);
		}
	}

	/**
	 * Every element must have "application_name", "application_link" and "icon_link". One missing
	 * key aborts the whole parse and returns null, so with two entries where the second lacks
	 * "icon_link" the caller gets null, not a one-item list. An empty array gives an empty list.
	 */
	public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray jArray) {
		ArrayList<AppList> arrayList = new ArrayList<>();

		try {
			for (int i = 0; i < jArray.length(); i++) {
				AppList objAppList = new AppList();

				objAppList.setAppName(jArray.getJSONObject(i).getString("application_name"));
				objAppList.setAppUrl(jArray.getJSONObject(i).getString("application_link"));
				objAppList.setAppImage(jArray.getJSONObject(i).getString("icon_link"));
				arrayList.add(objAppList);

			}
		} catch (Exception e) {
			return null;
		}
		return arrayList;
	}

}
