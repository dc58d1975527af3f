package lib.media.radio.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import lib.media.radio.core.app.LibraryApplication;

/**
 * The actions BaseActivity hands on: a mail, an SMS, a call and a map. Each throws when no app
 * takes its intent.
 */
public class ActionUtils {

    /**
     * Composes a mail to extra (subject name, text params) in a chooser titled userToken.
     */
    public static void logEvent(String userToken, String tag, String name, String params, String extra, LibraryApplication app) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + extra));
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.putExtra(Intent.EXTRA_TEXT, params);
        Intent chooser = Intent.createChooser(intent, userToken);
        // Started from the application context, so it needs a task of its own.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(chooser);
    }

    /**
     * Writes an SMS to the number url, with the text urlEncoding.
     */
    public static void openDocument(String url, String urlEncoding, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + url));
        intent.putExtra("sms_body", urlEncoding);
        activity.startActivity(intent);
    }

    /**
     * Opens the dialler on the number path.
     */
    public static void openFile(String path, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + path)));
    }

    /**
     * Shows the address url in the city mode on a map.
     */
    public static void openLink(String url, String mode, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(url + ", " + mode))));
    }
}
