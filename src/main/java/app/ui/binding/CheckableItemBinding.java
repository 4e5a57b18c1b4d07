package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.cyvalio.virtualstaging.ui.view.CheckableConstraintLayout;

public final class CheckableItemBinding implements P0.a_2 {
  // Selects which of the layouts this binding was created for.
  public final int variant;

  public final View rootView;

  public final View actionView;

  public final View leftView;

  public final View badgeView;

  public final View labelView;

  /**
   * With this constructor the caller picks the variant. For 0 or 1, leftView must be a
   * CheckableConstraintLayout or a ConstraintLayout respectively, or b() throws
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
  public final View b() {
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
   * Variant 1: the constraint layout goes into leftView so that b() returns it; rootView holds a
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
   * Variant 0: b() returns leftView, so the checkable layout is the top view.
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
}
