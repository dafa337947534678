package com.valtefen.app.matchpair;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that draws the text of its "text" attribute centred over the bar.
 */
public class TextProgressBar extends ProgressBar {

	private String mText;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextProgressBar);
		mText = a.getString(R.styleable.TextProgressBar_text);
		mTextPaint.setColor(a.getColor(R.styleable.TextProgressBar_textColor, Color.BLACK));
		// With no textSize attribute the paint keeps its own default size.
		mTextPaint.setTextSize(a.getDimension(R.styleable.TextProgressBar_textSize, mTextPaint.getTextSize()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// Recycled once all three attributes are read; the array must not be used after this.
		a.recycle();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a text attribute only the bar is drawn.
		if (mText != null) {
			// Centres the text vertically on the bar's middle line.
			float y = (getHeight() - mTextPaint.ascent() - mTextPaint.descent()) / 2;
			// Align.CENTER makes x the middle of the text. With height 40, ascent -10 and descent
			// 3, the baseline is (40 + 10 - 3) / 2 = 23.5.
			canvas.drawText(mText, getWidth() / 2f, y, mTextPaint);
		}
	}
}
