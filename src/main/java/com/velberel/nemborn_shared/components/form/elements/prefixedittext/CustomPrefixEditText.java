package com.velberel.nemborn_shared.components.form.elements.prefixedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.velberel.nemborn_shared.R;

/**
 * EditText that draws a fixed prefix ahead of its text in the placeholder colour. It can also hide
 * its selection from paste checks.
 */
public class CustomPrefixEditText extends AppCompatEditText {

    private String mPrefix = "";
    private Rect mPrefixRect = new Rect();
    private boolean canPaste = true;

    public CustomPrefixEditText(Context context) {
        super(context);
    }

    public CustomPrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getCompoundPaddingEnd() {
        return super.getCompoundPaddingEnd();
    }

    @Override
    public int getCompoundPaddingLeft() {
        // The prefix width, including one trailing space, is measured in onMeasure. It is zero
        // until a non-empty prefix has been measured.
        return super.getCompoundPaddingLeft() + mPrefixRect.width();
    }

    @Override
    public int getSelectionStart() {
        // When pasting is disabled, report no selection to any canPaste() caller on the stack
        if (!canPaste) {
            // Frames are matched by method name only, so any frame named canPaste triggers -1. The
            // stack walk runs on every call while pasting is off.
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

            for (StackTraceElement ste : stackTraceElements) {
                if (ste.getMethodName().equals("canPaste"))
                    return -1;
            }
        }
        return super.getSelectionStart();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!mPrefix.isEmpty()) {
            // Use the placeholder color for the prefix
            getPaint().setColor(getContext().getResources().getColor(R.color.generic_form_placeholder_text));
            // Calculate the baseline according to the position in the EditText
            int baseline = getBaseline();
            // Draw the prefix in the EditText
            canvas.drawText(mPrefix, super.getCompoundPaddingLeft(), baseline, getPaint());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // mPrefixRect is refreshed only here. A new prefix affects the padding from the next
        // measure pass onward.
        if (!mPrefix.isEmpty()) {
            Paint paint = getPaint();
            paint.getTextBounds(mPrefix, 0, mPrefix.length(),  mPrefixRect);
            // Leave a space at the end of prefix rectangle (measureText(" ") gives width of a single space)
            mPrefixRect.right = (int) (mPrefixRect.right + getPaint().measureText(" "));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The prefix must not be null, because onDraw and onMeasure call isEmpty on it.
     */
    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    public void setCanPaste(boolean canPaste) {
        this.canPaste = canPaste;
    }
}
