/*
 * Runs one of four jobs, chosen by kind, on whatever thread calls run, and reads its inputs from
 * three untyped fields. Kind 0 calls a Callable and passes the result to a Consumer through a
 * Handler. Kind 1 logs the constraint proxy flags of a broadcast and finishes it, kind 2 starts
 * work on a WorkManager Processor, and any other kind reports a timed-out consume to a
 * BillingCallback. The four-value constructor fills the fields in whatever layout its kind
 * expects.
 */
package app.billing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import androidx.work.Logger
import billing.flow.BillingCallback
import androidx.work.WorkerParameters
import playbilling.BillingClient
import playbilling.BillingErrors
import playbilling.BillingResultConstants
import purchaseparams.ConsumeParamsBuilder
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import java.util.concurrent.Callable
import androidx.core.util.Consumer

class WorkerTask : Runnable {
    /**
     * Kind 0: the Callable; kind 1: the Intent; kind 2: the Processor; other kinds: the billing
     * client.
     */
    @JvmField
    var input: Any? = null
    /**
     * Kind 0: the Consumer; kind 1: the Context; kind 2: the start token; other kinds: the
     * BillingCallback.
     */
    @JvmField
    var context: Any? = null
    /**
     * Kind 0: the Handler; kind 1: the PendingResult; kind 2: the runtime extras; other kinds: the
     * ConsumeParamsBuilder.
     */
    @JvmField
    var handler: Any? = null
    @JvmField
    val kind: Int

    override fun run() {
        when (kind) {
            0 -> {
                val callable = input as Callable<*>

                var result: Any? = null
                // Any Exception from call is dropped, so the Consumer gets null both for a null
                // result and for a failure; it runs on the Handler's thread, not the caller's.
                try {
                    result = callable.call()
                } catch (ignored: Exception) {
                }

                // Deliver the result through the handler
                val callback = Runnable { (this.context as Consumer<Any?>).accept(result) }
                (this.handler as Handler).post(callback)
            }

            1 -> {
                // Handle BroadcastReceiver proxy management
                val pendingResult = this.handler as BroadcastReceiver.PendingResult
                val context = this.context as Context
                val intent = this.input as Intent

                // Each missing extra reads as false; the states are only logged.
                try {
                    val isBatteryNotLowProxyEnabled = intent.getBooleanExtra(
                        "KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false
                    )
                    val isBatteryChargingProxyEnabled = intent.getBooleanExtra(
                        "KEY_BATTERY_CHARGING_PROXY_ENABLED", false
                    )
                    val isStorageNotLowProxyEnabled = intent.getBooleanExtra(
                        "KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false
                    )
                    val isNetworkStateProxyEnabled = intent.getBooleanExtra(
                        "KEY_NETWORK_STATE_PROXY_ENABLED", false
                    )

                    // Log the proxy states
                    val logMessage =
                        "Updating proxies: (BatteryNotLowProxy (" + isBatteryNotLowProxyEnabled + "), BatteryChargingProxy (" + isBatteryChargingProxyEnabled + "), StorageNotLowProxy (" + isStorageNotLowProxyEnabled + "), NetworkStateProxy (" + isNetworkStateProxyEnabled + "), "
                    Logger.get().debug(Logger.tagWithPrefix("ConstrntProxyUpdtRecvr"), logMessage)
                } finally {
                    // The pending broadcast is always finished, even when logging throws, so the
                    // receiver never stays pending.
                    pendingResult.finish()
                }
            }

            // Passes the stored start token and runtime extras straight to the processor. runtimeExtras
            // may be null; a null token throws NullPointerException.
            2 -> {
                val token = this.context as StartStopToken?
                val runtimeExtras = this.handler as WorkerParameters.RuntimeExtras?
                (this.input as Processor).startWork(token!!, runtimeExtras)
            }

            else -> {
                // Handle ConsumeParams
                val client = this.input as BillingClient
                // The outcome is always TIMEOUT: an event with 24 and 4 is logged, then onConsumed
                // gets TIMEOUT and the token taken from the params.
                val responseCode = BillingResultConstants.TIMEOUT
                client.logEvent(
                    BillingErrors.newEvent(
                        24,
                        4,
                        responseCode,
                    )
                )
                val purchaseToken = (this.handler as ConsumeParamsBuilder).purchaseToken
                (this.context as BillingCallback).onConsumed(responseCode, purchaseToken)
            }
        }
    }

    /**
     * Sets only kind 0; the fields stay null until they are assigned.
     */
    constructor() {
        this.kind = 0
    }

    constructor(processor: Processor, token: StartStopToken?, runtimeExtras: WorkerParameters.RuntimeExtras?) {
        this.kind = 2
        this.input = processor
        this.context = token
        this.handler = runtimeExtras
    }

    /**
     * Nothing ties kind to the fields, so the caller must pass them in the layout given on the
     * fields for that kind.
     */
    constructor(input: Any?, kind: Int, context: Any?, handler: Any?) {
        this.kind = kind
        this.input = input
        this.context = context
        this.handler = handler
    }
}
