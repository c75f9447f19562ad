/*
 * Dialog fragment listener that ignores dismiss and callback events. On a view click, it passes
 * the clicked view and its stored context to DialogViewBinder.bind, with null as the first
 * argument.
 */
package dialogs;

import android.content.Context;
import android.view.View;

import com.pellabex.dialogs.MyDialogFragment;

import d8.l_2;

import dialogsetup.DialogViewBinder;

public final class BlankMyDialog$1 implements MyDialogFragment.OnMyDialogFragmentListener {
  Context context;

  @Override
  public void onDismissed() {}

  @Override
  public void onViewClicked(View view) {
    l_2.f(view, "view");
    DialogViewBinder.bind(null, view, context);
  }

  @Override
  public void onClosed(boolean flag) {
    throw null;
  }

  @Override
  public void onCallback(int i) {}
}
