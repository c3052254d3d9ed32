/*
 * Base for a list screen that shows form items in a RecyclerView below a MenuTopbar, with an
 * empty-list view added to the layout's container. onCreateView inflates the layout and binds the
 * toolbar, container and recycler. Subclasses then call initAdapter for a flat list, or
 * initAdapterWithHeaders for a list split by header rows. Each call builds a new GenericAdapter
 * that replaces the recycler's current adapter. Item rows are CustomIconValueView instances whose
 * model holds the source FormListItemModel as associatedDataModel, and their clicks reach the
 * subclass's onClick. resetFormWithError puts the empty view into its error state and shows a
 * short toast.
 */
package com.velberel.nemborn_shared.components.form

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.adaptors.FormListItemModelWrapper
import com.velberel.nemborn_shared.adaptors.GenericAdapter
import com.velberel.nemborn_shared.adaptors.GenericViewHolder
import com.velberel.nemborn_shared.components.form.elements.CustomEmptyListModel
import com.velberel.nemborn_shared.components.form.elements.CustomHeaderModel
import com.velberel.nemborn_shared.components.form.elements.imagetitle.CustomGenericIconValueModel
import com.velberel.nemborn_shared.components.form.models.FormListItemModel
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.velberel.nemborn_shared.views.CustomEmptyListView
import com.velberel.nemborn_shared.views.CustomHeaderView
import com.velberel.nemborn_shared.views.CustomIconValueView

/**
 * Subclasses must implement setupToolbar, initViewModels and onClick from View.OnClickListener.
 * Every row view created here sends its clicks to this fragment, and all views and resources use
 * ctx: the context given at construction, or the attached activity's for a fragment that the
 * system recreates.
 */
abstract class BaseGenericFormListFragment(private val givenCtx: Context? = null):Fragment(), View.OnClickListener {

    /**
     * Resolved on every access. With no given context, requireContext throws IllegalStateException
     * while the fragment is not attached to a host.
     */
    val ctx: Context get() = givenCtx ?: requireContext()

