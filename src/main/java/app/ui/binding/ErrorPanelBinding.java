package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.playx.ui.view.ErrorPanelView;

public final class ErrorPanelBinding implements androidx.viewbinding.ViewBinding {
  public final FrameLayout root;

  public final ErrorPanelView errorPanel;

  public final ImageView imageView;

  public final RecyclerView recyclerView;

  public ErrorPanelBinding(FrameLayout root, ErrorPanelView errorPanel,
      ImageView imageView, RecyclerView recyclerView) {
    this.root = root;
    this.errorPanel = errorPanel;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
  }

  /**
   * Returns the frame layout passed as root; the error panel, image view and recycler view are
   * exposed only as fields.
   */
  @Override
  public final View getRoot() {
    return root;
  }

  // Home: the names HomeFragment reads.

  /** The project list. */
  public RecyclerView getProjects() {
    return recyclerView;
  }

  /** The loading indicator. */
  public ImageView getLoadingIndicator() {
    return imageView;
  }
}
