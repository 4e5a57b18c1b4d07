package app.ui.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding for one layout. b() hands back the coordinator layout as the top view; fab and toolbar
 * are only held as fields.
 */
public final class ToolbarLayoutBinding implements P0.a_2 {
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
  public final View b() {
    return coordinatorLayout;
  }
}
