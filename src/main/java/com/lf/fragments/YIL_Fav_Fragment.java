/*
 * Shows the bookmarked servers: onCreateView loads the bookmarks and their IPs, builds a list of
 * one good server per country, then sets rcv_fav to a favourites adapter that receives both lists.
 * The views, context, lists and adapter are public static fields. The static filter and sort
 * methods therefore act on whatever the latest onCreateView stored. Filtering and sorting work on
 * the bookmark list, not the per-country list, and filter switches between the main and search
 * RecyclerViews.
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

import com.com.lf.others.YIL_All_Contries;
import com.lf.adapters.YIL_Fav_Adapter;
import com.lf.adapters.YIL_Location_Adapter;
import com.lf.adapters.YIL_Search_Fav_Adapter;
import com.lf.db.YIL_DBHelper;
import com.lf.modal.YIL_Pojo_Servers;
import com.galvotia.xvpnunblocksitesfastsecureandunmilited.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Same layout as YIL_All_Fragment, but the adapter on rcv_fav is a YIL_Fav_Adapter kept in a
 * static field.
 */
@SuppressWarnings("deprecation")
public class YIL_Fav_Fragment extends Fragment {
    View view;
    /**
     * rcv_fav shows the favourites and rcv_fav_search the filter matches; filter leaves only one
     * of them visible.
     */
    public static RecyclerView rcv_fav, rcv_fav_search;

    public static Context con;
    public static Map<String, String> countryList;
    public static List<YIL_Pojo_Servers> fav_ServerList;
    public static List<YIL_Pojo_Servers> serverList;
    /**
     * Filled by its own getBookmarks call in onCreateView; the sorts reorder fav_ServerList and do
     * not touch this field.
     */
    public static List<YIL_Pojo_Servers> randomList;
    public static List<YIL_Pojo_Servers> uniqueCountryList;


    /**
     * Display names rebuilt by get_All_FastNetworks, which clears the list before each fill.
     */
    List<String> list_country_name = new ArrayList<>();
    /**
     * This is public and static, and each onCreateView refills it with the bookmark IPs.
     */
    public static List<String> ipList = new ArrayList<>();

    YIL_DBHelper obj_db;
    /**
     * Replaced on each filter reset and sort, so it holds the adapter last put on rcv_fav.
     */
    public static YIL_Fav_Adapter fav_adapter;
    DisplayMetrics metrics;
    int screenheight, screenwidth;

