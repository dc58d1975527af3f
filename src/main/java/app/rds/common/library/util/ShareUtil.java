/*
 * Wrapping the send intent in createChooser makes the system show the app picker every time
 * instead of reusing a default app.
 */
package app.rds.common.library.util;

import android.app.Activity;
import android.content.Intent;

public class ShareUtil {

    /**
     * Offers the text to the apps that share plain text, in a chooser with the given title.
     */
    public static void share(Activity ctx, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        ctx.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
