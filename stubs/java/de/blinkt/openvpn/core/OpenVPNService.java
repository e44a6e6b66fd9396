// Stand-in for the OpenVPN engine's OpenVPNService class.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.text.format.Formatter;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

/** Reports states and traffic as the engine would; no tunnel is built. */
public class OpenVPNService extends VpnService {

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    public class Management {
        /**
         * replaceConnection is ignored.
         */
        public void stopVPN(boolean replaceConnection) {
            handler.removeCallbacks(traffic);
            status("NOPROCESS", "", ConnectionStatus.LEVEL_NOTCONNECTED);
            stopSelf();
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long[] serviceStart, sessionStart;

    private final Runnable traffic = new Runnable() {
        @Override
        public void run() {
            // Counts are the app's whole UID traffic since start, not the tunnel byte counts the
            // engine reports.
            long[] now = counters();
            sendBroadcast(new Intent("traffic_action")
                    .putExtra("download_session", size(now[0] - sessionStart[0]))
                    .putExtra("upload_session", size(now[1] - sessionStart[1]))
                    .putExtra("download_all", size(now[0] - serviceStart[0]))
                    .putExtra("upload_all", size(now[1] - serviceStart[1])));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        serviceStart = counters();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return "de.blinkt.openvpn.START_SERVICE".equals(intent.getAction()) ? binder : super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored and the profile is read from ProfileManager.connected, so
        // startOpenVpn must come first; CONNECTED follows CONNECTING at once, with no server reply
        // awaited.
        VpnProfile profile = ProfileManager.connected;
        status("CONNECTING", "", ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        sessionStart = counters();
        status("CONNECTED", "Connected to " + profile.mServerName + ":" + profile.mServerPort
                + (profile.mUseUdp ? " (udp)" : " (tcp)"), ConnectionStatus.LEVEL_CONNECTED);
        handler.removeCallbacks(traffic);
        handler.postDelayed(traffic, 1000);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(traffic);
        super.onDestroy();
    }

    public Management getManagement() {
        return new Management();
    }

    private void status(String state, String message, ConnectionStatus level) {
        VpnStatus.updateStateString(state, message, 0, level);
        sendBroadcast(new Intent("de.blinkt.openvpn.VPN_STATUS")
                .putExtra("status", level.name())
                .putExtra("detailstatus", state));
    }

    /** This app's received and sent bytes; UNSUPPORTED (-1) counts as 0. */
    private static long[] counters() {
        int uid = Process.myUid();
        return new long[] {Math.max(0, TrafficStats.getUidRxBytes(uid)), Math.max(0, TrafficStats.getUidTxBytes(uid))};
    }

    private String size(long bytes) {
        return Formatter.formatFileSize(this, bytes);
    }
}
