package com.com.lf.others;

/**
 * Names the drawable that shows a server's quality (3 best, 1 worst).
 */
public class YIL_Connection_Priority {

    public static String getConnectIcon(int quality) {
        switch (quality) {
            case 3:
                return "signal_excellent";
            case 2:
                return "signal_good";
            default:
                return "signal_poor";
        }
    }
}
