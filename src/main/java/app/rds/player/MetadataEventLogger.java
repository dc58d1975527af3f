/*
 * Turns the timed ID3 metadata in the player's analytics events into a TrackMetadata value and
 * hands it to one listener. For each event, binary frames with the id JSI3, EXTR or NEXT and the
 * TIT2 text frame fill the matching fields, and every binary or text frame is also logged. The
 * listener is given at construction and may be null; entries are then still parsed and logged, but
 * nothing is delivered. Position discontinuities are overridden with an empty body, so the base
 * logger prints nothing for them.
 */
package app.rds.player;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.BinaryFrame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.util.Date;

public class MetadataEventLogger extends EventLogger {

    public interface MetadataListener {
        void onMetadata(TrackMetadata metadata);
    }

    private MetadataListener listener;

    public MetadataEventLogger(MappingTrackSelector trackSelector, MetadataListener listener) {
        super(trackSelector);
        this.listener = listener;
    }

    @Override
    public void onMetadata(AnalyticsListener.EventTime eventTime, Metadata metadata) {

        // Empty events are dropped, and so is an event that holds only the PRIV timestamp an HLS
        // segment starts with; the listener is not called for them.
        if ( metadata != null && metadata.length() > 0 && !(metadata.length() == 1 && metadata.get(0) instanceof PrivFrame) ) {
            TrackMetadata trackMetadata = new TrackMetadata();
            // The time is taken when the event arrives, before any frame is read, so every value
            // from one event shares the same stamp.
            trackMetadata.setReceivedAt(new Date());
            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry entry = metadata.get(i);
                // Reset for each entry, so a frame of any other kind logs nothing, and a known
                // frame that fails to decode is stored as an empty string rather than null.
                String value = "";
                if ( entry instanceof BinaryFrame ) {
                    BinaryFrame binaryFrame = (BinaryFrame) entry;
                    byte[] bytes = binaryFrame.data;
                    try {
                        // Frame bytes are read as UTF-8, and trim removes surrounding spaces and
                        // control characters; for example, a padded payload " Song " is stored as
                        // "Song".
                        value = new String(bytes, "UTF-8");
                        value = value.trim();
                    } catch (Exception e) {
                        value = "";
                    }
                    // Ids are compared ignoring case; a binary frame with any other id is logged
                    // but stored nowhere.
                    if ( binaryFrame.id != null ) {
                        if ( binaryFrame.id.equalsIgnoreCase("JSI3") )
                            trackMetadata.setJsi3Value(value);
                        else if ( binaryFrame.id.equalsIgnoreCase("EXTR") )
                            trackMetadata.setExtrValue(value);
                        else if ( binaryFrame.id.equalsIgnoreCase("NEXT") )
                            trackMetadata.setNextValue(value);
                    }
                    Log.d("StreamMediaPlayerEventLogger", "METADATA ENTRY " + binaryFrame.id + "=" + value);
                }
                else if ( entry instanceof TextInformationFrame ) {
                    TextInformationFrame textFrame = (TextInformationFrame) entry;
                    // Only the title frame is kept; every other text frame reaches the log with an
                    // empty value.
                    if ( textFrame.id != null && textFrame.id.equalsIgnoreCase("TIT2") ) {
                        try {
                            value = textFrame.value;
                            value = value.trim();
                        } catch (Exception e) {
                        }
                        trackMetadata.setTitle(value);
                    }
                    Log.d("StreamMediaPlayerEventLogger", "METADATA ENTRY " + textFrame.id + "=" + value);
                }
            }
            // A TrackMetadata is delivered even when no frame matched, with its text fields left
            // null.
            if ( listener != null )
                listener.onMetadata(trackMetadata);
        }
    }

    @Override
    public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, int reason) {}

}
