/*
 * Builds the full server list from the local database, grouped by country, shows it in a
 * RecyclerView and lets static callers filter or reorder it. onCreateView loads the bookmarks and
 * their IPs. It then resolves each stored country to a display name and gathers the good servers
 * for each. For each country it also fires a batch IP lookup whose reply is written back to the
 * database before the adapter is redrawn. The views, context, server lists and bookmark data are
 * static, so the static filter and sort methods depend on onCreateView having filled them first.
 */
package com.lf.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.com.lf.others.YIL_All_Contries;
import com.lf.adapters.YIL_Location_Adapter;
import com.lf.adapters.YIL_Search_All_Adapter;
import com.lf.db.YIL_DBHelper;
import com.lf.modal.YIL_Pojo_Servers;
import com.galvotia.xvpnunblocksitesfastsecureandunmilited.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each sort or filter builds a fresh adapter and layout manager over the static lists rather than
 * notifying an existing adapter.
 */
@SuppressWarnings("deprecation")
public class YIL_All_Fragment extends Fragment {

    View view;
    /**
     * rcv_all holds the full list and rcv_all_search the filter matches; filter and updateList
     * toggle which one is visible.
     */
    public static RecyclerView rcv_all, rcv_all_search;
    /**
     * Activity context saved by onCreateView so the static methods can build adapters and layout
     * managers.
     */
    public static Context con;

    List<String> checkRepeatIP = new ArrayList<>();
    /**
     * Each onCreateView refills this with the bookmark IPs.
     */
    static List<String> ipList = new ArrayList<>();

    /**
     * Looked up with a server's short country code to get the name shown; a miss falls back to the
     * server's own long name.
     */
    static Map<String, String> countryList;
    private List<YIL_Pojo_Servers> uniqueCountryList;
    List<String> list_country_name = new ArrayList<>();
    /**
     * Replaced by each list builder; filter reads it, and sort_asc and sort_desc reorder it in
     * place.
     */
    public static List<YIL_Pojo_Servers> serverList;
    /**
     * Bookmarked servers loaded in onCreateView and handed to every adapter along with ipList.
     */
    private static List<YIL_Pojo_Servers> fav_ServerList;
    /**
     * A separate copy of the set built by createList1, so the in-place sorts of serverList leave
     * it in the set's iteration order, which sort_random then shows.
     */
    public static List<YIL_Pojo_Servers> randomList;

    YIL_DBHelper obj_db;
    YIL_Location_Adapter adapter;
    DisplayMetrics metrics;
    /**
     * Screen size in pixels, read from the display metrics in onCreateView.
     */
    int screenheight,screenwidth;

