/*
 * Robolectric tests of the credit-package page and of purchase-signature checking. The page tests
 * launch MainActivity, add credits to the store its view model holds, and navigate to the packages
 * destination. They then drain the main looper so the billing client's asynchronous replies are
 * handled, and read the product adapter, the balance text, the latest toast and the stored
 * balance. The last test calls PurchaseVerifier directly with RSA keys made on the spot, so it
 * needs no activity.
 */
package com.cyvalio.virtualstaging.ui.page.inapp

import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.keystore.FakeAndroidKeyStore
import app.loaders.AppLoader
import billing.verification.PurchaseVerifier
import com.android.billingclient.api.Purchase
import com.cyvalio.playx.ui.inapp.simple.InAppProductAdapter
import com.cyvalio.virtualstaging.ui.MainActivity
import com.cyvalio.virtualstaging.R
import java.security.KeyPairGenerator
import java.security.Signature
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InAppBillingFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The app's own credits store. */
    private lateinit var credits: AppLoader

    @Before
    fun setUp() {
        // Registers the in-memory AndroidKeyStore provider before any activity starts; register()
        // adds nothing when one is already present, so calling it in every test adds it once.
        FakeAndroidKeyStore.register()
    }

    /** MainActivity with 5 more credits stored, then the credit packages destination, the billing stand-in answering. */
    private fun openPackages(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Taken from the view model so the test reads and changes the very store whose balance the
        // page shows.
        credits = activity.getViewModel().credits.store
        credits.add(5)
        activity.findNavController(R.id.nav_host_fragment_content_main).navigate(R.id.DesignPackagesFragment)
        settle()
        return activity
    }

    /**
     * Three rounds of idling the main looper, each advancing the clock 100 ms (300 ms in all), so
     * tasks posted or delayed by an earlier round also run.
     */
    private fun settle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    private val MainActivity.products get() = findViewById<RecyclerView>(R.id.products)

    @Test
    fun listsTheFourProductsAndTheStoredBalance() {
        val activity = openPackages()
        val adapter = activity.products.adapter as InAppProductAdapter
        assertEquals(
            listOf("design_render_1", "design_render_2", "design_render_3", "design_render_12"),
            (0 until adapter.itemCount).map { adapter.getItem(it).productId }
        )
        val titles = (0 until adapter.itemCount).map {
            // The !! needs every row bound; a position the RecyclerView has not laid out yields
            // null and the test fails here.
            activity.products.findViewHolderForAdapterPosition(it)!!.itemView
                .findViewById<TextView>(R.id.product_title).text.toString()
        }
        assertEquals(listOf("Design render 1", "Design render 2", "Design render 3", "Design render 12"), titles)
        val balance = activity.findViewById<TextView>(R.id.balance)
        assertEquals(View.VISIBLE, balance.visibility)
        // Compared with the formatted resource string rather than a literal, so it holds for
        // whatever balance the store reports after adding 5.
        assertEquals(context.getString(R.string.balance_credits, credits.getBalance()), balance.text.toString())
    }

    @Test
    fun tappingAProductIsCancelledUnpaid() {
        val activity = openPackages()
        val stored = credits.getBalance()
        // Position 3 is design_render_12, the last package listed.
        activity.products.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        settle()
        assertEquals(context.getString(R.string.user_cancelled_purchase), ShadowToast.getTextOfLatestToast())
        assertEquals(stored, credits.getBalance())
    }

    @Test
    fun aPurchaseWithABadSignatureAddsNothing() {
        openPackages()
        val stored = credits.getBalance()
        val json = """{"productId":"design_render_12","purchaseToken":"t1","purchaseState":0,"acknowledged":false}"""
        // 256 bytes, the length of a signature by a 2048-bit RSA key, filled with a counting
        // pattern rather than signed.
        val signature = Base64.encodeToString(ByteArray(256) { it.toByte() }, Base64.NO_WRAP)
        playbilling.BillingClient.deliverPurchases(listOf(Purchase(json, signature)))
        settle()
        // An unchanged balance shows the delivered purchase was rejected rather than credited.
        assertEquals(stored, credits.getBalance())
    }

    @Test
    fun verifierAcceptsOnlyTheKeysOwnSignatureOverTheUnchangedData() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        // keys.public.encoded is the X.509 SubjectPublicKeyInfo encoding, handed to verify as
        // Base64 without line breaks.
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        val data = """{"productId":"design_render_1","purchaseToken":"t2"}"""
        // Signs the bytes of data with SHA1withRSA, so the first verify call succeeds only when
        // PurchaseVerifier checks that algorithm over the same bytes.
        val signature = Signature.getInstance("SHA1withRSA").run {
            initSign(keys.private)
            update(data.toByteArray())
            Base64.encodeToString(sign(), Base64.NO_WRAP)
        }
        assertTrue(PurchaseVerifier.verify(publicKey, data, signature))
        assertFalse(PurchaseVerifier.verify(publicKey, data.replace("design_render_1", "design_render_12"), signature))
        // An empty signature must give false rather than an exception, which would fail the test.
        assertFalse(PurchaseVerifier.verify(publicKey, data, ""))
        val otherKey = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair().public
        assertFalse(PurchaseVerifier.verify(Base64.encodeToString(otherKey.encoded, Base64.NO_WRAP), data, signature))
    }
}
