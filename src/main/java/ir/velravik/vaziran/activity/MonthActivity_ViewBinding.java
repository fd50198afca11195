/*
 * Connects MonthActivity's view fields to the views in its layout and later disconnects them. The
 * constructor looks each view up by resource id under a source view and stores it in the matching
 * field of the activity. unbind sets those fields back to null and forgets the activity, so it can
 * run only once.
 */
package ir.velravik.vaziran.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.velravik.vaziran.R;

public class MonthActivity_ViewBinding implements Unbinder {
    private MonthActivity target;

    @UiThread
    public MonthActivity_ViewBinding(MonthActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MonthActivity_ViewBinding(MonthActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the given class, and the
        // quoted text names the field in that message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.imgHeader = Utils.findRequiredViewAsType(source, R.id.img_header, "field 'imgHeader'", ImageView.class);
        target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'txtDesc'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.layoutPdf = Utils.findRequiredViewAsType(source, R.id.layout_pdf, "field 'layoutPdf'", LinearLayout.class);
        target.btnBuyAllCource = Utils.findRequiredViewAsType(source, R.id.btn_buy_all_cource, "field 'btnBuyAllCource'", Button.class);
        target.txtPriceAllCource = Utils.findRequiredViewAsType(source, R.id.txt_price_all_cource, "field 'txtPriceAllCource'", TextView.class);
        target.layoutAllCource = Utils.findRequiredViewAsType(source, R.id.layout_all_cource, "field 'layoutAllCource'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MonthActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.txtTitle = null;
        target.imgHeader = null;
        target.txtDesc = null;
        target.recyclerView = null;
        target.layoutPdf = null;
        target.btnBuyAllCource = null;
        target.txtPriceAllCource = null;
        target.layoutAllCource = null;
    }
}
