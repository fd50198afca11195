/*
 * Binds ProfileActivity's sixteen view fields to the views with matching ids and nulls each of
 * them on unbind. The fields are the toolbar, the name, phone, wallet, transaction, refer-code and
 * refer texts, the refer, exit, increase and edit buttons, the price, name and sheba edit texts,
 * the share layout and the info image. Every view is required and must be of the stated type,
 * otherwise binding throws with a message naming the field. The one-argument constructor searches
 * the decor view, so the activity's content view must already be set.
 */
package ir.velravik.vaziran.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.velravik.vaziran.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // Each lookup uses the given source view, so passing a different root binds only the views
    // found under it.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
    target.txtWallet = Utils.findRequiredViewAsType(source, R.id.txt_wallet, "field 'txtWallet'", TextView.class);
    target.txtTransactionList = Utils.findRequiredViewAsType(source, R.id.txt_transaction_list, "field 'txtTransactionList'", TextView.class);
    target.txtShareReferCode = Utils.findRequiredViewAsType(source, R.id.txt_share_refer_code, "field 'txtShareReferCode'", TextView.class);
    target.txtRefer = Utils.findRequiredViewAsType(source, R.id.txt_refer, "field 'txtRefer'", TextView.class);
    target.btnRefer = Utils.findRequiredViewAsType(source, R.id.btn_refer, "field 'btnRefer'", Button.class);
    target.btnExit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'btnExit'", Button.class);
    target.btnIncrease = Utils.findRequiredViewAsType(source, R.id.btn_increase, "field 'btnIncrease'", Button.class);
    target.edtPrice = Utils.findRequiredViewAsType(source, R.id.edt_price, "field 'edtPrice'", EditText.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtSheba = Utils.findRequiredViewAsType(source, R.id.edt_sheba, "field 'edtSheba'", EditText.class);
    // The share layout is bound as a LinearLayout, so the view with this id must be one or binding
    // fails.
    target.layoutShareReferCode = Utils.findRequiredViewAsType(source, R.id.layout_share_refer_code, "field 'layoutShareReferCode'", LinearLayout.class);
    target.imgInfo = Utils.findRequiredViewAsType(source, R.id.img_info, "field 'imgInfo'", ImageView.class);
    target.btnEditNameAndSheba = Utils.findRequiredViewAsType(source, R.id.btn_edit_name_and_sheba, "field 'btnEditNameAndSheba'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    // target is cleared before the fields, so calling unbind twice throws instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field is null, and any later use in the activity would throw.
    target.toolbar = null;
    target.txtName = null;
    target.txtPhone = null;
    target.txtWallet = null;
    target.txtTransactionList = null;
    target.txtShareReferCode = null;
    target.txtRefer = null;
    target.btnRefer = null;
    target.btnExit = null;
    target.btnIncrease = null;
    target.edtPrice = null;
    target.edtName = null;
    target.edtSheba = null;
    target.layoutShareReferCode = null;
    target.imgInfo = null;
    target.btnEditNameAndSheba = null;
  }
}
