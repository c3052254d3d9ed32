/*
 * Minimal RecyclerView holder that keeps its root item view and returns it from getMainView.
 */
package com.velberel.nemborn_shared.adaptors;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GenericViewHolder extends RecyclerView.ViewHolder{

    private View mainView;


    public GenericViewHolder(@NonNull View itemView) {
        super(itemView);
        this.mainView = itemView;
    }

    public View getMainView() {
        return mainView;
    }
}
