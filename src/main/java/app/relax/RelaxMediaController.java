/*
 * Lazily creates one shared media player manager bound to the relax media service, and reuses it
 * on every later lookup.
 */
package app.relax;

import android.content.Context;

import app.player.MediaPlayerManager;
import com.solterix.rds.rdsrelax.media.RDSRelaxMediaService;

public class RelaxMediaController extends MediaPlayerManager {

    private static RelaxMediaController instance = null;

    /**
     * Only the first call uses the context and service arguments. Each later call ignores the
     * context and just replaces the listener, so events go to the listener of the most recent
     * caller.
     */
    public static RelaxMediaController getInstance(Context context, MediaPlayerListener listener) {
        if (instance == null) {
            instance = new RelaxMediaController(context, RDSRelaxMediaService.class, "RDSRelaxMediaServiceIntent", listener);
        } else {
            instance.setListener(listener);
        }

        return instance;
    }

    private RelaxMediaController(Context context, Class<?> serviceClass, String serviceIntent, MediaPlayerListener listener) {
        super(context, serviceClass, serviceIntent, listener);
    }

}
