package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.virtualstaging.ui.view.FullScreenImageView;

public final class FullScreenImageBinding implements P0.a_2 {
  public final FrameLayout root;

  public final FullScreenImageView fullScreenImage;

  public final RecyclerView recyclerView;

  public FullScreenImageBinding(FrameLayout root,
      FullScreenImageView fullScreenImage, RecyclerView recyclerView) {
    this.root = root;
    this.fullScreenImage = fullScreenImage;
    this.recyclerView = recyclerView;
  }

  /**
   * Returns the frame layout given as root; the full-screen image and recycler view are reachable
   * only through their fields.
   */
  @Override
  public final View b() {
    return root;
  }
}
