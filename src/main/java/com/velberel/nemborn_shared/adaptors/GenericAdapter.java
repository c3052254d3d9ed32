/*
 * Backs a RecyclerView with a list of items and leaves holder creation and binding to subclasses:
 * onCreateViewHolder forwards to setViewHolder, and onBindViewHolder fetches the item at the bound
 * position and hands it with the holder to onBindData. The list is kept by reference, not copied,
 * so removeItem edits the caller's list, and removeItem and updateData both refresh every row with
 * notifyDataSetChanged.
 */
package com.velberel.nemborn_shared.adaptors;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class GenericAdapter <T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<T> items;


    public GenericAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public T getItem(int position) {
        return items.get(position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        onBindData(holder, items.get(position), position);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return setViewHolder(parent, viewType);
    }

    public abstract void onBindData(RecyclerView.ViewHolder holder, T model, int position);
    public abstract RecyclerView.ViewHolder setViewHolder(ViewGroup parent, int viewType);


    /**
     * Position must lie between 0 and size minus 1; each later item shifts down one place.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void updateData(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

}
