package ui.viewer

import android.graphics.drawable.Drawable
import com.cyvalio.virtualstaging.ui.view.FullScreenImageView
import request.ImageLoadCallback
import target.ImageTarget
import views.hide

class ImageLoadListener(
    private val view: FullScreenImageView,
) : ImageLoadCallback<Drawable> {
    override fun onFailed(target: ImageTarget<Drawable>): Boolean {
        view.binding.loadingIndicator.hide()
        return false
    }

    /**
     * Both outcomes hide the loading indicator; the dataSource and model arguments are unused.
     */
    override fun onLoaded(dataSource: Int, resource: Drawable, model: Any) {
            view.binding.loadingIndicator.hide()
    }
}
