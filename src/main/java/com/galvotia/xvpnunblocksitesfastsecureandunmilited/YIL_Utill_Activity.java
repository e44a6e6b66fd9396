package com.galvotia.xvpnunblocksitesfastsecureandunmilited;

import android.support.v7.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.lf.db.YIL_DBHelper;
import com.lf.modal.YIL_Pojo_Servers;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens that connect: it holds the server of the current session.
 */
public abstract class YIL_Utill_Activity extends AppCompatActivity {

    /**
     * The server of the current session, or null when none is connected.
     */
    public static YIL_Pojo_Servers connectedServer;
    protected boolean hideCurrentConnection;

    public abstract void newConnecting(YIL_Pojo_Servers server, boolean fastConnection, boolean autoConnection);

    /**
     * Asks the IP-info service about one server; the answer's city is stored by YIL_DBHelper.
     */
    protected void getIpInfo(final YIL_Pojo_Servers server) {
        JSONArray array = new JSONArray();
        try {
            array.put(new JSONObject().put("query", server.getIp()).put("lang", Locale.getDefault().getLanguage()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.url_check_ip_batch))
                .addJSONArrayBody(array)
                .setTag("getIpInfo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        new YIL_DBHelper(YIL_Utill_Activity.this).setIpInfo(response, Collections.singletonList(server));
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }
}
