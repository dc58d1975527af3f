/*
 * Provides this app's settings and a cache of fonts by weight. Each FontWeight maps to one asset
 * font file, which is loaded on first use and kept in a static array indexed by the weight's
 * ordinal, so later calls reuse the same Typeface.
 */
package com.solterix.rds.rdsrelax.application;

import android.graphics.Typeface;
import android.widget.TextView;

import app.rds.RdsApplication;
import app.relax.RelaxSettings;

public class RdsRelaxApplication extends RdsApplication {

    public enum FontWeight { LIGHT, SEMIBOLD, BOLD }

    private static final Typeface[] fonts = new Typeface[FontWeight.values().length];

    @Override
    public RelaxSettings getSettings() {
        return RelaxSettings.getInstance(this);
    }

    /**
     * Sets the weight's Roboto face (from the assets) and the text size, in sp.
     */
    public static void applyFont(FontWeight weight, int size, TextView view) {
        Typeface font = getTypeface(weight);
        if (font != null && view != null) {
            view.setTypeface(font);
            view.setTextSize(size);
        }
    }

    private static synchronized Typeface getTypeface(FontWeight weight) {
        if (fonts[weight.ordinal()] == null) {
            // SEMIBOLD loads the regular face, and any weight other than LIGHT or SEMIBOLD,
            // including a newly added constant, loads the bold file.
            String file = weight == FontWeight.LIGHT ? "Roboto-Light.ttf"
                    : weight == FontWeight.SEMIBOLD ? "Roboto-Regular.ttf" : "Roboto-Bold.ttf";
            fonts[weight.ordinal()] = Typeface.createFromAsset(getAppContext().getAssets(), file);
        }
        return fonts[weight.ordinal()];
    }
}
