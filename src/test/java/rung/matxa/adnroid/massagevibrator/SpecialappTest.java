/*
 * Robolectric tests of the promotion dialogs built from stubs/feed/Adv/specialapptest.xml, brought
 * up by MoiChaoUngDungDauApp and Exitungdung. Each test starts from launchOnline's state and keeps
 * the launch-time dialog, so later waits can tell a new dialog from it by identity. serve swaps in
 * an edited copy of the feed on a fresh PromoServer, which stays ServerURL until the next setup
 * sets it back. Results are read from dialog titles, icons and the intents the activity starts.
 */
package rung.matxa.adnroid.massagevibrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rung.matxa.adnroid.massagevibrator.MainActivityTest.WIFI;
import static rung.matxa.adnroid.massagevibrator.MainActivityTest.install;
import static rung.matxa.adnroid.massagevibrator.MainActivityTest.launch;
import static rung.matxa.adnroid.massagevibrator.MainActivityTest.press;
import static rung.matxa.adnroid.massagevibrator.MainActivityTest.title;
import static rung.matxa.adnroid.massagevibrator.MainActivityTest.waitForDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The promotions run through MainActivity's own calls, with Wifi Free installed so Specialapp always runs. */
@RunWith(RobolectricTestRunner.class)
public class SpecialappTest {
    MainActivity activity;
    /**
     * The dialog shown at launch; waitForDialog(welcome) then waits for a different one.
     */
    AlertDialog welcome;

    @Before
    public void launchOnline() throws Exception {
        // Runs MainActivityTest's setup through a throwaway instance; its server is static, so
        // both classes share it.
        new MainActivityTest().pointAtServer();
        install(WIFI);
        activity = launch(true);
        welcome = waitForDialog(null);
    }

    /** Serves a copy of the feed, changed by edit, from a new stand-in server. */
    static void serve(UnaryOperator<String> edit) throws Exception {
        // A fresh temp folder each call, so edits never touch stubs/feed.
        Path folder = Files.createTempDirectory("feed");
        Files.createDirectories(folder.resolve("Adv"));
        String feed = Files.readString(Path.of("stubs/feed/Adv/specialapptest.xml"));
        // Only the feed is copied, so the new server answers 404 for every icon path.
        Files.writeString(folder.resolve("Adv/specialapptest.xml"), edit.apply(feed));
        // The old server keeps running on its own port; only the property moves.
        System.setProperty("ServerURL", PromoServer.start(folder.toFile()));
    }

    static Object icon(AlertDialog dialog) {
        // Null when the dialog carries no icon.
        return ((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable();
    }

    Intent nextStarted() {
        // Pops the next started intent, so successive calls see later ones and null once none are
        // left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void welcomeShowsTheFirstAppNotInstalled() {
        assertEquals("Beta", title(welcome));
        assertNotNull(icon(welcome));
        assertNull(nextStarted());
        press(welcome, AlertDialog.BUTTON_POSITIVE);
        // peek leaves the intent queued, so the next line reads the same one.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).peekNextStartedActivity().getAction());
        assertEquals("market://details?id=com.example.beta", nextStarted().getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void welcomeSkipsInstalledAppsAndShowsAppOneForAUsSim() throws Exception {
        install("com.example.beta");
        activity.MoiChaoUngDungDauApp();
        AlertDialog next = waitForDialog(welcome);
        assertEquals("Gamma", title(next));
        // Setting the SIM country to us makes the next welcome call show Alpha instead of Gamma.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        activity.MoiChaoUngDungDauApp();
        assertEquals("Alpha", title(waitForDialog(next)));
    }

    @Test
    public void otherTypesAskToUpdateOrOpenAppPath() throws Exception {
        // String.replace changes every <Type>1</Type> element, not only the first.
        serve(feed -> feed.replace("<Type>1</Type>", "<Type>245</Type>"));
        activity.MoiChaoUngDungDauApp();
        AlertDialog update = waitForDialog(welcome);
        assertEquals("Alpha - Update", title(update));
        assertEquals("market://details?id=com.example.alpha", nextStarted().getDataString());
        assertEquals("market://details?id=com.example.alpha", nextStarted().getDataString());
        assertNull(nextStarted());
        press(update, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=market://details?id=com.example.alpha", nextStarted().getDataString());
    }

    @Test
    public void itemsShortOfAppNamesAreSkippedAndAnIconThatFailsShowsNone() throws Exception {
        // The prepended item has an AppID and a Type but no app name, so the dialog still shows
        // Beta.
        serve(feed -> feed.replace("<Items>", "<Items><Item><AppID>101</AppID><Type>4</Type></Item>")
                .replace("app2.png", "none.png"));
        activity.MoiChaoUngDungDauApp();
        AlertDialog again = waitForDialog(welcome);
        assertEquals("Beta", title(again));
        assertNull(icon(again));
        activity.Exitungdung();
        AlertDialog closing = waitForDialog(again);
        assertEquals("Beta", title(closing));
        assertNull(icon(closing));
    }

    @Test
    public void offlineNothingIsFetchedOrShown() throws Exception {
        MainActivityTest.goOffline();
        // Taken before the offline calls; an equal count afterwards means neither call reached the
        // server.
        int requests = PromoServer.requests.get();
        ShadowAlertDialog.reset();
        activity.MoiChaoUngDungDauApp();
        activity.Exitungdung();
        // Half a second of real time for any background fetch, then idle() for anything it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(requests, PromoServer.requests.get());
    }

    @Test
    public void closingPromotionsSecondButtonFinishes() throws Exception {
        activity.Exitungdung();
        AlertDialog closing = waitForDialog(welcome);
        assertEquals("Beta", title(closing));
        press(closing, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingShowsAppFiveEvenWhenInstalled() throws Exception {
        // All four are installed, yet the closing call still offers Epsilon.
        for (String app : new String[] {"beta", "gamma", "delta", "epsilon"}) install("com.example." + app);
        activity.Exitungdung();
        assertEquals("Epsilon", title(waitForDialog(welcome)));
    }
}
