package lib.media.radio.core;

import com.solterix.rds.rdsrelax.R;

/**
 * The app's id resources, as this package names them.
 */
public class ViewIds {
    public static final int network_channels_view = R.id.network_channels_view;
}
