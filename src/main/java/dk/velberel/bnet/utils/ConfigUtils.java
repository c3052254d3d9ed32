/*
 * Copies server configuration into static fields on Config and derives feature switches from it. A
 * key-value dictionary fills URLs, identifiers and one flag. The settings screen's header
 * visibility is set per header id from fixed values, the profile's feature access and the
 * help-center URL. The children's institutions decide whether the beacon and geofence flags are
 * set. CustomerFeatureType ties each feature to its configuration key string. The help-center
 * header reads Config.client_help_center_url, so handleConfigParametersFromDisctionary should run
 * before prepareSettingsHeaderList for that header to reflect the dictionary.
 */
package dk.velberel.bnet.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.Institution;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.models.profile.Profile;

import java.util.List;
import java.util.Map;

public class ConfigUtils {


    /**
     * Each key overwrites its Config field only when present, so a missing key keeps whatever
     * value Config already held instead of resetting it.
     */
    public static void handleConfigParametersFromDisctionary(Map<String, String> dictionary, Context context) {

        String clientHelpCenterURL = dictionary.get("client_help_center_android_url");
        if (clientHelpCenterURL != null) {
            Config.client_help_center_url = clientHelpCenterURL;
        }

        String sepa_identification_number = dictionary.get("client_sepa_identification_number");
        if (sepa_identification_number != null) {
            Config.sepaIdentificationNumber = sepa_identification_number;
        }

        String sepa_payment_deadline = dictionary.get("client_sepa_payment_deadline");
        if (sepa_payment_deadline != null) {
            Config.sepaPaymentDeadline = sepa_payment_deadline;
        }

        String locationAlert = dictionary.get("reminder_identifier_for_location_not_always_alert");
        if (locationAlert != null) {
            Config.reminderIdentifierForLocationAlert = locationAlert;
        }

        String client_has_about_html_version = dictionary.get("client_has_about_html_version");
        // The flag is parsed only when GeneralUtils.isStringValidBoolean accepts the text.
        // Boolean.valueOf ignores case, so "TRUE" gives true and any other text gives false.
        if (client_has_about_html_version != null && GeneralUtils.isStringValidBoolean(client_has_about_html_version)) {
            Config.client_has_about_html_version = Boolean.valueOf(client_has_about_html_version);
        }

    }

