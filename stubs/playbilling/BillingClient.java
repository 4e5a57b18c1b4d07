// Stand-in for the Google Play Billing Library's client (BillingClientImpl; not served by any
// registry here): only the members this app calls. It connects at once, lists product details for
// the in-app ids asked, reports no purchases, and answers every purchase flow unpaid: the flow
// ends as cancelled by the user and no purchase is delivered. Only a test's own call
// (deliverPurchases) can make it report a purchase; only such a purchase can then be acknowledged
// and consumed. Every answer comes on the main thread.
package playbilling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import clientsettings.ClientSettings;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingClient extends com.android.billingclient.api.BillingClient {
    private static final String TAG = "BillingClient";
    /** The stand-in store's price of one unit; a product id ending in a number n costs n units. */
    private static final int UNIT_PRICE_CENTS = 99;
    private static final Pattern QUANTITY = Pattern.compile("(\\d+)$");

    private static BillingClient latest;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int connectionState = ConnectionState.DISCONNECTED;
    /** Tokens of the purchases delivered by deliverPurchases and not consumed yet. */
    private final Set<String> ownedTokens = new HashSet<>();

    public BillingClient(ClientSettings settings, Context context, PurchasesUpdatedListener listener) {
        // The settings and context are not used here, unlike the real client, which uses the
        // context to bind to the Play Store's billing service and only then reports the
        // connection.
        this.purchasesUpdatedListener = listener;
        latest = this;
    }

    /**
     * For tests only: the newest client reports these purchases to its PurchasesUpdatedListener, as
     * the store would after a purchase flow. Nothing in the app calls this.
     */
    public static void deliverPurchases(List<Purchase> purchases) {
        BillingClient client = latest;
        if (client != null && client.isReady()) {
            for (Purchase purchase : purchases) {
                client.ownedTokens.add(purchase.getPurchaseToken());
            }
            client.handler.post(() -> client.purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.OK, ""), purchases));
        }
    }

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    @Override
    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    @Override
    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        if (connectionState == ConnectionState.CLOSED) {
            handler.post(() -> listener.onBillingSetupFinished(BillingResultConstants.DISCONNECTED));
            return;
        }
        connectionState = ConnectionState.CONNECTED;
        handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    @Override
    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
            ProductDetailsResponseListener listener) {
        if (!isReady()) {
            handler.post(() -> listener.onProductDetailsResponse(notReadyResult(), new ArrayList<>()));
            return;
        }
        // Every in-app id asked for gets details, with a name and price made up from the id, and
        // subscription ids get none; the real client returns only products set up for the app in
        // the Play Console, with the names and prices given there.
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            if (ProductType.INAPP.equals(product.getProductType())) {
                details.add(new ProductDetails(product.getProductId(), product.getProductType(),
                        nameOf(product.getProductId()), priceOf(product.getProductId())));
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    /** "design_render_12" is named "Design render 12". */
    private static String nameOf(String productId) {
        String words = productId.replace('_', ' ').trim();
        return words.isEmpty() ? productId : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    private static String priceOf(String productId) {
        Matcher matcher = QUANTITY.matcher(productId);
        int units = matcher.find() ? Integer.parseInt(matcher.group(1)) : 1;
        long cents = (long) units * UNIT_PRICE_CENTS;
        return String.format(Locale.US, "%d.%02d USD", cents / 100, cents % 100);
    }

    /** The stand-in has no payment: every flow ends as cancelled, and no purchase is made. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = isReady()
                ? result(BillingResponseCode.USER_CANCELED, "No payment in the billing stand-in.")
                : notReadyResult();
        handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
    }

    /** Only a purchase that a test delivered is owned, and it can be consumed once. */
    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = !isReady() ? notReadyResult() : ownedResult(params.getPurchaseToken());
        ownedTokens.remove(params.getPurchaseToken());
        handler.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    BillingResult ownedResult(String purchaseToken) {
        return ownedTokens.contains(purchaseToken)
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
    }

    public void logEvent(Object event) {
        Log.d(TAG, String.valueOf(event));
    }

    public boolean getAcknowledgeSupported() {
        return true;
    }

    /** Runs op on the main thread; onTimeout runs instead if op is not done after timeoutMs. */
    public Future<?> executeAsync(Callable<?> op, long timeoutMs, Runnable onTimeout, Handler h) {
        // The real client runs op on its own background thread pool, not on the main thread.
        FutureTask<?> task = new FutureTask<>(op);
        if (!handler.post(task)) {
            return null;
        }
        h.postDelayed(() -> {
            if (!task.isDone()) {
                task.cancel(true);
                onTimeout.run();
            }
        }, timeoutMs);
        return task;
    }

    public Handler getHandler() {
        return handler;
    }

    /** The stand-in connects at once, so a client that is not ready is disconnected or closed. */
    public BillingResult notReadyResult() {
        return BillingResultConstants.DISCONNECTED;
    }
}
