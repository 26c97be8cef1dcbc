/*
 * Keeps a self-rescheduling frame loop on a Handler: mIteration calls iteration(), which reposts
 * mIteration 40 ms later only while mVisible is true, and then drawFrame(). Visibility and surface
 * callbacks run one frame at once. Hiding or destroying the surface removes the pending post, so
 * the loop stops. A subclass that overrides iteration() without calling super draws one frame and
 * schedules no more.
 */
package com.elmeza.moonlightlivewallpaper;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper whose engine animates: while visible, each frame runs iteration() then drawFrame(),
 * at a steady rate on the engine's thread.
 */
public abstract class AnimationWallpaper extends WallpaperService {

    protected abstract class AnimationEngine extends Engine {

        // 25 frames a second
        private static final int FRAME_DELAY = 40;

        /**
         * Handler() binds to the looper of the thread that builds the engine, so every frame runs
         * there.
         */
        private final Handler mHandler = new Handler();
        private boolean mVisible;

        private final Runnable mIteration = new Runnable() {
            public void run() {
                iteration();
                drawFrame();
            }
        };

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                mIteration.run();
            } else {
                mHandler.removeCallbacks(mIteration);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mIteration.run();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(mIteration);
        }

        /** Draws one frame. */
        protected abstract void drawFrame();

        /** Advances the animation and schedules the next frame while visible. */
        protected void iteration() {
            // Clearing first keeps at most one frame queued when a callback runs a frame while
            // another is still pending.
            mHandler.removeCallbacks(mIteration);
            if (mVisible) {
                mHandler.postDelayed(mIteration, FRAME_DELAY);
            }
        }
    }
}
