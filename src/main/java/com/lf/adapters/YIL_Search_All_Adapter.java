/*
 * Fills a RecyclerView with one card per server in serverList, showing a flag, the country name
 * with city, the IP, a favourite icon and a default icon. Each bind works out the display name,
 * asks the preference helper whether it is the default country and the database helper whether the
 * server is bookmarked, then picks pressed or unpressed icons to match. Taps are handed to the
 * hosting YIL_LocationActviity to connect, favourite or set the default, and the last two redraw
 * every row. Card and icon sizes are set once per holder from the screen size read in the
 * constructor.
 */
package com.lf.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.com.lf.others.YIL_PrefrenceHelper;
import com.lf.db.YIL_DBHelper;
import com.lf.modal.YIL_Pojo_Servers;
import com.galvotia.xvpnunblocksitesfastsecureandunmilited.R;
import com.galvotia.xvpnunblocksitesfastsecureandunmilited.YIL_LocationActviity;

import java.util.List;
import java.util.Map;

public class YIL_Search_All_Adapter extends RecyclerView.Adapter<YIL_Search_All_Adapter.MyViewHolder> {
    List<YIL_Pojo_Servers> fav_ServerList;
    List<YIL_Pojo_Servers> serverList;
    List<String> ipList;
    Context context;
   YIL_DBHelper obj_db;
    /**
     * Maps a server's short country code to the name shown on its card.
     */
    private Map<String, String> localeCountries;
    DisplayMetrics metrics;
    /**
     * Screen size in pixels, read once in the constructor; the holders scale their layouts from
     * it.
     */
    int screenheight, screenwidth;
    public YIL_Search_All_Adapter(Context context, Map<String, String> localeCountries, List<YIL_Pojo_Servers> serverList, List<YIL_Pojo_Servers> fav_ServerList, List<String> ipList) {
        this.context = context;
        this.serverList = serverList;
        this.ipList = ipList;
        this.fav_ServerList=fav_ServerList;
        this.localeCountries=localeCountries;
        obj_db=new YIL_DBHelper(context);
        metrics = context.getResources().getDisplayMetrics();
        screenheight= metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.yil_card_location,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final YIL_Pojo_Servers server = serverList.get(position);


        // A mapped name wins; a code with no entry falls back to getCountryLong(). This same name
        // is what the default-country check compares against.
        final String countryName;
        if (localeCountries.get(server.getCountryShort())!=null)
        {
            countryName=localeCountries.get(server.getCountryShort());
        }else
        {
            countryName=server.getCountryLong();

        }

        YIL_PrefrenceHelper prefrenceHelper = new YIL_PrefrenceHelper(context);
        // The default icon is pressed only when the stored default country equals the display name
        // exactly.
        if (prefrenceHelper.getDefaultCountry().equals(countryName)){
            holder.img_default.setImageResource(R.drawable.default_press);
        }else {
            holder.img_default.setImageResource(R.drawable.default_unpress);
        }

        // Bookmark state is read from the database on every bind, so a rebind picks up changes
        // made through the activity.
        if (obj_db.checkBookmark(server)==true)
        {
            Log.e("fav_name", "" + countryName);
            holder.img_fav.setImageResource(R.drawable.fav_press);
        }
        else
        {
            holder.img_fav.setImageResource(R.drawable.fav_unpress);
        }

        String code = server.getCountryShort().toLowerCase();
        String img = "";

        // "do" is a Java keyword, so that flag drawable is named "dom"
        if (code != null) {
            if (code.equals("do")) {
                img = "dom";
            } else
                img = code;

        }
        // The drawable is looked up by name from the lower-cased short code, e.g. "US" gives "us";
        // getIdentifier returns 0 when no drawable has that name.
        holder.img_flag.setImageResource(context.getResources().getIdentifier(img, "drawable", context.getPackageName()));
        holder.tv_city.setText("City :- " +server.getCity());
        holder.tv_ip.setText("IP :- "+server.getIp());
        holder.tv_country.setText(countryName + " " + server.getCity());


        // The country area and the flag both connect, passing the bind-time position and the whole
        // list; context must be a YIL_LocationActviity or the cast throws ClassCastException.
        holder.layout_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YIL_LocationActviity)context).connect_to_vpn_fav(position,serverList);
            }
        });

        holder.img_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YIL_LocationActviity)context).connect_to_vpn_fav(position,serverList);
            }
        });


        holder.img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YIL_LocationActviity)context).addTo_Fav(position,serverList);
                holder.img_fav.setImageResource(R.drawable.fav_press);
                // Rebinds every row, so each favourite icon is read again from the database.
                notifyDataSetChanged();
            }
        });

        holder.img_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YIL_LocationActviity)context).addTo_Default(position,serverList);
                holder.img_default.setImageResource(R.drawable.default_press);
                // Rebinding all rows reruns the name comparison on each card against whatever
                // default is then stored.
                notifyDataSetChanged();
            }
        });




    }

    @Override
    public int getItemCount() {
        // Row count follows serverList, the same list the click handlers pass on, so positions
        // line up with it.
        return serverList.size();
    }

    /**
     * Inner, not static, so it can read the adapter's screen size; views are found and resized
     * once per holder, not on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {TextView tv_city,tv_ip,tv_country;
     ImageView  img_flag,img_fav,img_default;
        RelativeLayout relative_main;
        LinearLayout layout_country,layout_main;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_city=(TextView)itemView.findViewById(R.id.tv_city);
            tv_ip=(TextView)itemView.findViewById(R.id.tv_ip);
            tv_country=(TextView)itemView.findViewById(R.id.tv_country);
            img_flag=(ImageView)itemView.findViewById(R.id.img_flag);
            img_fav=(ImageView)itemView.findViewById(R.id.img_fav);
            img_default=(ImageView)itemView.findViewById(R.id.img_default);
            relative_main=(RelativeLayout) itemView.findViewById(R.id.relative_main);
            layout_country=(LinearLayout) itemView.findViewById(R.id.layout_country);
            layout_main=(LinearLayout) itemView.findViewById(R.id.layout_main);
            // Sizes are scaled from a 1080x1920 reference layout
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
            layoutParams1.width = (screenwidth * 1080) / 1080;
            // Multiplying before dividing keeps integer precision: on 720x1280 the card is 720
            // wide and 1280*250/1920 = 166 high, the fraction dropped.
            layoutParams1.height = (screenheight * 250) / 1920;
            relative_main.setLayoutParams(layoutParams1);



            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_flag.getLayoutParams();
            // On 720x1280 the flag is 720*154/1080 = 102 by 1280*154/1920 = 102 pixels.
            layoutParams.width = (screenwidth * 154) / 1080;
            layoutParams.height = (screenheight * 154) / 1920;
            img_flag.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams_i = (LinearLayout.LayoutParams) img_fav.getLayoutParams();
            layoutParams_i.width = (screenwidth * 65) / 1080;
            layoutParams_i.height = (screenheight * 72) / 1920;
            // On 720x1280 this is 43 by 48 pixels; img_default gets the same LayoutParams object,
            // so both icons share one size.
            img_fav.setLayoutParams(layoutParams_i);
            img_default.setLayoutParams(layoutParams_i);

        }
    }
}
