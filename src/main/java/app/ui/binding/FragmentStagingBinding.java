/*
 * Holds the staging page's root and child views as public final fields, each set once by the
 * constructor, and exposes the root for the ViewBinding contract. Inflation is delegated to a
 * Kotlin object, which builds the views and passes them to the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

import com.cyvalio.playx.ui.view.ErrorPanelView;
import com.cyvalio.virtualstaging.ui.page.staging.view.ObjectPickerView;
import com.cyvalio.virtualstaging.ui.page.staging.view.OriginalImageItemView;
import com.cyvalio.virtualstaging.ui.page.staging.view.StagingPreferenceView;
import com.cyvalio.virtualstaging.ui.view.BalanceInfoView;
import com.cyvalio.virtualstaging.ui.view.FullScreenImageView;
import com.cyvalio.virtualstaging.ui.view.input.DialogInputField;
import com.google.android.material.button.MaterialButton;

import staging.actions.FragmentStagingBindingInflater;

/**
 * The staging page's views (R.layout.fragment_staging). FragmentStagingBindingInflater builds it.
 */
public final class FragmentStagingBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot.
   */
  private final FrameLayout rootView;

  public final BalanceInfoView balanceView;

  public final MaterialButton designGalleryButton;

  public final ErrorPanelView errorPanel;

  public final FullScreenImageView fullScreenImageView;

  public final ImageView loadingIndicator;

  public final ObjectPickerView objectPicker;

  public final OriginalImageItemView originalImage;

  public final DialogInputField projectName;

  public final ScrollView scrollView;

  public final StagingPreferenceView stagingPrefs;

  /**
   * The given views are stored as they are, with no null or type checks; the argument order must
   * match the inflater's call.
   */
  public FragmentStagingBinding(FrameLayout rootView, BalanceInfoView balanceView,
      MaterialButton designGalleryButton, ErrorPanelView errorPanel,
      FullScreenImageView fullScreenImageView, ImageView loadingIndicator,
      ObjectPickerView objectPicker, OriginalImageItemView originalImage,
      DialogInputField projectName, ScrollView scrollView,
      StagingPreferenceView stagingPrefs) {
    this.rootView = rootView;
    this.balanceView = balanceView;
    this.designGalleryButton = designGalleryButton;
    this.errorPanel = errorPanel;
    this.fullScreenImageView = fullScreenImageView;
    this.loadingIndicator = loadingIndicator;
    this.objectPicker = objectPicker;
    this.originalImage = originalImage;
    this.projectName = projectName;
    this.scrollView = scrollView;
    this.stagingPrefs = stagingPrefs;
  }

  /**
   * Keeps a static inflate entry point for Java callers while FragmentStagingBindingInflater does
   * the work.
   */
  public static FragmentStagingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // INSTANCE is the Kotlin object's singleton field, and invoke is its operator function called
    // from Java.
    return FragmentStagingBindingInflater.INSTANCE.invoke(inflater, parent, attachToParent);
  }

  @Override
  public FrameLayout getRoot() {
    // Returns the FrameLayout type, narrower than ViewBinding's View, so callers need no cast.
    return rootView;
  }
}
