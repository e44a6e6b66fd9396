/*
 * Drives the app end to end, from the home screen through the loader and the default screen to the
 * connect screen and a started OpenVPNService. AppTest's @Before runs first and clears
 * connectedServer, then vpnService builds the one service whose binder every bindService receives,
 * so the app and the assertions share that instance. Most tests begin with defaultScreen(), which
 * stores the downloaded list so that YIL_DBHelper queries have rows. Service starts are not run by
 * Robolectric, so tunnel() pulls the recorded start and runs onStartCommand by hand.
 */
package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lf.fragments.YIL_All_Fragment;
import com.lf.modal.YIL_Pojo_Servers;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;

import java.io.StringReader;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Connecting through the VPN stand-in: profile, tunnel, status, traffic, disconnect. */
public class ConnectTest extends AppTest {

    /**
     * The extra name under which the connect screen reads its server; the value travels as a
     * Parcelable, so its quality is recomputed from ping and speed.
     */
    private static final String KEY = YIL_Pojo_Servers.class.getCanonicalName();

    private final Application app = RuntimeEnvironment.getApplication();
    private OpenVPNService service;

    /**
     * The host's part: VPN permission held (Robolectric's VpnService.prepare asks by default), the
     * VPN service exists, bindService hands the app its binder and, as on a device, unbindService
     * does not call onServiceDisconnected (Robolectric's default does).
     */
    @Before
    public void vpnService() {
        // A null prepare result means the permission is already held, so no permission screen is
        // asked for.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        service = Robolectric.buildService(OpenVPNService.class).create().get();
        // Every bindService to OpenVPNService gets this service's binder, so the app talks to the
        // same object that isStoppedBySelf later checks.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVPNService.class),
                service.onBind(new Intent("de.blinkt.openvpn.START_SERVICE")));
    }

    /** The app's next start of a service, or null; Robolectric records bindService (with an action) as one too. */
    private Intent serviceStart() {
        Intent intent;
        // The loop consumes recorded bindings, which carry an action, and returns the first intent
        // without one, or null once the queue is empty.
        while ((intent = shadowOf(app).getNextStartedService()) != null && intent.getAction() != null) {
            // a binding, not a start
        }
        return intent;
    }

    /** Runs the service start the app asked for; the connect screen then opens the default screen. */
    private YIL_Default_Vpn tunnel() {
        Intent started = serviceStart();
        assertNotNull("no tunnel started", started);
        assertEquals(OpenVPNService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services, so the recorded start is handed to the
        // service directly, with start id 1.
        service.onStartCommand(started, 0, 1);
        idle();
        return next(YIL_Default_Vpn.class);
    }

    /** Launcher, Start, connect button: the default screen of a connected session. */
    private YIL_Default_Vpn connect() throws Exception {
        click(defaultScreen(), R.id.btn_enable);
        next(YIL_Connect_Activity.class);
        return tunnel();
    }

    /** The connect screen started as YIL_Default_Vpn.newConnecting starts it. */
    private YIL_Connect_Activity connectScreen(YIL_Pojo_Servers server) {
        // The extras match the flags newConnecting passes; both are true here.
        return start(YIL_Connect_Activity.class, new Intent(app, YIL_Connect_Activity.class)
                .putExtra(KEY, server).putExtra("fastConnection", true).putExtra("autoConnection", true));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int image(Activity screen, int id) {
        // Compares the resource id the drawable was made from, so the assertions can name
        // R.drawable constants.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static VpnProfile parse(String config) throws Exception {
        ConfigParser parser = new ConfigParser();
        parser.parseConfig(new StringReader(config));
        return parser.convertProfile();
    }

    @Test
    public void connectButtonConnectsAGoodServerOfJapanAndShowsIt() throws Exception {
        click(defaultScreen(), R.id.btn_enable);
        YIL_Connect_Activity connect = next(YIL_Connect_Activity.class);
        // Waits until the screen has set its loading image; the server pick runs in the
        // background.
        waitFor(() -> ((ImageView) connect.findViewById(R.id.img_loading)).getDrawable() != null);
        // The server the default screen picked, read back from the intent.
        YIL_Pojo_Servers server = connect.getIntent().getParcelableExtra(KEY);
        assertEquals("JP", server.getCountryShort());
        // Only quality 2 or 3 is picked by getGoodRandomServer, so quality 1 fails here.
        assertTrue(server.getQuality() >= 2);
        // The city comes from an IP-info answer on a background thread, which setIpInfo stores on
        // the server object.
        waitFor(() -> server.getCity() != null);
        YIL_Default_Vpn screen = tunnel();
        assertEquals(server, YIL_Utill_Activity.connectedServer);
        assertEquals(R.drawable.jp, image(screen, R.id.img_flag));
        // Quality 3 maps to signal_excellent and 2 to signal_good, as in YIL_Connection_Priority;
        // quality 1 is ruled out above.
        assertEquals(server.getQuality() == 3 ? R.drawable.signal_excellent : R.drawable.signal_good,
                image(screen, R.id.img_status));
        assertEquals("Japan", text(screen, R.id.tv_country));
        assertEquals("Tokyo", text(screen, R.id.tv_city));
        assertTrue(text(screen, R.id.tv_ping).contains(server.getPing() + " ms"));
        assertTrue(text(screen, R.id.tv_session).endsWith(server.getNumVpnSessions()));
        assertTrue(text(screen, R.id.tv_speed).endsWith(" Mbps"));
        assertTrue(text(screen, R.id.tv_ip).endsWith(server.getIp()));
        // The status is "Connected to", then the IP, then a colon and the port.
        assertTrue(text(screen, R.id.tv_status).startsWith("Connected to " + server.getIp() + ":"));
    }

    @Test
    public void aLocationRowConnectsItsServer() throws Exception {
        click(defaultScreen(), R.id.btn_location);
        next(YIL_LocationActviity.class);
        YIL_Pojo_Servers row = YIL_All_Fragment.serverList.get(1);
        // cell lays the list out first; without a layout no view holder exists for position 1.
        cell(YIL_All_Fragment.rcv_all, 1, R.id.layout_country).performClick();
        idle();
        next(YIL_Connect_Activity.class);
        YIL_Default_Vpn screen = tunnel();
        assertEquals(row.getIp(), YIL_Utill_Activity.connectedServer.getIp());
        assertTrue(text(screen, R.id.tv_ip).endsWith(row.getIp()));
        assertTrue(text(screen, R.id.tv_status).startsWith("Connected to " + row.getIp() + ":"));
    }

    @Test
    public void disconnectStopsTheTunnelAndTheScreenGoesIdle() throws Exception {
        // Disable goes through the connect screen again, which stops the service and then opens
        // the default screen.
        click(connect(), R.id.btn_disable);
        next(YIL_Connect_Activity.class);
        assertTrue(shadowOf(service).isStoppedBySelf());
        YIL_Default_Vpn screen = next(YIL_Default_Vpn.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_enable).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.relative_details).getVisibility());
        assertNull(YIL_Utill_Activity.connectedServer);
    }

    @Test
    public void trafficTotalsShowWhileConnected() throws Exception {
        YIL_Default_Vpn screen = connect();
        // Advancing the main looper's clock by 2 s lets the periodic traffic update run; no data
        // passed, so both totals read "0 B".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(screen.getString(R.string.traffic_in, "0 B"), text(screen, R.id.tv_downloaded));
        assertEquals(screen.getString(R.string.traffic_out, "0 B"), text(screen, R.id.tv_uploaded));
    }

    @Test
    public void aProfileThatDoesNotParseGivesTheErrorToastAndTheDefaultScreen() throws Exception {
        defaultScreen();
        // The config data decodes to HTML, not a profile. Ping 20 ≤ 100 and speed 50000000 ≥
        // 10000000 give quality 3, so only the profile can fail.
        connectScreen(new YIL_Pojo_Servers("host-bad", "192.0.2.99", "20", "50000000", "Japan", "JP", "1",
                Base64.encodeToString("<html>not a config</html>".getBytes(), Base64.DEFAULT), null));
        assertEquals(app.getString(R.string.server_error_loading_profile), ShadowToast.getTextOfLatestToast());
        next(YIL_Default_Vpn.class);
        // A profile that does not parse must not start the service.
        assertNull(serviceStart());
    }

    @Test
    public void theTunnelStartsOnlyAfterTheVpnPermissionIsGivenAndARefusalGoesBack() throws Exception {
        // A non-null result means the permission is missing, so the app must start this intent for
        // a result.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PERMISSION"));
        click(defaultScreen(), R.id.btn_enable);
        YIL_Connect_Activity refused = next(YIL_Connect_Activity.class);
        // Cancelling stands for the user refusing.
        shadowOf(refused).receiveResult(shadowOf(refused).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(View.GONE, refused.findViewById(R.id.relative_progress).getVisibility());
        assertNull(YIL_Utill_Activity.connectedServer);
        click(next(YIL_Default_Vpn.class), R.id.btn_enable);
        YIL_Connect_Activity connect = next(YIL_Connect_Activity.class);
        Intent asked = shadowOf(connect).getNextStartedActivityForResult().intent;
        assertEquals("android.net.vpn.PERMISSION", asked.getAction());
        assertNull(serviceStart());
        // The service is only asked for after RESULT_OK arrives, as the null start above shows.
        shadowOf(connect).receiveResult(asked, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, tunnel().findViewById(R.id.btn_disable).getVisibility());
    }

    @Test
    public void aFastConnectionKeepsWaitingWhenTheDefaultCountryHasNoGoodServer() throws Exception {
        YIL_Default_Vpn screen = defaultScreen();
        // commit writes synchronously, so the screen reads France and 0 seconds on the click
        // below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("default_country", "France")
                .putInt("automatic_switching_seconds", 0).commit();
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PERMISSION")); // not answered: no connection
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work waits in this executor until runAll, so the background lookup runs at a
        // point the test chooses.
        ShadowPausedAsyncTask.overrideExecutor(background);
        click(screen, R.id.btn_enable); // no server in France: one of Japan
        YIL_Connect_Activity connect = next(YIL_Connect_Activity.class);
        background.runAll();
        idle();
        // The permission request is never answered, so the screen stays open with its progress
        // shown instead of finishing.
        assertFalse(connect.isFinishing());
        assertEquals(View.VISIBLE, connect.findViewById(R.id.relative_progress).getVisibility());
    }

    @Test
    public void checkIpOpensTheBrowser() throws Exception {
        YIL_Default_Vpn screen = defaultScreen();
        click(screen, R.id.btn_check_ip);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser gets ACTION_VIEW with the check-IP address as its data.
        assertEquals(screen.getString(R.string.url_check_ip), browser.getDataString());
    }

    @Test
    public void parserReadsTheRemoteAndRefusesProfilesWithoutOne() throws Exception {
        // The commented remote and the one inside the inline ca block are not read. The first real
        // remote gives the server and port 443, and proto tcp makes it TCP; the later remote with
        // udp does not take over.
        VpnProfile profile = parse("client\n# remote 198.51.100.1 1\n<ca>\nremote 198.51.100.2 2\n</ca>\n"
                + "proto tcp\nremote 192.0.2.10 443\nremote 192.0.2.11 1194 udp\n");
        assertEquals("192.0.2.10", profile.mServerName);
        assertEquals(443, profile.mServerPort);
        assertFalse(profile.mUseUdp);
        // A config without a remote and a page that is not a config must both throw
        // ConfigParseError; a returned profile fails the test.
        for (String broken : new String[] {"client\ndev tun\nproto udp\n", "<html>not a config</html>"}) {
            try {
                parse(broken);
                fail(broken);
            } catch (ConfigParser.ConfigParseError expected) {
                // no usable remote
            }
        }
    }

    @Test
    public void connectScreenWithAnotherServerStartsANewTunnel() throws Exception {
        connect();
        // Any stored KR server serves; only a different IP from the current session matters.
        YIL_Pojo_Servers other = db().getServersByCountryCode("KR").get(0);
        connectScreen(other);
        // Starting another server does not stop the running service; the new start goes to the
        // same instance.
        assertFalse(shadowOf(service).isStoppedBySelf());
        YIL_Default_Vpn screen = tunnel();
        assertEquals(other, YIL_Utill_Activity.connectedServer);
        assertTrue(text(screen, R.id.tv_status).startsWith("Connected to " + other.getIp() + ":"));
    }
}
