/*
 * Shows a heading and a text fetched for one text type. onActivityCreated reads the heading and
 * the type name from the arguments, sets the heading, then requests the text and puts what the
 * returned wrapper's getHtml gives into the text view; an error only shows a toast. getTextType
 * reports the type once that has run, and null before.
 */
package dk.velberel.bnet.fragments.nemplads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.nemplads.TextTypes;
import dk.velberel.bnet.models.nemplads.TextWrapper;

public class TextFragment extends Fragment {
    TextView header;
    TextView text;

    private TextTypes textType;

    public TextTypes getTextType() {
        return this.textType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up in this fragment's own view: the screen it replaces may still hold the same ids.
        header = getView().findViewById(R.id.tvNemPladsTextHeader);
        text = getView().findViewById(R.id.tvNemPladsText);

        // The heading comes from the arguments and is shown before the request starts.
        String tabTitle = getArguments().getString("tabTitle");
        header.setText(tabTitle);

        // valueOf needs the exact name of a constant; a missing name throws NullPointerException
        // and an unknown one IllegalArgumentException.
        this.textType = TextTypes.valueOf(getArguments().getString("textType"));
        VolleyFeedHandles volleyFeedHandles = new VolleyFeedHandles(getActivity());

        volleyFeedHandles.nemplads_getTextTask(this.textType, new OnRequestListener<TextWrapper>() {
            @Override
            public void onError(String message, int errorCode, byte[] response) {
                // On error the text view keeps whatever the layout gave it.
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestResponse(TextWrapper textWrapper) {
                text.setText(textWrapper.getHtml());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold both ids looked up in onActivityCreated, which runs after this view
        // exists.
        return inflater.inflate(R.layout.nemplads_display_text_fragment, container, false);
    }
}
