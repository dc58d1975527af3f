/*
 * Connects the generic RDS base activity to this app's stream manager and media controller, both
 * fetched through getInstance on every call, and handles their player and playback events. Every
 * state change funnels into onAirDetected, which is empty here and overridden by HomeActivity. A
 * STOP also starts any queued audio. Play time goes to Firebase Analytics. The fragment types
 * available for navigation are registered here. Italian locale resources are forced when the
 * system font scale is above 1.
 */
package com.solterix.rds.rdsrelax.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.solterix.rds.library.model.NavigationController;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.player.MediaPlayerManager;
import com.dalravik.stream.lib.media.session.AudioMediaService;
import app.rds.player.StreamInfo;
import app.rds.player.TrackMetadata;
import app.rds.ui.RdsBaseActivity;
import app.relax.RelaxMediaController;
import app.relax.RelaxStreamManager;
import app.info.InfoFragment;
import app.info.OnAirFragment;

import java.util.HashMap;
import java.util.Locale;

public class RelaxBaseActivity extends RdsBaseActivity implements MediaPlayerManager.MediaPlayerListener, RdsBaseActivity.PlaybackListener {

	/**
	 * log tag
	 */
	protected final String logTag = "RDSRelaxActivity";


	/**
	 * track play-time
	 * @param seconds play-time
	 */
	private void trackPlayTime(int seconds) {
		try {
			try {
				FirebaseAnalytics fa = FirebaseAnalytics.getInstance(getApplicationContext());
				Bundle param = new Bundle();
				param.putString("item_id", "radio_stream_play_time");
				param.putString("item_name", "radio stream");
				// The same seconds count is sent under both "value" and "seconds". Any failure is
				// only logged as a warning, so analytics errors never reach the player callback.
				param.putLong("value", seconds);
				param.putLong("seconds", seconds);
				fa.logEvent("play_time", param);

			} catch (Exception e) {
				Log.w(logTag, "error in trackFirebasePlayTime");
			}

		} finally {
		}
	}


	@Override
	public RelaxStreamManager getDataProvider() {
		return RelaxStreamManager.getInstance(getApplicationContext());
	}


	public RelaxMediaController getPlayerController()
	{
		return RelaxMediaController.getInstance(this, this);
	}


	@Override
	public void onStreamUrlReady(String url)
	{
		// Cleared so that HomeActivity's PLAY branch does not show the on-air playing view for
		// this single-audio stream.
		playing = false;

		// A stream that is already playing is left running instead of being restarted with this
		// URL.
		if (getPlayerController().getState() != AudioMediaService.PlaybackState.PLAY) {
			getPlayerController().playStream(url, 3, "singleaudio");
		}
	}

	@Override
	public void onAudioReady(SingleAudioDTO dto)
	{
		onAirDetected();
	}


	@Override
	protected void loadNavigation() {
		// The keys are the enum names that HomeActivity passes to openFragment. The
		// NavigationController is created once and reused, but its list is replaced on each call.
		HashMap<String, Class> list = new HashMap<>();
		if (navigation == null) {
			navigation = new NavigationController();
		}
		list.put(FragmentType.ON_AIR_FRAGMENT.name(), FragmentType.ON_AIR_FRAGMENT.getFragmentClass());
		list.put(FragmentType.INFO_FRAGMENT.name(), FragmentType.INFO_FRAGMENT.getFragmentClass());
		navigation.setFragmentList(list);
	}

	@Override
	public void onServiceDestroyed() {
	}

	@Override
	public void onPlayTime(int sec, StreamInfo streamInfo) {
		trackPlayTime(sec);
	}

	@Override
	public void onPlaybackStopped() {

		AudioMediaService.PlaybackState status = getPlayerController().getState();
		// Only a playing or buffering stream is stopped; in any other state the request does
		// nothing.
		if (status == AudioMediaService.PlaybackState.PLAY || status == AudioMediaService.PlaybackState.BUFFERING) {
			getPlayerController().stopStream();
		}
	}

	@Override
	public void onPlaybackStarted() {
		// Set before starting, so the PLAY state that follows makes HomeActivity show the playing
		// view.
		playing = true;

		if (getPlayerController().getState() != AudioMediaService.PlaybackState.PLAY) {
			String streamUrl = getDataProvider().getCurrentStreamUrl();
			getPlayerController().playStream(streamUrl, 2, "onair");
		}
	}

	@Override
	public void onError(int errorCode, StreamInfo stream) {}

	@Override
	public void onStateChanged(AudioMediaService.PlaybackState state, StreamInfo streamInfo)
	{
		// The enum ordinal is stored, so reordering PlaybackState constants changes the stored
		// values.
		setPlayerState(state.ordinal());

		onAirDetected();

		// A stop is the point where queued audio starts, with the queued id, after onAirDetected
		// has already reset the screen.
		if (state == AudioMediaService.PlaybackState.STOP) {
			if (queuedAudio != null) {
				playAudio(queuedAudio, queuedId);
			}
		}
	}

	@Override
	public void onAirDetected() {
	}

	@Override
	public void onMetadata(TrackMetadata track, StreamInfo changedAudioSource) {
	}

	@Override
	protected void setupPlayer()
	{
		super.setupPlayer();
		getPlayerController().checkStatus();
	}

	@Override
	protected void initFromIntent() {
		// Assigned before the base call, so the listener is already set when the base
		// initialisation runs.
		playbackListener = this;
		super.initFromIntent();
	}

	@Override
	public void onStartBuffering() {
	}

	@Override
	protected void attachBaseContext(Context baseContext) {
		super.attachBaseContext(baseContext);
		// Defaults to 1 when the setting is missing. applyOverrideConfiguration has to run before
		// resources are first used, which is why this sits in attachBaseContext, after super has
		// set the base context.
		float fontScale = Settings.System.getFloat(getContentResolver(), Settings.System.FONT_SCALE, 1);
		if (fontScale > 1.0) {
			Configuration override = new Configuration();
			override.locale = new Locale("it", "IT");
			applyOverrideConfiguration(override);
		}
	}

	@Override
	public void onPositionChanged(float value, float duration, StreamInfo streamInfo) {
	}


	public enum FragmentType
	{
		/**
		 * Each constant's name doubles as the fragment tag and navigation key, and fragmentClass
		 * is the class registered for it.
		 */
		ON_AIR_FRAGMENT(OnAirFragment.class),
		INFO_FRAGMENT(InfoFragment.class);

		private Class fragmentClass;


		<T> FragmentType(Class<T> cls)
		{
			fragmentClass = cls;
		}


		public Class getFragmentClass()
		{
			return this.fragmentClass;
		}

	}

}
