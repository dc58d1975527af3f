/*
 * Static helpers that turn plain strings into implicit intents and start them. The mail goes
 * through the application context inside a chooser; the SMS, the dial and the map start from the
 * calling activity.
 */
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
     * Composes a mail to address (with subject and text) in a chooser titled chooserTitle.
     */
    public static void sendMail(String chooserTitle, String tag, String subject, String text, String address, LibraryApplication app) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser wraps the ACTION_SENDTO intent, so the subject and text travel inside it; a
        // caller checking the mail reads the inner intent from EXTRA_INTENT.
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // Started from the application context, so it needs a task of its own.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(chooser);
    }

    /**
     * Writes an SMS to number, with the given text.
     */
    public static void sendSms(String number, String text, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        // SMS apps read the message body from the sms_body extra of an ACTION_SENDTO on an smsto:
        // URI.
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }

    /**
     * Opens the dialler on number.
     */
    public static void dial(String number, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Shows the address in the city on a map.
     */
    public static void showOnMap(String address, String city, Activity activity) {
        // Address and city are joined with ", " and encoded as the query of a geo:0,0 URI, so the
        // map app searches for the text rather than a point; "Via Roma 1" and "Milano" give
        // q=Via%20Roma%201%2C%20Milano.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address + ", " + city))));
    }
}
