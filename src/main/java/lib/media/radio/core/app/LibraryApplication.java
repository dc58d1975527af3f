package lib.media.radio.core.app;

import android.app.Application;

/**
 * Base of the app's Application chain; BaseActivity casts the application to it.
 */
public class LibraryApplication extends Application {
}
