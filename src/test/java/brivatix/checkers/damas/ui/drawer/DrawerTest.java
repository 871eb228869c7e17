/*
 * Robolectric tests of the game screen's navigation drawer: each entry must start the expected
 * page or activity, and the drawer must close afterwards. setUp records a consent status and then
 * builds a fresh GameScreen, whose activity the tests drive; tearDown closes it. select opens the
 * drawer without animation, fires a menu entry, steps the main looper frame by frame until the
 * drawer is shut, and returns the next started intent. selectForResult also checks the request
 * code. The second test changes the shadow package manager first, so the entries fall back to
 * other targets.
 */
package brivatix.checkers.damas.ui.drawer;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.statistics.StatisticsActivity;
import brivatix.checkers.damas.ui.GameActivity;
import brivatix.checkers.damas.ui.GameScreen;
import brivatix.checkers.damas.ui.settings.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer entries of the game screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DrawerTest {
    /**
     * Action of the invitation intent, the same string the App Invites stub builds.
     */
    private static final String INVITE = "com.google.android.gms.appinvite.ACTION_APP_INVITE";
    /**
     * The test application, whose shadow package manager the second test changes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private GameScreen screen;
    private GameActivity game;

    @Before
    public void setUp() {
        // The invite entry works once the user has decided on consent.
        GameSettings.putIntPref(app, "consent_status", 3);
        // The preference is written before the screen is built, so the activity already sees it
        // when it starts.
        screen = new GameScreen();
        game = screen.activity;
    }

    @After
    public void tearDown() {
        // Each test builds its own screen, so it is closed after every test.
        screen.close();
    }

    @Test
    public void eachEntryOpensItsPageAndClosesTheDrawer() {
        assertView("market://details?id=brivatix.checkers.damas", select(R.id.ic_drawer_rate));
        assertView("https://www.facebook.com/examplegames", select(R.id.ic_drawer_facebook));
        // With the default package manager the invite entry starts the App Invites intent with
        // request code 113; the second test shows its mail fallback, which uses 114.
        assertEquals(INVITE, selectForResult(R.id.ic_drawer_invite, 113).getAction());
        assertView("market://details?id=com.example.chess", select(R.id.ic_drawer_sudoku));
        assertEquals(StatisticsActivity.class.getName(), select(R.id.ic_drawer_statistics).getComponent().getClassName());
        // Settings is started for result with request code 1, the code SettingsTest also expects.
        assertEquals(SettingsActivity.class.getName(),
                selectForResult(R.id.ic_drawer_settings, 1).getComponent().getClassName());
        assertView(game.getString(R.string.terms_and_privacy_link), select(R.id.ic_drawer_privacy));
    }

    @Test
    public void entriesOpenWhatTheDeviceCanHandle() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        shadowOf(app.getPackageManager()).installPackage(facebook);
        assertView("fb://facewebmodal/f?href=https://www.facebook.com/examplegames", select(R.id.ic_drawer_facebook));

        // No invite handler and no store app: only a mail chooser and a browser.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that nothing resolves throws, so only these
        // two registered intents can start.
        handle(new Intent(Intent.ACTION_CHOOSER));
        String webPage = "http://play.google.com/store/apps/details?id=brivatix.checkers.damas";
        handle(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)));

        Intent chooser = selectForResult(R.id.ic_drawer_invite, 114);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(game.getString(R.string.app_description)));
        // With no market handler registered, rating falls back to the http store page registered
        // above.
        assertView(webPage, select(R.id.ic_drawer_rate));
    }

    /** Opens the drawer, picks the entry, and returns the activity it started. */
    private Intent select(int entry) {
        DrawerLayout drawer = game.findViewById(R.id.drawer_layout);
        // Opening without animation lets the assertion below hold after a single idle.
        drawer.openDrawer(GravityCompat.START, false);
        GameScreen.idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Flags 0 run the entry's handler just as a tap on it does.
        game.getNavigationView().getMenu().performIdentifierAction(entry, 0);
        // The drawer slides shut as frames draw it.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse("the drawer closes", drawer.isDrawerOpen(GravityCompat.START));
        return shadowOf(game).getNextStartedActivity();
    }

    private Intent selectForResult(int entry, int requestCode) {
        // select's own return value is discarded; the request code and intent come from the
        // for-result record.
        select(entry);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private void handle(Intent intent) {
        // A placeholder activity that makes the package manager resolve this exact intent.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "handler";
        handler.activityInfo.name = "Handler";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    private static void assertView(String address, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data string must match exactly, scheme included.
        assertEquals(address, intent.getDataString());
    }
}
