/*
 * Serves as the settings screen, built from R.xml.settings, that copies each choice into a private
 * SharedPreferences file. When online it repeats the entry-ad flow of MainActivity without a
 * progress dialog. An interstitial loads, a one-second timer polls it, and the banner layout is
 * set after the ad closes or after ten empty ticks. Offline, the banner layout is set at once.
 * Three change listeners mirror the background list, the star-style list and the touch checkbox
 * into int or boolean keys, committing each write immediately. onDestroy stops the polling and
 * drops any already posted ticks.
 */
package com.elmeza.moonlightlivewallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class Prefs extends PreferenceActivity {

    //for ads
    public static InterstitialAd interstitialAd_entry;

    //Preferences
    ListPreference Background,StarStyle;
    CheckBoxPreference TouchStars;
    SharedPreferences sharedpref;
    /**
     * A single editor is shared by all three listeners; each write is followed by commit, which
     * saves synchronously.
     */
    SharedPreferences.Editor editor;

    /**
     * Not read or written by any code here.
     */
    int colorr;
    //progress dialog
    private ProgressDialog progressDialog;

    Timer timer;
    TimerTask timerTask;

    //we are going to use a handler to be able to run in our TimerTask
    final Handler handler = new Handler();

    //count with how much time ran out
    int count = 0;
        /*Network Connection Check*/
    private ConnectionDetector cd;
    /**
     * Read once in onCreate; decides whether the ad timer runs or the banner layout is set
     * straight away.
     */
    private Boolean isInternetPresent = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            //Init entry interstitial
            interstitialAd_entry = new InterstitialAd(this);
            // The ad unit ids come from MainActivity's static fields, so both screens use the same
            // units.
            interstitialAd_entry.setAdUnitId(MainActivity.Interstitial_Ad_id_entry);
            requestNewInterstitial();

            //starttimer
            startTimer();

            // Set after loadAd but before any tick can call show, since the first tick is a second
            // away.
            interstitialAd_entry.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    // When the ad is closed, the banner layout is set and the banner added; the
                    // preference list itself comes from addPreferencesFromResource below.
                    setContentView(R.layout.banner);
                    displayAd();
                }
            });
        }
        else {
            // Offline, only the layout is set here; the banner is attempted by the displayAd call
            // at the end of onCreate.
            setContentView(R.layout.banner);
        }

        //load the preferences
        addPreferencesFromResource(R.xml.settings);

        // MODE_PRIVATE keeps the file readable only by this app's own uid.
        sharedpref = getSharedPreferences("com.elmeza.moonlightlivewallpaper", Context.MODE_PRIVATE);
        editor = sharedpref.edit();

        //background
        Background = (ListPreference) findPreference("PREF_LIST5");
        // With no stored value yet, the first entry is selected and saved, so later reads of the
        // list return a value rather than null.
        if (Background.getValue() == null) {
            // to ensure we don't get a null value
            // set first value by default
            Background.setValueIndex(0);
        }

        // For string values "0" to "14", selects that index and stores the same number as an int
        // under "Background"; for example "7" stores 7. Any other value writes nothing extra, and
        // returning true still lets the list save the new value itself.
        Background.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        if (newValue.equals("0")) {
                            Background.setValueIndex(0);
                            editor.putInt("Background", 0);
                            editor.commit();

                        }

                        if (newValue.equals("1")) {
                            Background.setValueIndex(1);
                            editor.putInt("Background", 1);
                            editor.commit();
                        }

                        if (newValue.equals("2")) {
                            Background.setValueIndex(2);
                            editor.putInt("Background", 2);
                            editor.commit();
                        }

                        if (newValue.equals("3")) {
                            Background.setValueIndex(3);
                            editor.putInt("Background", 3);
                            editor.commit();
                        }

                        if (newValue.equals("4")) {
                            Background.setValueIndex(4);
                            editor.putInt("Background", 4);
                            editor.commit();
                        }

                        if (newValue.equals("5")) {
                            Background.setValueIndex(5);
                            editor.putInt("Background", 5);
                            editor.commit();
                        }

                        if (newValue.equals("6")) {
                            Background.setValueIndex(6);
                            editor.putInt("Background", 6);
                            editor.commit();
                        }

                        if (newValue.equals("7")) {
                            Background.setValueIndex(7);
                            editor.putInt("Background", 7);
                            editor.commit();
                        }

                        if (newValue.equals("8")) {
                            Background.setValueIndex(8);
                            editor.putInt("Background", 8);
                            editor.commit();
                        }

                        if (newValue.equals("9")) {
                            Background.setValueIndex(9);
                            editor.putInt("Background", 9);
                            editor.commit();
                        }

                        if (newValue.equals("10")) {
                            Background.setValueIndex(10);
                            editor.putInt("Background", 10);
                            editor.commit();
                        }

                        if (newValue.equals("11")) {
                            Background.setValueIndex(11);
                            editor.putInt("Background", 11);
                            editor.commit();
                        }

                        if (newValue.equals("12")) {
                            Background.setValueIndex(12);
                            editor.putInt("Background", 12);
                            editor.commit();
                        }

                        if (newValue.equals("13")) {
                            Background.setValueIndex(13);
                            editor.putInt("Background", 13);
                            editor.commit();
                        }

                        if (newValue.equals("14")) {
                            Background.setValueIndex(14);
                            editor.putInt("Background", 14);
                            editor.commit();
                        }

                        return true;
                    }
                }
        );

        //touch
        TouchStars = (CheckBoxPreference) findPreference("PREF_LIST");
        // Mirrors the checkbox into the boolean key "touch"; returning true lets the checkbox keep
        // its own saved state too.
        TouchStars.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // newValue arrives as a Boolean, and true is boxed for equals, so only a
                        // checked box stores true.
                        if (newValue.equals(true)) {
                            editor.putBoolean("touch", true);
                            editor.commit();
                        } else {
                            editor.putBoolean("touch", false);
                            editor.commit();
                        }
                        return true;
                    }
                }
        );

        //star style
        StarStyle = (ListPreference) findPreference("PREF_LIST1");
        if (StarStyle.getValue() == null) {
            // to ensure we don't get a null value
            // set first value by default
            StarStyle.setValueIndex(0);
        }

        // Same pattern as the background list, but for "0" to "3" under the int key "Leaf"; other
        // values store nothing extra.
        StarStyle.setOnPreferenceChangeListener(
                new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        if (newValue.equals("0")) {
                            StarStyle.setValueIndex(0);
                            editor.putInt("Leaf", 0);
                            editor.commit();

                        }

                        if (newValue.equals("1")) {
                            StarStyle.setValueIndex(1);
                            editor.putInt("Leaf", 1);
                            editor.commit();
                        }
                        if (newValue.equals("2")) {
                            StarStyle.setValueIndex(2);
                            editor.putInt("Leaf", 2);
                            editor.commit();
                        }

                        if (newValue.equals("3")) {
                            StarStyle.setValueIndex(3);
                            editor.putInt("Leaf", 3);
                            editor.commit();
                        }


                        return true;
                    }
                }
        );



        // Runs at the end of every onCreate; on the online path the banner layout has not been set
        // yet, and any exception is caught inside displayAd.
        displayAd();



    }

    /**
     * Unlike MainActivity there is no progress dialog, so the preference screen stays usable while
     * the ad loads.
     */
    public void startTimer() {
        timer = new Timer();

        initializeTimerTask();

        // First tick after 1000 ms and then one per second; the tenth comes about 10 s after
        // start.
        timer.schedule(timerTask, 1000, 1000);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd_entry.loadAd(adRequest);
    }

    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                // Runs on the timer thread; all ad and view calls are posted to the main thread
                // through handler.
                count++;

                //show the interstitial once loaded, or give up after 10 ticks
                handler.post(new Runnable() {
                    public void run() {

                        if (interstitialAd_entry.isLoaded()) {
                            interstitialAd_entry.show();

                            // A tick posted before cancellation can still run, so the null check
                            // keeps a second ready tick from cancelling a timer that is already
                            // gone.
                            if (timer != null)
                            {
                                timer.cancel();
                                timer = null;
                            }
                        } else {
                            // After about 10 s without an ad, or more if ticks piled up while
                            // the main thread was busy, the banner layout is set and the banner
                            // is added to it. count is reset for any later start.
                            if (count >= 10) {
                                timer.cancel();
                                timer = null;
                                setContentView(R.layout.banner);

                                //display banner
                                displayAd();
                                count = 0;
                            }
                        }

                    }
                });
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Stops waiting for the entry ad, so no later tick shows it or sets a layout on this
        // activity once it is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removes any runnable a tick already posted, since cancelling the Timer leaves the
        // handler queue untouched.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Defers to PreferenceActivity's own check of which fragment class names may be loaded.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {

        return super.isValidFragment(fragmentName);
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
}
