package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvalio.virtualstaging.ui.view.input.PlainTextInputField;

public final class TextInputBinding implements androidx.viewbinding.ViewBinding {
  public final ConstraintLayout root;

  public final PlainTextInputField textInput;

  public TextInputBinding(ConstraintLayout root,
      PlainTextInputField textInput) {
    this.root = root;
    this.textInput = textInput;
  }

  /**
   * getRoot() returns the constraint layout passed as root, never the text input field.
   */
  @Override
  public final View getRoot() {
    return root;
  }

  /** Inflates the content of the text input dialog (util.showInputDialog). */
  public static TextInputBinding inflate(android.view.LayoutInflater inflater) {
    View root = inflater.inflate(com.cyvalio.virtualstaging.R.layout.text_input_dialog, null, false);
    return new TextInputBinding((ConstraintLayout) root,
        root.findViewById(com.cyvalio.virtualstaging.R.id.textInput));
  }
}
