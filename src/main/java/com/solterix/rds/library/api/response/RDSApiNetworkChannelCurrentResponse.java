/*
 * Describes a channel's playback around now with three song records: previous, current and next,
 * each with a title, artist and cover. Any of the three is null unless filled in, so callers check
 * before reading.
 */
package com.solterix.rds.library.api.response;

import com.solterix.rds.library.model.RDSNetworkChannelCurrentSongDTO;

public class RDSApiNetworkChannelCurrentResponse extends RDSApiResponse {
    private RDSNetworkChannelCurrentSongDTO previousSong;
    private RDSNetworkChannelCurrentSongDTO currentSong;
    private RDSNetworkChannelCurrentSongDTO nextSong;

    public RDSNetworkChannelCurrentSongDTO getPreviousSong() {
        return previousSong;
    }

    public RDSNetworkChannelCurrentSongDTO getCurrentSong() {
        return currentSong;
    }

    public RDSNetworkChannelCurrentSongDTO getNextSong() {
        return nextSong;
    }
}
