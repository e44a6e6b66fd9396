/*
 * Starts or stops an OpenVPN connection for the server passed in the launch intent, then hands
 * control to YIL_Default_Vpn. onCreate reads the server and flags: if that server is already
 * connected and the VPN is active it calls stopVpn, otherwise prepareVpn decodes the server's
 * Base64 config into a VpnProfile, starts a timeout task and goes through startVpn and
 * onActivityResult to launch it. A receiver on the status broadcast feeds receiveStatus, which
 * leaves for YIL_Default_Vpn on LEVEL_CONNECTED and calls prepareStopVPN once the process is gone.
 * Without extras it instead builds a list of quality-3 servers per country from the database. The
 * static mVPNService and the inherited connectedServer carry state across activity instances.
 */
package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.com.lf.others.YIL_All_Contries;
import com.com.lf.others.YIL_PrefrenceHelper;
import com.lf.db.YIL_DBHelper;
import com.lf.modal.YIL_Pojo_Servers;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConfigParser.ConfigParseError;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Uses connectedServer and hideCurrentConnection inherited from the base activity; startVpn sets
 * connectedServer, and prepareStopVPN and onResume clear it.
 */
public class YIL_Connect_Activity extends YIL_Utill_Activity {

    /**
     * Request code for the VPN permission prompt. startVpn also passes it directly to
     * onActivityResult when permission is already granted.
     */
    private static final int START_VPN_PROFILE = 70;

    public static final String EXTRA_COUNTRY = "country";
    /**
     * Action that br listens on; receiveStatus reads its "status" and "detailstatus" extras.
     */
    public static final String BROADCAST_ACTION = "de.blinkt.openvpn.VPN_STATUS";
    private final String COUNTRY_FILE_NAME = "countries.json";

    private static boolean filterAds = false;
    private static boolean defaultFilterAds = true;

    /**
     * Set by loadVpnProfile and passed to VPNLaunchHelper in onActivityResult, so a profile must
     * load before any launch.
     */
    private VpnProfile vpnProfile;

    private YIL_Pojo_Servers currentServer;
    /**
     * Timeout task started in prepareVpn and cancelled in prepareStopVPN.
     */
    private WaitConnectionAsync waitConnection;

    private boolean inBackground;
    private boolean autoConnection;
    private boolean fastConnection;
    /**
     * Set to true on launch and on LEVEL_CONNECTED. WaitConnectionAsync checks it after its delay
     * to decide whether the attempt is still pending.
     */
    private boolean statusConnection = false;
    /**
     * Makes receiveTraffic ignore the first traffic intent it handles while the VPN is active.
     */
    private boolean firstData = true;



    /**
     * Holds the result of bindService, so onPause unbinds only after a successful bind.
     */
    private boolean isBindedService = false;
    /**
     * Keeps the bound OpenVPNService in the static mVPNService while the binding lasts and clears
     * it on disconnect.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
            mVPNService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mVPNService = null;
        }
    };
    /**
     * Static, so it is shared by every instance of this activity. stopVpn uses it only when it is
     * non-null.
     */
    private static OpenVPNService mVPNService;


