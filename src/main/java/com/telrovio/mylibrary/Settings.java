package com.telrovio.mylibrary;

import android.app.Activity;
import android.content.Context;

/**
 * The start screen's settings: the ads type, the store and contact details and the Magnet ad
 * unit, read from res/values/settings.xml by init.
 */
public class Settings {

    private final Context context;

    public Settings(Context context) {
        this.context = context;
    }

    /**
     * Must run before anything reads the App or Magnet fields, which stay null until then. The
     * package name comes from the activity; the other values come from the string resources of the
     * constructor's context.
     */
    public void init(Activity activity) {
        App.Package_Name = activity.getPackageName();
        App.AdsType = context.getString(R.string.settings_ads_type);
        App.DEVELOPER_ID = context.getString(R.string.settings_developer_id);
        App.contact_us_url = context.getString(R.string.settings_contact_us_url);
        Magnet.UnitID = context.getString(R.string.settings_magnet_unit_id);
    }

    /**
     * Static fields, so every screen sees the values written by the last init call.
     */
    public static class App {
        public static String AdsType;
        public static String Package_Name;
        public static String DEVELOPER_ID;
        public static String contact_us_url;
    }

    public static class Magnet {
        public static String UnitID;
    }
}
