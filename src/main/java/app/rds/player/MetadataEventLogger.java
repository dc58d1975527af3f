package app.rds.player;

import d.c.a.b.e1.a;
import d.c.a.b.e1.k.c_2;
import d.c.a.b.e1.k.m;
import d.c.a.b.i1.e_2;
import d.c.a.b.j1.l;
import d.c.a.b.j1.p;
import d.c.a.b.y0.b_2;

import java.util.Date;

/**
 * Turns one metadata event into one TrackMetadata and hands it to the listener.
 */
public class MetadataEventLogger extends l {

    public interface MetadataListener {
        void onMetadata(TrackMetadata metadata);
    }

    private MetadataListener listener;

    public MetadataEventLogger(e_2 eventSourceId, MetadataListener listener) {
        super(eventSourceId);
        this.listener = listener;
    }

    @Override
    public void z(b_2.a eventTime, a metadata) {

        // Events with d() of 0 or 1 are dropped and the listener is not called.
        if ( metadata != null && metadata.d() > 1 ) {
            TrackMetadata trackMetadata = new TrackMetadata();
            trackMetadata.setReceivedAt(new Date());
            for (int i = 0; i < metadata.d(); i++) {
                a.b_2 entry = metadata.c(i);
                String value = "";
                if ( entry instanceof c_2 ) {
                    c_2 textEntry = (c_2) entry;
                    byte[] bytes = textEntry.n;
                    try {
                        // Bytes are decoded as UTF-8 and trimmed; a decode failure leaves an empty
                        // string.
                        value = new String(bytes, "UTF-8");
                        value = value.trim();
                    } catch (Exception e) {
                        value = "";
                    }
                    if ( textEntry.m != null ) {
                        // Keys compare case-insensitively; unknown keys are only logged, and a
                        // repeated key overwrites the earlier value.
                        if ( textEntry.m.equalsIgnoreCase("JSI3") )
                            trackMetadata.setJsi3Value(value);
                        else if ( textEntry.m.equalsIgnoreCase("EXTR") )
                            trackMetadata.setExtrValue(value);
                        else if ( textEntry.m.equalsIgnoreCase("NEXT") )
                            trackMetadata.setNextValue(value);
                    }
                    p.b("StreamMediaPlayerEventLogger", "METADATA ENTRY " + textEntry.m + "=" + value);
                }
                else if ( entry instanceof m ) {
                    m mData = (m) entry;
                    if ( mData.m != null && mData.m.equalsIgnoreCase("TIT2") ) {
                        try {
                            // If this field is null, value becomes null before trim throws, and
                            // setTitle receives null.
                            value = mData.o;
                            value = value.trim();
                        } catch (Exception e) {
                        }
                        trackMetadata.setTitle(value);
                    }
                    p.b("StreamMediaPlayerEventLogger", "METADATA ENTRY " + mData.m + "=" + value);
                }
            }
            if ( listener != null )
                listener.onMetadata(trackMetadata);
        }
    }

    @Override
    public void o(b_2.a eventTime, int position) {}

}
