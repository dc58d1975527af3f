/*
 * A horizontal scroller that, in paging mode, snaps to items of equal pitch (itemWidth plus
 * itemSpacing set by configure) and reports the selected index to a ScrollListener. A
 * scroll-change listener, registered only while attached, measures scroll speed. Touch down
 * disarms speed checking and touch up arms it, so the snap happens at release when the scroll is
 * slow, or later, once a fling slows down. scrollToItem posts the actual scroll, records
 * lastItemIndex and notifies the listener.
 */
package com.solterix.rds.library.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

public class RDSHorizontalScrollView extends HorizontalScrollView {

    /**
     * Last scroll position seen by computeSpeed or set by scrollToItem; the next speed reading
     * measures from here.
     */
    private int targetScrollX;
    /**
     * True from finger lift until the listener snaps or the next touch down.
     */
    private boolean checkSpeed;
    private double lastSpeed;
    private long touchDownTime;
    private int marginStart;
    private int marginEnd;
    private int lastItemIndex;
    private long lastScrollTime;
    private boolean paging;
    private int itemWidth;
    private int itemSpacing;
    private double speed;
    private ScrollListener listener;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;


    /**
     * Speed is pixels moved since the last reading per elapsed millisecond, times 100: 30 px in 20
     * ms gives 150. It also advances lastScrollTime and targetScrollX, so each reading covers only
     * the latest step.
     */
    private double computeSpeed(int x){
        long now = System.currentTimeMillis();
        long delta = now - lastScrollTime;
        double offset = Math.abs(targetScrollX-x);
        double speed = (offset / delta) * 100;
        lastScrollTime = now;
        targetScrollX = x;
        return speed;
    }

    public RDSHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    private void initState(){
        paging = false;
        itemWidth = 0;
        itemSpacing = 0;
        marginStart = 0;
        marginEnd = 0;
        targetScrollX = 0;
        lastItemIndex = 0;
        lastSpeed = 0;
        checkSpeed = false;
        speed = 0;
        // Active only in paging mode. After the finger lifts, the first slowing reading under 15
        // snaps to the nearest item and stops checking. Faster or non-slowing readings report the
        // nearest index as the view passes it. It is registered while the view is attached.
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = getScrollY(); //for verticalScrollView
                int scrollX = getScrollX(); //for horizontalScrollView
                if(paging){
                    speed = computeSpeed(getScrollX());
                    if(checkSpeed) {
                        // Example: readings 20 then 12 snap, since 12 is under 15 and below 20;
                        // readings 10 then 12 do not, because the scroll is not slowing.
                        if (speed > 0 && speed < 15) {
                            if(lastSpeed > speed) {
                                int index = indexForScrollX(getScrollX());
                                Log.d("RDSHorizontalScrollView", "Speed: " + speed + " ------------------- ITEM = " + index);
                                // Disarmed before scrollToItem, so the scroll events caused by the
                                // snap do not trigger another snap.
                                checkSpeed = false;
                                speed = 0;
                                scrollToItem(index, 100);
                            }
                        }else{
                            // Zero or fast readings report the nearest index as the view passes
                            // it, without snapping.
                            int index = indexForScrollX(getScrollX());
                            if(null != listener){
                                listener.onItemSelected(index);
                            }
                        }
                        lastSpeed = speed;
                    }
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so the tree observer does not keep calling a detached view.
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    /**
     * Rounds to the nearest item pitch. With a pitch of 100, scrollX 250 gives 2 remainder 50,
     * which is not over 50, so index 2; 251 gives 3. A scrollX of zero or less, or a pitch of 0
     * before configure, gives 0.
     */
    private int indexForScrollX(int scrollX){
        int index = 0;
        try {
            if (scrollX > 0){
                int sw = (itemWidth+itemSpacing);
                if(sw > 0) {
                    index = scrollX / sw;
                    int mr = scrollX % sw;
                    if (mr > (sw / 2)) {
                        index += 1;
                    }
                }
            }
        }catch(Exception e){
        }
        return index;
    }

    public int getLastItemIndex() {
        return lastItemIndex;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean r = super.onInterceptTouchEvent(ev);
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            Log.d("RDSHorizontalScrollView", "ACTION_DOWN");
            // Handled here because the scroller sees the down before its children, which may
            // consume it.
            touchDownTime = System.currentTimeMillis();
            checkSpeed = false;
        }
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean r = super.onTouchEvent(ev);
        if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
            Log.d("RDSHorizontalScrollView", "ACTION_UP  speed=" + speed + "   checkSpeed="+checkSpeed);
            // A slow release that is not already being tracked snaps at once. Checking is armed
            // afterwards in every case, so later scroll events can snap or report.
            if (!checkSpeed && speed < 15) {
                int index = indexForScrollX(getScrollX());
                scrollToItem(index, 100);
                speed = 0;
                lastSpeed = 0;
            }
            checkSpeed = true;
        }
        return r;
    }

    public void scrollToItem(final int index,final int animationDuration){
        // The Handler binds to the calling thread's looper, and the delay equals the duration: 100
        // waits 100 ms and then smooth-scrolls, while 0 jumps at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                final boolean animateScroll = animationDuration != 0;
                // Example: index 3 with width 300 and spacing 20 gives dx 3 * 320 = 960.
                int dx = index * (itemWidth + itemSpacing);

                if (animateScroll){
                    smoothScrollTo(dx, 0);
                }else{
                    scrollTo(dx,0);
                }
                targetScrollX = dx;
                lastItemIndex = index;
                if(null != listener){
                    listener.onItemSelected(index);
                }
            }
        },animationDuration);

    }

    /**
     * paging gates only the scroll listener's work; the release handling in onTouchEvent does not
     * read it.
     */
    public void configure(boolean paging,int itemWidth,int itemSpacing,int marginStart,int marginEnd){
        this.paging = paging;
        this.itemWidth = itemWidth;
        this.itemSpacing = itemSpacing;
        this.marginStart = marginStart;
        this.marginEnd = marginEnd;
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener{
        void onItemSelected(int index);
    }
}
