/*
 * Wraps a root and two child views for one of three layouts, with a getter per layout that returns
 * the first or second view, cast to that layout's type.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * One binding for three small merged layouts; variant tells which one it was made for:
 * 0 the error panel (subtitle, title), 1 the original image card (detect button, layered image),
 * 2 the balance view (button, counter text). Each getter names a view of its variant.
 */
public final class BalanceInfoBinding implements ViewBinding {
  private final View rootView;

  public final View first;

  public final View second;

  /**
   * Nothing here reads variant, so callers must use the getters that match it.
   */
  public final int variant;

  /**
   * Views are stored as given; the constructor checks neither their types nor the variant.
   */
  public BalanceInfoBinding(View rootView, View first, View second, int variant) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
    this.variant = variant;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  // Variant 0: error panel.

  public TextView getSubtitleView() {
    // Each getter only casts, so a view of the wrong type throws ClassCastException.
    return (TextView) first;
  }

  public View getTextView() {
    return second;
  }

  // Variant 1: original image card.

  public MaterialButton getImageDetectButton() {
    return (MaterialButton) first;
  }

  public View getLayeredImageView() {
    return second;
  }

  // Variant 2: balance view.

  public MaterialButton getButton() {
    return (MaterialButton) first;
  }

  public MaterialTextView getText() {
    return (MaterialTextView) second;
  }
}
