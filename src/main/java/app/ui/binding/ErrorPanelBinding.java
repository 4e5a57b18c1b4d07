package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvalio.playx.ui.view.ErrorPanelView;

public final class ErrorPanelBinding implements androidx.viewbinding.ViewBinding {
  public final FrameLayout root;

  public final ErrorPanelView errorPanel;

  public final ImageView loadingIndicator;

  public final RecyclerView projects;

  public ErrorPanelBinding(FrameLayout root, ErrorPanelView errorPanel,
      ImageView loadingIndicator, RecyclerView projects) {
    this.root = root;
    this.errorPanel = errorPanel;
    this.loadingIndicator = loadingIndicator;
    this.projects = projects;
  }

  /**
   * Returns the frame layout passed as root; the error panel, loading indicator and project list are
   * exposed only as fields.
   */
  @Override
  public final View getRoot() {
    return root;
  }
}
