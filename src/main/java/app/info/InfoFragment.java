/*
 * Shows the app's info page and turns taps on its buttons, icons and texts into phone calls,
 * mails, map lookups and opened links. onCreateView only inflates the layout. onPageShown then
 * finds the views, tags each clickable one with a LinkAction, attaches one of two click listeners,
 * applies fonts and sizes the image area. Both listeners read the tag and pass it to handleAction,
 * which performs direct actions itself and returns a URL only for link actions; openLinkListener
 * opens that URL after a connectivity check. Dialing first asks for READ_PHONE_STATE, and when the
 * grant arrives later, onRequestPermissionsResult repeats the action chosen by the request code.
 */
package app.info;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.base.ResumableFragment;
import app.util.NetworkUtils;

import com.solterix.rds.library.activity.BaseActivity;
import com.solterix.rds.rdsrelax.R;
import com.solterix.rds.rdsrelax.activity.RelaxBaseActivity;
import com.solterix.rds.rdsrelax.application.RdsRelaxApplication;

public class InfoFragment extends ResumableFragment {

    /**
     * Request codes passed to requestPermission and matched in onRequestPermissionsResult. They
     * are final with constant initializers, which makes them compile-time constants, so they can
     * be used as switch case labels there.
     */
    private final int advCallRequestCode = 100;
    private final int callRequestCode = 101;
    private final int smsRequestCode = 102;

    private ImageView callImage;
    private ImageView mailImage;

    private RelativeLayout imageContainer;

    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fourthText;
    private TextView eighthText;
    private TextView mailRdsText;
    private TextView titleLabel;

    private ImageButton openFreqButton;
    private ImageButton openBwButton;
    private ImageButton openFbButton;
    private ImageButton openTwButton;
    private ImageButton openYtButton;

    private ProgressBar progressBar;

