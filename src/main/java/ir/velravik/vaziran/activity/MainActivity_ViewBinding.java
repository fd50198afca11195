/*
 * Binds the views of a MainActivity from its layout into the activity's fields and clears them on
 * unbind. The one-argument constructor searches the window's decor view, so it must run after the
 * content view is set. The two-argument form searches any given root. The target reference is the
 * only state, and it decides whether unbind can still run.
 */
package ir.velravik.vaziran.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.slider.library.SliderLayout;

import ir.velravik.vaziran.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind finds it null and throws.
   */
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, when the id is absent from source or
    // the view found is not of the requested class. For example, a card id pointing at a plain
    // layout instead of a CardView fails here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cardHeader = Utils.findRequiredViewAsType(source, R.id.card_header, "field 'cardHeader'", CardView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
    target.cardProfile = Utils.findRequiredViewAsType(source, R.id.card_profile, "field 'cardProfile'", CardView.class);
    target.cardContact = Utils.findRequiredViewAsType(source, R.id.card_contact, "field 'cardContact'", CardView.class);
    target.cardAbout = Utils.findRequiredViewAsType(source, R.id.card_about, "field 'cardAbout'", CardView.class);
    target.cardSite = Utils.findRequiredViewAsType(source, R.id.card_site, "field 'cardSite'", CardView.class);
    target.cardInstagram = Utils.findRequiredViewAsType(source, R.id.card_instagram, "field 'cardInstagram'", CardView.class);
    target.cardTelegram = Utils.findRequiredViewAsType(source, R.id.card_telegram, "field 'cardTelegram'", CardView.class);
    target.cardCourse = Utils.findRequiredViewAsType(source, R.id.card_course, "field 'cardCourse'", CardView.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", SliderLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated call stops at the check above
    // instead of nulling the fields again.
    this.target = null;

    target.toolbar = null;
    target.cardHeader = null;
    target.txtPhone = null;
    target.cardProfile = null;
    target.cardContact = null;
    target.cardAbout = null;
    target.cardSite = null;
    target.cardInstagram = null;
    target.cardTelegram = null;
    target.cardCourse = null;
    target.slider = null;
    target.webView = null;
  }
}
