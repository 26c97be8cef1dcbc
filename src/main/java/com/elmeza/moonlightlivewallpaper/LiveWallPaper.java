/*
 * A live wallpaper engine that draws a background image with 40 drifting, fading stars and, while
 * a finger is on the screen, spawns small stars at the touch point that fly off and fade out.
 * onCreate reads the screen size and preferences, loads the background and builds the stars, and
 * onSurfaceChanged scales the background to the surface. drawFrame, which onOffsetsChanged also
 * calls, refreshes the pool of touch-star images, may spawn one touch star, then locks the canvas
 * and calls draw. onTouchEvent only records the touch point and whether a finger is down, which
 * spawnTouchStar reads on the next frame, and onVisibilityChanged reloads the background and
 * rebuilds the stars so that preference changes take effect.
 */
package com.elmeza.moonlightlivewallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LiveWallPaper extends AnimationWallpaper {

    @Override
    public Engine onCreateEngine() {
        return new BokehEngine();
    }

    /**
     * bubbles holds the background stars, smallBubbles the short-lived touch stars, and
     * touchStarImages a rolling pool of up to four 30x30 bitmaps that touch stars pick from.
     */
    class BokehEngine extends AnimationEngine{
        Paint mpaint = new Paint();
        public Bitmap bmp,bm;
        public Bitmap bmp1;
        public Bitmap bmp2;
        public Bitmap bmp3;
        public Bitmap bmp4;
        public Bitmap bmp5;
        public Bitmap bmpBack;
        public Bitmap touchStarImage;
        public Bitmap bmpBack1;
        public int height;
        public int width;
        public int offsetX;
        public int offsetY;
        public int iterationCount = 0;
        public int scrollWidth1;
        public int scrollWidth2;
        public boolean sound;
        SharedPreferences pref;
        int background;
        public int starStyle;
        public int nrStars;
        public boolean touch=true;
        private Bubble bubble;
        private int touchX;
        private int touchY;

        int scrollwidth1;
        int scrollwidth2;

        Bitmap fuse;
        public int starLife;
        public int visibleWidth;
        float xoffset;
        public boolean toggle;
        float degrees = 0, angle = 360;
        float degrees1 = 0, angle1 = 360;
        float mCenterx;
        float mCentery;
        // Direction of the shared fade: true while bubbles brighten, false while they dim
        boolean brightening = true;
        public List<Bubble> bubbles = new ArrayList<Bubble>();
        /**
         * Capped at 100 entries by spawnTouchStar and pruned in draw once a star's alpha drops
         * below 200.
         */
        public List<Bubble> smallBubbles = new ArrayList<Bubble>();
        public List<Bubble> back = new ArrayList<Bubble>();
        float dx = 0.0f;
        private List<Bitmap> touchStarImages= new ArrayList<Bitmap>();
        /**
         * Written by onTouchEvent and read by spawnTouchStar on each frame. It is true from
         * ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL.
         */
        private Boolean isTouchDown = false;
        public Paint paint = new Paint();
        private Random rand = new Random();
        float angleRotate2=0;
        float alpha1=0,alpha2=255;
        float angleRotate1=360;
        int count = 100;
        boolean boss = true;


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            DisplayMetrics metrics_obj = new DisplayMetrics();
            // Get the height and width of the screen
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics_obj);
            // createStars uses these display metrics before any surface exists. onSurfaceChanged
            // later replaces them with the surface size.
            width = metrics_obj.widthPixels;
            height= metrics_obj.heightPixels;
            // This preferences file supplies the Background, snowspeed, Leaf and touch keys read
            // below.
            pref = getSharedPreferences("com.elmeza.moonlightlivewallpaper",
                    MODE_PRIVATE);
            mpaint.setAlpha(255);
            mpaint.setColor(Color.WHITE);
            mpaint.setAntiAlias(true);
            mpaint.setStrokeWidth(2);
            mpaint.setStrokeCap(Paint.Cap.ROUND);
            mpaint.setStyle(Paint.Style.STROKE);
            // Order matters: loadBackground() sets bmp before onSurfaceChanged scales it, and
            // createStars() needs width and height to be positive because rand.nextInt throws on a
            // bound of zero.
            loadBackground();
            // No star is added here because isTouchDown is still false, so running it before
            // addTouchStarImage() leaves touchStarImages empty without harm.
            spawnTouchStar();
            createStars();
            addTouchStarImage();
            // Lets onTouchEvent receive touches, which feed touchX, touchY and isTouchDown.
            setTouchEventsEnabled(true);

        }

        public void addTouchStarImage() {
            // nextInt(4) yields 0 to 3, so one of star1 to star4 is picked.
            int image = rand.nextInt(4);
            if(image==0)
                touchStarImage = BitmapFactory.decodeResource(getResources(), R.drawable.star1);
            if(image==1)
                touchStarImage = BitmapFactory.decodeResource(getResources(), R.drawable.star2);
            if(image==2)
                touchStarImage = BitmapFactory.decodeResource(getResources(), R.drawable.star3);
            if(image==3)
                touchStarImage = BitmapFactory.decodeResource(getResources(), R.drawable.star4);
            if(image==4)
                touchStarImage = BitmapFactory.decodeResource(getResources(), R.drawable.star5);

            // Every touch-star image is forced to 30x30. The decode and the scale run on every
            // call, and drawFrame makes one call per frame.
            touchStarImage = Bitmap.createScaledBitmap(touchStarImage, 30, 30, true);
            // Every call appends a bitmap, so touchStarImages is never empty once this has run.
            // spawnTouchStar() needs that, since nextInt(touchStarImages.size()) throws on zero.
            // Only the four newest are kept, as many as the star images picked from, so the list
            // does not grow every frame.
            if (touchStarImages.size() == 4)
                touchStarImages.remove(0);
            touchStarImages.add(touchStarImage );


        }

        // Loads the background image selected in the preferences
        public void loadBackground() {
            // Preference values 0 to 14 each choose a drawable, and the default of 0 gives s1. The
            // order is not numeric: 2 picks s4 and 14 picks s3. Any other value leaves bmp as it
            // was.
            background = pref.getInt("Background", 0);
            if (background == 0) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s1);
            }

            if (background == 1) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s2);
            }

            if (background == 2) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s4);
            }

            if (background == 3) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s5);
            }

            if (background == 4) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s6);
            }

            if (background == 5) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s7);
            }
            if (background == 6) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s8);
            }

            if (background == 7) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s9);
            }

            if (background == 8) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s10);
            }
            if (background == 9) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s11);
            }
            if (background == 10) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s12);
            }
            if (background == 11) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s13);
            }
            if (background == 12) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s14);
            }

            if (background == 13) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s15);
            }

            if (background == 14) {
                bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.s3);
            }





        }

        // Creates the 40 falling stars using the speed and style preferences
        public void createStars() {

            // Each call appends exactly 40 stars and never clears the list, so the caller must
            // clear it first.
            for (int i = 0; i < 40; i++) {
                bubble = new Bubble();
                bubble.setX(rand.nextInt(width));
                // nextInt(215) gives 0 to 214, so the starting alpha runs from 40 to 254.
                bubble.setAlpha(rand.nextInt(215) + 40);
                bubble.setY(rand.nextInt(height));



                // snowspeed values 0, 1 and 2 set the speed range. Any other value leaves both
                // increments at their default of 0, so those stars do not move.
                int speed= pref.getInt("snowspeed", 0);

                if(speed==0){
                    // With speed 0, y_inc is 1 to 4, so stars always fall. For even i, x_inc = 1 -
                    // nextInt(4), which is 1, 0, -1 or -2. For odd i it is 1 to 4. A draw of 3
                    // gives -2 on even stars and 4 on odd ones.
                    bubble.setY_inc(rand.nextInt(4)+ 1);
                    if(i%2==0){
                        bubble.setX_inc(rand.nextInt(4)* -1 + 1);
                    }else{
                        bubble.setX_inc(rand.nextInt(4)* 1 + 1);
                    }
                }

                if(speed==1){
                    // Same pattern with a bound of 7: y_inc is 1 to 7, even stars get x_inc from 1
                    // down to -5, and odd stars get 1 to 7.
                    bubble.setY_inc(rand.nextInt(7)+ 1);
                    if(i%2==0){
                        bubble.setX_inc(rand.nextInt(7)* -1 + 1);
                    }else{
                        bubble.setX_inc(rand.nextInt(7)* 1 + 1);
                    }
                }
                if(speed==2){
                    // With a bound of 10, y_inc is 1 to 10, even stars get x_inc from 1 down to
                    // -8, and odd stars get 1 to 10.
                    bubble.setY_inc(rand.nextInt(10)+ 1);
                    if(i%2==0){
                        bubble.setX_inc(rand.nextInt(10)* -1 + 1);
                    }else{
                        bubble.setX_inc(rand.nextInt(10)* 1 + 1);
                    }
                }

                // Leaf values 0 to 2 choose star1 to star3 for every star. The default of 3 picks
                // star2 to star5 per star, since nextInt(4) gives 0 to 3. Any other value keeps
                // the previous bm.
                int leaf = pref.getInt("Leaf", 3);
                if(leaf ==0)
                {
                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.star1);
                    // Star bitmaps are squares one tenth of the screen width, so a 1080-pixel-wide
                    // screen gives 108x108.
                    bm = Bitmap.createScaledBitmap(bm, width / 10, width / 10, true);
                }

                else if(leaf==1){

                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.star2);
                    bm = Bitmap.createScaledBitmap(bm, width / 10, width / 10, true);
                }else if(leaf==2){

                    bm = BitmapFactory.decodeResource(getResources(), R.drawable.star3);
                    bm = Bitmap.createScaledBitmap(bm, width / 10, width / 10, true);
                }else if(leaf==3){
                    int random = rand.nextInt(4);
                    if(random==0)
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.star2);
                    if(random==1)
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.star3);
                    if(random==2)
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.star4);
                    if(random==3)
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.star5);
                    if(random==4)
                        bm = BitmapFactory.decodeResource(getResources(), R.drawable.star1);

                    bm = Bitmap.createScaledBitmap(bm, width / 10, width / 10, true);
                }


                // Each star keeps its own decoded and scaled bitmap.
                bubble.setBitmap(bm);
                bubbles.add(bubble);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {
            // Needs bmp already loaded by loadBackground. The image is stretched to exactly the
            // surface size, which draw covers by drawing it at 0,0.
            bmp = Bitmap.createScaledBitmap(bmp, width, height, true);


            // These fields bound the star wrap-around in draw and size the rescale in
            // onVisibilityChanged.
            this.height = height;
            this.width = width;
            visibleWidth = width;
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep,
                                     float yStep, int xPixels, int yPixels) {
            super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels,
                    yPixels);


            // The offsets go to the base class but do not move anything: the background is always
            // drawn at 0,0, so a page scroll only triggers a redraw.
            drawFrame();
        }

        // Spawns a small star at the touch point while the screen is being touched
        public void spawnTouchStar() {
            // The preference is read on every call, which is once per frame, so turning it off
            // stops new touch stars on the next frame.
            touch = pref.getBoolean("touch", true);

            if (touch && isTouchDown && smallBubbles.size() < 100) {
                bubble = new Bubble();
                bubble.setX(touchX);
                bubble.setY(touchY);
                bubble.setYstart(touchY);
                bubble.setY_inc((rand.nextInt(3)+1) *  1);
                // Screen y grows downward, so a negative y_inc moves up. Shape 0 goes up-left (x
                // -1 to -2, y -2 to -4) and 1 goes up-right (x 1 to 2, y -3 to -5). Shapes 2 and 3
                // go down-left and down-right (y 2 to 4), and 4 falls straight down (y 3 to 5).
                int shape = rand.nextInt(5);

                if (shape == 0) {
                    bubble.setX_inc((rand.nextInt(2)+1) * - 1);
                    bubble.setY_inc((rand.nextInt(3)+2) * - 1);
                } else if (shape == 1) {
                    bubble.setX_inc(rand.nextInt(2)+1);
                    bubble.setY_inc((rand.nextInt(3)+3) * - 1);
                } else if (shape == 2) {
                    bubble.setX_inc((rand.nextInt(2)+1) * - 1);
                    bubble.setY_inc((rand.nextInt(3)+2) * 1);
                }

                else if (shape == 3) {
                    bubble.setX_inc(rand.nextInt(2)+1);
                    bubble.setY_inc((rand.nextInt(3)+2) * 1);
                } else {
                    bubble.setX_inc(0);
                    bubble.setY_inc((rand.nextInt(3)+3) * 1);
                }

                // Alpha starts at 240 to 249. draw subtracts 1 per frame and removes the star
                // below 200, so a star starting at 240 is drawn 41 times and one at 249 is drawn
                // 50 times.
                bubble.setAlpha(rand.nextInt(10)+240);
                bubble.setBitmap(touchStarImages.get(rand.nextInt(touchStarImages.size())));

                smallBubbles.add(bubble);
            }
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
                                boolean resultRequested) {

            // Passes the command to the base class unchanged.
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        protected void drawFrame() {
            // Runs on every frame, so a new bitmap takes the place of the oldest in touchStarImages
            // each frame and one touch star can spawn per frame while a finger is down.
            addTouchStarImage();
            spawnTouchStar();
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null when the surface is not ready. In that case the frame
                // is skipped and no unlock is attempted.
                c = holder.lockCanvas();
                if (c != null) {
                    draw(c);
                }
            } finally {
                if (c != null) {
                    try {
                        // Only a canvas that was actually locked is posted. Any exception from
                        // posting is swallowed, so a failed frame does not stop the engine.
                        holder.unlockCanvasAndPost(c);
                    } catch (Exception e) {
                    }
                }
            }
        }

        void draw(Canvas c) {
            c.save();
            // The background is drawn first across the whole surface and replaces the previous
            // frame before the stars go on top.
            c.drawBitmap(bmp, 0, 0, null);
            // A single Paint is reused for all background stars, and its alpha is reset for each
            // one before drawing.
            final Paint pp = new Paint();
            synchronized (bubbles) {
                for (int i = 0; i < bubbles.size(); i++) {
                    // brightening is shared by all stars, so the fade direction flips as soon as
                    // any one star reaches 255 or 5. After that every star moves its alpha the
                    // same way.
                    if (brightening && bubbles.get(i).getAlpha() < 255) {
                        bubbles.get(i).setAlpha(bubbles.get(i).getAlpha() + 1);
                        if (bubbles.get(i).getAlpha() == 255)
                            brightening = false;
                    } else if (!brightening && bubbles.get(i).getAlpha() > 5) {
                        bubbles.get(i).setAlpha(bubbles.get(i).getAlpha() - 1);
                        if (bubbles.get(i).getAlpha() == 5)
                            brightening = true;
                    }
                    pp.setAlpha(bubbles.get(i).getAlpha());
                    // The star is drawn at its current position before it moves, so a reset
                    // position first shows on the next frame.
                    c.drawBitmap(bubbles.get(i).getBitmap(), bubbles.get(i).getX(),bubbles.get(i).getY(), pp);


                    bubbles.get(i).setY( bubbles.get(i).getY() + bubbles.get(i).getY_inc());
                    bubbles.get(i).setX( bubbles.get(i).getX() + bubbles.get(i).getX_inc());
                    // A star that drifts more than 100 px past the left edge or 50 px past the
                    // right edge respawns at a random on-screen point.
                    if (bubbles.get(i).getX() < -100 || bubbles.get(i).getX() > width + 50) {
                        bubbles.get(i).setY(rand.nextInt(height));
                        bubbles.get(i).setX(rand.nextInt(width));
                    }

                    // Stars falling more than 100 px below the bottom respawn too. With a height
                    // of 1920, y = 2021 triggers it. No top check is made, and nonzero y_inc
                    // values from createStars are always positive.
                    if (bubbles.get(i).getY() > height + 100) {
                        bubbles.get(i).setY(rand.nextInt(height));
                        bubbles.get(i).setX(rand.nextInt(width));

                    }

                }
            }

            synchronized (smallBubbles) {
                // The loop runs backwards so that remove(i) does not shift an unvisited star into
                // the current index.
                for (int i = smallBubbles.size() - 1; i >= 0; --i) {

                    // Unlike the background stars, a touch star moves before it is drawn, and it
                    // is drawn with the alpha it had before this frame's decrement.
                    paint.setAlpha(smallBubbles.get(i).getAlpha());

                    smallBubbles.get(i).setY(smallBubbles.get(i).getY() + smallBubbles.get(i).getY_inc());
                    smallBubbles.get(i).setX(smallBubbles.get(i).getX() + smallBubbles.get(i).getX_inc());
                    // The matrix only translates, which puts the bitmap's top-left corner at the
                    // star's x,y.
                    Matrix mi = new Matrix();

                    mi.postTranslate(smallBubbles.get(i).getX(), smallBubbles.get(i).getY());

                    c.drawBitmap(smallBubbles.get(i).getBitmap(), mi, paint);
                    smallBubbles.get(i).setAlpha(smallBubbles.get(i).getAlpha()
                            - 1);

                    if (smallBubbles.get(i).getAlpha() < 200) {
                        smallBubbles.remove(i);
                    }


                }
            }




            c.restore();

        }

        @Override
        protected void iteration() {
            // Only delegates to the base class.
            super.iteration();

        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            try {
                // getAction() is compared unmasked, so secondary-pointer actions fall into default
                // and change nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Coordinates are truncated to whole pixels, and touch stars spawn from
                        // them on the next frame.
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        isTouchDown = true;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        // Releasing the finger, or a cancelled gesture, stops spawnTouchStar() from
                        // spawning stars. Stars already spawned live out their fade.
                        isTouchDown = false;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        // A move also marks the finger as down, so spawning resumes if a move
                        // arrives without a fresh ACTION_DOWN.
                        isTouchDown = true;
                        break;

                    default:
                        break;
                }

            } catch (Exception e) {

            }

            // The base class still receives every event after the touch state is recorded, even
            // when the switch threw.
            super.onTouchEvent(event);
        }
        @Override
        public void onVisibilityChanged(boolean visible) {

            super.onVisibilityChanged(visible);
            // Runs on both showing and hiding, because visible is not checked, so changes to the
            // Background preference apply the next time the wallpaper is shown.
            loadBackground();
            // Uses the size stored by onSurfaceChanged. The bitmap from loadBackground() arrives at
            // its decoded size.
            bmp = Bitmap.createScaledBitmap(bmp, width, height, true);

            // Clears the list before createStars() adds 40 new stars. Without this the count would
            // grow by 40 on each visibility change.
            this.bubbles.clear();
            // Reads snowspeed and Leaf again, so star speed and style changes apply here as well.
            createStars();



        }


    }
}
