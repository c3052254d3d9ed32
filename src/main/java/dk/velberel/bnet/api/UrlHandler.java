/*
 * Builds request URLs by replacing placeholder tokens in endpoint templates with values from a
 * map. getPlaceholderMap seeds a fresh map with the web API and REST API roots taken from
 * NBVariables.parentApp, and callers add IDs such as the child or institution. getStringPath or
 * getFormattedUrl then walk the map's keys and replace each token in the template. Both of them
 * overwrite BaseUrl with a fixed host before substituting, so only the RestAPI value from
 * getPlaceholderMap reaches the result. Any token without a map entry stays in the string as
 * written.
 */
package dk.velberel.bnet.api;

import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.Institution;

import java.util.HashMap;
import java.util.Map;

public class UrlHandler {

    /**
     * Returns a new mutable map on every call, so one caller's added IDs never leak into another's
     * URL; it holds only the BaseUrl and RestAPI entries.
     */
    public static HashMap<FormatTypes,String> getPlaceholderMap() {
        HashMap<FormatTypes, String> placeholderMap = new HashMap<>();
        placeholderMap.put(FormatTypes.BaseUrl, NBVariables.parentApp.getWebAPI2());
        placeholderMap.put(FormatTypes.RestAPI, NBVariables.parentApp.getRestApi());

        return placeholderMap;
    }

    /**
     * Writes BaseUrl into the caller's map, so the map must be mutable. Every value must be
     * non-null, because String.replace rejects a null replacement.
     */
    public static String getStringPath(RequestPath requestPath,Map<FormatTypes,String> placeholderMap) {
        // Fixed base url, overrides any base url already in the map
        placeholderMap.put(FormatTypes.BaseUrl, "https://webapi2.municipality.example");

        String path = RequestPath.getUrl(requestPath);

        // HashMap iteration order is unspecified; the result is still the same as long as no value
        // itself contains a token. Example: GET_VOUCHER_FORM with ChildObjectId "12" and
        // InstitutionObjectId "7" gives the fixed host followed by "/voucher/form/12/7".
        for (FormatTypes formatType : placeholderMap.keySet()) {
            String placeholder = FormatTypes.getPlaceholder(formatType);
            String value = placeholderMap.get(formatType);
            // String.replace swaps every literal occurrence, not a regex match, so "$" and "{" in
            // the tokens need no escaping.
            path = path.replace(placeholder, value);

        }

        return path;
    }

    /**
     * Each constant carries the exact token text used in the RequestPath templates; a new token
     * must match its template spelling character for character.
     */
    public enum FormatTypes {
        ProxyObjectId("${ProxyObjectId}"),
        ChildObjectId("${ChildObjectId}"),
        InstitutionObjectId("${InstitutionObjectId}"),
        BaseUrl("${BaseUrl}"),
        RestAPI("${RestAPI}"),
        ObjectId("${ObjectId}"),
        FormId("${FormId}"),
        NemBornMediaType("${NemBornMediaType}"),
        MaxResolution("${MaxResolution}"),
        VoucherType("${VoucherType}"),
        Type("${Type}"),
        Date("${Date}"),
        UserId("${UserId}")
        ;
        private String placeholder;

        FormatTypes(String placeholder) {
            this.placeholder = placeholder;
        }

        public static String getPlaceholder(FormatTypes type) {
            return type.placeholder;
        }
    }

