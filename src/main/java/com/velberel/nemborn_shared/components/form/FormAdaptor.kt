/*
 * Adapts a list of form row models to a RecyclerView. Each holder binds its row's model into a
 * FormElementView and, when tapped, reads the model back from that view to pass to the
 * OnFormClicked listener. The item count follows rowModels, and every position reports the same
 * view type identifier from FormStringPickerAdaptor.
 */
package com.velberel.nemborn_shared.components.form

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView
import com.velberel.nemborn_shared.components.stringpicker.FormStringPickerAdaptor

class FormAdaptor (val context: Context, var rowModels: ArrayList<BaseViewContainerModel<*>>, val listener: OnFormClicked) : RecyclerView.Adapter<FormAdaptor.RowHolder>()
{
    /**
     * The holder registers itself as its view's click listener. rowView is assigned only when the
     * view is a FormElementView, so bindRow and onClick depend on that being true.
     */
    class RowHolder(var v: View, val listener: OnFormClicked) : RecyclerView.ViewHolder(v), View.OnClickListener
    {
        private  lateinit var rowView : FormElementView

        init
        {
            if(v is FormElementView)
                rowView = v as FormElementView
            v.setOnClickListener(this)
        }

        fun bindRow(model: BaseViewContainerModel<*>)
        {
            rowView.setupView(model)
        }

        override fun onClick(v: View?)
        {
            // The model is taken from the view at click time, not from rowModels, and a tap is
            // ignored while the view returns null.
            val model = rowView.getModel()
            if(model != null)
                listener.onFormClicked(model)
        }
    }
    override fun getItemCount(): Int
    {
        return rowModels.count()
    }

    override fun getItemViewType(position: Int): Int
    {
        var type = rowModels[position]
        // The row model is not consulted here, so RecyclerView treats every row as one view type.
        return FormStringPickerAdaptor.ROWTYPES.ROW.identifier
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int)
    {
        holder.bindRow(rowModels[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormAdaptor.RowHolder
    {
        return RowHolder(parent,listener)
    }

    /**
     * The owner of the adapter implements this to receive the model of whichever row was tapped.
     */
    public interface OnFormClicked
    {
        public fun onFormClicked(model : BaseViewContainerModel<*>)
    }
}
