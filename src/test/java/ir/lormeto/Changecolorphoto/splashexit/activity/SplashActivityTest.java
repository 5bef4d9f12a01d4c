/*
 * Tests the main menu screen against a stub server that serves the catalog, exit and ads lists,
 * with MenuRun resetting the app's static lists before each test. Menu entries start the editor,
 * shape splash and My Creation screens. Online, the catalog fills a three-column card grid and is
 * cached; offline, the cached catalog and ads are shown with the banner visible. A list with an
 * incomplete entry or a false status yields no items, and the popup menu opens the developer page,
 * store page, share and privacy page. Further tests cover the storage permission request at start,
 * one-time install registration, the house interstitial, and the connectivity receiver, which
 * listens only while the screen is in front.
 */
package ir.lormeto.Changecolorphoto.splashexit.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.app.MainActivity;
import ir.lormeto.Changecolorphoto.shapeSplash.activity.ShapeSplashActivity;
import ir.lormeto.Changecolorphoto.splashexit.parser.PreferencesUtils;
import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;
import ir.lormeto.Changecolorphoto.splashexit.pubads.PubAdsListJSONParser;
import ir.lormeto.Changecolorphoto.splashexit.pubads.PublisherInterstitial;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

import static ir.lormeto.Changecolorphoto.splashexit.MenuRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * One ad entry with banner and desc fields; without desc the ads parser returns null, as the
     * bad-list test shows.
     */
    private static final String AD = "{\"application_name\":\"Ad App\",\"application_link\":\"http://store.example/ad\","
            + "\"icon_link\":\"" + IMG + "icon.png\",\"banner\":\"banner.png\",\"desc\":\"Best app\"}";
    private static final String NO_NET = "No Internet Connection..";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        app = fresh();
    }

    @After
    public void tearDown() {
        if (server != null) server.close();
    }

    /**
     * Consumes the next started intent, so each call sees a later one and the order of calls
     * matters; it returns null when none is left.
     */
    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String target(android.app.Activity a) {
        return next(a).getComponent().getClassName();
    }

    @Test
    public void menuEntriesOpenColorShapeAndMyCreations() {
        // Offline, so no list fetches run alongside the clicks.
        online(false);
        SplashActivity a = menu();
        a.findViewById(R.id.color_splash).performClick();
        assertEquals(MainActivity.class.getName(), target(a));
        a.findViewById(R.id.shape_splash).performClick();
        assertEquals(ShapeSplashActivity.class.getName(), target(a));
        a.findViewById(R.id.ll_Mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), target(a));
    }

    @Test
    public void onlineListsArriveAndCardOpensItsApp() throws Exception {
        server = serve(tmp.getRoot(), CATALOG, list(app("A", ""), app("B", "")), EXIT, list(app("C", "")), ADS, list(AD));
        // Queues the texts that the next native ad load returns, which then show in the menu's
        // native ad views.
        NativeAd.deliverNextLoad("Native title", "body", "social", "Install");
        SplashActivity a = menu();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rv_splash_apps);
        // Waits until all three lists have arrived, since each comes back on its own request.
        await(() -> rv.getAdapter() != null && Utils.exitAppLists.size() == 1 && PublisherInterstitial.pubAdsList.size() == 1);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // The raw catalog is cached under splash1_json for offline use.
        assertTrue(PreferencesUtils.getInstance(a).getPrefString("splash1_json").contains("App B"));
        // The banner stays invisible while online.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.banner).getVisibility());
        assertEquals("Native title", ((TextView) a.findViewById(R.id.native_ad_title)).getText().toString());

        // Binding happens after layout, so the test waits until position 1, entry B, has a view
        // holder.
        await(() -> rv.findViewHolderForAdapterPosition(1) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Uri.parse("http://store.example/B"), next(a).getData());
    }

    @Test
    public void offlineShowsCachedListsAndBanner() {
        // Seeds both caches, the catalog through PreferencesUtils and the ads through Utils, so
        // the offline menu has something to parse.
        PreferencesUtils.getInstance(app).setPrefString("splash1_json", list(app("A", ""), app("B", "")));
        Utils.setPrefString(app, PubAdsListJSONParser.ADS_JSON, list(AD));
        online(false);
        SplashActivity a = menu();
        assertEquals(View.VISIBLE, a.findViewById(R.id.banner).getVisibility());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_splash_apps)).getAdapter().getItemCount());
        // accountLink is taken from the cached list's ac_link.
        assertEquals("http://store.example/dev", Utils.accountLink);
        assertEquals("Ad App", PublisherInterstitial.pubAdsList.get(0).getAdsAppName());
    }

    @Test
    public void listWithBadEntryOrFalseStatusGivesNone() throws Exception {
        // The catalog's second entry lacks a link, and the ads list reports status false.
        server = serve(tmp.getRoot(), CATALOG, list(app("A", ""), "{\"application_name\":\"No link\"}"),
                ADS, list(AD).replace("\"status\":true", "\"status\":false"));
        SplashActivity a = menu();
        // Both raw responses are cached even though they are rejected, so non-empty prefs mean
        // both were processed.
        await(() -> !Utils.getPrefString(app, PubAdsListJSONParser.ADS_JSON).isEmpty()
                && !PreferencesUtils.getInstance(app).getPrefString("splash1_json").isEmpty());
        // One bad entry rejects the whole catalog, giving no adapter and an empty list, even
        // though App A is valid.
        assertNull(((RecyclerView) a.findViewById(R.id.rv_splash_apps)).getAdapter());
        assertTrue(Utils.splashAppLists.isEmpty());
        assertTrue(PublisherInterstitial.pubAdsList.isEmpty());
        assertNull(new PubAdsListJSONParser().SetAppListPropertiesFromJSONArray(
                new JSONArray("[" + AD.replace("\"desc\"", "\"other\"") + "]")));
    }

    /**
     * Opens the popup from the menu button, clicks the item at that index, then idles so its
     * result is delivered.
     */
    private static void pick(SplashActivity a, int item) {
        a.findViewById(R.id.menu).performClick();
        ListView list = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, item, item);
        idle();
    }

    @Test
    public void popupMenuMoreRateSharePrivacy() throws Exception {
        server = serve(tmp.getRoot(), CATALOG, list(app("A", "")));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity a = menu();
        // Read is granted only for start-up and denied afterwards, so the share item has to
        // request it.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        await(() -> Utils.splashAppLists.size() == 1);

        // Item 0 opens the developer page, 1 the store page, 3 the privacy page in WebActivity,
        // and 2 the share.
        pick(a, 0);
        assertEquals(Uri.parse("http://store.example/dev"), next(a).getData());
        pick(a, 1);
        assertEquals(Uri.parse("https://cafebazaar.ir/app/ir.lormeto.Changecolorphoto"), next(a).getData());
        pick(a, 3);
        Intent web = next(a);
        WebActivity w = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("http://promo-host.example/privacy",
                shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());

        pick(a, 2);
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(ask.requestedPermissions));
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // After a denial, no new request is made.
        assertSame("refused for good: not asked again", ask, shadowOf(a).getLastRequestedPermission());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The share chooser wraps a send intent carrying the store link as text and an image file
        // the app has written.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://cafebazaar.ir/app/ir.lormeto.Changecolorphoto", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        // Cleared so the final null check sees only what the offline clicks start.
        shadowOf(a).clearNextStartedActivities();

        online(false);
        pick(a, 0);
        // Offline, items 0 and 3 show the no-internet toast and start nothing.
        assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        pick(a, 3);
        assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
    }

    @Test
    public void storagePermissionsAskedAtStartRefusalClosesMenu() {
        online(false);
        SplashActivity a = menu();
        ShadowActivity.PermissionsRequest ask = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(ask.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // Any denied storage permission shows a toast and finishes the menu, even when the other
        // permission was granted.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("مجوز"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void installTokenRegisteredOnce() throws Exception {
        // The server serves no lists here, since only the registration request matters.
        server = serve(tmp.getRoot());
        final File registrations = new File(tmp.getRoot(), "registrations.txt");
        menu();
        // Waits for registrations.txt, which the test reads as the stub server's record of each
        // registration it received.
        await(registrations::exists);
        menu();
        // Gives the second menu time to send a registration; the file must still hold a single
        // line.
        Thread.sleep(500);
        idle();
        assertEquals(Collections.singletonList("app_id=479&device_token=Change Color Photo"),
                Files.readAllLines(registrations.toPath()));
    }

    @Test
    public void houseInterstitialOpensWithStubAd() throws Exception {
        server = serve(tmp.getRoot(), ADS, list(AD));
        SplashActivity a = menu();
        // Drops the start-up intents so the next ones come from the click.
        shadowOf(a).clearNextStartedActivities();
        await(() -> PublisherInterstitial.pubAdsList.size() == 1);
        // The click starts My Creation at once, and the interstitial intent follows later.
        a.findViewById(R.id.ll_Mycreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), target(a));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent ad = next(a);
        assertEquals(PublisherInterstitial.class.getName(), ad.getComponent().getClassName());

        final boolean[] closed = {false};
        // Replaces the menu's interstitial listener through its private field in order to observe
        // the close.
        PublisherInterstitial shown = ReflectionHelpers.getField(a, "pubAdInterstitial");
        shown.setPubAdListener(new PublisherInterstitial.OnPubAdListener() {
            @Override
            public void onPubAdClosed() {
                closed[0] = true;
            }
        });
        ActivityController<PublisherInterstitial> pc = Robolectric.buildActivity(PublisherInterstitial.class, ad).setup();
        PublisherInterstitial p = pc.get();
        assertTrue(((TextView) p.findViewById(R.id.txtAdsAppName)).getText().toString().startsWith("Ad App"));
        // The description is shown with a leading space.
        assertEquals(" Best app", ((TextView) p.findViewById(R.id.txtAdsDescription)).getText().toString());
        // The red banner and the blue icon are the images MenuRun writes.
        assertEquals(0xffff0000, pixel(p, R.id.ivAdsBanner));
        assertEquals(0xff0000ff, pixel(p, R.id.ivAdsIcon));
        p.findViewById(R.id.txtAdsInstall).performClick();
        assertEquals(Uri.parse("http://store.example/ad"), next(p).getData());
        p.findViewById(R.id.ivAdsInfo).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.txtAdsPolicy).getVisibility());
        p.findViewById(R.id.ivAdsClose).performClick();
        assertTrue(p.isFinishing());
        // The close flag is read only after the interstitial's full lifecycle has ended.
        pc.pause().stop().destroy();
        assertTrue("the caller hears the close", closed[0]);
    }

    /**
     * Reads pixel (1, 1) of the 8 by 8 solid-colour image.
     */
    private static int pixel(PublisherInterstitial p, int id) {
        return ((BitmapDrawable) ((ImageView) p.findViewById(id)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void connectivityChangeRerunsNetworkDetailWhileInFront() {
        // Keeps the controller so the screen can be paused later.
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class)).setup();
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.banner).getVisibility());
        online(false);
        // Going offline and broadcasting makes the menu, while in front, rerun its network set-up
        // and show the banner.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.banner).getVisibility());
        c.pause();
        // After pause, no receiver listens for connectivity changes.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }
}
