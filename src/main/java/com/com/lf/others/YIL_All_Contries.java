/*
 * Builds a map from two-letter country codes to country names in the device's display language,
 * which the adapters use to name a server's country.
 */
package com.com.lf.others;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class YIL_All_Contries {


    public static Map<String, String> get_AllCountries() {
        Map<String, String> tempCountrys = new HashMap<>();

        // The key "In" is mixed-case, so it sits beside the upper-case "IN" entry the loop adds.
        tempCountrys.put("In", "India");


        String[] locales = Locale.getISOCountries();
        for (String countryCode : locales) {
            Locale obj = new Locale("", countryCode);
            String iso3 = obj.getISO3Country();
            String short_nm = obj.getCountry();
            String long_nm = obj.getDisplayCountry();

            if (!"".equals(iso3) && !"".equals(short_nm) && !"".equals(long_nm))

                tempCountrys.put(short_nm, long_nm);
        }

        return tempCountrys;
    }
}
