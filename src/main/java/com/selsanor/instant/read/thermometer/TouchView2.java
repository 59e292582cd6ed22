/*
 * Draws the same three draggable readout panels over a full-screen canvas, but takes the displayed
 * text from static fields on MainActivity instead of reading sensors itself. The constructor
 * inflates and lays out the panels off-screen, looks up their value and label text views, and
 * converts MainActivity's start positions into chained offsets. onDraw copies MainActivity's
 * current text and font choice into the views and draws the panels with accumulated translations.
 * onTouchEvent hit-tests a press and moves the chosen panel while the finger drags. The panel
 * views and positions are static, so every instance shares them and each constructor call
 * overwrites them.
 */
package com.selsanor.instant.read.thermometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

public class TouchView2 extends View {


	private Handler handler;

	private Drawable mD;
	private final int FRAME_RATE = 1;
	int idleSlot1 = -1;
	int idleSlot2 = -1;
	int idleSlot3 = -1;
	int idleSlot4 = -1;
	int idleSlot5 = -1;
	int idleSlot6 = -1;

	/**
	 * Static, so the inflated panels and text views are shared by every TouchView2, and each
	 * constructor call replaces them.
	 */
	static View tempLayout;
	static LinearLayout tempContainer;
	static TextView tempValueText;
	static TextView tempLabelText;
	static View humLayout;
	static LinearLayout humContainer;
	static TextView humValueText;
	static View barLayout;

	static TextView barValueText;
	static LinearLayout barContainer;

	NumberFormat temperatureFormat;
	NumberFormat percentFormat;
	NumberFormat pressureFormat;

	private Drawable mIcon;
	private float mPosX;
	private float mPosY;

	private float mLastTouchX;
	private float mLastTouchY;

	/**
	 * tempOffset is absolute; barOffset is relative to the temperature panel and humOffset to the
	 * barometer panel, matching the chained translations in onDraw.
	 */
	static float tempOffsetX;
	static float tempOffsetY;

	static float barOffsetX;
	static float barOffsetY;

	static float humOffsetX;
	static float humOffsetY;

	/**
	 * Absolute positions for hit testing. These initializers run at class load, so they hold 0
	 * until the constructor assigns them.
	 */
	static float initialX1 = tempOffsetX;
	static float initialY1 = tempOffsetY;

	static float initialX2 = barOffsetX;
	static float initialY2 = barOffsetY;

	static float initialX3 = humOffsetX;
	static float initialY3 = humOffsetY;

	private int xVelocity = 10;
	private int mYvelocityT = 10;
	private float mYvelocityB;
	private float mYvelocityH;
	/**
	 * 1, 2 or 3 for the panel picked on ACTION_DOWN; 4 when the press hit none, so moves change
	 * nothing.
	 */
	private int mSelectedView;
	Rect tempRect, barRect, humRect;

	public TouchView2(Context context) {
		this(context, null, 0);
	}
	

	public TouchView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate temperature layout ///
		tempLayout = inflater.inflate(R.layout.temp_layout, null);
		// The panel has no parent, so it is measured and laid out by hand to give its children
		// bounds for drawing and hit testing; its outer box is a square sized from the dimension
		// resource.
		tempLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		int linearSize = context.getResources().getDimensionPixelSize(
				R.dimen.lin_temp);
		tempLayout.layout(0, 0, linearSize, linearSize);

		// Inflate humidity layout ///
		humLayout = inflater.inflate(R.layout.hum_layout, null);
		humLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		linearSize = context.getResources().getDimensionPixelSize(
				R.dimen.lin_hum);
		humLayout.layout(0, 0, linearSize, linearSize);

		// Inflate barometer layout ///
		barLayout = inflater.inflate(R.layout.bar_layout, null);
		barLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		linearSize = context.getResources().getDimensionPixelSize(
				R.dimen.lin_bar);
		barLayout.layout(0, 0, linearSize, linearSize);

		// Host graphic elements for temprature layout and touch area
		tempContainer = (LinearLayout) tempLayout.findViewById(R.id.lin_temp);
		barContainer = (LinearLayout) barLayout
				.findViewById(R.id.lin_barometer);
		humContainer = (LinearLayout) humLayout
				.findViewById(R.id.lin_humidity);

		tempValueText = (TextView) tempLayout.findViewById(R.id.t_temperature);
		tempLabelText = (TextView) tempLayout.findViewById(R.id.t_temp_text);

		barValueText = (TextView) barLayout.findViewById(R.id.t_barometer);
		humValueText = (TextView) humLayout.findViewById(R.id.t_humidity);

		// The label and degree-sign views are looked up so onDraw can give them the same typeface
		// as the values; t_temp_text is also held in tempLabelText.
		tempTextView = (TextView) tempLayout.findViewById(R.id.t_temp_text);
		degreeSignView = (TextView) tempLayout.findViewById(R.id.t_deg_sign);

		pressureTextView = (TextView) barLayout.findViewById(R.id.t_bar_text);
		humidityTextView = (TextView) humLayout.findViewById(R.id.t_hum_text);

		temperatureFormat = NumberFormat.getInstance(Locale.getDefault());
		temperatureFormat.setMaximumFractionDigits(0);
		temperatureFormat.setMinimumFractionDigits(0);

		percentFormat = NumberFormat.getPercentInstance(Locale.getDefault());
		percentFormat.setMaximumFractionDigits(0);
		percentFormat.setMinimumFractionDigits(0);

