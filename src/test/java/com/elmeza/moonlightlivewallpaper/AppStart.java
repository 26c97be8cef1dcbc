/*
 * Renders each screen into a 1080x1920 bitmap, which matches the configured 360x640 dp at xxhdpi
 * (three pixels per dp), and saves it as a PNG.
 */
package com.elmeza.moonlightlivewallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host here, Robolectric, on a 1080x1920 screen: MainActivity as the
 * launcher opens it, Prefs as the wallpaper picker's settings button opens it, and LiveWallPaper
 * bound to a surface and shown. Writes what each shows to a PNG under target/. Not a test: run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // On the online path the main layout arrives only after the entry wait; waitForView gives
        // up silently after about 5 s (100 tries of 50 ms).
        MainActivityTest.waitForView(main, R.id.setwall);
        write(draw(main), "main-screen.png");

        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        MainActivityTest.waitForView(prefs, R.id.banner);
        write(draw(prefs), "settings.png");

        WallpaperHost wallpaper = new WallpaperHost(1080, 1920);
        // Advances the paused main looper by one second, about 25 frames at 40 ms each, so the
        // screen bitmap holds a later frame.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        write(wallpaper.screen, "wallpaper.png");
    }

    private static Bitmap draw(Activity activity) {
        // Runs work already posted to the main thread, so the view tree is current before drawing.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Exact specs make the decor view fill the bitmap whatever window size Robolectric gives
        // it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void write(Bitmap bitmap, String name) throws Exception {
        // The path is relative to the working directory; FileOutputStream throws if target/ does
        // not exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
