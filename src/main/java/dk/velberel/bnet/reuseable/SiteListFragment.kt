/*
 * Shows Institution sites in a RecyclerView and forwards a tapped site to onSiteItemClick from
 * OnSiteItemClickListener. getRealView inflates the layout, binds the views and builds the adapter
 * once. The adapter uses the list given by setSitesToBePicked, or otherwise the profile's unique
 * sorted sites.
 */
package dk.velberel.bnet.reuseable

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velberel.nemborn_shared.adaptors.GenericAdapter
import com.velberel.nemborn_shared.adaptors.UserItemHolder
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar
import com.velberel.nemborn_shared.models.Institution

import dk.velberel.bnet.R
import dk.velberel.bnet.fragments.BaseFragment
import dk.velberel.bnet.fragments.settings.listeners.OnSiteItemClickListener
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.utils.GeneralUtils

abstract class SiteListFragment: BaseFragment(), OnSiteItemClickListener {

    private lateinit var mMainView: View
    lateinit var mTopBar: MenuTopbar
    lateinit var mRecycleView: RecyclerView

    private var sitesToPresent: List<Institution>? = null

    override fun normalResume() {

    }

    private fun initAdapter(){

        // The list is read only here, at view creation, so setSitesToBePicked must be called
        // before the view is built; later calls do not refresh the adapter.
        val sites: List<Institution> = if(sitesToPresent == null){
            Profile.getInstance().allUniqueSitesSorted
        }else{
            sitesToPresent!!
        }

        mRecycleView.adapter = object : GenericAdapter<Institution>(context, sites){

            override fun setViewHolder(
                viewGroup: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder? {
                val view: View = LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.user_selection_item, viewGroup, false)

                return UserItemHolder(view)
            }

            override fun onBindData(holder: RecyclerView.ViewHolder, item: Institution, position: Int) {
                // The cast holds because setViewHolder in this adapter only creates UserItemHolder
                // instances.
                val holder = holder as UserItemHolder
                holder.displayName.text = item.name
                // The listener is set on every bind, so a recycled holder reports the item it
                // currently shows.
                holder.mainView.setOnClickListener {
                    this@SiteListFragment.onSiteItemClick(item)
                }

                holder.profilePicture.setInitials(
                    GeneralUtils.getInitials(item.name))
            }
        }

    }

    private fun initViews(){
        mTopBar = mMainView.findViewById(R.id.topbar_fragment_child_list)
        mRecycleView = mMainView.findViewById(R.id.recycleview_fragment_child_list)
        mRecycleView.layoutManager = LinearLayoutManager(context)
    }

    override fun getRealView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mMainView = inflater!!.inflate(R.layout.fragment_child_list, container, false)

        // initViews must run first, because initAdapter uses mRecycleView, which is lateinit and
        // would throw if unassigned.
        initViews()
        initAdapter()

        return mMainView
    }

    /**
     * Only an explicitly set list of exactly one site counts: [A] gives A, while null, empty or
     * longer lists give null, even when the profile fallback holds one site.
     */
    open fun getSiteIfOnlyOne(): Institution?{
        if(sitesToPresent != null){
            if(sitesToPresent!!.size == 1){
                return sitesToPresent!![0]
            }
        }

        return null
    }

    fun setSitesToBePicked(sites: List<Institution>){
        this.sitesToPresent = sites
    }

}
