/*
 * Fetches a promoted-app list with a Volley GET to Utils.strURL + key + "/" + Utils.APP_ID. The
 * raw response is cached in the Utils string preferences, and the "data" array is parsed into
 * PubAdsList entries only when "status" is true. The result reaches the context through
 * OnPubAdsListReceived, so the context must implement PubAdsListListener. Every failure or false
 * status gives null.
 */
package ir.lormeto.Changecolorphoto.splashexit.pubads;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PubAdsListJSONParser {
	PubAdsListListener objPubAdsListListener;
	/**
	 * The preference key for the raw response; Utils.getPrefString(context, ADS_JSON) reads it
	 * back.
	 */
	public static final String ADS_JSON = "ads_json";

	public interface PubAdsListListener {
		void OnPubAdsListReceived(ArrayList<PubAdsList> arrayAppList);
	}

	public void SelectAdsAllApps(final Context mContext, String key) {

		try {

			RequestQueue queue = Utils.getRequestQueue(mContext);
			String urlRequest = Utils.strURL + key + "/" + Utils.APP_ID;
			JSONObject jsonRequest = new JSONObject();

			JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlRequest, jsonRequest,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {

								Log.e("reponseads", response.toString());
								if (response != null) {

									// The response is cached before "status" is checked, so a
									// response whose status is false still replaces the cached
									// copy.
									Utils.setPrefString(mContext, ADS_JSON,
											response.toString());

									// getBoolean throws if "status" is missing or not a boolean,
									// and the catch below then reports null.
									if (response.getBoolean("status")) {
										JSONArray jsArray = response.getJSONArray("data");
										if (jsArray != null) {
											objPubAdsListListener = (PubAdsListListener) mContext;
											objPubAdsListListener.OnPubAdsListReceived(SetAppListPropertiesFromJSONArray(jsArray));
										} else {
											objPubAdsListListener = (PubAdsListListener) mContext;
											objPubAdsListListener.OnPubAdsListReceived(null);
										}
									} else {
										objPubAdsListListener = (PubAdsListListener) mContext;
										objPubAdsListListener.OnPubAdsListReceived(null);
									}
								} else {
									objPubAdsListListener = (PubAdsListListener) mContext;
									objPubAdsListListener.OnPubAdsListReceived(null);
								}
							} catch (Exception e) {
								e.printStackTrace();
								objPubAdsListListener = (PubAdsListListener) mContext;
								objPubAdsListListener.OnPubAdsListReceived(null);
							}
						}
					}, new Response.ErrorListener() {
				// Network and HTTP errors are not logged here; the listener just gets null.
				@Override
				public void onErrorResponse(VolleyError error) {
					objPubAdsListListener = (PubAdsListListener) mContext;
					objPubAdsListListener.OnPubAdsListReceived(null);
				}
			});
			queue.add(jsObjRequest);
		} catch (Exception e) {
			e.printStackTrace();
			objPubAdsListListener = (PubAdsListListener) mContext;
			objPubAdsListListener.OnPubAdsListReceived(null);
		}
	}

	/**
	 * Each element needs "application_name", "application_link", "icon_link", "banner" and "desc";
	 * one missing key makes the whole result null. A "banner" of "a.png" is stored as
	 * Utils.strBanner followed by "a.png".
	 */
	public ArrayList<PubAdsList> SetAppListPropertiesFromJSONArray(JSONArray jArray) {
		ArrayList<PubAdsList> arrayList = new ArrayList<>();
		try {
			for (int i = 0; i < jArray.length(); i++) {
				PubAdsList objAppList = new PubAdsList();
				objAppList.setAdsAppName(jArray.getJSONObject(i).getString("application_name"));
				objAppList.setAdsAppUrl(jArray.getJSONObject(i).getString("application_link"));
				objAppList.setAdsAppImage(jArray.getJSONObject(i).getString("icon_link"));
				objAppList.setAdsBanner(Utils.strBanner + jArray.getJSONObject(i).getString("banner"));
				objAppList.setAdsDescription(jArray.getJSONObject(i).getString("desc"));
				arrayList.add(objAppList);
			}
		} catch (Exception e) {
			return null;
		}
		return arrayList;
	}

}
