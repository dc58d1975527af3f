/*
 * Adds nothing to LiteralMenuView beyond a constructor that takes only a context, so it can be
 * built in code but not inflated from a layout with attributes.
 */
package com.solterix.rds.rdsrelax.view;

import android.content.Context;

import com.solterix.rds.library.view.LiteralMenuView;

/**
 * The on-air screen's side menu; its open, close and toggle come from LiteralMenuView.
 */
public class AlarmMenuView extends LiteralMenuView {
    public AlarmMenuView(Context context) {
        super(context);
    }
}
