/*
 * Forwards a click to a static model-click handler on one of two image-title form views. The
 * handler is picked by kind, and each call gets the stored CustomGenericIconValueModel and the
 * clicked view.
 */
package app.listeners;

import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericFormImageTitleView;
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericIconValueModel;
import com.velberel.nemborn_shared.components.form.elements.networkimagetitle.CustomGenericFormNetworkImageTitleView;

public final class ImageTitleClickListener implements View.OnClickListener {
    public final int kind;
    public final CustomGenericIconValueModel model;

    /**
     * The parameters come in the order model, then kind, which is the reverse of
     * DispatchClickListener's kind-first constructor.
     */
    public ImageTitleClickListener(CustomGenericIconValueModel target, int kind) {
        this.kind = kind;
        model = target;
    }

    @Override
    public final void onClick(View view) {
        int i = kind;
        CustomGenericIconValueModel customGenericIconValueModel = model;
        // kind 0 belongs to the plain image title view, anything else to the network image title view
        if (i != 0) {
            CustomGenericFormNetworkImageTitleView.dispatchModelClick(customGenericIconValueModel, view);
        } else {
            CustomGenericFormImageTitleView.dispatchModelClick(customGenericIconValueModel, view);
        }
    }
}
