/*
 * Holds the state of a spinner form field: the choices as an insertion-ordered key/value map,
 * header and placeholder text, an optional associated data object, and the current selection as a
 * key/value pair. The key and value lists are filled from outside, by the spinner view from the
 * map, so that a spinner position can be turned back into a key. getInputValue reports the
 * selected key. isRequiredfulfilled is true once any entry is selected.
 */
package com.velberel.nemborn_shared.components.form.elements.picker;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel;

import java.util.LinkedHashMap;
import java.util.List;

public class CustomGenericFormSpinnerModel<T> extends BaseViewContainerModel {
    private String headerText;
    private String placeholderValue;
    private T associatedDataModel;
    private List<String> keyList;
    private List<String> valueList;
    /**
     * LinkedHashMap keeps insertion order, so lists built from its keySet and values line up index
     * by index with spinner positions.
     */
    private LinkedHashMap<String, String> keyValueMap;
    /**
     * first holds the key and second the displayed value; the field stays null until a selection
     * is stored.
     */
    private Pair<String, String> selectedEntry;

    public CustomGenericFormSpinnerModel(LinkedHashMap<String, String> keyValueMap) {
        this.keyValueMap = keyValueMap;
    }

    public CustomGenericFormSpinnerModel(LinkedHashMap<String, String> keyValueMap, String headerText) {
        this.keyValueMap = keyValueMap;
        this.headerText = headerText;
    }

    @Override
    public T getAssociatedDataModel() {
        return associatedDataModel;
    }

    public void setAssociatedDataModel(T associatedDataModel) {
        this.associatedDataModel = associatedDataModel;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    @Override
    public String getInputValue() {
        // Returns the selected key, not its display value, or "" when nothing is selected or the
        // key is null or empty; for example, the selection ("de", "Germany") yields "de".
        return getSelectedEntry() == null || TextUtils.isEmpty(getSelectedEntry().first) ? "" : getSelectedEntry().first;
    }

    public List<String> getKeyList() {
        return keyList;
    }

    public void setKeyList(List<String> keyList) {
        this.keyList = keyList;
    }

    public LinkedHashMap<String, String> getKeyValueMap() {
        return keyValueMap;
    }

    public void setKeyValueMap(LinkedHashMap<String, String> keyValueMap) {
        this.keyValueMap = keyValueMap;
    }

    public String getPlaceholderValue() {
        return placeholderValue;
    }

    public void setPlaceholderValue(String placeholderValue) {
        this.placeholderValue = placeholderValue;
    }

    public Pair<String, String> getSelectedEntry() {
        return selectedEntry;
    }

    public void setSelectedEntry(Pair<String, String> selectedEntry) {
        this.selectedEntry = selectedEntry;
    }

    public List<String> getValueList() {
        return valueList;
    }

    public void setValueList(List<String> valueList) {
        this.valueList = valueList;
    }

    @Override
    public boolean isRequiredfulfilled() {
        // Any non-null selection counts, including one whose key is empty, even though
        // getInputValue returns "" for it.
        return selectedEntry != null;
    }

    @Override
    public View getAssociatedView() {
        // This model supplies no view of its own.
        return null;
    }
}
