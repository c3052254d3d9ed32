/*
 * Helpers behind the main screen's navigation drawer and bottom bar. prepareNavigationLists turns
 * the logged-in profile's features into SharedParameters.itemIds. configNavigation then reads that
 * list, so it must run after prepareNavigationLists. lokaliseMenuItemTitles and changeStyle
 * refresh the text and look of items already in a menu. getSelectedMenuItem maps the fragment on
 * screen back to its entry, and uncheckAllItems clears every check in a menu.
 */
package dk.velberel.bnet.area.moremenu

import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import com.velberel.nemborn_shared.utils.style.NBStyle
import dk.velberel.bnet.R
import dk.velberel.bnet.activities.BNetActivity
import dk.velberel.bnet.api.AppConfig
import dk.velberel.bnet.area.attendance.old.PickupFragment
import dk.velberel.bnet.area.dossier.DossierFragment
import dk.velberel.bnet.contactbook.fragments.ContactBookChildListFragment
import dk.velberel.bnet.contactbook.fragments.ContactBookMessagesFragment
import dk.velberel.bnet.fragments.BulletinFragment
import dk.velberel.bnet.fragments.ChildReportFragment
import dk.velberel.bnet.fragments.ContactFragment
import dk.velberel.bnet.fragments.DailyMessageFragment
import dk.velberel.bnet.fragments.FeedFragment
import dk.velberel.bnet.fragments.HolidayPeriodFragment
import dk.velberel.bnet.fragments.IllnessFragment
import dk.velberel.bnet.fragments.NewGalleryFragment
import dk.velberel.bnet.fragments.PlaydateFragment
import dk.velberel.bnet.fragments.QuestionaireFragment
import dk.velberel.bnet.fragments.RelaylogFragment
import dk.velberel.bnet.fragments.SepaFragment
import dk.velberel.bnet.fragments.VacationFragment
import dk.velberel.bnet.fragments.VacationPeriodFragment
import dk.velberel.bnet.fragments.mail.PostBoxFragment
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.shared_parameters.SharedParameters
import dk.velberel.bnet.utils.ConfigUtils.CustomerFeatureType

/**
 * The drawer ("more" menu) of the main screen: which entries the user's features allow, their titles
 * and style, and which entry belongs to the screen that is shown.
 */
class MoreMenuManager {

