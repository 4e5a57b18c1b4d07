package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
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
 * The staging page's views (layout 2131492922). FragmentStagingBindingInflater builds it; the
 * staging actions read three of the fields under other names (see the getters at the end).
 */
public final class FragmentStagingBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final BalanceInfoView balanceView;

  public final MaterialButton designGalleryButton;

  public final ErrorPanelView errorPanel;

  public final FullScreenImageView saveBar;

  public final ImageView loadingIndicator;

  public final ObjectPickerView objectPicker;

  public final OriginalImageItemView originalImage;

  public final DialogInputField styleName;

  public final ScrollView scrollView;

  public final StagingPreferenceView stagingPrefs;

  public FragmentStagingBinding(FrameLayout rootView, BalanceInfoView balanceView,
      MaterialButton designGalleryButton, ErrorPanelView errorPanel, FullScreenImageView saveBar,
      ImageView loadingIndicator, ObjectPickerView objectPicker,
      OriginalImageItemView originalImage, DialogInputField styleName, ScrollView scrollView,
      StagingPreferenceView stagingPrefs) {
    this.rootView = rootView;
    this.balanceView = balanceView;
    this.designGalleryButton = designGalleryButton;
    this.errorPanel = errorPanel;
    this.saveBar = saveBar;
    this.loadingIndicator = loadingIndicator;
    this.objectPicker = objectPicker;
    this.originalImage = originalImage;
    this.styleName = styleName;
    this.scrollView = scrollView;
    this.stagingPrefs = stagingPrefs;
  }

  public static FragmentStagingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    return FragmentStagingBindingInflater.INSTANCE.invoke(inflater, parent, attachToParent);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /** The project name field, as the staging actions call it. */
  public DialogInputField getTaskTitleInputField() {
    return styleName;
  }

  /** The in-page image viewer with the save button, as the staging actions call it. */
  public FullScreenImageView getFullScreenImageView() {
    return saveBar;
  }

  /** The original image card, as the staging actions call it. */
  public OriginalImageItemView getOriginalImageItemView() {
    return originalImage;
  }
}
