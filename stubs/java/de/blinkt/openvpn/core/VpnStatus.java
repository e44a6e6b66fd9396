// Stand-in for the OpenVPN engine's VpnStatus class.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.util.Log;

public class VpnStatus {
    public enum ConnectionStatus {
        LEVEL_CONNECTED, LEVEL_CONNECTING_NO_SERVER_REPLY_YET, LEVEL_NOTCONNECTED, LEVEL_WAITING_FOR_USER_INPUT
    }

    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;

    public static boolean isVPNActive() {
        return lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        lastState = state;
        lastMessage = message;
        lastLevel = level;
    }

    public static void logError(int resId) {
        Log.e("VpnStatus", "error " + resId);
    }

    public static String getLastCleanLogMessage(Context context) {
        // Context unused: gives the message, else the raw state name, not localized text.
        return lastMessage.isEmpty() ? lastState : lastMessage;
    }
}
