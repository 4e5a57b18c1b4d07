package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvalio.virtualstaging.ui.view.input.PlainTextInputField;

public final class TextInputBinding implements P0.a_2 {
  public final ConstraintLayout root;

  public final PlainTextInputField textInput;

  public TextInputBinding(ConstraintLayout root,
      PlainTextInputField textInput) {
    this.root = root;
    this.textInput = textInput;
  }

  /**
   * b() returns the constraint layout passed as root, never the text input field.
   */
  @Override
  public final View b() {
    return root;
  }
}
