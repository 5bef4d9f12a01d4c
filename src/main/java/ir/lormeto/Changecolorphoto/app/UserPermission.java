package ir.lormeto.Changecolorphoto.app;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Storage-read permission check shared by the screens that open the gallery.
 */
public class UserPermission {
    /**
     * The request code MainActivity.onRequestPermissionsResult expects.
     */
    public static final int REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * True when storage can be read. Otherwise, from API 23 on, access is asked for and the answer
     * comes to the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Before API 23, permissions are granted at install, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
        }
        // A false result also means a request may be pending; the caller must wait for the result
        // callback instead of retrying.
        return false;
    }
}
