package com.mobile.bizo.videolibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs selecting a range between an absolute minimum and maximum. Thumb
 * positions are kept normalized (0..1) and turned back into T's number type when read.
 */
public class RangeSeekBar<T extends Number> extends View {

	private static final int THUMB_NONE = 0;
	private static final int THUMB_MIN = 1;
	private static final int THUMB_MAX = 2;

	private static final int COLOR_LINE = 0xFF808080;
	private static final int COLOR_RANGE = 0xFF33B5E5;
	private static final int COLOR_MIN_THUMB = 0xFF4CAF50;
	private static final int COLOR_MAX_THUMB = 0xFFFF5722;

	/**
	 * Kept for its runtime type, which normalizedToValue gives to every value it returns.
	 */
	private final T absoluteMin;
	private final double absoluteMinValue;
	private final double absoluteMaxValue;

	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	/**
	 * At 0 the thumbs may sit on the same spot.
	 */
	private double normalizedMinDifference = 0d;

	private boolean notifyWhileDragging;
	private OnRangeSeekBarChangeListener listener;
	private int pressedThumb = THUMB_NONE;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private final float lineHeight;
	private final int barHeight;
	private final int defaultWidth;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		this.absoluteMinValue = absoluteMin.doubleValue();
		this.absoluteMaxValue = absoluteMax.doubleValue();

		float density = context.getResources().getDisplayMetrics().density;
		// These sizes are in dp and scaled to pixels; at density 2 the thumb radius is 24 px.
		thumbRadius = 12 * density;
		lineHeight = 4 * density;
		barHeight = (int) (40 * density);
		defaultWidth = (int) (200 * density);
	}

	public void setNotifyWhileDragging(boolean notify) {
		notifyWhileDragging = notify;
	}

	/**
	 * The thumbs never come closer than this, in normalized units (0..1).
	 */
	public void setNormalizedMinDifference(double difference) {
		normalizedMinDifference = difference;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	public T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	/**
	 * Turns a normalized position into a value of the same Number type as the absolute minimum.
	 */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		// Example: min 0, max 10000 and normalized 0.25 give 2500. Integer and Long round to the
		// nearest value; Float and Double keep the fraction.
		double value = absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue);
		if (absoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		} else if (absoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(value));
		} else if (absoluteMin instanceof Float) {
			return (T) Float.valueOf((float) value);
		} else {
			return (T) Double.valueOf(value);
		}
	}

	private float normalizedToScreen(double normalized) {
		// Thumb centres stay one radius from each edge, so the whole circle is drawn. With width
		// 400 and radius 24, 0 maps to 24 and 1 maps to 376.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double screenToNormalized(float x) {
		float usable = getWidth() - 2 * thumbRadius;
		// Before layout, or when the view is narrower than two thumbs, every touch maps to 0
		// rather than dividing by zero or a negative width.
		if (usable <= 0) {
			return 0d;
		}
		// A touch beyond either end of the track clamps to 0 or 1.
		return Math.min(1d, Math.max(0d, (x - thumbRadius) / usable));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = defaultWidth;
		// With no width constraint the bar takes its 200 dp default; under EXACTLY or AT_MOST it
		// fills the offered width.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		setMeasuredDimension(width, resolveSize(barHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float minX = normalizedToScreen(normalizedMinValue);
		float maxX = normalizedToScreen(normalizedMaxValue);

		paint.setColor(COLOR_LINE);
		// The grey track covers only the range the thumb centres can reach, not the full width.
		canvas.drawRect(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2, paint);
		paint.setColor(COLOR_RANGE);
		canvas.drawRect(minX, centerY - lineHeight, maxX, centerY + lineHeight, paint);

		paint.setColor(COLOR_MIN_THUMB);
		// The pressed thumb is drawn at full radius and the other at 80%.
		canvas.drawCircle(minX, centerY, pressedThumb == THUMB_MIN ? thumbRadius : thumbRadius * 0.8f, paint);
		paint.setColor(COLOR_MAX_THUMB);
		canvas.drawCircle(maxX, centerY, pressedThumb == THUMB_MAX ? thumbRadius : thumbRadius * 0.8f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A touch out of reach of both thumbs returns false, so the parent can handle the
				// gesture.
				pressedThumb = findThumb(event.getX());
				if (pressedThumb == THUMB_NONE) {
					return false;
				}
				setPressed(true);
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the drag once a thumb is held.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// On touch down the thumb jumps straight to the finger.
				trackTouch(event.getX());
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pressedThumb != THUMB_NONE) {
					trackTouch(event.getX());
					invalidate();
					if (notifyWhileDragging && listener != null) {
						listener.onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue(), true);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pressedThumb != THUMB_NONE) {
					// A cancel keeps the last tracked position; only a real release moves the
					// thumb to the release point.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						trackTouch(event.getX());
					}
					pressedThumb = THUMB_NONE;
					setPressed(false);
					invalidate();
					if (listener != null) {
						// The listener always hears the final values with isDragging false,
						// whether or not it heard anything during the drag.
						listener.onRangeChanged(this, getSelectedMinValue(), getSelectedMaxValue(), false);
					}
				}
				return true;
			default:
				// Other actions are consumed as well, so the gesture stays with this view.
				return true;
		}
	}

	/**
	 * The thumb within reach of x (two thumb radii), the nearer one when both are; on a tie
	 * (thumbs on top of each other) the one with more room to move, so they can always part.
	 */
	private int findThumb(float x) {
		float minX = normalizedToScreen(normalizedMinValue);
		float maxX = normalizedToScreen(normalizedMaxValue);
		float reach = 2 * thumbRadius;
		float minDistance = Math.abs(x - minX);
		float maxDistance = Math.abs(x - maxX);
		boolean minInReach = minDistance <= reach;
		boolean maxInReach = maxDistance <= reach;
		if (minInReach && maxInReach) {
			if (minDistance < maxDistance || (minDistance == maxDistance && normalizedMinValue > 0.5d)) {
				return THUMB_MIN;
			}
			return THUMB_MAX;
		} else if (minInReach) {
			return THUMB_MIN;
		} else if (maxInReach) {
			return THUMB_MAX;
		}
		return THUMB_NONE;
	}

	/**
	 * Moves the pressed thumb to x, kept in 0..1 and at least the minimum difference from the
	 * other thumb.
	 */
	private void trackTouch(float x) {
		double normalized = screenToNormalized(x);
		if (pressedThumb == THUMB_MIN) {
			// Example: with the max thumb at 0.6 and a difference of 0.1, the min thumb stops at
			// 0.5. The other thumb is never pushed.
			normalizedMinValue = Math.max(0d, Math.min(normalized, normalizedMaxValue - normalizedMinDifference));
		} else if (pressedThumb == THUMB_MAX) {
			normalizedMaxValue = Math.min(1d, Math.max(normalized, normalizedMinValue + normalizedMinDifference));
		}
	}

}
