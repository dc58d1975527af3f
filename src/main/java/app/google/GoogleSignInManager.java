package app.google;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * One shared instance per process. Each initialize() call builds a new client and replaces the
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

    public void initialize(FragmentActivity activity) {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client to the activity's lifecycle and routes unresolved
        // failures to onConnectionFailed. A second auto-managed client on the same activity with
        // the default id is rejected by the builder.
        googleApiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API,  gso)
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
    }
}
