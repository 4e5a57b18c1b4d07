/*
 * View binding that holds a scroll view as its root with two images, three buttons, a title and a
 * subtitle text and a button toggle group, all passed in by the caller, since no inflate method is
 * defined here. getRoot returns the scroll view, and getImageView is a second way to reach
 * primaryImage.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class SettingsBinding implements androidx.viewbinding.ViewBinding {
  public final ScrollView scrollView;

  public final MaterialButton firstButton;

  public final MaterialButton secondButton;

  public final MaterialButton thirdButton;

  public final TextView subtitleText;

  public final TextView titleText;

  public final MaterialButtonToggleGroup toggleGroup;

  public final ImageView primaryImage;

  public final ImageView secondaryImage;

  /**
   * Parameters follow a different order from the fields (images before buttons, title before
   * subtitle), so callers must match this signature rather than the field list.
   */
  public SettingsBinding(ScrollView scrollView, ImageView primaryImage,
      ImageView secondaryImage, MaterialButton firstButton,
      MaterialButton secondButton, MaterialButton thirdButton,
      TextView titleText, TextView subtitleText,
      MaterialButtonToggleGroup toggleGroup) {
    this.scrollView = scrollView;
    this.primaryImage = primaryImage;
    this.secondaryImage = secondaryImage;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.toggleGroup = toggleGroup;
  }

  @Override
  public final View getRoot() {
    return scrollView;
  }

  /** The zoom page's image (the primary one). */
  public ImageView getImageView() {
    return primaryImage;
  }
}
