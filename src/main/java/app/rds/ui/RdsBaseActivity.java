/*
 * Base activity that hosts page fragments and relays playback events. Fragments are opened by
 * name: openFragmentChecked looks up the class in the shared navigation map, and showFragment
 * replaces or adds it under a tag made of alias plus back-stack id, which getTopFragment later
 * reads back from the back stack. onStart makes this activity the data manager's listener and
 * starts it, and onResume resumes it. Playback state lives in playerState, playStartTime and the
 * audio fields, and changes are pushed to an optional PlaybackListener. The data manager callbacks
 * are empty hooks for subclasses.
 */
package app.rds.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solterix.rds.library.activity.BaseActivity;
import com.solterix.rds.library.api.response.RDSApiPalinsestoResponse;
import com.solterix.rds.library.model.FavouriteDTO;
import com.solterix.rds.library.model.MessageDTO;
import com.solterix.rds.library.model.NavigationController;
import com.solterix.rds.library.model.PalinsestoDTO;
import com.solterix.rds.library.model.PlaylistDTO;
import com.solterix.rds.library.model.PodcastCategoryDTO;
import com.solterix.rds.library.model.RDSTimeMachineEventDTO;
import com.solterix.rds.library.model.SingleAudioDTO;
import com.facebook.appevents.AppEventsLogger;
import com.dalravik.stream.lib.media.session.AudioMediaService.PlaybackState;

