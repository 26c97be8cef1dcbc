/*
 * Drives the settings screen by clicking its list rows and the choice dialogs they open. It then
 * checks the package-named preferences that the wallpaper reads, where each change is copied as an
 * int or a boolean. It also checks that the banner is filled at once offline but, online, only
 * appears after the entry wait.
 */
package com.elmeza.moonlightlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    /** Taps the row at this position of the settings list. */
    private static void tap(ListView list, int position) {
        // Idling first applies any posted list updates, so the positions point at the current
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(null, position, position);
    }

    /** Taps a row that opens a list of choices, then taps the choice at this position. */
    private static void choose(ListView list, int position, int choice) {
        tap(list, position);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesAreMirroredForTheWallpaper() {
        MainActivityTest.setOnline(false);
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        SharedPreferences mirror = prefs.getSharedPreferences("com.elmeza.moonlightlivewallpaper", Context.MODE_PRIVATE);
        assertEquals(AdView.class, ((FrameLayout) prefs.findViewById(R.id.banner)).getChildAt(0).getClass());
        ListView list = prefs.getListView();

        choose(list, 0, 5);
        assertEquals(5, mirror.getInt("Background", -1));
        // The list setting itself keeps the value as the string "5", while the copy holds the int
        // 5.
        assertEquals("5", prefs.Background.getValue());

        tap(list, 1);
        // Tapping the checkbox row flips touch; false in the copy shows it was on before.
        assertFalse(mirror.getBoolean("touch", true));

        choose(list, 2, 1);
        assertEquals(1, mirror.getInt("Leaf", -1));
    }

    @Test
    public void onlineShowsBannerOnceTheEntryInterstitialCloses() throws InterruptedException {
        MainActivityTest.setOnline(true);
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        assertNull(prefs.findViewById(R.id.banner));

        MainActivityTest.waitForView(prefs, R.id.banner);
        assertEquals(1, ((FrameLayout) prefs.findViewById(R.id.banner)).getChildCount());
    }
}
