/*
 * Supplies a ViewPager with two pages, all servers and favourites, titled from tabTitles, whose
 * length sets the page count.
 */
package com.lf.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lf.fragments.YIL_All_Fragment;
import com.lf.fragments.YIL_Fav_Fragment;

public class YIL_VP_Adapter extends FragmentPagerAdapter {
    String tabTitles[] = new String[]{"All", "Favourite"};
    Context context;

    public YIL_VP_Adapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new YIL_All_Fragment();
            case 1:
                return new YIL_Fav_Fragment();

            default:
                // Any other position also yields the all-servers page.
                return new YIL_All_Fragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Indexes the array directly, so only positions 0 and 1 are valid.
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
}
