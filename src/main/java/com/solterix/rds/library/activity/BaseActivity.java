/*
 * Base activity that sets up the status bar and, depending on manifest meta-data, Facebook and
 * Google sign-in when it is created, and then offers helpers to subclasses. Facebook and Google
 * are both enabled unless the application meta-data holds false for facebook_init or google_init.
 * The Facebook callback manager created in onCreate receives activity results from then on.
 * Runtime permission requests go through requestPermissionWithRationale, and their answers are
 * passed from onRequestPermissionsResult on to the fragments. Messages appear in one alert dialog
 * at a time, and mail, SMS, dialling and maps are handed to ActionUtils.
 */
package com.solterix.rds.library.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.CallbackManager;

import com.solterix.rds.rdsrelax.R;
import lib.media.radio.core.app.LibraryApplication;
import lib.media.radio.core.app.data.DataProvider;
import app.facebook.FacebookHelper;
import app.google.GoogleSignInManager;
import lib.media.radio.core.util.ActionUtils;

public class BaseActivity extends FragmentActivity {
    /**
     * Stays null unless isFacebookEnabled returned true during onCreate, and only then are
     * activity results forwarded to it.
     */
    protected CallbackManager callbackManager;
    /**
     * The dialog shown last; a new message is dropped while this one is still on screen.
     */
    private AlertDialog alertDialog;
    /**
     * Result of a permission request: NEGATA when the rationale case applies, IN_ATTESA when the
     * system prompt was started, ACCETTATA when the permission is already granted.
     */
    public enum PermissionStatus {NEGATA, ACCETTATA, IN_ATTESA }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when Facebook is disabled, so results then reach only the superclass.
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the superclass in this order: status bar, then Facebook, then Google.
        setupStatusBar();
        initFacebook();
        initGoogle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("NovaActivity", "permission requested is ");
        // Requests are made by the activity, so their answers are handed on to its fragments here.
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void setupStatusBar(){
        // Runs only above API 19. It forces a non-fullscreen window without a translucent status
        // bar and, from API 21, paints the bar black; any exception is logged and the rest of the
        // steps are skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try{
                Window window = getWindow();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    window.setStatusBarColor(Color.BLACK);
            }
            catch(Exception ex){
                Log.d("NovaActivity", ex.getMessage());
            }
        }
    }

    public static boolean isSdkAtLeast(int apiVersion) {
        return (Build.VERSION.SDK_INT >= apiVersion);
    }

    /**
     * Builds and shows the dialog under this activity's lock. Theme 0 uses the builder's default
     * theme, iconResId -1 uses the system alert icon, and the single button only dismisses the
     * dialog.
     */
    private void showAlertDialog(String message, int iconResId, Context context, int theme){
        synchronized(this) {
            if (alertDialog == null || !alertDialog.isShowing()) {
                AlertDialog.Builder builder;
                if (theme == 0)
                    builder = new AlertDialog.Builder(context);
                else
                    builder = new AlertDialog.Builder(context, theme);
                builder.setTitle("Nova")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(iconResId == -1 ? android.R.drawable.ic_dialog_alert : iconResId);
                // Kept so that the next call can tell whether it is still showing.
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Returns the boolean stored under key in the application's manifest meta-data, or null when
     * the key is absent or the lookup throws, for example when there is no meta-data bundle.
     */
    protected Boolean readMetaDataBoolean(String key){
        Bundle bundle;
        Boolean val = null;
        try {
            Log.d("NovaActivity", getPackageName());
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            bundle = info.metaData;
            if(bundle.get(key) != null)
                val = bundle.getBoolean(key);
        } catch (Exception e) {
            Log.d("NovaActivity", "meta data not found "+key);
        }
        return val;
    }

    public DataProvider getDataProvider(){
        return null;
    }

    public LibraryApplication getLibraryApplication(){
        return (LibraryApplication)getApplication();
    }

    /**
     * Pixel size of the platform's status_bar_height dimension, or 0 when that resource is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Point getUsableScreenSize(){
        Point screen = new Point();
        Point screenMetrics = new Point();

        //get screen metrics
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screen.x = metrics.widthPixels;
        screen.y = metrics.heightPixels;

        //get screen info
        getWindowManager().getDefaultDisplay().getSize(screenMetrics);
        Log.d("NovaActivity", "screen h "+screenMetrics.y+"screen w "+screenMetrics.x );

        //ultimately determine the usable screen size by computing the difference between the two rectangles
        if(screen.y != screenMetrics.y) screen.y -= (screen.y - screenMetrics.y);
        screen.y -= getStatusBarHeight();
        return screen;
    }

    public PermissionStatus requestPermission(Activity activity, String permission, String appname, int request_code) {
        return requestPermissionWithRationale(activity, permission, appname, request_code, true);
    }

    /**
     * The permission is checked against the given activity. When a rationale should be shown, no
     * new request is made: a dialog explains the denial if execute_request is true, and NEGATA is
     * returned. Otherwise the system prompt starts from this activity with request_code, and the
     * answer arrives in onRequestPermissionsResult.
     */
    public PermissionStatus requestPermissionWithRationale(Activity activity, String permission, String appname, int request_code, boolean execute_request) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                if (execute_request) {
                    String text = getString(R.string.permission_denied_label);
                    try {
                        // Takes the third dot-separated part of the name, e.g. CAMERA from
                        // android.permission.CAMERA. A name with fewer parts throws here, so both
                        // placeholders stay in the text.
                        text = text.replace("{permission}", permission.split("\\.")[2]);
                        text = text.replace("{appname}", appname);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    showDialog(text);
                }
                return PermissionStatus.NEGATA;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, request_code);
                return PermissionStatus.IN_ATTESA;
            }
        }
        return PermissionStatus.ACCETTATA;
    }

    public PermissionStatus requestPermission(String permission, String appname, int request_code) {
        // Uses this activity for both the check and the request.
        return requestPermission(this, permission, appname, request_code);
    }

    /**
     * Empty here, so calls have no effect unless a subclass overrides it.
     */
    public void logEvent(String name, String evNomeParam, String evNomeValore, long evQtaValore){ }

    public void sendMail(String chooserTitle, String tag, String subject, String text, String address){
        // The application object serves as the context.
        ActionUtils.sendMail(chooserTitle, tag, subject, text, address, getLibraryApplication());
    }

    /**
     * Any exception from ActionUtils is printed and reported in a short toast instead of
     * propagating.
     */
    public void sendSms(String number, String text){
        try {
            ActionUtils.sendSms(number, text, this);
        }
        catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.no_app2), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Failures are caught and reported in a toast, the same way sendSms handles them.
     */
    public void dial(String number){
        try {
            ActionUtils.dial(number, this);
        }
        catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.no_app), Toast.LENGTH_SHORT).show();
        }
    }

    public void onUrlOpened(String value) {
    }

    public void showOnMap(String address, String city){
        ActionUtils.showOnMap(address, city, this);
    }

    public void showDialog(String message) {
        showDialogWithIcon(message, -1, this, 0);
    }

    /**
     * Below API 21 the icon, context and theme arguments are ignored, and the defaults are used
     * with this activity.
     */
    public void showDialogWithIcon(String message, int iconResId, Context context, int theme){
        if (isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP))
            showAlertDialog(message,iconResId, context, theme);
        else
            showAlertDialog(message,-1, this, 0);
    }

    /**
     * Key hashes are printed and the callback manager is created only when isFacebookEnabled is
     * true.
     */
    protected void initFacebook(){
        if(isFacebookEnabled()){
            Log.d("NovaActivity", "initializing Facebook API...");
            FacebookHelper.getInstance(this).printKeyHashes();
            callbackManager = CallbackManager.Factory.create();
        }
    }

    /**
     * Google sign-in is initialised unless google_init meta-data is false; a missing key or any
     * exception counts as enabled.
     */
    protected void initGoogle(){
        boolean can_init;
        try {
            Boolean google_meta = readMetaDataBoolean("google_init");
            if(google_meta != null)
                can_init = google_meta;
            else
                can_init = true;
        }
        catch(Exception ex){
            can_init = true;
            Log.w("NovaActivity", "initGoogle Passing Metadata exception... " + ex.getMessage());
        }
        if(can_init) {
            Log.d("NovaActivity", "initializing Google API...");
            GoogleSignInManager.getInstance().initialize(this);
        }
    }

    /**
     * Enabled unless facebook_init meta-data is false; a missing key or any exception counts as
     * enabled.
     */
    protected boolean isFacebookEnabled(){
        boolean can_init;
        try {
            Boolean facebook_meta = readMetaDataBoolean("facebook_init");
            if(facebook_meta != null)
                can_init = facebook_meta;
            else
                can_init = true;
        }
        catch(Exception ex){
            can_init = true;
            Log.w("NovaActivity", "isFacebookEnabled: Passing Metadata exception... " + ex.getMessage());
        }
        return can_init;
    }


}
