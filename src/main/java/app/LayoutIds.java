package app;

import com.solterix.rds.rdsrelax.R;

/**
 * The app's layout resources, as this package names them.
 */
public class LayoutIds {
    public static final int network_channels_view = R.layout.network_channels_view;
}
