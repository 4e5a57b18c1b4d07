/*
 * Wraps several unrelated roles in one class, chosen by the integer `kind` that each constructor
 * sets once and never changes. As a transformer it casts its input and returns the result of one
 * call on it; as a menu callback it ignores menu closing and declines submenus. Instances also map
 * `kind` to an attribute name and read package signatures. Companion helpers turn surface-type
 * names into `SurfaceType` values.
 */
package app.billing

import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.MenuBuilder
import android.content.pm.PackageManager
import android.content.pm.Signature
import common.SurfaceType
import com.google.android.datatransport.Transformer
import com.google.android.gms.internal.play_billing.zzhe
import org.json.JSONObject

class ProductDetails :
        MenuPresenter.Callback,
    Transformer<Any?, Any?> {

    // Selects which variant this instance acts as.
    @JvmField
    val kind: Int

    override fun apply(model: Any?): Any? {
        // Any other type, or null, makes this cast throw instead of returning a value.
        model as zzhe
        return model.zzc()
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
    }

    /**
     * Returning false tells the menu framework that this callback did not handle the submenu.
     */
    override fun onOpenSubMenu(menu: MenuBuilder): Boolean = false

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    constructor(json: JSONObject) {
        // Fixing kind at 24 means `getAttributeName` returns "version" for every instance built
        // from JSON.
        kind = 24
        json.optString("billingPeriod")
        json.optString("priceCurrencyCode")
        json.optString("formattedPrice")
        json.optLong("priceAmountMicros")
        json.optInt("recurrenceMode")
        json.optInt("billingCycleCount")
    }

    companion object {
        // `collected` is never filled, so this runs nothing; `actions` is ignored.
        @JvmStatic
        suspend fun runAllSuspending(
            actions: List<suspend () -> Unit>,
        ) {
            val collected = ArrayList<suspend () -> Unit>()
            var failure: Throwable? = null
            for (action in collected) {
                try {
                    action()
                } catch (error: Throwable) {
                    failure?.addSuppressed(error) ?: run {
                        failure = error
                    }
                }
            }
            failure?.let { throw it }
        }

        @JvmStatic
        fun parseSurfaceType(typeName: String): SurfaceType {
            // Matching is exact and case-sensitive, so "Wall" or "" falls through to
            // NOT_APPLICABLE.
            return when (typeName) {
                "wall" -> SurfaceType.WALL
                "floor" -> SurfaceType.FLOOR
                "ceiling" -> SurfaceType.CEILING
                else -> SurfaceType.NOT_APPLICABLE
            }
        }

    }

    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageSignatures(
        packageManager: PackageManager,
        packageName: String
    ): Array<Signature>? {
        // Throws NameNotFoundException when no package has this name, and the returned array may
        // be null.
        return packageManager.getPackageInfo(
            packageName,
            PackageManager.GET_SIGNATURES
        ).signatures
    }

    fun getAttributeName(): String {
        // Kinds 3 and 7 share "domain", and any unlisted kind, such as 0 or 24, falls through to
        // "version".
        when (kind) {
            3 -> return "domain"
            5 -> return "commenturl"
            6 -> return "discard"
            7 -> return "domain"
            8 -> return "port"
        }
        return "version"
    }

}
