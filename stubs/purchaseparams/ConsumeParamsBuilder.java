// Stand-in for the Google Play Billing Library's internals that this app calls (not served by any
// registry here). It answers every purchase unpaid; see playbilling.BillingClient.
package purchaseparams;

/** The library's acknowledge parameters (kind 2). */
public final class ConsumeParamsBuilder {
    private final int kind;
    private String purchaseToken;

    public ConsumeParamsBuilder(int kind) {
        this.kind = kind;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
