/*
 * A TextView that, on every draw, resets its text size to the h_size dimension and then shrinks it
 * one pixel at a time until the text fits the view's width.
 */
package com.selsanor.instant.read.thermometer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class MyCustomTextView extends TextView {


    /**
     * Starting size in pixels, read in each constructor from the h_size dimension.
     */
    int defaultTextSize;


    public MyCustomTextView(Context context) {
        super(context);
        defaultTextSize = context.getResources().getDimensionPixelSize(R.dimen.h_size);
    }

    public MyCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultTextSize = context.getResources().getDimensionPixelSize(R.dimen.h_size);
    }

    public MyCustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultTextSize = context.getResources().getDimensionPixelSize(R.dimen.h_size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For example, starting at 40 px in a 300 px wide view with text that measures 330 px, the
        // size steps to 39, 38 and so on until the text measures 300 px or less. Empty text
        // measures 0 and skips the loop.
        float txtSize = defaultTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);

        // shrink the text until it fits the view's width
        while (getPaint().measureText(getText().toString())>getWidth()){
            txtSize -= 1;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        }
    }
}
