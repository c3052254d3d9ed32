/*
 * Lets the user write a mail message in one of three modes: new, reply or forward. newInstance
 * stores the original message and the mode in the arguments, and onCreate restores them.
 * getRealView builds the form and pre-fills or locks fields according to the mode. normalResume
 * loads contact addresses from the app cache or the network and connects them to the receiver
 * field and the contact dialog. A send click checks the fields, builds a PostSend and posts it
 * through one of two calls, closing the fragment on success.
 */
package dk.velberel.bnet.fragments.mail;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;

import dk.velberel.bnet.R;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.fragments.BaseFragment;
import dk.velberel.bnet.models.PostAddress;
import dk.velberel.bnet.models.PostMessage;
import dk.velberel.bnet.models.PostSend;
import dk.velberel.bnet.models.PostSendAttachments;
import dk.velberel.bnet.models.PostSendMessage;
import dk.velberel.bnet.postutils.PostAddressAdapter;
import dk.velberel.bnet.utils.AppCacheUtils;
import dk.velberel.bnet.utils.FileChooser;
import dk.velberel.bnet.utils.StringAdapterWithHeader;
import dk.velberel.bnet.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A single onClick serves the receiver field and all three image buttons, dispatching on the view
 * id.
 */
public class PostComposerFragment extends BaseFragment implements View.OnClickListener{

    /**
     * NEW sends to a chosen contact with its own subject; REPLY and FORWARD both refer to an
     * existing message through its MailId.
     */
    public enum messageType {
        NEW, REPLY, FORWARD
    }



    private Context mContext;
    private ImageView contactsButton;
    private ImageView sendButton;
    private ImageView attachmentButton;
    private EditText body;
    private EditText subject;
    private PostMessage mReplySendMessage; //Message for which we reply or forward
    private messageType mType;
    private AutoCompleteTextView receiver;
    /**
     * Stays null until contacts have loaded, so until then getPostSend finds no address for the
     * receiver text.
     */
    private PostAddressAdapter adapter;
    /**
     * Replaced each time the contact dialog opens; normalResume fills it if the dialog was opened
     * before the contacts arrived.
     */
    private StringAdapterWithHeader contactsAdapter;
    /**
     * Starts empty and is then replaced by a fixed-size Arrays.asList view of the cached or
     * fetched addresses; isReceiverLegal checks against it, so no receiver passes before loading.
     */
    private List<PostAddress> contactsList = new ArrayList<>();
    private VolleyFeedHandles volleyFeedHandles;
    private ProgressBar contactSpinner;
    private ProgressBar progress;


    public PostComposerFragment(){
        super();
    }

    /**
     * Sets the fields directly and also copies both values into the arguments, so onCreate can
     * restore them when the system recreates the fragment through the no-arg constructor; both
     * values must be Serializable.
     */
    public static PostComposerFragment newInstance(PostMessage sentMessageToReplyOrForward ,messageType type){
        PostComposerFragment frag = new PostComposerFragment();
        frag.init(sentMessageToReplyOrForward,type);
        Bundle args = new Bundle();
        args.putSerializable("message", sentMessageToReplyOrForward);
        args.putSerializable("messageType", type);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the constructor was called directly; the fields then keep
        // whatever init set.
        Bundle args = getArguments();
        if (args != null)
            init((PostMessage) args.getSerializable("message"), (messageType) args.getSerializable("messageType"));
    }

    private void init(PostMessage mReplySendMessage, messageType mType) {
        this.mReplySendMessage = mReplySendMessage;
        this.mType = mType;
    }

