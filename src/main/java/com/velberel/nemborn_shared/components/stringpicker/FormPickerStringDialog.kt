/*
 * Shows a dialog listing string choices in a RecyclerView and lets the user toggle them, in single
 * or multiple selection. The caller builds it with the secondary constructor, supplying a Model
 * whose Choice objects the dialog changes in place and a listener, then calls present. Each
 * onStart turns the choices into row models and attaches a new adapter, and a row tap flips that
 * Choice's selected flag, rebuilds every row and reports onChange. The two buttons hand control
 * back through onDone, with the selected choices, or onCancel, and neither handler dismisses the
 * dialog, so closing is left to the listener.
 */
package com.velberel.nemborn_shared.components.stringpicker

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.models.IconDefinition
import com.velberel.nemborn_shared.utils.style.NBStyle

/**
 * Recreated by the system (a rotation), the picker has no model and no listener, as no Bundle holds
 * a listener, and closes at once.
 */
class FormPickerStringDialog () : DialogFragment() {
    /**
     * Set only by the secondary constructor and passed to the row adapter, so the no-argument
     * constructor alone leaves it unset.
     */
    lateinit var ctx: Context
    lateinit var model: Model
    lateinit var listener: OnStringPickerEvent

    /**
     * Sets all three lateinit fields; present should be called only on an instance built this way.
     */
    constructor(ctx: Context, model: Model, listener: OnStringPickerEvent) : this() {
        this.ctx = ctx
        this.model = model
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::model.isInitialized) dismiss()
    }

    private lateinit var recyclePickerItems: RecyclerView
    private lateinit var btnCancel: TextView
    private lateinit var btnDone: TextView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapterPickerDialogRow: FormStringPickerAdaptor


    /**
     * Each callback receives the same Model the dialog edits, so the selected flags it reads are
     * already updated.
     */
    interface OnStringPickerEvent {
        fun onDone(selectedChoices: List<Choice>,model: Model, dialog: FormPickerStringDialog)
        fun onChange(model: Model, dialog: DialogFragment)
        fun onCancel(model: Model,dialog: DialogFragment)
    }

    fun present(fragmentMananger: FragmentManager,tag: String) {
        super.show(fragmentMananger,tag)
    }

    /**
     * Selection lives in the mutable selected flag; additionalObject is carried through untouched
     * for the caller.
     */
    class Choice (var title: String, var selected: Boolean, val mediaId: String?, val mediaSource: String?, var additionalObject: Any)
    class Model(var isSingleSelection: Boolean, var choices: List<Choice>, var additionalObject: Any)

    /**
     * Built fresh on each read by filtering model.choices in their order; it is empty when nothing
     * is selected.
     */
    val selectedChoices: ArrayList<Choice>
        get() {
        val selected = ArrayList<Choice>()
        for (choice in model.choices) {
            if (choice.selected) {
                selected.add(choice)
            }
        }
        return selected
    }

    private fun doneClicked() {
        listener.onDone(selectedChoices,model,this)
    }

    private fun cancelClicked() {
        listener.onCancel(model,this)
    }

    // Return models for displaying rows of data in RV
    private fun makeDataForRecycleView() : List<FormPickerStringDialogRow.Model> {
        // One row per choice, in the same order, each holding its Choice as additionalObject so
        // rowClicked can reach it again.
        var data = mutableListOf<FormPickerStringDialogRow.Model>()

        if (model.choices.size > 0) {
            for (choice in model.choices) {
                // mediaId and mediaSource go to the icon as they are, null included.
                val iconDefinition = IconDefinition(IconDefinition.IconType.ImageId(choice.mediaId,choice.mediaSource),IconDefinition.IconStyle.Square)
                data.add(FormPickerStringDialogRow.Model(choice.title,choice.selected,iconDefinition,choice))
            }
        }
        return data
    }

    private fun rowClicked(model: FormPickerStringDialogRow.Model) {
        if (model is FormPickerStringDialogRow.Model) {
            if (model.additionalObject is Choice) {
                val choice = model.additionalObject as Choice
                // In single selection every choice with a different title is cleared first, so
                // choices sharing the tapped title keep their flags.
                if (this.model.isSingleSelection) {
                    for (c in this.model.choices) {
                        if (choice.title != c.title) {
                            c.selected = false
                        }
                    }
                }
                // A toggle, not a set, so tapping the selected choice in single mode leaves
                // nothing selected.
                choice.selected = !choice.selected

                var data = makeDataForRecycleView()
                // The whole list is rebuilt and redrawn, as clearing other choices can change rows
                // besides the tapped one.
                adapterPickerDialogRow.rowModels = ArrayList(data)
                adapterPickerDialogRow.notifyDataSetChanged()
                listener.onChange(this.model,this)
            }
        }
    }

    private fun setupRecycleView(rowModels: List<FormPickerStringDialogRow.Model>) {
        // Runs on every onStart, replacing the layout manager and adapter each time; the rows are
        // rebuilt from the model, so selection survives.
        linearLayoutManager = LinearLayoutManager(context)
        recyclePickerItems.layoutManager = linearLayoutManager

        adapterPickerDialogRow = FormStringPickerAdaptor(ctx, ArrayList(rowModels), object : FormStringPickerAdaptor.OnFormStringPickerAdaptorClick {
            override fun OnClick(model: FormPickerStringDialogRow.Model) {
                rowClicked(model)
            }
        })
        recyclePickerItems.adapter = adapterPickerDialogRow
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets the inflated layout's own shape show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.form_picker_string_dialog, container, false)

        recyclePickerItems = view.findViewById<RecyclerView>(R.id.form_string_picker_dialog_recycleview)!!
        btnCancel = view.findViewById<TextView>(R.id.txtDone)!!
        btnDone = view.findViewById<TextView>(R.id.txtCancel)!!

        NBStyle.textView(btnCancel,NBStyle.Weight.light,NBStyle.Size.button_text_normal,NBStyle.Color.navigationbar_buttons)
        NBStyle.textView(btnDone,NBStyle.Weight.regular,NBStyle.Size.button_text_normal,NBStyle.Color.navigationbar_buttons)

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        val params = window?.attributes

        // set the width of the dialog as a percentage of the screen width (85%)
        val widthPercentage = 0.85
        // For example, a screen 1080 pixels wide gives a dialog width of (1080 × 0.85).toInt() =
        // 918 pixels.
        val width = (resources.displayMetrics.widthPixels * widthPercentage).toInt()

        // set the height of the dialog to WRAP_CONTENT, so it will adjust based on the content height
        val height = resources.displayMetrics.heightPixels // or use any fixed height value

        // apply the width and height to the dialog's layout parameters
        window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

        // Called from onStart rather than onCreateView, so listeners and the adapter are set again
        // each time the dialog becomes visible.
        setupView()
    }

    fun setupView() {
        btnDone.setOnClickListener {
            doneClicked()
        }

        btnCancel.setOnClickListener {
            cancelClicked()
        }

        setupRecycleView(makeDataForRecycleView())
    }
}
