package ir.lormeto.Changecolorphoto.splashexit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import ir.lormeto.Changecolorphoto.splashexit.activity.SplashActivity;
import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;
import ir.lormeto.Changecolorphoto.splashexit.pubads.PublisherInterstitial;

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the main-menu tests: stub data, network on/off, the menu as Start opens it. */
public class MenuRun {
    public static final String CATALOG = "service/app_link/swifty_app_splash/479";
    public static final String EXIT = "service/app_link/swifty_app_exit/479";
    public static final String ADS = "service/app_link/swifty_app_ads/479";
    public static final String IMG = "http://promo-host.example/catalog/images/";

    /**
     * Resets the lists and the request queue the app keeps in statics between runs. Robolectric drops
     * the main looper's pending messages at the end of a test, so a response not yet delivered never
     * finishes its request, and Volley would hold every later request for that URL behind it.
     */
    public static Application fresh() {
        // stop() ends the old queue's dispatcher threads so they do not keep running after the
        // field is cleared.
        RequestQueue queue = ReflectionHelpers.getStaticField(Utils.class, "requestQueue");
        if (queue != null) queue.stop();
        ReflectionHelpers.setStaticField(Utils.class, "requestQueue", null);
        Utils.splashAppLists = new ArrayList<>();
        Utils.exitAppLists = new ArrayList<>();
        Utils.accountLink = " ";
        Utils.privacyPolicy = "";
        PublisherInterstitial.pubAdsList = new ArrayList<>();
        return RuntimeEnvironment.getApplication();
    }

    /** {"status":true,"ac_link":..,"privacy_link":..,"data":[entries]} */
    public static String list(String... entries) {
        return "{\"status\":true,\"ac_link\":\"http://store.example/dev\",\"privacy_link\":\"http://promo-host.example/privacy\","
                + "\"data\":[" + String.join(",", entries) + "]}";
    }

    /** An app entry named "App <n>" opening http://store.example/<n>, plus extra fields. */
    public static String app(String n, String extra) {
        return "{\"application_name\":\"App " + n + "\",\"application_link\":\"http://store.example/" + n + "\""
                + ",\"icon_link\":\"" + IMG + "icon.png\"" + extra + "}";
    }

    /** Writes path/content pairs (and two images) under dir and serves it. */
    public static StubServer serve(File dir, String... pathsAndContents) throws Exception {
        // Arguments come as path, content pairs. An odd count makes the last pathsAndContents[i +
        // 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pathsAndContents.length; i += 2) {
            File f = new File(dir, pathsAndContents[i]);
            // Paths contain sub-folders, so the parents must exist before writing.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), pathsAndContents[i + 1].getBytes("UTF-8"));
        }
        // Two solid 8x8 images in 0xAARRGGBB form: an opaque blue icon and an opaque red banner. A
        // single pixel read from a view then tells which file it shows.
        png(new File(dir, "images/icon.png"), 0xff0000ff);
        png(new File(dir, "images/banner.png"), 0xffff0000);
        return new StubServer(dir).start();
    }

    static void png(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the colour read back equals the erased one. The quality value is
            // ignored for PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. A connected Wi-Fi info reads as online.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** SplashActivity started as StartActivity's Start button starts it. */
    public static SplashActivity menu() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup().get();
    }

    /** Lets background threads (Volley, Glide, AsyncTask) finish and their results reach the main looper. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Up to 400 rounds of a 25 ms sleep plus 20 ms of looper time, about 10 s of wall time,
        // before the final check fails. The sleep lets background threads run, and idleFor runs
        // main-looper tasks that have come due.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Only advances the main looper by 100 ms of simulated time. It does not wait for background
     * threads.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
