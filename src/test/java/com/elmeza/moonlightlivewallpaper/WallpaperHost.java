/*
 * Creates a LiveWallPaper engine through the service and fills in the private Engine fields that
 * the system would set. It then swaps the holder's Surface for one that draws into screen, and
 * drives the engine through create, size and visibility, in that order.
 */
package com.elmeza.moonlightlivewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Plays the system's part in hosting LiveWallPaper, which WallpaperService's own attach can't do
 * here: binds an engine to a surface of the given size, backed by a bitmap, and shows it.
 */
class WallpaperHost {

    final LiveWallPaper.BokehEngine engine;
    final Bitmap screen;
    /**
     * Counts lockCanvas calls, one per drawn frame; the tests compare it before and after idling.
     */
    int frames;

    WallpaperHost(int width, int height) throws Exception {
        LiveWallPaper service = Robolectric.setupService(LiveWallPaper.class);
        engine = (LiveWallPaper.BokehEngine) service.onCreateEngine();
        screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Unsafe.allocateInstance makes the nested wrapper without running a constructor, so none
        // of its fields are set; it only fills mIWallpaperEngine.
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Class<?> wrapper = Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
        set("mIWallpaperEngine", ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(wrapper));
        set("mDrawingAllowed", true);
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        holder.mSurface = new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                frames++;
                return new Canvas(screen);
            }

            // There is nothing to post, because the canvas already writes straight into screen.
            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        // Becoming visible starts the 40 ms frame loop; the surface change before it has already
        // drawn one frame.
        engine.onVisibilityChanged(true);
    }

    private void set(String name, Object value) throws Exception {
        // getDeclaredField looks only at the class it is called on, so these private fields are
        // looked up on WallpaperService.Engine, not on BokehEngine.
        Field field = WallpaperService.Engine.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(engine, value);
    }
}
