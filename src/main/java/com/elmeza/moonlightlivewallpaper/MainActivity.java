/*
 * Acts as the launcher screen for a live wallpaper app. Connectivity is checked once in onCreate.
 * When a connection is present, it loads an entry interstitial and shows a blocking progress
 * dialog while a one-second timer polls for the ad. The main layout is built once the ad closes or
 * after ten ticks without it; with no connection, it is built at once. initViews sizes the buttons
 * from the screen width, wires them to the wallpaper chooser, the settings screen and store links,
 * then adds a banner and requests the analytics tracker. Back press opens a custom exit dialog
 * only when online.
 */
package com.elmeza.moonlightlivewallpaper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

    //Google Ad variables
    public static String Banner_Ad_id = "YOUR_BANNER_AD_UNIT_ID";
    public static String Interstitial_Ad_id_entry = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    //entry interstitial
    public static InterstitialAd interstitialAd_entry;

    //Timer & Handler
    Timer timer;
    /**
     * Timer runs on its own background thread, so the task only counts ticks there and posts all
     * UI work to handler on the main thread.
     */
    TimerTask timerTask;

    //we are going to use a handler to be able to run in our TimerTask
    final Handler handler = new Handler();

    //count with how much time ran out
    int count = 0;

    private static final int TIME_INTERVAL = 2000;
    private long mBackPressed;

    //exit Dialog
    private  Dialog customDialog;

        /*Network Connection Check*/
    private ConnectionDetector cd;
    /**
     * Captured once in onCreate and never refreshed, so the visibility of the store buttons and
     * the exit-dialog choice follow the state at launch.
     */
    private Boolean isInternetPresent = false;

    private Animation animation;

    //progress dialog
    private ProgressDialog progressDialog;


    /**
     * Filled by initViews from display metrics; exit() reads them to size its dialog, so they are
     * zero if it runs before initViews.
     */
    private int screenWidth,screenHeight;
    private RelativeLayout setwallpaper,settings;
    private TextView moreapps,rateus;


    // Google Analytics
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Keys into mTrackers. Only APP_TRACKER is requested.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //internet connection
        cd = new ConnectionDetector(getApplicationContext());
        // This decides between the ad path and the direct layout path below.
        isInternetPresent = cd.isConnectingToInternet();

        //init interstitial
        if (isInternetPresent) {

            interstitialAd_entry = new InterstitialAd(this);
            interstitialAd_entry.setAdUnitId(Interstitial_Ad_id_entry);
            // Loading starts before the timer, so the first tick, one second later, may already
            // find the ad ready.
            requestNewInterstitial();

            //start timer
            startTimer();

            // When the user closes the entry ad, a fresh load is requested and the main layout is
            // only then built, so the content view stays empty while the ad shows.
            interstitialAd_entry.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    setContentView(R.layout.activity_main);
                    // Must follow setContentView, because initViews looks up views that exist only
                    // in activity_main.
                    initViews();
                }
            });
        } else {
            setContentView(R.layout.activity_main);
            initViews();
        }
    }


    //initViews
    public void initViews()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics with the current display size in pixels, which becomes the base for every
        // size set below.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        setwallpaper = findViewById(R.id.setwall);
        settings = findViewById(R.id.settings);
        moreapps = findViewById(R.id.more);
        rateus = findViewById(R.id.rate);

        // Rate and more-apps links need the store, so they are hidden when there was no connection
        // at launch.
        if (isInternetPresent) {
            rateus.setVisibility(View.VISIBLE);
            moreapps.setVisibility(View.VISIBLE);
        }
        else {
            rateus.setVisibility(View.GONE);
            moreapps.setVisibility(View.GONE);
        }

        //button sizes relative to screen width
        ViewGroup.LayoutParams params = setwallpaper.getLayoutParams();
        // Heights scale with width, not height. For a 1080-pixel-wide screen both large buttons
        // become 180 px tall, and the two text buttons 270 by 135 px.
        params.height = screenWidth/6;

        ViewGroup.LayoutParams params1 = settings.getLayoutParams();
        params1.height = screenWidth/6;

        ViewGroup.LayoutParams params2 = moreapps.getLayoutParams();
        params2.width = screenWidth / 4;
        params2.height = screenWidth / 8;

        ViewGroup.LayoutParams params3 = rateus.getLayoutParams();
        params3.width = screenWidth / 4;
        params3.height = screenWidth / 8;


        setwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Asks the system to preview this app's LiveWallPaper service directly; if no
                    // activity handles that action, startActivity throws and the catch opens the
                    // general live wallpaper chooser instead.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                            new ComponentName(MainActivity.this, LiveWallPaper.class));
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    startActivity(intent);
                }

            }
        });

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(MainActivity.this,Prefs.class);
                MainActivity.this.startActivity(intent);
            }
        });

        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://search?q=pub:Example+Studio"));
                MainActivity.this.startActivity(intent);
            }
        });

        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store URI is built from this app's own package name, so it opens this app's
                // details page in the store.
                MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + MainActivity.this.getPackageName())));
            }
        });


        //banner
        if (isInternetPresent) {
            moreapps.setVisibility(View.VISIBLE);
            rateus.setVisibility(View.VISIBLE);
            displayAd();
        }


        // Obtain the shared Tracker instance.
        getTracker(TrackerName.APP_TRACKER);
    }

    public void startTimer() {
        // Indeterminate and cancelable are both false, so the user cannot dismiss it; only the
        // timer branches below or onDestroy close it.
        progressDialog = ProgressDialog.show(this, null, "Please Wait ", false, false);
        timer = new Timer();

        initializeTimerTask();

        // The first tick comes after 1000 ms and then one every 1000 ms, so the tenth tick, and
        // the give-up path, comes about 10 s after start.
        timer.schedule(timerTask, 1000, 1000);
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                count++;

                //show the interstitial once loaded, or give up after 10 ticks
                handler.post(new Runnable() {
                    public void run() {

                        if (interstitialAd_entry.isLoaded()) {
                            interstitialAd_entry.show();

                            // Ticks posted before cancel can still run afterwards, so a second
                            // ready tick finds timer null and only calls show again without
                            // touching the timer.
                            if (timer != null)
                            {
                                timer.cancel();
                                timer = null;
                                progressDialog.dismiss();
                            }
                        } else {
                            // After 10 ticks with nothing loaded, or more if ticks piled up
                            // while the main thread was busy, it stops waiting and builds the
                            // layout itself. count is reset so a later startTimer starts from
                            // zero.
                            if (count >= 10) {
                                timer.cancel();
                                timer = null;
                                progressDialog.dismiss();

                                setContentView(R.layout.activity_main);
                                initViews();

                                count = 0;
                            }
                        }

                    }
                });
            }
        };
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd_entry.loadAd(adRequest);
    }

    //admob banner
    private void displayAd() {
        try {
            //Android Ad
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(MainActivity.Banner_Ad_id);
            FrameLayout bannerLayout = findViewById(R.id.banner);
            bannerLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Shows the non-cancelable exit dialog, so only its cancel or exit button closes it. Its store
     * links use web URLs, unlike the market: URIs in initViews.
     */
    public void exit() {
        try {
            customDialog = new Dialog(this);
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.exitscreen);
            customDialog.setCancelable(false);
            customDialog.show();

            RelativeLayout root = customDialog.findViewById(R.id.root_layout);
            // Scales the dialog to 450/480 of the width and 750/800 of the height. On 1080 by 1920
            // this gives 1012 by 1800; multiplying first avoids the integer 450/480 becoming 0.
            root.getLayoutParams().width = screenWidth * 450 / 480;
            root.getLayoutParams().height = screenHeight * 750 / 800;

            RelativeLayout cancel = customDialog.findViewById(R.id.cancelimg);
            RelativeLayout exitButton = customDialog.findViewById(R.id.exitimg);
            ImageView app1 = customDialog.findViewById(R.id.app1);
            ImageView app2 = customDialog.findViewById(R.id.app2);
            TextView more = customDialog.findViewById(R.id.more);
            TextView rate = customDialog.findViewById(R.id.rate);
            TextView appp1Text = customDialog.findViewById(R.id.appp1txt);
            TextView appp2Text = customDialog.findViewById(R.id.appp2txt);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    customDialog.dismiss();
                }
            });

            more.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Example%20Studio")));
                }
            });

            rate.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            });

            app1.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.lordbalajilivewallpaper&hl=en")));
                }
            });

            app2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.lordsivalivewallpaper&hl=en")));
                }
            });

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    customDialog.dismiss();
                    // The dialog is dismissed before finish so it is not left attached to a window
                    // that is being closed.
                    finish();
                }
            });
        }
        catch (Exception e)
        {
        }
    }

    @Override
    protected void onDestroy() {
        // Stops waiting for the entry ad, so no later tick shows it or sets a layout on this
        // activity once it is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
            progressDialog.dismiss();
        }
        // Cancelling the timer does not remove runnables it already posted, so they are dropped
        // here as well.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Online users see the exit dialog with its store links; offline users leave at once.
        if(isInternetPresent)
        {
            exit();
        }
        else {
            finish();
        }

    }

    /**
     * Creates a tracker lazily per key and caches it. Every key is built from the same
     * R.xml.app_tracker configuration, and synchronized keeps two callers from creating two
     * trackers for one key.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
}
