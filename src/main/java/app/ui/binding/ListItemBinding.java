package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ListItemBinding implements androidx.viewbinding.ViewBinding {
  // Selects which of the layouts this binding was created for.
  public final int variant;

  public final View rootView;

  public final ImageView iconView;

  public final ImageView badgeView;

  public final TextView labelText;

  /**
   * Variant 0 accepts any view as root, and getRoot() returns it uncast.
   */
  public ListItemBinding(View rootView, ImageView iconView,
      ImageView badgeView, TextView labelText) {
    this.variant = 0;
    this.rootView = rootView;
    this.iconView = iconView;
    this.badgeView = badgeView;
    this.labelText = labelText;
  }

  @Override
  public final View getRoot() {
    // In variant 1 the cast always succeeds, because that constructor only accepts a
    // ConstraintLayout.
    switch (variant) {
      case 0:
        return rootView;
      default:
        return (ConstraintLayout) rootView;
    }
  }

  /**
   * labelText comes before badgeView here, the reverse of the other constructor's order.
   */
  public ListItemBinding(ConstraintLayout rootView, ImageView iconView,
      TextView labelText, ImageView badgeView) {
    this.variant = 1;
    this.rootView = rootView;
    this.iconView = iconView;
    this.labelText = labelText;
    this.badgeView = badgeView;
  }

  // Home: the header row of the project list (variant 1).

  /** The row's label. */
  public TextView getLabelView() {
    return labelText;
  }

  /** The chevron at the row's end. */
  public ImageView getProjectItemChevron() {
    return iconView;
  }

  // Gallery: the image card of a group's strip (variant 0).

  /** The image. */
  public ImageView getImageSource() {
    return iconView;
  }

  /** Shown until the image has loaded. */
  public ImageView getImagePlaceholder() {
    return badgeView;
  }

  /** The "n/N" counter. */
  public TextView getImageSourceCounter() {
    return labelText;
  }
}
