/*
 * Drives LiveWallPaper through WallpaperHost and moves time only by idling the paused main looper,
 * so frame counts follow the 40 ms frame delay. Settings are written into the package-named
 * preferences before the host is built, and again while it runs, because the engine reads them
 * both as it starts and during frames. The checks read the engine's bubble lists and bitmaps
 * directly and count exact pixels of the host's screen bitmap.
 */
package com.elmeza.moonlightlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallPaperTest {

    private final SharedPreferences pref = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.elmeza.moonlightlivewallpaper", Context.MODE_PRIVATE);

    private static void frames(int count) {
        // frames(10) advances 400 ms, which is ten periods of the engine's FRAME_DELAY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40L * count));
    }

    @Test
    public void drawsChosenBackgroundAndStarsFrameAfterFrameWhileVisible() throws Exception {
        pref.edit().putInt("Background", 2).putInt("Leaf", 0).commit();
        WallpaperHost host = new WallpaperHost(540, 960);
        LiveWallPaper.BokehEngine engine = host.engine;

        // Background 2 is s4, star style 0 is star1, each a solid colour
        int backColor = decode(R.drawable.s4).getPixel(0, 0);
        int starColor = decode(R.drawable.star1).getPixel(16, 16);
        assertEquals(540, engine.bmp.getWidth());
        assertEquals(960, engine.bmp.getHeight());
        assertEquals(40, engine.bubbles.size());
        for (Bubble bubble : engine.bubbles) {
            assertEquals(54, bubble.getBitmap().getWidth());
            // (27, 27) is the centre of the 54 px bubble bitmap, where a solid star keeps its
            // colour after scaling.
            assertEquals(starColor, bubble.getBitmap().getPixel(27, 27));
        }

        List<Float> before = ys(engine);
        int shown = host.frames;
        frames(10);
        // Allows one frame fewer than the ten that 400 ms holds, so a frame landing on the edge of
        // the window does not fail the check.
        assertTrue(host.frames >= shown + 9);
        assertNotEquals(before, ys(engine));
        // More than half the screen still shows the exact background colour, so the background is
        // drawn beneath the stars.
        assertTrue(count(host.screen, backColor) > host.screen.getWidth() * host.screen.getHeight() / 2);

        // After hiding, no lockCanvas happens in the next 400 ms, so the frame loop has stopped.
        engine.onVisibilityChanged(false);
        int hidden = host.frames;
        frames(10);
        assertEquals(hidden, host.frames);
    }

    @Test
    public void touchSpawnsStarsAtTheFingerOnlyWhenTouchIsOn() throws Exception {
        pref.edit().putBoolean("touch", false).commit();
        WallpaperHost host = new WallpaperHost(540, 960);
        LiveWallPaper.BokehEngine engine = host.engine;

        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        frames(5);
        assertTrue(engine.smallBubbles.isEmpty());

        // Touch is switched on while the finger is already down, so stars appearing shows that the
        // engine reads the setting during frames, not only at the touch event.
        pref.edit().putBoolean("touch", true).commit();
        frames(5);
        assertFalse(engine.smallBubbles.isEmpty());
        for (Bubble star : engine.smallBubbles) {
            // Each star starts at the finger's y of 300.
            assertEquals(300f, star.getYstart(), 0f);
            assertEquals(30, star.getBitmap().getWidth());
        }

        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 300, 0));
        // 60 frames is 2.4 s after the finger lifts, and by then all small stars are gone.
        frames(60);
        assertTrue(engine.smallBubbles.isEmpty());
        // touchStarImages is private, so it is read by reflection.
        Field starImages = LiveWallPaper.BokehEngine.class.getDeclaredField("touchStarImages");
        starImages.setAccessible(true);
        assertEquals(4, ((List<?>) starImages.get(engine)).size());
    }

    private static List<Float> ys(LiveWallPaper.BokehEngine engine) {
        List<Float> ys = new ArrayList<Float>();
        for (Bubble bubble : engine.bubbles) {
            ys.add(bubble.getY());
        }
        return ys;
    }

    private static Bitmap decode(int id) {
        return android.graphics.BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), id);
    }

    private static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int pixel : pixels) {
            if (pixel == color) {
                n++;
            }
        }
        return n;
    }
}
