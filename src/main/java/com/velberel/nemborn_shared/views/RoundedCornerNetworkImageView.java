/*
 * A network image view that passes each bitmap it is given through
 * ImageUtils.getRoundedCornerBitmap with 50, then shows the result.
 */
package com.velberel.nemborn_shared.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.velberel.nemborn_shared.utils.ImageUtils.ImageUtils;

public class RoundedCornerNetworkImageView extends CustomNetworkImageView {

    public RoundedCornerNetworkImageView(Context context) {
        super(context);
    }

    public RoundedCornerNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getCircularBitmap(Bitmap bitmap) {
        return ImageUtils.getRoundedCornerBitmap(bitmap, 50);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Null is ignored and the previous image stays. This covers the null local bitmap that the
        // parent's layout pass can apply.
        if (bitmap == null) return;
        // The result is wrapped with the context's resources so that the drawable's density
        // matches the screen.
        Drawable roundedBitmap = new BitmapDrawable(getContext().getResources(), getCircularBitmap(bitmap));
        setImageDrawable(roundedBitmap);
    }
}
