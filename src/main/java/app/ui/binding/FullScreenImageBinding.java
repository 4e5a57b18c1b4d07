/*
 * View binding that pairs a frame layout root with a full-screen image view and a recycler view,
 * and hands back the frame layout from getRoot.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.virtualstaging.ui.view.FullScreenImageView;

public final class FullScreenImageBinding implements androidx.viewbinding.ViewBinding {
  public final FrameLayout root;

  public final FullScreenImageView fullScreenImage;

  public final RecyclerView recyclerView;

  public FullScreenImageBinding(FrameLayout root,
      FullScreenImageView fullScreenImage, RecyclerView recyclerView) {
    this.root = root;
    this.fullScreenImage = fullScreenImage;
    this.recyclerView = recyclerView;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  /** Inflates the design gallery's layout (app.gallery's inflate). */
  public static FullScreenImageBinding inflate(android.view.LayoutInflater inflater,
      android.view.ViewGroup parent, boolean attachToParent) {
    // No views are created here; all three arguments, attachToParent included, go unchanged to the
    // gallery package's inflate, and its binding is returned.
    return app.gallery.GalleryBindingInflaterKt.inflate(inflater, parent, attachToParent);
  }
}
