/*
 * Drives the on-air playback screen. onPageShown binds the views on demand, sizes the control
 * container and the flare image from the activity's usable screen size, applies fonts and sets the
 * alarm icon from the data manager. Clicks and gestures go either to an OnAirListener or to the
 * side menu. showPlaying starts two java.util.Timer loops whose tasks post runnables to a Handler:
 * one cycles 48 raw image frames and the other moves a flare image around a circle. showStopped
 * and onStop stop both loops, and onStop also drops most view references, so the next onPageShown
 * has to look them up again.
 */
package app.info;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.activity.BaseActivity;
import com.solterix.rds.library.view.SolterixImageView;
import com.solterix.rds.library.view.LiteralMenuView;
import com.solterix.rds.rdsrelax.R;
import com.solterix.rds.rdsrelax.application.RdsRelaxApplication;
import com.solterix.rds.rdsrelax.view.AlarmMenuView;
import com.solterix.rds.rdsrelax.view.GestureRelativeView;

import app.rds.RdsApplication;
import app.rds.manager.RDSDataManager;
import app.ui.base.ResumableFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment mostrato durante la riproduzione audio
 */
public class OnAirFragment
        extends ResumableFragment
        implements LiteralMenuView.MenuStateListener, GestureRelativeView.GestureListener {

    /**
     * Listener degli eventi del fragment
     */
    public interface OnAirListener {
        /**
         * Called when the play/pause button is clicked, and only while a listener is set.
         */
        void onPlayPause();

        /**
         * Called when the share button is clicked.
         */
        void onShare();

        /**
         * In this fragment the alarm icon sends ALARM_ACTION and the info button sends
         * INFO_ACTION.
         */
        void onAction(OnAirAction action);
        /**
         * Called when the channels button is clicked.
         */
        void onChannels();
    }

    /**
     * Azioni richieste dal fragment al listener
     */
    public enum OnAirAction
    {
        PROFILE_ACTION,
        PODCAST_ACTION,
        BRANI_TRASMESSI_ACTION,
        ALARM_ACTION,
        MESSAGES_ACTION,
        INFO_ACTION
    }

    /**
     * startAnimation creates this on the calling thread and stopAnimation sets it to null. The
     * runnables treat a null handler as the end of the animation, so clearing it also stops frames
     * that were already posted.
     */
    private Handler handler;

    private ImageButton shareButton;
    private ImageButton playPauseButton;
    private ImageButton channelsButton;

    private SolterixImageView sequenceImage;
    private RelativeLayout controlContainer;
    private RelativeLayout labelContainer;
    private RelativeLayout mainControlContainer;

    private OnAirListener onAirListener;

    private ImageView flareImage;
    private TextView firstLabel;
    private TextView speakerLabel;
    private TextView songLabel;
    private TextView timeLabel;

    private GestureRelativeView gestureView;
    private AlarmMenuView menuView;

    protected ImageButton menuButton;
    private ImageButton infoButton;
    private ImageView alarmIcon;
    /**
     * Nomi dei fotogrammi per l'animazione della sequenza
     */
    private String[] frameNames;
    /**
     * Each task is created in createTasks alongside its timer, and stopTimers cancels them
     * together.
     */
    private TimerTask flareTask;
    private TimerTask frameTask;

    /**
     * Flag indicante se il fragment è avviato (animazioni abilitate)
     */
    private static boolean isActive = true;

    /**
     * At 200 ms per frame, one pass through the 48 frames takes 9.6 seconds.
     */
    private static int frameIntervalMs =200;
    /**
     * The flare moves every 20 ms and advances 0.75 degrees per step, so a full orbit takes 480
     * steps. That is also 9.6 seconds, which gives the flare and the frame sequence the same
     * period.
     */
    private static int flareIntervalMs =20;
    /**
     * This field is static, so all instances share it. resetFlarePosition sets it to the distance
     * from the left screen edge to the flare's centre, which is about half the screen width.
     */
    private static int flareRadius;
    /**
     * getScreenSize caches this on its first call made while attached to a BaseActivity; until
     * then it stays null.
     */
    private Point screenSize;

    /**
     * Angolo in gradi di cui avanza il bagliore a ogni passo
     */
    private static float flareAngleStep=20 * (60/8f) / 200;

    /**
     * nextFlarePosition overwrites this with flareAngleStep times flareStep, so it keeps growing
     * and never wraps; cos and sin accept angles past 360.
     */
    private double flareAngle=flareAngleStep;
    /**
     * startAnimation resets this to 1, so every playback start begins the orbit at 0.75 degrees.
     */
    private int flareStep =1;

    /**
     * Holds the flare's margins when it is centred horizontally on the line at 70% of screen
     * height; this point is the orbit centre.
     */
    private Point flareCenter;

    /**
     * getFlareSize computes this once and never recomputes it.
     */
    private Point flareSize;
    private Timer frameTimer;
    private Timer flareTimer;

    /**
     * Kept so that stopAnimation can remove them from the handler's queue.
     */
    private Runnable frameRunnable;
    private Runnable flareRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No views are bound here; onPageShown looks them up in this inflated layout.
        return inflater.inflate(R.layout.fragment_on_air, container, false);
    }

    @Override
    public void onDestroy() {
        Log.d("OnAirFragment STATO", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Log.d("OnAirFragment STATO", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the inherited listener, not onAirListener; it is told that this fragment has
        // finished resuming.
        if (listener != null)
            listener.onComplete(this);
        Log.d("OnAirFragment STATO", "onResume");
    }

    @Override
    protected String getDefaultTag() {
        return "ON AIR";
    }

    /**
     * Eseguito per visualizzare il fragment
     */
    @Override
    protected void onPageShown() {
        super.onPageShown();
        View view = getView();
        // Nothing is bound until the view exists, so an early call does nothing.
        if (null == view) return;

        // Each lookup runs only while its field is null. The first call after creation or after
        // onStop binds everything, and later calls keep the existing references and listeners.
        if (null == playPauseButton) {
            playPauseButton = (ImageButton) view.findViewById(R.id.onAirPlayPauseImageButton);

            playPauseButton.setOnClickListener(playPauseClickListener);
        }
        if (null == shareButton) {
            shareButton = (ImageButton) view.findViewById(R.id.actionShareImageButton);
        }
        if (null == firstLabel) {
            firstLabel = (TextView) view.findViewById(R.id.onAirFirstLbl);
        }
        if (null == speakerLabel) {
            speakerLabel = (TextView) view.findViewById(R.id.onAirSpeakerLbl);
        }
        if (null == songLabel) {
            songLabel = (TextView) view.findViewById(R.id.onAirSongLbl);
        }
        if (null == timeLabel) {
            timeLabel = (TextView) view.findViewById(R.id.onAirTimeLbl);
        }
        if (null == sequenceImage) {
            sequenceImage = view.findViewById(R.id.onAirsequeqnceImageview);
        }
        if (null == controlContainer) {
            controlContainer = (RelativeLayout) view.findViewById(R.id.onAirControlContainer);
        }
        if (null == labelContainer) {
            labelContainer = (RelativeLayout) view.findViewById(R.id.onAirLblContainer);
        }
        if (null == mainControlContainer) {
            mainControlContainer = (RelativeLayout) view.findViewById(R.id.maincontrolContainer);
        }
        if (null == flareImage) {
            flareImage = (ImageView) view.findViewById(R.id.onAirFlareImageview);
        }
        if (null == shareButton) {
            shareButton = (ImageButton) view.findViewById(R.id.actionShareImageButton);
        }
        if (null == menuButton) {
            menuButton = (ImageButton) view.findViewById(R.id.actionMenuImageButton);

            // il pulsante menu non è visibile
            menuButton.setVisibility(View.GONE);
            menuButton.setOnClickListener(menuClickListener);
        }

        if (null == infoButton) {
            infoButton = (ImageButton) view.findViewById(R.id.infoImageButton);
            infoButton.setOnClickListener(infoClickListener);
        }
        if (null == alarmIcon) {
            alarmIcon = (ImageView) getView().findViewById(R.id.onAirAlarmicon);
            alarmIcon.setOnClickListener(alarmClickListener);
        }
        if (null == gestureView) {
            gestureView = (GestureRelativeView) view.findViewById(R.id.gestureRelativeView);
        }

        if (null == channelsButton) {
            channelsButton = (ImageButton) view.findViewById(R.id.channelsButton);
            channelsButton.setOnClickListener(channelsClickListener);

        }
        // visibilità predefinita del pulsante share
        shareButton.setVisibility(View.VISIBLE);
        // Unlike the other buttons, the share listener is set again on every call.
        shareButton.setOnClickListener(shareClickListener);

        // Registered on every call, because onStop drops the gestureView reference.
        gestureView.setListener(this);

        // This must come after the lookups above, because these helpers dereference
        // controlContainer, flareImage and firstLabel.
        fixLayoutSizes();
        fixGUI();
        fixFonts();
        // requireActivity throws if the fragment is detached, and the cast expects the host to be
        // a BaseActivity.
        BaseActivity baseActivity=(BaseActivity) requireActivity();
        RDSDataManager dataManager=baseActivity.getDataProvider();
        // Visibility is set before the icon because setAlarmIcon skips the image change while the
        // icon is GONE.
        setAlarmVisible(dataManager.hasAlarms());
        boolean alarmActive=dataManager.hasEnabledAlarms();
        setAlarmIcon(alarmActive);
    }

    /**
     * regola la dimensione del fragment in base alla dimensioni dello schermo
     */
    private void fixLayoutSizes() {
        // On a usable screen of 1080x1920 this gives a control height of 809, a top margin of 940
        // and a flare size of 646x630.
        updateControlHeight();
        updateFlareSize();

    }

    /**
     * imposta grafica sintetica
     */
    private void fixGUI() {
        // label
        firstLabel.setBackgroundResource(R.drawable.title_bar);
    }

    /**
     * imposta font dei widget
     */
    private void fixFonts() {

        RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.LIGHT,
                getResources().getInteger(R.integer.font_medium_small),
                firstLabel);

        RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.BOLD,
                getResources().getInteger(R.integer.font_medium_large),
                speakerLabel);

        RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.LIGHT,
                getResources().getInteger(R.integer.font_medium),
                songLabel);

        RdsRelaxApplication.applyFont(RdsRelaxApplication.FontWeight.LIGHT,
                getResources().getInteger(R.integer.font_medium),
                timeLabel);
    }

    /**
     * Lifecycle
     */
    @Override
    public void onStart() {
        super.onStart();

        isActive = true;
        // This relies on onPageShown having already bound sequenceImage here and, through
        // resetFlarePosition, flareImage.
        sequenceImage.cancelLoading();
        // The static circle drawable stays until showPlaying starts the frame loop.
        sequenceImage.setImageResource(R.drawable.circle_animation);
        // onStop clears frameNames, so it is rebuilt here; startAnimation does nothing while it is
        // null.
        if (frameNames == null) {
            initFrameNames();
        }
        if (menuView != null) {
            menuView.setListener(this);
            // Brings the gesture area width back in line with the menu's current open or closed
            // state.
            applyLayoutWidth(menuView.isOpened());
        }
        // Hides the flare and moves it back to its starting point.
        resetFlarePosition();
        Log.d("OnAirFragment STATO", "onStart");

    }

    @Override
    public void onStop() {
        // Cleared first so that a showPlaying arriving now does not restart the animation; the
        // flag is static, so this affects every instance.
        isActive = false;
        // Runs before the fields are cleared, because stopAnimation and the label reset still need
        // the views.
        showStopped();
        Log.d("OnAirFragment STATO", "onStop");
        playPauseButton = null;
        flareImage = null;
        shareButton = null;
        firstLabel = null;
        speakerLabel = null;
        songLabel = null;
        timeLabel = null;
        sequenceImage.cancelLoading();
        sequenceImage = null;
        controlContainer = null;
        mainControlContainer = null;
        channelsButton=null;
        menuView=null;
        menuButton=null;
        frameNames = null;
        gestureView=null;
        alarmIcon=null;
        infoButton=null;
        super.onStop();
    }

    /**
     * Eseguito alla pressione del pulsante Alarm
     */
    View.OnClickListener alarmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onAirListener != null)
                onAirListener.onAction(OnAirAction.ALARM_ACTION);
        }
    };

    /**
     * Eseguito alla pressione del pulsante principale PlayPause
     */
    View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onAirListener != null)
                onAirListener.onPlayPause();
        }
    };

    /**
     * Eseguito alla pressione del pulsante Share
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onAirListener != null)
                onAirListener.onShare();
        }
    };

    /**
     * Eseguito alla pressione del pulsante Menu
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing while menuView is null.
            if (menuView != null)
                menuView.toggle();
        }
    };

    /**
     * Eseguito alla pressione del pulsante Channels
     */
    View.OnClickListener channelsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onAirListener != null)
                onAirListener.onChannels();
        }
    };

    /**
     * Eseguito alla pressione del pulsante Info
     */
    View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onInfoClicked();
        }
    };


    /**
     * GESTURECALLBACK
     */

    @Override
    public void onSingleTapped() {
        // A single tap only closes an open menu; it never opens one.
        if (menuView != null) {
            if (menuView.isOpened()) {
                menuView.hideIfOpened();
            }
        }
    }

    @Override
    public void onDoubleTapped() {

    }

    @Override
    public void onSwipeLeft() {
        if (menuView != null) {
            menuView.hideIfOpened();
        }
    }

    @Override
    public void onSwipeRight() {
        // A right swipe opens the menu and a left swipe closes it; both do nothing while menuView
        // is null.
        if (menuView != null) {
            menuView.showIfClosed();
        }
    }

    public Point getFlareSize() {
        // Scales a 646x630 size taken from a 1080x1920 reference to the usable screen, with
        // integer division; for example, 720x1280 gives 430x420. The result is cached, so later
        // screen changes are not picked up.
        if (flareSize == null) {
            flareSize = new Point();
            flareSize.x = 646 * getScreenSize().x / 1080;
            flareSize.y = 630 * getScreenSize().y / 1920;
        }
        return flareSize;
    }

    /**
     * stato menu laterale
     * @param isOpen
     */
    @Override
    public void onStateChanged(boolean isOpen) {
        // The menu view calls this when it opens or closes.
        applyLayoutWidth(isOpen);
    }

    /**
     * utilities
     */

    private void applyLayoutWidth(boolean isOpen) {
        // With the menu open the gesture area fills its parent; with it closed the area is
        // narrowed to the literal_menu_width dimension. Does nothing while gestureView is unbound.
        if (gestureView != null)
            gestureView.setLayoutParams((isOpen) ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.literal_menu_width), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Point getScreenSize() {
        BaseActivity baseActivity=null;
        if(getActivity()!=null && getActivity() instanceof BaseActivity)
            baseActivity=(BaseActivity)  getActivity();
        // Returns the cached size, or null if nothing was cached and the host is not a
        // BaseActivity.
        if (screenSize == null&&baseActivity!=null)
            screenSize =baseActivity.getUsableScreenSize();
        return screenSize;
    }

    /**
     * aggiorna la dimensione del fragment controllo
     */
    private void updateControlHeight() {
        BaseActivity  baseActivity=null;
        if(getActivity()!=null && getActivity() instanceof BaseActivity)
            baseActivity=(BaseActivity)  getActivity();
        if(baseActivity!=null)
        {
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams)controlContainer.getLayoutParams();
            float factor=42.15f;
            // This local variable reads the usable size directly and hides the cached screenSize
            // field.
            Point screenSize= baseActivity.getUsableScreenSize();
            float ratio= (float) screenSize.y / screenSize.x;

            float height =screenSize.y;
            // Taller screens, where height divided by width is at least 1.7 (1920/1080 ≈ 1.78),
            // use 42.15% of the height; squarer screens use 43%.
            if(ratio>=1.7f)
                factor=42.15f;
            else{
                factor=43f;
            }
            params.height = (int) (height * factor / 100);
            // For 1080x1920: height = 1920 * 42.15 / 100 = 809 and top margin = 1344 - 404 = 940.
            // The container is therefore centred on the line at 70% of screen height, the same
            // line the flare orbits around.
            params.topMargin = 70 * screenSize.y / 100 - params.height / 2;

            controlContainer.setLayoutParams(params);
        }
    }

    /**
     * Inizializza i nomi dei fotogrammi della sequenza
     */
    private void initFrameNames() {
        // Fills indices 0 to 47 with "frame1" to "frame48"; the frame runnable loads each name as
        // a raw resource.
        frameNames = new String[48];

        for (int i = 1; i <= 48; i++) {
            frameNames[i - 1] = "frame" + String.valueOf(i);
        }
    }

    /**
     * Ferma flare e gli eventi di cambio immagine utilizzando gli oggetti Timers
     */
    private void stopTimers() {
        // Timers and tasks are cancelled and set to null together. startAnimation only schedules
        // new ones while both timers are null, so this is what allows a restart.
        if (flareTimer != null) {
            flareTimer.cancel();
            flareTimer = null;
        }
        if (flareTask != null) {
            flareTask.cancel();
            flareTask = null;
        }
        if (frameTimer != null) {
            frameTimer.cancel();
            frameTimer = null;
        }
        if (frameTask != null) {
            frameTask.cancel();
            frameTask = null;
        }
    }

    /**
     * Ferma l'animazione e ripristina immagine e bagliore
     */
    private void stopAnimation()
    {
        stopTimers();
        // The view reset runs only if an animation was started, because handler is non-null only
        // between startAnimation and the next stop. It needs sequenceImage and flareImage to be
        // bound.
        if(handler!=null)
        {
            handler.removeCallbacks(frameRunnable);
            handler.removeCallbacks(flareRunnable);
            handler=null;
            frameRunnable=null;
            flareRunnable=null;
            sequenceImage.setImageResource(R.drawable.circle_animation);
            resetFlarePosition();
        }
    }

    private void setAlarmVisible(boolean visibility)
    {
        alarmIcon.setVisibility((visibility) ? View.VISIBLE : View.GONE);
    }

    /**
     * Imposta il posizionamento iniziale del bagliore
     */
    private void resetFlarePosition() {
        // Resets the drawable and hides the flare; moveFlare shows it again on the first step.
        flareImage.setImageResource(R.drawable.flare_animazione);
        flareImage.setVisibility(View.GONE);
        FrameLayout.LayoutParams flareParams = (FrameLayout.LayoutParams) flareImage.getLayoutParams();
        flareCenter = new Point();
        // For a 1080x1920 screen and a 646x630 flare: centre y = 1344 - 315 = 1029, centre x = 540
        // - 323 = 217, radius = 217 + 323 = 540.
        flareCenter.y = 70 * getScreenSize().y / 100 - flareParams.height / 2;
        flareCenter.x = getScreenSize().x / 2 - flareParams.width / 2;
        flareRadius = flareCenter.x + flareParams.width / 2;
        flareParams.topMargin = flareCenter.y;
        // moveFlare sets leftMargin on every step.
        flareParams.leftMargin = 0;
        flareImage.setLayoutParams(flareParams);
    }

    /**
     * imposta dimensione bagliore
     */
    private void updateFlareSize(){
        // Must run before resetFlarePosition, which reads this width and height to centre the
        // flare.
        FrameLayout.LayoutParams flareParams = (FrameLayout.LayoutParams) flareImage.getLayoutParams();
        flareParams.width = getFlareSize().x;
        flareParams.height = getFlareSize().y;
        flareImage.setLayoutParams(flareParams);
    }

    /**
     * Avvia l'animazione dei fotogrammi e del bagliore utilizzando i timers
     */
    private void startAnimation() {
        // Resetting the counter puts the flare back at the start of its orbit on every start.
        flareStep = 1;
        if (frameNames != null) {
            if(handler==null)
                handler = new Handler();
            // Schedules only while both timers are absent, so repeated showPlaying calls during
            // playback do not add timers.
            if (frameTimer == null && flareTimer == null) {
                frameTimer = new Timer();
                flareTimer = new Timer();
                createTasks();
                // Both tasks first run after 2 ms and then repeat with a fixed delay, each on its
                // own timer thread.
                frameTimer.schedule(frameTask, 2, frameIntervalMs);
                flareTimer.schedule(flareTask, 2, flareIntervalMs);
            }
        } else {
            // This happens when showPlaying arrives before onStart or after onStop.
            Log.d("OnAirFragment", "array immagini vuoto");
        }
    }

    private void setAlarmIcon(boolean isActive)
    {
        // The image changes only while the icon is visible, so setAlarmVisible has to run first.
        if(alarmIcon.getVisibility()!= View.GONE)
            alarmIcon.setImageResource((isActive) ? R.drawable.bell_small :
                    R.drawable.bell_small_off);
    }
    /**
     * Crea due tasks per gli eventi di cambio immagine e di spostamento bagliore
     */
    public void createTasks(){
        frameRunnable=new Runnable() {
            // Each createTasks call gives this runnable its own index starting at 0, so every new
            // animation starts at frame1.
            int i = 0;
            public void run() {
                // Posted before stopAnimation cleared handler: the animation is over.
                if (handler == null) return;
                // Cancels any load still in progress before the next frame is requested.
                sequenceImage.cancelLoading();

                sequenceImage.load(frameNames[i], SolterixImageView.SourceType.RAW, RdsRelaxApplication.getImageCache(), null, 0);
                i++;
                // Wraps back to 0 after index 47.
                if (i > frameNames.length - 1) {
                    i = 0;
                }
            }
        };

        flareRunnable=new Runnable() {
            public void run() {
                if (handler == null) return;
                moveFlare(nextFlarePosition());
            }
        };

        // TimerTask runs on the Timer's background thread, so it only posts to handler. The view
        // changes in the runnables then run on the thread that created handler in startAnimation.
        // The tasks keep their own references, since stopAnimation clears the fields on the main
        // thread while a task may still be running.
        final Handler taskHandler = handler;
        final Runnable flare = flareRunnable, frame = frameRunnable;
        flareTask=new TimerTask() {
            @Override
            public void run() {
                taskHandler.post(flare);
            }
        };
        frameTask=new TimerTask() {
            @Override
            public void run() {
                taskHandler.post(frame);
            }
        };
    }

    /**
     * Restituisce la prossima posizione del bagliore
     *
     * @return Struttura point con la prossima coordinata su una circonferenza di rotazione preimpostata
     */
    private Point nextFlarePosition() {
        Point nextFlarePos = null;
        // Step 1 gives 0.75 degrees; with centre (217, 1029) and radius 540 the result is x = 217
        // + 539.95 → 756 and y = 1029 + 7.07 → 1036.
        flareAngle =  flareAngleStep * flareStep;
        // Screen y points down, so a growing angle turns the flare clockwise on screen.
        flareStep++;
        FrameLayout.LayoutParams flareParams = (FrameLayout.LayoutParams) flareImage.getLayoutParams();
        if (flareParams != null) {
            nextFlarePos = new Point();
            // The circle is traced by the flare's left and top margins, so the computed point is
            // the image's top-left corner rather than its centre.
            nextFlarePos.x = (int) (flareCenter.x + flareRadius * Math.cos(Math.toRadians(flareAngle)));
            nextFlarePos.y = (int) (flareCenter.y + flareRadius * Math.sin(Math.toRadians(flareAngle)));
        }

        // Returns null when the flare has no layout params; moveFlare then only makes the flare
        // visible.
        return nextFlarePos;
    }

    /**
     * Sposta il bagliore nella punto indicato da nexPos
     * @param nextPos prossima posizione del bagliore
     */
    private void moveFlare(Point nextPos) {
        // The first step after resetFlarePosition makes the flare visible again.
        if (flareImage.getVisibility() == View.GONE)
            flareImage.setVisibility(View.VISIBLE);
        if (nextPos != null) {
            FrameLayout.LayoutParams flareParams = (FrameLayout.LayoutParams) flareImage.getLayoutParams();
            flareParams.topMargin = nextPos.y;
            flareParams.leftMargin = nextPos.x;
            flareImage.setLayoutParams(flareParams);
        }
    }

    /**
     * Eseguito quando si clicca info button
     */
    public void onInfoClicked() {
        if (onAirListener != null) {
            onAirListener.onAction(OnAirAction.INFO_ACTION);
            // The menu is closed only when a listener receives the action.
            if (menuView != null)
                menuView.hideIfOpened();
        }
    }

    /**
     * Setta il listener OnAirListener
     *
     * @param listener OnAirListener
     */

    public void setOnAirListener(OnAirListener listener) {

        onAirListener = listener;
    }

    /**
     * Indica che sta avvenendo la riproduzione audio
     */
    public void showPlaying() {
        // Ignored while the fragment is stopped or before the play button is bound.
        if (isActive) {
            if (playPauseButton != null) {
                playPauseButton.setClickable(true);
                playPauseButton.setEnabled(true);
                playPauseButton.setImageResource(R.drawable.selector_pause_btn);
                startAnimation();
            }
        }
    }

    /**
     * Indica l'arresto della riproduzione e dell'animazione
     */
    public void showStopped() {
        // If no animation is running this leaves the animation untouched, but the button image and
        // the labels are still reset.
        stopAnimation();
        if (playPauseButton != null)
            playPauseButton.setImageResource(R.drawable.selector_play_btn);

        if (speakerLabel != null) {
            // The labels go back to their default strings.
            speakerLabel.setText(getString(R.string.onAirTitleFirstLbl));
        }

        if (songLabel != null) {
            songLabel.setText(getString(R.string.onAirTitleSecondLbl));
        }

    }

    /**
     * Imposta le due etichette della schermata ad OnAir
     *
     * @param title1 testo dell'etichetta speaker
     * @param title2 testo dell'etichetta brano
     */
    public void setLabels(String title1, String title2) {

        if (speakerLabel != null) {
            // A null title becomes an empty string, which clears the label.
            speakerLabel.setText(title1 == null ? "" : title1);
        }

        if (songLabel != null) {
            songLabel.setText(title2 == null ? "" : title2);
        }
    }

}
