package com.mobile.bizo.videolibrary;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that takes the largest text size up to its maximum at which its text fits on one
 * line of its width and in its height. Sizes are in sp, the unit of TextView.setTextSize(float)
 * that TextSizeManager uses. A fit below the maximum is reported to the TextSizeManager, which
 * then lowers the maximum of every view it holds.
 */
public class TextFitTextView extends TextView {

	/**
	 * Trial sizes go down in half-sp steps, so the fit found is within 0.5 sp of the largest that
	 * fits.
	 */
	private static final float SIZE_STEP = 0.5f;
	/**
	 * The lower bound. The text is set to 1 sp even if it still does not fit at that size.
	 */
	private static final float MIN_SIZE = 1f;

	private float maxSize;
	private TextSizeManager listener;

	public TextFitTextView(Context context) {
		super(context);
	}

	public TextFitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The largest text size, in sp.
	 */
	public void setMaxSize(float maxSize) {
		this.maxSize = maxSize;
		fitText();
	}

	public void setOnTextSizeListener(TextSizeManager listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText();
	}

	/**
	 * Steps down from the maximum until the text fits. The text size is set only when it
	 * changes, and the listener hears only of a size below the maximum, whose answer
	 * (setMaxSize with that size) fits at once: no relayout loop.
	 */
	private void fitText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		// Nothing to fit before a maximum and a size are known (also while TextView's constructor
		// sets the first text).
		if (maxSize <= 0 || width <= 0 || height <= 0) {
			return;
		}

		String text = getText().toString();
		// A copy, so measuring at trial sizes leaves the view's own paint unchanged.
		TextPaint paint = new TextPaint(getPaint());
		float size = maxSize;
		// Measuring is done in pixels, while the size stays in sp for setTextSize and the
		// listener.
		float sizePx = toPixels(size);
		// With a maximum of 20 sp, the loop tries 20, 19.5, 19 and so on, down to 1.
		while (size > MIN_SIZE) {
			paint.setTextSize(sizePx);
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// Width is checked for a single line; height is checked against the font's span from
			// ascent to descent.
			if (paint.measureText(text) <= width && metrics.descent - metrics.ascent <= height) {
				break;
			}
			size = Math.max(MIN_SIZE, size - SIZE_STEP);
			sizePx = toPixels(size);
		}

		// setTextSize requests a new layout, so it is skipped when the pixel size would not
		// change.
		if (Math.abs(getTextSize() - sizePx) > 0.01f) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
		if (size < maxSize && listener != null) {
			listener.shrinkMaxSize(size);
		}
	}

	private float toPixels(float sizeSp) {
		// Follows the device's font scale, so the same sp gives more pixels when the user enlarges
		// text.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
	}

}
