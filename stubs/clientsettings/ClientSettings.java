// Stand-in for the Google Play Billing Library's internals that this app calls (not served by any
// registry here). It answers every purchase unpaid; see playbilling.BillingClient.
package clientsettings;

/** The library's client configuration; the stand-in client reads none of it. */
public final class ClientSettings {
    private final int flags;
    private final boolean enabled;

    public ClientSettings(int flags, boolean enabled) {
        this.flags = flags;
        this.enabled = enabled;
    }
}
