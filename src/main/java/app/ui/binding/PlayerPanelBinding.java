package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.cyvalio.playx.ui.view.ErrorPanelView;

public final class PlayerPanelBinding implements P0.a_2 {
  public final ConstraintLayout root;

  public final MaterialButton actionButton;

  public final ErrorPanelView errorPanel;

  public final ImageView imageView;

  public final RecyclerView recyclerView;

  public final View divider;

  public final MaterialTextView titleText;

  /**
   * Parameter order differs from field order. The divider is typed as a plain View, so any view
   * fits there and a misplaced argument may still compile.
   */
  public PlayerPanelBinding(ConstraintLayout root, MaterialTextView titleText,
      View divider, MaterialButton actionButton,
      ErrorPanelView errorPanel, ImageView imageView,
      RecyclerView recyclerView) {
    this.root = root;
    this.titleText = titleText;
    this.divider = divider;
    this.actionButton = actionButton;
    this.errorPanel = errorPanel;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
  }

  /**
   * The constraint layout root is the top view.
   */
  @Override
  public final View b() {
    return root;
  }
}
