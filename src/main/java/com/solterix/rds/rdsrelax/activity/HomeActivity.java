/*
 * Hosts the on-air screen: on each start it shows the on-air fragment in the home frame layout,
 * unless a fragment is already current, and refreshes the stream manager. Player state changes and
 * track metadata from the base class arrive in onAirDetected and onMetadata. These update the
 * inherited currentTitle/currentSubtitle pair and push it to the on-air fragment and the media
 * session. The fragment calls back through OnAirListener for share, play/pause, channels and info.
 * When it reports completion, onAirDetected runs again so that it gets the current state.
 */
package com.solterix.rds.rdsrelax.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.solterix.rds.library.activity.RDSNetworkChannelsActivity;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.solterix.rds.rdsrelax.R;
import com.solterix.rds.rdsrelax.media.RDSRelaxMediaService;

import com.dalravik.stream.lib.media.session.AudioMediaService;
import app.rds.player.StreamInfo;
import app.rds.player.TrackMetadata;
import app.ui.base.ResumableFragment;
import app.util.CapitalizeUtil;
import app.rds.common.library.util.ShareUtil;
import app.info.OnAirFragment;

public class HomeActivity extends RelaxBaseActivity implements OnAirFragment.OnAirListener {

	private boolean firstStart = true;

	/**
	 * frame layout
	 */
	private FrameLayout frameLayout;


	/**
	 * get share text
	 * @return share text
	 */
	private String getShareText() {
		String result = "";

		// The track-specific "{titolo}" text is used only while playing and when the subtitle is no
		// longer the default label set by resetTitles; otherwise the generic text is shared.
		if (getPlayerController().getState() == AudioMediaService.PlaybackState.PLAY && !currentSubtitle.equals(getString(R.string.onAirTitleSecondLbl))) {
			// Every "{titolo}" placeholder in the playing template is replaced with the subtitle,
			// which onMetadata takes from the part of the track title after the '*'.
			result = getString(R.string.onAirStringCondividisionePlaying).replace("{titolo}", currentSubtitle);
		} else {
			result = getString(R.string.onAirStringCondividisionePause);
		}
		return result;
	}


	/**
	 * show on-air fragment
	 */
	private void showOnAirFragment() {
		// The fragment is attached by container id, so this lookup only refills the field if it is
		// still null.
		if (frameLayout == null) {
			frameLayout = (FrameLayout) findViewById(R.id.homeFrameLayout);
		}

		// Opens the on-air fragment only when no fragment is current, so onStart, which runs on
		// every return to this activity, does not open it again over an existing one.
		if (currentFragment == null) {
			openFragment(FragmentType.ON_AIR_FRAGMENT.name(), null, FragmentType.ON_AIR_FRAGMENT.name(), R.id.homeFrameLayout, 0L, false);
		}
	}


