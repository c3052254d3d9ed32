/*
 * Inflates the suggestion row layout into itself once and keeps its two text views, so init can
 * refill the same row for each address it is reused for.
 */
package dk.velberel.bnet.postutils;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.PostAddress;

/**
 * One suggestion row of the recipient field: the address book name above the e-mail address.
 */
public class PostAddressItemView extends LinearLayout {

    private final TextView name;
    private final TextView email;

    public PostAddressItemView(Context context) {
        super(context);
        inflate(context, R.layout.post_address_book_item_view, this);
        name = (TextView) findViewById(R.id.post_address_book_item_view_name);
        email = (TextView) findViewById(R.id.post_address_book_item_view_email);
    }

    /**
     * Both texts are set on every call, so a reused row keeps nothing from the address it showed
     * before.
     */
    public void init(PostAddress postAddress) {
        name.setText(postAddress.EmailName);
        email.setText(postAddress.Email);
    }
}
