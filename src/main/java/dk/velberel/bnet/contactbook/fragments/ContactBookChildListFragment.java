/*
 * Shows the contact-book threads as a list grouped into sections, and lets the user start a new
 * thread. On every resume it fetches the items from the backend. It groups them by the text of
 * their section title, sorts the groups and hands header and item rows to a recycler adapter;
 * tapping a row with an item opens the messages screen for it. Creating a thread is a chain of
 * steps: topbar button, child picker, a request for that child's creatable options, an option
 * picker, a create request, and finally opening the returned thread. The list fetch uses the
 * fragment's own progress bar and text, while the create chain uses the activity callback's
 * progress.
 */
package dk.velberel.bnet.contactbook.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.velberel.nemborn_shared.components.menutopbar.MenuTopbar;
import com.velberel.nemborn_shared.components.stringpicker.FormPickerStringDialog;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.models.dynamic.GenericMedia;
import com.velberel.nemborn_shared.models.dynamic.GenericText;
import com.velberel.nemborn_shared.utils.style.NBStyle;
import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.badges.BadgeHelper;
import dk.velberel.bnet.contactbook.adapters.ContactBookChildRecycleAdapter;
import dk.velberel.bnet.contactbook.models.ContactBookChildItem;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.ConfigUtils;
import dk.velberel.bnet.views.EmptyRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ContactBookChildListFragment extends BaseFragment {
    /**
     * Inflated once and kept, so later calls to getRealView return the same view hierarchy instead
     * of inflating a new one.
     */
    private View mView;
    private LayoutInflater mInflater;
    private EmptyRecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mProgressText;
    private ContactBookChildRecycleAdapter recyleAdapter;
    /**
     * The rows currently given to the adapter. prepareDataforList replaces the whole list on each
     * fetch, never edits it in place.
     */
    private ArrayList<ListItem> formList = new ArrayList<>();

    // a row of the list: either a section header or a contact book item
    public class ListItem {
        /**
         * For header rows headerTitle is the section title and item is the section's first thread.
         * For item rows headerTitle is null.
         */
        public Boolean isHeader;
        public GenericText headerTitle;
        public ContactBookChildItem item;

        public ListItem(Boolean isHeader, GenericText headerTitle, ContactBookChildItem item) {
            this.isHeader = isHeader;
            this.headerTitle = headerTitle;
            this.item = item;
        }
    }

    /**
     * Creates the adapter on the first call and attaches it to the recycler view; later calls push
     * rows into the existing adapter. It reads the formList field, so prepareDataforList assigns
     * that field before calling here.
     */
    private void initAdapter(ArrayList<ListItem> forms) {
        if (formList != null) {
            if (recyleAdapter == null) {
                recyleAdapter = new ContactBookChildRecycleAdapter(formList, getActivity(), new ContactBookChildRecycleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(ListItem item) {
                        // Header rows built by prepareDataforList also carry an item, so a click
                        // the adapter reports on a header passes this check and opens that
                        // section's first thread.
                        if (item.item != null) {
                            openMessenger(item.item);
                        }

                    }
                });
                mRecyclerView.setAdapter(recyleAdapter);
            } else {
                recyleAdapter.updateAdapter(formList);
            }
        }
    }

    /**
     * Everything is looked up inside mView, so this must run after inflation. topbar is set here
     * before setupTopbar and setupMenu use it. The vertical LinearLayoutManager must be in place
     * before the adapter is attached.
     */
    private void initView() {
        mRecyclerView = mView.findViewById(R.id.contactbook_child_list);
        mProgressBar = mView.findViewById(R.id.fragment_contactbook_progress);
        mProgressText = mView.findViewById(R.id.fragment_contactbook_progress_text);
        topbar = mView.findViewById(R.id.dual_header_top_bar);

        NBStyle.textView(mProgressText, NBStyle.Weight.light, NBStyle.Size.text_title_medium, NBStyle.Color.text_on_light_background);
        setupTopbar(getResources().getString(R.string.contact_book_title), false, false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        setupMenu();

    }

    public static ContactBookChildListFragment newInstance() {
        ContactBookChildListFragment fragment = new ContactBookChildListFragment();
        // init has an empty body, so this only constructs the fragment.
        fragment.init();
        return fragment;
    }

    /**
     * Needs the fragment to be attached to a BNetActivity, because requireActivity throws when
     * detached and the cast needs that type. Badges are cleared and refreshed only when the
     * profile has badge counts, and always before the fragment switch.
     */
    private void openMessenger(ContactBookChildItem item) {
        ContactBookMessagesFragment fragment = ContactBookMessagesFragment.newInstance(item);
        if (Profile.getInstance().getBadgeCounts() != null) {
            BadgeHelper.removeBadgeCountFromChildMessage(item.threadId, activityCallback);
            ((BNetActivity) requireActivity()).setupBadges();
        }
        ((BNetActivity) requireActivity()).switchFragment(fragment);
    }

    /**
     * Groups threads by the localized text of their section title, so two title objects with the
     * same text merge into one section. Threads with a null sectionTitle are dropped. Example:
     * titles B, A, B give A:[a1] and B:[b1, b2], which become the rows [header A, a1, header B,
     * b1, b2]; threads keep their response order within a section.
     */
    private void prepareDataforList(List<ContactBookChildItem> threads) {
        HashMap<String, ArrayList<ListItem>> titleSectionListData = new HashMap<>();

        for (ContactBookChildItem thread : threads) {

            if (thread.sectionTitle != null) {
                String headerText = thread.sectionTitle.getText(context);
                if (titleSectionListData.containsKey(headerText)) {
                    ArrayList<ListItem> listItems = titleSectionListData.get(headerText);
                    ListItem addItem = new ListItem(false, null, thread);
                    listItems.add(addItem);
                    // Puts back the same list object already stored under this key; the add on the
                    // line above has already changed it.
                    titleSectionListData.put(headerText, listItems);
                } else {
                    ArrayList<ListItem> listItems = new ArrayList<>();
                    ListItem addItem = new ListItem(false, null, thread);
                    listItems.add(addItem);
                    titleSectionListData.put(headerText, listItems);
                }
            }
        }

        ArrayList<ListItem> listForRecycle = new ArrayList<>();
        //put the sorted section headers and their items into the recycle view list
        ArrayList<String> headerList = new ArrayList<>(titleSectionListData.keySet());
        // Natural String order, which is case-sensitive, so "Z" sorts before "a".
        Collections.sort(headerList);
        for (String headerListText : headerList) {
            ArrayList<ListItem> subjects;

            subjects = titleSectionListData.get(headerListText);

            // A key is only added together with its first item, so every list here has at least
            // one entry and each section gets a header.
            if (subjects.size() > 0) {
                ContactBookChildItem subject = subjects.get(0).item;
                // The header reuses the sectionTitle object of the section's first thread, even
                // when other threads in that section hold different objects with the same text.
                ListItem formListItem = new ListItem(true, subject.sectionTitle, subject);
                listForRecycle.add(formListItem);
            }
            for (ListItem subject : subjects) {
                listForRecycle.add(subject);
            }
        }
        formList = listForRecycle;
        initAdapter(listForRecycle);
    }

    ///CREATE PART/second - sends the selected thread path to the backend and opens the created thread.
    private void requestCreateThread(UnInitializedThread uninitializedThread) {
        try {
            activityCallback.setProgressVisibility(true);

            // URL-decodes the option's path before sending it, for example "a%2Fb" becomes "a/b"
            // and "+" becomes a space. UTF-8 is always supported in Java, so the catch is not
            // expected to run.
            String path = URLDecoder.decode(uninitializedThread.path, "UTF-8");
            new VolleyFeedHandles(context).messengerCreateThread(path, new OnRequestListener<ContactBookChildItem>() {
                @Override
                public void onError(String message, int responseCode, byte[] data) {
                    activityCallback.setProgressVisibility(false);

                    // Only the response code is shown; the message and body are not used.
                    AlertManager.showErrorCode(requireActivity(), String.valueOf(responseCode));
                }

                @Override
                public void onRequestResponse(ContactBookChildItem responseObject) {
                    activityCallback.setProgressVisibility(false);

                    // The returned thread goes through openMessenger, so its badge is cleared the
                    // same way as for a tapped list row.
                    openMessenger(responseObject);

                }
            });

        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    ///CREATE PART/FIRST - find the threads that can be created and let the user choose one
    private void requestThreads(Child child) {
        // First network step of creation. Progress is turned on here and turned off in both
        // callbacks.
        activityCallback.setProgressVisibility(true);

        new VolleyFeedHandles(context).messengerUninitializedThreads(child, new OnRequestListener<CreateThreadModel>() {
            @Override
            public void onError(String message, int responseCode, byte[] data) {
                activityCallback.setProgressVisibility(false);

                AlertManager.showErrorCode(requireActivity(), "" + responseCode);
            }

            @Override
            public void onRequestResponse(CreateThreadModel responseObject) {

                activityCallback.setProgressVisibility(false);
                // A null response or a null options list shows a general error toast. An empty
                // list still goes to showThreadPicker, which shows the nothing-to-create alert.
                if(responseObject != null && responseObject.unInitializedThreads != null ) {
                    showThreadPicker(responseObject.unInitializedThreads);
                } else {
                    Toast.makeText(getContext(), getContext().getResources().getText(R.string.general_error), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void setProgressVisibility(String progressText, boolean visible, boolean isIndeterminate) {
        // The null check skips calls made before initView has bound the views. hideProgress passes
        // "", so the text is cleared whenever it is hidden.
        if (mProgressText != null) {
            mProgressText.setText(progressText);
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            mProgressText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The add-thread button is registered only when at least one child has the create feature. It
     * runs from initView, so each call to getRealView registers it again on the same topbar.
     */
    private void setupMenu() {
        // Setup right button to open the child picker for creating a new thread
        if (Profile.getInstance().doesAnyChildHasAccess(ConfigUtils.CustomerFeatureType.CREATE_MESSENGER_THREADS)) {
            MenuTopbar.MenuButtonType thread_dialog = MenuTopbar.MenuButtonType.CUSTOM_TITLE;
            // The title is stored on the enum constant, which is shared, so it stays set for any
            // other code that reads CUSTOM_TITLE.
            thread_dialog.title = context.getString(R.string.messenger_button_add_new_thread);
            topbar.registerRightButton(new MenuTopbar.OnMenuRightClicked() {
                @Override
                public void onMenuRightClick() {
                    showChildPicker();
                }
            }, thread_dialog);
        }
    }

    ///CREATE PART first scene - let the user choose the child
    private void showChildPicker() {
        // Each child with create access becomes a choice that carries the Child object, which
        // onDone reads back.
        List<Child> children = Profile.getInstance().getAllChildrenWithAccess(ConfigUtils.CustomerFeatureType.CREATE_MESSENGER_THREADS);
        ArrayList<FormPickerStringDialog.Choice> choices = new ArrayList<>();
        for (Child child : children) {
            FormPickerStringDialog.Choice addChild = new FormPickerStringDialog.Choice(child.displayName, false, null, null, child);
            choices.add(addChild);
        }
        FormPickerStringDialog.Model model = new FormPickerStringDialog.Model(
                true, choices, ""
        );

        FormPickerStringDialog dialog = new FormPickerStringDialog(
                context, model, new FormPickerStringDialog.OnStringPickerEvent() {
            @Override
            public void onChange(@NonNull FormPickerStringDialog.Model theModel, @NonNull DialogFragment fragment) {

            }

            @Override
            public void onDone(@NonNull List<FormPickerStringDialog.Choice> selectedChoices, @NonNull FormPickerStringDialog.Model initialModel, @NonNull FormPickerStringDialog fragment) {
                // Only the first selected choice is used. An empty selection, or an attached
                // object that is not a Child, just closes the dialog.
                if (selectedChoices.size() > 0 && selectedChoices.get(0).getAdditionalObject() instanceof Child) {
                    Child selectedChild = (Child) selectedChoices.get(0).getAdditionalObject();
                    requestThreads(selectedChild);
                }
                // Closes the dialog in every onDone case, whether or not a request was started.
                fragment.dismiss();
            }

            @Override
            public void onCancel(@NonNull FormPickerStringDialog.Model initialModel, @NonNull DialogFragment fragment) {
                fragment.dismiss();
            }

        }
        );
        dialog.present(getParentFragmentManager(), "contact_book_create_thread_child_picker");

    }

    ///CREATE PART second scene - let the user choose the uninitialized thread
    private void showThreadPicker(List<UnInitializedThread> uninitializedThreads) {
        // With no options, a simple alert is shown whose choice callback does nothing, and the
        // chain ends here.
        if (!uninitializedThreads.isEmpty()) {
            ArrayList<FormPickerStringDialog.Choice> choices = new ArrayList<>();
            for (UnInitializedThread uninitializedThread : uninitializedThreads) {
                // title and icon are read without null checks, so each option from the backend
                // must include both.
                String title = uninitializedThread.title.getText(this.context);
                String iconParameter = uninitializedThread.icon.getMediaId();
                String iconPath = uninitializedThread.icon.getMediaSource();

                FormPickerStringDialog.Choice addThread = new FormPickerStringDialog.Choice(title, false, iconParameter, iconPath, uninitializedThread);
                choices.add(addThread);
            }
            FormPickerStringDialog.Model model = new FormPickerStringDialog.Model(
                    true, choices, uninitializedThreads
            );

            FormPickerStringDialog dialog = new FormPickerStringDialog(
                    this.context, model, new FormPickerStringDialog.OnStringPickerEvent() {
                @Override
                public void onChange(@NonNull FormPickerStringDialog.Model theModel, @NonNull DialogFragment fragment) {
                }

                @Override
                public void onDone(@NonNull List<FormPickerStringDialog.Choice> selectedChoices, @NonNull FormPickerStringDialog.Model initialModel, @NonNull FormPickerStringDialog fragment) {
                    // Same rule as the child picker: only the first selection starts the create
                    // request.
                    if (selectedChoices.size() > 0 && selectedChoices.get(0).getAdditionalObject() instanceof UnInitializedThread) {
                        UnInitializedThread selectedThread = (UnInitializedThread) selectedChoices.get(0).getAdditionalObject();
                        requestCreateThread(selectedThread);
                    }


                    fragment.dismiss();
                }

                @Override
                public void onCancel(@NonNull FormPickerStringDialog.Model initialModel, @NonNull DialogFragment fragment) {
                    fragment.dismiss();
                }

            }
            );
            // Uses the same fragment tag as the child picker dialog.
            dialog.present(getParentFragmentManager(), "contact_book_create_thread_child_picker");

        } else {
            AlertManager.showSimpleError(context, context.getString(R.string.messenger_no_threads_to_create_title), context.getString(R.string.messenger_no_threads_to_create_message), new AlertManager.OnAlertSelectedChoice() {
                @Override
                public void onChoice(@Nullable Object o) {

                }
            });
        }
    }

    /**
     * Runs on every onResume, so returning to this screen fetches and rebuilds the whole list.
     * Both callbacks hide the fragment's progress first; success turns the array into a list and
     * rebuilds the rows.
     */
    public void fetchChildrenData() {
        setProgressVisibility(getString(R.string.contact_book_fetching_data), true, false);

        new VolleyFeedHandles(getActivity()).getContactBookChildrenWithLatestMessages(
                new OnRequestListener<ContactBookChildItem[]>() {

                    @Override
                    public void onError(String response, int statusCode, byte[] errorResponse) {
                        hideProgress(ContactBookChildListFragment.this);
                        // The error text is a generic string; the response and status code are not
                        // shown.
                        Toast.makeText(getContext(), getContext().getResources().getText(R.string.general_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestResponse(ContactBookChildItem[] response) {
                        hideProgress(ContactBookChildListFragment.this);
                        applyListData(ContactBookChildListFragment.this, Arrays.asList(response));
                    }
                }
        );
    }

    //class to save temporary serialized data for the first threads selection.
    public class CreateThreadModel {
        @SerializedName("Options")
        List<UnInitializedThread> unInitializedThreads;
    }

    //one thread option that the user can choose to create.
    public class UnInitializedThread {

        @SerializedName("Title")
        GenericText title;

        @SerializedName("Path")
        String path;

        @SerializedName("Icon")
        GenericMedia icon;

    }

    /**
     * These static helpers each forward to one private step of the fragment passed in, adding no
     * checks of their own.
     */
    public static void openMessengerFor(ContactBookChildListFragment contactBookListFragment, ContactBookChildItem item) {
        contactBookListFragment.openMessenger(item);
    }

    /**
     * The isIndeterminate value passed here is true, while fetchChildrenData passes false when
     * showing.
     */
    public static void hideProgress(ContactBookChildListFragment contactBookListFragment) {
        contactBookListFragment.setProgressVisibility("", false, true);
    }

    public static void applyListData(ContactBookChildListFragment contactBookListFragment, List<ContactBookChildItem> contactBookChildItems) {
        contactBookListFragment.prepareDataforList(contactBookChildItems);
    }

    public static void startThreadCreation(ContactBookChildListFragment contactBookListFragment, UnInitializedThread selectedThread) {
        contactBookListFragment.requestCreateThread(selectedThread);
    }

    public static void loadUninitializedThreads(ContactBookChildListFragment contactBookListFragment, Child selectedChild) {
        contactBookListFragment.requestThreads(selectedChild);
    }

    public static void presentChildPicker(ContactBookChildListFragment contactBookListFragment) {
        contactBookListFragment.showChildPicker();
    }

    public static void presentThreadPicker(ContactBookChildListFragment contactBookListFragment, List<UnInitializedThread> uninitializedThreads) {
        contactBookListFragment.showThreadPicker(uninitializedThreads);
    }

    //when coming back from anywhere else load the data.
    @Override
    public void onResume() {
        // The activity callback can be null here, so the badge update runs only when it is set;
        // the fetch runs regardless.
        super.onResume();
        fetchChildrenData();
        if (activityCallback != null) {
            activityCallback.updateBadge();
        }

    }

    @Override
    public View getRealView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.mInflater == null) {
            this.mInflater = mInflater;
        }
        if (mView == null) {
            mView = this.mInflater.inflate(R.layout.fragment_contactbook_childlist, container, false);
        }
        initView();

        return mView;
    }

    /**
     * Empty, so newInstance adds nothing beyond the constructor.
     */
    public void init() {
    }

    @Override
    public void normalResume() {
    }

}
