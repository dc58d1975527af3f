/*
 * Routes every touch through a GestureDetector whose listener turns a confirmed single tap, a
 * double tap or a fling into calls on the GestureListener. Events the detector does not consume
 * fall back to RelativeLayout's own handling.
 */
package com.solterix.rds.rdsrelax.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * An area that hands taps and horizontal swipes to its listener.
 */
public class GestureRelativeView extends RelativeLayout {

    public interface GestureListener {
        void onSingleTapped();
        void onDoubleTapped();
        void onSwipeLeft();
        void onSwipeRight();
    }

    private GestureListener listener;
    private final GestureDetector detector;

    public GestureRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is required: without it the view would not receive the
                // rest of the gesture, and no tap or fling would be detected.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed only after the double-tap timeout passes with no second tap, so a
                // double tap never also fires a single tap.
                if (listener != null)
                    listener.onSingleTapped();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null)
                    listener.onDoubleTapped();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mostly horizontal fling is a swipe.
                if (listener == null || e1 == null || Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY()))
                    return false;
                // A fling from x 300 to 100 that moves 40 in y counts as a left swipe. One that
                // moves 50 across and 80 down fails the check above and returns false, and so does
                // a fling with equal distances.
                if (e2.getX() < e1.getX())
                    listener.onSwipeLeft();
                else
                    listener.onSwipeRight();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }
}
