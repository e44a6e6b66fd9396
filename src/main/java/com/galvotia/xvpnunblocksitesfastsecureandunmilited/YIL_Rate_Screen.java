/*
 * Rate prompt that sizes its panels, buttons and star row from a 1080x1920 reference layout. "Now"
 * opens the app's store page with request code 1, and returning from it starts the main menu.
 * "Later" and Back both go to the exit screen, and each path finishes this screen.
 */
package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

public class YIL_Rate_Screen extends AppCompatActivity {
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    RelativeLayout relative_all, relative_top, relative_top1, relative_bottom, relative_center, relative_star;
    ImageView img_later, img_now, img_1, img_2, img_3, img_4, img_5;
    TextView tv_rate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yil_activity_rate);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_all = (RelativeLayout) findViewById(R.id.relative_all);
        relative_top = (RelativeLayout) findViewById(R.id.relative_top);
        relative_top1 = (RelativeLayout) findViewById(R.id.relative_top1);
        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        relative_center = (RelativeLayout) findViewById(R.id.relative_center);
        relative_star = (RelativeLayout) findViewById(R.id.relative_star);

        tv_rate = (TextView) findViewById(R.id.tv_rate);

        img_later = (ImageView) findViewById(R.id.img_later);
        img_now = (ImageView) findViewById(R.id.img_now);

        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        img_3 = (ImageView) findViewById(R.id.img_3);
        img_4 = (ImageView) findViewById(R.id.img_4);
        img_5 = (ImageView) findViewById(R.id.img_5);

        // Each size keeps its share of a 1080x1920 layout with integer math; on 720x1280 this
        // panel is 720*800/1080 = 533 by 1280*1000/1920 = 666.
        RelativeLayout.LayoutParams lp_all = (RelativeLayout.LayoutParams) relative_all.getLayoutParams();
        lp_all.width = screenwidth * 800 / 1080;
        lp_all.height = screenheight * 1000 / 1920;
        relative_all.setLayoutParams(lp_all);

        RelativeLayout.LayoutParams lp_top = (RelativeLayout.LayoutParams) relative_top.getLayoutParams();
        lp_top.width = screenwidth * 800 / 1080;
        lp_top.height = screenheight * 130 / 1920;
        relative_top.setLayoutParams(lp_top);

        RelativeLayout.LayoutParams lp_top1 = (RelativeLayout.LayoutParams) relative_top1.getLayoutParams();
        lp_top1.width = screenwidth * 800 / 1080;
        lp_top1.height = screenheight * 400 / 1920;
        relative_top1.setLayoutParams(lp_top1);

        RelativeLayout.LayoutParams lp_bottom = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        lp_bottom.width = screenwidth * 750 / 1080;
        lp_bottom.height = screenheight * 150 / 1920;
        // Centers the button row within its parent, since it is narrower (750/1080) than the
        // 800/1080 panels.
        lp_bottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relative_bottom.setLayoutParams(lp_bottom);

        RelativeLayout.LayoutParams lp_star = (RelativeLayout.LayoutParams) relative_star.getLayoutParams();
        lp_star.width = screenwidth * 500 / 1080;
        lp_star.height = screenheight * 100 / 1920;
        lp_star.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relative_star.setLayoutParams(lp_star);

        RelativeLayout.LayoutParams lp_center = (RelativeLayout.LayoutParams) relative_center.getLayoutParams();
        lp_center.width = screenwidth * 800 / 1080;
        lp_center.height = screenheight * 960 / 1920;
        relative_center.setLayoutParams(lp_center);


        // The "now" and "later" buttons share one params object, so both are 230x95 at the
        // reference size and change together.
        LinearLayout.LayoutParams lp_now = (LinearLayout.LayoutParams) img_now.getLayoutParams();
        lp_now.width = screenwidth * 230 / 1080;
        lp_now.height = screenheight * 95 / 1920;
        lp_now.gravity = Gravity.CENTER;
        img_now.setLayoutParams(lp_now);
        img_later.setLayoutParams(lp_now);

        // One shared params object sizes all five stars; on 720x1280 each is 720*62/1080 = 41 by
        // 1280*60/1920 = 40.
        LinearLayout.LayoutParams lp_star1 = (LinearLayout.LayoutParams) img_1.getLayoutParams();
        lp_star1.width = screenwidth * 62 / 1080;
        lp_star1.height = screenheight * 60 / 1920;
        lp_star1.gravity = Gravity.CENTER;
        img_1.setLayoutParams(lp_star1);
        img_2.setLayoutParams(lp_star1);
        img_3.setLayoutParams(lp_star1);
        img_4.setLayoutParams(lp_star1);
        img_5.setLayoutParams(lp_star1);

        img_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // Request code 1 is the only one that onActivityResult acts on; if no app can
                    // open the store URI, the catch shows a message.
                    startActivityForResult(goToMarket, 1);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app), 100).show();
                }
            }
        });

        img_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(YIL_Rate_Screen.this, YIL_Exit_Screen.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so returning from the store opens the main menu
        // whether or not the user rated.
        if (requestCode == 1) {
            Intent intent = new Intent(YIL_Rate_Screen.this, YIL_MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leads to the exit screen, the same as the "later" button.
        startActivity(new Intent(this, YIL_Exit_Screen.class));
        finish();

    }
}