    public YIL_Fav_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.yil_frag_fav, container, false);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        con = getActivity();
        rcv_fav = (RecyclerView) view.findViewById(R.id.rcv_fav);
        rcv_fav_search = (RecyclerView) view.findViewById(R.id.rcv_fav_search);
        countryList = YIL_All_Contries.get_AllCountries();
        obj_db = new YIL_DBHelper(getActivity());

        fav_ServerList = obj_db.getBookmarks();
        randomList = obj_db.getBookmarks();
        // ipList is static, so it is cleared before refilling to drop IPs from an earlier view.
        ipList.clear();
        for (int i = 0; i < fav_ServerList.size(); i++) {
            ipList.add(fav_ServerList.get(i).getIp());
        }

        Log.e("fav_list", "" + fav_ServerList.size());


        get_All_FastNetworks();

        fav_adapter = new YIL_Fav_Adapter(getActivity(), countryList, serverList, fav_ServerList, ipList);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        rcv_fav.setLayoutManager(manager);
        rcv_fav.setAdapter(fav_adapter);

        return view;
    }

    /**
     * Resolves each distinct country to its name from countryList, falling back to the server's
     * long name and dropping nulls, then builds the per-country list.
     */
    public void get_All_FastNetworks() {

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
            createList(list_country_name);
        }

    }



    /**
     * Keeps the database's random good server for each name only when its quality is 3, so
     * serverList has at most one entry per country. serverList is created even when empty, so the
     * adapter built in onCreateView always gets a list.
     */
    private void createList(List<String> list_data) {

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
            rcv_fav.setLayoutManager(manager);
            rcv_fav.setAdapter(adapter);
        }
    }


    /**
     * Matches the bookmarks, not serverList, by case-insensitive substring of the long country
     * name; for example "spa" keeps "Spain". Null text hides the search list and rebuilds the
     * favourites adapter.
     */
    public static void filter(String text) {
        if (text != null) {
            List<YIL_Pojo_Servers> temp = new ArrayList<YIL_Pojo_Servers>();
            temp.clear();

            for (YIL_Pojo_Servers d : fav_ServerList) {
                if (d.getCountryLong().toLowerCase().contains(text.toLowerCase())) {

                    Log.e("match", "" + d.getCountryLong());
                    temp.add(d);
                }
            }
            //update recyclerview
            updateList(temp);

        } else {
            rcv_fav_search.setVisibility(View.GONE);
            rcv_fav.setVisibility(View.VISIBLE);

            fav_adapter = new YIL_Fav_Adapter(con, countryList, serverList, fav_ServerList, ipList);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(con);
            rcv_fav.setLayoutManager(manager);
            rcv_fav.setAdapter(fav_adapter);

        }
    }

    /**
     * The search adapter gets serverList as its third argument and the matches as its fourth,
     * where the other adapters take the bookmarks.
     */
    public static void updateList(List<YIL_Pojo_Servers> temp) {
        rcv_fav.setVisibility(View.GONE);
        rcv_fav_search.setVisibility(View.VISIBLE);

        YIL_Search_Fav_Adapter adapter = new YIL_Search_Fav_Adapter(con, countryList, serverList, temp, ipList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(con);
        rcv_fav_search.setLayoutManager(mLayoutManager);
        rcv_fav_search.setAdapter(adapter);
    }

    //sort list for Ascending order
    public static void sort_asc() {
        // Sorts the bookmark list in place, "austria" before "Belgium", and rebuilds the
        // favourites adapter over it.
        if (fav_ServerList != null) {
            //using comparator
            Collections.sort(fav_ServerList, new Comparator<YIL_Pojo_Servers>() {
                public int compare(YIL_Pojo_Servers p1, YIL_Pojo_Servers p2) {
                    return (p1.getCountryLong().compareToIgnoreCase(p2.getCountryLong()));
                }
            });

            //update recyclerview
            fav_adapter = new YIL_Fav_Adapter(con, countryList, serverList, fav_ServerList, ipList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(con);
            rcv_fav.setLayoutManager(mLayoutManager);
            rcv_fav.setAdapter(fav_adapter);
        }
    }

    //sort list for Descending
    public static void sort_desc() {
        if (fav_ServerList != null) {
            // Swapped arguments give the reverse of sort_asc.
            Collections.sort(fav_ServerList, new Comparator<YIL_Pojo_Servers>() {
                public int compare(YIL_Pojo_Servers p1, YIL_Pojo_Servers p2) {
                    return (p2.getCountryLong().compareToIgnoreCase(p1.getCountryLong()));
                }
            });

            //update recyclerview
            fav_adapter = new YIL_Fav_Adapter(con, countryList, serverList, fav_ServerList, ipList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(con);
            rcv_fav.setLayoutManager(mLayoutManager);
            rcv_fav.setAdapter(fav_adapter);
        }
    }

    public static void sort_random() {
        // Passes randomList where the bookmarks normally go, so rcv_fav shows the list from the
        // second getBookmarks call, which no sort reorders.
        if (randomList != null && randomList.size() > 0) {
            Log.e("random", "" + randomList.size());
            fav_adapter = new YIL_Fav_Adapter(con, countryList, serverList, randomList, ipList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(con);
            rcv_fav.setLayoutManager(mLayoutManager);
            rcv_fav.setAdapter(fav_adapter);
        }
    }




}
