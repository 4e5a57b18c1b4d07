// Stand-in for the Google Play Billing Library's internals that this app calls (not served by any
// registry here). It answers every purchase unpaid; see playbilling.BillingClient.
package playbilling;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

public final class BillingResultConstants {
    public static final BillingResult DISCONNECTED =
            BillingClient.result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    public static final BillingResult INVALID_PURCHASE_TOKEN =
            BillingClient.result(BillingResponseCode.DEVELOPER_ERROR, "Invalid purchase token.");
    public static final BillingResult FEATURE_NOT_SUPPORTED =
            BillingClient.result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Client does not support the feature.");
    public static final BillingResult INVALID_PRODUCT_TYPE =
            BillingClient.result(BillingResponseCode.DEVELOPER_ERROR, "Invalid product type.");
    public static final BillingResult TIMEOUT =
            BillingClient.result(BillingResponseCode.SERVICE_TIMEOUT, "Timeout communicating with service.");

    private BillingResultConstants() {
    }
}
