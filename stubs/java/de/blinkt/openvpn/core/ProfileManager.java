// Stand-in for the OpenVPN engine's ProfileManager class.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.ArrayList;
import java.util.List;

public class ProfileManager {
    private static final ProfileManager instance = new ProfileManager();
    /** The profile OpenVPNService runs; set by VPNLaunchHelper. */
    static VpnProfile connected;
    private final List<VpnProfile> profiles = new ArrayList<>();

    /**
     * The context is ignored; the engine's version loads saved profiles with it.
     */
    public static ProfileManager getInstance(Context context) {
        return instance;
    }

    public void addProfile(VpnProfile profile) {
        profiles.add(profile);
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        connected = null;
    }
}
