// Stand-in for the Google Play Billing Library's internals that this app calls (not served by any
// registry here). It answers every purchase unpaid; see playbilling.BillingClient.
package com.google.android.gms.internal.play_billing;

import java.util.Collections;
import java.util.List;

/** The library's immutable list. */
public final class zzai {
    private zzai() {
    }

    public static <E> List<E> zzk() {
        return Collections.emptyList();
    }
}
