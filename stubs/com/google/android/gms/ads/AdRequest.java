// Stand-in for the ad service (not rebuilt here): it never delivers an ad.
package com.google.android.gms.ads;

public class AdRequest {
}
