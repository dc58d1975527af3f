package app;

import com.solterix.rds.rdsrelax.R;

/**
 * The app's drawable resources, as this package names them.
 */
public class DrawableIds {
    public static final int btn_open = R.drawable.btn_open;
    public static final int btn_download = R.drawable.btn_download;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_pause = R.drawable.ic_pause;
}
