/*
 * Looks up the views of a FileActivity by id, stores them in its fields, and clears those fields
 * again on unbind. The one-argument constructor searches the window's decor view, so it needs the
 * content view to be set first. The two-argument form searches any root it is given. Unbind may
 * run only once.
 */
package ir.velravik.vaziran.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.velravik.vaziran.R;

public class FileActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the binding as cleared, so a second unbind throws.
   */
  private FileActivity target;

  @UiThread
  public FileActivity_ViewBinding(FileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileActivity_ViewBinding(FileActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from source or the view has
    // another type. A layout change therefore fails here, not later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'txtDesc'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txt_price, "field 'txtPrice'", TextView.class);
    target.txtPriceOffer = Utils.findRequiredViewAsType(source, R.id.txt_price_offer, "field 'txtPriceOffer'", TextView.class);
    target.txtBuyDesc = Utils.findRequiredViewAsType(source, R.id.txt_buy_desc, "field 'txtBuyDesc'", TextView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btnBuy'", Button.class);
    target.layoutBuy = Utils.findRequiredViewAsType(source, R.id.layout_buy, "field 'layoutBuy'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtTitle = null;
    target.txtDesc = null;
    target.txtPrice = null;
    target.txtPriceOffer = null;
    target.txtBuyDesc = null;
    target.btnBuy = null;
    target.layoutBuy = null;
    target.recyclerView = null;
  }
}
