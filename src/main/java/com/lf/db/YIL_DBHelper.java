package com.lf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.com.lf.others.YIL_All_Contries;
import com.lf.modal.YIL_Pojo_Servers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the loaded server list and the bookmarks. A bookmark is a full copy of its server, so it
 * still connects after the list is reloaded. A country is asked for by the name the screens show:
 * a server matches when its long name is that name, or when YIL_All_Contries gives that name for
 * its code (the list calls some countries otherwise, e.g. "Viet Nam").
 */
public class YIL_DBHelper extends SQLiteOpenHelper {

    private static final String SERVERS = "servers", BOOKMARKS = "bookmarks";
    private static final String[] COLUMNS = {"hostName", "ip", "ping", "speed", "countryLong",
            "countryShort", "numVpnSessions", "configData", "city", "quality"};

    public YIL_DBHelper(Context context) {
        super(context, "servers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String columns = " (hostName TEXT, ip TEXT PRIMARY KEY, ping TEXT, speed TEXT, countryLong TEXT, "
                + "countryShort TEXT, numVpnSessions TEXT, configData TEXT, city TEXT, quality INTEGER)";
        db.execSQL("CREATE TABLE " + SERVERS + columns);
        db.execSQL("CREATE TABLE " + BOOKMARKS + columns);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the stored list with a newly loaded one; bookmarks stay.
     */
    public void setServers(List<YIL_Pojo_Servers> servers) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(SERVERS, null, null);
            for (YIL_Pojo_Servers server : servers) {
                db.insertWithOnConflict(SERVERS, null, values(server), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<YIL_Pojo_Servers> getUniqueCountries() {
        return query(SERVERS, null, null, "countryShort");
    }

    public List<YIL_Pojo_Servers> getServersByCountryCode(String code) {
        return query(SERVERS, "countryShort = ?", new String[]{code}, null);
    }

    /**
     * One good server (quality 2 or 3) of the country, at random, or null.
     */
    public YIL_Pojo_Servers getGoodRandomServer(String country) {
        List<YIL_Pojo_Servers> servers = getGoodServers(country);
        return servers.isEmpty() ? null : servers.get((int) (Math.random() * servers.size()));
    }

    /**
     * Every good server (quality 2 or 3) of the country.
     */
    public List<YIL_Pojo_Servers> getGoodServers(String country) {
        List<String> args = new ArrayList<>();
        args.add(country);
        StringBuilder where = new StringBuilder("quality >= 2 AND (countryLong = ?");
        for (Map.Entry<String, String> entry : YIL_All_Contries.get_AllCountries().entrySet()) {
            if (entry.getValue().equals(country)) {
                where.append(" OR countryShort = ?");
                args.add(entry.getKey());
            }
        }
        return query(SERVERS, where.append(")").toString(), args.toArray(new String[0]), null);
    }

    public List<YIL_Pojo_Servers> getBookmarks() {
        return query(BOOKMARKS, null, null, null);
    }

    public void setBookmark(YIL_Pojo_Servers server) {
        getWritableDatabase().insertWithOnConflict(BOOKMARKS, null, values(server), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delBookmark(YIL_Pojo_Servers server) {
        getWritableDatabase().delete(BOOKMARKS, "ip = ?", new String[]{server.getIp()});
    }

    public boolean checkBookmark(YIL_Pojo_Servers server) {
        return !query(BOOKMARKS, "ip = ?", new String[]{server.getIp()}, null).isEmpty();
    }

    /**
     * Stores the city of each successful IP-info answer on the server with that IP, in the table
     * and on the given objects. Returns whether any was stored.
     */
    public boolean setIpInfo(JSONArray response, List<YIL_Pojo_Servers> servers) {
        boolean stored = false;
        for (int i = 0; i < response.length(); i++) {
            JSONObject info = response.optJSONObject(i);
            if (info == null || !"success".equals(info.optString("status"))) {
                continue;
            }
            String ip = info.optString("query"), city = info.optString("city");
            ContentValues values = new ContentValues();
            values.put("city", city);
            getWritableDatabase().update(SERVERS, values, "ip = ?", new String[]{ip});
            for (YIL_Pojo_Servers server : servers) {
                if (server.getIp().equals(ip)) {
                    server.setCity(city);
                }
            }
            stored = true;
        }
        return stored;
    }

    private ContentValues values(YIL_Pojo_Servers server) {
        ContentValues values = new ContentValues();
        String[] fields = {server.getHostName(), server.getIp(), server.getPing(), server.getSpeed(),
                server.getCountryLong(), server.getCountryShort(), server.getNumVpnSessions(),
                server.getConfigData(), server.getCity()};
        for (int i = 0; i < fields.length; i++) {
            values.put(COLUMNS[i], fields[i]);
        }
        values.put("quality", server.getQuality());
        return values;
    }

    private List<YIL_Pojo_Servers> query(String table, String where, String[] args, String groupBy) {
        List<YIL_Pojo_Servers> servers = new ArrayList<>();
        Cursor c = getReadableDatabase().query(table, COLUMNS, where, args, groupBy, null, null);
        while (c.moveToNext()) {
            servers.add(new YIL_Pojo_Servers(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8)));
        }
        c.close();
        return servers;
    }
}
