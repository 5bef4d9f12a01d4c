/*
 * Static holder for the service settings, the app lists and image paths shared across screens, and
 * small helpers: a shared Volley queue, a connectivity check, SharedPreferences accessors and a
 * folder scan for images. Boolean and int values go to a preferences file named after the package.
 * String values go to a file named by the app_name resource, so a key saved with one kind of
 * helper is not seen by the other.
 */
package ir.lormeto.Changecolorphoto.splashexit.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import ir.lormeto.Changecolorphoto.R;

import java.io.File;
import java.util.ArrayList;

public class Utils {

    public static String APP_ID = "479";
     public static String strURL = "http://promo-host.example/catalog/service";
    public static String strBanner = "http://promo-host.example/catalog/images/";
    /**
     * These lists are mutable statics shared by every caller, and nothing in this class clears
     * them.
     */
    public static ArrayList<AppList> splashAppLists = new ArrayList<>();
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();
    public static ArrayList<AppList> exitAppLists = new ArrayList<>();
    public static boolean dialog = true;
    /**
     * Overwritten by AppListJSONParser.SelectAllApps with the "privacy_link" of a successful
     * splash response.
     */
    public static String privacyPolicy = "";
    public static String accountLink = " ";
    public static String app_link = "https://cafebazaar.ir/app/ir.lormeto.Changecolorphoto";
    public static String Edit_Folder_name = " ";
    // One queue, and its dispatcher threads, for every request of the app's lists and ads.
    private static RequestQueue requestQueue;

    public static RequestQueue getRequestQueue(Context context) {
        // Created on first use from the application context, so the long-lived queue does not keep
        // an activity alive.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * Returns true only when an active network exists and reports itself connected;
     * ConnectivityManager needs the ACCESS_NETWORK_STATE permission for this.
     */
    public static Boolean CheckNet(Context context) {
        ConnectivityManager mManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = mManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }


    public static void setBoolPref(Context context, String key, boolean value) {
        SharedPreferences mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = mPref.edit();
        prefsPrivateEditor.putBoolean(key, value);
        // apply() returns at once and writes to disk in the background.
        prefsPrivateEditor.apply();
    }

    public static boolean getBoolPref(Context context, String key) {
        SharedPreferences mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A key that was never set reads as false.
        return mPref.getBoolean(key, false);
    }


    public static void setPref(Context context, String key, int value) {
        SharedPreferences mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = mPref.edit();
        prefsPrivateEditor.putInt(key, value);
        prefsPrivateEditor.apply();
    }

    public static int getPref(Context context, String key) {
        SharedPreferences mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A key that was never set reads as 1, not 0.
        return mPref.getInt(key, 1);
    }

    public static void setPrefString(Context context, String key, String value) {

            SharedPreferences mPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = mPref.edit();
            prefsPrivateEditor.putString(key, value);
            // commit() writes synchronously, and its success flag is ignored here.
            prefsPrivateEditor.commit();

    }

    public static String getPrefString(Context context, String key) {
        // A null context yields "", the same as a missing key.
        if(context!=null){
            SharedPreferences mPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            return mPref.getString(key, "");
        }else{
            return "";
        }

    }

    /**
     * Results are appended to IMAGEALLARY without clearing it, so scanning the same folder twice
     * adds every path twice.
     */
    public static void listAllImages(File root) {

        /**
         * Collects image files larger than 1 KB from the folder
         */

        File[] list = root.listFiles();

        // listFiles() returns null when root is not a readable directory.
        if (list == null) {
            System.out.println("Empty Folder");
        } else {
            // Walks listFiles() from last to first; the order of that array is not defined, so
            // neither is the order of the list.
            for (int i = list.length - 1; i >= 0; i--) {

                String path = list[i].toString();
                File f = new File(path);
                Log.d("" + f.length(), "" + f.length());
                // A 2048-byte photo.png passes this check and is added, while an 800-byte
                // photo.png only logs a message; no file is deleted.
                if (f.length() > 1024) {
                    // The extension test is a substring match that is case-sensitive, so
                    // "a.jpg.bak" is added and "A.JPG" is not.
                    if (f.toString().contains(".jpg") || f.toString().contains(".png")
                            || f.toString().contains(".jpeg")) {
                        IMAGEALLARY.add(path);
                    }
                } else {
                    Log.i("Invalid Image", "Delete Image");
                }

                System.out.println(path);
            }
        }
    }



}
