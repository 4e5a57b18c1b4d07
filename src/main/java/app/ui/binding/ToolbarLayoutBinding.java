package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.cyvalio.virtualstaging.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding for one layout. getRoot() hands back the coordinator layout as the top view; fab and toolbar
 * are only held as fields.
 */
public final class ToolbarLayoutBinding implements androidx.viewbinding.ViewBinding {
  public final CoordinatorLayout coordinatorLayout;

  public final FloatingActionButton fab;

  public final MaterialToolbar toolbar;

  public ToolbarLayoutBinding(CoordinatorLayout coordinatorLayout,
      FloatingActionButton fab, MaterialToolbar toolbar) {
    this.coordinatorLayout = coordinatorLayout;
    this.fab = fab;
    this.toolbar = toolbar;
  }

  @Override
  public final View getRoot() {
    return coordinatorLayout;
  }

  /** Inflates R.layout.activity_main, the activity's toolbar layout with its nav host. */
  public static ToolbarLayoutBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_main, null, false);
    return new ToolbarLayoutBinding((CoordinatorLayout) root,
        ViewBindings.<FloatingActionButton>findChildViewById(root, R.id.fab),
        ViewBindings.<MaterialToolbar>findChildViewById(root, R.id.toolbar));
  }
}
