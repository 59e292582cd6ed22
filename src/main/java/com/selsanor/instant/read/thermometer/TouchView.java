/*
 * Draws three inflated readout panels (temperature, barometer, humidity) onto one full-screen
 * canvas, fills them from the device's ambient sensors, and lets the user drag each panel with a
 * finger. The constructor inflates and lays out the panels off-screen, reads their starting
 * positions from MainActivity, and stores the later two as offsets relative to the panel drawn
 * before them. Sensor callbacks format each reading into a span and call invalidate. onDraw pushes
 * the spans into the text views and draws the panels with chained translations. onTouchEvent
 * hit-tests a press and shifts the chosen panel's offsets while the finger moves. The panel views
 * and positions are static, so every instance shares them and each constructor call overwrites
 * them.
 */
package com.selsanor.instant.read.thermometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class TouchView extends View implements SensorEventListener {

	private SensorManager mSensorManager;

	// sensors
	private Sensor mTemperatureSensor;
	private Sensor mHumiditySensor;
	private Sensor mPressureSensor;

	private Handler handler;

	private Drawable mD;
	private final int FRAME_RATE = 1;
	int idleSlot1 = -1;
	int idleSlot2 = -1;
	int idleSlot3 = -1;
	int idleSlot4 = -1;
	int idleSlot5 = -1;
	int idleSlot6 = -1;

	private float mHumidity = 0;
	private float mTemprature = 0;
	private float mPressure = 0;

	/**
	 * Static, so the inflated panels and their text views are shared by every TouchView, and each
	 * constructor call replaces them.
	 */
	static View tempLayout;
	static LinearLayout tempContainer;
	static TextView temperatureText;
	static View humLayout;
	static LinearLayout humContainer;
	static TextView humidityText;
	static View barLayout;

	static TextView barometerText;
	static LinearLayout barContainer;

	NumberFormat temperatureFormat;
	NumberFormat percentFormat;
	NumberFormat pressureFormat;

	Spannable temperatureSpan;
	Spannable pressureSpan;
	Spannable humiditySpan;
	private Drawable mIcon;
	private float mPosX;
	private float mPosY;

	private float mLastTouchX;
	private float mLastTouchY;

	/**
	 * Drawing offsets: tempOffset is absolute, barOffset is relative to the temperature panel and
	 * humOffset is relative to the barometer panel, because onDraw applies the three translations
	 * one after another.
	 */
	static float tempOffsetX;
	static float tempOffsetY;

	static float barOffsetX;
	static float barOffsetY;

	static float humOffsetX;
	static float humOffsetY;

	/**
	 * Absolute panel positions used for hit testing. These initializers run at class load, before
	 * any constructor, so they hold 0 until a constructor copies the MainActivity values in.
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
	 * 1, 2 or 3 for the temperature, barometer or humidity panel picked on ACTION_DOWN; 4 when the
	 * press hit none, so later moves shift nothing.
	 */
	private int mSelectedView;
	Rect tempRect, barRect, humRect;

	public TouchView(Context context) {
		this(context, null, 0);
	}

	public TouchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The view fills its parent, so a panel can be dragged anywhere within it.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null on devices without that sensor, which is why
		// onAttachedToWindow checks each one before registering.
		mTemperatureSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		mHumiditySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
		mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate temperature layout ///
		tempLayout = inflater.inflate(R.layout.temp_layout, null);
		// The panel is never added to a view hierarchy, so it is measured and laid out by hand
		// here to give its children the bounds that draw and getHitRect rely on; the outer box is
		// a square whose side comes from the dimension resource.
		tempLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int linearSize = context.getResources().getDimensionPixelSize(
				R.dimen.lin_temp);
		tempLayout.layout(0, 0, linearSize, linearSize);

		// Inflate humidity layout ///
		humLayout = inflater.inflate(R.layout.hum_layout, null);
		humLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		linearSize = context.getResources().getDimensionPixelSize(R.dimen.lin_hum);
		humLayout.layout(0, 0, linearSize, linearSize);

		// Inflate barometer layout ///
		barLayout = inflater.inflate(R.layout.bar_layout, null);
		barLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		linearSize = context.getResources().getDimensionPixelSize(R.dimen.lin_bar);
		barLayout.layout(0, 0, linearSize, linearSize);

		// Host graphic elements for temprature layout and touch area
		tempContainer = (LinearLayout) tempLayout.findViewById(R.id.lin_temp);
		barContainer = (LinearLayout) barLayout.findViewById(R.id.lin_barometer);
		humContainer = (LinearLayout) humLayout.findViewById(R.id.lin_humidity);

		temperatureText = (TextView) tempLayout.findViewById(R.id.t_temperature);
		barometerText = (TextView) barLayout.findViewById(R.id.t_barometer);
		humidityText = (TextView) humLayout.findViewById(R.id.t_humidity);

		temperatureFormat = NumberFormat.getInstance(Locale.getDefault());
		temperatureFormat.setMaximumFractionDigits(0);
		temperatureFormat.setMinimumFractionDigits(0);

		// The percent format multiplies by 100, which is why onSensorChanged divides humidity by
		// 100 first; with no fraction digits, 45.3 shows as 45% in an English locale.
		percentFormat = NumberFormat.getPercentInstance(Locale.getDefault());
		percentFormat.setMaximumFractionDigits(0);
		percentFormat.setMinimumFractionDigits(0);

		// Exactly one decimal, so 14.696 psi shows as 14.7.
		pressureFormat = NumberFormat.getInstance(Locale.getDefault());
		pressureFormat.setMaximumFractionDigits(1);
		pressureFormat.setMinimumFractionDigits(1);

		// Start positions are read once, here, from static fields on MainActivity.
		tempOffsetX = MainActivity.tempX;
		tempOffsetY = MainActivity.tempY;

		barOffsetX = MainActivity.pressStartXStatic;
		barOffsetY = MainActivity.pressStartYStatic;

		humOffsetX = MainActivity.humStartXStatic;
		humOffsetY = MainActivity.humStartYStatic;

		// Keep the absolute positions before the offsets below are made relative; onTouchEvent
		// hit-tests the barometer and humidity panels against these.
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
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Listeners are registered only while the view is attached, and only for sensors the
		// device has; all three readings arrive through the same onSensorChanged.
		if (mTemperatureSensor != null) {
			mSensorManager.registerListener(this, mTemperatureSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}

		if (mHumiditySensor != null) {
			mSensorManager.registerListener(this, mHumiditySensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (mPressureSensor != null) {
			mSensorManager.registerListener(this, mPressureSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// One call removes this listener from every sensor it was registered for, so updates stop
		// when the view leaves the window.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas); // Call the super-class onDraw()

		// Saved so that restore at the end can undo the three accumulated translations.
		canvas.save();

		// Text is set on each draw from the latest spans; before a sensor's first reading, its
		// span is still null.
		temperatureText.setText(temperatureSpan);
		humidityText.setText(humiditySpan);
		barometerText.setText(pressureSpan);

		// Draw the temprature layout
		canvas.translate(tempOffsetX, tempOffsetY);
		// Only the inner container is drawn, at the translated origin, not the outer inflated
		// layout.
		tempContainer.draw(canvas);

		// Draw the barometer layout
		canvas.translate(barOffsetX, barOffsetY);
		barContainer.draw(canvas);

		// Draw the humdility layout
		canvas.translate(humOffsetX, humOffsetY);
		humContainer.draw(canvas);

		canvas.restore();

	}

	// //////////////////////////////////////////////////////////////////
	// //////////////////Sensor handling//////////////////////////////

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 12 == HUMIDITY

		if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
			// values[0] is relative humidity in percent.
			mHumidity = event.values[0];
			String percent = percentFormat.format(mHumidity / 100);

			humiditySpan = new SpannableString(percent);
			// The cast expects the percent formatter to be a DecimalFormat so the locale's percent
			// sign can be found; that one character is drawn at 20 dip.
			char sign = ((DecimalFormat) percentFormat).getDecimalFormatSymbols().getPercent();
			humiditySpan.setSpan(new AbsoluteSizeSpan(20, true), percent.indexOf(sign),
					percent.indexOf(sign) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			invalidate();
		}

		if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
			// Get the pressure value from the sensor
			BigDecimal atmBD = new BigDecimal(event.values[0]);
			BigDecimal atmBD_CONV = new BigDecimal(1000);
			atmBD.divide(atmBD_CONV, 2, BigDecimal.ROUND_HALF_UP);

			// Convert the value to psi and display
			BigDecimal psiConv = new BigDecimal(0.014503773773022);
			// psi is the raw reading times the hPa-to-psi factor: 1013.25 hPa gives about 14.696,
			// which is formatted as 14.7.
			BigDecimal psi = atmBD.multiply(psiConv, MathContext.UNLIMITED);

			mPressure = event.values[0];
			String units = "ppsi";
			String atmString = pressureFormat.format(psi) + units;
			pressureSpan = new SpannableString(atmString);
			// The text from index 4 onward is shrunk to 20 dip; index 4 is where the units begin
			// when the number takes four characters, as in 14.7ppsi.
			pressureSpan.setSpan(new AbsoluteSizeSpan(20, true), 4, atmString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			invalidate();
		}
		/*
		 * 13 == TEMPERATURE
		 */
		if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
			// Collect temperature data
			mTemprature = event.values[0];
			String degrees = "°";
			// Whole degrees: 21.6 becomes 22° in an English locale.
			String tempString = temperatureFormat.format(mTemprature) + degrees;

			temperatureSpan = new SpannableString(tempString);
			// Both spans cover only the last character, the degree sign, enlarging it to 75 dip
			// and raising it as a superscript.
			temperatureSpan.setSpan(new AbsoluteSizeSpan(75, true),
					tempString.length() - 1, tempString.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			temperatureSpan.setSpan(new SuperscriptSpan(), tempString.length() - 1,
					tempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			invalidate();

			// Background temperature depending of temperature value

			float t = mTemprature;

			// Backgrounds step every 10 degrees, down to b0 below -50. At 40 and above, b11 is set
			// first, then the chain below replaces it with b10 for 40 ≤ t < 50, so only 50 and
			// above keep b11. For example, t = 23 picks b8 and t = -15 picks b4.
			if (t >= 40) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b11);

			}

			if (t >= 40 && t < 50) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b10);

			} else if (t >= 30 && t < 40) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b9);

			} else if (t >= 20 && t < 30) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b8);

			} else if (t >= 10 && t < 20) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b7);

			} else if (t >= 0 && t < 10) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b6);

			} else if (t >= -10 && t < 0) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b5);

			} else if (t >= -20 && t < -10) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b4);

			} else if (t >= -30 && t < -20) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b3);

			} else if (t >= -40 && t < -30) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b2);

			}else if (t >= -50 && t < -40) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b1);

			}else if (t < -50) {
				MainActivity.globalLayout
						.setBackgroundResource(R.drawable.b0);

			}

		}
	}

	/**
	 * Accuracy changes are ignored; readings are shown as reported.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// //////////////////Handling touch event//////////////////////////////////////////////

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only down and move are handled. Every event returns true, so the view keeps receiving
		// the rest of a gesture that starts on it.
		int action = e.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {

			tempRect = new Rect();
			barRect = new Rect();
			humRect = new Rect();

			// getHitRect supplies each container's size. offsetTo then moves the rectangle to the
			// panel's absolute position: tempOffset for the first panel, and the tracked initial
			// positions for the others, since their draw offsets are relative.
			tempContainer.getHitRect(tempRect);
			barContainer.getHitRect(barRect);
			humContainer.getHitRect(humRect);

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
			// Remember the press point so that the first move measures its delta from here.
			mLastTouchX = x;
			mLastTouchY = y;
			break;
		}
		case MotionEvent.ACTION_MOVE: {

			final float x = e.getX();
			final float y = e.getY();
			// The delta is measured from the previous event, not from the press, because
			// mLastTouch is updated at the end of each move.
			final float dx = x - mLastTouchX;
			final float dy = y - mLastTouchY;

			mPosX += dx;
			mPosY += dy;

			// If user select first layout (TEMPERATURE LAYOUT)
			if (mSelectedView == 1) {

				// Moving the temperature panel shifts the canvas origin for all panels, so
				// barOffset moves back by the same amount to keep the barometer, and through it
				// the humidity panel, in place; initialX1/Y1 follow the absolute position.
				tempOffsetX = tempOffsetX + dx;
				tempOffsetY = tempOffsetY + dy;

				barOffsetX = barOffsetX - dx;
				barOffsetY = barOffsetY - dy;

				initialX1 = initialX1 + dx;
				initialY1 = initialY1 + dy;

			}

			// If user select second layout (BAROMETER LAYOUT)
			if (mSelectedView == 2) {

				// The same pattern one level down: the barometer moves, humOffset compensates so
				// the humidity panel stays put, and initialX2/Y2 track the new absolute position
				// used for hit testing.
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
