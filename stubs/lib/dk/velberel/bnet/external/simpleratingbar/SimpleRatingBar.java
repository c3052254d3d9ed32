// Stand-in for the SimpleRatingBar library (a star rating View), which no registry here serves.
// Only what the survey uses: the number of stars, the rating, and a change listener; whole stars.
package dk.velberel.bnet.external.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of stars; touching or dragging across it sets the rating to the star under the finger.
 */
public class SimpleRatingBar extends View
{
	/**
	 * Draws a row of five-pointed stars sized to the view, filling each star whose index is below
	 * the rating, and turns a touch, drag or lift into the star under the finger, clamped to
	 * 1..numberOfStars, so touch ratings are whole. setRating and touches share one private path
	 * that clamps to 0..numberOfStars, redraws and tells the listener, with fromUser false from
	 * code and true from touches.
	 */
	public interface OnRatingBarChangeListener
	{
		void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
	}

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path star = new Path();
	private int numberOfStars = 5;
	private float rating = 0;
	private OnRatingBarChangeListener listener;

	public SimpleRatingBar(Context context)
	{
		this(context, null);
	}

	public SimpleRatingBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.rgb(255, 193, 7));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		borderPaint.setColor(Color.rgb(255, 160, 0));
	}

	public void setNumberOfStars(int numberOfStars)
	{
		this.numberOfStars = Math.max(1, numberOfStars);
		if (rating > this.numberOfStars)
		{
			rating = this.numberOfStars;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Kept between 0 and the number of stars; the listener hears of it as not from the user.
	 */
	public void setRating(float rating)
	{
		setRating(rating, false);
	}

	private void setRating(float newRating, boolean fromUser)
	{
		rating = Math.max(0, Math.min(numberOfStars, newRating));
		invalidate();
		if (listener != null)
		{
			listener.onRatingChanged(this, rating, fromUser);
		}
	}

	public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int starSize = (int) (40 * getResources().getDisplayMetrics().density);
		int width = resolveSize(starSize * numberOfStars + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled())
		{
			return false;
		}
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				float starWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numberOfStars;
				int touched = (int) Math.ceil((event.getX() - getPaddingLeft()) / starWidth);
				touched = Math.max(1, Math.min(numberOfStars, touched));
				if (touched != rating)
				{
					setRating(touched, true);
				}
				if (event.getActionMasked() == MotionEvent.ACTION_UP)
				{
					performClick();
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float starWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numberOfStars;
		float size = Math.min(starWidth, getHeight() - getPaddingTop() - getPaddingBottom());
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < numberOfStars; i++)
		{
			float centerX = getPaddingLeft() + starWidth * i + starWidth / 2f;
			buildStar(centerX, centerY, size * 0.45f);
			if (i < rating)
			{
				canvas.drawPath(star, fillPaint);
			}
			canvas.drawPath(star, borderPaint);
		}
	}

	private void buildStar(float cx, float cy, float outer)
	{
		float inner = outer * 0.4f;
		star.reset();
		for (int p = 0; p < 10; p++)
		{
			double angle = Math.PI / 2 + p * Math.PI / 5;
			float radius = p % 2 == 0 ? outer : inner;
			float x = (float) (cx + radius * Math.cos(angle));
			float y = (float) (cy - radius * Math.sin(angle));
			if (p == 0)
			{
				star.moveTo(x, y);
			}
			else
			{
				star.lineTo(x, y);
			}
		}
		star.close();
	}
}