		pressureFormat = NumberFormat.getInstance(Locale.getDefault());
		pressureFormat.setMaximumFractionDigits(1);
		pressureFormat.setMinimumFractionDigits(1);

		// Start positions are read once from MainActivity statics.
		tempOffsetX = MainActivity.tempX;
		tempOffsetY = MainActivity.tempY;

		barOffsetX = MainActivity.pressStartXStatic;
		barOffsetY = MainActivity.pressStartYStatic;

		humOffsetX = MainActivity.humStartXStatic;
		humOffsetY = MainActivity.humStartYStatic;

		// Keep the absolute positions before the offsets are made relative; the hit tests use
		// these.
		initialX1 = tempOffsetX;
		initialY1 = tempOffsetY;

		initialX2 = barOffsetX;
		initialY2 = barOffsetY;

		initialX3 = humOffsetX;
		initialY3 = humOffsetY;

		// Offsets are relative, since the canvas translations accumulate
		humOffsetX = humOffsetX - barOffsetX;
		humOffsetY = humOffsetY - barOffsetY;

		barOffsetX = barOffsetX - tempOffsetX;
		barOffsetY = barOffsetY - tempOffsetY;

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas); // Call the super-class onDraw()

		// Saved so that restore can undo the accumulated translations.
		canvas.save();

		// Text is copied from MainActivity on each draw, so a change there appears at the next
		// redraw of this view.
		tempValueText.setText(MainActivity.tempText);
		humValueText.setText(MainActivity.humText);
		barValueText.setText(MainActivity.pressText);

		// Change the typeface
		if(MainActivity.fontType == 1)
		{
			tempValueText.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
			humValueText.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
			barValueText.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
			tempTextView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
			degreeSignView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
			humidityTextView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
			pressureTextView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
			MainActivity.appNameText.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		} else {
			tempValueText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
			humValueText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
			barValueText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
			tempTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
			degreeSignView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
			humidityTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
			pressureTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
			MainActivity.appNameText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

		}

		// Draw the temprature layout
		canvas.translate(tempOffsetX, tempOffsetY);
		tempContainer.draw(canvas);

		// Draw the barometer layout
		canvas.translate(barOffsetX, barOffsetY);
		barContainer.draw(canvas);

		// Draw the humdility layout
		canvas.translate(humOffsetX, humOffsetY);
		humContainer.draw(canvas);

		canvas.restore();

	}

	/**
	 * Static label views, assigned in the constructor and restyled in onDraw.
	 */
	static TextView tempTextView;
	static TextView pressureTextView;
	static TextView humidityTextView;
	static TextView degreeSignView;

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only down and move are handled; returning true keeps the rest of a gesture coming to
		// this view.
		int action = e.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {

			tempRect = new Rect();
			barRect = new Rect();
			humRect = new Rect();

			tempContainer.getHitRect(tempRect);
			barContainer.getHitRect(barRect);
			humContainer.getHitRect(humRect);

			// Each rectangle keeps its container's size but is moved to the panel's absolute
			// position, since the bar and humidity draw offsets are relative.
			tempRect.offsetTo((int) tempOffsetX, (int) tempOffsetY);
			barRect.offsetTo((int) initialX2, (int) initialY2);
			humRect.offsetTo((int) initialX3, (int) initialY3);

			// hit test the layouts and update selection
			if (tempRect.contains((int) e.getX(), (int) e.getY())) {
				mSelectedView = 1;
			} else if (barRect.contains((int) e.getX(), (int) e.getY())) {
				mSelectedView = 2;
			} else if (humRect.contains((int) e.getX(), (int) e.getY())) {
				mSelectedView = 3;
			} else {
				mSelectedView = 4;
			}

			final float x = e.getX();
			final float y = e.getY();
			mLastTouchX = x;
			mLastTouchY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			final float x = e.getX();
			final float y = e.getY();
			// The delta is measured from the previous event, because mLastTouch is updated after
			// each move.
			final float dx = x - mLastTouchX;
			final float dy = y - mLastTouchY;

			mPosX += dx;
			mPosY += dy;

			// If user select first layout (TEMPERATURE LAYOUT)
			if (mSelectedView == 1) {

				// Moving temperature shifts the origin for all panels, so barOffset moves back by
				// the same amount to keep the other two in place.
				tempOffsetX = tempOffsetX + dx;
				tempOffsetY = tempOffsetY + dy;

				barOffsetX = barOffsetX - dx;
				barOffsetY = barOffsetY - dy;

				initialX1 = initialX1 + dx;
				initialY1 = initialY1 + dy;

			}

			// If user select second layout (BAROMETER LAYOUT)
			if (mSelectedView == 2) {

				// The barometer moves, and humOffset compensates so the humidity panel stays put.
				barOffsetX = barOffsetX + dx;
				barOffsetY = barOffsetY + dy;

				humOffsetX = humOffsetX - dx;
				humOffsetY = humOffsetY - dy;

				initialX2 = initialX2 + dx;
				initialY2 = initialY2 + dy;

			}

			// If user select third layout (HUMDILITY LAYOUT)
			if (mSelectedView == 3) {

				// Humidity is the last translation, so nothing else needs compensating.
				humOffsetX = humOffsetX + dx;
				humOffsetY = humOffsetY + dy;

				initialX3 = initialX3 + dx;
				initialY3 = initialY3 + dy;

			}

			mLastTouchX = x;
			mLastTouchY = y;

			// Redraw with the new offsets.
			invalidate();
			break;
		}

		}
		return true;
	}
}
