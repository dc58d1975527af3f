package app.radio.library.core;

import com.solterix.rds.rdsrelax.R;

/**
 * The app's layout resources, as this package names them.
 */
public class LayoutIds {
    public static final int current_song = R.layout.current_song;
    public static final int channel_item = R.layout.channel_item;
}
