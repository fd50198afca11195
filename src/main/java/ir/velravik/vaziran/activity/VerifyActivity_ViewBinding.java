/*
 * Fills VerifyActivity's @BindView fields from a root view and clears them again. Each constructor
 * looks up every id in the given view, and Utils.findRequiredViewAsType fails if a view is missing
 * or has the wrong type. unbind nulls the fields and can run only once.
 */
package ir.velravik.vaziran.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.velravik.vaziran.R;
import ir.velravik.vaziran.TimerView;

public class VerifyActivity_ViewBinding implements Unbinder {
  private VerifyActivity target;

  @UiThread
  public VerifyActivity_ViewBinding(VerifyActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyActivity_ViewBinding(VerifyActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txt_desc, "field 'txtDesc'", TextView.class);
    target.fabSubmit = Utils.findRequiredViewAsType(source, R.id.fab_submit, "field 'fabSubmit'", FloatingActionButton.class);
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'edtCode'", EditText.class);
    target.txtResend = Utils.findRequiredViewAsType(source, R.id.txt_resend, "field 'txtResend'", TextView.class);
    target.txtTimer = Utils.findRequiredViewAsType(source, R.id.txt_timer, "field 'txtTimer'", TimerView.class);
    target.txtResendVoice = Utils.findRequiredViewAsType(source, R.id.txt_resend_voice, "field 'txtResendVoice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyActivity target = this.target;
    // The first call nulls target, so a second unbind throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtDesc = null;
    target.fabSubmit = null;
    target.edtCode = null;
    target.txtResend = null;
    target.txtTimer = null;
    target.txtResendVoice = null;
  }
}
