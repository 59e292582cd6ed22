/*
 * Draws the same off-screen temperature badge as TempView at the static tempX, tempY, and spins it
 * continuously around its vertical axis. Each onDraw applies a Camera rotation by rotationAngle,
 * then posts rotateRunnable. That runnable adds 20 degrees and invalidates, so drawing and
 * rotating keep each other going.
 */
package com.selsanor.instant.read.thermometer;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TempView2 extends View {

    static View tempLayout;
    static LinearLayout tempContainer;
    static TextView tempText;
    static float tempX;
    static float tempY;

    private Camera mCamera;
    private Matrix mMatrix;

    private int mSelectedView;
    private float mLastTouchX;
    private float mLastTouchY;

    Handler handler;
    int rotationAngle;

    public TempView2(Context context) {
        this(context, null);
    }

    public TempView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TempView2(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // Measured and laid out by hand at a lin_temp square, as in TempView, because the layout
        // is never attached to a window.
        tempLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.temp_layout, null);
        tempLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bounds = context.getResources().getDimensionPixelSize(R.dimen.lin_temp);
        tempLayout.layout(0, 0, bounds, bounds);

        tempContainer = (LinearLayout) tempLayout.findViewById(R.id.lin_temp);
        tempText = (TextView) tempLayout.findViewById(R.id.t_temperature);

        tempX = MainActivity.tempX;
        tempY = MainActivity.tempY;

        mCamera = new Camera();
        mMatrix = new Matrix();

        handler = new Handler();
    }

    private Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            rotationAngle += 20;
            invalidate();
        }
    };


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        canvas.translate(tempX, tempY);



        mCamera.save();
        // Rotation about the y axis turns the badge like a card. Saving and restoring the Camera
        // keeps each frame's rotation from adding onto the last.
        mCamera.rotate(0, rotationAngle, 0);
        mCamera.getMatrix(mMatrix);
        // Shifting by minus half the size before the camera matrix and by half after puts the
        // pivot at the badge centre. With a 200 px wide container, x is shifted by -100, rotated,
        // then shifted back by 100. Integer division drops the half pixel for odd sizes.
        mMatrix.preTranslate(-tempContainer.getWidth()/2, -tempContainer.getHeight()/2);
        mMatrix.postTranslate(tempContainer.getWidth()/2, tempContainer.getHeight()/2);
        canvas.concat(mMatrix);

        tempContainer.draw(canvas);
        mCamera.restore();

        canvas.restore();
        // Posting 10 ms ahead from every draw keeps the spin running for as long as the view is
        // drawn.
        handler.postDelayed(rotateRunnable, 10);
    }
}