    /**
     * Members sit in the companion and are called on the class without an instance.
     */
    companion object {

        /** The feature each entry (and the floating button or screen part tied to it) needs. */
        private val featureOfItem: Map<Int, CustomerFeatureType> = mapOf(
            R.id.nav_calendar_hub to CustomerFeatureType.CALENDAR,
            R.id.bnet_header_fab_calendar to CustomerFeatureType.CALENDAR,
            R.id.nav_contact_book to CustomerFeatureType.MESSENGER,
            R.id.nav_mail_all to CustomerFeatureType.NEMPOST,
            R.id.nav_inbox to CustomerFeatureType.NEMPOST,
            R.id.nav_sendt to CustomerFeatureType.NEMPOST,
            R.id.nav_archive to CustomerFeatureType.NEMPOST,
            R.id.nav_deleted to CustomerFeatureType.NEMPOST,
            R.id.bnet_header_fab_composemail to CustomerFeatureType.NEMPOST,
            R.id.nav_bulletin to CustomerFeatureType.BULLITIN,
            R.id.nav_pickup to CustomerFeatureType.CHECKIN_OUT,
            R.id.bnet_header_fab_pickup to CustomerFeatureType.CHECKIN_OUT,
            R.id.nav_relaylogs to CustomerFeatureType.CHECKIN_OUT,
            R.id.nav_absence to CustomerFeatureType.ABSENCE,
            R.id.nav_illness to CustomerFeatureType.ILLNESS,
            R.id.bnet_header_fab_sickness to CustomerFeatureType.ILLNESS,
            R.id.nav_vacation to CustomerFeatureType.VACATION,
            R.id.bnet_header_fab_vacation to CustomerFeatureType.VACATION,
            R.id.nav_holiday_periods to CustomerFeatureType.HOLIDAY_PERIODS,
            R.id.nav_vacation_periods to CustomerFeatureType.VACATION_PERIODS_SHARED,
            R.id.nav_dailymessages to CustomerFeatureType.CHECKIN_MESSAGE,
            R.id.nav_playdate to CustomerFeatureType.PLAYDATE,
            R.id.nav_gallery to CustomerFeatureType.GALLERY,
            R.id.nav_questionnaire to CustomerFeatureType.PERMISSION,
            R.id.nav_child_report to CustomerFeatureType.CHILD_REPPORT,
            R.id.nav_address_list to CustomerFeatureType.CHILD_CONTACT,
            R.id.nav_indexcard to CustomerFeatureType.INDEXCARD,
            R.id.nav_documents to CustomerFeatureType.DOCUMENTS,
            R.id.nav_voucher to CustomerFeatureType.VOUCHER,
            R.id.nav_portfolio to CustomerFeatureType.PORTFOLIO,
            R.id.nav_termination_contract to CustomerFeatureType.TERMINATION_CONTRACT,
            R.id.nav_vaccination_documentation to CustomerFeatureType.VACCINATION_DOCUMENTATION,
            R.id.nav_medical_result to CustomerFeatureType.MEDICAL_RESULT,
            R.id.nav_contract_signing to CustomerFeatureType.contract_signing,
            R.id.nav_basis_invoice to CustomerFeatureType.TIME_MANAGEMENT,
            R.id.nav_finance to CustomerFeatureType.FINANCE,
            R.id.nav_sepa to CustomerFeatureType.SEPA,
            R.id.nav_payment_confirmation to CustomerFeatureType.PAYMENT_CONFIRMATION,
            R.id.nav_capacity_enrollment to CustomerFeatureType.CAPACITY_ENROLLMENT,
            R.id.nav_capacity_booking to CustomerFeatureType.CAPACITY_BOOKING,
            R.id.nav_capacity_waiting_list to CustomerFeatureType.CAPACITY_WAITING_LIST,
            R.id.nav_capacity_economic_subsidy to CustomerFeatureType.CAPACITY_ECONIMIC_SUBSIDY,
            R.id.nav_nemplads_self_service to CustomerFeatureType.NEMPLADS,
            R.id.nav_nemplads_notification to CustomerFeatureType.NEMPLADS_AVALILABBILITY_NOTIFICATION,
            R.id.nav_nemplads_guide to CustomerFeatureType.NEMPLADS,
            R.id.nav_nemplads_rules to CustomerFeatureType.NEMPLADS,
            R.id.nav_nemplads_contact to CustomerFeatureType.NEMPLADS,
            R.id.nav_child_access_management to CustomerFeatureType.CHILD_ACCESS_MANAGEMENT,
            R.id.nav_user_access_role_management to CustomerFeatureType.USER_MANAGEMENT,
            R.id.nav_create_user_invitation to CustomerFeatureType.CREATE_USER_INVITATION,
            R.id.nav_dossier to CustomerFeatureType.DOSSIER_REPORT,
            R.id.nav_site_presentation to CustomerFeatureType.SITE_PRESENTATION,
            R.id.nav_user_feedback to CustomerFeatureType.USER_FEEDBACK,
            R.id.nav_data_protection_notice to CustomerFeatureType.DATA_PROTECTION_NOTICE,
            R.id.nav_translation_language to CustomerFeatureType.AUTO_TRANSLATION,
            R.id.feed_meta_icon to CustomerFeatureType.PROFILE_IMAGE
        )

        /** Entries every user has. */
        private val alwaysThere = intArrayOf(R.id.nav_feed, R.id.nav_contact_info, R.id.nav_logout)

        /** Works out, from the logged-in profile, the ids of the entries the user may reach. */
        fun prepareNavigationLists() {
            // Features are read from the Profile singleton at call time, so a later change of
            // profile needs another call.
            val profile = Profile.getInstance()
            // An entry is kept when the customer has its feature or at least one child has access
            // to it. Ids that share a feature come and go together: NEMPOST alone decides
            // nav_mail_all, nav_inbox, nav_sendt, nav_archive, nav_deleted and the compose button.
            // An id missing from featureOfItem is never allowed here.
            val allowed = featureOfItem.filterValues { profile.customerFeature(it) || profile.doesAnyChildHasAccess(it) }.keys
            // The list is the fixed entries, then the allowed ones in map order, then
            // SharedParameters.additionItemIds. distinct keeps the first copy of each id, so an id
            // that is both allowed and an addition appears once. The result replaces the previous
            // list.
            SharedParameters.itemIds = (alwaysThere.toList() + allowed + SharedParameters.additionItemIds.toList()).distinct().toIntArray()
        }

        /** Shows only the drawer entries that prepareNavigationLists allowed. */
        fun configNavigation(navigationView: NavigationView) {
            // size and getItem count only the menu's direct items, so an item inside a submenu
            // keeps whatever visibility it had.
            val menu = navigationView.menu
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                // Each item is set on every call, so an entry hidden earlier shows again when
                // itemIds now lets it through.
                item.isVisible = AppConfig.hasItem(item.itemId, SharedParameters.itemIds)
            }
        }

