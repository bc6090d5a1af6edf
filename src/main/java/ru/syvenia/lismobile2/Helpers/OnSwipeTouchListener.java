/*
 * Each touch event goes to a GestureDetector whose inner listener claims the down event and, when
 * a fling ends, weighs the horizontal against the vertical distance before calling one of four
 * empty hooks that a subclass overrides. What the detector returns becomes onTouch's result, so
 * whether the view consumes the touch depends on it.
 */
package ru.syvenia.lismobile2.Helpers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a fling on a view into onSwipeLeft/Right/Top/Bottom, which the screens override.
 */
public class OnSwipeTouchListener implements View.OnTouchListener
{
    /**
     * Both limits are compared with MotionEvent coordinates in pixels and fling velocity in pixels
     * per second, and they are checked on the dominant axis only.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector _gestureDetector;

    public OnSwipeTouchListener(Context context)
    {
        _gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        return _gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight()
    {
    }

    public void onSwipeLeft()
    {
    }

    public void onSwipeTop()
    {
    }

    public void onSwipeBottom()
    {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDown(MotionEvent event)
        {
            // The gesture is followed only when its first event is taken.
            return true;
        }

        /**
         * The longer axis of the move decides the direction; a short or slow move is no swipe.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            // Either event may be null, and then no swipe is reported.
            if (e1 == null || e2 == null)
                return false;

            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // A tie between the axes falls to the vertical branch. For example, diffX -150, diffY
            // 40 and velocityX -800 is horizontal, passes both limits of 100 and calls
            // onSwipeLeft.
            if (Math.abs(diffX) > Math.abs(diffY))
            {
                if (Math.abs(diffX) < SWIPE_THRESHOLD || Math.abs(velocityX) < SWIPE_VELOCITY_THRESHOLD)
                    return false;
                if (diffX > 0)
                    onSwipeRight();
                else
                    onSwipeLeft();
            }
            else
            {
                if (Math.abs(diffY) < SWIPE_THRESHOLD || Math.abs(velocityY) < SWIPE_VELOCITY_THRESHOLD)
                    return false;
                if (diffY > 0)
                    onSwipeBottom();
                else
                    onSwipeTop();
            }
            return true;
        }
    }
}
