/*
 * Runs several unrelated jobs through one class, and the kind set by each constructor decides what
 * the five untyped fields hold and which methods apply. As a lazy ViewModel (kind 1), the value
 * getter builds the model and caches it; kinds 0 and 2 only format text in toString; kind 4
 * collects an HTTP method, headers and tags. Kind 3 drives in-app billing for
 * InAppBillingFragment: startConnection connects and asks the store for the details of the product
 * ids, launchPurchaseFlow opens a purchase, and onPurchasesUpdated checks each bought item's
 * signature before passing it on for acknowledgement. Most methods cast fields to the types their
 * kind stores, so calling one on another kind throws ClassCastException.
 */
package app.billing

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import billing.flow.AcknowledgeListener
import billing.flow.BillingCallback
import billing.flow.BillingTask
import billing.flow.PurchaseUpdateListener
import billing.model.InAppProductDisplayInfo
import billing.model.ProductState
import billing.verification.PurchaseVerifier
import clientsettings.ClientSettings
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ConnectionState
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzb
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.page.inapp.InAppBillingFragment
import okhttp3.RequestBody
import okhttp3.Headers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import messages.Toasts
import playbilling.BillingClient
import playbilling.BillingErrors
import com.android.billingclient.api.BillingResult
import playbilling.BillingResultConstants
import playbilling.BillingRunnable
import playbilling.PurchasesUpdatedListener
import com.cyvalio.playx.ui.inapp.simple.InAppProductAdapter
import purchaseparams.ConsumeParamsBuilder
import tasks.KindedRunnable
import androidx.lifecycle.viewmodel.CreationExtras
import java.util.Collections
import java.util.LinkedHashMap
import kotlin.reflect.KClass

class PurchaseProcessor : Lazy<ViewModel> {
    /**
     * Kind 0 keeps a provider authority, package, query and certificate lists, which only toString
     * reads; payload joins the first three with dashes.
     */
    constructor(
        providerAuthority: String,
        providerPackage: String,
        query: String?,
        certificates: List<*>,
    ) {
        this.kind = 0
        this.key = providerAuthority
        this.type = providerPackage
        this.entries = query
        this.holder = certificates
        // With a null query, the string "null" is embedded, e.g. "g-s-null".
        this.payload = "$providerAuthority-$providerPackage-$query"
    }