    private ListView listView;
    private BroadcastReceiver trafficReceiver;
    private BroadcastReceiver br;
    ImageView img_loading;
    DisplayMetrics metrics;
    int screenheight;
    int screenwidth;
    Map<String,String> localeCountries;
    List<String> countryListName = new ArrayList<>();
    private List<YIL_Pojo_Servers> countryList;
    List<YIL_Pojo_Servers>myNewList = null;
    YIL_DBHelper obj_db;
    private YIL_Pojo_Servers autoServer;
    RelativeLayout relative_progress;
    RelativeLayout relative_loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yil_activity_connect);
        // Keeps the screen on while a connection is being set up.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        img_loading=(ImageView)findViewById(R.id.img_loading);
        relative_progress=(RelativeLayout)findViewById(R.id.relative_progress);
        relative_loading=(RelativeLayout)findViewById(R.id.relative_loading);
        relative_progress.setVisibility(View.GONE);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(img_loading);
        Glide.with(this).load(R.drawable.loading2).into(imageViewTarget);

        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)img_loading.getLayoutParams();
        // Scales the loading image against a 1080x1920 design. On a 720x1280 screen it becomes
        // 720*800/1080 = 533 wide and 1280*600/1920 = 400 high.
        params.width=(screenwidth*800)/1080;
        params.height=(screenheight*600)/1920;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_loading.setLayoutParams(params);

        RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams)relative_loading.getLayoutParams();
        // Full screen width, and 800/1920 of the screen height (533 px on a 1280-high screen).
        params2.width=(screenwidth*1080)/1080;
        params2.height=(screenheight*800)/1920;
        relative_loading.setLayoutParams(params2);

        obj_db=new YIL_DBHelper(this);
        // Extras mean a connection request. No extras means the country list is built instead.
        if(getIntent().getExtras()!=null){
            autoConnection = getIntent().getBooleanExtra("autoConnection", false);
            fastConnection = getIntent().getBooleanExtra("fastConnection", false);
            // The server is stored under the class's canonical name, the same key that
            // newConnecting and changeServerStatus use.
            currentServer = getIntent().getParcelableExtra(YIL_Pojo_Servers.class.getCanonicalName());

            if (currentServer != null) {
                Log.e("current",""+currentServer.getCountryLong()+""+currentServer.getCity());
            }
            Log.e("intent",""+getIntent().getClass().getName());

            // When no server is passed, the inherited connectedServer is used instead, so a launch
            // carrying only the flags toggles the current connection.
            if (currentServer == null) {

                if (connectedServer != null) {
                    currentServer = connectedServer;
                    Log.e("current1",""+currentServer.getCountryLong()+""+currentServer.getCity());
                    if (currentServer != null) {
                        // checkStatus is true only for the server that is already connected, so
                        // asking for that same server disconnects it.
                        boolean status = checkStatus();

                        if (status) {
                            stopVpn();
                        } else {
                            prepareVpn();
                        }
                    }

                }

            } else {
                if (currentServer != null) {
                    boolean status = checkStatus();
                    if (status) {
                        stopVpn();
                    } else {
                        prepareVpn();
                    }
                }

            }
        }

        else{
            invalidateOptionsMenu();
            get_all_countries();
        }
        // Registered here and unregistered in onDestroy, so status broadcasts reach receiveStatus
        // for the activity's whole lifetime.
        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                receiveStatus(context, intent);
            }
        };
        registerReceiver(br, new IntentFilter(BROADCAST_ACTION));


    }

    private void receiveTraffic(Context context, Intent intent) {
        if (checkStatus()) {
            // The first traffic intent is dropped. Later ones supply the session download and
            // upload strings for the traffic_in and traffic_out formats.
            if (firstData) {
                firstData = false;
            } else {
                String txtDown = intent.getStringExtra("download_session");
                String txtUp = intent.getStringExtra("upload_session");

                String downloadText = String.format(getResources().getString(R.string.traffic_in), txtDown);
                String uploadText = String.format(getResources().getString(R.string.traffic_out), txtUp);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When YIL_Default_Vpn's static is_default flag is set, back returns there with
        // Connected=false; otherwise it goes to the location screen. Both branches finish this
        // activity.
        if (YIL_Default_Vpn.is_default) {

            Intent intent = new Intent(YIL_Connect_Activity.this, YIL_Default_Vpn.class);
            intent.putExtra("Connected", false);
            startActivity(intent);
            finish();

        } else {
            startActivity(new Intent(YIL_Connect_Activity.this,YIL_LocationActviity.class));
            finish();
        }
    }

    /**
     * Loads one server per unique country from the database. Each server's short code is looked up
     * in the locale map, falling back to its long name, and null names are skipped. The resulting
     * names are passed to buildList.
     */
    public void get_all_countries(){

        countryList = this.obj_db.getUniqueCountries();
        localeCountries = YIL_All_Contries.get_AllCountries();
        for (YIL_Pojo_Servers server : countryList) {

            String countryName = server.getCountryLong();

            if(localeCountries.get(server.getCountryShort())!=null){
                countryName = localeCountries.get(server.getCountryShort());
            }

            if (countryName != null) {
                countryListName.add(countryName);
            }
            Log.e("country_code",""+countryName);
            Log.e("countryListName",""+countryListName.size());
            if (countryListName != null || countryListName.size() > 0) {
                Log.e("countryListName1",""+countryListName.size());

            }
        }
        if (countryListName != null || countryListName.size() > 0) {
            buildList(countryListName);
        }
    }

    /**
     * For each country name it asks the database for one random good server. It keeps only servers
     * whose quality is exactly 3, and replaces myNewList on each call.
     */
    private void buildList(List<String> countries) {

        myNewList = new ArrayList<>();


        for (int i = 0; i < countries.size(); i++) {
            String countryName = countries.get(i);
            YIL_Pojo_Servers server = obj_db.getGoodRandomServer(countryName);

            if (server != null ) {

                if (server.getQuality() ==3) {
                    myNewList.add(server);
                }
            }
        }

    }



    /**
     * True only when both servers are set, their host names match and the VPN is active. For
     * example, current host A and connected host B give false even while the VPN is up.
     */
    private boolean checkStatus() {

        if (currentServer != null && connectedServer != null) {
            if (connectedServer != null && connectedServer.getHostName().equals(currentServer.getHostName())) {

                return VpnStatus.isVPNActive();
            }
        }
        return false;
    }

    /**
     * On success the timeout task starts before startVpn, so the timeout runs even while the
     * permission dialog is open. On failure it hides the progress view and hands off with
     * status=false.
     */
    private void prepareVpn() {

        relative_progress.setVisibility(View.VISIBLE);

        if (loadVpnProfile()) {

            waitConnection = new WaitConnectionAsync();
            waitConnection.execute();

            startVpn();
        } else {
            relative_progress.setVisibility(View.GONE);

            Intent intent = new Intent(YIL_Connect_Activity.this,YIL_Default_Vpn.class);
            intent.putExtra("status",false);
            startActivity(intent);
            finish();

            Toast.makeText(this, getString(R.string.server_error_loading_profile), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Status names are applied only while checkStatus holds, so broadcasts for another server are
     * ignored. An unknown status name is caught by valueOf's IllegalArgumentException.
     */
    private void receiveStatus(Context context, Intent intent) {

        boolean status = checkStatus();
        String statusName = intent.getStringExtra("status");
        if (status && statusName != null) {
            try {
                ConnectionStatus connectionState = ConnectionStatus.valueOf(statusName);
                changeServerStatus(connectionState);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        String detailStatus = intent.getStringExtra("detailstatus");
        // Runs on the main thread: it waits one second, and if the VPN is still inactive after a
        // NOPROCESS detail it ends the attempt through prepareStopVPN.
        if ("NOPROCESS".equals(detailStatus)) {
            try {
                TimeUnit.SECONDS.sleep(1);
                boolean activeState = VpnStatus.isVPNActive();
                if (!activeState) {
                    prepareStopVPN();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * LEVEL_CONNECTED passes currentServer to YIL_Default_Vpn and finishes; LEVEL_NOTCONNECTED
     * changes nothing. Any other level marks the attempt as not connected and shows the progress
     * view.
     */
    private void changeServerStatus(ConnectionStatus status) {

        switch (status) {

            case LEVEL_NOTCONNECTED:
                break;

            case LEVEL_CONNECTED:

                statusConnection = true;


                relative_progress.setVisibility(View.GONE);
                Intent intent = new Intent(YIL_Connect_Activity.this,YIL_Default_Vpn.class);
                intent.putExtra(YIL_Pojo_Servers.class.getCanonicalName(), currentServer);
                startActivity(intent);
                finish();
                if (!inBackground) {


                }
                break;

            default:
                statusConnection = false;
                relative_progress.setVisibility(View.VISIBLE);

                break;
        }

    }

    private void startVpn() {




        // connectedServer is set before permission is granted, so checkStatus can match this
        // server as soon as status broadcasts arrive.
        connectedServer = currentServer;

        hideCurrentConnection = true;

        // VpnService.prepare returns null when permission already exists. The else branch then
        // reuses the onActivityResult launch path with RESULT_OK.
        Intent intent = VpnService.prepare(this);

        if (intent != null) {
            // Publishes the waiting-for-user-input state while the system permission dialog is
            // shown.
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);

            // Ask the user for VPN permission
            try {
                startActivityForResult(intent, START_VPN_PROFILE);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {
            onActivityResult(START_VPN_PROFILE, Activity.RESULT_OK, null);
        }
    }

    /**
     * Returns false when the Base64 config can't be decoded or when ConfigParser throws
     * IOException or ConfigParseError. On success the parsed profile is named after the server's
     * country and added to ProfileManager.
     */
    private boolean loadVpnProfile() {

        byte[] data = null;
        try {
            data = Base64.decode(currentServer.getConfigData(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        ConfigParser cp = new ConfigParser();
        InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(data));
        try {
            cp.parseConfig(isr);
            vpnProfile = cp.convertProfile();

            vpnProfile.mName = currentServer.getCountryLong();
            filterAds = false;
            if (filterAds) {
                vpnProfile.mOverrideDNS = true;
                vpnProfile.mDNS1 = "198.101.242.72";
                vpnProfile.mDNS2 = "23.253.163.53";
            }
            ProfileManager pm = ProfileManager.getInstance(this);

            pm.addProfile(vpnProfile);

            return true;
        } catch (IOException | ConfigParseError e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * cancel(false) does not interrupt the sleeping task, but a cancelled AsyncTask skips
     * onPostExecute. connectedServer is cleared after finish(), which does not stop the rest of
     * the method.
     */
    private void prepareStopVPN() {


        statusConnection = false;
        if (waitConnection != null) {
            waitConnection.cancel(false);
        }

        relative_progress.setVisibility(View.GONE);
        Intent intent = new Intent(YIL_Connect_Activity.this,YIL_Default_Vpn.class);
        intent.putExtra("status",false);
        startActivity(intent);
        finish();

        connectedServer = null;
    }


    /**
     * RESULT_OK for START_VPN_PROFILE launches vpnProfile and marks the connection started. Code
     * 10001 is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case START_VPN_PROFILE:
                    VPNLaunchHelper.startOpenVpn(vpnProfile, getBaseContext());
                    statusConnection = true;
                    break;
                case 10001:
                    Log.d("IAP", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
                    break;
            }
        } else if (requestCode == START_VPN_PROFILE) {
            // A declined permission prompt ends the attempt as a stop does.
            prepareStopVPN();
        }
    }

    /**
     * Marks the connected profile disconnected, then stops the tunnel through the management
     * interface when the service is bound. It then opens YIL_Default_Vpn with no extras and
     * finishes.
     */
    private void stopVpn() {
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        if (mVPNService != null && mVPNService.getManagement() != null) {
            mVPNService.getManagement().stopVPN(false);
        }
        Intent intent = new Intent(YIL_Connect_Activity.this, YIL_Default_Vpn.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sleeps the configured automatic-switching seconds off the main thread. If no connection has
     * been reported by then, onPostExecute looks up a default server when fastConnection is set,
     * and otherwise reads the automatic-switching preference.
     */
    class WaitConnectionAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                TimeUnit.SECONDS.sleep(YIL_PrefrenceHelper.getAutomaticSwitchingSeconds());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            if (!statusConnection) {

                if (currentServer != null) {
                    if (fastConnection) {

                        YIL_Pojo_Servers defaultServer = getDefaultServer();
                        if (defaultServer != null) {
                            Log.e("async",""+defaultServer.getCountryLong());
                        }
                    } else {
                        YIL_PrefrenceHelper.getAutomaticSwitching();
                    }
                }
            }
        }
    }

    /**
     * Uses the saved default country, or the default_country string when none is saved. The result
     * is a random good server from the database and may be null.
     */
    public YIL_Pojo_Servers getDefaultServer() {
        YIL_PrefrenceHelper yil_prefrenceHelper = new YIL_PrefrenceHelper(this);

        String countryName = yil_prefrenceHelper.getDefaultCountry();

        if (countryName != null) {
            return obj_db.getGoodRandomServer(countryName);
        } else {
            return obj_db.getGoodRandomServer(getString(R.string.default_country));
        }
    }



    /**
     * Relaunches this activity with the new server and flags and finishes the current instance, so
     * onCreate's toggle logic runs fresh. A null server is ignored.
     */
    @Override
    public void newConnecting(YIL_Pojo_Servers currentServer, boolean fastConnection, boolean autoConnection) {
        if (currentServer != null) {

            Intent intent = new Intent(YIL_Connect_Activity.this, YIL_Connect_Activity.class);
            intent.putExtra(YIL_Pojo_Servers.class.getCanonicalName(), currentServer);
            intent.putExtra("fastConnection", fastConnection);
            intent.putExtra("autoConnection", autoConnection);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Does its work only when currentServer is set. It fetches IP info when the city is unknown,
     * hides the current connection when the IPs match, and binds to OpenVPNService. If the server
     * was active, it checks again after one second and clears connectedServer if the VPN has
     * dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (currentServer != null) {
        inBackground = false;

            if (currentServer.getCity()  == null) {
                getIpInfo(currentServer);
            }

            if (connectedServer != null) {
                if (currentServer.getIp().equals(connectedServer.getIp())) {
                    hideCurrentConnection = true;
                    invalidateOptionsMenu();
                }
        }


        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        isBindedService = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

            if (checkStatus()) {
                try {
                    TimeUnit.SECONDS.sleep(1);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!checkStatus()) {
                    connectedServer = null;
                }
            } else {
                Log.e("resume","");
            }
        }
  }

    /**
     * Unbinds only when onResume bound the service, and resets the flag so the next pause does not
     * unbind twice.
     */
    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
        if (isBindedService){
            isBindedService = false;
            unbindService(mConnection);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(br);
    }
}
