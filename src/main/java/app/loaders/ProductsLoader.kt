package app.loaders

import android.content.Context

/**
 * Built by InAppProvider for the purchase page; it holds the application context.
 */
class ProductsLoader(val context: Context)