        /** Reloads the entries' titles through the activity's (translated) resources. */
        fun lokaliseMenuItemTitles(menu: Menu, activity: BNetActivity) {
            // A throwaway copy of the drawer, built through the activity so that its titles come
            // from the activity's current resources. Only titles are copied, leaving the
            // visibility and checks of the live menu untouched.
            val fresh = MenuBuilder(activity)
            // Inflated from the drawer's own resource, so its ids match the live items.
            activity.menuInflater.inflate(R.menu.activity_bnet_drawer, fresh)
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                // An item whose id the fresh menu does not contain keeps its old title.
                fresh.findItem(item.itemId)?.let { item.title = it.title }
            }
        }

        fun changeStyle(menu: Menu, activity: Activity) {
            // Each top-level item gets the same style through styleItem.
            for (i in 0 until menu.size()) {
                styleItem(menu.getItem(i))
            }
        }

        private fun styleItem(item: MenuItem) {
            // Regular weight, normal size, and the text colour for light backgrounds.
            NBStyle.menuItem(item, NBStyle.Weight.regular, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
        }

        /** The drawer entry of the screen shown, or 0 when no entry leads to it. */
        fun getSelectedMenuItem(fragment: Fragment?): Int = when (fragment) {
            is FeedFragment -> R.id.nav_feed
            is PostBoxFragment -> when (fragment.mailboxId) {
                // mailboxId 1, 3 and 4 pick sent, deleted and archive; any other value, e.g. 0 or
                // 2, selects the inbox.
                1 -> R.id.nav_sendt
                3 -> R.id.nav_deleted
                4 -> R.id.nav_archive
                else -> R.id.nav_inbox
            }
            is ContactFragment -> R.id.nav_address_list
            is ChildReportFragment -> R.id.nav_child_report
            is RelaylogFragment -> R.id.nav_relaylogs
            is HolidayPeriodFragment -> R.id.nav_holiday_periods
            is VacationPeriodFragment -> R.id.nav_vacation_periods
            is IllnessFragment -> R.id.nav_illness
            is VacationFragment -> R.id.nav_vacation
            is QuestionaireFragment -> R.id.nav_questionnaire
            is BulletinFragment -> R.id.nav_bulletin
            is DailyMessageFragment -> R.id.nav_dailymessages
            is PlaydateFragment -> R.id.nav_playdate
            is PickupFragment -> R.id.nav_pickup
            is ContactBookChildListFragment, is ContactBookMessagesFragment -> R.id.nav_contact_book
            is NewGalleryFragment -> R.id.nav_gallery
            is SepaFragment -> R.id.nav_sepa
            is DossierFragment -> R.id.nav_dossier
            else -> 0
        }

        /** Leaves no entry of the menu (the bottom bar's) shown as selected. */
        fun uncheckAllItems(menu: Menu) {
            // Group 0 holds the items that have no group id. While the group is exclusive, an item
            // cannot simply be unchecked. Exclusivity is therefore turned off before the items are
            // cleared and turned back on afterwards, leaving none checked.
            menu.setGroupCheckable(0, true, false)
            for (i in 0 until menu.size()) {
                menu.getItem(i).isChecked = false
            }
            // Restores exclusive checking, so later selections again leave a single item checked.
            menu.setGroupCheckable(0, true, true)
        }
    }
}
