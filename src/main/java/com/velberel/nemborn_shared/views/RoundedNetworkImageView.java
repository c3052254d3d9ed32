/*
 * A network image view that draws its image as a circle, or as a coloured circle with initials
 * when there is no image. onDraw forces the view square, at most 500 pixels. It crops the loaded
 * drawable into a cached circular bitmap and draws an optional stroke border. setImageUrl marks
 * that cache stale through changedUrl, and a null URL switches to initials. While the drawable
 * holds no bitmap, onDraw requests the URL again, up to nine times.
 */
package com.velberel.nemborn_shared.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.velberel.nemborn_shared.api.NBAPISingleton;
import com.android.volley.toolbox.ImageLoader;
import com.velberel.nemborn_shared.utils.style.NBStyle;

public class RoundedNetworkImageView extends CustomNetworkImageView {
    private final int maxRetrys = 10;
    /**
     * A circular bitmap cached from the last image. It is reused until changedUrl is set.
     */
    private Bitmap roundBitmap;
    private int retrys = 0;
    private Paint borderPaint;
    private float borderRadius;
    private int borderWidth = 0;
    private int borderColor;
    private final int colorBackground = NBStyle.Color.profile_initials_background.intValue();
    private String initials = "";
    /**
     * Set by each setImageUrl call and cleared once a new round bitmap is built.
     */
    private boolean changedUrl = false;
    /**
     * True after a null URL. onDraw then draws only the initials circle.
     */
    private boolean useInitials = false;

    public RoundedNetworkImageView(Context context) {
        super(context);
        // Resource id 0 means no default image, so nothing but onDraw's own drawing shows while
        // loading.
        setDefaultImageResId(0);

    }

    public RoundedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultImageResId(0);
    }

    public RoundedNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultImageResId(0);
    }

    /**
     * This Method crops a bitmap into a circle bitmap
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap, int size) {
        Bitmap sbmp;
        // The source is scaled to size x size first, so a non-square bitmap is stretched, not
        // cropped.
        if (bitmap.getWidth() != size || bitmap.getHeight() != size) {
            sbmp = Bitmap.createScaledBitmap(bitmap, size, size, false);
        } else
            sbmp = bitmap;
        Bitmap output = Bitmap.createBitmap(sbmp.getWidth(), sbmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(NBStyle.Color.profile_initials_background.intValue());
        canvas.drawCircle(sbmp.getWidth() / 2f, sbmp.getHeight() / 2f, sbmp.getWidth() / 2f, paint);
        // The circle painted just before acts as a mask. With SRC_IN, the bitmap is drawn only
        // where that circle is, leaving the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sbmp, rect, rect, paint);
        return output;
    }


    /**
     * Fills a circle of diameter width with the background colour, adds the border if one is set,
     * and centres the initials over it.
     */
    private void setDefaultImage(Canvas canvas, int width) {

        Paint sbbck = new Paint();
        sbbck.setColor(colorBackground);
        float radius = width / 2.0f;
        canvas.drawCircle(radius, radius, radius, sbbck);

        if (borderWidth != 0) {
            final Rect rect = new Rect();
            rect.set(0, 0, width, width);
            // Shrinking by borderWidth-1 keeps most of the stroke, which is centred on the circle
            // line, inside the square. Width 300 with border 5 gives (300-4)/2 = 148.
            borderRadius =
                    Math.min((rect.height() - (borderWidth - 1)) / 2.0f, (rect.width() - (borderWidth - 1)) / 2.0f);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, borderRadius, borderPaint);
        }
        Paint textPaint = new Paint();
        textPaint.setTextSize(width / 3);
        textPaint.setTypeface(NBStyle.Weight.light.typeface());
        textPaint.setColor(NBStyle.Color.text_on_colored_backgroound.intValue());
        Rect bounds = new Rect();
        textPaint.getTextBounds(initials, 0, initials.length(), bounds);
        int big = width / 2;
        // Centring uses the measured text bounds. With width 300 the text size is 100, and the
        // text starts at x = 150 - boundsWidth/2 with its baseline at y = 150 + boundsHeight/2.
        canvas.drawText(initials, big - bounds.width() / 2, big + bounds.height() / 2, textPaint);

    }

    @Override
    public void onDraw(Canvas canvas) {

        // The side length is the view height capped at 500, so a height of 720 gives 500.
        int width = getHeight() > 500 ? 500 : getHeight();
        // Trim to square
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Resized when either width or height differs. setLayoutParams triggers a new layout
        // pass.
        if (layoutParams.width != width || layoutParams.height != width) {
            // Once the params match, later draws skip this block, so the layout request doesn't
            // repeat.
            layoutParams.width = width;
            layoutParams.height = width;
            setLayoutParams(layoutParams);
        }


        // If this is just a color
        if (changedUrl == false)
            setDefaultImage(canvas, width);

        // If not yet made round bitmap
        if (roundBitmap == null || changedUrl) { // If the bitmap has not been cached, yet.
            Drawable drawable = getDrawable();

            // With a null URL, or no drawable yet, only the initials show. roundBitmap and
            // changedUrl are left as they are, so the next draw tries again.
            if (drawable == null || useInitials) {
                setDefaultImage(canvas, width);
                return;
            }
            if (getWidth() == 0 || getHeight() == 0) {
                setDefaultImage(canvas, width);
                return;
            }
            // This requires the drawable to be a BitmapDrawable.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null) {
                setDefaultImage(canvas, width);
                // Pre-increment against 10 allows nine reloads. setImageUrl keeps the count when
                // the URL is unchanged, so the reloads stay bounded.
                if (++retrys < maxRetrys) // retry 10 times to get image
                    setImageUrl(getImageURL(), NBAPISingleton.getInstance().getImageLoader());
                return;
            } else
                roundBitmap = getCroppedBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true), width);// Accessible bitmap needed to get bitmap data
            // Success resets the retry count and marks the cache current, so later draws reuse
            // roundBitmap without cropping again.
            retrys = 0;
            changedUrl = false;
        }
        canvas.drawBitmap(roundBitmap, 0, 0, null);
        if (borderWidth != 0) {
            final Rect rect = new Rect();
            rect.set(0, 0, width, width);
            borderRadius =
                    Math.min((rect.height() - (borderWidth - 1)) / 2.0f, (rect.width() - (borderWidth - 1)) / 2.0f);
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, borderRadius, borderPaint);
        }

        canvas.save();

    }


    /**
     * Controls the sets the color of the border in the circle image
     *
     * @param color Color that the border should be
     */
    public void setBorderColor(int color) {
        // borderPaint exists only after this call, and onDraw uses it whenever borderWidth is
        // non-zero. The stroke width is read from borderWidth here, so call setBorderWidth first
        // and then this.
        borderColor = color;
        if (borderPaint == null)
            borderPaint = new Paint();
        // Draw Default Border
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        this.invalidate();
    }

    /**
     * Controls the sets the width of the border in the circle image
     *
     * @param width Width that the border should be
     */
    public void setBorderWidth(int width) {
        // This reaches the paint only at the next setBorderColor call, and it doesn't trigger a
        // redraw.
        borderWidth = width;
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        // A null URL switches to initials. A different URL resets the retry count.
        useInitials = url == null;
        if (!TextUtils.equals(url, getImageURL()))
            retrys = 0;
        super.setImageUrl(url, imageLoader);
        // The next draw rebuilds the round bitmap from the new drawable.
        changedUrl = true;

    }

    public void setInitials(String initials) {
        // Takes effect at the next draw, since nothing here triggers one.
        this.initials = initials;
    }

}