    /**
     * Serves the call and mail icons and texts. It performs the action stored in the view's tag
     * and discards the returned string, because CALL and MAIL always return "". A view without a
     * tag does nothing.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinkAction linkAction = (LinkAction) v.getTag();
            if (linkAction != null) {
                handleAction(linkAction);
            }

        }
    };

    /**
     * Serves the link buttons. Without a connection it only shows a toast, and no action runs.
     */
    View.OnClickListener openLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.isConnected(getActivity())) {
                RelaxBaseActivity baseActivity = (RelaxBaseActivity) getActivity();
                LinkAction linkAction = (LinkAction) v.getTag();
                // The first handleAction call already performs any side effect. For FACEBOOK,
                // TWITTER and YOUTUBE it launches the app or the fallback and returns "", so the
                // condition fails and nothing is opened a second time. For FREQUENZE and BROWSER
                // it returns the URL, and it is called again to supply the argument to openUrl.
                if (linkAction != null && !handleAction(linkAction).equals("")) {
                    baseActivity.getRdsApp().openUrl(getActivity(), handleAction(linkAction));
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.common_connection_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    // Performs the action directly, or returns the URL to open for link actions ("" otherwise).
    private String handleAction(LinkAction linkAction) {

        String url = "";
        StringBuffer url_buffer = new StringBuffer();

        // Without an attached BaseActivity nothing is performed and the result stays "", so
        // openLinkListener opens nothing.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {

            BaseActivity activity = (BaseActivity) getActivity();

            switch (linkAction) {
                case MAPS:
                    if (activity != null) {
                        activity.showOnMap(getString(R.string.dimensioneAddress), getString(R.string.dimensioneCity));
                    }
                    url_buffer.append("");
                    break;
                case FREQUENZE:
                    url_buffer.append(getString(R.string.frequenzeUrl));
                    break;
                case CALL:
                    if (activity != null) {
                        // If requestPermission returns ACCETTATA the number is dialed now.
                        // Otherwise dialing is left to onRequestPermissionsResult, which handles
                        // callRequestCode after a grant.
                        if (activity.requestPermission(android.Manifest.permission.READ_PHONE_STATE, getString(R.string.app_name), callRequestCode) == BaseActivity.PermissionStatus.ACCETTATA) {
                            activity.dial(getString(R.string.infoDestCall));
                        }
                    }
                    url_buffer.append("");
                    break;
                case SMS:
                    if (activity != null) {
                        if (activity.requestPermission(android.Manifest.permission.READ_PHONE_STATE, getString(R.string.app_name), callRequestCode) == BaseActivity.PermissionStatus.ACCETTATA) {
                            activity.sendSms(getString(R.string.infoDestSms), "");
                        }
                    }
                    url_buffer.append("");
                    break;
                case MAIL:
                    if (activity != null) {
                        // The mail action passes the destination address as the last argument to
                        // sendMail, with the send-dialog title string as the first.
                        activity.sendMail(getString(R.string.Titolo_Send_Dialog), null, "", "", getString(R.string.infoDestMail));
                    }
                    url_buffer.append("");
                    break;
                case FACEBOOK:
                    // Social links are opened here through openAppOrFallback and add nothing to
                    // the buffer, so the returned URL is "".
                    String facebookIntentUrl = getString(R.string.facebookIntentUrl);
                    String facebookUrl = getString(R.string.facebookUrl);
                    String packageName = "com.facebook.katana";
                    openAppOrFallback(facebookIntentUrl, facebookUrl, packageName);
                    break;
                case TWITTER:
                    String twitterIntentUrl = getString(R.string.twitterIntentUrl);
                    String twitterUrl = getString(R.string.twitterUrl);
                    String twitterPackageName = "com.twitter.android";
                    openAppOrFallback(twitterIntentUrl, twitterUrl, twitterPackageName);
                    break;
                case YOUTUBE:
                    String youTubeIntentUrl = getString(R.string.youTubeIntentUrl);
                    String youTubeUrl = getString(R.string.youTubeUrl);
                    String youTubePackageName = "com.google.android.youtube";
                    openAppOrFallback(youTubeIntentUrl, youTubeUrl, youTubePackageName);
                    break;
                case BROWSER:
                    url_buffer.append(getString(R.string.browserUrl));
                    break;
                case ADV_MAIL:
                    if (activity != null) {
                        activity.sendMail(getString(R.string.Titolo_Send_Dialog), null, "", "", getString(R.string.dimensioneAdveritisingMail));
                    }
                    url_buffer.append("");
                    break;
                case ADV_CALL:
                    if (activity != null) {
                        // Same permission flow as CALL, but it uses advCallRequestCode, so a later
                        // grant dials dimensioneAdveritisingPhone instead of infoDestCall.
                        if (activity.requestPermission(android.Manifest.permission.READ_PHONE_STATE, getString(R.string.app_name), advCallRequestCode) == BaseActivity.PermissionStatus.ACCETTATA) {
                            activity.dial(getString(R.string.dimensioneAdveritisingPhone));
                        }
                    }
                    url_buffer.append("");
                    break;
                // Enum values without a case here, such as INSTAGRAM and MIXCLOUD, do nothing and
                // return "".
                default:
                    break;
            }

            url = url_buffer.toString();
        }

        return url;
    }

    // Opens the link in the given app, falling back to the web URL if the app is not available.
    private void openAppOrFallback(String intentUrl, String fallbackUrl, String packageName) {
        RelaxBaseActivity activity = (RelaxBaseActivity) getActivity();
        // setPackage limits the ACTION_VIEW intent to that one app. If the app is missing,
        // startActivity throws ActivityNotFoundException, and the catch opens the web URL through
        // the application instead. Any other exception from startActivity also takes the fallback.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(intentUrl));
        intent.setPackage(packageName);
        try {
            startActivity(intent);
        } catch (Exception e) {
            activity.getRdsApp().openUrl(getActivity(), fallbackUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates the layout. attachToRoot is false because the container adds the view
        // itself. The child views are looked up later in onPageShown.
        return inflater.inflate(R.layout.fragment_info, container, false);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first permission and the first grant result are checked, and only
        // READ_PHONE_STATE triggers anything. An interrupted request delivers empty arrays.
        if (permissions != null && permissions.length > 0 && permissions[0].equals(android.Manifest.permission.READ_PHONE_STATE) && getActivity() != null && getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Each code replays the action whose request was pending: advCallRequestCode and
                // callRequestCode dial their own numbers, and smsRequestCode sends an SMS with an
                // empty body. Unknown codes are ignored.
                switch (requestCode) {
                    case advCallRequestCode:
                        activity.dial(getString(R.string.dimensioneAdveritisingPhone));
                        break;
                    case callRequestCode:
                        activity.dial(getString(R.string.infoDestCall));
                        break;
                    case smsRequestCode:
                        activity.sendSms(getString(R.string.infoDestSms), "");
                        break;
                }
            }
        }
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();

        View v = getView();
        if (v != null) {

            // The views are looked up again each time the page is shown, so the fields refer to
            // the view hierarchy from the latest showing.
            titleLabel = (TextView) v.findViewById(R.id.fasciaFirstLbl);

            firstText = (TextView) v.findViewById(R.id.infoFirsttextview);
            secondText = (TextView) v.findViewById(R.id.infoSecondTextView);
            thirdText = (TextView) v.findViewById(R.id.infoThirdTextView);
            fourthText = (TextView) v.findViewById(R.id.infoFourthTextView);
            callImage = (ImageView) v.findViewById(R.id.infoCallImageview);
            mailImage = (ImageView) v.findViewById(R.id.infoMailImageview);
            eighthText = (TextView) v.findViewById(R.id.infoEightTextView);
            mailRdsText = (TextView) v.findViewById(R.id.infoMailRdsTextView);
            progressBar = (ProgressBar) v.findViewById(R.id.mainProgressBar);

            openFreqButton = (ImageButton) v.findViewById(R.id.infoOpenFreqImageButton);
            openBwButton = (ImageButton) v.findViewById(R.id.infoOpenBwImagebutton);
            openFbButton = (ImageButton) v.findViewById(R.id.infoOpenFbImagebutton);
            openTwButton = (ImageButton) v.findViewById(R.id.infoOpenTwImagebutton);
            openYtButton = (ImageButton) v.findViewById(R.id.infoOpenYtImagebutton);

            imageContainer = (RelativeLayout) v.findViewById(R.id.infoImageContainer);

            // Tags carry the LinkAction that the listeners read back. An icon and its text share
            // one action; for example, callImage and fourthText both trigger CALL.
            openFreqButton.setTag(LinkAction.FREQUENZE);
            openBwButton.setTag(LinkAction.BROWSER);
            openFbButton.setTag(LinkAction.FACEBOOK);
            openTwButton.setTag(LinkAction.TWITTER);
            openYtButton.setTag(LinkAction.YOUTUBE);

            callImage.setTag(LinkAction.CALL);
            mailImage.setTag(LinkAction.MAIL);

            fourthText.setTag(LinkAction.CALL);
            eighthText.setTag(LinkAction.MAIL);
            mailRdsText.setTag(LinkAction.MAIL);

            // Link buttons use openLinkListener, which requires a network connection. The call and
            // mail views use itemClickListener, which acts without that check.
            openFreqButton.setOnClickListener(openLinkListener);
            openBwButton.setOnClickListener(openLinkListener);
            openFbButton.setOnClickListener(openLinkListener);
            openTwButton.setOnClickListener(openLinkListener);
            openYtButton.setOnClickListener(openLinkListener);

            callImage.setOnClickListener(itemClickListener);
            mailImage.setOnClickListener(itemClickListener);

            fourthText.setOnClickListener(itemClickListener);
            eighthText.setOnClickListener(itemClickListener);
            mailRdsText.setOnClickListener(itemClickListener);

            // Sizes come from integer resources, so they can differ by screen configuration while
            // the weights stay fixed here.
            RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.SEMIBOLD, getResources().getInteger(R.integer.font_medium), titleLabel);
            RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.LIGHT, getResources().getInteger(R.integer.font_large), firstText);
            RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.LIGHT, getResources().getInteger(R.integer.font_medium), secondText);
            RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.LIGHT, getResources().getInteger(R.integer.font_big_small), thirdText);
            RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.LIGHT, getResources().getInteger(R.integer.font_big_small), fourthText);
            RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.LIGHT, getResources().getInteger(R.integer.font_big_small), eighthText);
            RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.LIGHT, getResources().getInteger(R.integer.font_big_small), mailRdsText);

            titleLabel.setText("INFO");

            // Runs last because it reads imageContainer, which is assigned above.
            adjustImageHeight();

        }

    }

    private void adjustImageHeight() {
        RelaxBaseActivity activity = (RelaxBaseActivity) getActivity();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        // The container gets 36.15% of the usable screen height, truncated to an int. For example,
        // a usable height of 1920 px gives 1920 * 36.15 / 100 = 694.08, so 694 px.
        layoutParams.height = (int) (activity.getUsableScreenSize().y * 36.15f / 100);
        imageContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        // Hides the progress bar assigned in onPageShown before the stop is passed to the
        // superclass.
        progressBar.setVisibility(View.GONE);
        super.onStop();
    }

    /**
     * Actions stored as view tags and dispatched by the switch in handleAction.
     */
    private enum LinkAction {
        FREQUENZE,
        BROWSER,
        FACEBOOK,
        TWITTER,
        YOUTUBE,
        INSTAGRAM,
        MIXCLOUD,
        CALL,
        SMS,
        MAIL,
        MAPS,
        ADV_CALL,
        ADV_MAIL,
    }
}
