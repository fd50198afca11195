/*
 * Fills PlayerActivity's view fields from its layout and empties them again. Both constructors set
 * the target and then look each view up by resource id under a source view. unbind clears the
 * target reference first and then every field, and it throws when called a second time.
 */
package ir.velravik.vaziran.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ir.velravik.vaziran.R;

public class PlayerActivity_ViewBinding implements Unbinder {
    private PlayerActivity target;

    @UiThread
    public PlayerActivity_ViewBinding(PlayerActivity target) {
        // Searches from the window's decor view, which holds the layout only after setContentView
        // has run, as PlayerActivity does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
        this.target = target;

        // A missing id or a view of another class makes the lookup throw, with the quoted field
        // name in the message, so every one of these ten ids must exist in the layout.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.layoutMusic = Utils.findRequiredViewAsType(source, R.id.layout_music, "field 'layoutMusic'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
        target.imgPlay = Utils.findRequiredViewAsType(source, R.id.img_play, "field 'imgPlay'", ImageView.class);
        target.imgNext = Utils.findRequiredViewAsType(source, R.id.img_next, "field 'imgNext'", ImageView.class);
        target.seekMusic = Utils.findRequiredViewAsType(source, R.id.seek_music, "field 'seekMusic'", SeekBar.class);
        target.txtTimeCurrent = Utils.findRequiredViewAsType(source, R.id.txt_time_current, "field 'txtTimeCurrent'", TextView.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the fields is what makes a repeated call hit the check above and
        // throw.
        this.target = null;

        target.toolbar = null;
        target.layoutMusic = null;
        target.recyclerView = null;
        target.imgBack = null;
        target.imgPlay = null;
        target.imgNext = null;
        target.seekMusic = null;
        target.txtTimeCurrent = null;
        target.txtTime = null;
        target.txtTitle = null;
    }
}