    /**
     * Kind 3: holder is the fragment, key is the string handed to PurchaseVerifier.verify, type is
     * the product type "inapp", entries maps each product id to its details (null until the store
     * answers) and payload is the billing client.
     */
    constructor(fragment: InAppBillingFragment, context: Context?, productIds: ArrayList<String>) {
        this.kind = 3
        this.holder = fragment
        // A null context throws NullPointerException here, before any client is made.
        context!!
        this.key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjDCXsD4xiFCicca9MSgKRYcZCuQPvYvnSgHr8qNt8YzQmWio0B8zvjXBah4S+T8/353DEdzByMWpWSZ14Yh9G7GKlJwoCO8/v8RVdGGKyr5+sRM2KKO6ti4QmEdyx3IYOMvCJOw86UK5hwj1/ej1M+ykZhLsH2XeMzigUW5Abd949PkDCS3WvVAAuRiTt9ryWnWMxKIS4sSmjwf6cCi/tP5QfOjk8Pr3PfIfqnEExpbW3LSLVDWtHB0e2OgVz7Ux0qapWiRmLG40Z2xdmepE/I5mkXXAyfOgWqcZfHDeBrHu9FirUoty2/Cvr7aH34UGu54KCtIMpJld7vslVeOUvQIDAQAB"
        this.type = "inapp"
        // Duplicate ids collapse into one entry, and the LinkedHashMap keeps first-seen order,
        // which startConnection follows when it lists products.
        this.entries =
            LinkedHashMap(productIds.associateWith<String, Any?> { null })
        val applicationContext = context.applicationContext
        val settings = ClientSettings(23, false)
        val listener = PurchaseUpdateListener(this)
        // The settings and listener are built before this check, but no client is made for a null
        // application context.
        if (applicationContext == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        this.payload = BillingClient(settings, applicationContext, listener)
    }

    /**
     * Kind 2 keeps version parts for toString; key is the fixed name that starts the text.
     */
    constructor(version: String?, release: String?, build: String?, revision: String?) {
        this.kind = 2
        this.key = "org.apache.http.client"
        // Null parts become "UNAVAILABLE", which toString omits. For example, version="1.0", revision="r1",
        // and null release and build give "VersionInfo(org.apache.http.client:1.0)@r1".
        this.type = version ?: "UNAVAILABLE"
        this.entries = release ?: "UNAVAILABLE"
        this.payload = build ?: "UNAVAILABLE"
        this.holder = revision ?: "UNAVAILABLE"
    }

    /**
     * Works only with the kind 1 layout: entries, type and payload must be the producers and key
     * the class. On the first read the three producers run, ViewModelProvider.get returns the
     * model from the store (making it with the factory if the store lacks one), and holder caches
     * it so later reads skip the producers.
     */
    override val value: ViewModel
        get() {
            var cached = holder as ViewModel?
            if (cached == null) {
                val factory = (entries as () -> ViewModelProvider.Factory).invoke()
                val store = (type as () -> ViewModelStore).invoke()
                val extras = (payload as () -> CreationExtras).invoke()
                val provider = ViewModelProvider(store, factory, extras)
                val viewModelClass = key as KClass<ViewModel>
                cached = provider.get(viewModelClass.java)
                holder = cached
            }
            return cached
        }

    /**
     * True once holder is non-null; for kind 1 that means value has been read at least once.
     */
    override fun isInitialized(): Boolean = holder != null

    /**
     * Fixed by the constructor; toString switches on it, and the other members each assume the
     * field layout of one kind.
     */
    @JvmField
    val kind: Int
    @JvmField
    var holder: Any? = null
    @JvmField
    var key: Any? = null
    @JvmField
    var entries: Any? = null
    @JvmField
    var type: Any? = null
    @JvmField
    var payload: Any? = null

    /**
     * Kind 4 starts as a GET with an empty header builder and an immutable empty tag map, which
     * putTag swaps for a mutable one.
     */
    constructor() {
        this.kind = 4
        this.holder = Collections.emptyMap<Any, Any>()
        this.key = "GET"
        this.entries = Headers.Builder()
    }

    /**
     * Sets only kind 4 and leaves every other field null.
     */
    constructor(flag: Boolean) {
        this.kind = 4
    }

    /**
     * Kind 1: the producers stay uncalled until value is first read.
     */
    constructor(
        viewModelClass: KClass<*>,
        storeProducer: () -> ViewModelStore,
        factoryProducer: () -> ViewModelProvider.Factory,
        extrasProducer: () -> CreationExtras,
    ) {
        this.kind = 1
        this.key = viewModelClass
        this.type = storeProducer
        this.entries = factoryProducer
        this.payload = extrasProducer
    }

    /**
     * Removes every header with this name from the kind 4 header builder.
     */
    fun removeKey(name: String) {
        (entries as Headers.Builder).removeAll(name)
    }

    /**
     * A null value removes the class's tag. A non-null value goes through type.cast, so a value
     * not of that class throws ClassCastException. Whenever the map is empty it is first replaced
     * by a new LinkedHashMap, which also swaps out the immutable map from the no-argument
     * constructor.
     */
    fun putTag(type: Class<*>?, value: Any?) {
        if (type == null) throw NullPointerException("type == null")
        if (value == null) {
            (holder as MutableMap<*, *>).remove(type)
        } else {
            if ((holder as MutableMap<*, *>).isEmpty()) {
                holder = LinkedHashMap<Class<*>, Any?>()
            }
            (holder as MutableMap<Class<*>, Any?>).put(type, type.cast(value))
        }
    }

    /**
     * Checks run in order, so a null or empty name is rejected before the body rules. For example,
     * GET with a body fails the permitsRequestBody check, and POST with a null body fails the next
     * one. Only when every check passes are key and payload replaced.
     */
    fun setMethod(method: String?, body: RequestBody?) {
        if (method == null) {
            throw NullPointerException("method == null")
        }
        if (method.length == 0) {
            throw IllegalArgumentException("method.length() == 0")
        }
        // A body is only allowed when HttpMethod.permitsRequestBody(method) is true. The methods
        // listed below are the ones that require a body.
        if (body != null && !okhttp3.internal.http.HttpMethod.permitsRequestBody(method)) {
            throw IllegalArgumentException("method $method must not have a request body.")
        }
        if (body == null && (method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" || method == "REPORT")) {
            throw IllegalArgumentException("method $method must have a request body.")
        }
        key = method
        payload = body
    }

    fun handleProducts(
        details: List<ProductDetails?>?,
        show: Boolean,
    ) {
        // When the fragment has no view there is nothing to show the products in, so the result is
        // dropped.
        val fragment = holder as InAppBillingFragment
        if (fragment.view == null) {
            return
        }
        // showProducts runs on the main thread inside the fragment's lifecycle scope, which
        // cancels it if the fragment is destroyed first.
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            fragment.showProducts(details, show)
        }
    }

    /* Handle purchase updated */
    fun onPurchasesUpdated(
        result: BillingResult,
        purchases: List<Purchase>?,
    ) {
        // Only 0 and 1 are handled; every other code is ignored with no message.
        val responseCode = result.responseCode
        val fragment = holder as InAppBillingFragment
        when (responseCode) {
            // OK
            0 -> {
                // An OK result with no list has nothing to act on.
                if (purchases == null) {
                    return
                }
                // Each purchase is handled alone; states other than PENDING and PURCHASED are
                // skipped.
                for (purchase in purchases) {
                    when (purchase.purchaseState) {
                        Purchase.PurchaseState.PENDING -> {
                            // mark the item as pending in the list
                            fragment.lifecycleScope.launch(Dispatchers.Main) {
                                markPurchasedItems(this@PurchaseProcessor, purchase)
                            }
                        }

                        Purchase.PurchaseState.PURCHASED -> {
                            val data = purchase.originalJson
                            val signature = purchase.signature
                            // runCatching wraps only the check, so a false verification, or any
                            // exception from verify, lands in onFailure and the purchase is left
                            // as it is.
                            val isValidPurchase: kotlin.Result<Unit> = kotlin.runCatching {
                                if (!PurchaseVerifier.verify(key as String, data, signature)) {
                                    throw IllegalStateException()
                                }
                            }
                            isValidPurchase.onSuccess {
                                // Both branches end in this listener: an already acknowledged
                                // purchase gets a built OK result at once instead of a store call.
                                val listener = AcknowledgeListener(this, purchase, 0)
                                if (purchase.isAcknowledged) {
                                    val builder = BillingResult.newBuilder()
                                    builder.setResponseCode(0)
                                    listener.onAcknowledged(builder.build())
                                } else {
                                    // This throw is outside runCatching, so it leaves
                                    // onPurchasesUpdated and the remaining purchases in the loop
                                    // are not handled.
                                    val token = purchase.purchaseToken
                                        ?: throw IllegalArgumentException("Purchase token must be set")
                                    val params = ConsumeParamsBuilder(2)
                                    params.purchaseToken = token
                                    val callback = BillingCallback(listener)
                                    val client = payload as BillingClient
                                    // Each failure branch logs an event with its own code (2, 26,
                                    // 25 or 27) and then gives its result to the callback, so the
                                    // listener also hears about every outcome that is never
                                    // scheduled.
                                    if (!client.isReady) {
                                        val result = BillingResultConstants.DISCONNECTED
                                        client.logEvent(BillingErrors.newEvent(2, 3, result))
                                        callback.onResult(result)
                                    } else if (TextUtils.isEmpty(params.purchaseToken)) {
                                        zzb.zzk("BillingClient", "Please provide a valid purchase token.")
                                        val result = BillingResultConstants.INVALID_PURCHASE_TOKEN
                                        client.logEvent(BillingErrors.newEvent(26, 3, result))
                                        callback.onResult(result)
                                    } else if (client.acknowledgeSupported) {
                                        // A null return from executeAsync counts as not scheduled;
                                        // otherwise the callback is left to the runnables passed
                                        // in.
                                        if (client.executeAsync(
                                                BillingRunnable(
                                                    client,
                                                    params,
                                                    callback,
                                                    4,
                                                ), 30000L, KindedRunnable(
                                                    21,
                                                    client,
                                                    callback,
                                                ), client.handler
                                            ) == null
                                        ) {
                                            val result = client.notReadyResult()
                                            client.logEvent(BillingErrors.newEvent(25, 3, result))
                                            callback.onResult(result)
                                        }
                                    } else {
                                        val result = BillingResultConstants.FEATURE_NOT_SUPPORTED
                                        client.logEvent(BillingErrors.newEvent(27, 3, result))
                                        callback.onResult(result)
                                    }
                                }
                            }.onFailure {
                                // an invalid signature leaves the purchase unacknowledged
                            }
                        }

                        else -> {}
                    }
                }
            }

            // USER_CANCELED
            1 -> {
                // A cancel only shows a toast, and the items keep their state.
                Toasts.toast(fragment, R.string.user_cancelled_purchase)
            }

            else -> {}
        }
    }

    /**
     * Uses the same check order as the acknowledgement path: readiness, then a non-empty type,
     * then scheduling. The method returns without calling the listener only when executeAsync
     * returns non-null. Each failure logs its code with 9 and calls listener.onResult with the
     * result and zzai.zzk().
     */
    fun queryProductDetails(listener: PurchasesUpdatedListener) {
        // A null type throws at once, before readiness is checked.
        val productType = type as String? ?: throw IllegalArgumentException("Product type must be set")
        val result : BillingResult
        val code: Int
        val client = payload as BillingClient
        if (!client.isReady) {
            result = BillingResultConstants.DISCONNECTED
            code = 2
        } else if (TextUtils.isEmpty(productType)) {
            zzb.zzk("BillingClient", "Please provide a valid product type.")
            result = BillingResultConstants.INVALID_PRODUCT_TYPE
            code = 50
        } else if (client.executeAsync(
                BillingRunnable(
                    client,
                    productType,
                    listener,
                    2,
                ), 30000L, KindedRunnable(
                    18,
                    client,
                    listener,
                ), client.handler
            ) != null
        ) {
            return
        } else {
            result = client.notReadyResult()
            code = 25
        }
        client.logEvent(
            BillingErrors.newEvent(
                code,
                9,
                result,
            )
        )
        listener.onResult(result, zzai.zzk())
    }

    /**
     * Kinds 0 and 2 build text; every other kind falls back to the default Any.toString.
     */
    override fun toString(): String {
        when (kind) {
            0 -> {
                val builder = StringBuilder()
                builder.append(
                    "FontRequest {mProviderAuthority: " + (key as String?) + ", mProviderPackage: " +
                        (type as String?) + ", mQuery: " + (entries as String?) + ", mCertificates:"
                )
                // Each certificate list becomes " [" plus one quoted Base64 entry per byte array
                // plus " ]". For two lists holding one array and none, the text ends ' [ "…" ] [
                // ]}mCertificatesArray: 0'. An empty outer list gives
                // "mCertificates:}mCertificatesArray: 0".
                var i = 0
                while (true) {
                    val certificates = holder as List<*>
                    if (i >= certificates.size) {
                        return builder.append("}mCertificatesArray: 0").toString()
                    }
                    builder.append(" [")
                    val list = certificates[i] as List<*>
                    for (j in 0 until list.size) {
                        builder.append(" \"")
                        // Flag 0 is Base64.DEFAULT, which breaks long output into lines and ends
                        // it with a newline, so the text can span several lines.
                        builder.append(Base64.encodeToString(list[j] as ByteArray, 0))
                        builder.append("\"")
                    }
                    builder.append(" ]")
                    i++
                }
            }

            2 -> {
                val name = key as String
                val version = type as String
                val release = entries as String
                val build = payload as String
                val revision = holder as String
                // The capacity is the sum of the parts' lengths plus 20 for the fixed characters.
                val builder = StringBuilder(
                    name.length + 20 + version.length + release.length + build.length + revision.length
                )
                builder.append("VersionInfo(")
                builder.append(name)
                builder.append(':')
                builder.append(version)
                // A part equal to "UNAVAILABLE" is skipped along with its separator, whether it
                // came from a null or was passed in as that text. For example, version "1",
                // release "2", build "3" and revision "4" give
                // "VersionInfo(org.apache.http.client:1:2:3)@4".
                if ("UNAVAILABLE" != release) {
                    builder.append(':')
                    builder.append(release)
                }
                if ("UNAVAILABLE" != build) {
                    builder.append(':')
                    builder.append(build)
                }
                builder.append(')')
                if ("UNAVAILABLE" != revision) {
                    builder.append('@')
                    builder.append(revision)
                }
                return builder.toString()
            }

            else -> return super.toString()
        }
    }

    /** The store's details of each of the app's product ids, filled as the store answers. */
    @Suppress("UNCHECKED_CAST")
    val productDetails: LinkedHashMap<String, ProductDetails?>
        get() = entries as LinkedHashMap<String, ProductDetails?>

    /**
     * startConnection may replace payload, and this getter always returns the current client.
     */
    val billingClient: com.android.billingclient.api.BillingClient
        get() = payload as BillingClient

    /**
     * Connects to billing, then asks for the details of the app's products. A client that
     * stopConnection closed can't be reused, so a new one is made for it first.
     */
    fun startConnection() {
        // requireContext, which throws if the fragment is not attached, is only called when a new
        // client has to be built.
        val fragment = holder as InAppBillingFragment
        if (billingClient.connectionState == ConnectionState.CLOSED) {
            payload = BillingClient(
                ClientSettings(23, false),
                fragment.requireContext().applicationContext,
                PurchaseUpdateListener(this)
            )
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                val listener = PurchaseUpdateListener(this@PurchaseProcessor)
                // Without a connection there are no products: the page shows its error panel.
                if (result.responseCode != BillingResponseCode.OK) {
                    listener.onResult(result)
                    return
                }
                // Products are listed in the map's insertion order, each with this processor's
                // product type.
                val products = productDetails.keys.map { productId ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(type as String)
                        .build()
                }
                val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
                // The answer goes to BillingTask together with a copy of the details list.
                billingClient.queryProductDetailsAsync(params) { detailsResult, details ->
                    BillingTask(0, this@PurchaseProcessor, listener)
                        .storeProducts(detailsResult, ArrayList(details))
                }
            }

            // The next onStart connects again.
            override fun onBillingServiceDisconnected() {}
        })
    }

    fun stopConnection() {
        billingClient.endConnection()
    }

    /**
     * Opens the store's purchase flow for the product; its outcome comes to onPurchasesUpdated.
     */
    fun launchPurchaseFlow(product: InAppProductDisplayInfo) {
        val fragment = holder as InAppBillingFragment
        // Does nothing until the store has returned details for this id, and also for ids not in
        // the map.
        val details = productDetails[product.productId] ?: return
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())
            )
            .build()
        // The BillingResult returned here is ignored.
        billingClient.launchBillingFlow(fragment.requireActivity(), params)
    }

    companion object {
        @JvmStatic
        fun markPurchasedItems(processor: PurchaseProcessor, purchase: Purchase) {
            val fragment = processor.holder as InAppBillingFragment

            val adapter = fragment.binding.products.adapter as InAppProductAdapter

            for (productId in purchase.products) {
                val purchaseTime = purchase.purchaseTime
                val itemCount = adapter.itemCount
                if (itemCount < 0) continue

                for (i in 0 until itemCount) {
                    val item = adapter.getItem(i)
                    if (item.productId == productId) {
                        item.state = ProductState.PENDING
                        item.purchaseTime = purchaseTime
                        adapter.notifyItemChanged(i)
                        break
                    }
                }
            }
        }
    }
}