	/**
	 * open channels activity
	 */
	private void openChannelsActivity() {
		Intent i = new Intent(getApplicationContext(), RDSNetworkChannelsActivity.class);
		i.putExtra("sourceId", "RELAX");
		// The inherited startFromService flag is set only when playback was active on leaving; the
		// same boolean also travels as the streamWasPlaying extra.
		if (isPlaybackActive()) {
			startFromService = true;
		}
		i.putExtra("streamWasPlaying", isPlaybackActive());
		i.putExtra("mediaServiceClassName", RDSRelaxMediaService.class.getName());
		startActivity(i);
		// Replaces the default transition with a slide-up pair, and must follow startActivity.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}


	@Override
	public void onShare() {
		ShareUtil.share(this, getShareText(), getString(R.string.onAirShareByString));
	}


	@Override
	public void onPlayPause() {
		togglePlayback();
	}


	@Override
	public void onChannels() {
		openChannelsActivity();
	}


	@Override
	public void onAirDetected() {
		super.onAirDetected();
		// Null when the on-air fragment is not attached; every fragment call below is guarded for
		// that.
		Fragment f = findFragment(OnAirFragment.class);

		// A null state, or any state other than STOP, PLAY or ENDED (such as BUFFERING), leaves
		// the screen unchanged.
		AudioMediaService.PlaybackState st = getPlayerController().getState();
		if (st != null) {
			switch (st) {
				case STOP:
					// Titles go back to the default labels before they are pushed, so a stopped
					// screen never shows the last track.
					resetTitles();

					if (f != null) {
						((OnAirFragment) f).showStopped();
						((OnAirFragment)f).setLabels(currentTitle, currentSubtitle);
					}
					onAudioStopped(queuedAudio);
					onAudioStopped(currentAudio);
					propagateStateToFragments(true);
					break;

				case PLAY:
					// The inherited playing flag is set by onPlaybackStarted and cleared by
					// onStreamUrlReady, so a single-audio stream started there does not switch the
					// fragment to its playing view.
					if (playing && f != null) {
						((OnAirFragment) f).showPlaying();
						((OnAirFragment)f).setLabels(currentTitle, currentSubtitle);
					}
					onAudioPlaying(currentAudio);
					break;

				case ENDED:
					onAudioStopped(currentAudio);
					break;
			}
		}
	}


	@Override
	public void onStreamChanged(String value)
	{
		super.onStreamChanged(value);

		String streamUrl = getDataProvider().getCurrentStreamUrl();
		// Restarts playback on the newly selected stream, with the same arguments that
		// onPlaybackStarted uses.
		getPlayerController().playStream(streamUrl, 2, "onair");
	}


	@Override
	public void onMetadata(TrackMetadata track, StreamInfo changedAudioSource) {
		super.onMetadata(track, changedAudioSource);
		// Resetting first means a title without a '*' separator keeps the default labels.
		resetTitles();

		try {
			if (track != null && track.getTitle() != null) {
				// split takes a regex, so the '*' is escaped. Example: "SOME ARTIST * Song Name"
				// gives values[0] "SOME ARTIST " and values[1] " Song Name". Parts after index 1
				// are ignored.
				String values[] = track.getTitle().split("\\*");
				if (values != null && values.length > 1) {
					// values[0] is trimmed, lowercased and passed to capitalizeWords, and any "()"
					// is then removed. The subtitle is only trimmed.
					currentTitle = CapitalizeUtil.capitalizeWords(values[0].trim().toLowerCase());
					currentTitle = currentTitle.replace("()", "");
					currentSubtitle = values[1].trim();
				}
			}
		} catch (Exception e) {
			Log.e(logTag, e.getMessage());
		}

		Fragment f = findFragment(OnAirFragment.class);
		if (f != null) {
			((OnAirFragment)f).setLabels(currentTitle, currentSubtitle);
		}

		// The media session gets the same pair that the fragment shows, including the defaults
		// when parsing failed.
		getPlayerController().updateMediaStatus(currentTitle, currentSubtitle);
	}


	@Override
	protected void resetTitles() {
		// getShareText compares the subtitle with this second label to tell whether any track
		// metadata has arrived yet.
		currentTitle = getString(R.string.onAirTitleFirstLbl);
		currentSubtitle = getString(R.string.onAirTitleSecondLbl);
	}


	@Override
	public void onFragmentChanged(Fragment f)
	{
		super.onFragmentChanged(f);

		// A fragment can be both types, so both listeners are set: ResumableFragment reports to
		// onComplete, and OnAirFragment to the share/play/channels/action callbacks.
		if (f != null) {
			if (f instanceof ResumableFragment) {
				((ResumableFragment) f).setListener(this);
			}
			if (f instanceof OnAirFragment) {
				((OnAirFragment)f).setOnAirListener(this);
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		frameLayout = (FrameLayout) findViewById(R.id.homeFrameLayout);
	}


	@Override
	protected void onPause()
	{
		super.onPause();
	}


	@Override
	protected void onResume()
	{
		super.onResume();
	}


	@Override
	protected void onStart()
	{
		super.onStart();

		if (frameLayout == null) {
			frameLayout = (FrameLayout) findViewById(R.id.homeFrameLayout);
		}

		showOnAirFragment();

		getDataProvider().refresh();
	}


	@Override
	protected void onStop()
	{
		// Before the activity stops, the fragment is switched to its stopped view with the current
		// labels, whatever the player's actual state.
		Fragment f = findFragment(OnAirFragment.class);
		if (f != null) {
			OnAirFragment fr = (OnAirFragment) f;
			fr.showStopped();
			fr.setLabels(currentTitle, currentSubtitle);
		}
		super.onStop();
	}


	@Override
	public void onAction(OnAirFragment.OnAirAction action) {
		// Only INFO_ACTION is handled; it opens the info fragment in the same container. Other
		// actions are ignored.
		switch (action) {
			case INFO_ACTION:
				openFragment(FragmentType.INFO_FRAGMENT.name(), null, FragmentType.INFO_FRAGMENT.name(), R.id.homeFrameLayout, 0L, false);
				break;
		}
	}


	@Override
	public void onComplete(ResumableFragment fragment) {
		if (fragment != null) {
			// Reruns the state check once the on-air fragment is ready, so a freshly resumed
			// fragment gets the current view and labels.
			if (fragment instanceof OnAirFragment) {
				onAirDetected();
			}
		}
	}


	private void onAudioStopped(SingleAudioDTO dto) {
	}


	private void onAudioPlaying(SingleAudioDTO dto) {
	}

}
