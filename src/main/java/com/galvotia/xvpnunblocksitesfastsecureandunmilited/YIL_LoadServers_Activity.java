/*
 * Downloads the server list as CSV text and turns its rows into servers with parseServers. When at
 * least one server results, it replaces the stored list through YIL_DBHelper and opens
 * YIL_Default_Vpn. An empty result and a failed request both end in goHome, which shows the error
 * toast and opens YIL_MainActivity instead. Every path calls finish, so Back never returns to this
 * loading screen.
 */
package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.lf.db.YIL_DBHelper;
import com.lf.modal.YIL_Pojo_Servers;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading screen: downloads the server list, stores it and opens the default screen. When nothing
 * usable arrives it says so and goes back home.
 */
public class YIL_LoadServers_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yil_activity_loadservers);

        AndroidNetworking.get(getString(R.string.url_server_list))
                .setTag("getServers")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        List<YIL_Pojo_Servers> servers = parseServers(response);
                        Log.e("servers", "" + servers.size());
                        // setServers deletes the stored list before inserting, so a reply with no
                        // usable rows (an error page, for instance) goes home here and leaves the
                        // previously stored list in place.
                        if (servers.size() > 0) {
                            new YIL_DBHelper(YIL_LoadServers_Activity.this).setServers(servers);
                            startActivity(new Intent(YIL_LoadServers_Activity.this, YIL_Default_Vpn.class));
                            finish();
                        } else {
                            goHome();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e("servers", "" + error.getMessage());
                        goHome();
                    }
                });
    }

    private void goHome() {
        Toast.makeText(this, getString(R.string.server_list_error), Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, YIL_MainActivity.class));
        finish();
    }

    /**
     * Reads the list's CSV: HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,NumVpnSessions,
     * ... ,OpenVPN_ConfigData_Base64. Lines starting with * or # are not servers; a row without its
     * 15 columns or with a ping or speed that is not a number is skipped.
     */
    public static List<YIL_Pojo_Servers> parseServers(String csv) {
        List<YIL_Pojo_Servers> servers = new ArrayList<>();
        // The optional \r accepts both LF and CRLF line ends, so no carriage return is left at the
        // end of the last column.
        for (String line : csv.split("\r?\n")) {
            // The -1 limit keeps trailing empty fields, so a row whose last columns are empty
            // still counts 15 and is not skipped. An empty reply splits to one empty line of
            // length 1, which is skipped, and the result is an empty list.
            String[] c = line.split(",", -1);
            if (line.startsWith("*") || line.startsWith("#") || c.length != 15) {
                continue;
            }
            try {
                // Score (c[2]) is not kept. The constructor parses ping c[3] and speed c[4],
                // throwing for a value such as "-", and sets the quality; ping 50 with speed
                // 20000000 gives 3. City starts as null until an IP-info answer fills it in.
                servers.add(new YIL_Pojo_Servers(c[0], c[1], c[3], c[4], c[5], c[6], c[7], c[14], null));
            } catch (NumberFormatException e) {
                Log.e("servers", "skipped " + line);
            }
        }
        return servers;
    }
}
