/*
 * Shows a searchable list of FAQ questions and answers read from app assets. onCreateView derives
 * a JSON asset name from the app name and parses it into a map from question to HTML file base
 * name. setAdapter sorts the questions and turns each answer file into Spanned text for
 * CustomExpandableListAdapter. Query changes, submissions and closing of the search view are all
 * passed on to the adapter's filterData.
 */
package dk.velberel.bnet.fragments.settings;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.SearchView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dk.velberel.bnet.R;
import dk.velberel.bnet.utils.CustomExpandableListAdapter;
import dk.velberel.bnet.utils.GeneralUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaqPreferenceFragment extends PreferenceFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private SearchManager searchManager;
    private SearchView searchView;
    private View mainView;
    private View searchPlate;
    private String mAppName;

    private ExpandableListView expandableListView;
    private CustomExpandableListAdapter expandableListAdapter;
    private Gson gson = new Gson();

    /**
     * Expects mainView to be inflated and searchManager to be set already, because both are read
     * here.
     */
    private void buildSearchView() {
        searchView = (SearchView) mainView.findViewById(R.id.faq_search);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        // Keeps the search field expanded but without focus, so it does not grab input as soon as
        // the screen opens.
        searchView.setIconifiedByDefault(false);
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);
        searchView.setFocusable(false);
        searchView.clearFocus();
        searchView.setOnCloseListener(this);

        searchPlate = searchView.findViewById(R.id.search_plate);
        // MULTIPLY with a mid gray darkens the search plate's existing background instead of
        // replacing it.
        searchPlate.getBackground().setColorFilter(Color.rgb(135, 135, 135), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Maps each question to its answer, parsed from faq_html/<value>.html. The app name is passed
     * to the helper, and the fixed literal is removed from the text before HTML parsing.
     */
    private HashMap<String, Spanned> getData(Map<String, String> keys, Context context) {
        HashMap<String, Spanned> data = new HashMap<>();
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            String key = entry.getKey(), value = entry.getValue();
            Spanned html = Html.fromHtml(GeneralUtils.getHtmlDataFromFile(context, "faq_html/" + value + ".html", getString(R.string.app_name)).replace("vendor.example", ""));
            data.put(key, html);
        }

        return data;
    }

    /**
     * Reads the whole asset into a buffer sized from available() and decodes it as UTF-8. On
     * IOException it prints the trace and returns null.
     */
    private String loadJsonFromAsset(String file) {
        try {
            InputStream is = getActivity().getAssets().open(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    private void setAdapter(Map<String, String> faqItems) {
        final List<String> questions = new ArrayList<>(faqItems.keySet());

        // Natural String order, which is case-sensitive, so every capitalised question sorts
        // before every lowercase one.
        Collections.sort(questions, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        HashMap<String, Spanned> data = getData(faqItems, getActivity());

        // The adapter gets the sorted question list for order and the map for answers, so each key
        // of faqItems must have an entry in data.
        expandableListAdapter = new CustomExpandableListAdapter(getActivity(), questions, data);
        expandableListView.setAdapter(expandableListAdapter);
    }

    @Override
    public boolean onClose() {
        expandableListAdapter.filterData("");
        // Returning false lets SearchView run its default close handling after the filter is
        // cleared.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_faq, container, false);

        expandableListView = (ExpandableListView) mainView.findViewById(R.id.faq_expandableListView);

        mAppName = getString(R.string.app_name);

        // For an app name "My App" this gives "my_app_faq", read from faq_json/my_app_faq.json.
        String faqFileName = mAppName.replaceAll(" ", "_").toLowerCase() + "_faq";

        // Gson returns null when the loader returned null, and that case leaves the list without
        // an adapter.
        Map<String, String> faqItems = gson.fromJson(loadJsonFromAsset("faq_json/" + faqFileName + ".json"), new TypeToken<Map<String, String>>() {
        }.getType());

        // Must come before buildSearchView, which looks up searchable info through it.
        searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        buildSearchView();

        if (faqItems != null) {
            setAdapter(faqItems);
        }

        return mainView;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The adapter is null when the FAQ JSON could not be read, so filtering is skipped.
        if (expandableListAdapter != null) {
            expandableListAdapter.filterData(query);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (expandableListAdapter != null) {
            expandableListAdapter.filterData(query);
        }
        return false;
    }
}
