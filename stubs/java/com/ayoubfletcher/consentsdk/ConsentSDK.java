// Stand-in for ConsentSDK: asks for ad consent in a plain dialog; the EEA check reads the device's
// locale country instead of a location lookup.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.List;

public class ConsentSDK {
    // EU 27 plus Iceland, Liechtenstein and Norway.
    private static final List<String> EEA = Arrays.asList(("AT BE BG HR CY CZ DK EE FI FR DE GR IE IT LV"
            + " LT LU MT NL PL PT RO SK SI ES SE IS LI NO").split(" "));

    private final Context context;
    private final String privacyPolicy;

    private ConsentSDK(Context context, String privacyPolicy) {
        this.context = context;
        this.privacyPolicy = privacyPolicy;
    }

    public static abstract class ConsentCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        public static Dialog dialog;
        private final Context context;
        private String privacyPolicy;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            privacyPolicy = url;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context, privacyPolicy);
        }
    }

    // Either answer reports that the request is in the EEA; the dialog is left for the caller to dismiss.
    public void checkConsent(final ConsentCallback callback) {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                callback.onResult(true);
            }
        };
        Builder.dialog = new AlertDialog.Builder(context)
                .setTitle("Personalised ads?")
                .setMessage("Privacy policy: " + privacyPolicy)
                .setPositiveButton("Yes", answer)
                .setNegativeButton("No", answer)
                .setCancelable(false)
                .show();
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return EEA.contains(context.getResources().getConfiguration().locale.getCountry());
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
