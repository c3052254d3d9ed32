/*
 * A base fragment that inflates a form layout with a top menu bar and a linear container, then
 * fills the container with views built from models that subclasses supply. onSetupView runs the
 * steps in a fixed order: find the views, let the subclass set up the menu, get the models from
 * defineForm, call defineOnInput for each model, then build the views through
 * GenericFormBuilderEngine. reloadForm repeats the last three steps. The fragment passes itself to
 * the engine as the listener that receives container models.
 */
package com.velberel.nemborn_shared.components.form

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.icontitlesubtitle.FormViewIconTitleSubtitleModel
import com.velberel.nemborn_shared.components.form.interfaces.OnGetContainerModelListener
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar

abstract class FormFragment : Fragment(), OnGetContainerModelListener
{
    private lateinit var thisView : View
    lateinit var menu : MenuTopbar
    lateinit var formView : LinearLayout

    private var formModels : List<BaseViewContainerModel<*>> = listOf()

    abstract fun defineMenu(menu: MenuTopbar)

    abstract fun defineOnInput(model : BaseViewContainerModel<*>)

    private fun initViews()
    {
        menu = thisView.findViewById<MenuTopbar>(R.id.form_topbar)!!
        formView = thisView.findViewById<LinearLayout>(R.id.form_container)!!
    }

    private fun loadForm(models: List<BaseViewContainerModel<*>>)
    {
        // Clearing the container first stops a reload from adding new rows after the old ones.
        formView.removeAllViews()

        // A new engine is created on each load, with this fragment as its
        // OnGetContainerModelListener.
        val engine = GenericFormBuilderEngine(context, this)
        val views = engine.getViewForModels(models)

        for (view in views)
            formView.addView(view)
    }

    // This runs before loadForm, so every model has its input hook set before views are built from
    // it.
    private fun setupInputCallback(models: List<BaseViewContainerModel<*>>)
    {
        for(model in models)
            defineOnInput(model)
    }

    //called from inside models views
    override fun onContainerModelGet(containerModel: BaseViewContainerModel<*>?) {

        if(containerModel is FormViewIconTitleSubtitleModel)
        {
            System.out.print("check")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return onSetupView(inflater, container)
    }

    open fun onSetupView(inflater: LayoutInflater, container: ViewGroup?): View?
    {
        thisView = inflater.inflate(R.layout.fragment_form, container, false)
        // This must follow inflation, because defineMenu on the next line receives the menu that
        // this step looks up.
        initViews()

        defineMenu(menu)

        formModels = defineForm()
        setupInputCallback(formModels)
        loadForm(formModels)

        return thisView
    }

    abstract fun defineForm() : List<BaseViewContainerModel<*>>

    // Calling this before onSetupView has run fails, because formView is a lateinit field that is
    // not yet assigned.
    public fun reloadForm()
    {
        formModels = defineForm()
        setupInputCallback(formModels)
        loadForm(formModels)
    }
}