    /**
     * These lateinit fields are set only in initViews. initAdapter, initAdapterWithHeaders and
     * resetFormWithError read them, so calling any of those before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMainView:View
    lateinit var emptyListView:CustomEmptyListView
    private lateinit var mLayoutContainer: RelativeLayout
    lateinit var mToolbar: MenuTopbar
    lateinit var mRecycleView: RecyclerView

    abstract fun setupToolbar()
    abstract fun initViewModels()

    companion object {
        // View type codes that getItemViewType in initAdapterWithHeaders returns and that its
        // setViewHolder matches on.
        const val ROW_HEADER = 0
        const val ROW_ITEM = 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.mMainView = inflater.inflate(R.layout.fragment_generic_form_list, container, false)
        this.initViews()
        return this.mMainView
    }

    private fun initViews() {
        // The !! throws NullPointerException at once if the layout lacks this id, rather than
        // leaving a null in a non-null field.
        this.mToolbar = this.mMainView.findViewById<MenuTopbar>(R.id.form_scrollview)!!

        // Starts with the same flag that resetFormWithError later sets to true. addView appends it
        // as the container's last child.
        emptyListView = CustomEmptyListView(this.ctx, CustomEmptyListModel<Any>(false))
        mLayoutContainer =
            mMainView.findViewById<RelativeLayout>(R.id.relativelayout_fragment_voucher)!!
        mLayoutContainer.addView(emptyListView)

        this.mRecycleView =
            this.mMainView.findViewById<RecyclerView>(R.id.recycleview_fragment_generic_fragment)!!
        // A LinearLayoutManager built with only a context lays the rows out vertically.
        val linearLayoutManager = LinearLayoutManager(this.ctx)
        this.mRecycleView.layoutManager = linearLayoutManager
    }

    open fun initAdapter(items:List<FormListItemModel>) {

        // A fresh adapter is built on each call, and assigning it at the end replaces any earlier
        // one, so the list then shows only these items.
        val mAdapter = object :GenericAdapter<FormListItemModel>(this.ctx, items) {
            override fun setViewHolder(
                parent: ViewGroup?,
                viewType: Int
            ): RecyclerView.ViewHolder {
                // Every row uses the same view, so viewType is ignored. Each row registers this
                // fragment as its click listener, which sends its clicks to the subclass's
                // onClick.
                val customIcon = CustomIconValueView(this@BaseGenericFormListFragment.ctx)
                customIcon.setOnClickListener(this@BaseGenericFormListFragment)
                return GenericViewHolder(customIcon)
            }

            override fun onBindData(holder: RecyclerView.ViewHolder, item: FormListItemModel, position: Int) {
                val customIconView = (holder as GenericViewHolder).mainView as CustomIconValueView
                // The item is attached to the row's model so that the shown row stays linked to
                // its source data.
                val customIconModel = CustomGenericIconValueModel<FormListItemModel>(item.displayName)
                customIconModel.associatedDataModel = item
                var bitmap:Bitmap? = null

                // An explicit drawableIconID takes precedence. Otherwise statusIconKey is looked
                // up by name among this package's drawables, where getIdentifier gives 0 if no
                // drawable has that name. With neither set, the row has no bitmap.
                if (item.drawableIconID != null) {
                    bitmap = BitmapFactory.decodeResource(this@BaseGenericFormListFragment.ctx.resources, item.drawableIconID ?: 0)
                } else if (item.statusIconKey != null) {
                    val resourceID =
                        this@BaseGenericFormListFragment.ctx.resources.getIdentifier(item.statusIconKey, "drawable", this@BaseGenericFormListFragment.ctx.packageName)
                    bitmap = BitmapFactory.decodeResource(this@BaseGenericFormListFragment.ctx.resources, resourceID)
                }

                customIconModel.bitmap = bitmap
                customIconView.setContainerModel(customIconModel)
            }
        }

        this.mRecycleView.adapter = mAdapter
    }

    open fun initAdapterWithHeaders(items:ArrayList<FormListItemModelWrapper>) {

        val mAdapter = object :GenericAdapter<FormListItemModelWrapper>(this.ctx, items) {
            // The view type comes from isHeader, but onBindData picks the row kind from item !=
            // null. isHeader must be true exactly when item is null, or the cast to
            // CustomIconValueView or CustomHeaderView fails with ClassCastException.
            override fun getItemViewType(position: Int): Int {
                // Reads the items list captured by this adapter, so positions match the list
                // handed to GenericAdapter.
                val wrapper = items[position]
                return if (wrapper.isHeader) ROW_HEADER else ROW_ITEM
            }

            override fun setViewHolder(
                parent: ViewGroup?,
                viewType: Int
            ): RecyclerView.ViewHolder? {
                if (viewType == ROW_HEADER) {
                    val customHeader = CustomHeaderView(this@BaseGenericFormListFragment.ctx)
                    return GenericViewHolder(customHeader)
                } else {
                    val customIcon = CustomIconValueView(this@BaseGenericFormListFragment.ctx)
                    customIcon.setOnClickListener(this@BaseGenericFormListFragment)
                    return GenericViewHolder(customIcon)
                }
            }

            override fun onBindData(holder: RecyclerView.ViewHolder?, itemWrapper: FormListItemModelWrapper, position: Int) {
                // A non-null item marks a data row. A null item marks a header titled with
                // stateString. Only statusIconKey chooses the icon here, and drawableIconID is not
                // consulted.
                if (itemWrapper.item != null) {
                    val customIconView = (holder as GenericViewHolder).mainView as CustomIconValueView

                    val title = itemWrapper.item?.displayName ?: ""
                    val customIconModel = CustomGenericIconValueModel<FormListItemModel>(title)
                    customIconModel.associatedDataModel = itemWrapper.item
                    if (itemWrapper.item.statusIconKey != null) {
                        val resourceID =
                            this@BaseGenericFormListFragment.ctx.resources.getIdentifier(itemWrapper.item.statusIconKey, "drawable", this@BaseGenericFormListFragment.ctx.packageName)
                        val bitmap = BitmapFactory.decodeResource(this@BaseGenericFormListFragment.ctx.resources, resourceID)
                        customIconModel.bitmap = bitmap
                    }

                    customIconView.setContainerModel(customIconModel)
                } else {

                    val headerView = (holder as GenericViewHolder).mainView as CustomHeaderView
                    // The header model carries the whole wrapper, not a FormListItemModel, because
                    // a header row has no item.
                    val customHeaderModel = CustomHeaderModel<FormListItemModelWrapper>(itemWrapper.stateString)
                    customHeaderModel.associatedDataModel = itemWrapper
                    headerView.setContainerModel(customHeaderModel)
                }
            }
        }

        this.mRecycleView.adapter = mAdapter
    }

    /**
     * Only the empty view and a toast change. The current adapter and its rows are left as they
     * were.
     */
    fun resetFormWithError() {
        this.emptyListView.setModel(CustomEmptyListModel<Any>(true))
        Toast.makeText(this.ctx, this.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
    }
}
