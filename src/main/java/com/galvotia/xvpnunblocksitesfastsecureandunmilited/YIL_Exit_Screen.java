/*
 * Shows an exit confirmation with a banner ad. Yes brings the launcher home screen forward and
 * finishes this activity together with those below it that share its affinity. No opens the main
 * screen and finishes this one, while Back only finishes this one. View sizes are scaled from a
 * 1080x1920 design.
 */
package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class YIL_Exit_Screen extends AppCompatActivity {

    RelativeLayout relative_top,relative_bottom;
    TextView tv_exit;
    ImageView img_no,img_yes;
    int screenheight, screenwidth;
    DisplayMetrics metrics;
    AdView adView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yil_activity_exit);

        // Must follow setContentView, or findViewById inside loadBanner would not find the AdView.
        loadBanner();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_top= (RelativeLayout) findViewById(R.id.relative_top);
        relative_bottom= (RelativeLayout)findViewById(R.id.relative_bottom);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        img_no = (ImageView) findViewById(R.id.img_no);
        img_yes = (ImageView) findViewById(R.id.img_yes);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_top.getLayoutParams();
        layoutParams.width = (screenwidth * 1080)/1080;
        layoutParams.height = (screenheight * 300)/1920;
        // The top offset is 650/1920 of the height: 650 px on a 1920-high screen, and 832000/1920
        // = 433 px on a 1280-high one.
        layoutParams.setMargins(0,(screenheight*650)/1920,0,0);
        relative_top.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        layoutParams1.width = (screenwidth*800)/1080;
        layoutParams1.height = (screenheight*160)/1920;
        // The row is 800/1080 of the screen width and is centred horizontally.
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relative_bottom.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 =(LinearLayout.LayoutParams)  img_yes.getLayoutParams();
        layoutParams2.width = (screenwidth*230)/1080;
        layoutParams2.height = (screenheight*95)/1920;
        layoutParams2.gravity = Gravity.CENTER;
        img_yes.setLayoutParams(layoutParams2);

        // Both buttons share one LayoutParams object, so they always get the same size.
        img_no.setLayoutParams(layoutParams2);


        img_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A HOME-category MAIN intent with FLAG_ACTIVITY_NEW_TASK brings the launcher
                // forward; finishAffinity then closes this activity and the ones directly below it
                // in the task that share its affinity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishAffinity();
            }
        });

        img_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YIL_Exit_Screen.this,YIL_MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
    @Override
    public void onBackPressed() {
        // Back only finishes this screen; unlike No, it does not start the main screen.
        super.onBackPressed();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
    }


    /**
     * The AdView must be in yil_activity_exit, and its request is built by ConsentSDK for this
     * activity.
     */
    private void loadBanner() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }
}
