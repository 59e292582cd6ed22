/*
 * Draws the temperature badge from temp_layout directly onto this view's canvas. The badge first
 * slides down from the top edge to its saved position and can then be dragged by the user. The
 * constructor lays the badge out off-screen at a fixed square size. onDraw advances the drop by
 * re-posting animRunnable until it reaches tempY, and onTouchEvent moves tempX and tempY when a
 * drag starts inside the badge. The badge views and position are static, so all instances share
 * them and each new instance overwrites them.
 */
package com.selsanor.instant.read.thermometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TempView extends View {

    static View tempLayout;
    static LinearLayout tempContainer;
    static TextView tempText;
    static float tempX;
    static float tempY;

    boolean isAnimating;
    int animX = -1;
    int animY = -1;
    private int xVelocity = 10;
    private int yVelocity = 10;
    private Handler handler;
    private final int FRAME_RATE = 1;

    Rect hitRect;
    private float mLastTouchX;
    private float mLastTouchY;
    private int mSelectedView;

    /**
     * The first run starts at (tempX, 0), and each later run steps down by yVelocity, 10 px. With
     * tempY at 95, frames are drawn at y 0, 10, ... 90; the tick that reaches 100 ends the drop,
     * and the badge is drawn at 95.
     */
    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            isAnimating = true;
            if (animX < 0 && animY < 0) {
                animX = (int) tempX;
                animY = 0;
            } else
                animY += yVelocity;
            invalidate();
        }
    };

    public TempView(Context context) {
        this(context, null);
    }

    public TempView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        isAnimating = true;



        // The inflated layout is never attached to a window, so the next lines measure and lay it
        // out by hand. It gets a square of lin_temp pixels, which gives its children a size when
        // drawn.
        tempLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.temp_layout, null);


        tempLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bounds = context.getResources().getDimensionPixelSize(R.dimen.lin_temp);
        tempLayout.layout(0, 0, bounds, bounds);

        tempContainer = (LinearLayout) tempLayout.findViewById(R.id.lin_temp);
        tempText = (TextView) tempLayout.findViewById(R.id.t_temperature);

        // The starting position is copied from MainActivity.
        tempX = MainActivity.tempX;
        tempY = MainActivity.tempY;
        handler = new Handler();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // The text is refreshed from MainActivity.tempText on every frame.
        tempText.setText(MainActivity.tempText);
        if (isAnimating) {
            // animY starts at -1, so the first draw lands at (-1, -1) and schedules the first
            // tick. The drop ends on the first frame whose animY is at or past tempY.
            if (animY >= tempY) {
                isAnimating = false;
                canvas.translate(tempX, tempY);
                handler.removeCallbacks(animRunnable);
            }
            else {
                canvas.translate(animX, animY);
                handler.postDelayed(animRunnable, FRAME_RATE);
            }
        } else {
            canvas.translate(tempX, tempY);
        }
        tempContainer.draw(canvas);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                hitRect = new Rect();
                tempContainer.getHitRect(hitRect);
                // The hit rect keeps the container's size but moves its corner to the drawn
                // position, because the container's own coordinates come from the off-screen
                // layout.
                hitRect.offsetTo((int) tempX, (int)tempY);
                if (hitRect.contains((int) event.getX(), (int) event.getY())) {
                    mSelectedView = 1;
                }
                else
                    mSelectedView = 0;

                final float x = event.getX();
                final float y = event.getY();

                // Remember where we started
                mLastTouchX = x;
                mLastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = event.getX();
                final float y = event.getY();

                // Calculate the distance moved
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;

                // Only a drag that began inside the badge moves it. The last touch point is
                // updated either way, so each delta is relative to the previous event.
                if (mSelectedView == 1) {
                    // Move the object
                    tempX += dx;
                    tempY += dy;
                }

                // Remember this touch position for the next move event
                mLastTouchX = x;
                mLastTouchY = y;

                invalidate();
                break;
            }

        }
        // Returning true for every event keeps this view receiving the moves that follow
        // ACTION_DOWN.
        return true;
    }
}
