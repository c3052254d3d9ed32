package dk.velberel.bnet.fragments.settings.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velberel.nemborn_shared.interfaces.OnUserItemClickListener
import com.velberel.nemborn_shared.models.UserObjectModel
import com.velberel.nemborn_shared.views.RoundedNetworkImageView
import com.google.android.exoplayer2.extractor.setImageUrl

import dk.velberel.bnet.models.usermanagement.RoleUserModel
import dk.velberel.bnet.utils.GeneralUtils
import dk.velberel.parent.syddjurs.R

/**
 * The item list is kept by reference. It changes only through updateAdapterData.
 */
class UserSelectionRecycleAdapter(

		private var mUserItems : List<UserObjectModel<RoleUserModel>>,
		private val mUserItemClickListener: OnUserItemClickListener,
		private val mContext : Context

		) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * A view holder for items in the RecyclerView.
	 *
	 * @param mainView                The main view.
	 */
	inner class UserItemHolder(private val mainView: View) : RecyclerView.ViewHolder(
			mainView
	) {

		private val username : TextView = mainView.findViewById<TextView>(R.id.textview_user_selection_display_name)!!
		private val profilePicture : RoundedNetworkImageView = mainView.findViewById<RoundedNetworkImageView>(R.id.imageview_user_selection_profile_picture)!!

		/**
		 * Binds values to views.
		 *
		 * @param item The item object.
		 */
		internal fun bind( item : UserObjectModel<RoleUserModel>) {

			username.text = item.name
			// The listener is reassigned on every bind, so a recycled row reports the item it
			// currently shows.
			mainView.setOnClickListener { mUserItemClickListener.onUserItemClick(item) }
			// Initials are reset on every bind, so a recycled view never keeps the previous user's
			// initials.
			profilePicture.setInitials(GeneralUtils.getInitials(item.name))
			setImageUrl(profilePicture, item.profileImageUrl)

		}

	}

	/**
	 * Override for determining number of items in data set.
	 *
	 * @return The number of items in the data set.
	 */
	override fun getItemCount() : Int {
		return mUserItems.size
	}

	/**
	 * Override for binding data to a view holder.
	 *
	 * @param viewHolder The view holder.
	 * @param position   The position in the data set.
	 */
	override fun onBindViewHolder( viewHolder : RecyclerView.ViewHolder, position: Int) {
		(viewHolder as UserItemHolder).bind(mUserItems[position])
	}

	/**
	 * Override for creating a view holder.
	 *
	 * @param viewGroup The view group to be inflated.
	 * @param viewType  The view type.
	 * @return The view holder.
	 */
	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// attachToRoot is false because RecyclerView adds the view itself. Passing the parent
		// still gives the item its layout params.
		return UserItemHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.user_selection_item, viewGroup, false))
	}

	/**
	 * Updates the data set with a new list.
	 *
	 * @param itemList The new data set.
	 */
	fun updateAdapterData(itemList : List<UserObjectModel<RoleUserModel>>) {
		mUserItems = itemList
		// No diff is computed, so every visible row is rebound against the new list.
		notifyDataSetChanged()
	}
}
