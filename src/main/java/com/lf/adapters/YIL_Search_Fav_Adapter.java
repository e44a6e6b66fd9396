/*
 * Shows the favourites: one card per entry of fav_ServerList, laid out and sized like the
 * all-servers list. Display names come from localeCountries with the long country name as
 * fallback, the default icon follows the stored default country, and the favourite icon is pressed
 * when ipList holds the server's IP. Taps go to the hosting YIL_LocationActviity to connect,
 * remove a favourite or set the default, and the last two redraw all rows afterwards.
 */
package com.lf.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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

public class YIL_Search_Fav_Adapter extends RecyclerView.Adapter<YIL_Search_Fav_Adapter.MyViewHolder> {
    Context context;
    List<YIL_Pojo_Servers> serverList;
    /**
     * IPs counted as favourites; binding checks membership here instead of asking the database.
     */
    List<String> ipList;
    YIL_DBHelper obj_db;
    /**
     * The list rows are drawn from and handed to the activity on clicks.
     */
    List<YIL_Pojo_Servers> fav_ServerList;
    /**
     * Short country code to display name.
     */
    private Map<String, String> localeCountries;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    public YIL_Search_Fav_Adapter(Context context, Map<String, String> localeCountries, List<YIL_Pojo_Servers> serverList, List<YIL_Pojo_Servers> fav_serverList, List<String> ipList) {
        this.context=context;
        this.serverList = serverList;
        this.ipList = ipList;
        this.fav_ServerList = fav_serverList;
        this.localeCountries = localeCountries;
        obj_db = new YIL_DBHelper(context);
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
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
        final YIL_Pojo_Servers server = fav_ServerList.get(position);
        final String countryName;

        // The mapped name is used when present, otherwise getCountryLong(); the default check
        // below compares against this same string.
        if (localeCountries.get(server.getCountryShort())!=null)
        {
            countryName=localeCountries.get(server.getCountryShort());
        }else
        {
            countryName=server.getCountryLong();

        }

        YIL_PrefrenceHelper prefrenceHelper = new YIL_PrefrenceHelper(context);
        // Pressed only on an exact match with the stored default country name.
        if (prefrenceHelper.getDefaultCountry().equals(countryName)){
            holder.img_default.setImageResource(R.drawable.default_press);
        }else {
            holder.img_default.setImageResource(R.drawable.default_unpress);
        }


        // contains uses equals, so the stored IP string must match getIp() exactly.
        if (ipList.contains(server.getIp())) {
            holder.img_fav.setImageResource(R.drawable.fav_press);
        } else {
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
        // Flag drawable is found by the lower-cased short code as its name; a name with no
        // drawable yields 0.
        holder.img_flag.setImageResource(context.getResources().getIdentifier(img, "drawable", context.getPackageName()));

        holder.tv_country.setText(countryName + " " + server.getCity());
        holder.tv_city.setText("City :- " +server.getCity());
        holder.tv_ip.setText("IP :- "+server.getIp());


        // Both the country area and the flag connect using the bind-time position within
        // fav_ServerList; context must be a YIL_LocationActviity or the cast fails.
        holder.layout_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YIL_LocationActviity)context).connect_to_vpn_fav(position,fav_ServerList);

            }
        });
        holder.img_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YIL_LocationActviity)context).connect_to_vpn_fav(position,fav_ServerList);


            }
        });
        holder.img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YIL_LocationActviity)context).remove_From_fAV(position,fav_ServerList);
                holder.img_fav.setImageResource(R.drawable.fav_press);
                // Every row's icons and the row count are recomputed from fav_ServerList and
                // ipList as they stand after the call.
                notifyDataSetChanged();
            }

        });


        holder.img_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YIL_LocationActviity)context).addTo_Default(position,fav_ServerList);
                holder.img_default.setImageResource(R.drawable.default_press);
                // Rebinding all rows reruns the default-country comparison on each card.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts fav_ServerList, not serverList, so positions passed to the activity index that
        // list.
        return fav_ServerList.size();
    }

    /**
     * Inner class so it can read the adapter's screenwidth and screenheight; resizing happens once
     * per holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_city,tv_ip,tv_country;
        ImageView  img_flag,img_fav,img_default;
        RelativeLayout relative_main;
        LinearLayout layout_main,layout_country;
        public MyViewHolder(View itemView) {
            super(itemView);

            tv_city=(TextView)itemView.findViewById(R.id.tv_city);
            tv_ip=(TextView)itemView.findViewById(R.id.tv_ip);
            tv_country=(TextView)itemView.findViewById(R.id.tv_country);
            img_flag=(ImageView) itemView.findViewById(R.id.img_flag);
            img_fav=(ImageView)itemView.findViewById(R.id.img_fav);
            img_default=(ImageView)itemView.findViewById(R.id.img_default);
            relative_main=(RelativeLayout) itemView.findViewById(R.id.relative_main);
            layout_main=(LinearLayout) itemView.findViewById(R.id.layout_main);
            layout_country=(LinearLayout) itemView.findViewById(R.id.layout_country);

            // Sizes are scaled from a 1080x1920 reference layout
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
            layoutParams1.width = (screenwidth * 1080) / 1080;
            // On 1440x2560 the card is 1440 wide and 2560*250/1920 = 333 pixels high, the fraction
            // dropped by integer division.
            layoutParams1.height = (screenheight * 250) / 1920;
            relative_main.setLayoutParams(layoutParams1);



            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_flag.getLayoutParams();
            // On 1440x2560 the flag is 1440*154/1080 = 205 by 2560*154/1920 = 205 pixels.
            layoutParams.width = (screenwidth * 154) / 1080;
            layoutParams.height = (screenheight * 154) / 1920;
            img_flag.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams_i = (LinearLayout.LayoutParams) img_fav.getLayoutParams();
            // On 1440x2560 this gives 86 by 96 pixels; the same LayoutParams object is then shared
            // with img_default.
            layoutParams_i.width = (screenwidth * 65) / 1080;
            layoutParams_i.height = (screenheight * 72) / 1920;
            img_fav.setLayoutParams(layoutParams_i);
            img_default.setLayoutParams(layoutParams_i);

        }
    }
}
