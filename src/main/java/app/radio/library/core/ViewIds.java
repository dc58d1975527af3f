package app.radio.library.core;

import com.solterix.rds.rdsrelax.R;

/**
 * The app's id resources, as this package names them.
 */
public class ViewIds {
    public static final int coverImage = R.id.coverImage;
    public static final int loadingView = R.id.loadingView;
    public static final int channelLogo = R.id.channelLogo;
}
