package com.solterix.rds.library.googleapi.googlecast;

import android.content.Context;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import app.util.ResourceUtil;

import java.util.List;

public class RDSCastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // The receiver id is read from the meta-data key RDS_CAST_RECEIVER_ID. When the lookup
        // returns null, the default media receiver is used instead.
        String castReceiverId = ResourceUtil.getMetaDataString(context, "RDS_CAST_RECEIVER_ID");
        if(castReceiverId == null) {
            castReceiverId = CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID;
        }

        return new CastOptions.Builder()
                .setReceiverApplicationId(castReceiverId)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
