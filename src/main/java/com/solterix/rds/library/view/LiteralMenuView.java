/*
 * A side menu panel that slides horizontally between minus the menu width dimension and zero by
 * animating translationX. The opened flag records the state; toggle, showIfClosed and hideIfOpened
 * choose show or hide from it, and each change is reported to a MenuStateListener. While locked is
 * true every state change is ignored. Subclasses supply the items, font size and typeface by
 * overriding the getters, which return defaults here.
 */
package com.solterix.rds.library.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.RelativeLayout;

import com.solterix.rds.library.model.MenuItemDTO;

import com.solterix.rds.rdsrelax.R;

import java.util.List;

public class LiteralMenuView extends RelativeLayout {

    public interface MenuStateListener{
        public void onStateChanged(boolean opened);
    }
    private MenuStateListener listener;
    /**
     * Set after the listener is notified, so inside onStateChanged isOpened() still returns the
     * old state.
     */
    protected boolean opened;

    /**
     * Built lazily on the first animated show or hide and reused afterwards, so the menu width and
     * duration are read once.
     */
    private AnimatorSet showAnimator,hideAnimator;
    /**
     * When true, show, hide, toggle and the conditional helpers all return without effect.
     */
    private boolean locked;
    /**
     * Attached only when the hide animator is first built, so it must be assigned before the first
     * animated hide to receive events.
     */
    Animator.AnimatorListener hideListener;

    protected LiteralMenuView(Context context) {
        super(context);
    }

    private void createHideAnimator(){
        if(null == hideAnimator){
            hideAnimator = new AnimatorSet();
            // Slides from the resting position to the left by the menu width, off screen.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(this,"translationX",0,-getResources().getDimension(R.dimen.menu_wdth));
            Log.d("LiteralMenuView view W ",String.valueOf(getWidth()));
            anim1.setDuration(getResources().getInteger(R.integer.hamburger_duration));
            hideAnimator.addListener(hideListener);
            hideAnimator.play(anim1);
        }
    }

    private void createShowAnimator(){
        if(null == showAnimator){
            Log.d("LiteralMenuView view W ",String.valueOf(getWidth()));
            showAnimator = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(this,"translationX",-getResources().getDimension(R.dimen.menu_wdth),0);
            anim1.setDuration(getResources().getInteger(R.integer.hamburger_duration));
            showAnimator.play(anim1);
        }
    }

    public void hideIfOpened(){
        if(!locked && opened){
            hide(true);
        }
    }

    protected void hide(boolean animated){
        if(!locked) {
            if(animated) {
                createHideAnimator();
                hideAnimator.start();
            }else{
                // Without animation the panel is placed at minus the menu width at once.
                setX(-getResources().getDimension(R.dimen.menu_wdth));
            }
            if(null != listener){
                listener.onStateChanged(false);
            }
            opened=false;
        }
    }

    protected void show(boolean animated){
        if(!locked) {
            if(animated) {
                createShowAnimator();
                showAnimator.start();
            }
            if(null != listener){
                listener.onStateChanged(true);
            }
            opened=true;
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void toggle(){
        if(!locked){
            if(opened){
                hide(true);
            }else{
                show(true);
            }
        }
    }

    protected float getItemFontSize(){
        // Defaults for subclasses: 10 units of font size and a null typeface.
        return 10f;
    }

    protected Typeface getItemFontType(){
        return null;
    }

    protected List<MenuItemDTO> getItems(){
        return null;
    }


    public void showIfClosed() {
        if(!locked && !opened){
            LiteralMenuView.this.show(true);
        }
    }

    public void setListener(MenuStateListener listener) {
        this.listener = listener;
    }
}
