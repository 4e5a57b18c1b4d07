package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.cyvalio.virtualstaging.ui.view.CheckableConstraintLayout;

public final class CheckableItemBinding implements androidx.viewbinding.ViewBinding {
  // Selects which of the layouts this binding was created for.
  public final int variant;

  public final View rootView;

  public final View actionView;

  public final View leftView;

  public final View badgeView;

  public final View labelView;

  /**
   * With this constructor the caller picks the variant. For 0 or 1, leftView must be a
   * CheckableConstraintLayout or a ConstraintLayout respectively, or getRoot() throws
   * ClassCastException.
   */
  public CheckableItemBinding(View rootView, View leftView,
      MaterialButton actionView, View badgeView, View labelView, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.leftView = leftView;
    this.actionView = actionView;
    this.badgeView = badgeView;
    this.labelView = labelView;
  }

  @Override
  public final View getRoot() {
    // Variants 0 and 1 use leftView as the top view; 2 and any other value use rootView.
    switch (variant) {
      case 0:
        return (CheckableConstraintLayout) leftView;
      case 1:
        return (ConstraintLayout) leftView;
      case 2:
        return rootView;
      default:
        return rootView;
    }
  }

  /**
   * Variant 1: the constraint layout goes into leftView so that getRoot() returns it; rootView holds a
   * TextView here.
   */
  public CheckableItemBinding(ConstraintLayout leftView, TextView labelView,
      TextView rootView, ImageView actionView, ImageView badgeView) {
    this.variant = 1;
    this.leftView = leftView;
    this.labelView = labelView;
    this.rootView = rootView;
    this.actionView = actionView;
    this.badgeView = badgeView;
  }

  /**
   * Variant 0: getRoot() returns leftView, so the checkable layout is the top view.
   */
  public CheckableItemBinding(CheckableConstraintLayout leftView, View rootView,
      View actionView, View badgeView, TextView labelView) {
    this.variant = 0;
    this.leftView = leftView;
    this.rootView = rootView;
    this.actionView = actionView;
    this.badgeView = badgeView;
    this.labelView = labelView;
  }

  // Staging: the colour row (variant 0) and the object picker (variant 3).

  /** Inflates a colour row of the colour dialog (variant 0). */
  public static CheckableItemBinding inflate(android.view.LayoutInflater inflater,
      android.view.ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.cyvalio.virtualstaging.R.layout.color_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new CheckableItemBinding((CheckableConstraintLayout) root,
        (View) root.findViewById(com.cyvalio.virtualstaging.R.id.color1),
        (View) root.findViewById(com.cyvalio.virtualstaging.R.id.color2),
        (View) root.findViewById(com.cyvalio.virtualstaging.R.id.color3),
        (TextView) root.findViewById(com.cyvalio.virtualstaging.R.id.label));
  }

  public View getColor1() {
    return rootView;
  }

  public View getColor2() {
    return actionView;
  }

  public View getColor3() {
    return badgeView;
  }

  public TextView getLabel() {
    return (TextView) labelView;
  }

  /** The object picker's category toggle group. */
  public View getContentView() {
    return labelView;
  }

  // Home: the project row (variant 1).

  /** The project's thumbnail. */
  public ImageView getIconView() {
    return (ImageView) actionView;
  }

  /** The project's name. */
  public TextView getLabelText() {
    return (TextView) labelView;
  }

  /** The selection checkmark over the thumbnail. */
  public View getProjectItemThumbnailCheckmark() {
    return badgeView;
  }

  // Gallery: the full-screen image viewer (variant 2).

  public MaterialButton getImageClose() {
    return (MaterialButton) leftView;
  }

  public MaterialButton getImageSave() {
    return (MaterialButton) actionView;
  }

  public com.cyvalio.virtualstaging.ui.view.ZoomableImageView getZoomableImageView() {
    return (com.cyvalio.virtualstaging.ui.view.ZoomableImageView) badgeView;
  }

  public ImageView getLoadingIndicator() {
    return (ImageView) labelView;
  }
}
