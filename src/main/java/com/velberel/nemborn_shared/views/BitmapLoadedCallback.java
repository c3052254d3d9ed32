/*
 * Captures a view, its ImageUtils, a URL and an origin string, so that they are available when an
 * asynchronous bitmap load completes. A callbackType of 0 passes everything to the attachment
 * handler of CustomNetworkImageView. Any other value passes it to the video thumbnail handler
 * instead.
 */
package com.velberel.nemborn_shared.views;

import android.graphics.Bitmap;

import com.velberel.nemborn_shared.utils.ImageUtils.ImageUtils;

// Forwards a loaded bitmap to one of two CustomNetworkImageView handlers, chosen by callbackType.
public final class BitmapLoadedCallback implements ImageUtils.OnBitmapLoaded {
   /**
    * Only 0 picks the attachment path; every other value takes the video thumbnail path.
    */
   public final int callbackType;
   public final CustomNetworkImageView view;
   public final ImageUtils imageUtils;
   public final String url;
   public final String origin;

   public BitmapLoadedCallback(CustomNetworkImageView view, ImageUtils imageUtils, String url, String origin, int callbackType) {
      this.callbackType = callbackType;
      this.view = view;
      this.imageUtils = imageUtils;
      this.url = url;
      this.origin = origin;
   }

   @Override
   public final void onBitmapLoaded(Bitmap bitmap) {
      int type = this.callbackType;
      ImageUtils utils = this.imageUtils;
      CustomNetworkImageView target = this.view;
      String originValue = this.origin;
      String urlValue = this.url;
      switch (type) {
         case 0:
            // The static helper receives the target view explicitly, together with the captured
            // values and the newly loaded bitmap.
            CustomNetworkImageView.invokeAttachmentLambda(target, utils, urlValue, originValue, bitmap);
            return;
         default:
            CustomNetworkImageView.invokeVideoThumbLambda(target, utils, urlValue, originValue, bitmap);
            return;
      }
   }
}
