// Stand-in for the Google Play Billing Library's internals that this app calls (not served by any
// registry here). It answers every purchase unpaid; see playbilling.BillingClient.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

/** The library's logging helper. */
public final class zzb {
    private zzb() {
    }

    public static void zzk(String tag, String message) {
        Log.w(tag, message);
    }
}
