/*
 * Tests MainActivity's two start paths, which are chosen by connectivity when the activity is
 * created. Offline, it shows the main screen at once with no store buttons or banner. Online, it
 * shows a progress dialog until the entry interstitial is done and then the full screen. For that
 * reason setOnline must run before setupActivity. Robolectric shadows supply the network, the
 * dialogs and the record of started activities, so each click is checked by the intent it would
 * start. setOnline and waitForView are shared with AppStart and PrefsTest.
 */
package com.elmeza.moonlightlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Takes the system's connected network away, or gives it one, as ConnectionDetector reads it. */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectionDetector answer false, and a connected Wi-Fi
        // network makes it answer true.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static MainActivity startOffline() {
        setOnline(false);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Lets the entry timer tick, on its own thread, until the activity shows the view with this id. */
    static void waitForView(Activity activity, int id) throws InterruptedException {
        // Runs at most 100 rounds of 50 ms, about 5 s; on timeout it returns quietly and the
        // caller's asserts report the failure. Sleeping lets the timer thread post its work, and
        // idle() then runs what it posted.
        for (int i = 0; i < 100 && activity.findViewById(id) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MainActivity startOnline() throws InterruptedException {
        setOnline(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitForView(activity, R.id.setwall);
        return activity;
    }

    private static Intent click(Activity activity, View view) {
        view.performClick();
        // Robolectric records started intents instead of launching them; this takes the next one
        // from that queue, or null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void offlineShowsMainScreenAtOnceWithoutStoreButtons() {
        MainActivity activity = startOffline();

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Sizes follow the screen width: on a 1080 px wide screen setwall is 180 px high and more
        // is 270 px wide.
        assertEquals(width / 6, activity.findViewById(R.id.setwall).getLayoutParams().height);
        assertEquals(width / 4, activity.findViewById(R.id.more).getLayoutParams().width);
        assertEquals(View.GONE, activity.findViewById(R.id.more).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rate).getVisibility());
        // Offline, no AdView is added to the banner container.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.banner)).getChildCount());
    }

    @Test
    public void onlineShowsMainScreenBehindEntryInterstitial() throws InterruptedException {
        setOnline(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The main layout is not set while the progress dialog waits, so setwall is not found.
        assertNull(activity.findViewById(R.id.setwall));

        waitForView(activity, R.id.setwall);
        assertFalse(progress.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.more).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rate).getVisibility());
        assertEquals(1, ((FrameLayout) activity.findViewById(R.id.banner)).getChildCount());
        // The app tracker exists by the time the main screen shows.
        assertNotNull(activity.mTrackers.get(MainActivity.TrackerName.APP_TRACKER));
    }

    @Test
    public void entryWaitEndsWhenTicksPileUpAndStopsWithTheActivity() throws InterruptedException {
        // An ad that never loads, and a main thread too busy to see the tenth tick before the next
        setOnline(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Replaces the shared static entry ad with one that is never asked to load, so isLoaded()
        // stays false in the stub.
        MainActivity.interstitialAd_entry = new InterstitialAd(activity);
        // Presets the counter so that the next tick is the tenth.
        activity.count = 9;
        // Sleeping without idling leaves the work that the timer thread posts queued on the main
        // looper; waitForView then runs it together.
        Thread.sleep(2500);
        waitForView(activity, R.id.setwall);
        assertNotNull(activity.findViewById(R.id.setwall));
        assertFalse(progress.isShowing());

        // Left before the ad is shown: nothing later touches the destroyed activity
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        progress = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        // Waits past several ticks and then runs whatever they posted; the dialog is gone and the
        // main layout never appears.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertNull(controller.get().findViewById(R.id.setwall));
    }

    @Test
    public void setWallpaperOpensPreviewOfThisWallpaperOrElseTheChooser() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Exactly one wallpaper service is declared: LiveWallPaper, guarded by BIND_WALLPAPER, the
        // permission the system requires to bind it.
        List<ResolveInfo> services = pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), 0);
        assertEquals(1, services.size());
        assertEquals(LiveWallPaper.class.getName(), services.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_WALLPAPER", services.get(0).serviceInfo.permission);

        MainActivity activity = startOffline();
        // Activity checks are off at this point, so the preview intent is recorded as sent.
        Intent preview = click(activity, activity.findViewById(R.id.setwall));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, LiveWallPaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // Where no activity takes the preview, startActivity throws and the chooser opens instead
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName chooser = new ComponentName("android", "LiveWallpaperChooser");
        shadowOf(pm).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The DEFAULT category is needed because startActivity resolves implicit intents only to
        // filters that carry it.
        shadowOf(pm).addIntentFilterForActivity(chooser, filter);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
                click(activity, activity.findViewById(R.id.setwall)).getAction());
    }

    @Test
    public void settingsOpensPrefs() {
        MainActivity activity = startOffline();
        Intent intent = click(activity, activity.findViewById(R.id.settings));
        assertEquals(Prefs.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void onlineStoreButtonsOpenStorePages() throws InterruptedException {
        MainActivity activity = startOnline();
        assertEquals("market://search?q=pub:Example+Studio",
                click(activity, activity.findViewById(R.id.more)).getDataString());
        assertEquals("market://details?id=com.elmeza.moonlightlivewallpaper",
                click(activity, activity.findViewById(R.id.rate)).getDataString());
    }

    @Test
    public void backFinishesOffline() {
        MainActivity activity = startOffline();
        // Offline, back finishes the activity without a dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnlineOpensExitDialog() throws InterruptedException {
        MainActivity activity = startOnline();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The dialog is 450/480 of the screen width: 1080 px gives 1080 * 450 / 480 = 1012 px,
        // because integer division drops the half.
        assertEquals(width * 450 / 480, dialog.findViewById(R.id.root_layout).getLayoutParams().width);
        for (int id : new int[] {R.id.more, R.id.rate, R.id.app1, R.id.app2}) {
            Intent store = click(activity, dialog.findViewById(id));
            // Each of the four links opens a store web page.
            assertTrue(store.getDataString().contains("play.google.com/store/apps/"));
        }

        dialog.findViewById(R.id.cancelimg).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only dismisses the dialog; the activity stays.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The dialog is fetched again after the second back press, since it may be a new dialog.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exitimg).performClick();
        assertFalse(dialog.isShowing());
        // Exit both dismisses the dialog and finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
