// Stand-in for the OpenVPN engine's VpnProfile class.
package de.blinkt.openvpn;

public class VpnProfile {
    public String mName;
    public boolean mOverrideDNS;
    public String mDNS1;
    public String mDNS2;
    public String mServerName;
    public int mServerPort;
    public boolean mUseUdp;
}
