package app;

import com.solterix.rds.rdsrelax.R;

/**
 * The app's id resources, as this package names them.
 */
public class ViewIds {
    public static final int title_text = R.id.title_text;
    public static final int description_text = R.id.description_text;
    public static final int channels_scroll = R.id.channels_scroll;
    public static final int channels_layout = R.id.channels_layout;
    public static final int close_button = R.id.close_button;
    public static final int current_song_layout = R.id.current_song_layout;
    public static final int song_scroll = R.id.song_scroll;
    public static final int songs_layout = R.id.songs_layout;
    public static final int play_button = R.id.play_button;
    public static final int channel_name_text = R.id.channel_name_text;
    public static final int song_title_text = R.id.song_title_text;
    public static final int song_artist_text = R.id.song_artist_text;
    public static final int action_button = R.id.action_button;
}
