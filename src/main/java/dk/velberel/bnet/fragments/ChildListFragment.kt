/*
 * Shows children in a vertical RecyclerView and leaves handling a tapped row to subclasses through
 * onUserItemClick. When the base fragment asks for its view, getRealView inflates the layout,
 * looks up the top bar and list, and builds the adapter. Rows come from the list given to
 * setChildrenToBePicked if it was called before the view was built, otherwise from the
 * constructor's allChildren. Each child is turned into a UserObjectModel through getChildList,
 * which subclasses may override, and every row shows the name, initials and profile image.
 */
package dk.velberel.bnet.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velberel.nemborn_shared.adaptors.GenericAdapter
import com.velberel.nemborn_shared.adaptors.UserItemHolder
import com.velberel.nemborn_shared.api.NBAPISingleton
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.velberel.nemborn_shared.interfaces.OnUserItemClickListener
import com.velberel.nemborn_shared.models.Child
import com.velberel.nemborn_shared.models.UserObjectModel
import com.velberel.nemborn_shared.models.base.NBBaseFragment
import com.velberel.nemborn_shared.utils.NBGeneralUtils

import dk.velberel.bnet.R

abstract class ChildListFragment(var allChildren: ArrayList<Child>) :
    NBBaseFragment(),
    OnUserItemClickListener {

    private lateinit var mMainView: View
    /**
     * Optional subset that replaces allChildren when the adapter is built; setting it after the
     * view exists does not refresh the list, but getChildIfOnlyOne still reads it.
     */
    private var childrenToPresent: List<Child>? = null

    lateinit var mTopBar: MenuTopbar
    lateinit var mRecycleView: RecyclerView

    override fun normalResume() {
    }

    abstract override fun onUserItemClick(userObjectModel: UserObjectModel<*>)

    override fun getRealView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A null inflater throws here; initViews and initAdapter must run after this assignment
        // because both depend on mMainView.
        mMainView = inflater!!.inflate(R.layout.fragment_child_list, container, false)
        initViews()
        initAdapter(allChildren)

        return mMainView
    }

    private fun initViews() {
        mTopBar = mMainView.findViewById(R.id.topbar_fragment_child_list)
        mRecycleView = mMainView.findViewById(R.id.recycleview_fragment_child_list)
        mRecycleView.layoutManager = LinearLayoutManager(context)
    }

    fun setChildrenToBePicked(children: List<Child>) {
        childrenToPresent = children
    }

    private fun initAdapter(allChildren: ArrayList<Child>) {
        // Example: after setChildrenToBePicked(listOf(a)), only a is listed even if allChildren
        // holds three children; an empty picked list also wins and gives an empty list.
        val children = childrenToPresent ?: allChildren
        val childList = getChildList(children)

        mRecycleView.adapter = object : GenericAdapter<UserObjectModel<*>>(context, childList) {
            override fun setViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view =
                    LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.user_selection_item, viewGroup, false)
                return UserItemHolder(view)
            }

            override fun onBindData(holder: RecyclerView.ViewHolder, item: UserObjectModel<*>, position: Int) {
                val itemHolder = holder as UserItemHolder
                itemHolder.getDisplayName().text = item.name
                // Each bind sets a new listener that captures this item, so a recycled row reports
                // the child it currently shows.
                itemHolder.getMainView().setOnClickListener {
                    onUserItemClick(item)
                }
                itemHolder.getProfilePicture().setInitials(
                    NBGeneralUtils.getInitials(
                        item.name
                    )
                )
                itemHolder.getProfilePicture().setImageUrl(
                    item.profileImageUrl, NBAPISingleton.getInstance().imageLoader
                )
            }
        }
    }

    // Converts the given children to UserObjectModels.
    private fun parseToUserObjectModel(children: List<Child>): List<UserObjectModel<*>> {
        val input = java.util.ArrayList<UserObjectModel<*>>()
        for (child: Child in children) {
            val userObjectModel = UserObjectModel<Int>(
                child.id,
                child.displayName,
                child.profileImageUrl
            )
            // The institution id is copied only when an institution exists; otherwise
            // institutionObjectId keeps the value UserObjectModel starts with.
            if (child.institution != null) {
                userObjectModel.institutionObjectId = child.institution.InstitutionId
            }
            input.add(userObjectModel)
        }
        return input;
    }

    /**
     * Overridable hook; its nullable return type lets a subclass return null, which goes straight
     * to GenericAdapter.
     */
    open fun getChildList(children: List<Child>): List<UserObjectModel<*>>? {
        return parseToUserObjectModel(children)
    }

    /**
     * Returns a child only when a picked list of exactly one was set; allChildren is never
     * checked, so a single child given only through the constructor yields null.
     */
    open fun getChildIfOnlyOne(): Child? {
        if (childrenToPresent != null && childrenToPresent!!.size == 1) {
            return childrenToPresent!![0]
        }
        return null
    }
}
