/*
 * Shows a list of FormPickerStringDialogRow models in a RecyclerView and reports taps. Every
 * position reports the single ROW type, so each holder wraps a fresh row view. Binding passes the
 * model at that position to the row's setupView. Each holder registers itself as its view's click
 * listener and forwards the row's current model.
 */
package com.velberel.nemborn_shared.components.stringpicker

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

internal class FormStringPickerAdaptor(
        val context: Context, var rowModels: ArrayList<FormPickerStringDialogRow.Model>,
        val listener: OnFormStringPickerAdaptorClick) : RecyclerView.Adapter<FormStringPickerAdaptor.RowHolder>() {

    internal interface OnFormStringPickerAdaptorClick {
        fun OnClick(model: FormPickerStringDialogRow.Model)
    }

    enum class ROWTYPES(val identifier: Int) {
        ROW(1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        // getItemViewType returns only ROW's identifier, so this adapter always takes this branch.
        if (viewType == ROWTYPES.ROW.identifier) {
            val v = FormPickerStringDialogRow(context)
            return RowHolder(v, listener)
        }
        return RowHolder(parent, listener)
    }

    override fun onBindViewHolder(holder: FormStringPickerAdaptor.RowHolder, position: Int) {
        // position stays below getItemCount, which is rowModels.size.
        holder.bindRow(rowModels[position])
    }

    override fun getItemCount(): Int {
        return rowModels.size
    }

    override fun getItemViewType(position: Int): Int {
        return ROWTYPES.ROW.identifier
    }

    internal class RowHolder : RecyclerView.ViewHolder, View.OnClickListener {
        private lateinit var rowView: FormPickerStringDialogRow
        var v: View
        val listener: OnFormStringPickerAdaptorClick

        constructor(v: View, listener: OnFormStringPickerAdaptorClick) : super(v)  {
            this.listener = listener
            this.v = v
            // rowView is assigned only when the view is a row, and bindRow and onClick both rely
            // on it.
            if (v is FormPickerStringDialogRow) {
                rowView = v
            }
            v.setOnClickListener(this)
        }
        fun bindRow(model: FormPickerStringDialogRow.Model) {
            rowView.setupView(model)
        }

        override fun onClick(v: View?) {
            // Reports the model most recently passed to bindRow, so a recycled holder reports the
            // row it now shows.
            listener.OnClick(rowView.model)
        }
    }
}
