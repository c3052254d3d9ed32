package com.velberel.nemborn_shared.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velberel.nemborn_shared.utils.ImageUtils.ImageUtils;
import com.velberel.nemborn_shared.utils.ImageUtils.VideoThumbReceiver;
import com.velberel.nemborn_shared.views.CustomNetworkImageView;

/**
 * View helpers of the shared library.
 */
public class NBViewUtils {

    private static final int DIVIDER_COLOR = 0x1F000000;
    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Adds a one-pixel line along the bottom of a form element. Views that hold no children are
     * left as they are.
     */
    public static void addDivider(View view, Context context) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        View divider = new View(context);
        divider.setBackgroundColor(DIVIDER_COLOR);
        int height = Math.max(1, dp(context, 1) / 2);
        ViewGroup.LayoutParams params;
        if (view instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params = relativeParams;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        ((ViewGroup) view).addView(divider, params);
    }

    /**
     * Draws one dot per page in the holder, the current one opaque. With dots switched off, or a
     * single page, the holder is hidden.
     */
    public static void changeDot(int size, LinearLayout holder, int position, boolean showDots) {
        if (holder == null) {
            return;
        }
        holder.removeAllViews();
        if (!showDots || size <= 1) {
            holder.setVisibility(View.GONE);
            return;
        }
        holder.setVisibility(View.VISIBLE);
        Context context = holder.getContext();
        int dotSize = dp(context, DOT_SIZE_DP);
        int margin = dp(context, DOT_MARGIN_DP);
        for (int i = 0; i < size; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.argb(110, 255, 255, 255));
            View view = new View(context);
            view.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(margin, margin, margin, margin);
            holder.addView(view, params);
        }
    }

    /**
     * Full screen: hides the action bar, the status bar and the navigation bar until the user
     * swipes them back.
     */
    public static void hideBars(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Loads a frame of the video (or audio cover) at url in the background and shows it in the
     * image view; on failure the view keeps what it shows.
     */
    public static void retriveVideoFrameFromVideo(String url, final CustomNetworkImageView imageView) {
        new ImageUtils().makeThumbFromVideo(url, new VideoThumbReceiver() {
            @Override
            public void videoThumbComplete(Bitmap bitmap) {
                imageView.setLocalImageBitmap(bitmap);
            }

            @Override
            public void videoThumbFailed() {
            }
        });
    }
}
