// Stand-in for the Google Play Billing Library's internals that this app calls (not served by any
// registry here). It answers every purchase unpaid; see playbilling.BillingClient.
package com.google.android.gms.internal.play_billing;

import java.nio.charset.StandardCharsets;

/** The library's log record message; its datatransport Transformer sends zzc(), the record's bytes. */
public final class zzhe {
    private final String record;

    public zzhe(String record) {
        this.record = record;
    }

    public byte[] zzc() {
        return record.getBytes(StandardCharsets.UTF_8);
    }
}