    /**
     * View model factories get empty extras rather than extras built from this fragment's
     * arguments.
     */
    @NotNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_post_composer,parent,false);
        receiver = (AutoCompleteTextView)v.findViewById(R.id.fragment_post_composer_receiver);
        receiver.setOnClickListener(this);
        subject = (EditText)v.findViewById(R.id.fragment_post_composer_subject);
        body = (EditText) v.findViewById(R.id.fragment_post_composer_body);
        sendButton = (ImageView)v.findViewById(R.id.fragment_post_composer_send);
        sendButton.setOnClickListener(this);
        attachmentButton = (ImageView)v.findViewById(R.id.fragment_post_composer_attachment);
        attachmentButton.setOnClickListener(this);
        contactsButton = (ImageView)v.findViewById(R.id.fragment_post_composer_contacts);
        contactsButton.setOnClickListener(this);
        contactSpinner = (ProgressBar)v.findViewById(R.id.fragment_post_composer_contacts_spinner);
        progress = (ProgressBar)v.findViewById(R.id.fragment_post_composer_spinner);
        // Has to run after the views are looked up, because it writes into them, and after init,
        // because it switches on mType.
        handleMessageType();
        return v;
    }

    /**
     * Builds one handle lazily per fragment from mContext, so it relies on onAttach having run
     * first.
     */
    public VolleyFeedHandles getVolleyFeedHandles() {
        if(volleyFeedHandles==null)
            volleyFeedHandles = new VolleyFeedHandles(mContext);
        return volleyFeedHandles;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
    int id = v.getId();
        switch(id){
            case R.id.fragment_post_composer_receiver:
                showContacts();
                break;
            case R.id.fragment_post_composer_contacts:
                showContacts();
                break;
            case R.id.fragment_post_composer_attachment:
                showAttachmentDialog();
                break;
            case R.id.fragment_post_composer_send:
                // NEW goes through sendPostMessage; REPLY and FORWARD go through
                // sendPostMessageWithId with the original MailId, so mReplySendMessage must be set
                // for those modes.
                if(mType==messageType.NEW){
                    if(isMessageCorrectFormated(messageType.NEW)){
                        PostSend sendPost = getPostSend();
                        sendPostMessage(sendPost);
                    }
                }
                else {
                    if(isMessageCorrectFormated(mType)) {
                        PostSend sendPost = getPostSend();
                        sendPostMessageWithId(sendPost, mReplySendMessage.MailId);
                    }
                }
                break;
        }
    }

    /**
     * Attachments are always an empty array, and operation is set only for REPLY (3) and FORWARD
     * (2). For example, a forward sends the original Body to the chosen contact's Email and sends
     * no subject.
     */
    private PostSend getPostSend(){
        // Looks up the typed receiver text in the address adapter; when no adapter exists yet,
        // address is null.
        PostAddress address = adapter != null ? adapter.getItem(receiver.getText().toString()) : null;
        PostSendMessage sendMessage = new PostSendMessage();
        PostSendAttachments[] attachments = new PostSendAttachments[0];
        sendMessage.attachments = attachments;
        PostSend sendPost = new PostSend();
        sendPost.message = sendMessage;
        switch (mType){
            case NEW:
                sendMessage.body = body.getText().toString();
                sendMessage.subject = subject.getText().toString();
                sendMessage.toEmail = address.Email;
                break;
            case REPLY:
                sendPost.operation = 3; //Reply
                sendMessage.toEmail = null; //Set to null when replying
                sendMessage.subject = null; //Set to null when replying
                sendMessage.body = body.getText().toString();
                break;
            case FORWARD:
                sendPost.operation = 2; //Forward message
                sendMessage.toEmail = address.Email;
                sendMessage.subject = null; //Null when forwarding
                sendMessage.body = mReplySendMessage.Body;
                break;
        }
        return sendPost;
    }

    /**
     * REPLY locks the receiver, the contacts button and the subject to the original sender and
     * subject, leaving only the body editable. FORWARD locks the subject and body but leaves the
     * receiver open. NEW changes nothing, and nothing is pre-filled when there is no original
     * message.
     */
    private void handleMessageType() {
        switch (mType){
            case REPLY:
                if(mReplySendMessage!=null){
                    // For replies this text is for display only: validation does not reject an
                    // unknown receiver for REPLY, and getPostSend sends no address.
                    receiver.setText(mReplySendMessage.FromName);
                    receiver.setEnabled(false);
                    contactsButton.setEnabled(false);
                    subject.setText(mReplySendMessage.Subject);
                    subject.setEnabled(false);
                }
                break;
            case FORWARD:
                if(mReplySendMessage!=null){
                    subject.setText(mReplySendMessage.Subject);
                    subject.setEnabled(false);
                    body.setText(mReplySendMessage.Body);
                    body.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Reads the whole file into memory and Base64-encodes it with DEFAULT flags, which wrap lines.
     * A missing or unreadable file is only logged.
     */
    private void convertToPdf(File filePath) {
        try {
            byte[] array = read(filePath);
            String pdfBase64 = Base64.encodeToString(array,Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the file into memory in 4096-byte chunks. Failures while opening or reading propagate
     * as IOException, while failures on close are ignored. For example, a 10000-byte file is read
     * as 4096, 4096 and 1808 bytes, and then -1.
     */
    public byte[] read(File file) throws IOException {

        ByteArrayOutputStream ous = null;
        InputStream ios = null;
        try {
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            ios = new FileInputStream(file);
            int read = 0;
            // Writes only the count actually read, so a short last chunk adds no stale bytes left
            // over from the previous pass.
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);
            }
        } finally {
            try {
                if (ous != null)
                    ous.close();
            } catch (IOException e) {
            }

            try {
                if (ios != null)
                    ios.close();
            } catch (IOException e) {
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so its bytes can still be taken after the
        // finally block.
        return ous.toByteArray();
    }


    /**
     * Offers only pdf and png files and passes the chosen file to convertToPdf.
     */
    private void showAttachmentDialog(){

        FileChooser fileChooser = new FileChooser(mContext);
        ArrayList<String> extensions = new ArrayList<>();
        extensions.add("pdf");
        extensions.add("png");
        fileChooser.setExtension(extensions);
        fileChooser.setFileListener(new FileChooser.FileSelectedListener() {
            @Override
            public void fileSelected(File file) {
                convertToPdf(file);
            }
        }).showDialog();
    }

    /**
     * The dialog lists each contact's EmailName. Choosing one writes that string into the
     * receiver, which isReceiverLegal then accepts because the string comes from the same list.
     * The returned adapter is kept so normalResume can fill it later.
     */
    private void showContacts(){
        contactsAdapter = ViewUtils.createAndShowMailStringDialog(mContext, mContext.getString(R.string.nempost_composer_select_recipient), getContactStrings(), new ViewUtils.StringDialogResponds() {
            @Override
            public void onItemSelected(int index) {
                // Indexes a freshly built string list, which relies on its order matching the
                // order the dialog shows.
                String item = (String) getContactStringList(PostComposerFragment.this).get(index);
                getReceiver(PostComposerFragment.this).setText(item);
            }
        });
    }

    private List<String> getContactStrings(){
        List<String> strings = new ArrayList<>();
        for(PostAddress a : contactsList){
            strings.add(a.EmailName);
        }
        return strings;
    }

    /**
     * The spinner takes the contacts button's place, and the hidden view is GONE, so it takes no
     * space in the layout.
     */
    private void setContactProgressVisibility(boolean visible){
        contactsButton.setVisibility(visible?View.GONE:View.VISIBLE);
        contactSpinner.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    /**
     * INVISIBLE keeps the layout space, so the spinner and the send button swap without moving
     * other views.
     */
    private void setSendProgressVisibility(boolean visible){
        progress.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        sendButton.setVisibility(visible?View.INVISIBLE:View.VISIBLE);
    }

    /**
     * Shows the contact spinner, then uses the cached addresses if there are any and otherwise
     * fetches them. The adapter is built only on the first load, so later resumes only replace
     * contactsList.
     */
    @Override
    public void normalResume() {
        setContactProgressVisibility(true);
        VolleyFeedHandles feedHandle = getVolleyFeedHandles();
        if(AppCacheUtils.getInstance(mContext).getPostAddresses()==null) {
            feedHandle.getPostAddresses(new OnRequestListener<PostAddress[]>() {
                @Override
                public void onRequestResponse(PostAddress[] result) {
                    int i = result.length;
                    // Caching the result lets later resumes skip the network request.
                    AppCacheUtils.getInstance(getComposerContext(PostComposerFragment.this)).setPostAddresses(result);
                    contactsList = Arrays.asList(result);
                    if(adapter==null) {
                        // Passes a new ArrayList so the adapter holds a resizable copy rather than
                        // the fixed-size view.
                        adapter = new PostAddressAdapter(getComposerContext(PostComposerFragment.this), 0, new ArrayList<>(getContactsList(PostComposerFragment.this)));
                        getReceiver(PostComposerFragment.this).setAdapter(adapter);
                        // Fills the contact dialog if the user opened it before the response
                        // arrived.
                        if (contactsAdapter != null) {
                            contactsAdapter.addAll(getContactStringList(PostComposerFragment.this));
                        }
                    }
                    hideContactProgress(PostComposerFragment.this);
                }

                @Override
                public void onError(String errorMessage, int errorCode, byte[] errorResponse) {
                    hideContactProgress(PostComposerFragment.this);
                }
            });
        }
        else{
            contactsList = Arrays.asList(AppCacheUtils.getInstance(mContext).getPostAddresses());
            if(adapter==null) {
                adapter = new PostAddressAdapter(mContext, 0, new ArrayList<>(contactsList));
                receiver.setAdapter(adapter);
                if (contactsAdapter != null) {
                    contactsAdapter.addAll(getContactStrings());
                }
            }
            setContactProgressVisibility(false);
        }
    }

    /**
     * Static accessors that take the fragment explicitly; the anonymous listeners here call them
     * with PostComposerFragment.this.
     */
    public static void hideContactProgress(PostComposerFragment postComposerFragment) {
        postComposerFragment.setContactProgressVisibility(false);
    }

    public static void hideSendProgress(PostComposerFragment postComposerFragment) {
        postComposerFragment.setSendProgressVisibility(false);
    }

    public static PostAddressAdapter getAdapter(PostComposerFragment postComposerFragment) {
        return postComposerFragment.adapter;
    }

    public static StringAdapterWithHeader getContactsAdapter(PostComposerFragment postComposerFragment) {
        return postComposerFragment.contactsAdapter;
    }

    public static Context getComposerContext(PostComposerFragment postComposerFragment) {
        return postComposerFragment.mContext;
    }

    public static List getContactStringList(PostComposerFragment postComposerFragment) {
        return postComposerFragment.getContactStrings();
    }

    public static AutoCompleteTextView getReceiver(PostComposerFragment postComposerFragment) {
        return postComposerFragment.receiver;
    }

    public static List getContactsList(PostComposerFragment postComposerFragment) {
        return postComposerFragment.contactsList;
    }

    public static void setContactsList(PostComposerFragment postComposerFragment, List list) {
        postComposerFragment.contactsList = list;
    }

    public static void setAdapter(PostComposerFragment postComposerFragment, PostAddressAdapter postAddressAdapter) {
        postComposerFragment.adapter = postAddressAdapter;
    }

    public static void convertAttachmentToPdf(PostComposerFragment postComposerFragment, File file) {
        postComposerFragment.convertToPdf(file);
    }

    /**
     * On success, closes this fragment through the host when the host is a BNetActivity. On error
     * it only hides the spinner, so the entered text remains for another try.
     */
    private void sendPostMessage(PostSend message) {
        setSendProgressVisibility(true);
        getVolleyFeedHandles().postSendPost(message, new OnRequestListener<String>() {
            @Override
            public void onRequestResponse(String result) {
                if (getComposerContext(PostComposerFragment.this) instanceof BNetActivity) {
                    ((BNetActivity) getComposerContext(PostComposerFragment.this)).removeLastFragment();
                }
            }

            @Override
            public void onError(String errorMessage, int errorCode, byte[] errorResponse) {
                hideSendProgress(PostComposerFragment.this);
            }
        });
    }

    /**
     * Works like sendPostMessage but posts through postReplyForward, passing the original message
     * id along with the PostSend.
     */
    private void sendPostMessageWithId(PostSend message, int id) {
        setSendProgressVisibility(true);
        getVolleyFeedHandles().postReplyForward(message, id, new OnRequestListener<String>() {
            @Override
            public void onRequestResponse(String result) {
                if (getComposerContext(PostComposerFragment.this) instanceof BNetActivity) {
                    ((BNetActivity) getComposerContext(PostComposerFragment.this)).removeLastFragment();
                }
            }

            @Override
            public void onError(String errorMessage, int errorCode, byte[] errorResponse) {
                hideSendProgress(PostComposerFragment.this);
            }
        });
    }

    /**
     * An unknown receiver first rejects NEW and FORWARD with its own toast, while REPLY passes.
     * Each mode then needs its own fields: NEW needs all three, REPLY needs the body and FORWARD
     * needs the receiver. For example, a NEW message with a known receiver and an empty subject
     * gets the all-fields toast and returns false.
     */
    private boolean isMessageCorrectFormated(messageType mType) {
        if (!isReceiverLegal(receiver)) {
            if(mType == messageType.NEW || mType == messageType.FORWARD) {
                Toast.makeText(mContext, mContext.getString(R.string.nempost_composer_unknown_recipient), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        switch (mType) {
            case NEW:
                if (!ViewUtils.isTextViewNullOrEmpty(receiver) && !ViewUtils.isTextViewNullOrEmpty(subject) && !ViewUtils.isTextViewNullOrEmpty(body))
                    return true;
                break;
            case REPLY:
                if (!ViewUtils.isTextViewNullOrEmpty(body))
                    return true;
                break;
            case FORWARD:
                if (!ViewUtils.isTextViewNullOrEmpty(receiver))
                    return true;
                break;

        }
        Toast.makeText(mContext, mContext.getString(R.string.nempost_composer_all_fields_need_to_be_filled), Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Requires an exact, case-sensitive match with a contact's EmailName, so a name with a
     * trailing space does not pass.
     */
    private boolean isReceiverLegal(AutoCompleteTextView receiver) {
        return getContactStrings().contains(receiver.getText().toString());
    }
}
