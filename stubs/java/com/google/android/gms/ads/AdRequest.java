// Stand-in for Google Mobile Ads: an ad request, a plain value.
package com.google.android.gms.ads;

public class AdRequest {
}
