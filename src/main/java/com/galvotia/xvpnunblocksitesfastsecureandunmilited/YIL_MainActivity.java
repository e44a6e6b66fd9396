/*
 * Main menu screen of the app: on creation it picks its background by whether Wi-Fi or mobile data
 * is connected, then either runs the consent check or goes straight to loading ads. The consent
 * check runs only once no consent is stored, a network is active and the SDK places the user in
 * the EEA; its callback stores consent and then loads the ads. The buttons are sized from the
 * screen size. Start shows the interstitial, if one is loaded, before moving on to the server
 * list. The other buttons rate, share, list more apps or open the privacy page, and Back leads to
 * the rate screen.
 */
package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lf.db.YIL_DBHelper;

public class YIL_MainActivity extends AppCompatActivity {

    /**
     * Static reference to the latest created instance, set on each onCreate; the start button
     * passes it to isOnline at click time.
     */
    public static Activity obj;
    DisplayMetrics metrics;
    RelativeLayout relative_bottom;
    ImageView img_start,img_privacy, img_rate_app , img_more_app , img_share_app;

    /**
     * Static helper rebuilt on every onCreate, so it stays reachable beyond this instance until
     * the next one replaces it.
     */
    static YIL_DBHelper obj_db ;

    int screenwidth ,screenheight;
    AdView adView;
    InterstitialAd interstitialAd;

    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yil_activity_main);
        RelativeLayout rrr= (RelativeLayout) findViewById(R.id.rrr);
        boolean wifiCon=false;
        boolean mobileCon=false;
        ConnectivityManager connManager= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo can return null when the device has no network of that type; the flag
        // then stays false.
        NetworkInfo wifiNet=connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(wifiNet!=null){
            wifiCon=wifiNet.isConnected();
        }

        NetworkInfo mobileNet=connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if(mobileNet!=null){
            mobileCon=mobileNet.isConnected();
        }
        // Only Wi-Fi and mobile are checked here, so a device online over any other transport gets
        // the toast and keeps the layout's default background.
        if(wifiCon  | mobileCon) {
            rrr.setBackground(getResources().getDrawable(R.drawable.mainbg));
        } else {
            Toast.makeText(YIL_MainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        // Must run before checkConsent below, which uses the consentSDK field this builds.
        initConsentSDK(this);
        // isConsentDone is checked first, so once consent is stored the network and EEA lookups
        // are skipped and ads load at once.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Consent is marked done whatever the callback reports, so the dialog is not
                    // offered again on later launches.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    // On this path the ads load only after the callback, so interstitialAd can
                    // still be null when Start is tapped.
                    goToMain();
                }
            });
        } else {
            goToMain();
        }



        obj = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        obj_db = new YIL_DBHelper(this);

        img_start = (ImageView) findViewById(R.id.img_start);
        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);

        img_privacy = (ImageView) findViewById(R.id.img_privacy);
        img_rate_app = (ImageView) findViewById(R.id.img_rate_app);
        img_more_app = (ImageView) findViewById(R.id.img_more_app);
        img_share_app = (ImageView) findViewById(R.id.img_share_app);

        // Sizes scale from a 1080x1920 reference using integer math; on 720x1280, width =
        // 720*656/1080 = 437 and height = 1280*151/1920 = 100.
        LinearLayout.LayoutParams lp_start = (LinearLayout.LayoutParams) img_start.getLayoutParams();
        lp_start.width = screenwidth * 656 / 1080;
        lp_start.height = screenheight * 151 / 1920;
        lp_start.gravity = Gravity.CENTER;
        // All five buttons get the same params object, so a later change to lp_start changes every
        // one of them.
        img_start.setLayoutParams(lp_start);
        img_rate_app.setLayoutParams(lp_start);
        img_more_app.setLayoutParams(lp_start);
        img_share_app.setLayoutParams(lp_start);
        img_privacy.setLayoutParams(lp_start);

        RelativeLayout.LayoutParams lp_bottom = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        lp_bottom.width = screenwidth * 1080 / 1080;
        // Keeps the full screen width and 1000/1920 of the height; on a 1280-pixel-tall screen
        // that is 666 pixels.
        lp_bottom.height = screenheight * 1000 / 1920;
        relative_bottom.setLayoutParams(lp_bottom);

        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no interstitial exists yet or it has not finished loading, the tap skips the
                // ad and navigates at once.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // The listener is attached at tap time so that navigation waits until the user
                    // closes the ad.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Connectivity is checked again after the ad closes, since the network
                            // may have dropped while it was showing.
                            if (isOnline(obj)) {
                                Intent i = new Intent(YIL_MainActivity.this, YIL_LoadServers_Activity.class);
                                startActivity(i);
                                // Finishing removes the menu from the back stack; the server
                                // screen cannot return to it with Back.
                                finish();
                            } else {
                                Toast.makeText(YIL_MainActivity.this,getResources().getString(R.string.connect_to_internet),Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    interstitialAd.show();
                } else {
                    if (isOnline(obj)) {
                        Intent i = new Intent(YIL_MainActivity.this, YIL_LoadServers_Activity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(YIL_MainActivity.this,getResources().getString(R.string.connect_to_internet),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        img_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The store link resource is joined with this package name; if no app can open
                    // the URI, the catch shows the Play Store message.
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app), 100).show();
                }
            }
        });

        img_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more)));
                startActivity(goToMarket);
            }
        });

        img_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Share text is the download line, the app name and the share link plus package
                // name, separated by newlines.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download) + "\n" + getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.share_app_link) + getPackageName());
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_app_using)));
            }
        });

        img_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(YIL_MainActivity.this, YIL_Privacy.class);
                startActivity(i);
                // The menu finishes here; the privacy screen's Back handler starts it again.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default Back handling, the rate screen is started, so leaving the menu passes
        // through it.
        startActivity(new Intent(this, YIL_Rate_Screen.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Counts a network that is still connecting as online; returns false when there is no active
     * network.
     */
    public static boolean isOnline(Activity yil_activity) {
        ConnectivityManager connMgr = (ConnectivityManager) yil_activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Creates a new interstitial on each call and starts loading it with the consent-aware
     * request; isLoaded stays false until that load ends.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
                .build();
    }

    private void goToMain(){
        loadInterstitial();
        loadBanner();
    }

    void setPref(){
        // Preference file and key must match isConsentDone; apply writes in the background.
        SharedPreferences.Editor prefsEditor= getSharedPreferences("consentpreff",MODE_PRIVATE).edit();
        prefsEditor.putBoolean("isDone",true);
        prefsEditor.apply();
    }
    boolean isConsentDone(){
        // Defaults to false, so a fresh install is treated as having no consent.
        return getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false);
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Unlike isOnline, requires a network that is fully connected, not one that is still
        // connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void loadBanner(){
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        // Requires an AdView with id adView in the layout; the request comes from ConsentSDK, as
        // in loadInterstitial.
        adView.loadAd(adRequest);
    }
}
