/*
 * Wraps two Facebook SDK tasks: logging the current user out, optionally after revoking granted
 * permissions with a Graph API DELETE, and logging the SHA hash of each app signing certificate.
 * getInstance keeps one shared helper and, on first creation only, switches GsonUtil to use its
 * date adapter.
 */
package app.facebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;

import app.util.GsonUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookHelper {

    private static String TAG = "FacebookUtil";

    /**
     * Held for the helper's lifetime; the shared instance keeps the context from the first
     * getInstance call and ignores the contexts passed later.
     */
    private Context context;

    private static FacebookHelper instance;

    /**
     * Constructing directly bypasses the shared instance and does not touch GsonUtil.
     */
    public FacebookHelper(Context context) {
        this.context = context;
    }

    public static FacebookHelper getInstance(Context context) {
        if(instance == null) {
            instance = new FacebookHelper(context);
            GsonUtil.setUseDateAdapter(true);
        }
        return instance;
    }

    public void logout(boolean revokePermissions) {
        // Nothing is sent or called when AccessToken.getCurrentAccessToken() returns null.
        if(AccessToken.getCurrentAccessToken() == null)
            return;

        // TODO: cancellare anche tutti i cookies
        if (revokePermissions) {
            // With revocation, LoginManager.getInstance().logOut() runs in the DELETE callback, so it runs after
            // the response arrives, whether the request succeeded or failed.
            new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    LoginManager.getInstance().logOut();
                }
            }).executeAsync();
        } else {
            LoginManager.getInstance().logOut();
        }
    }

    public void printKeyHashes() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            // Each signature is hashed with SHA and Base64 encoded to give the key hash string
            // that is logged; a package lookup or algorithm failure is swallowed without any log.
            for (Signature signature : packageInfo.signatures) {
                // A fresh digest per signature keeps hashes of different certificates from mixing.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                Log.d(TAG, "Facebook key hash: " + keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }
}
