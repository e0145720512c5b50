/*
 * Robolectric tests that drive MainActivity through its views and members and read back the
 * countdown label, the slider, the vibrator's last pulse, the interstitial ad and the dialogs it
 * shows. Before each test the shared PromoServer serves stubs/feed and ServerURL is set to it. The
 * static helpers set connectivity and installed packages, and the tests apply them before launch
 * so the activity sees them from creation on. Time is fake: tick and idleFor move the paused main
 * looper's clock, while waitForDialog also sleeps in real time because the feed travels over a
 * real loopback socket.
 */
package rung.matxa.adnroid.massagevibrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package name of the Wifi Free app: install(WIFI) makes it count as installed, and the exit
     * dialog's positive button is expected to open its market page.
     */
    static final String WIFI = "share.wifi.mobile.network.forlaptop.android";
    /**
     * Static, so the server starts once per JVM and is shared by every test here and in
     * SpecialappTest.
     */
    static String feedURL;

    /** Starts the promotion server's stand-in on stubs/feed once, and points ServerURL at it. */
    @Before
    public void pointAtServer() throws IOException {
        if (feedURL == null) feedURL = PromoServer.start(new File("stubs/feed"));
        // Set again before every test because system properties outlive a test and
        // SpecialappTest.serve points ServerURL at other servers.
        System.setProperty("ServerURL", feedURL);
    }

    static void goOffline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes getActiveNetworkInfo() return null, the state the offline
        // tests rely on.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until a dialog other than previous shows, for at most ten seconds. */
    static AlertDialog waitForDialog(AlertDialog previous) throws InterruptedException {
        // The comparison is by identity, so the loop ends once the latest dialog is another
        // object; 200 rounds of 50 ms make the ten seconds. The sleep lets background threads such
        // as the feed download progress in real time, and idle() then runs what they posted.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == previous; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing new showed, this is previous itself (null at launch), so the caller's
        // assertion is what fails.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the click's posted work, such as starting an activity or finishing, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity launch(boolean online) {
        if (!online) goOffline();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void tick(int seconds) {
        // Advances the paused main looper's clock and runs everything due in that window; tick(1)
        // covers one countdown step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String label(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvTime)).getText().toString();
    }

    static SeekBar slider(MainActivity activity) {
        return (SeekBar) activity.findViewById(R.id.rltInfologin2);
    }

    static long lastPulse(MainActivity activity) {
        // The shadow keeps only the latest vibrate duration, so two equal pulses are told apart
        // only by a different pulse between them, such as the 10 ms one NgungRung gives.
        return shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds();
    }

    @Test
    public void launchShowsTheScreenAndTheWelcomePromotion() throws Exception {
        MainActivity activity = launch(true);
        assertEquals("Slide to set time", label(activity));
        assertEquals(500, slider(activity).getMax());
        assertEquals(20, slider(activity).getProgress());
        assertEquals("Light vibration", ((Button) activity.findViewById(R.id.btnMore)).getText().toString());
        assertEquals("Strong vibration", ((Button) activity.findViewById(R.id.btnPro)).getText().toString());
        assertEquals("Pulse vibration", ((Button) activity.findViewById(R.id.btnOnOff)).getText().toString());
        assertEquals("Exit", ((Button) activity.findViewById(R.id.btnExit)).getText().toString());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // Only loadAd sets the stub's flag, so the activity must have called it during creation.
        assertTrue(activity.mInterstitialAd.isLoaded());
        // The dialog arrives after the feed is fetched; either title passes here, and
        // SpecialappTest, with Wifi Free installed, expects Beta.
        String title = title(waitForDialog(null));
        assertTrue(title, title.equals("Wifi Free") || title.equals("Beta"));
    }

    @Test
    public void slidingSetsTheTime() {
        MainActivity activity = launch(false);
        // setProgress fires the SeekBar's change listener, so intProcess and the label follow at
        // once.
        slider(activity).setProgress(37);
        assertEquals(37, activity.intProcess);
        assertEquals("Time: 37 seconds", label(activity));
    }

    @Test
    public void eachModePulsesAndCountsDownEachSecond() {
        // Each row holds a button id and the pulse length in ms that button is expected to give.
        int[][] modes = {{R.id.btnMore, 100}, {R.id.btnPro, 1200}, {R.id.btnOnOff, 500}};
        for (int[] mode : modes) {
            MainActivity activity = launch(false);
            // Starting from 0, the click still counts down from 20, as the next assertion expects.
            slider(activity).setProgress(0);
            activity.findViewById(mode[0]).performClick();
            assertEquals(mode[1], lastPulse(activity));
            assertEquals("Time: 20 seconds", label(activity));
            activity.NgungRung(); // a 10 ms pulse, so the next tick's own pulse shows
            tick(1);
            assertEquals(mode[1], lastPulse(activity));
            assertEquals("Time: 19 seconds", label(activity));
            assertEquals(19, slider(activity).getProgress());
        }
    }

    @Test
    public void pressingAModeStopsTheRunningChain() {
        MainActivity activity = launch(false);
        activity.findViewById(R.id.btnMore).performClick();
        // Half a second in, btnMore's first one-second step is still pending at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(R.id.btnPro).performClick();
        activity.findViewById(R.id.btnPro).performClick();
        activity.NgungRung();
        // At 1000 ms btnMore's old step would have given a 100 ms pulse; the pulse still reading
        // 10 shows that chain is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(10, lastPulse(activity));
        // btnPro's step, due at 1500 ms, runs once: a 1200 ms pulse and 20 down to 19, despite the
        // double press.
        tick(1);
        assertEquals(1200, lastPulse(activity));
        assertEquals("Time: 19 seconds", label(activity));
    }

    @Test
    public void closingTheScreenStopsItsTimer() {
        goOffline();
        // The controller is kept so the lifecycle can be driven after setup.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btnPro).performClick();
        controller.pause().stop().destroy();
        activity.NgungRung();
        // Two seconds would cover two steps; the pulse still at 10 and intProcess still at 20 show
        // none ran after destroy.
        tick(2);
        assertEquals(10, lastPulse(activity));
        assertEquals(20, activity.intProcess);
    }

    @Test
    public void timerEndShowsAnInterstitialOrTheWelcomePromotion() {
        MainActivity activity = launch(false);
        // Two seconds: one tick leaves 1, and the next two seconds pass the end.
        slider(activity).setProgress(2);
        activity.findViewById(R.id.btnOnOff).performClick();
        tick(1);
        assertEquals("Time: 1 seconds", label(activity));
        tick(2);
        assertEquals("Slide to set time", label(activity));
        assertEquals(0, slider(activity).getProgress());

        // Clears earlier dialogs so the null check below sees only ones shown from here on.
        ShadowAlertDialog.reset();
        InterstitialAd ad = activity.mInterstitialAd;
        // The stub's show() clears loaded and calls onAdClosed at once; since only loadAd sets
        // loaded, isLoaded being true afterwards means the close callback loaded a new ad.
        ad.show();
        assertTrue(ad.isLoaded());

        // A one-element array so the anonymous subclass can count into a captured local.
        int[] shown = {0};
        activity.mInterstitialAd = new InterstitialAd(activity) {
            @Override
            public void show() {
                shown[0]++;
            }
        };
        // loadAd sets isLoaded, and the overriding show() never clears it, so every call below
        // finds a loaded ad.
        activity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        for (int i = 0; i < 30; i++) activity.HienQuangCaoTrungGian();
        assertTrue(shown[0] > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A fresh ad that is never loaded; the loop stops at the first dialog, after at most 100
        // calls.
        activity.mInterstitialAd = new InterstitialAd(activity);
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            activity.HienQuangCaoTrungGian();
        }
        assertEquals("Wifi Free", title(ShadowAlertDialog.getLatestAlertDialog()));
    }

    /** Takes the exit path up to 60 times, until the "Wifi Free" dialog shows. */
    static AlertDialog exitUntilDialog(Runnable exit) {
        // Reset first so a dialog left by an earlier path does not end the loop before this one
        // runs.
        ShadowAlertDialog.reset();
        for (int i = 0; i < 60 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) exit.run();
        // Null when 60 runs show nothing, which withWifiFreeInstalledExitNeverOffersIt expects.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void exitButtonBackKeyAndMenuOfferWifiFree() {
        MainActivity activity = launch(false);
        // RoboMenu is an in-memory Menu that onCreateOptionsMenu can fill.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem exitItem = menu.findItem(R.id.action_settings);
        assertEquals("Exit", exitItem.getTitle().toString());
        Runnable[] exits = {
                () -> activity.findViewById(R.id.btnExit).performClick(),
                activity::onBackPressed,
                () -> activity.onOptionsItemSelected(exitItem),
                activity::ThoatUngDung};
        for (Runnable exit : exits) {
            AlertDialog dialog = exitUntilDialog(exit);
            assertEquals("Wifi Free", title(dialog));
            press(dialog, AlertDialog.BUTTON_POSITIVE);
            Intent market = shadowOf(activity).getNextStartedActivity();
            assertEquals("market://details?id=" + WIFI, market.getDataString());
        }
        // None of the four positive presses finished the activity; only the negative button below
        // does.
        assertFalse(activity.isFinishing());
        press(exitUntilDialog(exits[0]), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withWifiFreeInstalledExitNeverOffersIt() {
        install(WIFI);
        MainActivity activity = launch(false);
        assertNull(exitUntilDialog(activity::ThoatUngDung));
    }
}
