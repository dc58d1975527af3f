package app.iid;

import com.google.firebase.iid.j;

/**
 * Declares no members, so all behaviour comes from the superclass.
 */
public class InstanceIdService extends j {
}
