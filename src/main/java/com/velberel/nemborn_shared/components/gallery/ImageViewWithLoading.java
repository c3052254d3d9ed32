/*
 * Compound view of a ZoomableImageView, a description panel and a translate button. The
 * three-argument init loads the image through the API singleton's image loader, clears the
 * description and installs the translate handler; the four-argument init then fills in the
 * description. setTextDescription shows or hides the panel and binds a tap on the image to
 * toggling it. The translate button alternates between original and translated text, with a
 * non-null translatedString meaning the translation is showing. The button's visibility follows
 * the parent app's auto-translation flag.
 */
package com.velberel.nemborn_shared.components.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.api.NBAPISingleton;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.utils.alert.NBAlertManager;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.utils.translation.TranslationManager;

import java.util.Arrays;
import java.util.List;

public class ImageViewWithLoading extends RelativeLayout {

    private boolean isScrollable = false;

    private String mediaDescription;
    private String translatedString;
    private TextView textDescription;
    private LinearLayout textContainer;
    private TextView btnTranslate;
    private ZoomableImageView zoomableImageView;

    public ImageViewWithLoading(Context context) {
        super(context);
        inflate(context, R.layout.image_view_with_loading, this);
    }

    public ImageViewWithLoading(Context context, AttributeSet attrs){
        super(context, attrs);

        inflate(context, R.layout.image_view_with_loading, this);

    }

    /**
     * Looks up the child views; the other methods use these fields, so they must not run before
     * this has.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.zoomableImageView = (ZoomableImageView) findViewById(R.id.image_view_with_loading_zoomable);
        ProgressBar loading = (ProgressBar) findViewById(R.id.image_view_with_loading_progressbar);
        this.textDescription = (TextView) findViewById(R.id.image_view_with_loading_text);
        this.textContainer = (LinearLayout) findViewById(R.id.image_view_with_loading_text_container);
        this.btnTranslate = (TextView) findViewById(R.id.gallery_media_description_translate);

        NBStyle.textView(this.textDescription, NBStyle.Weight.light, NBStyle.Size.text_block, NBStyle.Color.text_on_colored_backgroound);
        NBStyle.textView(this.btnTranslate, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_link);
    }

    public ZoomableImageView getZoomableImageView() {
        return this.zoomableImageView;
    }

    /**
     * Order matters: the three-argument call first resets the description to hidden, then the real
     * one is applied. The click handler reads mediaDescription when tapped, so setting it
     * afterwards is enough. An empty description still counts as non-null in setTextDescription,
     * so the panel is hidden again just below.
     */
    public void init(String imageUrl, String description, TranslationManager.OnSwitchFragment onSwitchFragment, FragmentManager fragmentManager) {
        init(imageUrl, onSwitchFragment, fragmentManager);

        this.mediaDescription = description;
        this.setTextDescription(description);
        if (TextUtils.isEmpty(this.mediaDescription)) {
            this.textContainer.setVisibility(View.GONE);
        }

        // For a null description setTextDescription hid the button; this shows it again when
        // auto-translation is allowed.
        if(NBVariables.parentApp.getAccessToAutoTranslation()) {
            this.btnTranslate.setVisibility(View.VISIBLE);
        } else {
            this.btnTranslate.setVisibility(View.GONE);
        }
    }

    public void init(String imageUrl, TranslationManager.OnSwitchFragment onSwitchFragment, FragmentManager fragmentManager) {
        LocalImageLoader loader = new LocalImageLoader();
        this.zoomableImageView.setImageUrl(imageUrl, NBAPISingleton.getInstance().getImageLoader());

        // Starts hidden with no tap toggle until a description is set.
        this.setTextDescription(null);

        this.btnTranslate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null translatedString means the translation is showing: restore the
                // original and clear it, so the next tap requests the translation again.
                if(ImageViewWithLoading.this.translatedString != null){
                    ImageViewWithLoading.this.setTextDescription(ImageViewWithLoading.this.mediaDescription);

                    ImageViewWithLoading.this.btnTranslate.setText(R.string.feed_cell_button_translate);
                    ImageViewWithLoading.this.translatedString = null;
                } else {
                    // The original description is sent as a one-element list.
                    List<String> strings = Arrays.asList(ImageViewWithLoading.this.mediaDescription);

                    TranslationManager tm = TranslationManager.Companion.getInstance(ImageViewWithLoading.this.getContext());
                    tm.handleTranslation(strings, new TranslationManager.OnTranslationFinished() {
                        @Override
                        public void onError() {
                            // Shows a fixed error code string; the displayed text stays as it was.
                            NBAlertManager.showErrorCode(ImageViewWithLoading.this.getContext(), "405");
                        }

                        @Override
                        public void onFinished() {
                            TranslationManager localTm = TranslationManager.Companion.getInstance(ImageViewWithLoading.this.getContext());
                            // Once handleTranslation finishes, the result is looked up with the
                            // original text as key.
                            TranslationManager.Translation translation = localTm.getTranslation(ImageViewWithLoading.this.mediaDescription);

                            ImageViewWithLoading.this.translatedString = translation.getTranslated();
                            ImageViewWithLoading.this.setTextDescription(ImageViewWithLoading.this.translatedString);

                            ImageViewWithLoading.this.btnTranslate.setText(R.string.feed_cell_button_original);
                        }
                    }, new TranslationManager.OnSwitchFragment() {
                        @Override
                        public void onSwitch(@NonNull Fragment fragment) {
                            // Forwarded to the caller's handler, which ImagePager uses to add the
                            // given fragment over the pager.
                            onSwitchFragment.onSwitch(fragment);
                        }
                    });
                }
            }
        });
    }

    /**
     * Non-null text, even empty, shows the panel and makes a tap on the image toggle it; null
     * hides panel and button and clears the tap handler, so taps do nothing.
     */
    public void setTextDescription(String desc){
        if(desc != null){
            this.textContainer.setVisibility(View.VISIBLE);

            if(NBVariables.parentApp.getAccessToAutoTranslation()) {
                this.btnTranslate.setVisibility(View.VISIBLE);
            } else {
                this.btnTranslate.setVisibility(View.GONE);
            }

            this.textDescription.setText(desc);

            this.zoomableImageView.setImageClickListener(new ZoomableImageView.ImageClickListener() {
                @Override
                public void imageClicked() {
                    ImageViewWithLoading.this.toggleText();
                }
            });
        } else {
            this.textContainer.setVisibility(View.GONE);
            this.btnTranslate.setVisibility(View.GONE);

            this.zoomableImageView.setImageClickListener(null);
        }
    }

    private void toggleText() {
        // Does nothing for an empty description; this runs only from the tap listener, which is
        // set only for non-null text.
        if(!this.mediaDescription.isEmpty()){
            if(this.textContainer.getVisibility() == View.VISIBLE) {
                this.textContainer.setVisibility(View.GONE);
            } else {
                this.textContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
