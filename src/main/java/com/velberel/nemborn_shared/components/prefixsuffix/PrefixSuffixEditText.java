package com.velberel.nemborn_shared.components.prefixsuffix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that draws a fixed prefix (e.g. a currency or a country code) in front of what the
 * user types. The prefix is not part of getText().
 */
public class PrefixSuffixEditText extends AppCompatEditText {

    private final TextPaint prefixPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String prefix = "";
    private int originalLeftPadding = -1;

    public PrefixSuffixEditText(Context context) {
        super(context);
    }

    public PrefixSuffixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrefixSuffixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix != null ? prefix : "";
        updatePadding();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updatePadding();
    }

    /** Moves the typed text right by the width of the prefix. */
    private void updatePadding() {
        if (originalLeftPadding < 0) {
            originalLeftPadding = getPaddingLeft();
        }
        prefixPaint.set(getPaint());
        int width = prefix.isEmpty() ? 0 : (int) Math.ceil(prefixPaint.measureText(prefix));
        int left = originalLeftPadding + width;
        if (getPaddingLeft() != left) {
            setPadding(left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prefix.isEmpty()) {
            prefixPaint.set(getPaint());
            prefixPaint.setColor(getCurrentTextColor());
            Rect bounds = new Rect();
            getLineBounds(0, bounds);
            canvas.drawText(prefix, originalLeftPadding + getScrollX(), getLineBaseline(bounds), prefixPaint);
        }
    }

    private int getLineBaseline(Rect lineBounds) {
        return getLayout() != null ? getLayout().getLineBaseline(0) + getExtendedPaddingTop() : lineBounds.bottom;
    }
}