    /**
     * Fills the given array in place, keyed by settings header view ids. It then publishes that
     * same array object as Config.headerBoolArray, so later changes to it show through Config too.
     */
    public static void prepareSettingsHeaderList(SparseBooleanArray headerBoolArray) {
        // The general and security headers are always shown and the contact header never is,
        // whatever the profile.
        headerBoolArray.put(R.id.pref_header_general, true);
        headerBoolArray.put(R.id.pref_header_contact, false);
        headerBoolArray.put(R.id.pref_header_security, true);

        // Each feature header is shown when Profile.doesAnyChildHasAccess returns true for its
        // feature.
        headerBoolArray.put(R.id.pref_header_notifications, Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.MAIL_NOTIFIATION));
        headerBoolArray.put(R.id.pref_header_checkin_pincode, Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.SETTINGS_CHECKIN_PINCODE));
        headerBoolArray.put(R.id.pref_header_picture, Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.PROFILE_IMAGE));
        headerBoolArray.put(R.id.pref_header_hotline, Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.SUPPORT));
        headerBoolArray.put(R.id.pref_header_about, Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.ABOUT));
        headerBoolArray.put(R.id.pref_header_policy, Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.PRIVACY_POLICY));
        headerBoolArray.put(R.id.pref_header_faq, Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.FAQ));
        headerBoolArray.put(R.id.pref_header_checkin_notification, Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.SETTINGS_CHECKIN));
        // A null or zero-length help-center URL hides this header.
        headerBoolArray.put(R.id.pref_header_help_center, !TextUtils.isEmpty(Config.client_help_center_url));



        Config.headerBoolArray = headerBoolArray;
    }

    /**
     * Each constant carries the configuration key for its feature, read with getConfigKey.
     * Constant names and keys don't always match in wording (MESSENGER maps to a contactbook key),
     * so look features up by constant rather than deriving a key from a name.
     */
    public enum CustomerFeatureType {
        NEMPLADS_AVALILABBILITY_NOTIFICATION("role_has_nemplads_availability_notification"),
        PRIVACY_POLICY("client_has_privacypolicy"),
        ABOUT("client_has_about"),
        PLAYDATE("client_has_playdate"),
        CHILD_CONTACT("client_has_childcontact"),
        PERMISSION("client_has_permissions"),
        MESSENGER("client_has_contactbook"),
        SETTINGS_CHECKIN_PINCODE("role_has_checkin_pincode_section"),
        CHECKIN_MESSAGE("role_has_checkin_message"),
        VOUCHER("role_has_voucher"),
        VACCINATION_DOCUMENTATION("role_has_vaccination_documentation"),
        GALLERY("role_has_gallery"),
        SETTINGS_CHECKIN("client_has_notification_checkin_section"),
        FAQ("client_has_faq"),
        SUPPORT("client_has_support"),
        MAIL_NOTIFIATION("client_has_mailnotification"),
        PROFILE_IMAGE("client_has_profileimage"),
        HOLIDAY_PERIODS("client_has_vacationperiods"),
        ILLNESS("role_has_illness"),
        INDEXCARD("client_has_indexcard"),
        NEMPOST("client_has_nempost"),
        NEMPLADS("client_has_nemplads"),
        BULLITIN("client_has_bulletin"),
        CHILD_REPPORT("client_has_childrepport"),
        SEPA("client_has_sepa"),
        VACATION("role_has_vacation"),
        TIME_MANAGEMENT("client_has_timemanagement"),
        CHECKIN_OUT("role_has_checkin_out"),
        CONTRACT_HOURS("client_has_contracthours"),
        contract_signing("role_has_contract_signing"),
        PORTFOLIO("role_has_portfolio"),
        AUTO_TRANSLATION("role_has_auto_translation"),
        MEDIA_DOWNLOAD("role_has_media_download"),
        CALENDAR("role_has_calendar"),
        TERMINATION_CONTRACT("role_has_termination_contract"),
        USER_FEEDBACK("role_has_user_feedback"),
        GPS_CHECKIN("client_has_location_checkin"),
        USER_MANAGEMENT("role_has_user_management"),
        CHILD_ACCESS_MANAGEMENT("role_has_child_access_management"),
        MEDICAL_RESULT("role_has_medical_results"),
        CREATE_USER_INVITATION("role_has_create_user_invitation"),
        VACATION_PERIODS_SHARED("client_has_vacationperiods_shared"),
        SETTINGS("client_has_settings"),
        MEALPLAN("client_has_mealplan"),
        KBHOVERGANG("client_has_kbhovergang"),
        SURVEY("client_has_survey"),
        DATA_PROTECTION_NOTICE("role_has_data_protection_notice"),
        ROLLING_WEEK("role_has_attendance_rolling_week"),
        CONTRACT_FEEDBACK("role_has_contract_feedback_form"),
        DOSSIER_REPORT("role_has_dossier_reports"),
        CAPACITY_WAITING_LIST("role_has_capacity_waiting_list"),
        CAPACITY_BOOKING("role_has_capacity_booking"),
        CAPACITY_ENROLLMENT("role_has_capacity_enrollment"),
        CAPACITY_ECONIMIC_SUBSIDY("role_has_capacity_economic_subsidy"),
        CONTRACT_DIGITAL_SIGNATURE_ONLLY("role_has_contract_digital_signature_only"),
        SITE_PRESENTATION("role_has_site_presentation"),
        ABSENCE("role_has_absence"),
        PAYMENT_CONFIRMATION("role_has_documentation_of_payment"),
        FINANCE("role_has_finance"),
        HEIGHT_OF_IMAGE_IN_FEED("client_height_of_images_in_feed"),
        DOCUMENTS("role_has_documents"),
        CREATE_MESSENGER_THREADS("role_has_create_messenger_threads");

        /**
         * Set once by the constructor and never changed afterwards.
         */
        private String configKey;

        CustomerFeatureType(String configKey) {
            this.configKey = configKey;
        }

        public String getConfigKey() {
            return configKey;
        }
    }

    /**
     * Takes a list of children. The loop stops at the first child whose institution has any beacon
     * regions: region counts [0, 2, 1] set hasBeacons true at the second child. An empty list sets
     * it false.
     */
    public static void setBeaconStatus(List<Child> institutions) {
        boolean hasBeacon = false;
        for (Child child : institutions) {
            // Each child needs a non-null institution with a non-null region list, or this line
            // throws.
            if (child.institution.checkinBeaconRegions.size() != 0) {
                hasBeacon = true;
                break;
            }
        }

        Config.hasBeacons = hasBeacon;
    }

    public static void setGeofenceStatus(List<Child> children) {

        boolean hasGeofence = false;
        for (Child child : children) {
            Institution institution = child.institution;
            // Both coordinates must be non-zero, so an institution at latitude 55.6 and longitude
            // 0 does not count. Any one qualifying child sets the flag, and the loop runs to the
            // end without stopping.
            if (institution.Latitude != 0 && institution.Longitude != 0) {
                hasGeofence = true;
            }
        }
        // Written unconditionally, so an empty list replaces an earlier true with false.
        Config.hasGeofence = hasGeofence;

    }
}
