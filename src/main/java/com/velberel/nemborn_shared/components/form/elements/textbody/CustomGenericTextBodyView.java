/*
 * Renders a CustomGenericTextBodyModel into a TextView inflated from a layout. A model arrives
 * either through the two-argument constructor, which also applies the model's gravity, or through
 * setupView, which restyles with the model's colour and sets the text. The one-argument
 * constructor leaves the model null until setupView runs. The model's text type picks the
 * rendering: URL-decoded HTML, plain text, or, for any other type, no change to the inflated text.
 */
package com.velberel.nemborn_shared.components.form.elements.textbody;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velberel.nemborn_shared.R;
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView;
import com.velberel.nemborn_shared.components.form.elements.metadata.FormFieldShowTextBodyMeta;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import androidx.core.text.HtmlCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class CustomGenericTextBodyView extends FormElementView {

    public TextView mTvTextBody;
    public CustomGenericTextBodyModel containerModel;
    public CustomGenericTextBodyView(Context context) {
        super(context);
        initViews();
    }




    /**
     * When called from the one-argument constructor, containerModel is still null, so the default
     * colour applies; the two-argument constructor sets the model first so that its colour is used
     * here.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.custom_text_body_layout, this);
        mTvTextBody = findViewById(R.id.textview_custom_text_body_text);
        NBStyle.textView(mTvTextBody, NBStyle.Weight.light, NBStyle.Size.text_block,
                containerModel != null ? containerModel.color : NBStyle.Color.text_on_light_background);
    }

    /**
     * Needs containerModel to be set before it is called. A null or unmatched text type leaves the
     * current text unchanged.
     */
    private void setBodyText(String bodyText) {
        if(containerModel.getTextType() == FormFieldShowTextBodyMeta.FormFieldShowTextBodyType.Html) {
            // URL-decode the body before rendering it as HTML.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The text is URL-decoded first, so "+" becomes a space: "a+b%3C" gives "a b<". An
                // unknown charset renders the empty default; a literal '%' that starts no escape,
                // as in "20% off", leaves the text as given.
                String decoded_bodytext="";
                try {
                    decoded_bodytext = URLDecoder.decode(bodyText, StandardCharsets.UTF_8.name());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    decoded_bodytext = bodyText;
                }
                // On API 24 and above, the flag-taking HtmlCompat call is used with legacy mode.
                mTvTextBody.setText(HtmlCompat.fromHtml(decoded_bodytext, HtmlCompat.FROM_HTML_MODE_LEGACY));
            } else {
                // Same decoding as above; only the HTML renderer differs below API 24.
                String decoded_bodytext="";
                try {
                    decoded_bodytext = URLDecoder.decode(bodyText, StandardCharsets.UTF_8.name());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    decoded_bodytext = bodyText;
                }
                mTvTextBody.setText(Html.fromHtml(decoded_bodytext));
            }
        }
        else if(containerModel.getTextType() == FormFieldShowTextBodyMeta.FormFieldShowTextBodyType.Plain){
            // Plain text is shown exactly as given, with no URL decoding, so "a+b" stays "a+b".
            mTvTextBody.setText(bodyText);
        }
    }


    @NonNull
    @Override
    public BaseViewContainerModel<?> getModel() {
        // Returns whichever model was last set; with the one-argument constructor this is null
        // until setupView has run.
        return containerModel;
    }

    @Override
    public void setupView(@NonNull BaseViewContainerModel<?> customContainerModel) {

        // Models of any other type are ignored, and the view is left as it was.
        if (customContainerModel instanceof CustomGenericTextBodyModel) {
            this.containerModel = (CustomGenericTextBodyModel)customContainerModel ;
            // The styling is applied again so it uses this model's colour.
            NBStyle.textView(mTvTextBody, NBStyle.Weight.light, NBStyle.Size.text_block, containerModel.color);
            // Gravity is not applied on this path, so it keeps whatever value it had before.
            setBodyText(containerModel.getBodyText());
        }
    }

    public CustomGenericTextBodyView(Context context, CustomGenericTextBodyModel customContainerModel) {
        super(context);
        this.containerModel = customContainerModel;
        // The model is assigned before initViews so that the initial styling picks up the model's
        // colour.
        initViews();
        setBodyText(containerModel.getBodyText());
        mTvTextBody.setGravity(containerModel.gravity);
    }
}
