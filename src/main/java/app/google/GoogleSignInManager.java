package app.google;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * One shared instance per process. Each connect() call builds a new client and replaces the
 * previous one.
 */
public class GoogleSignInManager implements GoogleApiClient.OnConnectionFailedListener {

    private static GoogleSignInManager instance;

    private GoogleApiClient googleApiClient;

    private GoogleSignInManager() {
    }

    public static GoogleSignInManager getInstance() {
        if(instance == null) {
            instance = new GoogleSignInManager();
        }

        return instance;
    }

    public void connect(FragmentActivity activity) {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.r)
                .b()
                .a();

        // enableAutoManage ties the client to the activity's lifecycle and routes unresolved
        // failures to onConnectionFailed. A second auto-managed client on the same activity with
        // the default id is rejected by the builder.
        googleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(playservices.auth.AuthApis.GOOGLE_SIGN_IN_API,  gso)
                .b();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
    }
}
