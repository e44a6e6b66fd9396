/*
 * Binds the servers in fav_ServerList to card rows. The constructor reads the screen size once,
 * each view holder scales its views from it, and onBindViewHolder fills a row and wires its taps.
 * Every tap is forwarded to YIL_LocationActviity, so the adapter must be built with that activity
 * as its Context.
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

public class YIL_Fav_Adapter extends RecyclerView.Adapter<YIL_Fav_Adapter.MyViewHolder> {
    Context context;
    List<YIL_Pojo_Servers> serverList;
    YIL_DBHelper obj_db;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    List<YIL_Pojo_Servers> fav_ServerList;
    List<String> ipList;
    private Map<String, String> localeCountries;

    /**
     * The lists and the map are held by reference, so changes the caller makes to fav_ServerList
     * or ipList appear on the next bind.
     */
    public YIL_Fav_Adapter(Context context, Map<String, String> localeCountries, List<YIL_Pojo_Servers> serverList, List<YIL_Pojo_Servers> fav_ServerList, List<String> ipList) {
        this.context = context;
        this.serverList = serverList;
        this.ipList = ipList;
        this.fav_ServerList = fav_ServerList;
        this.localeCountries = localeCountries;
        obj_db = new YIL_DBHelper(this.context);
        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_city, tv_ip, tv_country;
        ImageView img_flag, img_fav, img_default;
        RelativeLayout relative_main;
        LinearLayout layout_main, layout_country;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_city = itemView.findViewById(R.id.tv_city);
            tv_ip = itemView.findViewById(R.id.tv_ip);
            tv_country = itemView.findViewById(R.id.tv_country);
            img_flag = itemView.findViewById(R.id.img_flag);
            img_fav = itemView.findViewById(R.id.img_fav);
            img_default = itemView.findViewById(R.id.img_default);
            relative_main = itemView.findViewById(R.id.relative_main);
            layout_main = itemView.findViewById(R.id.layout_main);
            layout_country = itemView.findViewById(R.id.layout_country);

            // Sizes are scaled from a 1080x1920 reference layout
            RelativeLayout.LayoutParams params_main = (RelativeLayout.LayoutParams) relative_main.getLayoutParams();
            // Width stays the full screen width, and height is 250/1920 of the screen: on a
            // 720x1280 screen, 1280*250/1920 = 166 px after integer division.
            params_main.width = (screenwidth) * (1080) / 1080;
            params_main.height = screenheight * (250) / 1920;
            relative_main.setLayoutParams(params_main);

            // On that 720x1280 screen the flag becomes 720*154/1080 = 102 by 1280*154/1920 = 102
            // px.
            LinearLayout.LayoutParams params_flag = (LinearLayout.LayoutParams) img_flag.getLayoutParams();
            params_flag.width = (screenwidth) * (154) / 1080;
            params_flag.height = screenheight * (154) / 1920;
            img_flag.setLayoutParams(params_flag);

            // The favourite and default icons share this one params object, so both get the same
            // size, 43 by 48 px on a 720x1280 screen.
            LinearLayout.LayoutParams params_star = (LinearLayout.LayoutParams) img_fav.getLayoutParams();
            params_star.width = (screenwidth) * (65) / 1080;
            params_star.height = screenheight * (72) / 1920;
            img_fav.setLayoutParams(params_star);
            img_default.setLayoutParams(params_star);
        }
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row view itself.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.yil_card_location, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final YIL_Pojo_Servers server = fav_ServerList.get(position);
        // Uses the map's name when it holds the server's short code, for example "FR"; otherwise
        // it falls back to the server's own long name.
        String  fav_name = localeCountries.get((server.getCountryShort())) != null ? (localeCountries.get((server.getCountryShort()))) : (server.getCountryLong());

        YIL_PrefrenceHelper prefs = new YIL_PrefrenceHelper(context) ;

        // The default is matched by display name, not by IP, so every favourite in the same
        // country as the stored default shows the pressed marker.
        if (prefs.getDefaultCountry().equals(fav_name)) {
            holder.img_default.setImageResource(R.drawable.default_press);
        } else {
            holder.img_default.setImageResource(R.drawable.default_unpress);
        }


        // Favourite state comes from ipList rather than the database, so it is only as current as
        // the ipList the caller passed in.
        holder.img_fav.setImageResource(ipList.contains(server.getIp()) ? R.drawable.fav_press : R.drawable.fav_unpress);

        String img = server.getCountryShort().toLowerCase();
        // "do" is a Java keyword and can't be a resource name, so that flag is stored as "dom"
        if (img != null && img.equals("do")) {
            img = "dom";
        }

        // The flag drawable is looked up by name at run time, so short code "US" resolves to the
        // drawable named us.
        holder.img_flag.setImageResource(context.getResources().getIdentifier(img, "drawable", context.getPackageName()));

        holder.tv_country.setText(fav_name);
        holder.tv_city.setText("City :- " + server.getCity());

        holder.tv_ip.setText("IP :- " + server.getIp());

        // Tapping the country area or the flag connects through the activity, using the position
        // captured when the row was bound.
        holder.layout_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YIL_LocationActviity) context).connect_to_vpn_fav(position, fav_ServerList);
            }
        });
        holder.img_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((YIL_LocationActviity) context).connect_to_vpn_fav(position, fav_ServerList);
            }
        });

        holder.img_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((YIL_LocationActviity) context).remove_From_fAV(position, fav_ServerList);

                // notifyDataSetChanged rebinds every row, so any row still shown gets its star
                // redrawn from ipList, replacing this icon.
                holder.img_fav.setImageResource(R.drawable.fav_press);

                notifyDataSetChanged();

            }
        });

        holder.img_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((YIL_LocationActviity) context).addTo_Default(position, fav_ServerList);

                // After the activity records the default, the rebind redraws each row's default
                // marker from the preference.
                holder.img_default.setImageResource(R.drawable.default_press);
                notifyDataSetChanged();
            }
        });




    }

    @Override
    public int getItemCount() {
        // The count follows fav_ServerList, which is the same list onBindViewHolder indexes.
        return fav_ServerList.size();
    }
}
