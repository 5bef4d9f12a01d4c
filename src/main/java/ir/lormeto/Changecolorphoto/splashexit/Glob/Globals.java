package ir.lormeto.Changecolorphoto.splashexit.Glob;

/**
 * Public and static, so the key can be changed from anywhere before a request is made.
 */
public class Globals {

    // Key of the house-ads list, appended to Utils.strURL like the splash and exit keys.
    public static String adsstr = "/app_link/swifty_app_ads";
}
