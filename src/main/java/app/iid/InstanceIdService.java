/*
 * Subclasses the Firebase instance ID service and overrides nothing, so the base behavior runs
 * unchanged.
 */
package app.iid;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class InstanceIdService extends FirebaseInstanceIdService {
}
