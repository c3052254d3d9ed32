/*
 * Result callback for makeThumbFromVideo: success arrives on the main thread, failure on the
 * worker thread.
 */
package com.velberel.nemborn_shared.utils.ImageUtils;

import android.graphics.Bitmap;

public interface VideoThumbReceiver {
    void videoThumbComplete(Bitmap bitmap);
    void videoThumbFailed();
}
