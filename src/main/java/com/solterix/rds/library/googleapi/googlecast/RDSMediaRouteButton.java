/*
 * Media route button subclass that forwards the three standard view constructors and adds a colour
 * hook, which the session manager calls after it creates the Cast button.
 */
package com.solterix.rds.library.googleapi.googlecast;

import android.content.Context;
import android.util.AttributeSet;

import androidx.mediarouter.app.MediaRouteButton;

public class RDSMediaRouteButton extends MediaRouteButton {
    public RDSMediaRouteButton(Context context) {
        super(context);
    }

    public RDSMediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RDSMediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initWithColor(String color) {
        // The default indicator colour is kept.
    }
}