    /**
     * Endpoint templates. Most start with "${BaseUrl}/". The RestAPI templates append their path
     * directly after the token, so any separating slash has to come from the RestAPI value itself.
     */
    public enum RequestPath {
        //Vouchers
        GET_VOUCHER_FORM("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}"),
        GET_VOUCHER_FORM_WITH_TYPE("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}?voucherType=${VoucherType}"),
        GET_VOUCHER_FORM_WITH_ID("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        SEND_VOUCHER_FORM_ITEM_MULTI_PART("${BaseUrl}/voucher/SubmitVoucherMultiPart"),

        //MedicalResults
        GET_MEDICAL_RESULT_FORM("${BaseUrl}/medicalresults/form/${ChildObjectId}/${Type}/${FormId}"),
        SEND_MEDICAL_RESULT_FORM_ITEM_MULTI_PART("${BaseUrl}/medicalresults/submitmedicalresultmultiPart"),

        //Vaccinations
        GET_VACCINATION_FORM("${BaseUrl}/Vaccination/VaccinationForm/${ChildObjectId}/${InstitutionObjectId}"),
        GET_VACCINATION_FORM_WITH_ID("${BaseUrl}/Vaccination/VaccinationForm/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        SEND_VACCINATION_FORM_ITEM_MULTI_PART("${BaseUrl}/Vaccination/SubmitVaccinationMultiPart"),

        //ContractSigning
        GET_CONTRACT_SIGNING_FORM("${BaseUrl}/Contract/ContractForm/${ChildObjectId}/${InstitutionObjectId}"),
        GET_CONTRACT_SIGNING_FORM_WITH_ID("${BaseUrl}/Contract/ContractForm/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        SEND_CONTRACT_SIGNING_FORM_ITEM_MULTI_PART("${BaseUrl}/Contract/SubmitContractMultiPart"),

        //Media
        GET_IMAGE_URL_SIMPLE("${BaseUrl}/images/${ObjectId}"),
        MEDIA_IMAGE_URL("${BaseUrl}/Media/GetImageByIdAndType/${ObjectId}/${NemBornMediaType}"),
        MEDIA_IMAGE_URL_MAX_REZ("${BaseUrl}/Media/GetImageByIdAndType/${ObjectId}/${NemBornMediaType}/${MaxResolution}"),
        GET_FILE_URL("${BaseUrl}/Media/GetFileByIdAndType/${ObjectId}/${NemBornMediaType}"),

        //User Info
        SEND_CONTACT_INFO_FORM("${BaseUrl}/users/SubmitUserInfoMultiPart"),
        GET_CONTACT_INFO_FORM("${BaseUrl}/users/${ProxyObjectId}/UserInfo"),

        //Termination
        TERMINATiON_FORM("${BaseUrl}/termination/terminationPoll/${ChildObjectId}/${InstitutionObjectId}"),
        TERMINATiON_FORM_OPEN("${BaseUrl}/termination/terminationPoll/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        TERMINATION_FORM_SUBMIT("${BaseUrl}/termination/saveterminationpoll"),
        TERMINATION_FORM_UPDATE("${BaseUrl}/termination/updateterminationpoll"),

        //General Feedback
        FEEDBACK_FORM_LIST("${BaseUrl}/generalfeedback/generalfeedbackList/${ChildObjectId}"),
        FEEDBACK_FORM("${BaseUrl}/generalfeedback/generalfeedbackpool/${ChildObjectId}/${InstitutionObjectId}"),
        FEEDBACK_FORM_OPEN("${BaseUrl}/generalfeedback/generalfeedbackpool/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        FEEDBACK_FORM_SUBMIT("${BaseUrl}/generalfeedback/savegeneralfeedbackpool"),
        FEEDBACK_FORM_UPDATE("${BaseUrl}/generalfeedback/updategeneralfeedbackpool"),

        //Create User
        GET_CREATE_USER_FORM("${BaseUrl}/user/createUserForm//${Type}"),
        GET_CREATE_USER_FORM_OPEN("${BaseUrl}/user/createUserForm//${FormId}"),
        SEND_CREATE_USER_FORM_ITEM_MULTI_PART("${BaseUrl}/user/createUser"),

        //Attendance
        ATTENDANCE_OVERVIEW("${BaseUrl}/users/${ChildObjectId}/schedule/attendanceWeeks/${InstitutionObjectId}?limit=52&skip=0"),
        /**
         * Values land inside the query string as they are, with no URL-encoding, so the date and
         * type must already be URL-safe.
         */
        ATTENDANCE_CREATE_OVERRIDE("${BaseUrl}/users/${ChildObjectId}/schedule/attendanceForm?institutionId=${InstitutionObjectId}&date=${Date}&actionType=${Type}"),
        ATTENDANCE_CREATE_OVERRIDE_SUBMIT("${BaseUrl}/users/schedule/saveAttendanceForm"),
        ATTENDANCE_CREATE_OVERRIDE_UPDATE("${BaseUrl}/users/schedule/updateAttendanceForm"),
        ATTENDANCE_CANCEL_ATTENDANCE("${BaseUrl}/users/schedule/cancelAttendance"),

        //app display manager
            STYLE_CONFIG("${BaseUrl}/status/styleConfig"),

        //Signature
        SAVE_SIGNATURE("${BaseUrl}/nemtjekind/savesignature?userid=${ChildObjectId}&reportid=${ObjectId}"),

        //dataprotectionnotice
        DATA_PROTECTION_NOTICE("${BaseUrl}/users/${UserId}/dataprotectionnotice"),

        //Index card
        FORM_INDEXCARD("${BaseUrl}/users/${ChildObjectId}/genericindexcard"),
        FORM_INDEXCARD_SUBMIT("${BaseUrl}/users/genericindexcard"),

        //pickup persons
        PICKUP_PERSONS("${BaseUrl}/users/${ObjectId}/GetPickupPersons"),

        //contract feedback
        CONTRACT_FEEDBACK_FORM("${BaseUrl}/contract/declinedcontractpoll/${ChildObjectId}/${InstitutionObjectId}/${ObjectId}"),
        CONTRACT_FEEDBACK_SUBMIT("${BaseUrl}/contract/savedeclinedcontractpoll"),
        CONTRACT_FEEDBACK_UPDATE("${BaseUrl}/Contract/updatedeclinedcontractpoll"),

        //Capacity
        CAPACITY_WAITING_LIST("${BaseUrl}/WaitingList/List/${ChildObjectId}"),
        CAPACITY_ENROLLMENT("${BaseUrl}/Enrollment/List/${ChildObjectId}"),
        CAPACITY_BOOKING("${BaseUrl}/Booking/List/${ChildObjectId}"),
        CAPACITY_ECONOMIC_SUBSIDY("${BaseUrl}/EconomicSubsidy/List"),

        //site presentation
        SITE_PRESENTATION_FORM("${BaseUrl}/institutions/${InstitutionObjectId}/PresentationForm"),

        //absence
        ABSENCE("${BaseUrl}/AbsenceList"),

        //payment confirmation
        PAYMENT_CONFIRMATION("${BaseUrl}/PaymentConfirmation/List/${ChildObjectId}/${InstitutionObjectId}"),

        //finance
        FINANCE_LIST("${RestAPI}api/v1/mobile/finance/list"),

        //feed integration
        feed_read_registration("${BaseUrl}/users/${UserId}/readitem/${ObjectId}"),

        //get document list
        document_list("${BaseUrl}/documents/overview/${ChildObjectId}"),

        //get uninitialized threads for messenger
        messenger_uninitialized_threads("${RestAPI}api/v1/mobile/dialog/GetNotInitiatedThreads?childId=${ChildObjectId}"),

        //get about items
        about_api("${RestAPI}api/v1/mobileAppManagement/about/Parent")

        ;

        /**
         * The raw template, with its tokens left unreplaced; getFormattedUrl builds a new string
         * and leaves this one as it is.
         */
        private String url;

        RequestPath(String requestPath) {
            url = requestPath;
        }

        public static String getUrl(RequestPath requestPath) {
            return requestPath.url;
        }

        /**
         * Also puts the fixed BaseUrl into the caller's map. A null value is skipped, so its token
         * stays in the result: MEDIA_IMAGE_URL with ObjectId "5" and a null NemBornMediaType
         * yields ".../GetImageByIdAndType/5/${NemBornMediaType}".
         */
        public String getFormattedUrl(Map<FormatTypes, String> replacementMap) {
            //Default
            replacementMap.put(FormatTypes.BaseUrl, "https://webapi2.municipality.example");

            String formatted = this.url;

            for (FormatTypes formatType : replacementMap.keySet()) {
                String placeholder = FormatTypes.getPlaceholder(formatType);
                String value = replacementMap.get(formatType);

                if (value != null)
                    formatted = formatted.replace(placeholder, value);
            }

            return formatted;
        }

        /**
         * Fills only ChildObjectId, with the "" + concatenation turning the numeric id into text;
         * any other token the template needs, such as InstitutionObjectId, is left in place.
         * Example: FEEDBACK_FORM_LIST with id 42 ends in "/generalfeedbackList/42".
         */
        public String getPathWithChild(Child activeChild) {
            Map<FormatTypes, String> map = UrlHandler.getPlaceholderMap();
            map.put(FormatTypes.ChildObjectId, "" + activeChild.id);

            return this.getFormattedUrl(map);
        }

        /**
         * Fills only InstitutionObjectId, so it suits templates that need nothing else. Example:
         * SITE_PRESENTATION_FORM with InstitutionId 3 ends in "/institutions/3/PresentationForm".
         */
        public String getPathWithSite(Institution site) {
            Map<FormatTypes, String> map = UrlHandler.getPlaceholderMap();
            map.put(FormatTypes.InstitutionObjectId, "" + site.InstitutionId);

            return this.getFormattedUrl(map);
        }
    }

}
