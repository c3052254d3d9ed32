/*
 * Autocomplete adapter for postal addresses, matched by their EmailName. At construction the full
 * set is copied once into itemsAll. The filter searches that copy case-insensitively by prefix
 * and, when there are matches, replaces the shown items with them. This rewrites the list passed
 * in while the full set stays intact. Rows are drawn by PostAddressItemView, and getItem(String)
 * maps a chosen name back to its address.
 */
package dk.velberel.bnet.postutils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import dk.velberel.bnet.models.PostAddress;

import java.util.ArrayList;

public class PostAddressAdapter extends ArrayAdapter<PostAddress> {
    private final Context mContext;
    private final int viewResourceId;
    private final ArrayList<PostAddress> items;
    private final ArrayList<PostAddress> itemsAll;
    private final ArrayList<PostAddress> suggestions;

    public PostAddressAdapter(Context context, int textViewResourceId, ArrayList<PostAddress> items) {
        super(context, textViewResourceId, items);
        this.mContext = context;
        this.items = items;
        // A shallow copy: it holds the same PostAddress objects, but in a separate list that clear
        // and add in publishResults never touch.
        itemsAll = (ArrayList<PostAddress>) items.clone();
        suggestions = new ArrayList<>();
        viewResourceId = textViewResourceId;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // A chosen suggestion is written into the text field as its EmailName.
            return ((PostAddress) resultValue).EmailName;
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null)
            {
                ArrayList<PostAddress> suggestions = new ArrayList<>();
                for (PostAddress name : itemsAll)
                {
                    // Prefix match that ignores case: "po" matches "Post" but not "Report". An
                    // empty constraint matches every address.
                    if(name.EmailName.toLowerCase().startsWith(constraint.toString().toLowerCase()))
                    {
                        suggestions.add(name);
                    }
                }
                FilterResults filterResults = new FilterResults();
                // Each pass builds its own suggestions list, so the results never share a list
                // with another pass.
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            }
            else
            {
                // A null constraint gives empty results with a count of 0.
                return new FilterResults();
            }
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<PostAddress> filteredList = (ArrayList<PostAddress>) results.values;
            // When nothing matches, the shown list is left as it was rather than emptied.
            if(results.count > 0)
            {
                clear();
                for (PostAddress name : filteredList)
                {
                    add(name);
                }
                notifyDataSetChanged();
            }
        }
    };

    public PostAddress getItem(String name){
        for (PostAddress postAddress: itemsAll){
            // Exact, case-sensitive match on EmailName against the full set. Returns the first
            // hit, or null if there is none.
            if (postAddress.EmailName.equals(name)) return postAddress;
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostAddressItemView view = convertView == null ? new PostAddressItemView(mContext) : (PostAddressItemView) convertView;
        view.init(getItem(position));
        return view;
    }

}
