package lib.media.radio.core;

import com.solterix.rds.rdsrelax.R;

/**
 * The app's layout resources, as this package names them.
 */
public class LayoutIds {
    public static final int activity_network_channels = R.layout.activity_network_channels;
}
