/*
 * Drives the exit screen through Robolectric against a stub server that serves two exit entries, C
 * and D. A back press on the menu starts the screen for a result. A row click opens that entry's
 * store link, and No finishes the screen while the menu keeps running. Yes returns RESULT_OK,
 * which finishes the menu once the result is delivered. A list fetched online is also cached under
 * "exit_json" and shown offline, and a connectivity broadcast makes an offline screen fill its
 * list.
 */
package ir.lormeto.Changecolorphoto.splashexit.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.lormeto.Changecolorphoto.R;
import ir.lormeto.Changecolorphoto.splashexit.parser.AppList;
import ir.lormeto.Changecolorphoto.splashexit.parser.PreferencesUtils;
import ir.lormeto.Changecolorphoto.splashexit.parser.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

import static ir.lormeto.Changecolorphoto.splashexit.MenuRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = fresh();
        server = serve(tmp.getRoot(), EXIT, list(app("C", ""), app("D", "")));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Returns null while no adapter is set, which the tests use to tell whether the list has been
     * shown yet.
     */
    private static ListAdapter rows(Activity e) {
        return ((ListView) e.findViewById(R.id.lv_exit_apps)).getAdapter();
    }

    /**
     * Presses back on the menu and returns the request it started, failing unless that request
     * targets the exit screen.
     */
    private ShadowActivity.IntentForResult back(SplashActivity a) {
        a.onBackPressed();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    @Test
    public void backOpensExitYesClosesMenuNoReturns() throws Exception {
        SplashActivity a = menu();
        // Waits for the exit list so the exit screen has rows to show.
        await(() -> Utils.exitAppLists.size() == 2);

        ShadowActivity.IntentForResult r = back(a);
        ExitActivity e = Robolectric.buildActivity(ExitActivity.class, r.intent).setup().get();
        assertEquals(2, rows(e).getCount());
        ((ListView) e.findViewById(R.id.lv_exit_apps)).performItemClick(null, 1, 1);
        assertEquals(Uri.parse("http://store.example/D"), shadowOf(e).getNextStartedActivity().getData());
        e.findViewById(R.id.btnNo).performClick();
        assertTrue(e.isFinishing());
        // Hands the exit screen's result code to the menu, as the system would when the exit
        // screen finishes.
        shadowOf(a).receiveResult(r.intent, shadowOf(e).getResultCode(), null);
        assertFalse(a.isFinishing());

        r = back(a);
        e = Robolectric.buildActivity(ExitActivity.class, r.intent).setup().get();
        e.findViewById(R.id.btnYes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertTrue(e.isFinishing());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void fetchedOnlineCachedForOfflineInAllThreeLayouts() throws Exception {
        final ExitActivity e = Robolectric.buildActivity(ExitActivity.class).setup().get();
        await(() -> rows(e) != null);
        assertEquals(2, Utils.exitAppLists.size());
        assertTrue(PreferencesUtils.getInstance(app).getPrefString("exit_json").contains("App D"));

        online(false);
        Set<Class<?>> layouts = new HashSet<>();
        // Each visit must show two rows starting with App C. The loop ends once three distinct
        // adapter classes have appeared or after 60 visits, and all three must have appeared.
        for (int i = 0; i < 60 && layouts.size() < 3; i++) {
            ListAdapter shown = rows(Robolectric.buildActivity(ExitActivity.class).setup().get());
            assertEquals(2, shown.getCount());
            assertEquals("App C", ((TextView) shown.getView(0, null, null).findViewById(R.id.txtname)).getText().toString());
            layouts.add(shown.getClass());
        }
        assertEquals(3, layouts.size());
    }

    @Test
    public void connectivityChangeRerunsNetworkDetail() {
        online(false);
        ExitActivity e = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertNull(rows(e));
        AppList c = new AppList();
        c.setAppName("App C");
        // Only this hand-added entry is in the static list, so a single row after the broadcast
        // shows the screen rebuilt from it rather than from the two served entries.
        Utils.exitAppLists.add(c);
        online(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets the broadcast reach the receiver on the main looper.
        idle();
        assertEquals(1, rows(e).getCount());
    }
}
