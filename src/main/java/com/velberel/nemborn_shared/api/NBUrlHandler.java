/*
 * Builds request URLs by replacing ${Name} tokens in fixed templates with caller-supplied values.
 * FormatTypes pairs each key with its token, and RequestPath holds one template per endpoint. A
 * caller starts from getPlaceholderMap, adds ids such as ChildObjectId, then calls getFormattedUrl
 * on a path or the static getStringPath. Both of these write the current BaseUrl and RestAPI into
 * the caller's map before substituting, so the map is changed in place. Any token with no entry in
 * the map stays in the URL as literal text.
 */
package com.velberel.nemborn_shared.api;

import com.velberel.nemborn_shared.initsdk.NBVariables;

import java.util.HashMap;
import java.util.Map;

public class NBUrlHandler {

    /**
     * Each constant's token is its own name wrapped in "${" and "}", which is the exact text the
     * RequestPath templates contain.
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
        UserId("${UserId}");

        private String placeholder;
        private FormatTypes(String placeholder){
            this.placeholder = placeholder;
        }
        /**
         * Returns the literal token that the formatting loops search for and replace.
         */
        public static String getPlaceholder(FormatTypes type){
            return type.placeholder;
        }
    }

    /**
     * Most templates begin with ${BaseUrl} followed by a slash, while the RestAPI ones append
     * "api/..." directly, so the RestAPI value is joined with no separator added.
     */
    public enum RequestPath {

        GET_VOUCHER_FORM("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}"),
        GET_VOUCHER_FORM_WITH_TYPE("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}?voucherType=${VoucherType}"),
        GET_VOUCHER_FORM_WITH_ID("${BaseUrl}/voucher/form/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        SEND_VOUCHER_FORM_ITEM_MULTI_PART("${BaseUrl}/voucher/SubmitVoucherMultiPart"),
        GET_MEDICAL_RESULT_FORM("${BaseUrl}/medicalresults/form/${ChildObjectId}/${Type}/${FormId}"),
        SEND_MEDICAL_RESULT_FORM_ITEM_MULTI_PART("${BaseUrl}/medicalresults/submitmedicalresultmultiPart"),
        GET_VACCINATION_FORM("${BaseUrl}/Vaccination/VaccinationForm/${ChildObjectId}/${InstitutionObjectId}"),
        GET_VACCINATION_FORM_WITH_ID("${BaseUrl}/Vaccination/VaccinationForm/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        SEND_VACCINATION_FORM_ITEM_MULTI_PART("${BaseUrl}/Vaccination/SubmitVaccinationMultiPart"),
        GET_CONTRACT_SIGNING_FORM("${BaseUrl}/Contract/ContractForm/${ChildObjectId}/${InstitutionObjectId}"),
        GET_CONTRACT_SIGNING_FORM_WITH_ID("${BaseUrl}/Contract/ContractForm/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        SEND_CONTRACT_SIGNING_FORM_ITEM_MULTI_PART("${BaseUrl}/Contract/SubmitContractMultiPart"),
        GET_IMAGE_URL_SIMPLE("${BaseUrl}/images/${ObjectId}"),
        MEDIA_IMAGE_URL("${BaseUrl}/Media/GetImageByIdAndType/${ObjectId}/${NemBornMediaType}"),
        MEDIA_IMAGE_URL_MAX_REZ("${BaseUrl}/Media/GetImageByIdAndType/${ObjectId}/${NemBornMediaType}/${MaxResolution}"),
        GET_FILE_URL("${BaseUrl}/Media/GetFileByIdAndType/${ObjectId}/${NemBornMediaType}"),
        SEND_CONTACT_INFO_FORM("${BaseUrl}/users/SubmitUserInfoMultiPart"),
        GET_CONTACT_INFO_FORM("${BaseUrl}/users/${ProxyObjectId}/UserInfo"),
        TERMINATiON_FORM("${BaseUrl}/termination/terminationPoll/${ChildObjectId}/${InstitutionObjectId}"),
        TERMINATiON_FORM_OPEN("${BaseUrl}/termination/terminationPoll/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        TERMINATION_FORM_SUBMIT ("${BaseUrl}/termination/saveterminationpoll"),
        TERMINATION_FORM_UPDATE ("${BaseUrl}/termination/updateterminationpoll"),
        FEEDBACK_FORM_LIST("${BaseUrl}/generalfeedback/generalfeedbackList/${ChildObjectId}"),
        FEEDBACK_FORM("${BaseUrl}/generalfeedback/generalfeedbackpool/${ChildObjectId}/${InstitutionObjectId}"),
        FEEDBACK_FORM_OPEN("${BaseUrl}/generalfeedback/generalfeedbackpool/${ChildObjectId}/${InstitutionObjectId}/${FormId}"),
        FEEDBACK_FORM_SUBMIT ("${BaseUrl}/generalfeedback/savegeneralfeedbackpool"),
        FEEDBACK_FORM_UPDATE ("${BaseUrl}/generalfeedback/updategeneralfeedbackpool"),
        GET_CREATE_USER_FORM("${BaseUrl}/user/createUserForm//${Type}"),
        GET_CREATE_USER_FORM_OPEN("${BaseUrl}/user/createUserForm//${FormId}"),
        SEND_CREATE_USER_FORM_ITEM_MULTI_PART("${BaseUrl}/user/createUser"),
        /**
         * limit=52 and skip=0 are fixed text in the template, not placeholders.
         */
        ATTENDANCE_OVERVIEW("${BaseUrl}/users/${ChildObjectId}/schedule/attendanceWeeks/${InstitutionObjectId}?limit=52&skip=0"),
        /**
         * Date and Type are inserted into the query string exactly as given, with no URL encoding
         * applied.
         */
        ATTENDANCE_CREATE_OVERRIDE("${BaseUrl}/users/${ChildObjectId}/schedule/attendanceForm?institutionId=${InstitutionObjectId}&date=${Date}&actionType=${Type}"),
        ATTENDANCE_CREATE_OVERRIDE_SUBMIT("${BaseUrl}/users/schedule/saveAttendanceForm"),
        ATTENDANCE_CREATE_OVERRIDE_UPDATE("${BaseUrl}/users/schedule/updateAttendanceForm"),
        ATTENDANCE_CANCEL_ATTENDANCE("${BaseUrl}/users/schedule/cancelAttendance"),
        STYLE_CONFIG("${BaseUrl}/status/styleConfig"),
        /**
         * Here ChildObjectId fills the userid parameter and ObjectId fills reportid.
         */
        SAVE_SIGNATURE(  "${BaseUrl}/nemtjekind/savesignature?userid=${ChildObjectId}&reportid=${ObjectId}"),
        DATA_PROTECTION_NOTICE(  "${BaseUrl}/users/${UserId}/dataprotectionnotice"),
        FORM_INDEXCARD("${BaseUrl}/users/${ChildObjectId}/genericindexcard"),
        FORM_INDEXCARD_SUBMIT("${BaseUrl}/users/genericindexcard"),
        PICKUP_PERSONS ("${BaseUrl}/users/${ObjectId}/GetPickupPersons"),
        CONTRACT_FEEDBACK_FORM("${BaseUrl}/contract/declinedcontractpoll/${ChildObjectId}/${InstitutionObjectId}/${ObjectId}"),
        CONTRACT_FEEDBACK_SUBMIT("${BaseUrl}/contract/savedeclinedcontractpoll"),
        CONTRACT_FEEDBACK_UPDATE("${BaseUrl}/Contract/updatedeclinedcontractpoll"),
        CAPACITY_WAITING_LIST("${BaseUrl}/WaitingList/List/${ChildObjectId}"),
        CAPACITY_ENROLLMENT("${BaseUrl}/Enrollment/List/${ChildObjectId}"),
        CAPACITY_BOOKING("${BaseUrl}/Booking/List/${ChildObjectId}"),
        CAPACITY_ECONOMIC_SUBSIDY("${BaseUrl}/EconomicSubsidy/List"),
        SITE_PRESENTATION_FORM("${BaseUrl}/institutions/${InstitutionObjectId}/PresentationForm"),
        ABSENCE("${BaseUrl}/AbsenceList"),
        PAYMENT_CONFIRMATION("${BaseUrl}/PaymentConfirmation/List/${ChildObjectId}/${InstitutionObjectId}"),
        FINANCE_LIST("${RestAPI}api/v1/mobile/finance/list"),
        /**
         * Needs both UserId and ObjectId in the map; if either is missing, its ${...} token is
         * left in the URL.
         */
        feed_read_registration("${BaseUrl}/users/${UserId}/readitem/${ObjectId}"),
        document_list("${BaseUrl}/documents/overview/${ChildObjectId}"),
        messenger_uninitialized_threads("${RestAPI}api/v1/mobile/dialog/GetNotInitiatedThreads?childId=${ChildObjectId}");

        private String url;
        RequestPath(String url) {this.url = url;}

        public static String getUrl(RequestPath url){
            return url.url;
        }

        /**
         * Puts into and returns the same map the caller passed, so an unmodifiable map would throw
         * UnsupportedOperationException here.
         */
        private Map<FormatTypes, String> addDefaultPlaceholder(Map<FormatTypes, String> map){
            map.put(FormatTypes.BaseUrl, NBVariables.parentApp.getWebAPI2());
            map.put(FormatTypes.RestAPI, NBVariables.parentApp.getRestApi());
            return map;
        }

        public String getFormattedUrl(Map<FormatTypes, String> placeholders){
            placeholders = addDefaultPlaceholder(placeholders);
            // Each key's token is replaced everywhere it occurs. For example, GET_IMAGE_URL_SIMPLE
            // with BaseUrl "B" and ObjectId "42" becomes "B/images/42". Keys that the template
            // does not use have no effect.
            String formattedString = this.url;
            for(FormatTypes key : placeholders.keySet()){
                String placeholder = FormatTypes.getPlaceholder(key);
                String value = placeholders.get(key);
                // A null value is skipped, leaving its token in place, because String.replace
                // throws NullPointerException for a null replacement.
                if(value != null)
                    formattedString = formattedString.replace(placeholder, value);
            }
            return formattedString;
        }
    }

    /**
     * Returns a new mutable map with BaseUrl and RestAPI already filled; both formatting methods
     * set these two again, so the values are refreshed at format time.
     */
    public static HashMap<FormatTypes, String> getPlaceholderMap(){
        HashMap<FormatTypes, String> map = new HashMap<>();
        map.put(FormatTypes.BaseUrl, NBVariables.parentApp.getWebAPI2());
        map.put(FormatTypes.RestAPI, NBVariables.parentApp.getRestApi());
        return map;
    }

    /**
     * Static form of getFormattedUrl that takes the path as an argument; it also writes BaseUrl
     * and RestAPI into formatMap.
     */
    public static String getStringPath(RequestPath requestPath, Map<FormatTypes, String> formatMap) {
        formatMap.put(FormatTypes.BaseUrl, NBVariables.parentApp.getWebAPI2());
        formatMap.put(FormatTypes.RestAPI, NBVariables.parentApp.getRestApi());
        String returnString = RequestPath.getUrl(requestPath);
        for(FormatTypes key : formatMap.keySet()){
            // No null check is made here, so a key mapped to null makes String.replace throw
            // NullPointerException.
            returnString = returnString.replace(FormatTypes.getPlaceholder(key), formatMap.get(key));
        }
        return returnString;
    }
}
