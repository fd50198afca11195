/*
 * Binds RegisterActivity's toolbar, four edit texts and register button to the views with matching
 * ids, and nulls all six on unbind. Each view is required and must be of the stated type. The
 * one-argument constructor searches the window's decor view, so the content view must already be
 * set.
 */
package ir.velravik.vaziran.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.velravik.vaziran.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // A missing view, or one of another type, stops binding with an exception that names the
    // field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtReferCode = Utils.findRequiredViewAsType(source, R.id.edt_refer_code, "field 'edtReferCode'", EditText.class);
    // The marketer code field is always bound, even when the activity later hides it.
    target.edtMarketerCode = Utils.findRequiredViewAsType(source, R.id.edt_marketer_code, "field 'edtMarketerCode'", EditText.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edtPhone = null;
    target.edtName = null;
    target.edtReferCode = null;
    target.edtMarketerCode = null;
    target.btnRegister = null;
  }
}
