// Stand-in for the OpenVPN engine's VPNLaunchHelper class.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {
    public static void startOpenVpn(VpnProfile profile, Context context) {
        // Passes the profile by static field, not intent extras.
        ProfileManager.connected = profile;
        context.startService(new Intent(context, OpenVPNService.class));
    }
}
