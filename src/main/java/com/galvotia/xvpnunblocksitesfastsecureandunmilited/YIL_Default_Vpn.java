/*
 * Runs the default-country VPN screen. onCreate sizes the views from a 1080x1920 design, registers
 * a status receiver and a traffic receiver, and picks its start state from a server in the
 * launching intent or from the shared YIL_Utill_Activity.connectedServer. The enable button picks
 * a good random server for the saved default country and hands it to YIL_Connect_Activity. The
 * disable button hands currentServer to that same screen, and both buttons close this one. Status
 * and traffic broadcasts update the views only while checkStatus confirms that currentServer is
 * the live connection, and a NOPROCESS status with no active VPN reopens this screen idle.
 */
package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.com.lf.others.YIL_All_Contries;
import com.com.lf.others.YIL_Connection_Priority;
import com.com.lf.others.YIL_PrefrenceHelper;
import com.lf.db.YIL_DBHelper;
import com.lf.modal.YIL_Pojo_Servers;

import de.blinkt.openvpn.core.VpnStatus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for connecting to a server in the default country. Details are shown only while the
 * shared connected server matches currentServer and the VPN is active.
 */
public class YIL_Default_Vpn extends AppCompatActivity {
    ImageView img_back,btn_disable,img_status,img_flag,img_divider,btn_enable;
    TextView tv_country,tv_city,tv_status,tv_download,tv_upload,tv_default;
    TextView tv_ip,tv_speed,tv_session,tv_ping;
    LinearLayout layout_flag,layout_status;
    DisplayMetrics metrics;
    YIL_DBHelper obj_db;
    /**
     * Static, so it can be read class-wide without an instance; onCreate sets it true and nothing
     * in this class sets it back to false.
     */
    public static boolean is_default;
    RelativeLayout relative_Details,relative_main,relative_divider,relative_bottom,relative_default;
    int screenheight, screenwidth;
    /**
     * Action for the status receiver; receiveStatus reads the "status" and "detailstatus" extras
     * of these broadcasts.
     */
    public static final String BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS";
    private BroadcastReceiver br,trafficReceiver;
    /**
     * The server this screen describes, taken from the launching intent or from the shared
     * connected server; when neither supplies one it stays null and the idle layout is shown.
     */
    YIL_Pojo_Servers currentServer = null;
    /**
     * Set true on LEVEL_CONNECTED, set false on any other level except LEVEL_NOTCONNECTED, and set
     * false again in prepareStopVPN.
     */
    private boolean statusConnection;
    private YIL_Connect_Activity.WaitConnectionAsync obj_async;
    /**
     * Makes the first traffic broadcast after creation clear the session texts instead of
     * formatting them.
     */
    private boolean firstData = true;
    Map<String, String> all_countries;
    ImageView btn_vpn,btn_location;
    Button btn_check_ip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yil_activity_default);
        statusConnection = false;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        // Pixel sizes below scale a 1080x1920 design with integer math, width*n/1080 and
        // height*n/1920; on a 720x1280 screen the 80-unit back icon becomes 57600/1080 = 53 by
        // 102400/1920 = 53 pixels.
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        is_default = true;

        layout_flag = (LinearLayout) findViewById(R.id.layout_flag);
        layout_status = (LinearLayout) findViewById(R.id.layout_status);
        btn_check_ip = (Button) findViewById(R.id.btn_check_ip);
        btn_disable = (ImageView) findViewById(R.id.btn_disable);
        btn_enable = (ImageView) findViewById(R.id.btn_enable);
        btn_vpn = (ImageView) findViewById(R.id.btn_vpn);
        btn_location = (ImageView) findViewById(R.id.btn_location);

        relative_Details = (RelativeLayout) findViewById(R.id.relative_details);
        relative_main = (RelativeLayout) findViewById(R.id.relative_main);
        relative_divider = (RelativeLayout) findViewById(R.id.relative_divider);
        relative_bottom= (RelativeLayout) findViewById(R.id.relative_bottom);
        relative_default = (RelativeLayout) findViewById(R.id.relative_default);

        tv_default = (TextView) findViewById(R.id.tv_default);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_download = (TextView)findViewById(R.id.tv_downloaded);
        tv_upload = (TextView)findViewById(R.id.tv_uploaded);

        img_flag = (ImageView) findViewById(R.id.img_flag);
        img_status = (ImageView) findViewById(R.id.img_status);
        img_back= (ImageView) findViewById(R.id.img_back);
        img_divider= (ImageView) findViewById(R.id.img_divider);

        tv_ip = (TextView)findViewById(R.id.tv_ip);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_session = (TextView) findViewById(R.id.tv_session);
        tv_ping = (TextView) findViewById(R.id.tv_ping);

        // Each cast must match the parent layout type of that view in yil_activity_default, or a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        layoutParams.width = (screenwidth * 80) / 1080;
        layoutParams.height = (screenheight * 80) / 1920;
        layoutParams.gravity = Gravity.CENTER;
        img_back.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) img_flag.getLayoutParams();
        layoutParams1.width = (screenwidth * 129) / 1080;
        layoutParams1.height = (screenheight * 129)/ 1920;
        layoutParams1.gravity = Gravity.CENTER;
        img_flag.setLayoutParams(layoutParams1);


        LinearLayout.LayoutParams layoutParams2 =(LinearLayout.LayoutParams) img_status.getLayoutParams();
        layoutParams2.width = (screenwidth*80)/1080;
        layoutParams2.height = (screenheight*60)/1920;
        layoutParams2.gravity = Gravity.CENTER;
        img_status.setLayoutParams(layoutParams2);


        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) btn_disable.getLayoutParams();
        layoutParams3.width = (screenwidth * 355) / 1080;
        layoutParams3.height = (screenheight * 452) / 1920;
        btn_disable.setLayoutParams(layoutParams3);
        // Both buttons share one LayoutParams object, so any later change to layoutParams3 resizes
        // both.
        btn_enable.setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) btn_vpn.getLayoutParams();
        layoutParams4.width = (screenwidth * 425) / 1080;
        layoutParams4.height = (screenheight * 151) / 1920;
        layoutParams4.gravity = Gravity.CENTER;
        // As with layoutParams3, btn_location and btn_vpn share one params object.
        btn_location.setLayoutParams(layoutParams4);
        btn_vpn.setLayoutParams(layoutParams4);

        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) img_divider.getLayoutParams();
        // An n of 1080 keeps the full screen width.
        layoutParams5.width = (screenwidth * 1080) / 1080;
        layoutParams5.height = (screenheight * 2) / 1920;
        img_divider.setLayoutParams(layoutParams5);

        RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) relative_divider.getLayoutParams();
        layoutParams6.width = (screenwidth * 1080) / 1080;
        layoutParams6.height = (screenheight * 50) / 1920;
        relative_divider.setLayoutParams(layoutParams6);

        RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
        layoutParams7.width = (screenwidth * 1080) / 1080;
        layoutParams7.height = (screenheight * 550) / 1920;
        relative_main.setLayoutParams(layoutParams7);

        RelativeLayout.LayoutParams layoutParams8 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        layoutParams8.width = (screenwidth * 1080) / 1080;
        layoutParams8.height = (screenheight * 230) / 1920;
        relative_bottom.setLayoutParams(layoutParams8);

        RelativeLayout.LayoutParams layoutParams9 = (RelativeLayout.LayoutParams) relative_default.getLayoutParams();
        layoutParams9.width = (screenwidth * 1080) / 1080;
        layoutParams9.height = (screenheight * 100) / 1920;
        relative_default.setLayoutParams(layoutParams9);

        RelativeLayout.LayoutParams layoutParams10 = (RelativeLayout.LayoutParams) layout_status.getLayoutParams();
        layoutParams10.width = (screenwidth * 1080) / 1080;
        layoutParams10.height = (screenheight * 450) / 1920;
        layout_status.setLayoutParams(layoutParams10);

        RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) layout_flag.getLayoutParams();
        layoutParams11.width = (screenwidth * 1080) / 1080;
        layoutParams11.height = (screenheight * 330) / 1920;
        layout_flag.setLayoutParams(layoutParams11);



        obj_db =  new YIL_DBHelper(this);
        // Maps country code to display name; setData uses it and falls back to the server's long
        // name when a code is missing.
        all_countries = YIL_All_Contries.get_AllCountries();

        Log.e("country", "" + all_countries.size());

        // String concatenation prints a null preference value as the text null.
        tv_default.setText("Default Country :- "+new YIL_PrefrenceHelper(this).getDefaultCountry());

        btn_check_ip.setPaintFlags(btn_check_ip.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        btn_check_ip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_check_ip)));
                startActivity(intent);
            }
        });

        br = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                receiveStatus(context, intent);
            }
        };
        // Registered here and unregistered in onDestroy, so it stops receiving once the screen is
        // destroyed.
        registerReceiver(br, new IntentFilter(BROADCAST_ACTION));

        // Extras present but without a server parcel leave every visibility as inflated from the
        // layout.
        if (getIntent().getExtras() != null) {
            currentServer = getIntent().getParcelableExtra(YIL_Pojo_Servers.class.getCanonicalName());
            if (currentServer != null) {
                relative_Details.setVisibility(View.VISIBLE);
                btn_enable.setVisibility(View.GONE);
                btn_disable.setVisibility(View.VISIBLE);
                setData();
            }

        } else if (YIL_Utill_Activity.connectedServer != null) {
            currentServer = YIL_Utill_Activity.connectedServer;
            // The shared server can still be set after the VPN drops, so details are shown only if
            // checkStatus also finds the VPN active.
            if (checkStatus()) {
                relative_Details.setVisibility(View.VISIBLE);
                btn_enable.setVisibility(View.GONE);
                btn_disable.setVisibility(View.VISIBLE);
                setData();
            } else {
                relative_Details.setVisibility(View.GONE);
                btn_enable.setVisibility(View.VISIBLE);
                btn_disable.setVisibility(View.GONE);
            }
        } else {
            relative_Details.setVisibility(View.GONE);
            btn_enable.setVisibility(View.VISIBLE);
            btn_disable.setVisibility(View.GONE);
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen is finished, so it does not stay in the back stack behind the main
                // screen.
                Intent intent = new Intent(YIL_Default_Vpn.this,YIL_MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btn_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved default country comes first; if it has no good server, the
                // default_country resource is tried, and if that is null too, newConnecting does
                // nothing.
                YIL_Pojo_Servers servers = getDefaultServer();
                if (servers != null) {
                    newConnecting(servers, true, true);
                }
                else {
                    YIL_Pojo_Servers obj_server = obj_db.getGoodRandomServer(getString(R.string.default_country));
                    newConnecting(obj_server,true,true);
                }

            }

        });

        btn_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YIL_Default_Vpn.this,YIL_LocationActviity.class);
                startActivity(intent);
                finish();
            }
        });

        btn_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disconnecting is handed to YIL_Connect_Activity with currentServer; nothing on
                // this screen stops the VPN directly.
                disconnecting(currentServer, true, false);
            }
        });

        trafficReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                receiveTraffic(context, intent);
            }
        };
        // Broadcasts for this action carry the download and upload session and total strings that
        // receiveTraffic reads; the receiver is unregistered in onDestroy.
        registerReceiver(trafficReceiver, new IntentFilter("traffic_action"));
    }

    /**
     * True only when the shared connected server has the same host name as currentServer and
     * the VPN is active. A null host name on the connected server throws.
     */
    private boolean checkStatus() {
        if (currentServer != null) {
            if (YIL_Utill_Activity.connectedServer != null
                    && YIL_Utill_Activity.connectedServer.getHostName().equals(currentServer.getHostName())) {
                return VpnStatus.isVPNActive();
            }
        }
        return false;
    }


    /**
     * Fills the traffic texts from the traffic_in and traffic_out format strings, and only while
     * checkStatus holds, so traffic for another server is never shown here.
     */
    private void receiveTraffic(Context context, Intent intent) {
        if (checkStatus()) {
            String downloadSession;
            String uploadSession;
            if (firstData) {
                firstData = false;
                downloadSession = "";
                uploadSession = "";
            } else {
                downloadSession = String.format(getResources().getString(R.string.traffic_in), intent.getStringExtra("download_session"));
                uploadSession = String.format(getResources().getString(R.string.traffic_out), intent.getStringExtra("upload_session"));
            }
            tv_download.setText(downloadSession);
            tv_upload.setText(uploadSession);
            String downloadAll = String.format(getResources().getString(R.string.traffic_in), intent.getStringExtra("download_all"));
            tv_download.setText(downloadAll);
            String uploadAll = String.format(getResources().getString(R.string.traffic_out), intent.getStringExtra("upload_all"));
            tv_upload.setText(uploadAll);
        }
    }


    /**
     * LEVEL_CONNECTED refreshes the details through setData, LEVEL_NOTCONNECTED leaves
     * statusConnection at its last value, and any other level clears it.
     */
    private void changeServerStatus(VpnStatus.ConnectionStatus connectionStatus) {
        switch (connectionStatus) {
            case LEVEL_CONNECTED:
                statusConnection = true;
                setData();
                break;
            case LEVEL_NOTCONNECTED:
                break;
            default:
                statusConnection = false;
                break;
        }
    }

    private void receiveStatus(Context context, Intent intent) {

        if (checkStatus()) {
            // Enum valueOf throws IllegalArgumentException when the "status" extra is not an exact
            // ConnectionStatus name, and NullPointerException when it is absent.
            changeServerStatus(VpnStatus.ConnectionStatus.valueOf(intent.getStringExtra("status")));
        }
        // This check runs even when checkStatus is false, so the stop path can run for any server;
        // it runs only if the VPN is still inactive one second later.
        if (intent.getStringExtra("detailstatus").equals("NOPROCESS")) {
            try {
                TimeUnit.SECONDS.sleep(1L);
                if (!VpnStatus.isVPNActive()) {
                    prepareStopVPN();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * startActivity only queues the new instance. Its onCreate runs after this method returns and
     * sees connectedServer already null, so it opens in the idle state.
     */
    private void prepareStopVPN() {
        statusConnection = false;
        if (obj_async != null) {
            // Passing false lets a running task finish its current step instead of being
            // interrupted.
            obj_async.cancel(false);
        }
        startActivity(new Intent(this,YIL_Default_Vpn.class));
        finish();
        YIL_Utill_Activity.connectedServer  = null;
    }

    /**
     * Returns a good random server for the saved default country, or for the default_country
     * resource when no country is saved; btn_enable handles a null result by trying the resource
     * country.
     */
    public YIL_Pojo_Servers getDefaultServer() {
        YIL_Pojo_Servers obj_server = null;
        String defaultCountry = new YIL_PrefrenceHelper(this).getDefaultCountry();
        if (defaultCountry != null)
            obj_server = obj_db.getGoodRandomServer(defaultCountry);
        else
            obj_server = obj_db.getGoodRandomServer(getString(R.string.default_country));
        return obj_server;
    }

    /**
     * A null server is a no-op and this screen stays open.
     */
    public void newConnecting(YIL_Pojo_Servers obj_server, boolean  fastConnection, boolean autoConnection) {
        if (obj_server != null) {
            Intent intent=new Intent(this,YIL_Connect_Activity.class);
            intent.putExtra(YIL_Pojo_Servers.class.getCanonicalName(), obj_server);
            intent.putExtra("fastConnection", fastConnection);
            intent.putExtra("autoConnection", autoConnection);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Makes the same hand-off as newConnecting but with autoConnection false; btn_disable calls it
     * with currentServer, and a null server leaves this screen open.
     */
    public void disconnecting(YIL_Pojo_Servers obj_server, boolean  fastConnection, boolean autoConnection) {
        if (obj_server != null) {
            Intent intent=new Intent(this,YIL_Connect_Activity.class);
            intent.putExtra(YIL_Pojo_Servers.class.getCanonicalName(), obj_server);
            intent.putExtra("fastConnection", fastConnection);
            intent.putExtra("autoConnection", autoConnection);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends one batch POST holding a {query, lang} object per server IP, with lang set to the
     * device language code, then passes the JSON array reply and the same list to setIpInfo. A
     * server whose object fails to build is left out of the request but stays in serverList.
     * Errors are dropped, so nothing is stored.
     */
    protected void getIpInfo(final List<YIL_Pojo_Servers> serverList) {
        JSONArray array = new JSONArray();
        for (YIL_Pojo_Servers obj_server : serverList) {
            JSONObject ip = new JSONObject();
            try {
                ip.put("query", obj_server.getIp());
                ip.put("lang", Locale.getDefault().getLanguage());
                array.put(ip);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AndroidNetworking.post(getString(R.string.url_check_ip_batch))
                .addJSONArrayBody(array)
                .setTag("getIpInfo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        obj_db.setIpInfo(response, serverList);
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Wraps a single server in a list so it goes through the same batch request.
     */
    protected void getIpInfo(final YIL_Pojo_Servers obj_server) {
        List<YIL_Pojo_Servers> serverList = new ArrayList<>();
        serverList.add(obj_server);
        getIpInfo(serverList);
    }

    /**
     * Releases the two receivers that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (br != null) {
            unregisterReceiver(br);
        }
        if (trafficReceiver != null) {
            unregisterReceiver(trafficReceiver);
        }

    }

    /**
     * Fills the detail views from currentServer, which must be non-null, as must its country code
     * and speed.
     */
    public void setData() {

        String countryCode = currentServer.getCountryShort().toLowerCase();
        // "do" is a Java keyword and cannot be a resource field name, so that country's flag is
        // looked up as "dom".
        if (countryCode.equals("do")) countryCode = "dom";
        // getIdentifier returns 0 when no drawable has that name.
        img_flag.setImageResource(getResources().getIdentifier(countryCode, "drawable", getPackageName()));
        img_status.setImageResource(getResources().getIdentifier(YIL_Connection_Priority.getConnectIcon(currentServer.getQuality()), "drawable", getPackageName()));
        String name = all_countries.get(currentServer.getCountryShort()) != null ? all_countries.get(currentServer.getCountryShort()) : currentServer.getCountryLong();
        tv_country.setText(name);

        if (currentServer.getCity() != null) {
            tv_city.setText(currentServer.getCity());
        } else {
            tv_city.setText(" ");
        }

        String ping = currentServer.getPing() + " " + getString(R.string.ms);
        tv_ping.setText("Ping :-  "+ping);

        tv_session.setText("Session :-  "+currentServer.getNumVpnSessions());

        // The speed string is parsed as an int, divided by 1048576 and rounded up to three places,
        // so "1000000" gives 0.95367… shown as 0.954; a non-integer or out-of-range string throws
        // NumberFormatException.
        double speed = Integer.parseInt(currentServer.getSpeed()) / 1048576.0;
        BigDecimal bd = new BigDecimal(speed);
        bd = bd.setScale(3, RoundingMode.UP);
        tv_speed.setText("Speed :- "+String.valueOf(bd.doubleValue()) + " " + getString(R.string.mbps));

        tv_ip.setText("IP :- "+currentServer.getIp());

        // Shows the most recent log line recorded by VpnStatus.
        tv_status.setText(VpnStatus.getLastCleanLogMessage(getApplicationContext()));



    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the main screen is then started in its place.
        super.onBackPressed();
        startActivity(new Intent(this,YIL_MainActivity.class));
        finish();
    }
}
