/*
 * Holds direct references to the staging preference form's views, so callers reach each one
 * without looking it up by id. Whoever builds it passes every view already found in the inflated
 * layout, and the constructor only stores them and checks nothing. Each field is therefore exactly
 * the view it was given, set once and never replaced. getRoot hands back the view the form was
 * merged into, which is the one a host adds to or removes from its layout.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.cyvalio.virtualstaging.ui.view.input.DialogInputField;
import com.cyvalio.virtualstaging.ui.view.input.PlainTextInputField;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

/** The views of the staging preference form (layout staging_preference, merged into its view). */
public final class StagingPreferenceBinding implements ViewBinding {
  /**
   * Private so the root is reached only through getRoot, the accessor that ViewBinding requires.
   */
  private final View rootView;

  public final MaterialButton generationButton1;

  public final MaterialButton generationButton2;

  public final MaterialButton generationButton3;

  public final TextView balanceText;

  public final MaterialButtonToggleGroup generationGroup;

  public final PlainTextInputField additionalPromptField;

  public final DialogInputField prefsColor;

  public final DialogInputField themeField;

  public final MaterialButton createDesignsButton;

  public final DialogInputField prefsLandscapePathways;

  public final DialogInputField prefsLandscapePlants;

  public final DialogInputField prefsPattern;

  public final DialogInputField spaceField;

  /**
   * Argument order matters: neighbouring parameters share a type, so swapped arguments still
   * compile and quietly wire the wrong view to a field.
   */
  public StagingPreferenceBinding(View rootView, MaterialButton generationButton1,
      MaterialButton generationButton2, MaterialButton generationButton3, TextView balanceText,
      MaterialButtonToggleGroup generationGroup, PlainTextInputField additionalPromptField,
      DialogInputField prefsColor, DialogInputField themeField, MaterialButton createDesignsButton,
      DialogInputField prefsLandscapePathways, DialogInputField prefsLandscapePlants,
      DialogInputField prefsPattern, DialogInputField spaceField) {
    this.rootView = rootView;
    this.generationButton1 = generationButton1;
    this.generationButton2 = generationButton2;
    this.generationButton3 = generationButton3;
    this.balanceText = balanceText;
    this.generationGroup = generationGroup;
    this.additionalPromptField = additionalPromptField;
    this.prefsColor = prefsColor;
    this.themeField = themeField;
    this.createDesignsButton = createDesignsButton;
    this.prefsLandscapePathways = prefsLandscapePathways;
    this.prefsLandscapePlants = prefsLandscapePlants;
    this.prefsPattern = prefsPattern;
    this.spaceField = spaceField;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
