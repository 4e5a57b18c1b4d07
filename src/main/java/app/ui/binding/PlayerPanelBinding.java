/*
 * View binding whose root is a constraint layout holding a balance text, a divider, a credit info
 * button, an error panel, a loading indicator and a product list. inflate builds the view tree
 * once, attaches it only when asked, then finds each child by id and hands all seven views to the
 * constructor, whose parameter order differs from the field order. getRoot returns that root
 * layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.cyvalio.playx.ui.view.ErrorPanelView;
import com.cyvalio.virtualstaging.R;

public final class PlayerPanelBinding implements androidx.viewbinding.ViewBinding {
  public final ConstraintLayout root;

  public final MaterialButton creditInfoButton;

  public final ErrorPanelView errorPanel;

  public final ImageView loadingIndicator;

  public final RecyclerView products;

  public final View divider;

  public final MaterialTextView balance;

  public PlayerPanelBinding(ConstraintLayout root, MaterialTextView balance,
      View divider, MaterialButton creditInfoButton,
      ErrorPanelView errorPanel, ImageView loadingIndicator,
      RecyclerView products) {
    this.root = root;
    this.balance = balance;
    this.divider = divider;
    this.creditInfoButton = creditInfoButton;
    this.errorPanel = errorPanel;
    this.loadingIndicator = loadingIndicator;
    this.products = products;
  }

  @Override
  public final View getRoot() {
    return root;
  }

  /**
   * The credit packages page (layout fragment_in_app).
   */
  public static PlayerPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attach set to false, parent is still used to build the root's layout parameters, so
    // attaching is done by hand just below; parent may be null only when attachToParent is false,
    // or addView throws.
    View view = inflater.inflate(R.layout.fragment_in_app, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    // The root cast throws ClassCastException if the layout's top view is not a ConstraintLayout;
    // findViewById returns null for an id it cannot find, so a child field can be null.
    return new PlayerPanelBinding((ConstraintLayout) view, view.findViewById(R.id.balance),
        view.findViewById(R.id.divider), view.findViewById(R.id.credit_info_button),
        view.findViewById(R.id.error_panel), view.findViewById(R.id.loading_indicator),
        view.findViewById(R.id.products));
  }
}
