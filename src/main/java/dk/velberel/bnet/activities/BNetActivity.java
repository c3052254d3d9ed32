/*
 * Hosts the app's main signed-in screen: a single fragment container driven by a navigation
 * drawer, a bottom navigation bar and a floating action menu. Every in-activity navigation goes
 * through switchFragment, which replaces the container, adds a back-stack entry and appends to
 * fragmentList; onBackPressed and removeLastFragment trim that list in step with the
 * FragmentManager so currentFragment is always its last element. Location check-in is tied to the
 * lifecycle: onResume registers a broadcast receiver, walks an API-level-specific permission flow
 * and then adds geofences one child at a time and starts beacon monitoring, while onPause
 * unregisters and removes them. The Profile singleton is shared state read throughout, and a
 * profile id of 0 means nothing beyond a placeholder layout is set up.
 */
package dk.velberel.bnet.activities;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.form.GenericFormFragment;
import com.velberel.nemborn_shared.components.list.DynamicListFragment;
import com.velberel.nemborn_shared.components.translationlanguage.TranslationLanguageFragment;
import com.velberel.nemborn_shared.initsdk.NBVariables;
import com.velberel.nemborn_shared.interfaces.OnGlobalAction;
import com.velberel.nemborn_shared.models.BeaconModel;
import com.velberel.nemborn_shared.models.CheckinGPSRegion;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.Institution;
import com.velberel.nemborn_shared.models.UserObjectModel;
import com.velberel.nemborn_shared.utils.other.PreferenceUtil;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.velberel.nemborn_shared.views.RoundedNetworkImageView;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.Interfaces.OnBackgroundLocationProminentDisclaimerUserAction;
import dk.velberel.bnet.R;
import dk.velberel.bnet.fcm.handlers.AbstractHandler;
import dk.velberel.bnet.activities.quickmenu.DailyMessageActivity;
import dk.velberel.bnet.activities.quickmenu.IllnessActivity;
import dk.velberel.bnet.activities.quickmenu.VacationActivity;
import dk.velberel.bnet.api.AppConfig;
import dk.velberel.bnet.api.ApplicationContext;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.UrlHandler;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.area.attendance.old.PickupFragment;
import dk.velberel.bnet.area.createuserinvitation.CreatedUserListFragment;
import dk.velberel.bnet.area.dataprotectionnotice.DataProtectionNoticeFragment;
import dk.velberel.bnet.area.dossier.DossierFragment;
import dk.velberel.bnet.area.feedback.FeedbackListFragment;
import dk.velberel.bnet.area.genericform.fragments.contractsigning.ContractSigningFormListFragment;
import dk.velberel.bnet.area.indexcard.IndexcardFormFragment;
import dk.velberel.bnet.area.medicalresult.MedicalResultListFragment;
import dk.velberel.bnet.area.moremenu.MoreMenuManager;
import dk.velberel.bnet.area.portfolio.PortfolioListFragment;
import dk.velberel.bnet.area.site_presentation.SitePresentationFormFragment;
import dk.velberel.bnet.area.termination.TerminationListFragment;
import dk.velberel.bnet.badges.CustomBadgeView;
import dk.velberel.bnet.calendar.CalendarHubActivity;
import dk.velberel.bnet.contactbook.fragments.ContactBookChildListFragment;
import dk.velberel.bnet.contactbook.fragments.ContactBookMessagesFragment;
import dk.velberel.bnet.contactbook.models.ContactBookChildItem;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import dk.velberel.bnet.fcm.NotificationFragmentHandler;
import dk.velberel.bnet.feed.model.ActivityFeedItem;
import dk.velberel.bnet.feed.model.ConferenceFeedItem;
import dk.velberel.bnet.feed.model.FeedItem;
import dk.velberel.bnet.fragments.BasisForInvoicingFragment;
import dk.velberel.bnet.fragments.BulletinFragment;
import dk.velberel.bnet.fragments.ChildReportFragment;
import dk.velberel.bnet.fragments.ContactFragment;
import dk.velberel.bnet.fragments.DailyMessageFragment;
import dk.velberel.bnet.fragments.DetailsFragment;
import dk.velberel.bnet.fragments.FeedFragment;
import dk.velberel.bnet.fragments.HolidayPeriodFragment;
import dk.velberel.bnet.fragments.IllnessFragment;
import dk.velberel.bnet.fragments.NewGalleryFragment;
import dk.velberel.bnet.fragments.PlaydateFragment;
import dk.velberel.bnet.fragments.QuestionaireFragment;
import dk.velberel.bnet.fragments.RelaylogFragment;
import dk.velberel.bnet.fragments.SepaFragment;
import dk.velberel.bnet.fragments.VacationFragment;
import dk.velberel.bnet.fragments.VacationPeriodFragment;
import dk.velberel.bnet.fragments.accessmanagement.ChildAccessFragment;
import dk.velberel.bnet.fragments.accessmanagement.UserAccessManagementFragment;
import dk.velberel.bnet.fragments.mail.PostBoxFragment;
import dk.velberel.bnet.fragments.mail.PostComposerFragment;
import dk.velberel.bnet.fragments.nemplads.NotificationsFragment;
import dk.velberel.bnet.fragments.nemplads.SelfServiceFragment;
import dk.velberel.bnet.fragments.nemplads.TextFragment;
import dk.velberel.bnet.fragments.settings.ContactInfoFragment;
import dk.velberel.bnet.fragments.survey.BaseSurveyFragment;
import dk.velberel.bnet.fragments.survey.SurveyFreeTextFragment;
import dk.velberel.bnet.fragments.survey.SurveyMultipleChoiceFragment;
import dk.velberel.bnet.fragments.survey.SurveyRatingFragment;
import dk.velberel.bnet.fragments.survey.SurveySingleChoiceFragment;
import dk.velberel.bnet.fragments.vaccinationdocumentation.VaccinationDocumentationFormListFragment;
import dk.velberel.bnet.fragments.voucher.VoucherListFragment;
import dk.velberel.bnet.geofence.GeofenceController;
import dk.velberel.bnet.geofence.LocationIntentService;
import dk.velberel.bnet.geofence.NamedGeofence;
import dk.velberel.bnet.menu.helpcenter.HelpCenterFragment;
import dk.velberel.bnet.models.SurveyUserAnswerModel;
import dk.velberel.bnet.models.cloudmessaging.CloudMessageType;
import dk.velberel.bnet.models.nemplads.NemPladsChild;
import dk.velberel.bnet.models.profile.ParentBadgeCountModel;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.reuseable.ChildPickerListFragment;
import dk.velberel.bnet.reuseable.SitePickerListFragment;
import dk.velberel.bnet.shared_parameters.SharedParameters;
import dk.velberel.bnet.termsofagreement.TermsOfAgreementDialog;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.utils.LocationCacheUtils;
import dk.velberel.bnet.utils.LocationUtils;
import dk.velberel.bnet.utils.NBToolbox.BeaconUtil;
import dk.velberel.bnet.utils.Permission.PermissionManager;
import dk.velberel.bnet.utils.PrefUtils;
import dk.velberel.bnet.utils.Security;
import dk.velberel.bnet.utils.SlideType;
import dk.velberel.bnet.utils.ViewUtils;
import dk.velberel.bnet.views.OnDetailsSwitch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BNetActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, FeedFragment.OnFragmentInteractionListener,
        OnDetailsSwitch, ActivityCallbackListener, OnGlobalAction {

    /**
     * Request code for activity screens opened from the feed; onActivityResult reads a "result"
     * extra as an ActivityFeedItem and pushes it into feedFragment and, if shown, the details
     * fragment.
     */
    public static final int ACTIVITY_RESULT = 200;
    /**
     * Request code for conference screens; an OK result carries a ConferenceFeedItem under
     * "result" that is passed to feedFragment.updateConference.
     */
    public static final int CONFERENCE_RESULT = 201;
    /**
     * Request code used for both the settings icon and the help-center launch; any result with
     * this code, whatever the result code, makes onActivityResult finish and restart this activity
     * with its original intent.
     */
    public static final int SETTINGS_REQUEST_CODE = 202;
    /**
     * Child id last reported through childSwitch; it is passed as the "userid" extra to the
     * illness, vacation and daily-message activities and stays 0 until a switch is reported.
     */
    private int mSelectedChildId = 0;
    private ProgressBar mProgressBar;
    /**
     * Mirror of the fragments pushed through switchFragment, oldest first; the last element is
     * always currentFragment. It is null until initView or the first switchFragment call creates
     * it.
     */
    private List<Fragment> fragmentList;
    /**
     * The fragment most recently shown through switchFragment or restored by a back step; the
     * receiver, beacon callbacks and back handling all branch on its type.
     */
    private Fragment currentFragment;
    private NavigationView navigationView;
    private BottomNavigationView bottomNavigation;

    /**
     * Set at the end of setupOnCreate so onResume runs the full setup only once, covering the case
     * where onCreate returned early because no profile was loaded yet.
     */
    private boolean setupCalled = false;

    /**
     * Limits the location-settings dialog to one showing per activity instance, even when
     * checkIfNotificationModeIsEnabled reaches handleSettingsDialog twice.
     */
    private boolean hasShownLocationSetupDialog = false;

    private TextView badge;
    private FeedFragment feedFragment;

    private FloatingActionsMenu fabMenu;
    private LinearLayout overlayContainer;
    private BeaconUtil beaconUtil;

    /**
     * Receives the LocationIntentService.update broadcast registered in triggerGeofencingUpdate;
     * the method is synchronized on the receiver object so two deliveries cannot interleave their
     * status and feed updates.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();

            // A broadcast without extras carries no transition or institution, so it is ignored.
            if (data == null) return;

            LocationIntentService.Transition t = (LocationIntentService.Transition) data.getSerializable("transition");

            // Bundle.getInt returns 0 when the key is missing, so such a broadcast matches only
            // children whose institution id is 0.
            int requestID = data.getInt("institutionId");

            // The time log is updated for every matching child whatever screen is visible; the
            // check-in feed items below are only touched when the feed is the current fragment.
            handleGeofencingStatusTimeLog(t, requestID);

            if (currentFragment instanceof FeedFragment) {
                FeedFragment feedFragment = (FeedFragment) currentFragment;
                // A selectedUserId of 0 means the feed shows all children, so every child is
                // checked against the broadcast; otherwise only the selected child is.
                if (feedFragment.selectedUserId != 0) {
                    Child showForChild = Profile.getInstance().getChildById(feedFragment.selectedUserId);
                    handleGeofenceCheckinItem(t, showForChild, requestID);
                } else {
                    for (Child child : Profile.getInstance().getChildList()) {
                        handleGeofenceCheckinItem(t, child, requestID);
                    }
                }
            }
        }
    };

    /**
     * Builds the dialog that sends the user to this app's system settings page; the cancel button
     * simply dismisses it.
     */
    private void buildPermissionDeniedDialog() {
        String title = getString(R.string.permission_disabled_alert_title);
        String message = getString(R.string.permission_disabled_alert_content);
        String confirm = getString(R.string.permission_disabled_alert_confirm);
        String cancel = getString(R.string.permission_disabled_alert_cancel);
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(confirm, this::openApplicationSettings)
                .setNegativeButton(cancel, BNetActivity::dismissDialog).show();
    }

    private void openApplicationSettings(DialogInterface dialog, int which) {
        Intent settingsIntent = new Intent();
        // This action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the
        // "package:" URI built from this app's package name selects this app's own details page.
        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        settingsIntent.setData(Uri.fromParts("package", this.getPackageName(), null));
        BNetActivity.this.startActivity(settingsIntent);
    }

    /**
     * Kept static with the DialogInterface.OnClickListener signature so it can be passed as a
     * method reference to setNegativeButton.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Routes a push-notification follow-up: a "followUpClass" extra holding a CloudMessageType is
     * turned into its fragment, the matching drawer item is checked and the fragment is shown with
     * the action menu hidden.
     */
    @Override
    public void handleIntent(@Nullable Intent intent) {
        if (intent != null) {
            Serializable followupObject = intent.getSerializableExtra("followUpClass");

            if (followupObject != null) {
                Fragment fragment = new NotificationFragmentHandler().getFragmentFromType((CloudMessageType) followupObject);

                int selectedMenuItem = MoreMenuManager.Companion.getSelectedMenuItem(fragment);
                navigationView.setCheckedItem(selectedMenuItem);
                switchFragment(fragment);
                setFabVisibility(View.GONE);
                // Removing the extra keeps the same intent from pushing the follow-up fragment a
                // second time when handleIntent is called with it again, for example from initView
                // after a restart.
                intent.removeExtra("followUpClass");
            }
        }
    }
    /**
     * A profile id of 0 is treated as no loaded profile. In that case only the resume layout is
     * shown, the rest of the setup is skipped and no saved screens are restored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(Profile.getInstance().id == 0 ? null : savedInstanceState);

        ViewUtils.setActivityLanguage(this);

        // Without a profile only the resume layout is inflated; none of the views used by
        // setupOnCreate exist, so every later step must stay behind this check.
        if (Profile.getInstance().id == 0) {
            setContentView(R.layout.activity_resume);

            Intent intent = getIntent();

            if (intent != null) {
                Serializable followupObject = intent.getSerializableExtra("followUpClass");

                // When a notification follow-up arrived without a profile, the CloudMessageType
                // extra is copied into a LoginActivity intent handed to logUserOut, so the
                // follow-up travels with the user into login.
                if (followupObject != null) {
                    Intent followUpIntent = new Intent(this, LoginActivity.class);
                    followUpIntent.putExtra("followUpClass", followupObject);

                    ViewUtils.logUserOut(this, followUpIntent);
                }

            }
            return;
        }

        // Menu lists and the geofence, beacon and settings-header flags are prepared first because
        // setupOnCreate builds the drawer and bottom bar from them.
        setupNavigationConfigParameters();
        checkTermsOfAgreementStatus();

        setupOnCreate();

        // Registers this activity and its fragment manager with the shared library so library
        // screens can trigger the OnGlobalAction callbacks at the end of this class and use it as
        // UI context.
        NBVariables.Companion.setOnGlobalAction(this);
        NBVariables.Companion.setFragmentManager(getSupportFragmentManager());

        NBVariables.UiContext = this;
    }

    /**
     * Prepares the navigation lists and derives the geofence and beacon status flags from the
     * profile's children before any menu is built.
     */
    private void setupNavigationConfigParameters() {
        MoreMenuManager.Companion.prepareNavigationLists();
        ConfigUtils.setGeofenceStatus(Profile.getInstance().childList);
        ConfigUtils.setBeaconStatus(Profile.getInstance().childList);
        ConfigUtils.prepareSettingsHeaderList(new SparseBooleanArray());
    }

    /**
     * Offers once to store the login credentials for fingerprint login. Every gate must pass: API
     * 23 or higher, a secure keyguard, the fingerprint permission, detected hardware with at least
     * one enrolled fingerprint, the prompt not asked or reset before, and non-empty "username" and
     * "password" extras on the launch intent.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkForPasswordStorage() {
        KeyguardManager keyguardManager;
        FingerprintManager fingerprintManager;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

        if (keyguardManager == null || !keyguardManager.isKeyguardSecure())
            return;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The double negative reduces to: hardware is detected and at least one fingerprint is
        // enrolled.
        if (fingerprintManager != null && !(!fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints())) {
            final String username = getIntent().getStringExtra("username");
            final String password = getIntent().getStringExtra("password");

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            final boolean hasBeenAsked = prefs.getBoolean("fingerprintHasBeenAsked", false);
            boolean hasBeenReset = prefs.getBoolean("hasBeenReset", false);

            if (!hasBeenAsked && !hasBeenReset) {
                if (password != null && password.length() > 0 && username != null && username.length() > 0) {
                    String message = getString(R.string.alert_dialog_save_fingerprint_login_data);
                    String formattedMessage = String.format(message, username);
                    ViewUtils.showQuestionDialog(this, formattedMessage, new ViewUtils.QuestionResponse() {
                        @Override
                        public void positive() {
                            // Only the encrypted form of the password is written; each preference
                            // is committed synchronously so the stored state is on disk before the
                            // dialog closes.
                            String encryptedPassword = Security.getInstance(BNetActivity.this).encryptString("password_key", password);
                            prefs.edit().putString("encrypted_password", encryptedPassword).commit();
                            prefs.edit().putString("username_storage", username).commit();
                            prefs.edit().putBoolean("fingerprintHasBeenAsked", true).commit();
                        }

                        @Override
                        public void negative() {
                            // Declining also records the prompt as asked, so the question is not
                            // repeated on later logins.
                            prefs.edit().putBoolean("fingerprintHasBeenAsked", true).commit();
                        }
                    });
                }
            }
        }
    }

    /**
     * Warns when the device location mode is not high accuracy, but only if location check-in can
     * be used at all, that is when the profile has at least one beacon or any child has the GPS
     * check-in feature.
     */
    private void checkIfNotificationModeIsEnabled() {
        // Check that location mode is high accuracy
        Boolean childHasGeofencingFeature = Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.GPS_CHECKIN);
        int beaconListSize = Profile.getInstance().getAllBeacons().size();
        Boolean needsLocationMode = beaconListSize > 0 || childHasGeofencingFeature;

        if (!needsLocationMode) return;

        String message = getString(R.string.alert_dialog_location_not_set_up_correctly_message);
        String header = getString(R.string.alert_dialog_location_not_set_up_correctly_header);

        // mode starts at 0, which is Settings.Secure.LOCATION_MODE_OFF; if the setting is missing
        // the catch shows the dialog and the check below also fails, but
        // hasShownLocationSetupDialog stops a second dialog.
        int mode = 0;
        try {
            mode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            handleSettingsDialog(header, message, "ask_gps_question_new");
        }

        if (mode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
            handleSettingsDialog(header, message, "ask_gps_question_new");
        }
    }

    /**
     * Shows the settings dialog only when some child has the SETTINGS_CHECKIN feature, and at most
     * once per activity instance; the third argument is passed through to
     * ViewUtils.showSettingsDialog unchanged.
     */
    private void handleSettingsDialog(String header, String message, String openAskGpsPermission) {

        if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.SETTINGS_CHECKIN)) {
            if (!hasShownLocationSetupDialog) {
                ViewUtils.showSettingsDialog(this, header, message, openAskGpsPermission);
                hasShownLocationSetupDialog = true;
            }
        }
    }

    /**
     * Builds the whole signed-in UI in a fixed order: configNavData must assign navigationView
     * before setupBadges and the drawer header use it, and initFab runs before initView so the
     * first switchFragment and handleIntent find the action menu in place.
     */
    private void setupOnCreate() {
        setContentView(R.layout.activity_bnet);

        setStatusbarColor();

        mProgressBar = findViewById(R.id.progressbar_main);
        badge = findViewById(R.id.contact_book_notification_badge);
        bottomNavigation = findViewById(R.id.bottom_navigation);

        // Raising the progress bar keeps it drawn above the fragment container that is filled
        // later.
        mProgressBar.bringToFront();

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The toggle is created without a toolbar; the drawer is opened and closed by the custom
        // drawerButton handler below and by the bottom bar's More tab.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );


        drawer.setDrawerListener(toggle);

        // Seeds the shared location status lists with the current children before geofence or
        // beacon callbacks can write into them.
        ApplicationContext.initLocationListsWithChildren(Profile.getInstance().getChildList());
        toggle.syncState();

        ImageView drawerButton = findViewById(R.id.drawerButton);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        GradientDrawable drawableButton = new GradientDrawable();
        drawableButton.setShape(GradientDrawable.OVAL);
        drawableButton.setCornerRadii(
                new float[]{8f, 8f, 8f, 8f, 0f, 0f, 0f, 0f}
        );
        drawableButton.setColor(NBStyle.Color.navigationbar_buttons.intValue());
        drawableButton.setStroke(2, NBStyle.Color.text_on_colored_backgroound.intValue());

        drawerButton.setBackground(drawableButton);

        // The location-mode check and the cleanup of stale region preferences run before the
        // navigation data is configured, while the profile's child list is already available.
        checkIfNotificationModeIsEnabled();
        cleanGeofenceSharedPreference();
        configNavData();

        setupBadges();
        // The overlay is shown while the action menu is expanded (see initFab); tapping anywhere
        // on it collapses the menu.
        overlayContainer = findViewById(R.id.bnet_header_overlay_container);
        overlayContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.collapse();
            }
        });

        //DRAWER setup
        View headerView = navigationView.getHeaderView(0);
        TextView minorText = headerView.findViewById(R.id.drawerMinorText);
        NBStyle.textView(minorText, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_colored_backgroound);

        RoundedNetworkImageView profilePicture = headerView.findViewById(R.id.profile_picture);

        ImageView profileSettings = headerView.findViewById(R.id.profile_settings);

        // The settings icon appears only when at least one child has the SETTINGS feature; its
        // result code makes onActivityResult restart this activity.
        if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.SETTINGS)) {
            profileSettings.setVisibility(View.VISIBLE);
            profileSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent settingsIntent = new Intent(BNetActivity.this, SettingsActivity.class);
                    startActivityForResult(settingsIntent, SETTINGS_REQUEST_CODE);
                }
            });
        } else {
            profileSettings.setVisibility(View.GONE);
        }

        minorText.setText(Profile.getInstance().getDisplayName());

        profilePicture.setImageUrl(Profile.getInstance().profileImageUrl, VolleySingleton.getInstance().getImageLoader());
        profilePicture.setInitials(Profile.getInstance().getInitials());

        initFab();

        initChannels();

        initView();

        setupBottomNavigation(drawer);

        // Marked last so that an exception anywhere above leaves the flag false and onResume will
        // attempt the setup again.
        setupCalled = true;
    }

    /**
     * Localises the five bottom tabs, hides attendance, calendar and absence when no child has the
     * matching feature, and routes taps through handleBottomNavigationItem.
     */
    private void setupBottomNavigation(DrawerLayout drawer) {
        MenuItem feedItem = bottomNavigation.getMenu().findItem(R.id.bottom_navigation_feed);
        MenuItem calendarItem = bottomNavigation.getMenu().findItem(R.id.bottom_navigation_calendar);
        MenuItem pickupItem = bottomNavigation.getMenu().findItem(R.id.bottom_navigation_attendance);
        MenuItem absenceItem = bottomNavigation.getMenu().findItem(R.id.bottom_navigation_absence);
        MenuItem moreItem = bottomNavigation.getMenu().findItem(R.id.bottom_navigation_more);

        feedItem.setTitle(getString(R.string.tabbar_item_feed));
        calendarItem.setTitle(getString(R.string.drawer_nav_item_calendar));
        pickupItem.setTitle(getString(R.string.tabbar_item_attendance));
        absenceItem.setTitle(getString(R.string.tabbar_item_absence));
        moreItem.setTitle(getString(R.string.tabbar_item_more));

        if (!Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.CHECKIN_OUT)) {
            pickupItem.setVisible(false);
        }
        if (!Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.CALENDAR)) {
            calendarItem.setVisible(false);
        }
        if (!Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.ABSENCE)) {
            absenceItem.setVisible(false);
        }

        // The handler always returns false, and BottomNavigationView does not mark an item as
        // selected when its listener returns false, so no tab stays highlighted after a tap.
        bottomNavigation.setOnItemSelectedListener(item -> handleBottomNavigationItem(drawer, item));

        MoreMenuManager.Companion.uncheckAllItems(bottomNavigation.getMenu());
    }

    /**
     * Maps each tab to the drawer destination with the same meaning and reuses menuNavigation; the
     * More tab toggles the drawer instead of navigating.
     */
    private boolean handleBottomNavigationItem(DrawerLayout drawer, MenuItem item) {
        switch (item.getItemId()){
            case R.id.bottom_navigation_feed:
                menuNavigation(R.id.nav_feed);
                break;
            case R.id.bottom_navigation_calendar:
                menuNavigation(R.id.nav_calendar_hub);
                break;
            case R.id.bottom_navigation_absence:
                menuNavigation(R.id.nav_absence);
                break;
            case R.id.bottom_navigation_attendance:
                menuNavigation(R.id.nav_pickup);
                break;
            case R.id.bottom_navigation_more:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
                break;
        }
        return false;
    }

    /**
     * Notification channels exist only from API 26, so older devices return early; creating a
     * channel whose id already exists does not reset the user's settings for it.
     */
    private void initChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel channel = new NotificationChannel(AbstractHandler.CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableVibration(true);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Pops the FragmentManager back stack down to and including its first entry, which empties it;
     * with no entries it does nothing.
     */
    public void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


    /**
     * Tears down what onResume and triggerGeofencingUpdate set up: the location receiver, all
     * geofences and location logging, then saves the current token.
     */
    @Override
    public void onPause() {
        super.onPause();
        ApplicationContext.activityPaused();
        // unregisterReceiver throws for a receiver that was never registered, which happens
        // whenever triggerGeofencingUpdate returned early; the catch absorbs that, and any
        // exception there also skips the geofence removal that follows.
        try {
            unregisterReceiver(receiver);
            GeofenceController.getInstance().removeAllGeofences(new GeofenceController.GeofenceControllerListener() {
                @Override
                public void onGeofencesUpdated() {
                }

                @Override
                public void onError() {
                }
            });

            GeofenceController.getInstance().stopLocationLogging();
        } catch (Exception e) {
        }
        // The token is saved under "lastKnownToken" only when the Volley singleton exists and
        // holds one.
        if (VolleySingleton.getInstance() == null || VolleySingleton.getInstance().getToken() == null)
            return;

        PrefUtils.saveToPrefs(this, "lastKnownToken", VolleySingleton.getInstance().getToken());
    }

    /**
     * Each resume re-registers the location receiver and geofences removed in onPause; a first
     * resume after an early-returning onCreate runs the full setup, and later resumes only refresh
     * the badge counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        ApplicationContext.activityResumed();
        if (Profile.getInstance().id != 0) {
            triggerGeofencingUpdate();
            if (!setupCalled) {
                setupOnCreate();
            } else {
                fetchBadgeData();
            }
        }
    }

    /**
     * Registers the transition receiver and starts monitoring only when the profile has a beacon
     * or any child has GPS check-in; otherwise nothing is registered.
     */
    private void triggerGeofencingUpdate() {
        Boolean childHasGeofencingFeature = Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.GPS_CHECKIN);
        Boolean hasBeacons = Profile.getInstance().getAllBeacons().size() > 0;
        Boolean needsLocationFeatures = hasBeacons || childHasGeofencingFeature;

        if (!needsLocationFeatures) return;

        try {
            // From API 33 a runtime receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, new IntentFilter(LocationIntentService.update), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, new IntentFilter(LocationIntentService.update));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        beginMonitorRegions();
    }

    /**
     * Chooses the permission flow by API level: below 29 only fine location is needed; API 29 and
     * 30 run their flows only if ACCESS_BACKGROUND_LOCATION is declared in the manifest, otherwise
     * nothing starts; 31 and above always run the flow that adds Bluetooth scanning.
     */
    private void beginMonitorRegions() {
        int SDK_INT = android.os.Build.VERSION.SDK_INT;

        if(SDK_INT < 29) {
            handleAndroid9LocationPermissions();
        }

        else if (SDK_INT == 29 && PermissionManager.doesPermissionExistInManifest(this, Arrays.asList(Manifest.permission.ACCESS_BACKGROUND_LOCATION))){
            handleAndroid10LocationPermissions();
        }

        else if (SDK_INT == 30 && PermissionManager.doesPermissionExistInManifest(this, Arrays.asList(Manifest.permission.ACCESS_BACKGROUND_LOCATION))){
            handleAndroid11LocationPermissions();
        }

        else if (SDK_INT > 30){
            handleAndroid12LocationPermissions();
        }
    }

    /**
     * API 29 flow. On first use the prominent disclaimer flag is saved before the dialog is shown,
     * so the disclaimer appears once; accepting re-enters this method, which then takes the else
     * branch because the flag is now set.
     */
    private void handleAndroid10LocationPermissions() {
        Boolean disclaimerHasBeenShown = PreferenceUtil.Companion.getBool(PreferenceUtil.PreferenceType.HAS_SHOWN_PROMINENTDISCLAIMER, this);
        if (!Boolean.TRUE.equals(disclaimerHasBeenShown)) {
            PreferenceUtil.Companion.saveBool(true, PreferenceUtil.PreferenceType.HAS_SHOWN_PROMINENTDISCLAIMER, this);
            AlertManager.showProminentDisclaimerForBackgroundLocation(this, new OnBackgroundLocationProminentDisclaimerUserAction() {
                @Override
                public void disclaimerAccepted() {
                    handleAndroid10LocationPermissions();
                }

                @Override
                public void disclaimerRejected() {
                }
            });
        } else {
            // The rationale flags are read before any request is made, because they report what
            // the system would show for the current denial state.
            Boolean shouldShowRationaleForFine = PermissionManager.shouldShowRatinalForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            Boolean shouldShowRationaleForBackground = PermissionManager.shouldShowRatinalForPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

            Boolean isFGranted = PermissionManager.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION);
            Boolean isBGranted = PermissionManager.isPermissionGranted(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

            // Both permissions granted starts geofencing from the first child and, when the build
            // has beacons, beacon monitoring.
            if (isFGranted && isBGranted) {
                startGeofencing(0);
                if (Config.hasBeacons) {
                    setupBeaconMonitoring();
                }
            } else if (isBGranted || isFGranted) {
                Boolean hasShownAlertBefore = PreferenceUtil.Companion.getBool(PreferenceUtil.PreferenceType.HAS_SHOWN_PERMISSION_ADVICE, this);
                if (!Boolean.TRUE.equals(hasShownAlertBefore)) {
                    PreferenceUtil.Companion.saveBool(true, PreferenceUtil.PreferenceType.HAS_SHOWN_PERMISSION_ADVICE, this);
                    AlertManager.showPermissionAdviceBackgroundLocation(this);
                }
            } else {
                // Neither granted: the combined request (code 562) is made once on first use, and
                // afterwards only while the system still reports that a rationale should be shown.
                Boolean hasPermissionBeenRequested = PreferenceUtil.Companion.getBool(PreferenceUtil.PreferenceType.HAS_SHOWN_API29_PERMISSIONS, this);
                if (!Boolean.TRUE.equals(hasPermissionBeenRequested)) {
                    PreferenceUtil.Companion.saveBool(true, PreferenceUtil.PreferenceType.HAS_SHOWN_API29_PERMISSIONS, this);

                    PermissionManager.checkLocationPermissionAPI29(this, this, 562);
                } else if (shouldShowRationaleForBackground || shouldShowRationaleForFine) {
                    PermissionManager.checkLocationPermissionAPI29(this, this, 562);
                }
            }
        }
    }

    /**
     * API 30 flow with the same one-time disclaimer; background location here is requested on its
     * own with request code 561.
     */
    private void handleAndroid11LocationPermissions() {
        Boolean disclaimerHasBeenShown = PreferenceUtil.Companion.getBool(PreferenceUtil.PreferenceType.HAS_SHOWN_PROMINENTDISCLAIMER, this);
        if (!Boolean.TRUE.equals(disclaimerHasBeenShown)) {
            PreferenceUtil.Companion.saveBool(true, PreferenceUtil.PreferenceType.HAS_SHOWN_PROMINENTDISCLAIMER, this);
            AlertManager.showProminentDisclaimerForBackgroundLocation(this, new OnBackgroundLocationProminentDisclaimerUserAction() {
                @Override
                public void disclaimerAccepted() {
                    handleAndroid11LocationPermissions();
                }

                @Override
                public void disclaimerRejected() {
                }
            });
        } else {
            PermissionManager.Companion companion = PermissionManager.Companion;
            Boolean isFGranted = companion.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION);
            Boolean isBGranted = companion.isPermissionGranted(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);

            if (isFGranted && isBGranted) {
                startGeofencing(0);
                if (Config.hasBeacons) {
                    setupBeaconMonitoring();
                }
            } else if (PermissionManager.shouldShowRatinalForPermission(this,Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                Boolean hasShownAlertBefore = PreferenceUtil.Companion.getBool(PreferenceUtil.PreferenceType.HAS_SHOWN_PERMISSION_ADVICE, this);
                if (!Boolean.TRUE.equals(hasShownAlertBefore)) {
                    PreferenceUtil.Companion.saveBool(true, PreferenceUtil.PreferenceType.HAS_SHOWN_PERMISSION_ADVICE, this);
                    AlertManager.showPermissionAdviceBackgroundLocation(this);
                }
            } else {
                PermissionManager.checkBackgroundLocationPermissionAPI30(this, this, 561);
            }
        }
    }

    /**
     * API 31+ flow: geofencing and beacon monitoring start only when fine location, background
     * location and BLUETOOTH_SCAN are all granted.
     */
    private void handleAndroid12LocationPermissions() {
        Boolean disclaimerHasBeenShown = PreferenceUtil.Companion.getBool(PreferenceUtil.PreferenceType.HAS_SHOWN_PROMINENTDISCLAIMER, this);
        if (!Boolean.TRUE.equals(disclaimerHasBeenShown)) {
            PreferenceUtil.Companion.saveBool(true, PreferenceUtil.PreferenceType.HAS_SHOWN_PROMINENTDISCLAIMER, this);
            AlertManager.showProminentDisclaimerForBackgroundLocation(this, new OnBackgroundLocationProminentDisclaimerUserAction() {
                @Override
                public void disclaimerAccepted() {
                    handleAndroid12LocationPermissions();
                }

                @Override
                public void disclaimerRejected() {
                }
            });
        } else {
            PermissionManager.Companion companion = PermissionManager.Companion;
            Boolean isFGranted = companion.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION);
            Boolean isBGranted = companion.isPermissionGranted(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            Boolean isBSGranted = companion.isPermissionGranted(this, Manifest.permission.BLUETOOTH_SCAN);

            if (isFGranted && isBGranted && isBSGranted) {
                startGeofencing(0);
                if (Config.hasBeacons) {
                    setupBeaconMonitoring();
                }
            } else if (PermissionManager.shouldShowRatinalForPermission(this,Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                Boolean hasShownAlertBefore = PreferenceUtil.Companion.getBool(PreferenceUtil.PreferenceType.HAS_SHOWN_PERMISSION_ADVICE, this);
                if (!Boolean.TRUE.equals(hasShownAlertBefore)) {
                    PreferenceUtil.Companion.saveBool(true, PreferenceUtil.PreferenceType.HAS_SHOWN_PERMISSION_ADVICE, this);
                    AlertManager.showPermissionAdviceBackgroundLocation(this);
                }
            } else if (!companion.isPermissionGranted(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                PermissionManager.checkBackgroundLocationPermissionAPI30(this, this, 561);
            } else if (!companion.isPermissionGranted(this, Manifest.permission.BLUETOOTH_SCAN)){
                // The Bluetooth prompt flag is read and then immediately set, so the scan
                // permission (code 563) is requested only on the first pass that reaches this
                // branch.
                Boolean hasShownBluetoothScanPromptBefore = PreferenceUtil.Companion.getBool(PreferenceUtil.PreferenceType.HAS_SHOWN_ANDROID_12_BLUETOOTHSCAN, this);
                PreferenceUtil.Companion.saveBool(true, PreferenceUtil.PreferenceType.HAS_SHOWN_ANDROID_12_BLUETOOTHSCAN, this);

                if (!Boolean.TRUE.equals(hasShownBluetoothScanPromptBefore)){
                    PermissionManager.checkBluetoothScanPermission(this, this, 563);
                }
            }
        }
    }

    /**
     * Below API 29 only fine location matters. When granted, monitoring starts right away; when
     * the system wants a rationale nothing is asked; otherwise the disclaimer is shown, and
     * accepting requests fine location with code 558.
     */
    private void handleAndroid9LocationPermissions() {
        PermissionManager.Companion companion = PermissionManager.Companion;
        if(companion.isPermissionGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)){
            startGeofencing(0);
            if(Config.hasBeacons) setupBeaconMonitoring();
            return;
        }

        Boolean shouldShowRationaleForFine = PermissionManager.shouldShowRatinalForPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if(shouldShowRationaleForFine){
            return;
        }

        // No flag is saved on this path, so the disclaimer returns on each resume until fine
        // location is granted or the system starts asking for a rationale.
        AlertManager.showProminentDisclaimerForBackgroundLocation(this, new OnBackgroundLocationProminentDisclaimerUserAction() {
            @Override
            public void disclaimerAccepted() {
                PermissionManager.checkLocationPermissionAPI28(BNetActivity.this, BNetActivity.this, 558);
            }

            @Override
            public void disclaimerRejected() {

            }
        });
    }

    /**
     * Adds geofences one child at a time: the child at index gets one geofence per valid region,
     * and only after every add callback for it has fired, success or error, does the call move on
     * to index + 1; it ends once index reaches the child count.
     */
    private void startGeofencing(int index) {
        if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.GPS_CHECKIN)) {
            // init is called again on every recursive step, including those for skipped children.
            GeofenceController.getInstance().init(this);
            if (index < Profile.getInstance().getChildList().size()) {
                Child child = Profile.getInstance().getChildList().get(index);
                Institution institution = child.institution;
                // Skip children without a usable institution and continue with the next one
                if (institution == null || institution.InstitutionId == 0 || institution.getValidRegions().size() == 0) {
                    startGeofencing(index + 1);
                    return;
                }
                // A one-element array is used because the anonymous listeners can only capture
                // effectively final locals. Example: a child with 2 regions starts at 2, the first
                // callback leaves 1, the second reaches 0 and starts the next child.
                final int[] pending = {child.institution.getValidRegions().size()};
                for (CheckinGPSRegion region : child.institution.getValidRegions()) {
                    NamedGeofence geofence = new NamedGeofence();
                    geofence.child = child;
                    geofence.region = region;
                    GeofenceController.getInstance().addGeofence(geofence, new GeofenceController.GeofenceControllerListener() {
                        @Override
                        public void onGeofencesUpdated() {
                            if (--pending[0] == 0) startGeofencing(index + 1);
                        }

                        @Override
                        public void onError() {
                            if (--pending[0] == 0) startGeofencing(index + 1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Asks before closing; positive finishes this activity and negative only lets the dialog
     * close.
     */
    private void checkForClose() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        new AlertDialog.Builder(this)
                .setMessage(R.string.alert_dialog_log_out_confirm_message)
                .setPositiveButton(R.string.alert_dialog_close_app_confirm, listener)
                .setNegativeButton(R.string.alert_dialog_close_app_deny, listener)
                .show();
    }

    /**
     * Back handling order: close an open drawer; on the feed or with no fragment, confirm closing;
     * otherwise pop one screen while keeping fragmentList, currentFragment and the drawer check in
     * step; with one screen left, confirm closing.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!(currentFragment instanceof FeedFragment) && (currentFragment != null)) {

            // Survey pages hand their answers back before popping: the current page's answers are
            // copied to the page beneath it when that page is also a survey page, so answers
            // survive stepping back. This branch reads the second-to-last list entry, so it needs
            // at least two entries.
            if (BaseSurveyFragment.class.isAssignableFrom(currentFragment.getClass())) {
                ((BaseSurveyFragment) currentFragment).UpdateUserAnswers();
                ArrayList<SurveyUserAnswerModel> mUserAnswers = ((BaseSurveyFragment) currentFragment).getmUserAnswers();
                Fragment previousFragment = fragmentList.get(fragmentList.size() - 2);

                if (BaseSurveyFragment.class.isAssignableFrom(previousFragment.getClass())) {
                    ((BaseSurveyFragment) previousFragment).setmUserAnswers(mUserAnswers);
                }
                // super.onBackPressed pops the FragmentManager back stack, and the matching
                // fragmentList entry is removed right after so the two stay aligned.
                super.onBackPressed();

                fragmentList.remove(fragmentList.size() - 1);
                currentFragment = fragmentList.get(fragmentList.size() - 1);

                int selectedMenuItem = MoreMenuManager.Companion.getSelectedMenuItem(currentFragment);
                navigationView.setCheckedItem(selectedMenuItem);

                if (currentFragment instanceof FeedFragment) {
                    setFabVisibility(View.VISIBLE);
                }

            } else if (fragmentList.size() != 1) {
                super.onBackPressed();
                fragmentList.remove(fragmentList.size() - 1);
                currentFragment = fragmentList.get(fragmentList.size() - 1);
                int selectedMenuItem = MoreMenuManager.Companion.getSelectedMenuItem(currentFragment);
                navigationView.setCheckedItem(selectedMenuItem);

                if (currentFragment instanceof FeedFragment) {
                    setFabVisibility(View.VISIBLE);
                    // Returning to the feed also hides the drawer button.
                    ImageView drawerButton = findViewById(R.id.drawerButton);
                    if (drawerButton != null) {
                        drawerButton.setVisibility(View.GONE);
                    }
                }
            } else {
                checkForClose();
            }

        } else {
            checkForClose();
        }
    }

    /**
     * Pops screens until the current fragment's class equals fragmentClass exactly; a subclass
     * instance does not match, so the class must be present in fragmentList.
     */
    public void goBackToFragment(Class fragmentClass) {
        while (currentFragment.getClass() != fragmentClass) {
            removeLastFragment();
        }
    }


    /**
     * Used by onDestroy as the gate for unbinding the beacon utility.
     */
    private boolean checkLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The beacon utility is unbound only when the build has beacons, fine location is granted and
     * a utility was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Config.hasBeacons) {
            if (checkLocationPermission() && beaconUtil != null) {
                beaconUtil.unbind();
            }
        }
    }

    /**
     * Shows the terms dialog when the user has not accepted and both a terms id and text exist.
     * Accepting posts the acceptance: success marks the profile and settings header as accepted,
     * and failure dismisses the dialog and logs out. Every path ends in handlePresentHelpcenter.
     */
    private void checkTermsOfAgreementStatus() {
        TermsOfAgreementDialog termsOfAgreementDialog = new TermsOfAgreementDialog();
        String id = Profile.getInstance().termsOfServiceId;
        String text = Profile.getInstance().termsOfServiceText;
        boolean hasAccepted = Profile.getInstance().conditionsOfUseAcceptedStatus;
        int userId = Profile.getInstance().id;

        if (!hasAccepted) {
            if (id != null && !id.isEmpty() && text != null && !text.isEmpty()) {
                termsOfAgreementDialog.showTermsOfServiceDialog(this, text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new VolleyFeedHandles(BNetActivity.this).postTermsOfAgreementAccept(userId, id, new OnRequestListener<String>() {
                            @Override
                            public void onError(String error, int statusCode, byte[] payload) {
                                termsOfAgreementDialog.dismissAlert();
                                ViewUtils.logUserOut(BNetActivity.this);
                                handlePresentHelpcenter();
                            }

                            @Override
                            public void onRequestResponse(String response) {
                                Config.headerBoolArray.put(R.id.pref_header_terms, true);
                                Profile.getInstance().conditionsOfUseAcceptedStatus = true;
                                termsOfAgreementDialog.dismissAlert();
                                handlePresentHelpcenter();
                            }
                        });
                    }
                });
            } else {
                // Without terms to show, the settings header flag for terms is set to false and
                // startup carries on.
                Config.headerBoolArray.put(R.id.pref_header_terms, false);
                handlePresentHelpcenter();
            }
        } else {
            Config.headerBoolArray.put(R.id.pref_header_terms, true);
            handlePresentHelpcenter();
        }
    }

    /**
     * Opens the help center once: only if a help-center URL is configured and it was never shown.
     * SettingsActivity is started with EXTRA_SHOW_FRAGMENT naming HelpCenterFragment, and the
     * shown flag is saved straight away.
     */
    private void handlePresentHelpcenter() {
        if (TextUtils.isEmpty(Config.client_help_center_url)) return;

        if (!PreferenceUtil.Companion.hasShowHelpCenter(this)) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, HelpCenterFragment.class.getName());
            startActivityForResult(intent, SETTINGS_REQUEST_CODE);
            PreferenceUtil.Companion.saveHasShownHelpCenter(this);
        }
    }

    /**
     * The action menu is hidden before navigating; destinations that want it, like the feed, turn
     * it back on inside menuNavigation. Returning true tells NavigationView to show the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        setFabVisibility(View.GONE);
        menuNavigation(id);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Maps a drawer id to a destination. Some ids switch fragments directly, some first pick a
     * child or site and build the screen for it, the calendar opens a separate activity and logout
     * finishes this one; unknown ids do nothing.
     */
    private void menuNavigation(int id) {
        switch (id) {
            case R.id.nav_inbox:
                // The four mailbox screens differ only in their arguments; switchFragment lets one
                // mailbox replace another but skips a switch to the mailbox already shown.
                switchFragment(PostBoxFragment.newInstance(SlideType.ARCHIVE, 2));
                break;
            case R.id.nav_sendt:
                switchFragment(PostBoxFragment.newInstance(SlideType.NONE, 1));
                break;
            case R.id.nav_archive:
                switchFragment(PostBoxFragment.newInstance(SlideType.NONE, 4));
                break;
            case R.id.nav_deleted:
                switchFragment(PostBoxFragment.newInstance(SlideType.RESTORE, 3));
                break;
            case R.id.nav_address_list:
                // ChildConsumer screens receive the picked child through setChild before they are
                // shown; see presentChildPicker.
                presentChildPicker(ContactFragment.newInstance(), ConfigUtils.CustomerFeatureType.CHILD_CONTACT, getString(R.string.contacts_toolbar_header));
                break;
            case R.id.nav_child_report:
                switchFragment(ChildReportFragment.newInstance());
                break;
            case R.id.nav_relaylogs:
                switchFragment(RelaylogFragment.newInstance());
                break;
            case R.id.nav_holiday_periods:
                switchFragment(HolidayPeriodFragment.newInstance());
                break;
            case R.id.nav_vacation_periods:
                switchFragment(VacationPeriodFragment.newInstance());
                break;
            case R.id.nav_illness:
                switchFragment(IllnessFragment.newInstance());
                break;
            case R.id.nav_vacation:
                switchFragment(VacationFragment.newInstance());
                break;
            case R.id.nav_questionnaire:
                switchFragment(QuestionaireFragment.newInstance());
                break;
            case R.id.nav_bulletin:
                presentChildPicker(BulletinFragment.newInstance(), ConfigUtils.CustomerFeatureType.BULLITIN, getString(R.string.Bulletin));
                break;
            case R.id.nav_dailymessages:
                switchFragment(DailyMessageFragment.newInstance());
                break;
            // Logging out here only finishes this activity.
            case R.id.nav_logout:
                finish();
                break;
            case R.id.nav_playdate:
                switchFragment(PlaydateFragment.newInstance());
                break;
            case R.id.nav_child_access_management:
                switchFragment(ChildAccessFragment.newInstance());
                break;
            case R.id.nav_user_access_role_management:
                switchFragment(UserAccessManagementFragment.newInstance(Profile.getInstance().getChildArrayList()));
                break;
            case R.id.nav_create_user_invitation:
                switchFragment(CreatedUserListFragment.newInstance(this));
                break;
            case R.id.nav_pickup:
                presentChildPicker(PickupFragment.newInstance(), ConfigUtils.CustomerFeatureType.CHECKIN_OUT, getString(R.string.CheckInAndOut));
                break;
            case R.id.nav_contact_book:
                switchToContactBook();
                break;
            case R.id.nav_finance: {
                // Placeholder maps come from UrlHandler and are filled in by getFormattedUrl; the
                // resulting URL drives a generic DynamicListFragment.
                Map<UrlHandler.FormatTypes, String> placeHolder = UrlHandler.getPlaceholderMap();
                String url = UrlHandler.RequestPath.FINANCE_LIST.getFormattedUrl(placeHolder);
                switchFragment(DynamicListFragment.newInstance(new DynamicListFragment.Model(url)));
                break;
            }
            case R.id.nav_absence: {
                String absencePath = UrlHandler.RequestPath.ABSENCE.getFormattedUrl(UrlHandler.getPlaceholderMap());
                switchFragment(DynamicListFragment.newInstance(new DynamicListFragment.Model(absencePath)));
                break;
            }
            case R.id.nav_gallery:
                presentChildPicker(NewGalleryFragment.newInstance(), ConfigUtils.CustomerFeatureType.GALLERY, getString(R.string.title_gallery));
                break;
            case R.id.nav_sepa:
                switchFragment(SepaFragment.newInstance());
                break;
            case R.id.nav_nemplads_guide: {
                Bundle guideBundle = new Bundle();
                guideBundle.putString("tabTitle", getString(R.string.drawer_nav_nemplads_group_item_guide));
                guideBundle.putString("textType", "Help");
                // The guide, contact and rules entries reuse TextFragment, differing only in the
                // "tabTitle" and "textType" arguments, which is why switchFragment lets one
                // TextFragment replace another.
                Fragment fragment = Fragment.instantiate(this, TextFragment.class.getName(), guideBundle);
                switchFragment(fragment);
                break;
            }
            case R.id.nav_nemplads_contact: {
                Bundle contactUsBundle = new Bundle();
                contactUsBundle.putString("tabTitle", getString(R.string.drawer_nav_nemplads_group_item_contact_us));
                contactUsBundle.putString("textType", "Contact");
                Fragment fragmentToContactUs = Fragment.instantiate(this, TextFragment.class.getName(), contactUsBundle);
                switchFragment(fragmentToContactUs);
                break;
            }
            case R.id.nav_nemplads_rules: {
                Bundle termsBundle = new Bundle();
                termsBundle.putString("tabTitle", getString(R.string.nemplads_rules));
                termsBundle.putString("textType", "Rules");
                Fragment fragmentToTerms = Fragment.instantiate(this, TextFragment.class.getName(), termsBundle);
                switchFragment(fragmentToTerms);
                break;
            }
            case R.id.nav_nemplads_self_service: {
                Bundle selfServices = new Bundle();
                // With exactly one child in nemPladsChildList the screen opens directly; otherwise
                // a dialog lists first names built by getStringNames in list order, so the picked
                // index maps back to the same child.
                if (Profile.getInstance().nemPladsChildList.size() == 1) {
                    selfServices.putInt("childId", Profile.getInstance().nemPladsChildList.get(0).Id);
                    String childName = Profile.getInstance().nemPladsChildList.get(0).Name;
                    // Keeps the first whitespace-separated token: "Anna Marie Hansen" gives
                    // "Anna"; a name with leading whitespace gives an empty first token.
                    String firstName = childName.split("\\s+")[0];
                    selfServices.putString("childName", firstName);
                    Fragment selfServiceFragment = Fragment.instantiate(this, SelfServiceFragment.class.getName(), selfServices);
                    switchFragment(selfServiceFragment);
                } else {
                    ViewUtils.createAndShowStringDialog(this, getString(R.string.ChooseChild), getStringNames(), new ViewUtils.StringDialogResponds() {
                        @Override
                        public void onItemSelected(int id) {
                            selfServices.putInt("childId", Profile.getInstance().nemPladsChildList.get(id).Id);
                            String childName = Profile.getInstance().nemPladsChildList.get(id).Name;
                            String firstName = childName.split("\\s+")[0];
                            selfServices.putString("childName", firstName);
                            Fragment selfServicesFragment = Fragment.instantiate(BNetActivity.this, SelfServiceFragment.class.getName(), selfServices);
                            switchFragment(selfServicesFragment);
                        }
                    });
                }
                break;
            }
            case R.id.nav_nemplads_notification: {
                final Bundle notificationBundle = new Bundle();
                if (Profile.getInstance().nemPladsChildList.size() == 1) {
                    notificationBundle.putInt("childId", Profile.getInstance().nemPladsChildList.get(0).Id);
                    // Unlike self service, the notifications screen receives the full name rather
                    // than the first name.
                    notificationBundle.putString("childName", Profile.getInstance().nemPladsChildList.get(0).Name);
                    Fragment notificationsFragment = Fragment.instantiate(this, NotificationsFragment.class.getName(), notificationBundle);
                    switchFragment(notificationsFragment);
                } else {
                    ViewUtils.createAndShowStringDialog(this, getString(R.string.ChooseChild), getStringNames(), new ViewUtils.StringDialogResponds() {
                        @Override
                        public void onItemSelected(int id) {
                            notificationBundle.putInt("childId", Profile.getInstance().nemPladsChildList.get(id).Id);
                            notificationBundle.putString("childName", Profile.getInstance().nemPladsChildList.get(id).Name);
                            Fragment notificationsFragment = Fragment.instantiate(BNetActivity.this, NotificationsFragment.class.getName(), notificationBundle);
                            switchFragment(notificationsFragment);
                        }
                    });
                }
                break;
            }
            case R.id.nav_documents:
                presentChildPicker(ConfigUtils.CustomerFeatureType.DOCUMENTS, getString(R.string.document_menu_title), new ChildPickerListFragment.OnChildPicked() {
                    @Override
                    public void onChildPicked(Child child) {
                        Map<UrlHandler.FormatTypes, String> placeHolder = UrlHandler.getPlaceholderMap();
                        // The child's id fills the ChildObjectId placeholder before the document
                        // list URL is formatted.
                        placeHolder.put(UrlHandler.FormatTypes.ChildObjectId, child.id + "");
                        String url = UrlHandler.RequestPath.document_list.getFormattedUrl(placeHolder);
                        DynamicListFragment fragment = DynamicListFragment.newInstance(new DynamicListFragment.Model(url));
                        switchFragment(fragment);
                    }
                });
                break;
            case R.id.nav_voucher:
                presentChildPicker(VoucherListFragment.newInstance(null, this), ConfigUtils.CustomerFeatureType.VOUCHER, getString(R.string.more_menu_voucher_title));
                break;
            case R.id.nav_portfolio:
                presentChildPicker(PortfolioListFragment.newInstance(this), ConfigUtils.CustomerFeatureType.PORTFOLIO, getString(R.string.menu_item_title_portfolio));
                break;
            case R.id.nav_termination_contract:
                presentChildPicker(TerminationListFragment.newInstance(this), ConfigUtils.CustomerFeatureType.TERMINATION_CONTRACT, getString(R.string.setting_menu_termination_contract_title));
                break;
            case R.id.nav_vaccination_documentation: {
                UserObjectModel userObjectModel = new UserObjectModel<>(0, "");
                presentChildPicker(VaccinationDocumentationFormListFragment.newInstance(userObjectModel, this), ConfigUtils.CustomerFeatureType.VACCINATION_DOCUMENTATION, getString(R.string.more_menu_vaccination_documentation_title));
                break;
            }
            case R.id.nav_medical_result:
                presentChildPicker(MedicalResultListFragment.newInstance(this), ConfigUtils.CustomerFeatureType.MEDICAL_RESULT, getString(R.string.menu_item_title_medical_results));
                break;
            case R.id.nav_basis_invoice: {
                BasisForInvoicingFragment fragment = BasisForInvoicingFragment.newInstance();
                setFabVisibility(View.GONE);
                presentChildPicker(fragment, ConfigUtils.CustomerFeatureType.TIME_MANAGEMENT, getString(R.string.basis_for_invoicing_toolbar_header));
                break;
            }
            case R.id.nav_feed: {
                // An existing FeedFragment from fragmentList is reused so its state is kept; when
                // the feed is already current, switchFragment skips the switch.
                FeedFragment feedFragment = getFeedFragment();
                setFabVisibility(View.VISIBLE);
                switchFragment(feedFragment);
                break;
            }
            case R.id.nav_calendar_hub: {
                // The calendar is a separate activity, so the action menu stays visible on this
                // screen underneath it.
                Intent calendarIntent = new Intent(this, CalendarHubActivity.class);
                setFabVisibility(View.VISIBLE);
                startActivity(calendarIntent);
                break;
            }
            case R.id.nav_contact_info:
                switchFragment(ContactInfoFragment.newInstance(getString(R.string.drawer_nav_contact_info_prompt_message_success)));
                break;
            case R.id.nav_indexcard:
                presentChildPicker(ConfigUtils.CustomerFeatureType.INDEXCARD, getString(R.string.IndexCardTitle), new ChildPickerListFragment.OnChildPicked() {
                    @Override
                    public void onChildPicked(Child child) {
                        IndexcardFormFragment taskForm = new IndexcardFormFragment();
                        GenericFormFragment form = IndexcardFormFragment.newInstance("" + child.id);
                        switchFragment(form);
                    }
                });
                break;
            case R.id.nav_capacity_enrollment:
                // Capacity entries choose among nemPladsChildList children rather than children
                // filtered by feature access; see presentCapacityChildPicker.
                presentCapacityChildPicker(ConfigUtils.CustomerFeatureType.CAPACITY_ENROLLMENT, getString(R.string.capacity_enrollment_menu_title), new ChildPickerListFragment.OnChildPicked() {
                    @Override
                    public void onChildPicked(Child child) {
                        String url = UrlHandler.RequestPath.CAPACITY_ENROLLMENT.getPathWithChild(child);
                        DynamicListFragment fragment = DynamicListFragment.newInstance(new DynamicListFragment.Model(url));
                        switchFragment(fragment);
                    }
                });
                break;
            case R.id.nav_capacity_booking:
                presentCapacityChildPicker(ConfigUtils.CustomerFeatureType.CAPACITY_WAITING_LIST, getString(R.string.capacity_booking_menu_title), new ChildPickerListFragment.OnChildPicked() {
                    @Override
                    public void onChildPicked(Child child) {
                        String url = UrlHandler.RequestPath.CAPACITY_BOOKING.getPathWithChild(child);
                        DynamicListFragment fragment = DynamicListFragment.newInstance(new DynamicListFragment.Model(url));
                        switchFragment(fragment);
                    }
                });
                break;
            case R.id.nav_capacity_waiting_list:
                presentCapacityChildPicker(ConfigUtils.CustomerFeatureType.CAPACITY_WAITING_LIST, getString(R.string.capacity_waiting_list_menu_title), new ChildPickerListFragment.OnChildPicked() {
                    @Override
                    public void onChildPicked(Child child) {
                        String url = UrlHandler.RequestPath.CAPACITY_WAITING_LIST.getPathWithChild(child);
                        DynamicListFragment fragment = DynamicListFragment.newInstance(new DynamicListFragment.Model(url));
                        switchFragment(fragment);
                    }
                });
                break;
            case R.id.nav_capacity_economic_subsidy: {
                Map<UrlHandler.FormatTypes, String> placeHolder = UrlHandler.getPlaceholderMap();
                String capacityUrl = UrlHandler.RequestPath.CAPACITY_ECONOMIC_SUBSIDY.getFormattedUrl(placeHolder);
                switchFragment(DynamicListFragment.newInstance(new DynamicListFragment.Model(capacityUrl)));
                break;
            }
            case R.id.nav_user_feedback:
                presentChildPicker(FeedbackListFragment.newInstance(this), ConfigUtils.CustomerFeatureType.USER_FEEDBACK, getString(R.string.more_menu_feedback_empty_view_title));
                break;
            case R.id.nav_data_protection_notice:
                switchFragment(DataProtectionNoticeFragment.Companion.newInstance());
                break;
            case R.id.nav_contract_signing: {
                UserObjectModel contractSigningUserObjectModel = new UserObjectModel<>(0, "");
                presentChildPicker(ContractSigningFormListFragment.newInstance(contractSigningUserObjectModel, this), ConfigUtils.CustomerFeatureType.contract_signing, "");
                break;
            }
            case R.id.nav_payment_confirmation:
                presentChildPicker(ConfigUtils.CustomerFeatureType.PAYMENT_CONFIRMATION, getString(R.string.more_menu_payment_confirmation), new ChildPickerListFragment.OnChildPicked() {
                    @Override
                    public void onChildPicked(Child child) {
                        Map<UrlHandler.FormatTypes, String> placeHolder = UrlHandler.getPlaceholderMap();
                        // Both the child id and its institution id are placed in the map, so the
                        // picked child needs an institution.
                        placeHolder.put(UrlHandler.FormatTypes.ChildObjectId, child.id + "");
                        placeHolder.put(UrlHandler.FormatTypes.InstitutionObjectId, child.institution.InstitutionId + "");
                        String url = UrlHandler.getStringPath(UrlHandler.RequestPath.PAYMENT_CONFIRMATION, placeHolder);
                        DynamicListFragment fragment = DynamicListFragment.newInstance(new DynamicListFragment.Model(url));
                        switchFragment(fragment);
                    }
                });
                break;
            case R.id.nav_site_presentation:
                // The site picker lists every unique site from the profile; a single site skips
                // the picker.
                presentSitePicker(getString(R.string.site_presentation_menu_title), new SitePickerListFragment.OnSitePicked() {
                    @Override
                    public void onSitePicked(Institution site) {
                        GenericFormFragment fragment = SitePresentationFormFragment.newInstance(site);
                        switchFragment(fragment);
                    }
                });
                break;
            case R.id.nav_dossier:
                presentChildPicker(DossierFragment.Companion.newInstance(this, this), ConfigUtils.CustomerFeatureType.DOSSIER_REPORT, getString(R.string.more_menu_dossier));
                break;
            case R.id.nav_translation_language:
                switchFragment(TranslationLanguageFragment.Companion.newInstance(this, getSupportFragmentManager()));
                break;
        }
    }

    /**
     * Lists the children with the feature sorted by name; when the picker reports exactly one
     * child it is handed to navigateTo and shown at once, otherwise the picker is shown and the
     * choice does the same. navigateTo must also be a Fragment, since it is cast for
     * switchFragment.
     */
    private void presentChildPicker(ChildConsumer navigateTo, ConfigUtils.CustomerFeatureType feature, String title) {
        List<Child> canSwitchTo = Profile.getInstance().getAllChildrenWithAccess(feature);

        Collections.sort(canSwitchTo, new Comparator<Child>() {
            @Override
            public int compare(Child o1, Child o2) {
                return o1.name.compareTo(o2.name);
            }
        });

        ChildPickerListFragment fragment = ChildPickerListFragment.newInstance(new ChildPickerListFragment.OnChildPicked() {
            @Override
            public void onChildPicked(Child child) {
                navigateTo.setChild(child);
                switchFragment((Fragment) navigateTo);
            }
        }, title, canSwitchTo, Profile.getInstance().getChildArrayList());
        Child child = fragment.getChildIfOnlyOne();

        if (child != null) {
            navigateTo.setChild(child);
            switchFragment((Fragment) navigateTo);
        } else {
            switchFragment(fragment);
        }
    }

    /**
     * Builds minimal Child objects carrying only id and name from nemPladsChildList, sorts them by
     * name and offers them in a picker; one child calls the callback directly without showing the
     * picker.
     */
    private void presentCapacityChildPicker(ConfigUtils.CustomerFeatureType action, String title, @Nullable ChildPickerListFragment.OnChildPicked optionalOnChildPicked) {
        List<NemPladsChild> nemPladsChildren = Profile.getInstance().nemPladsChildList;
        List<Child> nemPladsPickableChildren = new ArrayList<>();

        for (NemPladsChild nc: nemPladsChildren) {
            Child child = new Child();
            child.id = nc.Id;
            child.name = child.displayName = nc.Name;
            nemPladsPickableChildren.add(child);
        }

        Collections.sort(nemPladsPickableChildren, new Comparator<Child>() {
            @Override
            public int compare(Child o1, Child o2) {
                return o1.name.compareTo(o2.name);
            }
        });

        ChildPickerListFragment frag = ChildPickerListFragment.newInstance(new ChildPickerListFragment.OnChildPicked() {
            @Override
            public void onChildPicked(Child child) {
                if (optionalOnChildPicked != null) {
                    optionalOnChildPicked.onChildPicked(child);
                }
            }
        }, title, nemPladsPickableChildren, Profile.getInstance().getChildArrayList());
        Child child = frag.getChildIfOnlyOne();

        if (child != null) {
            if (optionalOnChildPicked != null) {
                optionalOnChildPicked.onChildPicked(child);
            }
        } else {
            switchFragment(frag);
        }
    }

    /**
     * Callback variant: the children with the feature are offered unsorted, a single child goes
     * straight to the callback, and nothing happens on a pick when the callback is null.
     */
    private void presentChildPicker(ConfigUtils.CustomerFeatureType action, String title, @Nullable ChildPickerListFragment.OnChildPicked optionalOnChildPicked) {
        List<Child> canSwitchTo = Profile.getInstance().getAllChildrenWithAccess(action);

        ChildPickerListFragment frag = ChildPickerListFragment.newInstance(new ChildPickerListFragment.OnChildPicked() {
            @Override
            public void onChildPicked(Child child) {
                if (optionalOnChildPicked != null) {
                    optionalOnChildPicked.onChildPicked(child);
                }
            }
        },  title, canSwitchTo, Profile.getInstance().getChildArrayList());
        Child child = frag.getChildIfOnlyOne();

        if (child != null) {
            if (optionalOnChildPicked != null) {
                optionalOnChildPicked.onChildPicked(child);
            }
        } else {
            switchFragment(frag);
        }
    }

    /**
     * Same single-choice shortcut as the child pickers, but over the profile's unique sites.
     */
    private void presentSitePicker(String title, @Nullable SitePickerListFragment.OnSitePicked optionalOnSitePicked) {
        SitePickerListFragment frag = SitePickerListFragment.newInstance(new SitePickerListFragment.OnSitePicked() {
            @Override
            public void onSitePicked(Institution site) {
                if (optionalOnSitePicked != null) {
                    optionalOnSitePicked.onSitePicked(site);
                }
            }
        },  title, Profile.getInstance().getAllUniqueSitesSorted());
        Institution site = frag.getSiteIfOnlyOne();

        if (site != null) {
            if (optionalOnSitePicked != null) {
                optionalOnSitePicked.onSitePicked(site);
            }
        } else {
            switchFragment(frag);
        }
    }

    /**
     * Returns first names in nemPladsChildList order, so a dialog index can be used directly as a
     * list index.
     */
    private List<String> getStringNames() {
        List<String> childNames = new ArrayList<>();
        for (NemPladsChild child : Profile.getInstance().nemPladsChildList) {
            String childName = child.Name;
            String firstName = childName.split("\\s+")[0];
            childNames.add(firstName);
        }
        return childNames;
    }

    /**
     * Exactly one messenger thread opens that thread directly unless the user may create threads,
     * in which case the list is shown so a new thread can be started; any other count shows the
     * list.
     */
    private void switchToContactBook() {
        List<ContactBookChildItem> children = Profile.getInstance().messengerThreads;
        if (Profile.getInstance().messengerThreads.size() == 1) {
            if (Profile.getInstance().customerFeature(ConfigUtils.CustomerFeatureType.CREATE_MESSENGER_THREADS)) {
                switchFragment(ContactBookChildListFragment.newInstance());
            } else {
                switchFragment(ContactBookMessagesFragment.newInstance(Profile.getInstance().messengerThreads.get(0)));
            }
        } else {
            switchFragment(ContactBookChildListFragment.newInstance());
        }
        setFabVisibility(View.GONE);
    }

    @Override
    public void switchFragment(Fragment fragment) {
        // -1 for every animation means no custom animations; see hasAnimations below.
        switchFragment(fragment, -1, -1, -1, -1);
    }

    /**
     * Skips switching to a screen equivalent to the current one. The check is bypassed entirely
     * when either side is exactly a GenericFormFragment, DynamicListFragment or
     * ChildPickerListFragment. Otherwise two mailboxes with the same id, or two fragments of the
     * same class, cause a return, except TextFragment, SelfServiceFragment, NotificationsFragment
     * and the four survey page classes, which may stack. Example: feed to feed returns; text page
     * to text page proceeds.
     */
    public void switchFragment(Fragment fragment, int enter, int exit, int popEnter, int popExit) {
        // Do not replace current fragment with itself
        if (currentFragment != null && fragment != null &&
                (
                        (currentFragment.getClass() != GenericFormFragment.class && fragment.getClass() != GenericFormFragment.class)
                                &&
                                (currentFragment.getClass() != DynamicListFragment.class && fragment.getClass() != DynamicListFragment.class)
                                &&
                                (currentFragment.getClass() != ChildPickerListFragment.class && fragment.getClass() != ChildPickerListFragment.class)
                )) {
            if ((fragment.getClass() == PostBoxFragment.class) && (currentFragment.getClass() == fragment.getClass())) {
                PostBoxFragment current = (PostBoxFragment) currentFragment;
                PostBoxFragment fragmentToNavigateTo = (PostBoxFragment) fragment;
                if (current.getMailboxId() == fragmentToNavigateTo.getMailboxId()) {
                    return;
                }
            } else if (fragment.getClass() != PostBoxFragment.class
                    && fragment.getClass() != TextFragment.class
                    && fragment.getClass() != SelfServiceFragment.class
                    && fragment.getClass() != NotificationsFragment.class
                    && (currentFragment.getClass() == fragment.getClass())
                    && (fragment.getClass() != SurveyFreeTextFragment.class && fragment.getClass() != SurveyMultipleChoiceFragment.class
                            && fragment.getClass() != SurveyRatingFragment.class && fragment.getClass() != SurveySingleChoiceFragment.class)) {
                return;
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        // When the list was never created, it starts from the fragments the FragmentManager
        // already holds, for example ones restored by the system.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            fragmentList.addAll(fragmentManager.getFragments());
        }

        // Pending Volley requests are cancelled so responses meant for the outgoing screen are not
        // delivered after it has been replaced.
        VolleySingleton.getInstance().cancelPendingRequests();

        currentFragment = fragment;
        fragmentList.add(currentFragment);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Custom animations apply only when all four resource ids are given; any -1 drops all of
        // them.
        boolean hasAnimations = enter != -1 && exit != -1 && popEnter != -1 && popExit != -1;

        if (hasAnimations) {
            fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }


        // The fragment's toString names its back-stack entry, and commitAllowingStateLoss lets a
        // switch triggered by a late callback go through after state has been saved instead of
        // throwing.
        fragmentTransaction.replace(R.id.fragmentHolder, fragment)
            .addToBackStack(fragment.toString())
            .commitAllowingStateLoss();
    }


    @Override
    public void setProgressVisibility(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Called from the beacon utility's callback: when the feed is showing, each relevant child
     * gets its beacon status recorded and a check-in item added or removed. beaconUtil must
     * already exist, which holds because only its own callback calls this.
     */
    public void updateCheckinItemsForBeacons() {
        if (currentFragment instanceof FeedFragment) {
            FeedFragment feedFragment = (FeedFragment) currentFragment;
            if (feedFragment.selectedUserId != 0) {
                Child child = Profile.getInstance().getChildById(feedFragment.selectedUserId);
                if (beaconUtil.shouldInsertCheckinItem(child.id)) {
                    ApplicationContext.addChildBeaconStatus(child.id, true);
                    insertCheckInItem(child);
                } else {
                    ApplicationContext.addChildBeaconStatus(child.id, false);
                    removeCheckInItem(child);
                }
            } else {
                for (Child child : Profile.getInstance().getChildList()) {
                    if (beaconUtil.shouldInsertCheckinItem(child.id)) {
                        ApplicationContext.addChildBeaconStatus(child.id, true);
                        insertCheckInItem(child);
                    } else {
                        ApplicationContext.addChildBeaconStatus(child.id, false);
                        removeCheckInItem(child);
                    }
                }
            }
        }
    }

    /**
     * Posts the local beacon check-in notification. Tapping it opens this activity through a
     * TaskStackBuilder intent, and the fixed notification id 1 makes each new one replace the
     * previous one.
     */
    private void sendNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "default")
                        .setContentTitle(this.getResources().getString(R.string.app_name))
                        .setContentText(this.getResources().getString(R.string.region_monitoring_local_notification_default))
                        .setSmallIcon(R.drawable.beacon_checkin)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setLights(Color.GREEN, 3000, 3000)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setAutoCancel(true);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Intent resultIntent = new Intent(this, BNetActivity.class);

// The stack builder object will contain an artificial back stack for the
// started Activity.
// This ensures that navigating backward from the Activity leads out of
// your app to the Home screen.
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // feedFragment is set only in initView when the start fragment is a FeedFragment, so these
        // results rely on that start screen.
        if (requestCode == ACTIVITY_RESULT && resultCode == RESULT_OK) {
            ActivityFeedItem item = (ActivityFeedItem) data.getSerializableExtra("result");

            feedFragment.updateActivity(item);

            if (currentFragment instanceof DetailsFragment) {
                ((DetailsFragment) currentFragment).updateActivity(item);

                // Detaching and re-attaching the details fragment rebuilds its view so the updated
                // item is displayed.
                getSupportFragmentManager().beginTransaction()
                        .detach(currentFragment)
                        .attach(currentFragment)
                        .commitAllowingStateLoss();
            }
        } else if (requestCode == CONFERENCE_RESULT && resultCode == RESULT_OK) {
            ConferenceFeedItem conference = (ConferenceFeedItem) data.getSerializableExtra("result");

            feedFragment.updateConference(conference);
        } else if (requestCode == SETTINGS_REQUEST_CODE) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any result that includes fine location re-runs the permission flow regardless of grant
        // state, so a grant starts monitoring and a denial leads to the next step of the flow.
        for (int i = 0; i < permissions.length; ++i) {
            String perm = permissions[i];
            switch (perm) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    beginMonitorRegions();
                    break;
            }
        }
    }

    /**
     * Creates a fresh fragmentList and shows the configured start fragment. A feed start is
     * remembered in feedFragment and told whether this is the first start; any other start checks
     * its drawer item. A notification follow-up in the intent is then pushed on top.
     */
    private void initView() {
        fragmentList = new ArrayList<>();

        Fragment startFragment = Config.getStartFragment();

        if (startFragment instanceof FeedFragment) {
            feedFragment = (FeedFragment) startFragment;

            if (getIntent() != null && getIntent().getExtras() != null) {
                boolean firstTime = getIntent().getExtras().getBoolean("firstTime", false);
                feedFragment.setFirstStart(firstTime);
            }
        } else {
            int selectedMenuItem = MoreMenuManager.Companion.getSelectedMenuItem(startFragment);
            navigationView.setCheckedItem(selectedMenuItem);
        }

        switchFragment(startFragment);

        handleIntent(getIntent());
    }

    /**
     * Styles and wires the action buttons. Each button is removed unless AppConfig lists its id
     * among the shared item ids, except the daily-message button, which is kept only when some
     * child has the CHECKIN_MESSAGE feature. All buttons are handled by onClick.
     */
    private void initFab() {
        fabMenu = findViewById(R.id.multiple_actions);
        setFabVisibility(View.VISIBLE);

        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {

            @Override
            public void onMenuCollapsed() {
                invalidateOptionsMenu();
                setOverlayVisibility(false);
            }

            @Override
            public void onMenuExpanded() {
                invalidateOptionsMenu();
                setOverlayVisibility(true);
                // After expanding, expand is called again after a 50 ms delay on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fabMenu.expand();
                    }
                }, 50);
            }
        });

        FloatingActionButton fabCalendar = findViewById(R.id.bnet_header_fab_calendar);
        // The label view is read from the button's tag under R.id.fab_label so it can be styled.
        TextView fabCalendarText = (TextView) fabCalendar.getTag(R.id.fab_label);
        NBStyle.textView(fabCalendarText, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_link);

        fabCalendar.setOnClickListener(this);
        if (!AppConfig.hasItem(fabCalendar.getId(), SharedParameters.Companion.getItemIds())) {
            fabMenu.removeButton(fabCalendar);
        }

        FloatingActionButton fabComposeMail = findViewById(R.id.bnet_header_fab_composemail);
        TextView fabComposeMailText = (TextView) fabComposeMail.getTag(R.id.fab_label);
        NBStyle.textView(fabComposeMailText, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_link);
        fabComposeMail.setTitle(getString(R.string.nempost_toolbar_header));
        fabComposeMail.setOnClickListener(this);
        if (!AppConfig.hasItem(fabComposeMail.getId(), SharedParameters.Companion.getItemIds())) {
            fabMenu.removeButton(fabComposeMail);
        }

        FloatingActionButton fabDailyMessage = findViewById(R.id.bnet_header_fab_dailymessage);
        TextView fabDailyMessageText = (TextView) fabDailyMessage.getTag(R.id.fab_label);
        NBStyle.textView(fabDailyMessageText, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_link);
        fabDailyMessage.setOnClickListener(this);
        fabDailyMessage.setTitle(getString(R.string.Besked));
        if (!Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.CHECKIN_MESSAGE)) {
            fabMenu.removeButton(fabDailyMessage);
        }

        FloatingActionButton fabPickup = findViewById(R.id.bnet_header_fab_pickup);
        TextView fabPickupText = (TextView) fabPickup.getTag(R.id.fab_label);
        NBStyle.textView(fabPickupText, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_link);
        fabPickup.setTitle(getString(R.string.tabbar_item_attendance));
        fabPickup.setOnClickListener(this);

        if (!AppConfig.hasItem(fabPickup.getId(), SharedParameters.Companion.getItemIds())) {
            fabMenu.removeButton(fabPickup);
        }

        FloatingActionButton fabSickness = findViewById(R.id.bnet_header_fab_sickness);
        TextView fabSicknessText = (TextView) fabSickness.getTag(R.id.fab_label);
        NBStyle.textView(fabSicknessText, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_link);
        fabSickness.setTitle(getString(R.string.tabbar_item_sick));
        fabSickness.setOnClickListener(this);
        if (!AppConfig.hasItem(fabSickness.getId(), SharedParameters.Companion.getItemIds())) {
            fabMenu.removeButton(fabSickness);
        }

        FloatingActionButton fabVacation = findViewById(R.id.bnet_header_fab_vacation);
        TextView fabVacationText = (TextView) fabVacation.getTag(R.id.fab_label);
        NBStyle.textView(fabVacationText, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_link);
        fabVacation.setOnClickListener(this);
        fabVacation.setTitle(getString(R.string.Vacation));

        if (!AppConfig.hasItem(fabVacation.getId(), SharedParameters.Companion.getItemIds())) {
            fabMenu.removeButton(fabVacation);
        }
    }

    /**
     * Collapses the menu before acting. Each absence button shows its list screen when the cache
     * already holds entries of that kind, and otherwise opens the creation activity with
     * mSelectedChildId as "userid"; pickup goes through the child picker.
     */
    @Override
    public void onClick(View view) {
        fabMenu.collapse();

        switch (view.getId()) {
            case R.id.bnet_header_fab_calendar:
                Intent calIntent = new Intent(this, CalendarHubActivity.class);
                startActivity(calIntent);
                break;
            case R.id.bnet_header_fab_composemail:
                PostComposerFragment fragment = PostComposerFragment.newInstance(null, PostComposerFragment.messageType.NEW);
                // The compose screen hides the action menu directly on the view, not through
                // setFabVisibility.
                fabMenu.setVisibility(View.GONE);
                switchFragment(fragment);
                break;
            case R.id.bnet_header_fab_dailymessage:
                if (AppCacheUtils.getInstance(this).hasFutureMessages()) {
                    DailyMessageFragment dmFragment = DailyMessageFragment.newInstance();
                    setFabVisibility(View.GONE);
                    switchFragment(dmFragment);
                } else {
                    Intent dailyIntent = new Intent(this, DailyMessageActivity.class);
                    dailyIntent.putExtra("userid", mSelectedChildId);
                    startActivity(dailyIntent);
                }
                break;
            case R.id.bnet_header_fab_pickup:
                presentChildPicker(PickupFragment.newInstance(), ConfigUtils.CustomerFeatureType.CHECKIN_OUT, getString(R.string.CheckInAndOut));
                break;
            case R.id.bnet_header_fab_sickness:
                if (AppCacheUtils.getInstance(this).hasIllnessAbsense()) {
                    IllnessFragment iFragment = IllnessFragment.newInstance();
                    setFabVisibility(View.GONE);
                    switchFragment(iFragment);
                } else {
                    Intent illIntent = new Intent(this, IllnessActivity.class);
                    illIntent.putExtra("userid", mSelectedChildId);
                    startActivity(illIntent);
                }
                break;
            case R.id.bnet_header_fab_vacation:
                if (AppCacheUtils.getInstance(this).hasVacationAbsense()) {
                    VacationFragment fragment1 = VacationFragment.newInstance();
                    setFabVisibility(View.GONE);
                    switchFragment(fragment1);
                } else {
                    Intent poIntent = new Intent(this, VacationActivity.class);
                    poIntent.putExtra("showPrevious", false);
                    poIntent.putExtra("userid", mSelectedChildId);
                    startActivity(poIntent);

                }
                break;
        }
    }

    /**
     * The null check lets callers run before initFab has assigned fabMenu.
     */
    private void setFabVisibility(int v) {
        if (fabMenu != null) {
            fabMenu.setVisibility(v);
        }
    }

    private void setOverlayVisibility(boolean v) {
        overlayContainer.setVisibility(v == true ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the first FeedFragment already in fragmentList so the feed keeps its state, or a new
     * instance when none exists.
     */
    private FeedFragment getFeedFragment() {
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof FeedFragment) {
                return (FeedFragment) fragment;
            }
        }

        return FeedFragment.newInstance();
    }

    @Override
    public void childSwitch(int id) {
        this.mSelectedChildId = id;
    }


    /**
     * Marks the item as read on the server without waiting for the result; both callbacks ignore
     * the outcome, so a failure does not block opening the details.
     */
    @Override
    public void switchToDetails(Fragment details, FeedItem item) {
        if (item != null) {
            new VolleyFeedHandles(this).registerFeedItemRed(Profile.getInstance().id + "", item.feedItemID, new OnRequestListener<String>() {
                @Override
                public void onError(String errorMsg, int statusCode, byte[] payload) {

                }

                @Override
                public void onRequestResponse(String response) {

                }
            });
        }
        setFabVisibility(View.GONE);
        switchFragment(details);

    }

    /**
     * Creates a new BeaconUtil on each call and unbinds the previous one. Its callbacks route
     * notifications and check-in updates back into this activity.
     */
    public void setupBeaconMonitoring() {
        if (beaconUtil != null) {
            beaconUtil.unbind();
        }
        beaconUtil = new BeaconUtil(this, this, new BeaconUtil.OnBeaconActivity() {
            @Override
            public void sendNotification() {
                BNetActivity.this.sendNotification();
            }

            @Override
            public void updateCheckinItems() {
                BNetActivity.this.updateCheckinItemsForBeacons();
            }
        });

        beaconUtil.beginBeaconMonitoring();
    }

    /**
     * Posted to the UI thread because callers include the broadcast receiver and beacon callbacks.
     * The cast happens when the runnable runs, so currentFragment must still be a FeedFragment at
     * that moment.
     */
    public void insertCheckInItem(final Child checkedInChild) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((FeedFragment) currentFragment).insertCheckInItem(checkedInChild, ApplicationContext.getChildGeofencingStatus(checkedInChild.id), ApplicationContext.getChildBeaconStatus(checkedInChild.id));
            }
        });
    }

    public void removeCheckInItem(final Child checkedOutChild) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((FeedFragment) currentFragment).removeCheckInItem(checkedOutChild, ApplicationContext.getChildGeofencingStatus(checkedOutChild.id), ApplicationContext.getChildBeaconStatus(checkedOutChild.id));
            }
        });
    }

    /**
     * true hides the action menu and false shows it.
     */
    @Override
    public void removeFab(Boolean remove) {
        if (remove)
            setFabVisibility(View.GONE);
        else
            setFabVisibility(View.VISIBLE);
    }

    /**
     * Hides both the drawer button and its badge; reached from OnRequestNoOverlay.
     */
    @Override
    public void setMoreMenuButtonVisible(boolean visible) {
        ImageView drawerButton = findViewById(R.id.drawerButton);
        TextView badge = findViewById(R.id.contact_book_notification_badge);

        drawerButton.setVisibility(View.GONE);
        badge.setVisibility(View.GONE);
    }

    /**
     * Swaps the container content without a back-stack entry and without touching fragmentList or
     * currentFragment; the plain commit has to run before the activity saves its state.
     */
    @Override
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentHolder, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void removeLastFragment() {
        this.removeLastFragment(1);
    }

    /**
     * With the default count of 1: drops the top entry, makes the new last entry current, checks
     * its drawer item, shows the action menu when that is the feed, and pops one FragmentManager
     * entry.
     */
    @Override
    public void removeLastFragment(int numOfFragments) {
        fragmentList.remove(fragmentList.size() - numOfFragments);
        currentFragment = fragmentList.get(fragmentList.size() - numOfFragments);
        int selectedMenuItem = MoreMenuManager.Companion.getSelectedMenuItem(currentFragment);
        navigationView.setCheckedItem(selectedMenuItem);

        if (currentFragment instanceof FeedFragment) {
            setFabVisibility(View.VISIBLE);
        }
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Sums messenger and mailbox counts for the More tab badge, for example 3 + 2 gives 5, and
     * hides it at 0. The drawer's messenger and inbox items each get a fresh badge view on every
     * call, replacing the previous ones. Nothing changes when no counts have been loaded.
     */
    @Override
    public void updateBadge() {
        if (Profile.getInstance().badgeCounts != null) {
            int count = Profile.getInstance().badgeCounts.getTotalCountForMessenger();
            int nemPostCount = Profile.getInstance().badgeCounts.getUnreadNemPostCount();
            int totalBadgeCount = count + nemPostCount;

            BadgeDrawable badge = bottomNavigation.getOrCreateBadge(R.id.bottom_navigation_more);

            if(totalBadgeCount > 0) {
                badge.setVisible(true);
                badge.setNumber(totalBadgeCount);
            }else{
                badge.setVisible(false);
                badge.setNumber(0);
            }

            Menu menu = navigationView.getMenu();
            MenuItem menuItemMessanger = menu.findItem(R.id.nav_contact_book);
            MenuItem menuItemInbox = menu.findItem(R.id.nav_inbox);
            CustomBadgeView messageViewMessanger = new CustomBadgeView(this);
            CustomBadgeView messageViewNemPost = new CustomBadgeView(this);
            menuItemMessanger.setActionView(messageViewMessanger);
            menuItemInbox.setActionView(messageViewNemPost);
            styleTextViewAsBadge(messageViewMessanger);
            styleTextViewAsBadge(messageViewNemPost);

            if (nemPostCount > 0) {
                messageViewNemPost.setText(String.valueOf(nemPostCount));
                messageViewNemPost.setVisibility(View.VISIBLE);
            } else {
                messageViewNemPost.setVisibility(View.GONE);
            }

            if (count > 0) {
                messageViewMessanger.setVisibility(View.VISIBLE);
                messageViewMessanger.setText(String.valueOf(count));
            } else {
                messageViewMessanger.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only vertical centring is applied to the badge text.
     */
    private void styleTextViewAsBadge(CustomBadgeView badge) {
        badge.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setupBadges() {
        updateBadge();
    }

    public void setStatusbarColor() {
        NBStyle.Companion.styleStatusBar(this);
    }

    /**
     * Acts only when the child's institution id equals the broadcast's id: ENTER records geofence
     * status true and adds the check-in item, EXIT records false and removes it, and other
     * transitions change nothing. The child must have an institution.
     */
    private void handleGeofenceCheckinItem(LocationIntentService.Transition t, Child selectedChild, int requestID) {
        if (selectedChild.institution.InstitutionId == requestID) {
            if (t == LocationIntentService.Transition.ENTER) {
                ApplicationContext.addChildGeofencingStatus(selectedChild.id, true);
                insertCheckInItem(selectedChild);
            } else if (t == LocationIntentService.Transition.EXIT) {
                ApplicationContext.addChildGeofencingStatus(selectedChild.id, false);
                removeCheckInItem(selectedChild);
            }
        }
    }

    /**
     * Logs enter and exit times for every child whose InstitutionId field matches, keyed by child
     * id and institution id; unlike the feed update, this reads the field on the child rather than
     * its institution object.
     */
    private void handleGeofencingStatusTimeLog(LocationIntentService.Transition t, int requestID) {
        for (Child child : Profile.getInstance().childList) {
            if (child.InstitutionId == requestID) {
                if (t == LocationIntentService.Transition.ENTER) {
                    ApplicationContext.addGeofencingTime(LocationUtils.getGeofenceKey(child.id, child.InstitutionId), true);
                } else if (t == LocationIntentService.Transition.EXIT) {
                    ApplicationContext.addGeofencingTime(LocationUtils.getGeofenceKey(child.id, child.InstitutionId), false);
                }
            }
        }
    }

    /**
     * Collects the keys of every region still in use: each beacon region of each child's
     * institution, plus one geofence key per child. A child without an institution adds only its
     * geofence key.
     */
    private void cleanGeofenceSharedPreference() {
        List<Child> children = Profile.getInstance().getChildList();
        List<String> activeRegionKeys = new ArrayList<String>();


        for (Child child : children) {
            List<BeaconModel> checkinBeaconRegions = child.institution != null ? child.institution.checkinBeaconRegions : null;
            if (checkinBeaconRegions != null && !checkinBeaconRegions.isEmpty()) {
                for (BeaconModel beaconModel : checkinBeaconRegions) {
                    String beaconModelKey = LocationUtils.getBeaconModelKey(beaconModel);
                    activeRegionKeys.add(beaconModelKey);
                }
            }

            String geofenceKey = LocationUtils.getGeofenceKey(child.id, child.InstitutionId);
            activeRegionKeys.add(geofenceKey);

        }

        // The collected keys describe every region still in use and are handed to the location
        // cache for its cleanup.
        LocationCacheUtils.getInstance(this).cleanLocationSharedPreference(activeRegionKeys);
    }

    /**
     * Binds the drawer: this activity handles selections, a null icon tint keeps each icon's own
     * colours, and the menu titles, visibility and style are set up by MoreMenuManager.
     */
    private void configNavData() {
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        Menu menu = navigationView.getMenu();
        MoreMenuManager.Companion.lokaliseMenuItemTitles(menu, this);
        MoreMenuManager.Companion.configNavigation(navigationView);
        MoreMenuManager.Companion.changeStyle(menu, this);
    }

    /**
     * A token from any view in the window is enough for hideSoftInputFromWindow, hence the
     * throwaway view when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Requests badge counts for the user and all child ids; on a non-null response the counts are
     * stored on the profile and the badges redrawn. Errors leave the previous counts shown.
     */
    private void fetchBadgeData() {
        List<Integer> kids = new ArrayList<>();
        for (Child c : Profile.getInstance().getChildList()) {
            kids.add(c.id);
        }
        new VolleyFeedHandles(this).getBadgesCount(Profile.getInstance().id, kids, new OnRequestListener<ParentBadgeCountModel>() {
            @Override
            public void onError(String errorMsg, int statusCode, byte[] payload) {

            }

            @Override
            public void onRequestResponse(ParentBadgeCountModel parentBadgeCountModel) {
                if (parentBadgeCountModel != null) {
                    Profile.getInstance().setBadgeCounts(parentBadgeCountModel);
                    setupBadges();
                }
            }
        });
    }

    /**
     * Called through the OnGlobalAction registration made in onCreate; the shared library uses
     * these callbacks to log out, toggle progress, hide the drawer button and navigate using this
     * activity's own methods.
     */
    @Override
    public void OnForcedLogout() {
        ViewUtils.logUserOut(this);
    }

    @Override
    public void OnDismissProgress() {
        setProgressVisibility(false);
    }

    @Override
    public void OnPresentProgress() {
        setProgressVisibility(true);
    }

    @Override
    public void OnRequestNoOverlay() {
        setMoreMenuButtonVisible(false);
    }

    @Override
    public void OnNavigateBack() {
        // Library back navigation pops one screen through removeLastFragment, keeping fragmentList
        // and the back stack aligned.
        removeLastFragment();
    }

    @Override
    public void OnNavigateTo(@NonNull Fragment fragment) {
        // Library navigation goes through switchFragment, so its duplicate check and back-stack
        // entry apply.
        switchFragment(fragment);
    }
}