import app.rds.RdsApplication;
import app.rds.manager.RDSDataManager;
import app.ui.base.ResumableFragment;
import app.ui.PageFragment;
import app.util.CarModeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RdsBaseActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, RDSDataManager.DataManagerListener, ResumableFragment.Listener {


    /**
     * Static, so it is shared by all instances and outlives any one activity; loadNavigation runs
     * only while it is null, and getFragmentClass returns null until it is set.
     */
    protected static NavigationController navigation;

    protected PlaybackListener playbackListener;

    protected boolean playing;
    /**
     * Holds a PlaybackState ordinal, compared in togglePlayback and isPlaybackActive; it is
     * written only through setPlayerState.
     */
    private int playerState;
    /**
     * Set when togglePlayback starts playback and cleared when it stops; the gap gives the
     * listening time that is logged.
     */
    protected Date playStartTime;

    protected SingleAudioDTO currentAudio;
    protected SingleAudioDTO previousAudio;
    /**
     * queuedAudio and queuedId are cleared by playAudio, but only when a listener is present.
     */
    protected SingleAudioDTO queuedAudio;
    protected String queuedId;



    protected String sectionName;

    protected String currentTitle;

    protected String currentSubtitle;

    /**
     * Copied from the launching intent in initFromIntent; onStart consumes it once, resets it and
     * reports onPlaybackStarted.
     */
    protected boolean startFromService = false;

    /**
     * Static like navigation: showFragment refreshes it from the back stack, and onDestroy of any
     * instance clears it.
     */
    protected static PageFragment currentFragment;


    public RdsApplication getRdsApp(){
        return (RdsApplication)getApplication();
    }

    /**
     * Empty hook for subclasses to fill navigation; onCreate and onStart call it only while
     * navigation is null.
     */
    protected void loadNavigation() {
    }


    /**
     * Every call site checks this listener for null, so it may be left unset.
     */
    public interface PlaybackListener {
        void onStartBuffering();
        void onStreamUrlReady(String url);
        void onAudioReady(SingleAudioDTO audio);
        void onPlaybackStarted();
        void onPlaybackStopped();
        void onAirDetected();
    }

    /**
     * Returns the fragment whose tag equals the name of the last back-stack entry, or of the entry
     * below it when ignoreTopFragment is true. Example: with 3 entries and offset 2, entry 1 is
     * read. With fewer entries than offset it returns null, and a failed lookup or cast is logged
     * and also gives null. The tag lookup works because showFragment uses the tag as the
     * back-stack name.
     */
    public PageFragment getTopFragment(boolean ignoreTopFragment) {
         int offset=1;
        if(ignoreTopFragment)
            offset = 2;


        Fragment fragment = null;
        PageFragment page=null;
        String tag = "";


        if (getSupportFragmentManager().getBackStackEntryCount() > (offset-1)) {
            try {
                tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - offset).getName();
                fragment = getSupportFragmentManager().findFragmentByTag(tag);
                page = (PageFragment) fragment;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("RDSActivity", "Entrycount: " + getSupportFragmentManager().getBackStackEntryCount());

            }

        }
        return page;
    }

    @Override
    public void onBackStackChanged() {
        // Walks from the top entry down and calls onAirDetected for each entry whose toString
        // contains "AIR", so one change can fire it several times; errors in the check are
        // ignored.
        for (int i = getSupportFragmentManager().getBackStackEntryCount() - 1; i >= 0; i--) {
            if(getSupportFragmentManager().getBackStackEntryAt(i) != null) {
                FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(i);
                Log.d("BackStack", String.valueOf(i) + "  " + entry.getName());
                try {
                    String name = entry.toString();
                    if (name != null && name.indexOf("AIR") != -1) {
                        if(playbackListener!=null)
                        playbackListener.onAirDetected();
                    }
                }catch(Exception e){
                }
            }
        }
    }


    /**
     * Same as openFragmentChecked with addOnBackStack always true; it returns "Ok" or an error
     * text.
     */
    public <T> String openFragment(String fragmentName, Bundle bundle, String idtag, int id, Long backstackId, boolean add) {
        return openFragmentChecked(fragmentName, bundle, idtag, id, backstackId, add, true);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private <T> void showFragment(Class<T> fragClass, Bundle args, String fragAliasName, int frameContainer, Long backStackId, boolean add, boolean addToBackstack) {


        // Built but not used; the caller's args are what the fragment receives.
        Bundle fragBundle = new Bundle();

        // The tag is the alias followed by the back-stack id, for example "News" and 5 give
        // "News5", while a null id gives "Newsnull".
        StringBuffer populatedFragNameWithId = new StringBuffer();
        populatedFragNameWithId.append(fragAliasName);
        populatedFragNameWithId.append(String.valueOf(backStackId));

        // Refreshed from the back stack before the tag comparison below.
        currentFragment = getTopFragment(false);


        Log.d("RDSActivity", "BackstackIdObj " + backStackId);
        // A top fragment with the same tag is already open, so no new fragment is opened.
        if (currentFragment != null && currentFragment.getTag() != null && currentFragment.getTag().equals(populatedFragNameWithId.toString())) {

            Log.d("RDSActivity", "Backstack fragment Already exist");

            if (currentFragment.getTag() == null)
                return;
            Log.d("RDSActivity", "Backstack fragment Already present and tag is " + currentFragment.getTag());

        } else {
            // instantiate new fragment
            try {
                // Needs a public no-argument constructor; a class that is not a PageFragment
                // throws ClassCastException here, which openFragmentChecked turns into its return
                // text.
                currentFragment = (PageFragment) fragClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            currentFragment.setArguments(args);
            if (currentFragment == null) {
                Log.d("RDSActivity", "Error while creating fragment");
            } else {
                // add chooses the transaction call, and addToBackstack adds the entry. The tag
                // string is also used as the back stack name, which getTopFragment depends on.
                if (!add) {

                    if (!addToBackstack)
                        getSupportFragmentManager().beginTransaction().replace(frameContainer, currentFragment, populatedFragNameWithId.toString()).commit();
                    else
                        getSupportFragmentManager().beginTransaction().replace(frameContainer, currentFragment, populatedFragNameWithId.toString()).addToBackStack(populatedFragNameWithId.toString()).commit();
                } else {
                    if (!addToBackstack)
                        getSupportFragmentManager().beginTransaction().add(frameContainer, currentFragment, populatedFragNameWithId.toString()).commit();
                    else
                        getSupportFragmentManager().beginTransaction().add(frameContainer, currentFragment, populatedFragNameWithId.toString()).addToBackStack(populatedFragNameWithId.toString()).commit();
                }


                Log.d("RDSActivity", "Backstack fragment Opened " + currentFragment.getClass().getName());
            }
        }

    }

    /**
     * Reports problems as a status string instead of throwing: an unknown name or an id of 0,
     * meaning no container view, gives a message, and any exception thrown by showFragment gives
     * its toString.
     */
    public <T> String openFragmentChecked(String fragmentName, Bundle bundle, String idtag, int id, Long backstackId, boolean add, boolean addOnBackStack) {

        try {

            Class fragmentClass = this.getFragmentClass(fragmentName);
            if (fragmentClass == null) {
                Log.d("RDSActivity", "fragment Class doesen't exist");
                return "fragment Class doesen't exist";
            }


            if (id != 0) {
                showFragment(getFragmentClass(fragmentName), bundle, idtag, id, backstackId, add, addOnBackStack);
                Log.d("RDSActivity", "Ok");
                return "Ok";
            } else {
                Log.d("RDSActivity", "frame Container not setted");
                return "frame Container not setted";
            }
        } catch (Exception e) {
            Log.d("RDSActivity", e.getMessage());
            return e.toString();
        }
    }

    /**
     * The name is looked up in navigation's fragment list; null while navigation is unset.
     */
    protected Class getFragmentClass(String fragmentName) {
        if (navigation != null) {
            return (Class<?>) navigation.getFragmentList().get(fragmentName);
        } else
            return null;
    }

    /**
     * Returns the first attached fragment that is an instance of the class, subclasses included,
     * in the order the manager lists them; null if none match.
     */
    public Fragment findFragment(Class fragmentClass) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && fragmentClass.isInstance(f)) {
                    return f;
                }
            }
        }
        return null;
    }

    protected void setupPlayer() {
        // The data manager outlives this activity, so each start makes this activity its listener;
        // start() also runs on every onStart.
        getDataProvider().setDataListener(this);
        getDataProvider().start();
    }

    /**
     * The flag is passed unchanged to setBusy on each attached ResumableFragment; other fragments
     * are skipped.
     */
    public void propagateStateToFragments(boolean resumable) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && ResumableFragment.class.isInstance(f)) {
                    ((ResumableFragment) f).setBusy(resumable);
                }
            }
        }
    }

    @Override
    public void onComplete(ResumableFragment frg) {
    }

    /**
     * Each fragment attached to this activity is handed on here, so subclasses can give it their
     * listeners.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        onFragmentChanged(fragment);
    }

    /**
     * Empty hook that onAttachFragment calls for each attached fragment.
     */
    public void onFragmentChanged(Fragment f) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data manager is resumed each time the activity returns to the foreground.
        getDataProvider().resume();

        // Facebook app activation is reported only when the flag from isFacebookEnabled is on.
        if (isFacebookEnabled()) {
            AppEventsLogger.activateApp(getApplication());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (navigation == null)
            loadNavigation();
        // Registered here and removed in onStop, so back-stack changes are tracked only between
        // start and stop.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        setupPlayer();
        // A start triggered from the service is reported to the listener only once, because the
        // flag is reset first.
        if (startFromService) {
            startFromService = false;
            if(playbackListener!=null)
                playbackListener.onPlaybackStarted();
        }
    }

    @Override
    protected void onStop() {

        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        super.onStop();


    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference keeps a destroyed fragment from being reused through
        // currentFragment.
        currentFragment = null;

        finish();
        super.onDestroy();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        if (navigation == null)
            loadNavigation();


        // Runs after navigation is loaded, so intent handling sees the shared map if
        // loadNavigation set it.
        initFromIntent();
    }


    protected void resetTitles() {
        currentTitle = "";
        currentSubtitle = "";


    }



    /**
     * Clears the titles, copies the section name from the data manager and reads startFromService
     * from the intent; outside car mode it also reports onPlaybackStarted.
     */
    protected void initFromIntent() {
        resetTitles();
            sectionName = getDataProvider().getSectionName();

        startFromService = getIntent().getBooleanExtra("startFromService", false);

        if (!CarModeUtil.isCarMode(this) && playbackListener!=null)
            playbackListener.onPlaybackStarted();
    }

    protected void setPlayerState(int state) {
        playerState = state;
    }

    protected void playAudio(SingleAudioDTO obj, String origin) {

        // Acts only when nothing is current or the current audio has stopped; while something
        // plays, obj is ignored and nothing is logged.
        if(currentAudio==null || currentAudio!=null && !currentAudio.isPlaying()) {
            currentAudio = obj;

            currentAudio.setPlaying(true);
            currentAudio.setBuffering(true);

            // The listener receives three calls in this order: buffering started, then the stream
            // URL, then the audio object.
            if(playbackListener!=null){
                playbackListener.onStartBuffering();
                playbackListener.onStreamUrlReady(currentAudio.getObjUrl());
                playbackListener.onAudioReady(currentAudio);
                queuedAudio = null;
                queuedId = null;
            }

            // The event is logged only when an origin is given, using the object id of the new
            // audio.
            if (origin != null)
                logEvent(origin, "Play", currentAudio.getObjId(), 0L);
        }
    }

    protected void togglePlayback() {
        // ended or stopped: the toggle starts playback
        if (playerState == PlaybackState.ENDED.ordinal() ||
                playerState == PlaybackState.STOP.ordinal()){
            if(playbackListener!=null)
                playbackListener.onPlaybackStarted();
            logEvent("diretta", "play", null, 0L);
            playStartTime = new Date();

        }else{
            // The duration is logged in whole seconds: a start 90500 ms ago logs 90. With no
            // recorded start, no stop event is logged, but the listener is still told.
            if (playStartTime != null) {
                Long actualTime = new Date().getTime();
                Long duration = actualTime - playStartTime.getTime();
                duration = duration / 1000;
                Log.d("RDSActivity", "play duration " + duration);
                logEvent("diretta", "stop", null, duration);
            }
            playStartTime = null;
            if(playbackListener!=null)
                playbackListener.onPlaybackStopped();
        }
    }

    public boolean isPlaybackActive()
    {
        // Requires the playing flag plus buffering or playing. These are not the states that
        // togglePlayback treats as starting.
        return playing && (playerState == PlaybackState.BUFFERING.ordinal() || playerState == PlaybackState.PLAY.ordinal());
    }


    /**
     * This and the following DataManagerListener callbacks are empty; subclasses override the ones
     * they need.
     */
    @Override
    public void onPalinsestoResponseReceived(RDSApiPalinsestoResponse response){
    }

    @Override
    public void onPalinsestoReceived(PalinsestoDTO pl){
    }

    @Override
    public void onPlaylistPositionReceived(PlaylistDTO playlist, int start_index){
    }


    @Override
    public void onPodcastCategoriesReceived(List<PodcastCategoryDTO> podcastCategories) {
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onPodcastSubcategoriesReceived(List<PodcastCategoryDTO> podcastCategories) {
    }

    @Override
    public void onPodcastCategoryListReceived(List<PodcastCategoryDTO> podcastCategories) {
    }


    @Override
    public void onPodcastCategoryDetailReceived(List<PodcastCategoryDTO> podcastCategories) {
    }




    @Override
    public void onFavouritesReceived(HashMap<String, FavouriteDTO> podcastFavourites) {
    }


    @Override
    public void onStatusMessage(int resId, String msg) {

    }


    @Override
    public void onTimeMachineEventsReceived(List<RDSTimeMachineEventDTO> events) {
    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public void onOperationResult(boolean success) {
    }

    @Override
    public void onActionResult(boolean success, String message) {
    }

    @Override
    public void onPalinsestiReceived(List<PalinsestoDTO> palinsesti) {
    }

    @Override
    public void onMessagesReceived(List<MessageDTO> messages) {
    }


    @Override
    public void onValueReceived(String s) {
    }

    @Override
    public void onPlaylistReceived(PlaylistDTO playlist) {
    }

    @Override
    public void onStreamChanged(String url) {
    }

    @Override
    public void onDataReset() {
    }


}
