/*
 * Wraps the app's REST calls in Volley requests. Each public method fills a URL template with the
 * fixed base URL and its arguments, turns any body into JSON (usually through Gson), and adds a
 * request to the queue shared through VolleySingleton. Results come back through listener
 * callbacks, not return values. The private helpers hold the shared success and error handling:
 * errors become a message, an HTTP status (0 when no response arrived) and the raw body bytes, and
 * most helpers log the user out on a 401 before reporting. Login calls store the returned session
 * token in VolleySingleton, and the batch posts share the instance's count field.
 */
package dk.velberel.bnet.api;

import android.content.Context;
import android.net.Uri;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.api.models.CustomStringRequest;
import com.velberel.nemborn_shared.api.models.GenericErrorModel;
import com.velberel.nemborn_shared.api.models.RequestError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velberel.nemborn_shared.components.form.models.FormListItemModel;
import com.velberel.nemborn_shared.components.form.models.GenericForm;
import com.velberel.nemborn_shared.components.form.models.MultipartSection;
import com.velberel.nemborn_shared.components.list.models.DynamicListHeaderItem;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.MediaItem;
import com.velberel.nemborn_shared.models.Status;
import com.velberel.nemborn_shared.utils.LocaleUtils;
import com.velberel.nemborn_shared.utils.style.Branding;
import com.velberel.nemborn_shared.utils.translation.models.TranslationRequest;
import com.velberel.nemborn_shared.utils.translation.models.TranslationResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.requests.GsonRequest;
import dk.velberel.bnet.api.requests.JsonArrayRequestWithNull;
import dk.velberel.bnet.api.requests.JsonObjectRequestWithNull;
import dk.velberel.bnet.api.requests.VolleyMultipartRequest;
import dk.velberel.bnet.area.about.AboutModel;
import dk.velberel.bnet.area.attendance.old.dataobjects.PickupOverride;
import dk.velberel.bnet.area.attendance.old.models.PostPickupWeek;
import dk.velberel.bnet.area.attendance_v2.models.Action;
import dk.velberel.bnet.area.attendance_v2.models.AttendanceOverviewWeek;
import dk.velberel.bnet.area.dataprotectionnotice.models.DataProtectionNoticeModel;
import dk.velberel.bnet.area.portfolio.Portfolio;
import dk.velberel.bnet.calendar.models.CalendarDay;
import dk.velberel.bnet.childreport.ChildReport;
import dk.velberel.bnet.contactbook.fragments.ContactBookChildListFragment;
import dk.velberel.bnet.contactbook.models.ContactBookChildItem;
import dk.velberel.bnet.contactbook.models.ContactBookMessagePostDtm;
import dk.velberel.bnet.contactbook.models.ContactBookModel;
import dk.velberel.bnet.contactbook.models.FileUploadAttachment;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.ConferenceFeedItem;
import dk.velberel.bnet.feed.model.DiaryFeedItem;
import dk.velberel.bnet.feed.model.FeedItemFactory;
import dk.velberel.bnet.feed.model.IFeedItem;
import dk.velberel.bnet.feed.model.InitFeedItem;
import dk.velberel.bnet.feed.model.MealPlanFeedItem;
import dk.velberel.bnet.feed.model.NewMediaItem;
import dk.velberel.bnet.feed.model.NotificationFeedItem;
import dk.velberel.bnet.feed.model.stickies.StickyFeedItem;
import dk.velberel.bnet.fragments.settings.PicturePreferenceFragment;
import dk.velberel.bnet.holidayperiods.holidayperiods.AddCareRequirements;
import dk.velberel.bnet.holidayperiods.holidayperiods.HolidayPeriod;
import dk.velberel.bnet.holidayperiods.vacationperiods.VacationPeriodDayModel;
import dk.velberel.bnet.holidayperiods.vacationperiods.VacationPeriodWrapper;
import dk.velberel.bnet.models.ActivityAnswer;
import dk.velberel.bnet.models.ConferenceAnswer;
import dk.velberel.bnet.models.Contact;
import dk.velberel.bnet.models.DailyMessage;
import dk.velberel.bnet.models.DebitorCreditInfoDto;
import dk.velberel.bnet.models.EmailNotificationSetting;
import dk.velberel.bnet.models.Illness;
import dk.velberel.bnet.models.InstitutionOpeningHours;
import dk.velberel.bnet.models.PickupOptionsContainer;
import dk.velberel.bnet.models.PlaydateAnswer;
import dk.velberel.bnet.models.PlaydateInvitation;
import dk.velberel.bnet.models.PlaydateInvitationCreate;
import dk.velberel.bnet.models.PlaydatePerson;
import dk.velberel.bnet.models.PostAddress;
import dk.velberel.bnet.models.PostMessage;
import dk.velberel.bnet.models.PostSend;
import dk.velberel.bnet.models.RelayLog;
import dk.velberel.bnet.models.Survey;
import dk.velberel.bnet.models.SurveyUserAnswerModel;
import dk.velberel.bnet.models.Vacation;
import dk.velberel.bnet.models.common.SimpleDateResponse;
import dk.velberel.bnet.models.invoice.CheckInContractOverviewTimeItem;
import dk.velberel.bnet.models.login.ActivationType;
import dk.velberel.bnet.models.nemplads.Answer;
import dk.velberel.bnet.models.nemplads.Enrollment;
import dk.velberel.bnet.models.nemplads.Institution;
import dk.velberel.bnet.models.nemplads.InstitutionDetails;
import dk.velberel.bnet.models.nemplads.MunicipalityPropose;
import dk.velberel.bnet.models.nemplads.Notification;
import dk.velberel.bnet.models.nemplads.Offer;
import dk.velberel.bnet.models.nemplads.SearchInfo;
import dk.velberel.bnet.models.nemplads.TextTypes;
import dk.velberel.bnet.models.nemplads.TextWrapper;
import dk.velberel.bnet.models.profile.ParentBadgeCountModel;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.models.questionaire.PutQuestionaireAnswer;
import dk.velberel.bnet.models.questionaire.Questionnaire;
import dk.velberel.bnet.models.schedule.Schedule;
import dk.velberel.bnet.models.settings.ContactInfo;
import dk.velberel.bnet.models.settings.ContactInfoPermissions;
import dk.velberel.bnet.models.usermanagement.AddAdditionalRelationToUserRequest;
import dk.velberel.bnet.models.usermanagement.BasicRoleUserModel;
import dk.velberel.bnet.models.usermanagement.CreateUserRoleRequest;
import dk.velberel.bnet.models.usermanagement.RoleUserModel;
import dk.velberel.bnet.models.usermanagement.TranslatedUserRoleTypeModel;
import dk.velberel.bnet.pincode.GeneratePinCodeRequest;
import dk.velberel.bnet.pincode.GeneratePinCodeResponse;
import dk.velberel.bnet.sharedmenu.dataobjects.AbsenceData;
import dk.velberel.bnet.sharedmenu.dataobjects.DailyMessageData;
import dk.velberel.bnet.termsofagreement.TermsOfAgreementModel;
import dk.velberel.bnet.utils.NBToolbox.DateUtil;
import dk.velberel.bnet.utils.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolleyFeedHandles {
	public static final Set<Integer> successCodes = new HashSet<>(Arrays.asList(200, 201, 204));
	/**
	 * Every String.format call here passes this locale, so %d placeholders render with ASCII
	 * digits whatever the device language is; user id 1234 always becomes "1234" in the path.
	 */
	private static final Locale requestLocal = Locale.ENGLISH;
	/**
	 * Counter of outstanding callbacks for postDailyMessage and postAbsence. Each of them sets it
	 * to its batch size and decrements it in every callback. There is one field per instance, so
	 * two batches started on the same instance read and write the same value.
	 */
	private int count = 0;
	/**
	 * Used by getGsonRequest and getGenericForm. With a retry count of 0, DefaultRetryPolicy makes
	 * a single attempt that times out after 50 000 ms (50 seconds), so the backoff multiplier
	 * never takes effect.
	 */
	private static final int GET_TIMEOUT_MS = 50000;
	private static final int GET_RETRY_AMOUNT = 0;
	/**
	 * The same single 50-second attempt, applied to the POST, PUT, DELETE, multipart and feed
	 * requests built in this class.
	 */
	private static final int RETRY_AMOUNT = 0;
	private static final int TIMEOUT_MS = 50000;
	/**
	 * Each template starts with a %s that receives baseUrl; the method that uses the template
	 * fills the other placeholders in the order they appear. For instance CHILD_REPORT_URL with
	 * object id 57 gives baseUrl + "/users/57/childreport".
	 */
	public static final String CHILD_REPORT_URL = "%s/users/%d/childreport";
	/**
	 * The nemplads_ templates take their date placeholders as text formatted by nempladsDate, a
	 * four-digit year, two-digit month and two-digit day joined by hyphens.
	 */
	private static final String nemplads_getInstitutionTask = "%s/NemPladsMVCAPI/api/institution/getinstitution?objectid=%d";
	private static final String nemplads_getInstitutionDetailsTask = "%s/NemPladsMVCAPI/api/Institution/GetInstitutionDetails?institutionIds=%d";
	private static final String nemplads_getEnrollmentsTask = "%s/NemPladsMVCAPI/api/daycare/getenrollments?childobjectid=%d";
	private static final String nemplads_getActionsTask = "%s/NemPladsMVCAPI/api/daycare/getrelevantactions?childobjectid=%d";
	private static final String nemplads_getMunicipalityProposesTask = "%s/NemPladsMVCAPI/api/municipality/getmunicipalityproposes?childobjectid=%d";
	private static final String nemplads_getRelevantInstitutionsTask = "%s/NemPladsMVCAPI/api/institution/getrelevantinstitutions?childobjectid=%d&startdate=%s";
	private static final String nemplads_getNotifications = "%s/NemPladsMVCAPI/api/notification/getnotifications?childobjectid=%d";
	private static final String nemplads_getSearchInfoTask = "%s/NemPladsMVCAPI/api/daycare/getsearchinfo?childobjectid=%d&startdate=%s";
	private static final String nemplads_getOffers = "%s/NemPladsMVCAPI/api/daycare/getavailability?childobjectid=%d&institutionid=%d&startdate=%s&enddate=%s";
	private static final String nemplads_getTextTask = "%s/NemPladsMVCAPI/api/misc/gettext?texttype=%s";
	/**
	 * The second %s is a whole relative path chosen by the caller of
	 * nemplads_createDeleteNotification, not a single value.
	 */
	private static final String nemplads_createDeleteNotificationTask = "%s/NemPladsMVCAPI/%s";
	private static final String nemplads_performEnrollmentTask = "%s/NemPladsMVCAPI/api/enrollment/enrollmentwithenddate?childobjectid=%d&institutionobjectid=%d&startdate=%s&enddate=%s&soegtdate=%s";
	private static final String nemplads_performResignationTask = "%s/NemPladsMVCAPI/api/enrollment/resignationenrollment?childobjectid=%d&institutionobjectid=%d&startdate=%s&enddate=%s";
	private static final String nemplads_performCancellationTask = "%s/NemPladsMVCAPI/api/enrollment/cancelenrollment?childobjectid=%d&institutionobjectid=%d&startdate=%s";
	private static final String PICKUP_URL = "%s/users/%d/schedule";
	private static final String PICKUP_URL_EXPANDED = "%s/users/%d/schedule/expandedschedule/%d";
	private static final String INSTITUTION_OPENINGHOURS_URL = "%s/institutions/%d/openinghours";
	private static final String STATUS_URL = "%s/users/%d/status";
	private static final String BADGES_COUNT_URL = "%s/users/bagdecount/%d";
	private static final String DEBITOR_CREDIT_INFO_URL = "%s/users/%d/DebtorCreditInfo";
	private static final String GET_PORTFOLIOS = "%s/Portfolio/GetPublishedPortfolioBooks/%s";
	private static final String AVAILABLE_USER_ROLES_URL = "%s/userrole/availableroles";
	private static final String EXISTING_USER_ROLES_URL = "%s/userrole/existinguserroles/%d";
	private static final String CHECK_IN_URL = "%s/users/%d/nemtjekind/checkin?institutionid=%d";
	private static final String CHECK_OUT_URL = "%s/users/%d/nemtjekind/checkout?institutionid=%d";
	private static final String INVOICE_USER_TIMES_URL = "%s/users/%d/nemtjekind/GetCheckInTimes?institutionId=%d&startDate=%s&endDate=%s&includeWeekend=%s";
	private static final String PICKUP_WEEKS_ORDER_URL = "%s/users/%d/schedule/weeks/order";
	/**
	 * cacheCanBeDeleted is a boolean filled through %s, so it appears in the query as the text
	 * true or false.
	 */
	private static final String NEW_IMAGE_GET_URL = "%s/imagesNew/%d?maxResolution=%d&cacheCanBeDeleted=%s";
	private static final String NEW_IMAGE_GET_THUMB_URL = "%s/images/%d/thumbnailnew?makeReadyForGallery=%d";
	private static final String CONTACT_BOOK_ATTACH_TO_POST_URL = "%s/ContactBook/AttachFileToContactBookMessage";
	private static final String PICKUP_PERSONS_URL = "%s/users/%d/schedule/pickuppersons/%d";
	private static final String LOGIN_URL = "%s/auth/logon";
	private static final String PROFILE_URL = "%s/users/%d/profile";
	private static final String PROFILE_PICTURE_URL = "%s/users/%d/profilepicture";
	private static final String STICKIES_LIMIT_TO_USER_URL = "%s/users/%d/stickies?limittouser=%d";
	private static final String VACATION_PERIODS_URL = "%s/users/%d/vacationperiods";
	private static final String VACATION_PERIODS_PUT_URL = "%s/users/%d/vacationperiods/%d";
	private static final String PICKUP_WEEKS = "%s/users/%d/schedule/weeks/%d";
	private static final String PICKUP_POST_OVERRIDE_URL = "%s/users/%d/schedule/overrides";
	private static final String PLAYDATE_URL = "%s/users/%d/playdate";
	private static final String PLAYDATE_PLAYMATES_URL = "%s/users/%d/playdate/playmates";
	private static final String NOTIFICATION_EMAIL_URL = "%s/users/%d/mail/notification";
	/**
	 * The username is placed in the path and languagecode is filled from the app language by
	 * getPasswordReset.
	 */
	private static final String PASSWORD_RESET = "%s/auth/passwordreset/%s?languagecode=%s";
	private static final String PICKUP_WEEKS_URL = "%s/users/%d/schedule/weeks/%d";
	private static final String NEW_GALLERY_URL = "%s/users/%d/gallery";
	private static final String ABSENCEDELETE_URL = "%s/absence/%d";
	private static final String ABSENCE_URL = "%s/users/%d/absence";
	private static final String CALENDAR_ITEMS_URL = "%s/calendar/calendaritems/%s/%s";
	/**
	 * getFeedItems appends &search and &filter after these templates, so each of them must already
	 * contain the '?' that opens the query.
	 */
	private static final String FEED_URL = "%s/users/%d/feed?skip=%d&take=%d";
	private static final String SPECIFIC_FEED_URL = "%s/users/%d/feed?skip=%d&take=%d&limittouser=%d";
	private static final String INITFEED_URL = "%s/users/%d/initfeed?take=%d";
	private static final String INITSPECIFIC_FEED_URL = "%s/users/%d/initfeed?take=%d&limittouser=%d";
	private static final String PICKUP_POST_WEEKS_URL = "%s/users/%d/schedule/weeks";
	private static final String APPAPPROVALS_URL = "%s/users/%d/apps/approvals";
	private static final String APPSINSTANCES_URL = "%s/apps/instances";
	private static final String DAILYMESSAGE_URL = "%s/users/%d/dailymessages";
	private static final String GALLERY_URL = "%s/users/%d/media?skip=%d&take=%d";
	private static final String NOTIFICATION_ADDRESS_URL = "%s/users/%d/notification";
	private static final String NOTIFICATIONS_URL = "%s/users/%d/notifications";
	private static final String NOTIFICATIONS_LIMIT_TO_USER_URL = "%s/users/%d/notifications?limittouser=%d";
	private static final String PICKUP_DELETE_OVERRIDE_URL = "%s/users/%d/schedule/overrides/%d";
	/**
	 * The page size is fixed at 20 in the template; pagenumber is the only paging input a caller
	 * controls.
	 */
	private static final String MAIL_URL = "%s/mails?mailfolder=%d&pagenumber=%d&pagesize=20";
	/**
	 * The placeholders come in this order: folder, search words, page number.
	 * getPostForMailboxWithSearchTerm passes them in that order.
	 */
	private static final String MAIL_SEARCH_URL = "%s/mails?mailfolder=%d&searchwords=%s&pagenumber=%d&pagesize=20";
	private static final String MAIL_POST_URL = "%s/mails";
	private static final String MAIL_ID_URL = "%s/mails?id=%d";
	/**
	 * These three share the mails endpoint with MAIL_ID_URL and differ only in their query flags.
	 * MAIL_MOVE_URL puts the destination folder before the mail id.
	 */
	private static final String MAIL_READ_URL = "%s/mails?id=%d&mailOpened=true";
	private static final String MAIL_UNDO_MOVE_URL = "%s/mails?id=%d&undo=1";
	private static final String MAIL_MOVE_URL = "%s/mails?destMailFolder=%d&id=%d";
	private static final String UNREAD_MAIL_URL = "%s/mailsunread";
	private static final String CHALLENGE_URL = "%s/auth/challenge";
	private static final String CHALLENGEV2_URL = "%s/auth/challengev2";
	private static final String CREDENTIALS_URL = "%s/auth/credentials";
	/**
	 * QUESTIONAIRE_ANSWER_URL and QUESTIONAIRE_URL hold the same text: putQuestionaireAnswer sends
	 * a PUT to it and getQuestionnaire a GET.
	 */
	private static final String QUESTIONAIRE_ANSWER_URL = "%s/users/%d/questionnaries";
	private static final String QUESTIONAIRE_URL = "%s/users/%d/questionnaries";
	private static final String HOLIDAY_PERIODS_URL = "%s/users/%d/holidayperiods";
	private static final String HOLIDAY_PERIODS_POST_URL = "%s/users/%d/holidayperiods/%d";
	private static final String GET_VOUCHER_TYPES = "%s/voucher/types/%s";
	private static final String GET_VOUCHER_ITEMS = "%s/voucher/VoucherList/%s/%s";
	private static final String GET_TEST_ERROR = "%s/voucher/TestError";
	private static final String GET_VACCINATION_ITEMS = "%s/Vaccination/VaccinationList/%s/%s";
	private static final String GET_CONTRACT_SIGNING_ITEMS = "%s/Contract/ContractList/%s/%s";
	private static final String GET_TERMINATION_CONTRACTS_LIST_ITEMS = "%s/termination/terminationlist/%s";
	private static final String GET_MEDICAL_RESULT_LIST = "%s/medicalresults/list/%s";
	private static final String GET_MEDICAL_RESULT_TYPES = "%s/medicalresults/types";
	private static final String GET_DOSSIERS = "%s/dossier/GetDossierOverview/%s/";
	private static final String GET_CREATE_USER_INVITATION_LIST = "%s/user/invitedUsersList";
	private static final String GET_CREATE_USER_INVITATION_TYPES = "%s/user/userFormTypes";
	private static final String GET_CREATE_USER_INVITATION_DELETE = "%s/user/deleteUser/%s";
	private static final String CREATED_USER_ROLES_FOR_CHILD_URL = "%s/userrole/createduserrolesforchild/%d";
	private static final String ADD_ROLE_RELATION_TO_USER = "%s/userrole/addrelationtouser";
	private static final String SUGGESTED_USER_ROLES = "%s/userrole/suggesteduserroles/%d/%d";
	private static final String CREATE_USER_ROLE_URL = "%s/userrole/createuserinrole";
	/**
	 * The three %s slots take the role model id, the child object id and the end date, each as
	 * text.
	 */
	private static final String END_USER_ROLE_URL = "%s/userrole/enduserrole/%s/%s/%s";
	private static final String RELAYLOG_URL = "%s/users/%d/relaylogs";
	private static final String RELAYLOG_PUT_URL = "%s/users/%d/relaylogs/%d";
	private static final String INSTITUTION_CONTACTS_URL = "%s/contact/%d?limitToUser=%d";
	/**
	 * getBulletinItems picks this limitToUser variant only when limitToUser is non-zero.
	 */
	private static final String BULLETIN_URL = "%s/users/%d/bulletin?skip=%d&take=%d";
	private static final String BULLETIN_LIMIT_TO_USER_URL = "%s/users/%d/bulletin?skip=%d&take=%d&limitToUser=%d";
	private static final String ME_URL = "%s/users/me";
	private static final String SURVEY_USER_ANSWERS_POST_URL = "%s/survey/useranswers";
	private static final String SURVEY_SINGLE_URL = "%s/survey/%s/surveyitem";
	private static final String ACTIVITY_SINGLE_URL = "%s/activities/%s/activityfeeditem";
	private static final String MEALPLAN_SINGLE_URL = "%s/calendar/details/%s/mealplan";
	private static final String DIARY_SINGLE_URL = "%s/calendar/details/%s/diary";
	private static final String INVITATION_SINGLE_URL = "%s/activities/%s/invitationfeeditem";
	private static final String CONFERENCE_SINGLE_URL = "%s/conferences/%s/conferenceitem";
	private static final String ACTIVITY_ANSWERS_URL = "%s/activities/%d/answers";
	private static final String CONFERENCE_ANSWERS_URL = "%s/conferences/%d/answers";
	private static final String CONTACT_BOOK_ATTACHMENT_URL = "%s/contactbook/image/%s?maxWidth=%d";
	private static final String CONTACT_BOOK_CHILD_LIST = "%s/ContactBook/GetLatestMessagesForProxyChildrenAndGroups";
	private static final String CONTACT_BOOK_MESSAGES_URL = "%s/ContactBook/GetContactBookByChatId?institutionId=%s&chatid=%s";
	private static final String CONTACT_BOOK_MESSAGE_POST_URL = "%s/ContactBook/MultiPartFormContactBookMessage";
	private static final String PLAYDATE_ANSWER_URL = "%s/users/%d/playdate/%d/answer";
	private static final String GENERATE_NEW_PIN_CODE_URL = "%s/pincode/generate";
	/**
	 * Filled with the request's ProxyObjectId and the text of its PinCodeType.
	 */
	private static final String GENERATION_DATE_OF_PIN_CODE_URL = "%s/pincode/generationdate/%d/%s";
	private static final String PLAYDATE_SINGLE_URL = "%s/playdate/%s/playdateitem";
	private static final String CONTACT_INFO_URL = "%s/users/%d/contactinfo";
	private static final String CONTACT_INFO_PERMISSIONS_URL = "%s/users/%d/%d/ContactInfoPermissions";
	private static final String TRANSLATION_AUTODETECT_LANAUGE = "%s/TranslateWithAutodetection";
	private static final String TERMS_OF_AGREEMENT_ACCEPT_URL = "%s/users/%d/AcceptConditionsOfUse/%s";
	private static final String TEMRS_OF_AGREEMENT_ACCEPTED_URL = "%s/users/%d/AcceptedConditionsOfUse";
	/**
	 * The type filter is part of the template itself, so the future-vacation and future-illness
	 * checks differ only in which constant they format.
	 */
	private static final String FUTURE_VACATION_URL = "%s/users/%d/absence/GetFutureAbsenceExists/?type=DayOff";
	private static final String FUTURE_ILLNESS_URL = "%s/users/%d/absence/GetFutureAbsenceExists/?type=Illness";
	private static final String GET_PROFILE_PICTURE_URL = "%s/users/%d/profilepictureurl";

	/**
	 * Set only by the one-argument constructor. Error handlers pass it to ViewUtils.logUserOut on
	 * a 401. getPostAddresses, getPasswordReset and the 409 branches read a string resource or the
	 * app language through it.
	 */
	private Context context;
	/**
	 * Fixed by both constructors; the first %s of every template receives it.
	 */
	private final String baseUrl;
	/**
	 * Taken from VolleySingleton, so every instance adds to one queue, and cancelRequest reaches
	 * requests added by any instance.
	 */
	private final RequestQueue queue;
	/**
	 * Formats dates for the nemplads_ URLs as yyyy-MM-dd. It has no explicit locale or time zone,
	 * so the device defaults decide which calendar day a Date maps to.
	 */
	SimpleDateFormat nempladsDate = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * The only constructor that sets context, so calls whose URL or error path needs the Context
	 * must use an instance built here.
	 */
	public VolleyFeedHandles(Context context) {
		this.context = context;
		baseUrl = "https://webapi.example";
		queue = VolleySingleton.getInstance().getRequestQueue();
	}

	/**
	 * Leaves context null. Calls that reach ViewUtils.logUserOut(context), context.getString or
	 * LocaleUtils.getAppLanguage(context) then get a null Context, so this instance suits only
	 * calls that never reach those paths.
	 */
	public VolleyFeedHandles() {
		baseUrl = "https://webapi.example";
		queue = VolleySingleton.getInstance().getRequestQueue();
	}

	/**
	 * POSTs a JSONObject and hands the raw JSONObject response to the listener, with no Gson
	 * mapping. Its error path is the pattern most helpers share. The status is 0 when Volley got
	 * no HTTP response, such as on a timeout or a lost connection. A 401 logs the user out before
	 * the listener is told. The raw body bytes are passed on, or null.
	 */
	private void PostJsonRequest(String url, JSONObject jsonObject, boolean cantBeCanceled, final OnRequestListener<JSONObject> onRequestListener) {
		JsonObjectRequestWithNull postJsonRequest = new JsonObjectRequestWithNull(
				Request.Method.POST,
				url,
				jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onRequestListener.onRequestResponse(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						NetworkResponse networkResponse = volleyError.networkResponse;
						// 0 is kept as the status when no HTTP response exists at all, so
						// listeners must treat 0 as a transport failure rather than as a server
						// code.
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}

						// logUserOut runs before onError, so the listener is called only after it
						// has returned.
						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}
						// networkBody is null when there was no response or the response carried
						// no data; otherwise it is the raw bytes, left undecoded for the listener.
						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(volleyError.getMessage(), statusCode, networkBody);
					}
				});
		// A single 50-second attempt; a failed write is not resent automatically.
		postJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag marks these requests so that cancelRequest, which cancels by tag, removes them
		// only when that same tag is passed.
		if (cantBeCanceled) {
			postJsonRequest.setTag("uncancelable");
		}
		queue.add(postJsonRequest);
	}

	/**
	 * Sends a DELETE with an optional JSON body. On success the listener receives the constant
	 * string "delete", whatever the server returned, so callers learn only that the request
	 * succeeded. Errors follow the shared pattern, including logout on 401.
	 */
	private void deleteJsonRequest(String url, JSONObject jsonObject, boolean cantBeCanceled, final OnRequestListener<String> onRequestListener) {
		JsonObjectRequestWithNull deleteJsonRequest = new JsonObjectRequestWithNull(
				Request.Method.DELETE,
				url,
				jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onRequestListener.onRequestResponse("delete");
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						NetworkResponse networkResponse = volleyError.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}
						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(volleyError.getMessage(), statusCode, networkBody);
					}
				});
		deleteJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		if (cantBeCanceled) {
			deleteJsonRequest.setTag("uncancelable");
		}

		queue.add(deleteJsonRequest);
	}

	/**
	 * The PUT counterpart of PostJsonRequest: the same raw JSONObject result, the same error path
	 * and the same optional uncancelable tag. Many PUT methods below pass a null body and carry
	 * all their data in the URL.
	 */
	private void putJsonRequest(String url, JSONObject jsonObject, boolean cantBeCanceled, final OnRequestListener<JSONObject> onRequestListener) {
		JsonObjectRequestWithNull putJsonRequest = new JsonObjectRequestWithNull(
				Request.Method.PUT,
				url,
				jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onRequestListener.onRequestResponse(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						NetworkResponse networkResponse = volleyError.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}
						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(volleyError.getMessage(), statusCode, networkBody);
					}
				});
		putJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		if (cantBeCanceled) {
			putJsonRequest.setTag("uncancelable");
		}
		queue.add(putJsonRequest);
	}

	/**
	 * Renders an int as plain digits for the server. The English NumberFormat groups thousands
	 * with commas, then both commas and dots are stripped. For example, 1234567 formats as
	 * "1,234,567" and comes back as "1234567", and -4500 becomes "-4,500" and then "-4500".
	 */
	public static String serverNumbers(int number){
		String formatted = NumberFormat.getInstance(Locale.ENGLISH).format(number);
		if(formatted != null){
			return formatted.replace(",", "").replace(".", "");
		}
		return formatted;
	}

	/**
	 * PUTs a JSONArray body. A non-null response array is turned back into text and mapped by the
	 * shared Gson into responseClass; a null response reaches the listener as null. It has no
	 * cantBeCanceled parameter, so these requests carry no tag.
	 */
	private <T> void putJsonArrayRequest(String url, final Class<T> responseClass, JSONArray jsonArray, final OnRequestListener<T> onRequestListener) {
		JsonArrayRequestWithNull putJsonRequest = new JsonArrayRequestWithNull(
				Request.Method.PUT,
				url,
				jsonArray,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Gson gson = GsonRequest.getGson();
						if (response != null) {
							// Going through response.toString() lets Gson, rather than org.json,
							// build the typed result.
							T resObj = gson.fromJson(response.toString(), responseClass);
							onRequestListener.onRequestResponse(resObj);
						} else {
							onRequestListener.onRequestResponse(null);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						NetworkResponse networkResponse = volleyError.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(volleyError.getMessage(), statusCode, networkBody);
					}
				});
		putJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(putJsonRequest);
	}

	/**
	 * Decodes an error response as UTF-8 text, or returns null when there is no response or no
	 * data. It also prints the error's stack trace. putUserCredentials uses the result as its
	 * error message.
	 */
	private String getBody(VolleyError error){
		NetworkResponse networkResponse = error.networkResponse;
		String errorMessage = null;
		if (networkResponse != null) {
			int statusCode = networkResponse.statusCode;
		}
		if (networkResponse != null && networkResponse.data != null) {
			try {
				errorMessage = new String(networkResponse.data,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		error.printStackTrace();
		return errorMessage;
	}

	/**
	 * Uploads a JPEG profile picture as one multipart part named avatar, with the file name userId
	 * + ".jpg" (12.jpg for user 12). On success the listener gets the raw NetworkResponse. Unlike
	 * the JSON helpers, this error path does not call logUserOut on a 401.
	 */
	public void putPicture(final int userId, final byte[] image, final OnRequestListener<NetworkResponse> onRequestOnRequestListener) {

		String pictureUrl = String.format(requestLocal, PROFILE_PICTURE_URL, baseUrl, userId);
		Request putImageRawRequest = new VolleyMultipartRequest(Request.Method.PUT, pictureUrl,
				new Response.Listener<NetworkResponse>() {
					@Override
					public void onResponse(NetworkResponse response) {
						onRequestOnRequestListener.onRequestResponse(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						NetworkResponse networkResponse = volleyError.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}

						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						onRequestOnRequestListener.onError(volleyError.getMessage(), statusCode, networkBody);
					}
				}) {

			@Override
			public Map<String, DataPart> getByteData() {
				Map<String, DataPart> params = new HashMap<>();
				// The MIME type is fixed as image/jpeg; the bytes are sent as the caller gave
				// them.
				params.put("avatar", new DataPart(userId + ".jpg", image, "image/jpeg"));
				return params;
			}
		};

		putImageRawRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(putImageRawRequest);
	}


	/**
	 * The main POST helper. It sends jsonObject and maps the JSONObject response with the shared
	 * Gson into responseClass; a null response is passed on as null. Errors follow the shared
	 * pattern, including logout on 401, with Volley's own message as the text.
	 */
	private <T> void postJsonRequest(String url, final Class<T> responseClass, JSONObject jsonObject, final OnRequestListener<T> onRequestListener) {
		JsonObjectRequestWithNull postJsonRequest = new JsonObjectRequestWithNull(
				Request.Method.POST,
				url,
				jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = GsonRequest.getGson();
						if (response != null) {
							// The null check covers a reply with no JSON object, which would
							// otherwise reach Gson as the text "null".
							T resObj = gson.fromJson(response.toString(), responseClass);
							onRequestListener.onRequestResponse(resObj);
						} else {
							onRequestListener.onRequestResponse(null);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						NetworkResponse networkResponse = volleyError.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
							// get error message body
							if (networkResponse.data != null) {
								try {
									String nemLoginError = new String(networkResponse.data, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}

						}


						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(volleyError.getMessage(), statusCode, networkBody);
					}
				});
		postJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(postJsonRequest);
	}

	/**
	 * A variant of postJsonRequest for the ResponseListener interface. Success goes to
	 * acceptResponse, and failure is wrapped in a RequestError that carries the status code, an
	 * empty message and the raw body as metadata. postCheckIn and postCheckOut send through it.
	 */
	private <T> void postNewJsonRequest(String url, final Class<T> responseClass, JSONObject jsonObject, final ResponseListener<T> onRequestListener) {
		JsonObjectRequestWithNull postJsonRequest = new JsonObjectRequestWithNull(
				Request.Method.POST,
				url,
				jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = GsonRequest.getGson();
						if (response != null) {
							T resObj = gson.fromJson(response.toString(), responseClass);
							onRequestListener.acceptResponse(resObj);
						} else {
							onRequestListener.acceptResponse(null);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						NetworkResponse networkResponse = volleyError.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
							// get error message body
							if (networkResponse.data != null) {
								try {
									String nemLoginError = new String(networkResponse.data, "UTF-8");
								} catch (UnsupportedEncodingException e) {
								}
							}
						}


						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						// The message is always empty here, so listeners must read the status code
						// or the metadata bytes for details.
						RequestError error = new RequestError(statusCode, "");
						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						error.setMetadata(networkBody);

						onRequestListener.onError(error);
					}
				});
		postJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(postJsonRequest);
	}

	// Same as postJsonRequest, but a 401 does not log the user out
	private <T> void postNoStatus401JsonRequest(String url, final Class<T> responseClass, JSONObject jsonObject, final OnRequestListener<T> onRequestListener) {
		JsonObjectRequestWithNull postJsonRequest = new JsonObjectRequestWithNull(
				Request.Method.POST,
				url,
				jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Gson gson = GsonRequest.getGson();
						if (response != null) {
							T resObj = gson.fromJson(response.toString(), responseClass);
							onRequestListener.onRequestResponse(resObj);
						} else {
							onRequestListener.onRequestResponse(null);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						NetworkResponse networkResponse = volleyError.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
							// get error message body
							if (networkResponse.data != null) {
								try {
									String nemLoginError = new String(networkResponse.data, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
						}

						// No 401 check comes before this, so a 401 reply reaches the listener
						// without logUserOut being called.
						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(volleyError.getMessage(), statusCode, networkBody);
					}
				});
		postJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(postJsonRequest);
	}

	/**
	 * POSTs a JSONArray body and maps the response with Gson into responseClass; survey answers
	 * and care requirements are sent through it. Its error handling matches postJsonRequest,
	 * logout on 401 included.
	 */
	private <T> void postJsonArrayRequest(String url, final Class<T> responseClass, JSONArray jsonArray, final OnRequestListener<T> onRequestListener) {
		JsonArrayRequestWithNull postJsonRequest = new JsonArrayRequestWithNull(
				Request.Method.POST,
				url,
				jsonArray,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Gson gson = GsonRequest.getGson();
						if (response != null) {
							T resObj = gson.fromJson(response.toString(), responseClass);
							onRequestListener.onRequestResponse(resObj);
						} else {
							onRequestListener.onRequestResponse(null);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						NetworkResponse networkResponse = volleyError.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(volleyError.getMessage(), statusCode, networkBody);
					}
				});
		postJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(postJsonRequest);
	}

	/**
	 * Logs in with username, password and the app instance GUID. On success the SessionToken field
	 * is stored in VolleySingleton, the same singleton that supplies the queue, and the listener
	 * gets only the text "logged in"; the token itself is not handed to the caller.
	 */
	public void postLogin(String userName, String password, String guid, final OnRequestListener<String> onRequestListener) {
		String loginUrl = String.format(requestLocal, LOGIN_URL, baseUrl);

		JSONObject object = new JSONObject();
		try {
			object.put("Username", userName);
			object.put("Password", password);
			object.put("InstanceGuid", guid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequestWithNull jsObjRequest = new JsonObjectRequestWithNull
				(Request.Method.POST, loginUrl, object, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// If the response lacks SessionToken, getString throws, the trace is
							// printed and neither listener callback runs.
							VolleySingleton.getInstance().setToken(response.getString("SessionToken"));
							onRequestListener.onRequestResponse("logged in");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike the shared helpers, the message handed on is the response body
						// decoded as UTF-8 (null without a body), and a 401 does not call
						// logUserOut.
						String errorMessage = null;
						NetworkResponse networkResponse = error.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}
						if (networkResponse != null && networkResponse.data != null) {
							try {
								errorMessage = new String(networkResponse.data, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						byte[] networkBody = (error.networkResponse == null || error.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(errorMessage, statusCode, networkBody);

					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(jsObjRequest);
	}

	/**
	 * Registers a push token for the user. DeviceId is the token, Comment is the device name from
	 * ViewUtils, and DeviceType is the fixed value 0. The POST sits inside the try, so a
	 * JSONException means nothing is sent and the listener is never called.
	 */
	public void postNotificationToken(final String FCM_token, final int userId, final OnRequestListener<String> onRequestListener) {
		String loginUrl = String.format(requestLocal, NOTIFICATION_ADDRESS_URL, baseUrl, userId);

		JSONObject object = new JSONObject();
		try {
			object.put("DeviceId", FCM_token);
			object.put("UserId", userId);
			object.put("Comment", ViewUtils.getDeviceName());
			object.put("DeviceType", 0);
			String print = object.toString();
			// The anonymous listener forwards both callbacks unchanged; the other pass-through
			// wrappers in this class work the same way.
			postJsonRequest(loginUrl, String.class, object, new OnRequestListener<String>() {
				@Override
				public void onRequestResponse(String response) {
					onRequestListener.onRequestResponse(response);
				}

				@Override
				public void onError(String response, int statusCode, byte[] errorResponse) {
					onRequestListener.onError(response, statusCode, errorResponse);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void postInstanceGuid(String tag, String guid, final OnRequestListener<String> onRequestListener) {
		// The user id is read from the Profile singleton at call time, so the profile must be
		// loaded before this runs.
		String loginUrl = String.format(requestLocal, APPAPPROVALS_URL, baseUrl, Profile.getInstance().id);

		JSONObject object = new JSONObject();
		try {
			object.put("ApprovalName", tag);
			object.put("InstanceGuid", guid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String print = object.toString();
		// This call sits outside the try, so the request is sent even after a JSONException, with
		// whatever keys were put before it.
		postJsonRequest(loginUrl, String.class, object, onRequestListener);
	}

	/**
	 * A POST with no body. On success the listener gets the InstanceGuid field. A 409 reaches
	 * onError with the username-exists string from resources; any other failure reaches onError
	 * with Volley's message. A success without InstanceGuid reaches neither callback.
	 */
	public void getInstanceGuid(final OnRequestListener<String> onRequestListener) {
		String loginUrl = String.format(requestLocal, APPSINSTANCES_URL, baseUrl);
		JsonObjectRequestWithNull jsObjRequest = new JsonObjectRequestWithNull
				(Request.Method.POST, loginUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String instanceGuid = response.getString("InstanceGuid");
							onRequestListener.onRequestResponse(instanceGuid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						NetworkResponse networkResponse = error.networkResponse;
						if (networkResponse != null) {
							int statusCode = error.networkResponse.statusCode;
							byte[] networkBody = (error.networkResponse.data == null) ? null : error.networkResponse.data;
							if (statusCode == 409) {
								onRequestListener.onError(
										context.getString(R.string.login_error_username_exists),
										statusCode,
										networkBody
								);
							} else {
								onRequestListener.onError(error.getMessage(), statusCode, networkBody);
							}
						} else {
							onRequestListener.onError(error.getMessage(), 0, null);
						}
					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(jsObjRequest);
	}

	/**
	 * Sends a new mail. The object goes through Gson to text and back into a JSONObject, because
	 * the Volley JSON request takes an org.json body. If that parse fails, nothing is sent and the
	 * listener is not told.
	 */
	public void postSendPost(PostSend object, final OnRequestListener<String> onRequestListener) {
		String postSendUrl = String.format(requestLocal, MAIL_POST_URL, baseUrl);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(object);
		try {
			JSONObject json = new JSONObject(b);
			postJsonRequest(postSendUrl, String.class, json, new OnRequestListener<String>() {
				@Override
				public void onRequestResponse(String response) {
					onRequestListener.onRequestResponse(response);
				}

				@Override
				public void onError(String response, int statusCode, byte[] errorResponse) {
					onRequestListener.onError(response, statusCode, errorResponse);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts each message to its own user's daily-message URL and calls the listener once, with an
	 * empty string, after every request has answered. Failures count the same as successes, so the
	 * caller cannot tell which ones failed. For example, three messages set count to 3, the
	 * callbacks bring it to 2, 1 and 0, and only the third calls the listener. An empty array
	 * starts no request and never calls the listener.
	 */
	public void postDailyMessage(final DailyMessageData[] messages, final OnRequestListener<String> onRequestListener) {
		Gson gson = GsonRequest.getGson();
		count = messages.length;
		for (final DailyMessageData msg : messages) {
			String post = gson.toJson(msg);
			// If serialization fails, object stays null and the message is still posted, with a
			// null body.
			JSONObject object = null;
			try {
				object = new JSONObject(post);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String sendDailyMessageUrl = String.format(requestLocal, DAILYMESSAGE_URL, baseUrl, msg.UserId);
			postJsonRequest(sendDailyMessageUrl, String.class, object, new OnRequestListener<String>() {
				@Override
				public void onRequestResponse(String response) {
					// The listener fires on whichever callback brings the shared count to zero,
					// whatever order the responses arrive in.
					count--;
					if (count == 0) {
						onRequestListener.onRequestResponse("");
					}
				}

				@Override
				public void onError(String response, int statusCode, byte[] errorResponse) {
					count--;
					if (count == 0) {
						onRequestListener.onRequestResponse("");
					}
				}
			});
		}

	}

	/**
	 * Uses the same counting scheme as postDailyMessage, but the listener sees only the last
	 * callback to arrive: its AbsenceData on success, or its error on failure. Results of earlier
	 * callbacks are dropped. With two absences, where the first to answer fails and the second
	 * succeeds, the listener gets a success.
	 */
	public void postAbsence(final AbsenceData[] messages, final OnRequestListener<AbsenceData> onRequestListener) {
		Gson gson = GsonRequest.getGson();
		count = messages.length;
		for (final AbsenceData msg : messages) {
			String post = gson.toJson(msg);
			JSONObject object = null;
			try {
				object = new JSONObject(post);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String absenceUrl = String.format(requestLocal, ABSENCE_URL, baseUrl, msg.UserId);
			postJsonRequest(absenceUrl, AbsenceData.class, object, new OnRequestListener<AbsenceData>() {
				@Override
				public void onRequestResponse(AbsenceData response) {
					count--;
					if (count == 0) {
						onRequestListener.onRequestResponse(response);
					}
				}

				@Override
				public void onError(String response, int statusCode, byte[] errorResponse) {
					count--;
					if (count == 0) {
						onRequestListener.onError(response, statusCode, errorResponse);
					}
				}
			});
		}

	}

	/**
	 * A POST with no body; the user and the terms version id both travel in the URL.
	 */
	public void postTermsOfAgreementAccept(int userObjectId, String userCultureConditionsOfUseId, final OnRequestListener<String> onRequestListener) {
		String url = String.format(requestLocal, TERMS_OF_AGREEMENT_ACCEPT_URL, baseUrl, userObjectId, userCultureConditionsOfUseId);
		postJsonRequest(url, String.class, null, new OnRequestListener<String>() {
			@Override
			public void onRequestResponse(String response) {
				onRequestListener.onRequestResponse(response);
			}

			@Override
			public void onError(String response, int statusCode, byte[] errorResponse) {
				onRequestListener.onError(response, statusCode, errorResponse);
			}
		});
	}

	/**
	 * Answers a playdate invitation with an uncancelable PUT; the user id and the playdate id both
	 * go into the path.
	 */
	public void putPlaydate(PlaydateAnswer object, int userId, int playdateId, final OnRequestListener<JSONObject> onRequestListener) {
		String postReplyForwardUrl = String.format(requestLocal, PLAYDATE_ANSWER_URL, baseUrl, userId, playdateId);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(object);
		try {
			JSONObject json = new JSONObject(b);
			putJsonRequest(postReplyForwardUrl, json, true, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A reply or forward POSTs the same PostSend shape as a new mail, addressed to the original
	 * mail's id through MAIL_ID_URL.
	 */
	public void postReplyForward(PostSend object, int postId, final OnRequestListener<String> onRequestListener) {
		String postReplyForwardUrl = String.format(requestLocal, MAIL_ID_URL, baseUrl, postId);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(object);
		try {
			JSONObject json = new JSONObject(b);
			postJsonRequest(postReplyForwardUrl, String.class, json, new OnRequestListener<String>() {
				@Override
				public void onRequestResponse(String response) {
					onRequestListener.onRequestResponse(response);
				}

				@Override
				public void onError(String response, int statusCode, byte[] errorResponse) {
					onRequestListener.onError(response, statusCode, errorResponse);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The server's reply is mapped back into a PickupOverride for the listener.
	 */
	public void postPickupOverride(PickupOverride override, int userId, final OnRequestListener<PickupOverride> onRequestListener) {
		String pickupUrl = String.format(requestLocal, PICKUP_POST_OVERRIDE_URL, baseUrl, userId);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(override);
		try {
			JSONObject json = new JSONObject(b);
			postJsonRequest(pickupUrl, PickupOverride.class, json, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void postDebitorCreditInfo(DebitorCreditInfoDto creditInfo, int userId, final OnRequestListener<String> onRequestListener) {
		String postDebitorCreditInfoUrl = String.format(requestLocal, DEBITOR_CREDIT_INFO_URL, baseUrl, userId);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(creditInfo);
		try {
			JSONObject json = new JSONObject(b);
			postJsonRequest(postDebitorCreditInfoUrl, String.class, json, new OnRequestListener<String>() {
				@Override
				public void onRequestResponse(String response) {
					onRequestListener.onRequestResponse(response);
				}

				@Override
				public void onError(String response, int statusCode, byte[] errorResponse) {
					onRequestListener.onError(response, statusCode, errorResponse);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads from the same URL that postDebitorCreditInfo writes to; only the HTTP method differs.
	 */
	public void getDebitorCreditInfo(int userId, final OnRequestListener<DebitorCreditInfoDto> onRequestListener) {
		String debitorCreditInfoUrl = String.format(requestLocal, DEBITOR_CREDIT_INFO_URL, baseUrl, userId);
		GsonRequest request = getGsonRequest(DebitorCreditInfoDto.class, onRequestListener, debitorCreditInfoUrl);
		queue.add(request);
	}

	/**
	 * Serializes with a plain new Gson(), not GsonRequest.getGson(), so any settings the shared
	 * instance carries do not apply to this body.
	 */
	public void postUserRole(CreateUserRoleRequest request, final OnRequestListener<String> onRequestListener) {
		String postUserRoleUrl = String.format(requestLocal, CREATE_USER_ROLE_URL, baseUrl);
		Gson gson = new Gson();
		String b = gson.toJson(request);
		try {
			JSONObject json = new JSONObject(b);
			postJsonRequest(postUserRoleUrl, String.class, json, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also uses a plain new Gson() for the body, like postUserRole.
	 */
	public void postRoleRelationToUser(AddAdditionalRelationToUserRequest request, final OnRequestListener<String> onRequestListener) {
		String postRelationToUserUrl = String.format(requestLocal, ADD_ROLE_RELATION_TO_USER, baseUrl);
		Gson gson = new Gson();
		String b = gson.toJson(request);
		try {
			JSONObject json = new JSONObject(b);
			postJsonRequest(postRelationToUserUrl, String.class, json, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check-in and check-out are POSTs with no body; the user and institution ids are in the URL.
	 * They report through ResponseListener and RequestError by way of postNewJsonRequest.
	 */
	public void postCheckIn(int userObjectId, int institutionId, ResponseListener<String> listener) {
		String postCheckInUrl = String.format(requestLocal, CHECK_IN_URL, baseUrl, userObjectId, institutionId);
		JSONObject json = null;
		postNewJsonRequest(postCheckInUrl, String.class, json, listener);
	}

	public void postCheckOut(int userObjectId, int institutionId, ResponseListener<String> listener) {
		String postCheckOutUrl = String.format(requestLocal, CHECK_OUT_URL, baseUrl, userObjectId, institutionId);
		JSONObject json = null;
		postNewJsonRequest(postCheckOutUrl, String.class, json, listener);
	}

	/**
	 * Builds the body from the date in yyyy-MM-dd'T'HH:mm:ss form, the child id as a string (42
	 * becomes "42") and the action type's enum name. The URL comes from UrlHandler's default
	 * placeholder map, so none of the ids from the arguments appear in it.
	 */
	public void cancelAttendance(Date date, Action action, int childId, int institutionId, final OnRequestListener<JSONObject> onRequestListener) {
		String dateString = DateUtil.datePickerDateString(date, "yyyy-MM-dd'T'HH:mm:ss", true);
		JSONObject object = new JSONObject();
		try {
			object.put("date", dateString);
			object.put("childId", "" + childId);
			object.put("action", action.getType().name());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<UrlHandler.FormatTypes, String> placeholderMap = UrlHandler.getPlaceholderMap();
		postJsonRequest(UrlHandler.RequestPath.ATTENDANCE_CANCEL_ATTENDANCE.getFormattedUrl(placeholderMap), JSONObject.class, object, onRequestListener);
	}

	public void postGenerateNewPinCode(GeneratePinCodeRequest request, final OnRequestListener<GeneratePinCodeResponse> onRequestListener) {
		String postGenerateNewPinCodeUrl = String.format(requestLocal, GENERATE_NEW_PIN_CODE_URL, baseUrl);
		Gson gson = new Gson();
		String b = gson.toJson(request);
		try {
			JSONObject json = new JSONObject(b);
			// The request is serialized with a plain Gson, and the reply is mapped into
			// GeneratePinCodeResponse.
			postJsonRequest(postGenerateNewPinCodeUrl, GeneratePinCodeResponse.class, json, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The whole list becomes one JSON array body, posted in a single request.
	 */
	public void postSurveyUserAnswerModels(ArrayList<SurveyUserAnswerModel> surveyUserAnswer, final OnRequestListener<String> onRequestListener) {
		String postUrl = String.format(requestLocal, SURVEY_USER_ANSWERS_POST_URL, baseUrl);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(surveyUserAnswer);
		try {
			JSONArray json = new JSONArray(b);
			postJsonArrayRequest(postUrl, String.class, json, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a contact-book message as multipart form data with one text field, MessageObject,
	 * which holds the message as Gson JSON. No file part is attached; putContactBookAttachment
	 * adds files. A 401 here does not call logUserOut.
	 */
	public void postContactBookMessage(final ContactBookMessagePostDtm message, final OnRequestListener<NetworkResponse> listener) {
		String sendPostUrl = String.format(requestLocal, CONTACT_BOOK_MESSAGE_POST_URL, baseUrl);
		Gson gson = new Gson();
		final String msg = gson.toJson(message);
		Request putImageRequest = new VolleyMultipartRequest(Request.Method.POST, sendPostUrl,
				new Response.Listener<NetworkResponse>() {
					@Override
					public void onResponse(NetworkResponse response) {
						listener.onRequestResponse(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						NetworkResponse networkResponse = volleyError.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}

						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						listener.onError(volleyError.getMessage(), statusCode, networkBody);
					}
				}) {

			@Override
			public Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("MessageObject", msg);
				return params;
			}
		};

		putImageRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(putImageRequest);
	}

	public void postPlaydateInvitation(PlaydateInvitationCreate playInvitation, final OnRequestListener<String> onRequestListener) {
		// The URL uses the host child's id taken from the invitation itself, so HostChildId must
		// be set before the call.
		String playdateUrl = String.format(requestLocal, PLAYDATE_URL, baseUrl, playInvitation.HostChildId);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(playInvitation);
		try {
			JSONObject json = new JSONObject(b);
			postJsonRequest(playdateUrl, String.class, json, new OnRequestListener<String>() {
				@Override
				public void onRequestResponse(String response) {
					onRequestListener.onRequestResponse(response);
				}

				@Override
				public void onError(String response, int statusCode, byte[] networkBody) {
					onRequestListener.onError(response, statusCode, networkBody);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a generic form to a caller-supplied URL as multipart fields. Only sections whose MIME
	 * type is text/plain become fields; other sections are left out of this request. The reply
	 * body is decoded as UTF-8 and parsed into a GenericForm with a fresh Gson.
	 */
	public void postGenericFormMultiPartUpdate(String appUrl, final List<MultipartSection> sections, final OnRequestListener<GenericForm> onRequestListener) {
		Request gsonRequest = new VolleyMultipartRequest(Request.Method.POST,
				appUrl,
				new Response.Listener<NetworkResponse>() {
					@Override
					public void onResponse(NetworkResponse response) {
						try {
							String newData = new String(response.data, "UTF-8");

							GenericForm responseObj = new Gson().fromJson(newData, GenericForm.class);
							onRequestListener.onRequestResponse(responseObj);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						String errorMessage = null;
						NetworkResponse networkResponse = volleyError.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
							// get error message body
							if (networkResponse.data != null) {
								try {
									String nemLoginError = new String(networkResponse.data, "UTF-8");
									// The error text is taken from a GenericErrorModel body, and
									// only when that model has a title. A body that is not valid
									// JSON, or one without a title, leaves the message null while
									// the raw bytes still reach the listener.
									GenericErrorModel error = new Gson().fromJson(nemLoginError, GenericErrorModel.class);
									if (error != null && error.getTitle() != null) {
										errorMessage = error.getMessage();
									}
								} catch (UnsupportedEncodingException | JsonSyntaxException e) {
									e.printStackTrace();
								}
							}

						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(errorMessage, statusCode, networkBody);
					}
				}
		) {
			@Override
			public Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<>();
				for (MultipartSection item : sections) {
					// equals is called on each section's MIME type, so every section must carry
					// one.
					if (item.getMimeType().equals("text/plain")) {
						params.put(item.getKey(), item.getValue());
					}

				}
				return params;
			}
		};
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(gsonRequest);
	}

	/**
	 * POSTs username, password and the UseEmail choice to challengev2 and maps the reply to
	 * ActivationType. It goes through postNoStatus401JsonRequest, so a 401 reply reaches the
	 * listener without logUserOut being called.
	 */
	public void postChallenge(String userName, String password, Boolean useEmail, final OnRequestListener<ActivationType> onRequestListener) {
		String challengeUrl = String.format(requestLocal, CHALLENGEV2_URL, baseUrl);

		JSONObject object = new JSONObject();
		try {
			object.put("Username", userName);
			object.put("Password", password);
			object.put("UseEmail", useEmail);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		postNoStatus401JsonRequest(challengeUrl, ActivationType.class, object, onRequestListener);
	}

	/**
	 * oneTimAccessCode is sent in the Password field. On success the listener gets the response
	 * JSON as text, or an empty string when the body is empty. The error message comes from
	 * getBody, which is the UTF-8 body or null. Failures without an HTTP response, such as a
	 * timeout, reach onError with status 0.
	 */
	public void putUserCredentials(String username, String oneTimAccessCode, final OnRequestListener<String> onRequestListener) {
		String challengeUrl = String.format(requestLocal, CREDENTIALS_URL, baseUrl);
		JSONObject object = new JSONObject();
		try {
			object.put("Username", username);
			object.put("Password", oneTimAccessCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequestWithNull putJsonRequest = new JsonObjectRequestWithNull(
				Request.Method.PUT,
				challengeUrl,
				object,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String responseStr = "";
						if (response != null) {
							responseStr = response.toString();
						}
						onRequestListener.onRequestResponse(responseStr);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (volleyError != null && volleyError.networkResponse != null) {
							volleyError.printStackTrace();
							byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : volleyError.networkResponse.data;
							onRequestListener.onError(getBody(volleyError), volleyError.networkResponse.statusCode, networkBody);
						} else {
							onRequestListener.onError(null, 0, null);
						}
					}
				});
		putJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(putJsonRequest);
	}

	/**
	 * Updates one absence by its id with an uncancelable PUT. The same absence/{id} URL serves
	 * deleteAbsense with DELETE.
	 */
	public void putAbsence(int aid, AbsenceData object, final OnRequestListener<JSONObject> onRequestListener) {
		String absenceUrl = String.format(requestLocal, ABSENCEDELETE_URL, baseUrl, aid);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(object);
		try {
			JSONObject json = new JSONObject(b);
			putJsonRequest(absenceUrl, json, true, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void deleteAbsense(int aid, final OnRequestListener<String> onRequestListener) {
		String absenceUrl = String.format(requestLocal, ABSENCEDELETE_URL, baseUrl, aid);
		deleteJsonRequest(absenceUrl, null, true, onRequestListener);
	}

	/**
	 * Removes a daily message by posting an empty Message for the same user and date through
	 * postDailyMessage, as a batch of one. The success callback does nothing; only a 401 error is
	 * acted on.
	 */
	public void deleteDailyMessage(final DailyMessage msg) {
		DailyMessageData messageData = new DailyMessageData();
		messageData.Message = "";
		messageData.UserId = msg.UserId;
		messageData.date = msg.Date;
		postDailyMessage(new DailyMessageData[]{messageData}, new OnRequestListener<String>() {
			@Override
			public void onRequestResponse(String response) {
			}

			@Override
			public void onError(String response, int statusCode, byte[] errorResponse) {
				if (statusCode == 401) {
					ViewUtils.logUserOut(context);
				}

			}
		});
	}

	public void getDailyMessages(int childObjectId, final OnRequestListener<DailyMessage[]> onRequestListener) {
		// childObjectId fills the user slot of DAILYMESSAGE_URL, the same URL that
		// postDailyMessage posts to.
		String dailyMessagesUrl = String.format(requestLocal, DAILYMESSAGE_URL, baseUrl, childObjectId);
		GsonRequest request = getGsonRequest(DailyMessage[].class, onRequestListener, dailyMessagesUrl);
		queue.add(request);
	}

	/**
	 * A DELETE on mails?id=...; on success the listener receives "delete".
	 */
	public void deleteMail(int mailid, final OnRequestListener<String> onRequestListener) {
		String deleteMailUrl = String.format(requestLocal, MAIL_ID_URL, baseUrl, mailid);
		deleteJsonRequest(deleteMailUrl, null, true, onRequestListener);
	}

	/**
	 * The single-item getters below each build one URL from an id string and add the GET from
	 * getGsonRequest; they differ only in template and target type.
	 */
	public void getActivity(String str, final OnRequestListener<ActivityFeedItem> onRequestListener) {
		String activityUrl = String.format(requestLocal, ACTIVITY_SINGLE_URL, baseUrl, str);
		GsonRequest request = getGsonRequest(ActivityFeedItem.class, onRequestListener, activityUrl);
		queue.add(request);
	}

	public void getMealPlan(String str, final OnRequestListener<MealPlanFeedItem> onRequestListener) {
		String mealUrl = String.format(requestLocal, MEALPLAN_SINGLE_URL, baseUrl, str);
		GsonRequest request = getGsonRequest(MealPlanFeedItem.class, onRequestListener, mealUrl);
		queue.add(request);
	}

	/**
	 * Invitation items are also parsed as ActivityFeedItem, but from their own URL.
	 */
	public void getInvitation(String str, final OnRequestListener<ActivityFeedItem> onRequestListener) {
		String invitationUrl = String.format(requestLocal, INVITATION_SINGLE_URL, baseUrl, str);
		GsonRequest request = getGsonRequest(ActivityFeedItem.class, onRequestListener, invitationUrl);
		queue.add(request);
	}

	public void getDiary(String str, final OnRequestListener<DiaryFeedItem> onRequestListener) {
		String diaryUrl = String.format(requestLocal, DIARY_SINGLE_URL, baseUrl, str);
		GsonRequest request = getGsonRequest(DiaryFeedItem.class, onRequestListener, diaryUrl);
		queue.add(request);
	}

	public void getConference(String str, final OnRequestListener<ConferenceFeedItem> onRequestListener) {
		String conferenceUrl = String.format(requestLocal, CONFERENCE_SINGLE_URL, baseUrl, str);
		GsonRequest request = getGsonRequest(ConferenceFeedItem.class, onRequestListener, conferenceUrl);
		queue.add(request);
	}

	public void getSurvey(String str, final OnRequestListener<Survey> onRequestListener) {
		String surveyUrl = String.format(requestLocal, SURVEY_SINGLE_URL, baseUrl, str);
		GsonRequest request = getGsonRequest(Survey.class, onRequestListener, surveyUrl);
		queue.add(request);
	}

	public void getPlaydate(String str, final OnRequestListener<PlaydateInvitation> onRequestListener) {
		String playdateUrl = String.format(requestLocal, PLAYDATE_SINGLE_URL, baseUrl, str);
		GsonRequest request = getGsonRequest(PlaydateInvitation.class, onRequestListener, playdateUrl);
		queue.add(request);
	}

	/**
	 * Loads one page of the feed: from is the skip count and take is the page size. Each element
	 * of the JSON array goes through FeedItemFactory, so one response can yield items of different
	 * IFeedItem types, kept in the server's order. For example, from 20, take 10 and search "x"
	 * give .../feed?skip=20&take=10&search=x.
	 */
	public void getFeedItems(int childObjectId, int from, int take, String search, String filter, final OnRequestListener<List<IFeedItem>> onRequestListener) {

		String feedUrl = String.format(requestLocal, FEED_URL, baseUrl, childObjectId, from, take);
		// A null or empty search or filter adds no parameter.
		if (search != null && !search.isEmpty()) {
			feedUrl = feedUrl + "&search=" + search;
		}

		if (filter != null && !filter.isEmpty()) {
			feedUrl = feedUrl + "&filter=" + filter;
		}
		Request gsonRequest = new GsonRequest<JsonArray>(Request.Method.GET,
				feedUrl,
				JsonArray.class,
				null,
				new Response.Listener<JsonArray>() {
					@Override
					public void onResponse(JsonArray response) {
						// Whatever FeedItemFactory returns for an element, null included, is added
						// to the list as it is.
						Iterator<JsonElement> iterator = response.iterator();
						List<IFeedItem> feedItems = new ArrayList<>();
						while (iterator.hasNext()) {
							IFeedItem feedItem = FeedItemFactory.getFeedItem(iterator.next());
							feedItems.add(feedItem);
						}
						onRequestListener.onRequestResponse(feedItems);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkResponse networkResponse = error.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						byte[] networkBody = (error.networkResponse == null || error.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(error.getMessage(), statusCode, networkBody);
					}
				}
		);

		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(gsonRequest);
	}

	/**
	 * The first-page variant. It has no skip, and the response maps to a single InitFeedItem
	 * through getGsonRequest rather than to a list.
	 */
	public void getInitFeedItems(int childObjectId, int take, String search, String filter, final OnRequestListener<InitFeedItem> onRequestListener) {

		String feedUrl = String.format(requestLocal, INITFEED_URL, baseUrl, childObjectId, take);

		if (search != null && !search.isEmpty()) {
			feedUrl = feedUrl + "&search=" + search;
		}

		if (filter != null && !filter.isEmpty()) {
			feedUrl = feedUrl + "&filter=" + filter;
		}

		GsonRequest request = getGsonRequest(InitFeedItem.class, onRequestListener, feedUrl);
		queue.add(request);
	}

	/**
	 * The same as the overload above, restricted with limittouser. In this signature the listener
	 * comes before limitToUser.
	 */
	public void getInitFeedItems(int childObjectId, int take, String search, String filter, final OnRequestListener<InitFeedItem> onRequestListener, int limitToUser) {

		String feedUrl = String.format(requestLocal, INITSPECIFIC_FEED_URL, baseUrl, childObjectId, take, limitToUser);

		if (search != null && !search.isEmpty()) {
			feedUrl = feedUrl + "&search=" + search;
		}

		if (filter != null && !filter.isEmpty()) {
			feedUrl = feedUrl + "&filter=" + filter;
		}

		GsonRequest request = getGsonRequest(InitFeedItem.class, onRequestListener, feedUrl);
		queue.add(request);
	}

	/**
	 * The same as the first getFeedItems with limittouser added; parsing and error handling are
	 * identical.
	 */
	public void getFeedItems(int childObjectId, int from, int take, String search, String filter, final OnRequestListener<List<IFeedItem>> onRequestListener, int limitToUser) {

		String feedUrl = String.format(requestLocal, SPECIFIC_FEED_URL, baseUrl, childObjectId, from, take, limitToUser);
		if (search != null && !search.isEmpty()) {
			feedUrl = feedUrl + "&search=" + search;
		}

		if (filter != null && !filter.isEmpty()) {
			feedUrl = feedUrl + "&filter=" + filter;
		}
		Request gsonRequest = new GsonRequest<JsonArray>(Request.Method.GET,
				feedUrl,
				JsonArray.class,
				null,
				new Response.Listener<JsonArray>() {
					@Override
					public void onResponse(JsonArray response) {
						Iterator<JsonElement> iterator = response.iterator();
						List<IFeedItem> feedItems = new ArrayList<>();
						while (iterator.hasNext()) {
							IFeedItem feedItem = FeedItemFactory.getFeedItem(iterator.next());
							feedItems.add(feedItem);
						}
						onRequestListener.onRequestResponse(feedItems);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkResponse networkResponse = error.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						byte[] networkBody = (error.networkResponse == null || error.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(error.getMessage(), statusCode, networkBody);
					}
				}
		);

		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(gsonRequest);
	}

	public void getCalendarData(String startDate, String endDate, final OnRequestListener<CalendarDay[]> onRequestListener) {
		// The dates go into the path as the caller wrote them, so the caller chooses their format.
		String calendarUrl = String.format(requestLocal, CALENDAR_ITEMS_URL, baseUrl, startDate, endDate);
		GsonRequest calenderRequest = getGsonRequest(CalendarDay[].class, onRequestListener, calendarUrl);
		// The tag lets cancelRequest drop a pending calendar fetch by passing this same tag.
		calenderRequest.setTag("getCalendarData");
		queue.add(calenderRequest);
	}

	public void getSchedule(final int childObjectId, final OnRequestListener<Schedule> onRequestListener) {
		String scheduleUrl = String.format(requestLocal, PICKUP_URL, baseUrl, childObjectId);
		GsonRequest scheduleRequest = getGsonRequest(Schedule.class, onRequestListener, scheduleUrl);
		queue.add(scheduleRequest);
	}

	/**
	 * POSTs with no body to a URL the caller supplies and returns the raw JSONObject. A 409 is
	 * reported with the username-exists string from resources; every other failure is reported
	 * with an empty message. logUserOut is not called here, and the 409 branch needs the Context
	 * constructor.
	 */
	public void adyenSession(String url, final OnRequestListener<JSONObject> onRequestListener) {
		JsonObjectRequestWithNull postJsonRequest = new JsonObjectRequestWithNull(
				Request.Method.POST,
				url,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onRequestListener.onRequestResponse(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						volleyError.printStackTrace();
						NetworkResponse networkResponse = volleyError.networkResponse;
						if (networkResponse != null) {
							if (networkResponse.statusCode == 409) {
								byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
								onRequestListener.onError(
										context.getString(R.string.login_error_username_exists),
										networkResponse.statusCode,
										networkBody
								);
							}
						}
						// Any other error, or none with a response, reaches the listener too.
						if (networkResponse == null || networkResponse.statusCode != 409) {
							onRequestListener.onError("", networkResponse == null ? 0 : networkResponse.statusCode, networkResponse == null ? null : networkResponse.data);
						}
					}
				});


		postJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(postJsonRequest);
	}

	/**
	 * Works like adyenSession, but sends the caller's JSON body; its error reporting is the same.
	 */
	public void adyenServiceRequest(String url, JSONObject jsonObject, final OnRequestListener<JSONObject> onRequestListener) {
		JsonObjectRequestWithNull postJsonRequest = new JsonObjectRequestWithNull(
				Request.Method.POST,
				url,
				jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onRequestListener.onRequestResponse(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						volleyError.printStackTrace();
						NetworkResponse networkResponse = volleyError.networkResponse;
						if (networkResponse != null) {
							if (networkResponse.statusCode == 409) {
								byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
								onRequestListener.onError(
										context.getString(R.string.login_error_username_exists),
										networkResponse.statusCode,
										networkBody
								);
							}
						}
						// Any other error, or none with a response, reaches the listener too.
						if (networkResponse == null || networkResponse.statusCode != 409) {
							onRequestListener.onError("", networkResponse == null ? 0 : networkResponse.statusCode, networkResponse == null ? null : networkResponse.data);
						}
					}
				});

		postJsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(postJsonRequest);
	}

	/**
	 * GETs a caller-supplied URL with CustomStringRequest and passes the delivered object on, cast
	 * to NetworkResponse; the cast relies on CustomStringRequest delivering that type. Errors
	 * carry an empty message, and logUserOut is not called.
	 */
	public void genericTabActionRequest(String url, final OnRequestListener<NetworkResponse> onRequestListener) {

		CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				byte[] networkBody = (error.networkResponse == null || error.networkResponse.data == null) ? null : error.networkResponse.data;
				int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
				onRequestListener.onError("", statusCode, networkBody);
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				onRequestListener.onRequestResponse((NetworkResponse) response);
			}
		});

		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * Sends a request with no body, using the HTTP method named by a string. The name is
	 * upper-cased, and null or an unknown name falls back to GET: "post" becomes POST and
	 * "CONNECT" becomes GET. Success always reports "success" and failure "err", along with the
	 * status and the raw body.
	 */
	public void genericModalRequest(String url, String method, final OnRequestListener<String> onRequestListener) {
		String methodType = (method == null ? "GET" : method).toUpperCase();
		int requestMethod;
		switch (methodType) {
			case "OPTIONS":
				requestMethod = Request.Method.OPTIONS;
				break;
			case "PUT":
				requestMethod = Request.Method.PUT;
				break;
			case "HEAD":
				requestMethod = Request.Method.HEAD;
				break;
			case "POST":
				requestMethod = Request.Method.POST;
				break;
			case "PATCH":
				requestMethod = Request.Method.PATCH;
				break;
			case "TRACE":
				requestMethod = Request.Method.TRACE;
				break;
			case "DELETE":
				requestMethod = Request.Method.DELETE;
				break;
			case "GET":
			default:
				requestMethod = Request.Method.GET;
				break;
		}
		JsonObjectRequestWithNull request = new JsonObjectRequestWithNull(
				requestMethod,
				url,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onRequestListener.onRequestResponse("success");
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						int statusCode = volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : 0;
						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : volleyError.networkResponse.data;
						onRequestListener.onError("err", statusCode, networkBody);
					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(request);
	}

	/**
	 * Sends a GET to the caller-supplied URL and maps the reply to a ContactBookChildItem.
	 */
	public void messengerCreateThread(String url, final OnRequestListener<ContactBookChildItem> onRequestListener) {
		GsonRequest messengerCreateThreadRequest = getGsonRequest(
				ContactBookChildItem.class,
				onRequestListener,
				url);
		queue.add(messengerCreateThreadRequest);
	}

	public void messengerUninitializedThreads(Child child, final OnRequestListener<ContactBookChildListFragment.CreateThreadModel> onRequestListener) {
		// The URL comes from UrlHandler's messenger path for the given child.
		GsonRequest messengerUninitializedThreadsRequest = getGsonRequest(
				ContactBookChildListFragment.CreateThreadModel.class,
				onRequestListener,
				UrlHandler.RequestPath.messenger_uninitialized_threads.getPathWithChild(child));
		queue.add(messengerUninitializedThreadsRequest);
	}

	public void getExpandedSchedule(int userId, int scheduleDays, final OnRequestListener<Schedule> onRequestListener) {
		// scheduleDays fills the last path segment of the expanded schedule URL.
		String expandedScheduleUrl = String.format(requestLocal, PICKUP_URL_EXPANDED, baseUrl, userId, scheduleDays);
		GsonRequest expandedScheduleRequest = getGsonRequest(Schedule.class, onRequestListener, expandedScheduleUrl);
		queue.add(expandedScheduleRequest);
	}

	/**
	 * Both role getters call the same URL. This one maps the reply to plain strings;
	 * getAvailableUserRoles maps it to TranslatedUserRoleTypeModel objects.
	 */
	public void getAvailableUserRolesOld(final OnRequestListener<String[]> onRequestListener) {
		GsonRequest request = getGsonRequest(String[].class, onRequestListener, String.format(requestLocal, AVAILABLE_USER_ROLES_URL, baseUrl));
		queue.add(request);
	}

	public void getAvailableUserRoles(final OnRequestListener<TranslatedUserRoleTypeModel[]> onRequestListener) {
		GsonRequest request = getGsonRequest(TranslatedUserRoleTypeModel[].class, onRequestListener, String.format(requestLocal, AVAILABLE_USER_ROLES_URL, baseUrl));
		queue.add(request);
	}

	public void getExistingUserRoles(int childObjectId, final OnRequestListener<RoleUserModel[]> onRequestListener) {
		GsonRequest request = getGsonRequest(RoleUserModel[].class, onRequestListener, String.format(requestLocal, EXISTING_USER_ROLES_URL, baseUrl, childObjectId));
		queue.add(request);
	}

	/**
	 * Builds its own placeholder map with the base URL, child id and institution id, instead of
	 * starting from UrlHandler.getPlaceholderMap().
	 */
	public void getAttendanceOverviewWeeks(int childId, int institutionId, final OnRequestListener<AttendanceOverviewWeek[]> onRequestListener) {
		Map<UrlHandler.FormatTypes, String> urlTypes = new HashMap<>();
		urlTypes.put(UrlHandler.FormatTypes.BaseUrl, baseUrl);
		urlTypes.put(UrlHandler.FormatTypes.ChildObjectId, String.valueOf(childId));
		urlTypes.put(UrlHandler.FormatTypes.InstitutionObjectId, String.valueOf(institutionId));
		String url = UrlHandler.RequestPath.ATTENDANCE_OVERVIEW.getFormattedUrl(urlTypes);
		GsonRequest request = getGsonRequest(AttendanceOverviewWeek[].class, onRequestListener, url);
		queue.add(request);
	}

	/**
	 * The default placeholder map gets the current profile's id as ObjectId; the caller chooses
	 * which path is formatted.
	 */
	public void pickupPersons(UrlHandler.RequestPath overviewPath, final OnRequestListener<PicturePreferenceFragment.PickupPerson[]> onRequestListener) {
		Map<UrlHandler.FormatTypes, String> urlTypeValueMap = UrlHandler.getPlaceholderMap();
		urlTypeValueMap.put(UrlHandler.FormatTypes.ObjectId, "" + Profile.getInstance().id);
		GsonRequest request = getGsonRequest(PicturePreferenceFragment.PickupPerson[].class,
				onRequestListener,
				overviewPath.getFormattedUrl(urlTypeValueMap));
		queue.add(request);
	}

	public void getGalleryItems(int childObjectId, int from, int take, final OnRequestListener<MediaItem[]> onRequestListener) {
		// from and take page the media list in the same way skip and take page the feed.
		String galleryUrl = String.format(requestLocal, GALLERY_URL, baseUrl, childObjectId, from, take);
		GsonRequest request = getGsonRequest(MediaItem[].class, onRequestListener, galleryUrl);
		queue.add(request);
	}

	public void getNewImage(int imageId, int maxResolution, boolean cacheCanBeDeleted, final OnRequestListener<MediaItem> onRequestListener) {
		String newGalleryItemUrl = String.format(requestLocal, NEW_IMAGE_GET_URL, baseUrl, imageId, maxResolution, cacheCanBeDeleted);
		GsonRequest request = getGsonRequest(MediaItem.class, onRequestListener, newGalleryItemUrl);
		queue.add(request);
	}

	public void getNewGalleryItems(int childObjectId, final OnRequestListener<NewMediaItem[]> onRequestListener) {
		String galleryUrl = String.format(requestLocal, NEW_GALLERY_URL, baseUrl, childObjectId);
		GsonRequest request = getGsonRequest(NewMediaItem[].class, onRequestListener, galleryUrl);
		queue.add(request);
	}

	/**
	 * Builds the image URL without sending a request. For example, image 42 at maxResolution 800
	 * with true gives baseUrl + "/imagesNew/42?maxResolution=800&cacheCanBeDeleted=true".
	 */
	public String getNewImageUrl(int imageId, int maxResolution, boolean cacheCanBeDeleted) {
		return String.format(requestLocal, NEW_IMAGE_GET_URL, baseUrl, imageId, maxResolution, cacheCanBeDeleted);
	}

	/**
	 * Returns the thumbnail URL only; makeGalleryReady is written into the query as a number.
	 */
	public String getNewImageThumbnailUrl(int imageId, int makeGalleryReady) {
		return String.format(requestLocal, NEW_IMAGE_GET_THUMB_URL, baseUrl, imageId, makeGalleryReady);
	}

	/**
	 * getMe asks for the logged-in user, while getProfile takes an explicit id; both map the reply
	 * to Profile.
	 */
	public void getMe(final OnRequestListener<Profile> onRequestListener) {
		String meURL = String.format(requestLocal, ME_URL, baseUrl);
		GsonRequest request = getGsonRequest(Profile.class, onRequestListener, meURL);
		queue.add(request);
	}

	public void getProfile(int keyValue, final OnRequestListener<Profile> onRequestListener) {
		String getProfileUrl = String.format(requestLocal, PROFILE_URL, baseUrl, keyValue);
		GsonRequest request = getGsonRequest(Profile.class, onRequestListener, getProfileUrl);
		queue.add(request);
	}

	/**
	 * The central GET builder for most reads: Gson maps the body into responseClass and the
	 * listener gets the object. It only builds the request, so each caller must add it to the
	 * queue or nothing is sent. On error, the message is the response body decoded as UTF-8 (null
	 * without a body), a 401 logs the user out first, and status 0 means no HTTP response.
	 */
	private <T> GsonRequest<T> getGsonRequest(final Class<T> responseClass, final OnRequestListener<T> onRequestListener, String url) {
		GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET,
				url,
				responseClass,
				null,
				new Response.Listener<T>() {
					@Override
					public void onResponse(T response) {
						onRequestListener.onRequestResponse(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errorMessage = null;
						if (error.networkResponse != null && error.networkResponse.data != null) {
							try {
								errorMessage = new String(error.networkResponse.data, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						int statusCode = 0;
						if (error.networkResponse != null) {
							statusCode = error.networkResponse.statusCode;
						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						byte[] networkBody = (error.networkResponse == null || error.networkResponse.data == null) ? null : error.networkResponse.data;
						onRequestListener.onError(errorMessage, statusCode, networkBody);
					}
				}
		);
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(GET_TIMEOUT_MS, GET_RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		return gsonRequest;
	}

	public void getPickupPersons(int childObjectId, int userId, final OnRequestListener<PickupOptionsContainer> onRequestListener) {
		String pickupPersons = String.format(requestLocal, PICKUP_PERSONS_URL, baseUrl, childObjectId, userId);
		GsonRequest request = getGsonRequest(PickupOptionsContainer.class, onRequestListener, pickupPersons);
		queue.add(request);
	}

	public void getStickies(int userId, int limitToUser, final OnRequestListener<StickyFeedItem[]> onRequestListener) {
		// limitToUser narrows the stickies to one user through the query string.
		String url = String.format(requestLocal, STICKIES_LIMIT_TO_USER_URL, baseUrl, userId, limitToUser);
		GsonRequest request = getGsonRequest(StickyFeedItem[].class, onRequestListener, url);
		queue.add(request);
	}

	public void dataProtectionNotice(UrlHandler.RequestPath dataProtectionTextUrl, final OnRequestListener<DataProtectionNoticeModel> noticeOnRequestListener) {
		Map<UrlHandler.FormatTypes, String> formatValueMap = UrlHandler.getPlaceholderMap();
		// The UserId placeholder is set to the current profile id before the caller's path is
		// formatted.
		formatValueMap.put(UrlHandler.FormatTypes.UserId, "" + Profile.getInstance().id);
		GsonRequest request = getGsonRequest(DataProtectionNoticeModel.class, noticeOnRequestListener, dataProtectionTextUrl.getFormattedUrl(formatValueMap));
		queue.add(request);
	}

	public void getVacationPeriods(int userObjectId, final OnRequestListener<VacationPeriodWrapper[]> onRequestListener) {
		String getVacationPeriodsUrl = String.format(requestLocal, VACATION_PERIODS_URL, baseUrl, userObjectId);
		GsonRequest request = getGsonRequest(VacationPeriodWrapper[].class, onRequestListener, getVacationPeriodsUrl);
		queue.add(request);
	}

	public void getUnreadMailCount(int objectRowId, final OnRequestListener<Integer> onRequestListener) {
		String getUnreadMailUrl = String.format(requestLocal, UNREAD_MAIL_URL, baseUrl);
		// The count arrives as a bare JSON number and is mapped to Integer.
		GsonRequest request = getGsonRequest(Integer.class, onRequestListener, getUnreadMailUrl);
		queue.add(request);
	}

	public void getPostForMailbox(int mailMailBox, int pageNumber, final OnRequestListener<PostMessage[]> onRequestListener) {
		// pageNumber is inserted as given; MAIL_URL fixes the page size at 20.
		String getMailForMailBoxUrl = String.format(requestLocal, MAIL_URL, baseUrl, mailMailBox, pageNumber);
		GsonRequest request = getGsonRequest(PostMessage[].class, onRequestListener, getMailForMailBoxUrl);
		queue.add(request);
	}

	public void getPostForMailboxWithSearchTerm(int mailMailBox, int pageNumber, String searchTerm, final OnRequestListener<PostMessage[]> onRequestListener) {
		// The search term goes in before the page number, in the order MAIL_SEARCH_URL expects,
		// and is inserted as given.
		String getMailForMailBoxUrl = String.format(requestLocal, MAIL_SEARCH_URL, baseUrl, mailMailBox, searchTerm, pageNumber);
		GsonRequest request = getGsonRequest(PostMessage[].class, onRequestListener, getMailForMailBoxUrl);
		queue.add(request);
	}

	public void getPostAddresses(final OnRequestListener<PostAddress[]> onRequestListener) {
		// The template comes from the address_book_url string resource and is formatted with
		// baseUrl, so this call needs an instance built with a Context.
		String getAddressBookUrl = context.getString(R.string.address_book_url);
		GsonRequest request = getGsonRequest(PostAddress[].class, onRequestListener, String.format(requestLocal, getAddressBookUrl, baseUrl));
		queue.add(request);
	}

	/**
	 * The parameters come as overrideId then childId, but the URL takes childId first: override 5
	 * for child 9 gives .../users/9/schedule/overrides/5.
	 */
	public void deleteScheduleOverride(int overrideId, int childId, final OnRequestListener<String> onRequestListener) {
		String deleteScheduleOverrideUrl = String.format(requestLocal, PICKUP_DELETE_OVERRIDE_URL, baseUrl, childId, overrideId);
		deleteJsonRequest(deleteScheduleOverrideUrl, null, true, onRequestListener);
	}

	public void deleteRollingWeek(int childId, int weekId, final OnRequestListener<String> onRequestListener) {
		String deleteRollingWeekUrl = String.format(requestLocal, PICKUP_WEEKS_URL, baseUrl, childId, weekId);
		deleteJsonRequest(deleteRollingWeekUrl, null, true, onRequestListener);
	}

	/**
	 * The parameters list weekId first, but the URL puts childObjectId first: week 2 of child 9
	 * gives .../users/9/schedule/weeks/2.
	 */
	public void putRollingWeek(int weekId, int childObjectId, PostPickupWeek postPickupWeek, final OnRequestListener<JSONObject> onRequestListener) {
		String putRollingWeekUrl = String.format(requestLocal, PICKUP_WEEKS_URL, baseUrl, childObjectId, weekId);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(postPickupWeek);
		try {
			JSONObject json = new JSONObject(b);
			putJsonRequest(putRollingWeekUrl, json, true, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getNotifications(int userId, final OnRequestListener<NotificationFeedItem[]> onRequestListener) {
		String newNotificationsRequest = String.format(requestLocal, NOTIFICATIONS_URL, baseUrl, userId);
		GsonRequest request = getGsonRequest(NotificationFeedItem[].class, onRequestListener, newNotificationsRequest);
		queue.add(request);
	}

	/**
	 * The three mail PUTs send no body and put the action in the query string; all of them are
	 * tagged uncancelable.
	 */
	public void putMailRead(int selectedMail, final OnRequestListener<JSONObject> onRequestListener) {
		String postRead = String.format(requestLocal, MAIL_READ_URL, baseUrl, selectedMail);
		putJsonRequest(postRead, null, true, onRequestListener);
	}

	public void putMailUndo(int selectedMail, final OnRequestListener<JSONObject> onRequestListener) {
		String postRead = String.format(requestLocal, MAIL_UNDO_MOVE_URL, baseUrl, selectedMail);
		putJsonRequest(postRead, null, true, onRequestListener);
	}

	public void putMailMove(int selectedMail, final int destMailFolder, final OnRequestListener<JSONObject> onRequestListener) {
		// destMailFolder is placed before selectedMail in the URL: mail 7 moved to folder 3 gives
		// mails?destMailFolder=3&id=7.
		String postRead = String.format(requestLocal, MAIL_MOVE_URL, baseUrl, destMailFolder, selectedMail);
		putJsonRequest(postRead, null, true, onRequestListener);
	}

	/**
	 * The vacation and illness histories share ABSENCE_URL and differ only in the type query
	 * appended here.
	 */
	public void getVacationHistory(int childObjectId, final OnRequestListener<Vacation[]> onRequestListener) {
		String vacationUrl = String.format(requestLocal, ABSENCE_URL, baseUrl, childObjectId);
		GsonRequest request = getGsonRequest(Vacation[].class, onRequestListener, vacationUrl + "?type=DayOff");
		queue.add(request);
	}

	public void getIllnessHistory(int childObjectId, final OnRequestListener<Illness[]> onRequestListener) {
		String vacationUrl = String.format(requestLocal, ABSENCE_URL, baseUrl, childObjectId);
		GsonRequest request = getGsonRequest(Illness[].class, onRequestListener, vacationUrl + "?type=Illness");
		queue.add(request);
	}

	/**
	 * Shares its URL with getQuestionnaire: the PUT saves answers, and the GET reads the list.
	 */
	public void putQuestionaireAnswer(int childObjectId, PutQuestionaireAnswer object, final OnRequestListener<JSONObject> onRequestListener) {
		String questionnaries_url = String.format(requestLocal, QUESTIONAIRE_ANSWER_URL, baseUrl, childObjectId);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(object);
		try {
			JSONObject json = new JSONObject(b);
			String print = json.toString();
			putJsonRequest(questionnaries_url, json, true, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getQuestionnaire(int childObjectId, final OnRequestListener<Questionnaire[]> onRequestListener) {
		String questionnaries_url = String.format(requestLocal, QUESTIONAIRE_URL, baseUrl, childObjectId);
		GsonRequest request = getGsonRequest(Questionnaire[].class, onRequestListener, questionnaries_url);
		queue.add(request);
	}

	public void getHolidayPeriods(int childObjectId, final OnRequestListener<HolidayPeriod[]> onRequestListener) {
		String holidayPeriods_url = String.format(requestLocal, HOLIDAY_PERIODS_URL, baseUrl, childObjectId);
		GsonRequest request = getGsonRequest(HolidayPeriod[].class, onRequestListener, holidayPeriods_url);
		queue.add(request);
	}

	public void getVoucherTypes(String voucher_id, final OnRequestListener<FormListItemModel[]> onRequestListener) {
		// The voucher id is placed in the path as the caller gave it.
		String vouchers_types_url = String.format(requestLocal, GET_VOUCHER_TYPES, baseUrl, voucher_id);
		GsonRequest request = getGsonRequest(FormListItemModel[].class, onRequestListener, vouchers_types_url);
		queue.add(request);
	}

	/**
	 * The form-list getters from here on map to FormListItemModel[] and differ only in the
	 * template they fill.
	 */
	public void getVoucherItems(int userObjectId, int childId, final OnRequestListener<FormListItemModel[]> onRequestListener) {
		String get_voucher_items_url = String.format(requestLocal, GET_VOUCHER_ITEMS, baseUrl, userObjectId, childId);
		GsonRequest request = getGsonRequest(FormListItemModel[].class, onRequestListener, get_voucher_items_url);
		queue.add(request);
	}

	public void getContractSigningItems(int userObjectId, int childId, final OnRequestListener<FormListItemModel[]> onRequestListener) {
		String get_contract_signing_items_url = String.format(requestLocal, GET_CONTRACT_SIGNING_ITEMS, baseUrl, userObjectId, childId);
		GsonRequest request = getGsonRequest(FormListItemModel[].class, onRequestListener, get_contract_signing_items_url);
		queue.add(request);
	}

	public void getVaccinationDocumenationItems(int userObjectId, int childId, final OnRequestListener<FormListItemModel[]> onRequestListener) {
		String get_vaccination_items_url = String.format(requestLocal, GET_VACCINATION_ITEMS, baseUrl, userObjectId, childId);
		GsonRequest request = getGsonRequest(FormListItemModel[].class, onRequestListener, get_vaccination_items_url);
		queue.add(request);
	}

	public void getTerminationContracts(int userObjectId, final OnRequestListener<FormListItemModel[]> onRequestListener) {
		String get_termination_contract_list_items_url = String.format(requestLocal, GET_TERMINATION_CONTRACTS_LIST_ITEMS, baseUrl, userObjectId);
		GsonRequest request = getGsonRequest(FormListItemModel[].class, onRequestListener, get_termination_contract_list_items_url);
		queue.add(request);
	}

	public void getMedicalResultList(int userObjectId, final OnRequestListener<FormListItemModel[]> onRequestListener) {
		String get_medical_result_list_url = String.format(requestLocal, GET_MEDICAL_RESULT_LIST, baseUrl, userObjectId);
		GsonRequest request = getGsonRequest(FormListItemModel[].class, onRequestListener, get_medical_result_list_url);
		queue.add(request);
	}

	public void getMedicalResultTypes(final OnRequestListener<FormListItemModel[]> onRequestListener) {
		String get_medical_result_types_url = String.format(requestLocal, GET_MEDICAL_RESULT_TYPES, baseUrl);
		GsonRequest request = getGsonRequest(FormListItemModel[].class, onRequestListener, get_medical_result_types_url);
		queue.add(request);
	}

	public void getUserInvitationList(final OnRequestListener<FormListItemModel[]> onRequestListener) {
		String get_create_user_invitation_list_url = String.format(requestLocal, GET_CREATE_USER_INVITATION_LIST, baseUrl);
		GsonRequest request = getGsonRequest(FormListItemModel[].class, onRequestListener, get_create_user_invitation_list_url);
		queue.add(request);
	}

	public void getCreateUserTypes(final OnRequestListener<FormListItemModel[]> onRequestListener) {
		String get_create_user_invitation_types_url = String.format(requestLocal, GET_CREATE_USER_INVITATION_TYPES, baseUrl);
		GsonRequest request = getGsonRequest(FormListItemModel[].class, onRequestListener, get_create_user_invitation_types_url);
		queue.add(request);
	}

	/**
	 * A delete requested through a GET, with the identifier in the path; the reply is mapped to
	 * String.
	 */
	public void getDeleteUser(String delete, final OnRequestListener<String> onRequestListener) {
		String get_create_user_invitation_types_url = String.format(requestLocal, GET_CREATE_USER_INVITATION_DELETE, baseUrl, delete);
		GsonRequest request = getGsonRequest(String.class, onRequestListener, get_create_user_invitation_types_url);
		queue.add(request);
	}

	public void getChildCreatedRoles(int childObjectId, final OnRequestListener<RoleUserModel[]> onRequestListener) {
		String get_children_created_roles_url = String.format(requestLocal, CREATED_USER_ROLES_FOR_CHILD_URL, baseUrl, childObjectId);
		GsonRequest request = getGsonRequest(RoleUserModel[].class, onRequestListener, get_children_created_roles_url);
		queue.add(request);
	}

	public void getSuggestedAccessRoleUsers(int userObjectId, int instituationObjectId, final OnRequestListener<BasicRoleUserModel[]> onRequestListener) {
		String get_suggested_user_roles_url = String.format(requestLocal, SUGGESTED_USER_ROLES, baseUrl, userObjectId, instituationObjectId);
		GsonRequest request = getGsonRequest(BasicRoleUserModel[].class, onRequestListener, get_suggested_user_roles_url);
		queue.add(request);
	}

	public void getRelaylogs(int userObjectId, final OnRequestListener<RelayLog[]> onRequestListener) {
		String relaylogs_url = String.format(requestLocal, RELAYLOG_URL, baseUrl, userObjectId);
		GsonRequest request = getGsonRequest(RelayLog[].class, onRequestListener, relaylogs_url);
		queue.add(request);
	}

	/**
	 * The body is a single Allow flag, for example {"Allow":true}.
	 */
	public void putRelaylogConsent(int childObjectId, int relaylogId, final boolean status, final OnRequestListener<JSONObject> onRequestListener) {
		String relaylog_url = String.format(requestLocal, RELAYLOG_PUT_URL, baseUrl, childObjectId, relaylogId);

		try {
			JSONObject object = new JSONObject();
			object.put("Allow", status);
			String print = object.toString();
			putJsonRequest(relaylog_url, object, true, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends a role with an uncancelable PUT that has no body. The role model id, child id and end
	 * date all go into the path, the date as the caller formatted it.
	 */
	public void putEndUserRole(int roleUserModelId, int childObjectId, String endDate, final OnRequestListener<JSONObject> onRequestListener) {
		String end_user_role_url = String.format(requestLocal, END_USER_ROLE_URL, baseUrl, roleUserModelId, childObjectId, endDate);
		putJsonRequest(end_user_role_url, null, true, onRequestListener);
	}

	public void getNotifications(int userId, int limitToUser, final OnRequestListener<NotificationFeedItem[]> onRequestListener) {
		// An overload that adds limittouser to the notifications query.
		String newNotificationsRequest = String.format(requestLocal, NOTIFICATIONS_LIMIT_TO_USER_URL, baseUrl, userId, limitToUser);
		GsonRequest request = getGsonRequest(NotificationFeedItem[].class, onRequestListener, newNotificationsRequest);
		queue.add(request);
	}

	/**
	 * The care requirements become one JSON array, posted under both the child's id and the
	 * holiday period's id.
	 */
	public void postCareRequirements(List<AddCareRequirements> object, int childObjectId, int holidayObjectId, final OnRequestListener<String> onRequestListener) {
		String post_care_requirements_url = String.format(requestLocal, HOLIDAY_PERIODS_POST_URL, baseUrl, childObjectId, holidayObjectId);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(object);
		try {
			JSONArray json = new JSONArray(b);
			postJsonArrayRequest(post_care_requirements_url, String.class, json, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads one file for a contact-book message as a multipart PUT. The message JSON goes in the
	 * MessageObject text field, and the file goes in a part keyed by a random UUID. The part's
	 * MIME type is always image/jpeg, whatever the file name says. A 401 does not call logUserOut.
	 */
	public void putContactBookAttachment(final ContactBookMessagePostDtm message, final FileUploadAttachment attachment, final OnRequestListener<NetworkResponse> listener) {
		String sendPostUrl = String.format(requestLocal, CONTACT_BOOK_ATTACH_TO_POST_URL, baseUrl);
		Gson gson = new Gson();
		final String msg = gson.toJson(message);
		Request<NetworkResponse> sendRequest = new VolleyMultipartRequest(Request.Method.PUT, sendPostUrl,
				new Response.Listener<NetworkResponse>() {
					@Override
					public void onResponse(NetworkResponse response) {
						listener.onRequestResponse(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						NetworkResponse networkResponse = volleyError.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}
						byte[] networkBody = (volleyError.networkResponse == null || volleyError.networkResponse.data == null) ? null : networkResponse.data;
						listener.onError(volleyError.getMessage(), statusCode, networkBody);
					}
				}) {

			@Override
			public Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("MessageObject", msg);
				return params;
			}

			@Override
			public Map<String, DataPart> getByteData() {
				Map<String, DataPart> params = new HashMap<>();
				// A new UUID is drawn each time getByteData runs, so the part name differs between
				// calls.
				params.put(UUID.randomUUID().toString(), new DataPart(attachment.getFileName(), attachment.getFileData(), "image/jpeg"));
				return params;
			}


		};
		sendRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(sendRequest);
	}

	public void postWeekPickupPlan(PostPickupWeek postPickupWeek, int childObjectId, final OnRequestListener<PostPickupWeek> onRequestListener) {
		String url = String.format(requestLocal, PICKUP_POST_WEEKS_URL, baseUrl, childObjectId);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(postPickupWeek);
		try {
			JSONObject json = new JSONObject(b);
			// The reply is mapped back into a PostPickupWeek for the listener.
			postJsonRequest(url, PostPickupWeek.class, json, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getOpeningHours(int childObjectId, final OnRequestListener<InstitutionOpeningHours> onRequestListener) {
		String scheduleUrl = String.format(requestLocal, INSTITUTION_OPENINGHOURS_URL, baseUrl, childObjectId);
		GsonRequest request = getGsonRequest(InstitutionOpeningHours.class, onRequestListener, scheduleUrl);
		queue.add(request);
	}

	public void getStatus(int childObjectId, final OnRequestListener<Status> onRequestListener) {
		String statusUrl = String.format(requestLocal, STATUS_URL, baseUrl, childObjectId);
		GsonRequest request = getGsonRequest(Status.class, onRequestListener, statusUrl);
		queue.add(request);
	}

	/**
	 * PUTs username, password and the one-time code to the challenge URL. On success the
	 * SessionToken is stored in VolleySingleton, as in postLogin, and the listener gets "logged
	 * in". Failures report the fixed message "failed login", and unlike postLogin a 401 here calls
	 * logUserOut.
	 */
	public void putChallenge(String username, String password, String oneTime, final OnRequestListener<String> onRequestListener) {
		String loginUrl = String.format(requestLocal, CHALLENGE_URL, baseUrl);
		JSONObject object = new JSONObject();
		try {
			object.put("Username", username);
			object.put("Password", password);
			object.put("OneTimeCode", oneTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequestWithNull jsObjRequest = new JsonObjectRequestWithNull
				(Request.Method.PUT, loginUrl, object, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							VolleySingleton.getInstance().setToken(response.getString("SessionToken"));
							onRequestListener.onRequestResponse("logged in");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						NetworkResponse networkResponse = error.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = error.networkResponse.statusCode;
						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						byte[] networkBody = (error.networkResponse == null || error.networkResponse.data == null) ? null : error.networkResponse.data;
						onRequestListener.onError("failed login", statusCode, networkBody);

					}
				});
		jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		queue.add(jsObjRequest);
	}

	/**
	 * from and to go into the query as the caller formatted them, and includeWeekend becomes true
	 * or false: with includeWeekend false the URL ends in &includeWeekend=false.
	 */
	public void getInvoice(int childId, int institutionId, String from, String to, boolean includeWeekend, final OnRequestListener<CheckInContractOverviewTimeItem> onRequestListener) {
		String urlPath = String.format(requestLocal, INVOICE_USER_TIMES_URL, baseUrl, childId, institutionId, from, to, includeWeekend);
		GsonRequest getmedia = getGsonRequest(CheckInContractOverviewTimeItem.class, onRequestListener, urlPath);
		queue.add(getmedia);
	}

	/**
	 * Asks the server to start a password reset for the username, in the app language read through
	 * the Context. On success the listener is called with null. No retry policy is set here, so
	 * the request keeps whatever policy CustomStringRequest or Volley gives it instead of the
	 * 50-second single attempt.
	 */
	public void getPasswordReset(String username, final OnRequestListener<String> onRequestListener) {

		String lang_code = LocaleUtils.getAppLanguage(context);
		String passwordResetUrl = String.format(requestLocal, PASSWORD_RESET, baseUrl, username, lang_code);

		CustomStringRequest jsObjRequest = new CustomStringRequest
				(Request.Method.GET, passwordResetUrl, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errorMessage = null;
						if (error.networkResponse != null && error.networkResponse.data != null) {
							try {
								errorMessage = new String(error.networkResponse.data, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						int statusCode = 0;
						if (error.networkResponse != null) {
							statusCode = error.networkResponse.statusCode;
						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						byte[] networkBody = (error.networkResponse == null || error.networkResponse.data == null) ? null : error.networkResponse.data;
						onRequestListener.onError(errorMessage, statusCode, networkBody);
					}
				}, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						onRequestListener.onRequestResponse(null);
					}
				}
				);
		queue.add(jsObjRequest);

	}

	public void getEmailNotificationSettings(int userId, final OnRequestListener<EmailNotificationSetting> onRequestListener) {
		String notificationEmailUrl = String.format(requestLocal, NOTIFICATION_EMAIL_URL, baseUrl, userId);
		GsonRequest gsonRequest = getGsonRequest(EmailNotificationSetting.class, onRequestListener, notificationEmailUrl);
		queue.add(gsonRequest);
	}

	public void getPortfolios(int userId, final OnRequestListener<Portfolio[]> onRequestListener) {
		String portfolioUrl = String.format(requestLocal, GET_PORTFOLIOS, baseUrl, userId);
		GsonRequest gsonRequest = getGsonRequest(Portfolio[].class, onRequestListener, portfolioUrl);
		queue.add(gsonRequest);
	}

	/**
	 * Writes to the same URL that getEmailNotificationSettings reads, with an uncancelable PUT.
	 */
	public void putEmailNotificationSettings(int userId, EmailNotificationSetting notification, final OnRequestListener<JSONObject> onRequestListener) {
		String emailNotificationUrl = String.format(requestLocal, NOTIFICATION_EMAIL_URL, baseUrl, userId);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(notification);
		try {
			JSONObject json = new JSONObject(b);
			putJsonRequest(emailNotificationUrl, json, true, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The day models become a JSON array body, and Gson maps the reply into String.
	 */
	public void putVacationPeriod(int userId, int vacationPeriodId, List<VacationPeriodDayModel> model, final OnRequestListener<String> onRequestListener) {
		String vacationPeriodPutUrl = String.format(requestLocal, VACATION_PERIODS_PUT_URL, baseUrl, userId, vacationPeriodId);
		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(model);
		try {
			JSONArray json = new JSONArray(b);
			putJsonArrayRequest(vacationPeriodPutUrl, String.class, json, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * POSTs the raw signature bytes as the request body. The approval name fills the ObjectId
	 * placeholder and the user id the ChildObjectId placeholder of SAVE_SIGNATURE. No retry policy
	 * is set here.
	 */
	public void saveSignature(String approvalName, int userid, byte[] data, final OnRequestListener<NetworkResponse> onRequestListener) {
		Map<UrlHandler.FormatTypes, String> formatMap = UrlHandler.getPlaceholderMap();
		formatMap.put(UrlHandler.FormatTypes.ObjectId, "" + approvalName);
		formatMap.put(UrlHandler.FormatTypes.ChildObjectId, "" + userid);
		String url = UrlHandler.getStringPath(UrlHandler.RequestPath.SAVE_SIGNATURE, formatMap);

		CustomStringRequest request = new CustomStringRequest(Request.Method.POST, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError volleyError) {
				// volleyError is not read, so every failure reaches the listener as ("", 0, null),
				// without the real status or body.
				onRequestListener.onError("", 0, null);
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				onRequestListener.onRequestResponse((NetworkResponse) response);

			}
		}) {
			@Override
			public byte[] getBody() {
				return data;
			}
		};
		queue.add(request);
	}

	/**
	 * Permissions are read here and written by putContactInfoPermissions on the same URL.
	 */
	public void getContactInfoPermissions(int userObjectId, int contactId, final OnRequestListener<ContactInfoPermissions> onRequestListener) {
		String contactInfoPermissionsUrl = String.format(requestLocal, CONTACT_INFO_PERMISSIONS_URL, baseUrl, userObjectId, contactId);
		GsonRequest request = getGsonRequest(ContactInfoPermissions.class, onRequestListener, contactInfoPermissionsUrl);
		queue.add(request);
	}

	public void putContactInfoPermissions(int userObjectId, int contactId, ContactInfoPermissions contactInfoPermissions, final OnRequestListener<JSONObject> onRequestListener) {
		String contactInfoPermissionsUrl = String.format(requestLocal, CONTACT_INFO_PERMISSIONS_URL, baseUrl, userObjectId, contactId);

		Gson gson = GsonRequest.getGson();
		String b = gson.toJson(contactInfoPermissions);
		try {
			JSONObject json = new JSONObject(b);
			putJsonRequest(contactInfoPermissionsUrl, json, true, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the attachment image URL only: guid goes in the path and maxResolution fills
	 * maxWidth.
	 */
	public String getContactBookAttachmentUrl(String guid, int maxResolution) {
		return String.format(requestLocal, CONTACT_BOOK_ATTACHMENT_URL, baseUrl, guid, maxResolution);
	}

	public void getContactBookChildrenWithLatestMessages(final OnRequestListener<ContactBookChildItem[]> onRequestListener) {
		String childListUrl = String.format(requestLocal, CONTACT_BOOK_CHILD_LIST, baseUrl);
		GsonRequest request = getGsonRequest(ContactBookChildItem[].class, onRequestListener, childListUrl);
		queue.add(request);
	}

	public void getContactBookMessages(String institutionId, String chatId, final OnRequestListener<ContactBookModel> onRequestListener) {
		// institutionId and chatId are strings inserted into the query as given.
		String messagesUrl = String.format(requestLocal, CONTACT_BOOK_MESSAGES_URL, baseUrl, institutionId, chatId);
		GsonRequest request = getGsonRequest(ContactBookModel.class, onRequestListener, messagesUrl);
		queue.add(request);
	}

	/**
	 * Sends one PUT per answer from a new background thread and waits 500 ms after each, so three
	 * answers keep the thread busy for about 1.5 seconds. The listener is called once per answer,
	 * not once for the batch. Each body holds UserId, Attending, AdditionalAttendees and Comment.
	 */
	public void putActivityAnswer(int userId, final List<ActivityAnswer> answer, final OnRequestListener<JSONObject> onRequestListener) {
		final String userActivityUrl = String.format(requestLocal, ACTIVITY_ANSWERS_URL, baseUrl, userId);
		new Thread() {
			@Override
			public void run() {
				for (ActivityAnswer item : answer) {
					JSONObject object = new JSONObject();
					try {

						object.put("UserId", item.getUserId());
						object.put("Attending", item.isAttending());
						object.put("AdditionalAttendees", item.getAdditionalAttendees());
						object.put("Comment", item.getComment());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String print = object.toString();
					putJsonRequest(userActivityUrl, object, true, onRequestListener);
					try {
						// The pause spaces out the PUTs to the same URL; without it, every answer
						// would be queued at once.
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Sends one PUT per conference answer straight away, with no pause, so the listener also fires
	 * once per answer. TimeslotStart is written as yyyy-MM-dd'T'HH:mm:ss in the device's default
	 * time zone, with no offset in the text.
	 */
	public void putConferenceAnswer(int userId, final List<ConferenceAnswer> answer, final OnRequestListener<JSONObject> onRequestListener) {
		String requestUrl = String.format(requestLocal, CONFERENCE_ANSWERS_URL, baseUrl, userId);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		for (ConferenceAnswer item : answer) {
			final JSONObject object = new JSONObject();
			try {
				object.put("ChildId", item.getChildId());
				object.put("CancelBooking", item.isCancelBooking());
				object.put("TimeslotStart", dateFormat.format(item.getTimeslotStart()));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			putJsonRequest(requestUrl, object, true, onRequestListener);
		}
	}

	/**
	 * Adds one childIds parameter per child to the badge URL: children 3 and 7 give
	 * ?childIds=3&childIds=7. An empty list adds no query string.
	 */
	public void getBadgesCount(int userId, List<Integer> children, final OnRequestListener<ParentBadgeCountModel> onRequestListener) {
		String scheduleUrl = String.format(requestLocal, BADGES_COUNT_URL, baseUrl, userId);
		Uri.Builder builder = new Uri.Builder();
		// The whole formatted URL, scheme and host included, is set as an already-encoded path, so
		// Uri.Builder leaves it as it is and only appends the query.
		builder.encodedPath(scheduleUrl);
		for (Integer child : children) {
			builder.appendQueryParameter("childIds", String.valueOf(child.intValue()));
		}
		GsonRequest request = getGsonRequest(ParentBadgeCountModel.class, onRequestListener, builder.build().toString());
		queue.add(request);
	}

	/**
	 * Cancels every request in the shared queue whose tag matches, including requests added by
	 * other instances.
	 */
	public void cancelRequest(String tag) {
		queue.cancelAll(tag);
	}

	public void getTestError(final OnRequestListener<NetworkResponse> onRequestListener) {
		String testErrorUrl = String.format(requestLocal, GET_TEST_ERROR, baseUrl);
		GsonRequest request = getGsonRequest(NetworkResponse.class, onRequestListener, testErrorUrl);
		queue.add(request);
	}

	public void getContactInfo(int userId, final OnRequestListener<ContactInfo> onRequestListener) {
		String getContactInfoUrl = String.format(requestLocal, CONTACT_INFO_URL, baseUrl, userId);
		GsonRequest request = getGsonRequest(ContactInfo.class, onRequestListener, getContactInfoUrl);
		queue.add(request);
	}

	/**
	 * The body fields are the lower-case keys phone and email.
	 */
	public void putContactInfo(int userId, String phone, String email, final OnRequestListener<JSONObject> onRequestListener) {
		String contactInfoUrl = String.format(requestLocal, CONTACT_INFO_URL, baseUrl, userId);
		try {
			JSONObject json = new JSONObject();
			json.put("phone", phone);
			json.put("email", email);
			String print = json.toString();
			putJsonRequest(contactInfoUrl, json, true, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getInstitutionContacts(int institutionId, int limitToUser, final OnRequestListener<Contact[]> onRequestListener) {
		// institutionId goes into the path and limitToUser into the query.
		String contactsUrl = String.format(requestLocal, INSTITUTION_CONTACTS_URL, baseUrl, institutionId, limitToUser);
		GsonRequest request = getGsonRequest(Contact[].class, onRequestListener, contactsUrl);
		queue.add(request);
	}

	/**
	 * The nemplads_ methods from here on are GETs through getGsonRequest, except
	 * nemplads_createDeleteNotification, which POSTs. The enrollment, resignation and cancellation
	 * calls are GETs too, and they send all their inputs in the query string.
	 */
	public void nemplads_getEnrollmentsTask(int userid, OnRequestListener<Enrollment[]> onRequestListener) {
		String getEnrollmentsTask = String.format(requestLocal, nemplads_getEnrollmentsTask, baseUrl, userid);
		GsonRequest request = getGsonRequest(Enrollment[].class, onRequestListener, getEnrollmentsTask);
		queue.add(request);
	}

	public void getAcceptedTermsOfAgreement(int userId, OnRequestListener<TermsOfAgreementModel> onRequestListener) {
		String url = String.format(requestLocal, TEMRS_OF_AGREEMENT_ACCEPTED_URL, baseUrl, userId);
		GsonRequest request = getGsonRequest(TermsOfAgreementModel.class, onRequestListener, url);
		queue.add(request);
	}

	public void nemplads_getInstitutionDetailsTask(int objectid, OnRequestListener<InstitutionDetails[]> onRequestListener) {
		String getEnrollmentsTask = String.format(requestLocal, nemplads_getInstitutionDetailsTask, baseUrl, objectid);
		GsonRequest request = getGsonRequest(InstitutionDetails[].class, onRequestListener, getEnrollmentsTask);
		queue.add(request);
	}

	public void nemplads_getInstitutionTask(int objectid, OnRequestListener<Institution> onRequestListener) {
		String getInstitutionTask = String.format(requestLocal, nemplads_getInstitutionTask, baseUrl, objectid);
		GsonRequest request = getGsonRequest(Institution.class, onRequestListener, getInstitutionTask);
		queue.add(request);
	}

	public void nemplads_getActionsTask(int objectid, OnRequestListener<dk.velberel.bnet.models.nemplads.Action[]> onRequestListener) {
		String getActionsTask = String.format(requestLocal, nemplads_getActionsTask, baseUrl, objectid);
		GsonRequest request = getGsonRequest(dk.velberel.bnet.models.nemplads.Action[].class, onRequestListener, getActionsTask);
		queue.add(request);
	}

	public void nemplads_getMunicipalityProposesTask(int objectid, OnRequestListener<MunicipalityPropose> onRequestListener) {
		String getMunicipalityProposesTask = String.format(requestLocal, nemplads_getMunicipalityProposesTask, baseUrl, objectid);
		GsonRequest request = getGsonRequest(MunicipalityPropose.class, onRequestListener, getMunicipalityProposesTask);
		queue.add(request);
	}

	public void nemplads_getNotifications(int objectid, final OnRequestListener<Notification[]> onRequestListener) {
		String getNotifications = String.format(requestLocal, nemplads_getNotifications, baseUrl, objectid);
		GsonRequest request = getGsonRequest(Notification[].class, onRequestListener, getNotifications);
		queue.add(request);
	}

	public void nemplads_getRelevantInstitutions(int objectid, Date date, OnRequestListener<Institution[]> onRequestListener) {
		// The date is rendered by nempladsDate as yyyy-MM-dd.
		String getRelevantInstitutionsTask = String.format(requestLocal, nemplads_getRelevantInstitutionsTask, baseUrl, objectid, nempladsDate.format(date));
		GsonRequest request = getGsonRequest(Institution[].class, onRequestListener, getRelevantInstitutionsTask);
		queue.add(request);
	}

	public void nemplads_getSearchInfoTask(int objectid, Date date, OnRequestListener<SearchInfo> onRequestListener) {
		String getSearchInfoTask = String.format(requestLocal, nemplads_getSearchInfoTask, baseUrl, objectid, nempladsDate.format(date));
		GsonRequest request = getGsonRequest(SearchInfo.class, onRequestListener, getSearchInfoTask);
		queue.add(request);
	}

	public void nemplads_getOffers(int objectid, int institutionid, Date startDate, Date endDate, OnRequestListener<Offer[]> onRequestListener) {
		// A null endDate is sent as the literal text null, while startDate must be non-null for
		// nempladsDate to format it.
		String getInstitutionTask = String.format(requestLocal, nemplads_getOffers, baseUrl, objectid, institutionid, nempladsDate.format(startDate), endDate == null ? "null" : nempladsDate.format(endDate));
		GsonRequest request = getGsonRequest(Offer[].class, onRequestListener, getInstitutionTask);
		queue.add(request);
	}

	public void nemplads_getTextTask(TextTypes texttype, OnRequestListener<TextWrapper> onRequestListener) {
		String getTextTask = String.format(requestLocal, nemplads_getTextTask, baseUrl, texttype.toString());
		GsonRequest request = getGsonRequest(TextWrapper.class, onRequestListener, getTextTask);
		queue.add(request);
	}

	/**
	 * POSTs the notification as JSON to a path the caller chooses after the nemplads base path. If
	 * the notification cannot be turned into a JSONObject, the listener gets onError with
	 * "Serilizing Error" and status 400, although no request was sent.
	 */
	public void nemplads_createDeleteNotification(Notification serilize, OnRequestListener<Answer> answerOnRequestListener, String url) {
		String getTextTask = String.format(requestLocal, nemplads_createDeleteNotificationTask, baseUrl, url);
		String b = GsonRequest.getGson().toJson(serilize);
		try {
			JSONObject json = new JSONObject(b);
			postJsonRequest(getTextTask, Answer.class, json, answerOnRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
			answerOnRequestListener.onError("Serilizing Error", 400, null);
		}
	}

	public void nemplads_performEnrollmentTask(int childobjectid, int institutionobjectid, Date startdate, Date enddate, Date searchdate, OnRequestListener<Answer> answerOnRequestListener) {
		// searchdate fills soegtdate; enddate may be null and is then sent as the text null.
		String getTextTask = String.format(requestLocal, nemplads_performEnrollmentTask, baseUrl, childobjectid, institutionobjectid, nempladsDate.format(startdate), enddate == null ? "null" : nempladsDate.format(enddate), nempladsDate.format(searchdate));
		GsonRequest request = getGsonRequest(Answer.class, answerOnRequestListener, getTextTask);
		queue.add(request);
	}

	public void nemplads_performResignationTask(int childobjectid, int institutionobjectid, Date startdate, Date enddate, OnRequestListener<Answer> answerOnRequestListener) {
		// Here the start date and the end date must both be non-null, since each is formatted
		// directly.
		String getTextTask = String.format(requestLocal, nemplads_performResignationTask, baseUrl, childobjectid, institutionobjectid, nempladsDate.format(startdate), nempladsDate.format(enddate));
		GsonRequest request = getGsonRequest(Answer.class, answerOnRequestListener, getTextTask);
		queue.add(request);
	}

	public void nemplads_performCancellationTask(int childobjectid, int institutionobjectid, Date startdate, OnRequestListener<Answer> answerOnRequestListener) {
		String getTextTask = String.format(requestLocal, nemplads_performCancellationTask, baseUrl, childobjectid, institutionobjectid, nempladsDate.format(startdate));
		GsonRequest request = getGsonRequest(Answer.class, answerOnRequestListener, getTextTask);
		queue.add(request);
	}

	public void getBulletinItems(int objectId, int skip, int take, int limitToUser, final OnRequestListener<List<IFeedItem>> onRequestListener){
		// A limitToUser of 0 means no restriction and selects BULLETIN_URL; any other value, such
		// as 5, selects the variant ending in &limitToUser=5.
		String signleBulletin = limitToUser != 0
				? String.format(requestLocal, BULLETIN_LIMIT_TO_USER_URL, baseUrl, objectId, skip, take, limitToUser)
				: String.format(requestLocal, BULLETIN_URL, baseUrl, objectId, skip, take);
		getBulletingsSubRoutine(signleBulletin, onRequestListener);
	}

	/**
	 * Parses bulletin pages the way getFeedItems parses feed pages: each array element becomes an
	 * IFeedItem through FeedItemFactory, and the errors follow the shared pattern.
	 */
	private void getBulletingsSubRoutine(String signleBulletin, final OnRequestListener<List<IFeedItem>> onRequestListener) {
		Request gsonRequest = new GsonRequest<JsonArray>(Request.Method.GET,
				signleBulletin,
				JsonArray.class,
				null,
				new Response.Listener<JsonArray>() {
					@Override
					public void onResponse(JsonArray response) {
						List<IFeedItem> feedItems = new ArrayList<>();
						for (JsonElement item : response) {
							IFeedItem feedItem = FeedItemFactory.getFeedItem(item);
							feedItems.add(feedItem);
						}
						onRequestListener.onRequestResponse(feedItems);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						NetworkResponse networkResponse = error.networkResponse;
						int statusCode = 0;
						if (networkResponse != null) {
							statusCode = networkResponse.statusCode;
						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						byte[] networkBody = (error.networkResponse == null || error.networkResponse.data == null) ? null : networkResponse.data;
						onRequestListener.onError(error.getMessage(), statusCode, networkBody);
					}
				}
		);

		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(gsonRequest);
	}

	/**
	 * Starts from an empty map rather than getPlaceholderMap, holding only the child id and its
	 * institution id, so childModel.institution must be set.
	 */
	public void getFeedbackListItems(UrlHandler.RequestPath supportFeedbackUrl, Child childModel, final OnRequestListener<FormListItemModel[]> onRequestListener) {
		Map<UrlHandler.FormatTypes, String> stringStringMap = new HashMap<>();
		stringStringMap.put(UrlHandler.FormatTypes.ChildObjectId, "" + childModel.id);
		stringStringMap.put(UrlHandler.FormatTypes.InstitutionObjectId, "" + childModel.institution.InstitutionId);
		GsonRequest request = getGsonRequest(FormListItemModel[].class, onRequestListener, UrlHandler.getStringPath(supportFeedbackUrl, stringStringMap));
		queue.add(request);
	}

	/**
	 * The request is sent with a plain Gson and the reply mapped back into TranslationResponse.
	 */
	public void translate(TranslationRequest translationRequest, final OnRequestListener<TranslationResponse> onRequestListener) {
		String translateURL = String.format(requestLocal, VolleyFeedHandles.TRANSLATION_AUTODETECT_LANAUGE, baseUrl);
		Gson gson = new Gson();
		String b = gson.toJson(translationRequest);
		try {
			JSONObject json = new JSONObject(b);
			postJsonRequest(translateURL, TranslationResponse.class, json, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Behaves like getGsonRequest for GenericForm, but is built inline for a caller-supplied URL
	 * and added to the queue here.
	 */
	public void getGenericForm(String appUrl, final OnRequestListener<GenericForm> onRequestListener) {
		GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET,
				appUrl,
				GenericForm.class,
				null,
				new Response.Listener<GenericForm>() {
					@Override
					public void onResponse(GenericForm response) {
						onRequestListener.onRequestResponse(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errorMessage = null;
						if (error.networkResponse != null && error.networkResponse.data != null) {
							try {
								errorMessage = new String(error.networkResponse.data, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						int statusCode = 0;
						if (error.networkResponse != null) {
							statusCode = error.networkResponse.statusCode;
						}

						if (statusCode == 401) {
							ViewUtils.logUserOut(context);
						}

						byte[] networkBody = (error.networkResponse == null || error.networkResponse.data == null) ? null : error.networkResponse.data;
						onRequestListener.onError(errorMessage, statusCode, networkBody);
					}
				}
		);
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(GET_TIMEOUT_MS, GET_RETRY_AMOUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		queue.add(gsonRequest);
	}

	public void getChildReports(int objectID, final OnRequestListener<ChildReport[]> onRequestListener) {
		String childReportUrl = String.format(requestLocal, CHILD_REPORT_URL, baseUrl, objectID);
		GsonRequest request = getGsonRequest(ChildReport[].class, onRequestListener, childReportUrl);
		queue.add(request);
	}

	public void getPinCodeGenerationDate(GeneratePinCodeRequest request, final OnRequestListener<SimpleDateResponse> onRequestListener) {
		// The path carries the proxy object id and the text of the pin code type.
		String getPinCodeGenerationDateUrl = String.format(requestLocal, GENERATION_DATE_OF_PIN_CODE_URL, baseUrl, request.ProxyObjectId, request.PinCodeType.toString());
		GsonRequest gsonrequest = getGsonRequest(SimpleDateResponse.class, onRequestListener, getPinCodeGenerationDateUrl);
		queue.add(gsonrequest);
	}

	public void getPlayMates(int userId, OnRequestListener<PlaydatePerson[]> onRequestListener) {
		String getPlayMatesUrl = String.format(requestLocal, PLAYDATE_PLAYMATES_URL, baseUrl, userId);
		GsonRequest request = getGsonRequest(PlaydatePerson[].class, onRequestListener, getPlayMatesUrl);
		queue.add(request);
	}

	public void getPlaydates(int userId, OnRequestListener<PlaydateInvitation[]> onRequestListener) {
		String playdateUrl = String.format(requestLocal, PLAYDATE_URL, baseUrl, userId);
		GsonRequest request = getGsonRequest(PlaydateInvitation[].class, onRequestListener, playdateUrl);
		queue.add(request);
	}

	/**
	 * The picture URL comes back as a JSON string and is mapped to String.
	 */
	public void getProfileUrl(int id, OnRequestListener<String> onRequestListener) {
		String profileUrl = String.format(requestLocal, GET_PROFILE_PICTURE_URL, baseUrl, id);
		GsonRequest gsonRequest = getGsonRequest(String.class, onRequestListener, profileUrl);
		queue.add(gsonRequest);
	}

	/**
	 * Wraps the ordered week ids in an object: [3, 1, 2] is sent as {"Order":[3,1,2]} with an
	 * uncancelable PUT.
	 */
	public void putWeekOrder(int objectId, List<Integer> weeksOrder, final OnRequestListener<JSONObject> onRequestListener) {
		String putWeekOrder = String.format(requestLocal, PICKUP_WEEKS_ORDER_URL, baseUrl, objectId);
		String weeks = GsonRequest.getGson().toJson(weeksOrder);
		try {
			JSONArray weeksArray = new JSONArray(weeks);
			JSONObject finalObject = new JSONObject();
			finalObject.put("Order", weeksArray);
			putJsonRequest(putWeekOrder, finalObject, true, onRequestListener);
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Registers a feed item as read with a POST that has no body. The group name is placed in the
	 * UserId placeholder and the object id in ObjectId, so the feed_read_registration path decides
	 * where each one appears.
	 */
	public void registerFeedItemRed(String feedItemGroupName, String objectId, OnRequestListener<String> onRequestListener) {
		HashMap<UrlHandler.FormatTypes, String> formatTypeStringMap = UrlHandler.getPlaceholderMap();
		formatTypeStringMap.put(UrlHandler.FormatTypes.UserId, feedItemGroupName);
		formatTypeStringMap.put(UrlHandler.FormatTypes.ObjectId, objectId);
		String feeedRegistration = UrlHandler.RequestPath.feed_read_registration.getFormattedUrl(formatTypeStringMap);
		postJsonRequest(feeedRegistration, String.class, null, onRequestListener);
	}

	public void getAboutContent(OnRequestListener<AboutModel> onRequestListener) {
		// Only the default placeholder map is used; the about_api path needs no ids from the
		// caller.
		Map<UrlHandler.FormatTypes, String> keyValues = UrlHandler.getPlaceholderMap();
		String aboutUrl = UrlHandler.getStringPath(UrlHandler.RequestPath.about_api, keyValues);
		GsonRequest request = getGsonRequest(AboutModel.class, onRequestListener, aboutUrl);
		queue.add(request);
	}

	public void styleGuide(final OnRequestListener<Branding> onRequestListener) {
		String url = UrlHandler.getStringPath(UrlHandler.RequestPath.STYLE_CONFIG, UrlHandler.getPlaceholderMap());
		GsonRequest request = getGsonRequest(Branding.class, onRequestListener, url);
		queue.add(request);
	}

	public void getDossiers(int userObjectId, final OnRequestListener<DynamicListHeaderItem[]> onRequestListener) {
		String dossierUrl = String.format(requestLocal, GET_DOSSIERS, baseUrl, userObjectId);
		GsonRequest request = getGsonRequest(DynamicListHeaderItem[].class, onRequestListener, dossierUrl);
		queue.add(request);
	}

	/**
	 * The reply is a bare JSON boolean; getHasFutureIllness makes the same call with the Illness
	 * template.
	 */
	public void getHasFutureVacation(int userObjectId, final OnRequestListener<Boolean> onRequestListener) {
		String hasFutureVacationUrl = String.format(requestLocal, FUTURE_VACATION_URL, baseUrl, userObjectId);
		GsonRequest request = getGsonRequest(Boolean.class, onRequestListener, hasFutureVacationUrl);
		queue.add(request);
	}

	public void getHasFutureIllness(int userObjectId, final OnRequestListener<Boolean> onRequestListener) {
		String hasFutureIllnessUrl = String.format(requestLocal, FUTURE_ILLNESS_URL, baseUrl, userObjectId);
		GsonRequest request = getGsonRequest(Boolean.class, onRequestListener, hasFutureIllnessUrl);
		queue.add(request);
	}

}
