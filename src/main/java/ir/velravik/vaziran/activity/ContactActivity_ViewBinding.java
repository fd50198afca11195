/*
 * Connects ContactActivity's six view fields to views under a given root and clears them again on
 * unbind. The one-argument constructor uses the activity window's decor view as that root. Each
 * instance can be unbound only once.
 */
package ir.velravik.vaziran.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.velravik.vaziran.R;

public class ContactActivity_ViewBinding implements Unbinder {
  private ContactActivity target;

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target) {
    // Every id set by setContentView lies under the decor view, so the content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActivity_ViewBinding(ContactActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name appears in that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtContact = Utils.findRequiredViewAsType(source, R.id.txt_contact, "field 'txtContact'", TextView.class);
    target.btnCall1 = Utils.findRequiredViewAsType(source, R.id.btn_call_1, "field 'btnCall1'", Button.class);
    target.btnCall2 = Utils.findRequiredViewAsType(source, R.id.btn_call_2, "field 'btnCall2'", Button.class);
    target.txtTelegramAghahi = Utils.findRequiredViewAsType(source, R.id.txt_telegram_aghahi, "field 'txtTelegramAghahi'", TextView.class);
    target.txtTelegramMahboobeh = Utils.findRequiredViewAsType(source, R.id.txt_telegram_mahboobeh, "field 'txtTelegramMahboobeh'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactActivity target = this.target;
    // A second unbind finds target already null and fails here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding no longer holds the
    // activity after this.
    this.target = null;

    target.toolbar = null;
    target.txtContact = null;
    target.btnCall1 = null;
    target.btnCall2 = null;
    target.txtTelegramAghahi = null;
    target.txtTelegramMahboobeh = null;
  }
}
