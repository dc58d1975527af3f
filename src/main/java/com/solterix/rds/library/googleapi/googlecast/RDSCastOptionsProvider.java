package com.solterix.rds.library.googleapi.googlecast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import app.util.ResourceUtil;

import java.util.List;

public class RDSCastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // The receiver id is read from the meta-data key RDS_CAST_RECEIVER_ID. When the lookup
        // returns null, the fixed id below is used instead.
        String castReceiverId = ResourceUtil.getMetaDataString(context, "RDS_CAST_RECEIVER_ID");
        if(castReceiverId == null) {
            castReceiverId = "CC1AD845";
        }

        CastOptions options = new CastOptions.Builder()
                .setReceiverApplicationId(castReceiverId)
                .build();

        return options;
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
