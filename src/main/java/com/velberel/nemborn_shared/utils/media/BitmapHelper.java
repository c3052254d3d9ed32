/*
 * Prepares bitmaps for display. One method turns a decoded bitmap upright using the EXIF
 * orientation stored in its file. Another scales a bitmap and cuts a centred window from it so
 * that it fills an exact target size.
 */
package com.velberel.nemborn_shared.utils.media;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public class BitmapHelper {

    /**
     * Returns the same bitmap object in three cases: the tag is missing or normal, it holds any
     * other value, or the file's EXIF can't be read (then the stack trace is printed and nothing
     * rotates).
     */
    public static Bitmap getRotatedBitmap(String path, Bitmap bitmap) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);

            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270);
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds a new bitmap through a rotation matrix, with filtering to smooth the resampled
     * pixels. For 90 or 270 degrees the width and height swap, so 400x300 becomes 300x400.
     */
    private static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Scales the bitmap until it covers the target on both axes, then cuts the centred newWidth x
     * newHeight window from it.
     */
    public static Bitmap getScaledAndCroppedBitmap(Bitmap bitmap, int newWidth, int newHeight) {

        //Scale and Crop to fill image the image
        double width = bitmap.getWidth();
        double hight = bitmap.getHeight();
        // bitmap.getHeight()/bitmap.getWidth()
        double origRatioHtoW = hight/width;
        double desiredRatioHtoW = newHeight/(double)newWidth;
        Bitmap resizedBitmap = null;
        // The ratios are compared as exact doubles. Only an exact match takes the plain scaling
        // path.
        if(origRatioHtoW == desiredRatioHtoW) {
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        }
        else{
            // Both are computed in integer arithmetic before being widened, so fractions are
            // dropped. Example: 400x300 into 200x200 gives heightProp 300*200/400 = 150 and
            // widthProp 400*200/300 = 266.
            double heightProp = bitmap.getHeight()*newWidth/bitmap.getWidth();
            double widthProp = bitmap.getWidth()*newHeight/bitmap.getHeight();
            int offsetLeft, offsetTop;
            // If matching the target height would leave the bitmap narrower than the target, the
            // code matches the width instead. In the example, widthProp 266 is not under 200, so
            // the bitmap scales to 266x200.
            if(widthProp < newWidth){
                width = (int)Math.floor(newWidth);
                hight = (int)Math.floor(heightProp);
            }
            else{
                width = (int)Math.floor(widthProp);
                hight = (int)Math.floor(newHeight);
            }
            // The offsets centre the crop. In the example, (266-200)/2 gives a left offset of 33,
            // and the top offset is 0.
            offsetLeft = (int)(Math.floor(Math.abs(newWidth-width)/2));
            offsetTop = (int)(Math.floor(Math.abs(newHeight-hight)/2));
            resizedBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, (int)width, (int)hight, false),
                    offsetLeft, offsetTop, newWidth,newHeight);
        }
        return resizedBitmap;
    }

}
