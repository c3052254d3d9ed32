package dk.velberel.bnet.feed;

import android.view.View;

import com.velberel.nemborn_shared.models.Child;


/**
 * The ItemClickDispatcher forwards a click to the adapter that registered it, chosen by kind
 */

public final class ItemClickDispatcher implements android.view.View.OnClickListener {
    /**
     * Every kind sends the click to FeedMetaPagerAdapter with a Child target.
     */
    public final int kind;
    public final Object owner, target;
    public final int position;
    public ItemClickDispatcher(Object owner, int position, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int k = this.kind;
        int pos = this.position;
        Object owner = this.owner;
        Object target = this.target;

        switch (k) {
            // owner and target must match the chosen kind, or the casts throw ClassCastException.
            default: FeedMetaPagerAdapter.onChildPageClicked((FeedMetaPagerAdapter) owner, (Child)target, pos, view);
        }
    }
}
