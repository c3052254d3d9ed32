/*
 * Collects stateless static helpers shared by the app's screens: building alert dialogs whose
 * button clicks are relayed to small callback interfaces, converting text and sizes, truncating
 * and comparing dates, checking permissions and device facts, and applying the saved language to
 * an activity. The class keeps no fields. Shared state lives in the default shared preferences,
 * the profile singleton, and the Volley singleton's image cache and tried-to-fetch record. Video
 * thumbnails take a two-step path: the cache is checked on the caller's thread, and only on a miss
 * that has not failed before is a frame extracted in the background and posted back to the view.
 */
package dk.velberel.bnet.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.velberel.nemborn_shared.api.utils.AppMetaManager;
import com.android.volley.toolbox.ImageLoader;
import com.velberel.nemborn_shared.views.CustomNetworkImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.LoginActivity;
import dk.velberel.bnet.activities.SettingsActivity;
import dk.velberel.bnet.activities.login.LoginBaseActivity;
import dk.velberel.bnet.api.ApplicationContext;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.fragments.settings.CheckinNotificationPreferenceFragment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ViewUtils {

    public interface DialogResponse {
        void close();
    }

    /**
     * Receives the outcome of showQuestionDialog: positive for the yes button and negative for the
     * no button.
     */
    public interface QuestionResponse {
        public void positive();
        public void negative();
    }

    /**
     * Whitespace forms such as "<br />" are first collapsed to the compact forms so that the two
     * literal replacements catch them. For example, "a<br />b" becomes "a<br/>b" and then "a\nb".
     * Only lowercase tags match, and a null input throws.
     */
    public static String replaceBrTags(String textString) {
        String res = textString.replaceAll("<br\\s+/>", "<br/>");
        res = res.replaceAll("<br\\s+>", "<br>");
        res = res.replace("<br>", "\n");
        res = res.replace("<br/>", "\n");
        return res;
    }

    public interface SaveResponse {
        void save();
    }

    /**
     * The decoded resource is copied into a mutable ARGB_8888 bitmap because a Canvas can only
     * draw into a mutable bitmap. The text starts at x 0 with its baseline at half the height. For
     * a 64-pixel-high image the baseline is row 32, and the glyphs extend upward from it.
     */
    public static BitmapDrawable writeOnDrawable(int drawableId, String text, Context ac, int textColor,
                                                     int textSize, Paint.Style style) {


        Bitmap bm = BitmapFactory.decodeResource(ac.getResources(), drawableId).copy(
                Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();

        paint.setStyle(style);
        paint.setColor(textColor);
        paint.setTextSize(textSize);

        int y = bm.getHeight()/2;
        Canvas canvas = new Canvas(bm);
        canvas.drawText(text, 0, y, paint);

        return new BitmapDrawable(bm);
    }
    // Rebuilds the page indicator dots; hidden for a single page or when not visible
    public static void changeDot(int size, LinearLayout circles, int current, boolean visible)
    {
        // Clearing first makes repeated calls rebuild the row instead of appending to it; the
        // clearing also happens when the row ends up hidden.
        circles.removeAllViews();

        if(size == 1 || visible == false)
            circles.setVisibility(View.GONE);
        else
        {
            for(int i = 0; i < size; i++) {
                ImageView img = new ImageView(ApplicationContext.getAppContext());

                // The dot at index current is solid and every other dot is hollow, so a current
                // outside 0..size-1 leaves all dots hollow.
                if(i == current)
                    img.setImageResource(dk.velberel.parent.syddjurs.R.drawable.small_circle_solid);
                else
                    img.setImageResource(dk.velberel.parent.syddjurs.R.drawable.small_circle_hollow);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, 5 on each side, and are not scaled by density.
                lp.setMargins(5, 0, 5, 0);
                img.setLayoutParams(lp);

                circles.addView(img);
            }
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void hasPermissionBeenAsked(Activity activity, String permission) {
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * A request is made only when the permission is missing and the system reports that no
     * rationale is due; when a rationale is due, nothing happens. The activity's result callback
     * receives request code 1.
     */
    public static void askForPermission(Activity activity, String permission) {
        if (!hasPermission(activity, permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        }
    }

    /**
     * Scales by the screen's measured horizontal dpi over the 160-dpi baseline. For example, 10 at
     * an xdpi of 320 gives round(10 × 2.0) = 20. Because xdpi is a physical measurement, the
     * result can differ from one based on the logical density.
     */
    public static int dpToPx(int pixels, Context context) {
        int px;
        final float scale = context.getResources().getDisplayMetrics().xdpi;
        px = Math.round(pixels * (scale / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public static void createAndShowFileDownloadDialog(Context context, String title, String message, final FileDownloadDialogResponds responds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(context.getString(R.string.Annuller), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();

            }
        });
        // Download only invokes the callback; the dialog then closes through the builder's default
        // button handling.
        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                responds.onDownloadClick();
            }
        });
        builder.show();
    }

    /**
     * Creates and shows a string dialog for composing mail
     */
    public static StringAdapterWithHeader createAndShowMailStringDialog(Context context, String title, final List<String> tests, final StringDialogResponds responds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MailComposeDialog);
        builder.setTitle(title);

        final StringAdapterWithHeader adapter = new StringAdapterWithHeader();
        adapter.addAll(tests);

        builder.setNegativeButton(context.getString(R.string.Annuller), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();

            }
        });


        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The clicked row index is passed through the adapter's mapping before it is
                // reported, so the callback receives that mapped position rather than the raw row.
                final int position = adapter.getItemSelectedPosition(which);

                responds.onItemSelected(position);

            }
        });

        builder.show();

        return adapter;
    }

    /**
     * Creates and shows a string dialog
     */
    public static ArrayAdapter<String> createAndShowStringDialog(Context context, String title, final List<String> tests, final StringDialogResponds responds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        // Uses the platform's single-line dialog item layout, so each string in tests becomes one
        // row in list order.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);
        adapter.addAll(tests);

        builder.setNegativeButton(context.getString(R.string.Annuller), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();

            }
        });

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The row index is reported unchanged, so it equals the string's index in tests.
                responds.onItemSelected(which);

            }
        });

        builder.show();

        // The returned adapter is the one backing the open dialog, so changes made to it show in
        // the list.
        return adapter;
    }

    public interface StringDialogResponds {
        public void onItemSelected(int index);
    }

    public interface FileDownloadDialogResponds {
        public void onDownloadClick();
    }

    public static void showQuestionDialog(Context context, String question, final QuestionResponse resp) {
        // A single listener serves both buttons and branches on the button constant. The dialog
        // stays cancellable, so closing it with back or an outside touch calls neither callback.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        resp.positive();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        resp.negative();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(question).setPositiveButton(context.getResources().getString(R.string.Ja), dialogClickListener)
                .setNegativeButton(context.getResources().getString(R.string.Nej), dialogClickListener).show();
    }

    /**
     * Null and zero-length text both count as empty; text of only spaces does not.
     */
    public static boolean isTextViewNullOrEmpty(EditText textView) {
        if (textView == null)
            return true;

        if (textView.getText().toString().length() == 0)
            return true;

        return false;
    }

    /**
     * Both dates are cut to midnight and compared with a strict before. Two times on the same day
     * therefore give false, and only an earlier calendar day gives true.
     */
    public static boolean isDateBeforeDateOrSameDate(Date date, Date anotherDate) {
        final Locale locale = Config.locale;
        Calendar cal = Calendar.getInstance(locale);
        cal.setTime(getDateAtZeroTime(date));
        Calendar anotherDateCal = Calendar.getInstance(locale);
        anotherDateCal.setTime(getDateAtZeroTime(anotherDate));

        return cal.before(anotherDateCal);
    }

    /**
     * Clears the time fields in the default time zone; the locale only sets calendar rules. For
     * example, 14:35:10.250 becomes 00:00:00.000 of the same day.
     */
    public static Date getDateAtZeroTime(Date date)
    {
        Calendar cal = Calendar.getInstance(Config.locale);
        cal.setTime(date);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        return cal.getTime();
    }

    /**
     * Subtracts date1 from date2, so the result is negative when date1 is later. TimeUnit.convert
     * truncates toward zero, so 36 hours in DAYS gives 1.
     */
    public static long getDateDiff (Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }


    /**
     * The video path doubles as the cache key, and a cache hit is shown at once. On a miss, a path
     * whose earlier extraction produced no frame is skipped, and the view is left untouched.
     */
    public static void retriveVideoFrameFromVideo(final String videoPath, final CustomNetworkImageView imageView) {
        final VolleySingleton volleySingleton = VolleySingleton.getInstance();
        final ImageLoader.ImageCache imageCache = volleySingleton.getCache();
        Bitmap bitmap = imageCache.getBitmap(videoPath);
        if (bitmap != null) {
            imageView.setLocalImageBitmap(bitmap);
        }else{
            /**
             * Check if we have tried to fetch it before
             */
            boolean hasTried = VolleySingleton.getInstance().hasTriedToFetchVideo(videoPath);
            if (hasTried)
                return;
            finishRetrieveFrameFromVideo(imageCache, videoPath, imageView);
        }
    }

    private static void finishRetrieveFrameFromVideo(final ImageLoader.ImageCache imageCache, final String videoPath, final CustomNetworkImageView imageView) {
        final AsyncTask<Void, Void, Void> thread = new AsyncTask<Void, Void, Void>() {
            // This is a task field rather than a local so that onPostExecute, on the main thread,
            // can read what doInBackground produced.
            Bitmap bitmap = null;

            @Override
            public Void doInBackground(Void... params) {
                MediaMetadataRetriever mmr = null;
                try {
                    mmr = new MediaMetadataRetriever();
                    // Sends the same metadata header used by the other requests along with the
                    // data-source request.
                    mmr.setDataSource(videoPath, getStandartHeaders());
                    // Asks for a frame near 1000 microseconds, i.e. one millisecond in, using the
                    // retriever's default frame option.
                    bitmap = mmr.getFrameAtTime(1000);
                    mmr.release();
                    // Only a non-null frame is cached, so a failed attempt leaves no cache entry
                    // behind.
                    if (bitmap != null)
                        imageCache.putBitmap(videoPath, bitmap);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }finally {
                    // The finally block also releases the retriever when setDataSource or frame
                    // extraction throws. On newer API levels release declares IOException, hence
                    // the nested catch.
                    try
                    {
                        if(mmr!=null)
                            mmr.release();
                    }catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Runs on the main thread. The view receives null when extraction failed, and the
                // path is then recorded so retriveVideoFrameFromVideo skips it later.
                imageView.setLocalImageBitmap(bitmap);
                if (bitmap == null) {
                    VolleySingleton.getInstance().addToTriedToFetch(videoPath);
                }
            }
        };
        thread.execute();
    }

    /**
     * Clears the stored self profile before launching. setFlags replaces any flags already on the
     * caller's intent. CLEAR_TASK with NEW_TASK drops the existing back stack, and NEW_TASK also
     * permits starting from a non-activity context.
     */
    public static void logUserOut(Context applicationContext, Intent startActivity) {
        Profile.setSelf(null);
        startActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(startActivity);
    }


    /**
     * Returns a fresh map on each call, holding the app metadata JSON under a single header, so
     * callers may add entries without affecting others.
     */
    public static HashMap<String, String> getStandartHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Assemble-Metadata", AppMetaManager.getAppMetaDataModelAsJsonString());
        return headers;
    }

    /**
     * Works like the two-argument form but always targets the login screen. A null context returns
     * before the profile is cleared.
     */
    public static void logUserOut(Context context) {
        if (context == null)
            return;
        Profile.setSelf(null);
        Intent startActivity = new Intent(context, LoginActivity.class);
        startActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startActivity);
    }

    /**
     * Appends a 1 dp line sized as density times 1, truncated: 2 px at density 2.0 and 1 px at
     * 1.5. In a RelativeLayout the line is pinned to the bottom and coloured light grey. In a
     * LinearLayout it follows the last child with no colour set. Any other view is left unchanged.
     */
    public static void addDivider(View view, Context context) {
        if(view instanceof  RelativeLayout) {
            int px = 1;
            ImageView topDivider = new ImageView(context);
            float density = context.getResources().getDisplayMetrics().density;
            int marginPixels = (int) (px * density);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,marginPixels);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            topDivider.setLayoutParams(rlp);
            topDivider.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
            ((RelativeLayout)view).addView(topDivider);
        }else if(view instanceof LinearLayout){
            int px = 1;
            ImageView topDivider = new ImageView(context);
            float density = context.getResources().getDisplayMetrics().density;
            int marginPixels = (int) (px * density);
            // A new view has no layout params yet
            topDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, marginPixels));
            ((LinearLayout)view).addView(topDivider);
        }
    }

    public static void showDoNotShowDialog(final FragmentActivity activity, String title, String message, final String saveVariable) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        // The key is absent or false until the user presses OK with the box ticked, so the dialog
        // keeps showing until then.
        boolean shouldShowDialog = settings.getBoolean(saveVariable, false);

        if (!shouldShowDialog) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View alertLayout = inflater.inflate(dk.velberel.parent.syddjurs.R.layout.do_not_show_dialog, null);

            TextView messageLabel = (TextView) alertLayout.findViewById(dk.velberel.parent.syddjurs.R.id.textView1);
            messageLabel.setText(message);
            final CheckBox userCheck = (CheckBox) alertLayout.findViewById(dk.velberel.parent.syddjurs.R.id.check_box1);
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(title);
            alert.setView(alertLayout);
            alert.setPositiveButton(activity.getString(R.string.generic_button_text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    // Stores the checkbox state exactly as it is when OK is pressed, writing it
                    // synchronously with commit before the dialog closes. The dialog is not
                    // cancellable, so OK is the only way out.
                    editor.putBoolean(saveVariable, userCheck.isChecked());
                    editor.commit();
                    dialog.dismiss();
                }
            });

            alert.setCancelable(false);
            alert.show();
        }
    }

    public static void showTermsAndServiceDialog(final LoginBaseActivity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.terms_of_agreement_dialog_layout, null);
        alert.setView(view);
        // The dialog has no buttons and keeps the default cancellable behaviour.
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int isAvailable = availability.isGooglePlayServicesAvailable(context);
        // Any result code other than SUCCESS counts as unavailable, including codes the user could
        // resolve by updating.
        return isAvailable == ConnectionResult.SUCCESS;
    }
    public static String getDeviceName() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. Manufacturer "M" with model "M 5" gives "M 5", and with
        // model "5" gives "M 5".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public static void setActivityLanguage(Activity activity) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        String language = prefs.getString("pref_locale", "");

        // An empty or missing pref_locale falls back to the current default locale in
        // language-country form.
        if (language == null || language.isEmpty())
            language = getSysAppLanguageWithCountryCode();

        Locale locale = new Locale(language);
        // A hyphenated value splits into language and country, so "da-DK" gives language da and
        // country DK. Anything after a second hyphen is ignored.
        if (language.contains("-")) {
            final String[] split = language.split("-");
            final String firstPart = split[0];
            final String secondPart = split[1];
            locale = new Locale(firstPart, secondPart);
        }
        // The locale becomes the process default and is written into the activity's resource
        // configuration, so strings loaded afterwards use it.
        Locale.setDefault(locale);

        Resources res = activity.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Joins language and country with a hyphen, e.g. "en-GB", or returns the language alone, e.g.
     * "en", when no country is set. This is the form that setActivityLanguage parses.
     */
    public static String getSysAppLanguageWithCountryCode() {
        String language = Locale.getDefault().getLanguage();
        final String country = Locale.getDefault().getCountry();
        if (country != null && !country.isEmpty())
            language += "-" + country;

        return language;
    }

    /**
     * Performs the same truncation as getDateAtZeroTime, but with a default-locale Gregorian
     * calendar instead of Config.locale.
     */
    public static Date resetTime(Date d) {
        Calendar gc = new GregorianCalendar();
        gc.setTime(d);
        gc.set(Calendar.HOUR_OF_DAY, 0);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        return gc.getTime();
    }

    /**
     * Takes the current time, sets it to 23:59:59, and then steps back one day, giving the last
     * second of the previous day. Milliseconds keep their current value, anywhere from 0 to 999.
     */
    public static Calendar getYesterday() {
        Calendar c = Calendar.getInstance(Config.locale);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.add(Calendar.DAY_OF_YEAR, -1);
        return c;
    }

    public static void hideBars(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The framework action bar is hidden only when getActionBar returns one.
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    /**
     * Hiding uses the field's window token, so the field must be attached to a window. Showing
     * targets the field, which should already hold input focus.
     */
    public static void setKeyboardVisible(boolean visible, Activity activity, EditText editText) {
        if (visible)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
        else
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Takes a plain string; unlike a trimmed check, a string of spaces is not treated as empty.
     */
    public static boolean isNullOrEmpty(String string) {
        if (string == null)
            return true;
        else if (string.equals(""))
            return true;
        else
            return false;
    }

    public static int getWeeksBetween(Date startDate, Date endDate) {
        // Arguments in reverse order are swapped and the result is negated.
        if (endDate.before(startDate))
            return -getWeeksBetween(endDate, startDate);

        startDate = ViewUtils.resetTime(startDate);
        endDate = ViewUtils.resetTime(endDate);

        final Calendar startCal = Calendar.getInstance(Config.locale);
        startCal.setTime(startDate);
        int weeksBetween = 0;
        // Whole weeks are added to the start until it is no longer before the end, so any partial
        // week counts as a full one. 1 March to 8 March gives 1, 1 March to 9 March gives 2, and
        // equal dates give 0.
        while (startCal.getTime().before(endDate)) {
            startCal.add(Calendar.WEEK_OF_YEAR, 1);
            weeksBetween++;
        }
        return weeksBetween;
    }

    public static Point getPhoneSize(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
    }

    public static void showSimpleAlertDialog(Context context, String Title, String Message, String buttonText, DialogInterface.OnClickListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Message);
        // The listener receives the single button's click; a null listener simply dismisses the
        // dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, buttonText, listener);
        alertDialog.show();
    }

    public static void showSettingsDialog(final FragmentActivity activity, String title, String message, final String preferenceKey) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        String settingValue = settings.getString(preferenceKey, "");

        // The dialog is shown until the stored value for preferenceKey equals this identifier.
        // Pressing the button stores it, so each identifier prompts once, and a new identifier
        // prompts again.
        final String value = Config.reminderIdentifierForLocationAlert;
        if (!value.equals(settingValue)) {
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(activity.getString(R.string.settings_dialog_app_settings), (dialog, id) -> {
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(preferenceKey, value);
                        editor.apply();
                        // After saving, the check-in notification settings screen opens directly
                        // with headers hidden when any child has that feature; otherwise a
                        // no-access alert is shown.
                        if(Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.SETTINGS_CHECKIN)) {
                            Intent intent = new Intent(activity, SettingsActivity.class);
                            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, CheckinNotificationPreferenceFragment.class.getName());
                            intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                            activity.startActivity(intent);
                        }else
                            AlertManager.showNoAccessToThisFeature(activity);
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    public static void showMessageOKCancel(Context mContext, String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener and only dismisses. Both button labels are fixed strings, not
        // resources.
        new AlertDialog.Builder(mContext).setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", null).create().show();
    }


    /**
     * Months are zero-based, as GregorianCalendar expects, so 11 is December. Both bounds sit at
     * midnight and are compared strictly, so the range covers the start day and ends before the
     * end day begins.
     */
    private static boolean isBetween(int fromMonth, int fromDay, int toMonth, int toDay) {
        Calendar now = Calendar.getInstance(Config.locale);
        Calendar dateFrom = new GregorianCalendar(now.get(Calendar.YEAR), fromMonth, fromDay);

        // For ranges that wrap past the year end, the start date is moved a year back when it is
        // still ahead of now, otherwise the end date is moved a year ahead.
        int toYear = now.get(Calendar.YEAR);
        // For isBetween(11, 27, 2, 1) on 10 January, 27 December is ahead of now and moves to last
        // year, so the range is true. On 28 December, the end date moves instead to 1 March of
        // next year, so the range is also true.
        if (fromMonth > toMonth) {
            if (dateFrom.after(now))
                dateFrom.add(Calendar.YEAR, -1);
            else
                toYear++;
        }
        Calendar dateTo = new GregorianCalendar(toYear, toMonth, toDay);

        if (dateFrom.before(now) && dateTo.after(now))
            return true;

        return false;
    }

    /**
     * Ranges are checked in order: 1 June to 30 September, 1 October to 1 December, 1 to 27
     * December, 27 December to 1 March, then 1 March to 1 June. Because each end day is excluded,
     * 30 September matches no range and reaches the final branch.
     */
    public static int getBackgroundPicture() {
        if (isBetween(5, 1, 8, 30))
            return R.drawable.summer;
        else if (isBetween(9, 1, 11, 1))
            return R.drawable.fall;
        else if (isBetween(11, 1, 11, 27))
            return R.drawable.christmas;
        else if (isBetween(11, 27, 2, 1))
            return R.drawable.winther;
        else if (isBetween(2, 1, 5, 1))
            return R.drawable.spring;
        else
            return R.drawable.christmas;
    }

}