    public YIL_All_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.yil_frag_all, container, false);
        con = getActivity();
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        rcv_all = (RecyclerView) view.findViewById(R.id.rcv_all);
        rcv_all_search = (RecyclerView) view.findViewById(R.id.rcv_all_search);
        countryList = YIL_All_Contries.get_AllCountries();
        obj_db = new YIL_DBHelper(getActivity());

        fav_ServerList = obj_db.getBookmarks();
        // ipList is static, so it is cleared before refilling to drop IPs left from an earlier
        // view.
        ipList.clear();
        for (int i = 0; i < fav_ServerList.size(); i++) {
            ipList.add(fav_ServerList.get(i).getIp());
        }

        Log.e("fav_list", "" + fav_ServerList.size());

        get_All_FastNetworks1();

        return view;
    }
    /**
     * Resolves each distinct country to a display name and hands the names to create_final_list,
     * which keeps at most one server per country.
     */
    public void get_ExcellentNetwork() {
        uniqueCountryList = obj_db.getUniqueCountries();
        for (YIL_Pojo_Servers server : uniqueCountryList) {
            String country;
            // For example, a short code present in countryList yields the mapped name; a code
            // missing from the map falls back to getCountryLong, and a null result is dropped.
            if (countryList.get(server.getCountryShort()) != null) {
                country = countryList.get(server.getCountryShort());
            } else {
                country = server.getCountryLong();
            }

            if (country != null) {
                list_country_name.add(country);
            }

        }

        if (list_country_name != null || list_country_name.size() > 0) {
            create_final_list(list_country_name);
        }

    }


    /**
     * For each name asks the database for one random good server and keeps it only when its
     * quality is exactly 3. A country whose pick has another quality, or that returns none, is
     * left out, and no adapter is set when nothing survives.
     */
    private void create_final_list(List<String> list_data) {

        serverList = new ArrayList<YIL_Pojo_Servers>();
        for (int i = 0; i < list_data.size(); i++) {
            String loc = list_data.get(i);

            YIL_Pojo_Servers server = obj_db.getGoodRandomServer(loc);
            if (server != null && server.getQuality() == 3) {
                serverList.add(server);
            }

        }

        if (serverList != null && serverList.size() > 0) {
            YIL_Location_Adapter adapter = new YIL_Location_Adapter(getActivity(), countryList, serverList, fav_ServerList, ipList);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
            rcv_all.setLayoutManager(manager);
            rcv_all.setAdapter(adapter);

        }
    }

    /**
     * Path used by onCreateView: clears list_country_name so a rebuilt view does not repeat names,
     * resolves names the same way as get_ExcellentNetwork and passes them to createList1.
     */
    public void get_All_FastNetworks1() {

        uniqueCountryList = obj_db.getUniqueCountries();
        list_country_name.clear();
        for (YIL_Pojo_Servers server : uniqueCountryList) {
            String country;
            if (countryList.get(server.getCountryShort()) != null) {
                country = countryList.get(server.getCountryShort());
            } else {
                country = server.getCountryLong();
            }
            if (country != null) {
                list_country_name.add(country);
            }
        }

        if (list_country_name != null || list_country_name.size() > 0) {
            createList1(list_country_name);
        }

    }

    /**
     * Collects every good server of each named country and starts one IP lookup per country batch.
     * It merges everything into a HashSet, so entries equal under YIL_Pojo_Servers.equals appear
     * once.
     */
    private void createList1(List<String> list_data) {
        Set<YIL_Pojo_Servers> names = new HashSet<YIL_Pojo_Servers>();
        List<YIL_Pojo_Servers> aList = new ArrayList<YIL_Pojo_Servers>();
        serverList = new ArrayList<YIL_Pojo_Servers>();
        randomList = new ArrayList<YIL_Pojo_Servers>();

        for (int i = 0; i < list_data.size(); i++) {
            String loc = list_data.get(i);
            List<YIL_Pojo_Servers> tempList = obj_db.getGoodServers(loc);


            if (tempList != null && tempList.size() > 0) {
                // The request returns at once; the reply later updates the database and redraws
                // the list through ipInfoResult.
                getIpInfo(tempList);


                Log.e("templist", "" + tempList.size());

                for (int s = 0; s < tempList.size(); s++) {
                    names.addAll(tempList);
                }

            }

        }
        serverList.clear();
        randomList.clear();
        // Both lists are copied from the same set, so they start in the set's iteration order, not
        // in country or database order.
        serverList = new ArrayList<YIL_Pojo_Servers>(names);
        randomList = new ArrayList<YIL_Pojo_Servers>(names);

        Log.e("serverList", "" + serverList.size());

        if (serverList != null && serverList.size() > 0) {
            adapter = new YIL_Location_Adapter(getActivity(), countryList, serverList, fav_ServerList, ipList);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
            rcv_all.setLayoutManager(manager);
            rcv_all.setAdapter(adapter);

        }
    }

    /**
     * Uses raw short country codes instead of display names; createList then looks servers up by
     * country code.
     */
    public void get_All_FastNetworks() {

        uniqueCountryList = obj_db.getUniqueCountries();
        for (YIL_Pojo_Servers server : uniqueCountryList) {
            String country;
            country = server.getCountryShort();
            list_country_name.add(country);
        }

        if (list_country_name != null || list_country_name.size() > 0) {
            createList(list_country_name);
        }

    }


    /**
     * Adds every server of each code with no deduplication and starts one IP lookup per code;
     * randomList is left as it was.
     */
    private void createList(List<String> list_data) {
        List<YIL_Pojo_Servers> checkRepeatIP = new ArrayList<>();
        serverList = new ArrayList<YIL_Pojo_Servers>();
        for (int i = 0; i < list_data.size(); i++) {
            String loc = list_data.get(i);
            List<YIL_Pojo_Servers> origServers = obj_db.getServersByCountryCode(loc);
            getIpInfo(origServers);

            if (origServers.size() > 0) {
                for (int k = 0; k < origServers.size(); k++) {

                    serverList.add(origServers.get(k));

                    Log.e("city", "" + origServers.get(k).getCountryLong());

                }
            }


        }

        Log.e("size", "" + serverList.size());


        if (serverList != null && serverList.size() > 0) {
            adapter = new YIL_Location_Adapter(getActivity(), countryList, serverList, fav_ServerList, ipList);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
            rcv_all.setLayoutManager(manager);
            rcv_all.setAdapter(adapter);

        }
    }


    /**
     * Wraps one server in a list so the same batch request serves it.
     */
    protected void getIpInfo(YIL_Pojo_Servers server) {
        List<YIL_Pojo_Servers> servers = new ArrayList<>();
        servers.add(server);
        getIpInfo(servers);
    }

    // Batch-queries IP details for the given servers and stores them in the database
    protected void getIpInfo(final List<YIL_Pojo_Servers> servers) {

        // Each entry holds the server IP under "query" and the device language under "lang"; a
        // server whose entry throws JSONException is left out of the array.
        JSONArray paramArray = new JSONArray();

        for (YIL_Pojo_Servers server : servers) {
            JSONObject param = new JSONObject();
            try {
                param.put("query", server.getIp());
                param.put("lang", Locale.getDefault().getLanguage());
                paramArray.put(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The endpoint comes from a string resource; the tag lets the networking library identify
        // or cancel these requests as a group.
        AndroidNetworking.post(getString(R.string.url_check_ip_batch))
                .addJSONArrayBody(paramArray)
                .setTag("getIpInfo")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // setIpInfo receives both the reply and the original servers, and only a
                        // true result redraws the list.
                        if (obj_db.setIpInfo(response, servers)) {
                            ipInfoResult();
                        }
                    }

                    // Failed lookups are ignored, so the rows keep whatever the database held
                    // before.
                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Redraws the rows of the adapter held in the field, the one last set by createList1 or
     * createList.
     */
    protected void ipInfoResult() {
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
    }


    /**
     * Keeps servers whose long country name contains the text, ignoring case; for example "ger"
     * keeps "Germany". Non-null text always switches to the search list, even with no matches,
     * while null restores the full list with a new adapter.
     */
    public static void filter(String text) {
        if (text != null) {
            List<YIL_Pojo_Servers> temp = new ArrayList<YIL_Pojo_Servers>();
            temp.clear();


            for (YIL_Pojo_Servers d : serverList) {
                if (d.getCountryLong().toLowerCase().contains(text.toLowerCase())) {

                    Log.e("match", "" + d.getCountryLong());
                    temp.add(d);
                }
            }
            //update recyclerview
                updateList(temp);


        } else {

            // The search list is hidden before rcv_all is shown again, so only one of the two is
            // visible.
            rcv_all_search.setVisibility(View.GONE);
            rcv_all.setVisibility(View.VISIBLE);
            YIL_Location_Adapter adp = new YIL_Location_Adapter(con, countryList, serverList, fav_ServerList, ipList);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(con);
            rcv_all.setLayoutManager(manager);
            rcv_all.setAdapter(adp);

        }
    }

    /**
     * Shows the matches in rcv_all_search and hides rcv_all, with a new search adapter on every
     * call.
     */
    public static void updateList(List<YIL_Pojo_Servers> temp) {
        rcv_all.setVisibility(View.GONE);
        rcv_all_search.setVisibility(View.VISIBLE);
        YIL_Search_All_Adapter adapter = new YIL_Search_All_Adapter(con, countryList, temp, fav_ServerList, ipList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(con);
        rcv_all_search.setLayoutManager(mLayoutManager);
        rcv_all_search.setAdapter(adapter);
    }



    //sort list for Ascending order
    public static void sort_asc() {
        // Sorts serverList in place, so later filter calls see the sorted order; "brazil" versus
        // "Canada" compares negative ignoring case, so Brazil comes first.
        if (serverList != null) {
            //using comparator
            Collections.sort(serverList, new Comparator<YIL_Pojo_Servers>() {
                public int compare(YIL_Pojo_Servers p1, YIL_Pojo_Servers p2) {
                    return (p1.getCountryLong().compareToIgnoreCase(p2.getCountryLong()));
                }
            });

            //update recyclerview
            YIL_Location_Adapter adapter = new YIL_Location_Adapter(con, countryList, serverList, fav_ServerList, ipList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(con);
            rcv_all.setLayoutManager(mLayoutManager);
            rcv_all.setAdapter(adapter);
        }
    }

    //sort list for Descending
    public static void sort_desc() {
        if (serverList != null) {
            // Arguments are swapped relative to sort_asc, which reverses the order: "Canada" now
            // precedes "brazil".
            Collections.sort(serverList, new Comparator<YIL_Pojo_Servers>() {
                public int compare(YIL_Pojo_Servers p1, YIL_Pojo_Servers p2) {
                    return (p2.getCountryLong().compareToIgnoreCase(p1.getCountryLong()));
                }
            });

            //update recyclerview
            YIL_Location_Adapter adapter = new YIL_Location_Adapter(con, countryList, serverList, fav_ServerList, ipList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(con);
            rcv_all.setLayoutManager(mLayoutManager);
            rcv_all.setAdapter(adapter);
        }
    }

    /**
     * Shows randomList in the set order from createList1, whatever sort was applied to serverList,
     * and does nothing until createList1 has found at least one server.
     */
    public static void sort_random() {
        if (randomList != null && randomList.size() > 0) {
            Log.e("random", "" + randomList.size());
            YIL_Location_Adapter adapter = new YIL_Location_Adapter(con, countryList, randomList, fav_ServerList, ipList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(con);
            rcv_all.setLayoutManager(mLayoutManager);
            rcv_all.setAdapter(adapter);
        }
    }


}
