/*
 * Reviews a downloaded contract and then hands the user's signatures back to a listener that the
 * caller supplies. When the view is created, loadPDF downloads the file, renders each PDF page to
 * a bitmap and stacks the pages in a list, and it keeps the action buttons disabled until the
 * download reports success. Agree goes through handleActions, which may first route through flow
 * actions read from the field's metadata (a SEPA form, or a picker when there are several) before
 * buttonActionAgree offers digital signing or a photo of the signed paper. Both paths end in
 * signingComplete, which asks for confirmation, navigates back and calls the Model's listener.
 * Navigation and progress go through NBVariables.onGlobalAction, and the photo path needs
 * imageIntentHandler to stay set from startImageIntent until onActivityResult reads it.
 */
package com.velberel.nemborn_shared.components.digitalsignature

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment

import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.api.NBUrlHandler
import com.velberel.nemborn_shared.components.form.GenericFormFragment
import com.velberel.nemborn_shared.components.form.interfaces.OnFormSuccess
import com.velberel.nemborn_shared.components.form.models.GenericFormField
import com.velberel.nemborn_shared.components.form.models.GenericFormFile
import com.velberel.nemborn_shared.components.form.models.GenericformInputContractMetadata
import com.velberel.nemborn_shared.components.form.util.FileManager
import com.velberel.nemborn_shared.components.stringpicker.FormPickerStringDialog
import com.velberel.nemborn_shared.initsdk.NBVariables
import com.velberel.nemborn_shared.intents.NBImageIntentHandler
import com.velberel.nemborn_shared.models.base.NBBaseFragment
import com.velberel.nemborn_shared.models.feed.FeedAttachment
import com.velberel.nemborn_shared.utils.FileAttachmentDownloadManager
import com.velberel.nemborn_shared.utils.NBGeneralUtils
import com.velberel.nemborn_shared.utils.PathUtils
import com.velberel.nemborn_shared.utils.alert.NBAlertManager
import com.velberel.nemborn_shared.utils.downloadtask.DownloadTaskException
import com.velberel.nemborn_shared.utils.dynamicpermissions.PermissionStatus
import com.velberel.nemborn_shared.utils.dynamicpermissions.PermissionUtils
import com.google.gson.Gson

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.ArrayList

/**
 * Shows a contract file for review: downloads it, renders every PDF page as an image, and then
 * lets the user agree (sign digitally or by photo), disagree or open the file in another app.
 * Recreated by the system (a rotation), it has no model, as no Bundle holds its listener, and
 * draws nothing.
 */
class DigitalSignaturePreview() : NBBaseFragment() {

    /**
     * Set only by the secondary constructor; every handler below reads it without a check, so only
     * getRealView guards against it being missing.
     */
    private lateinit var model: Model

    /**
     * The only path that gives the fragment its model; the no-argument constructor leaves model
     * uninitialised.
     */
    constructor(model: Model) : this() {
        this.model = model
    }
    
    companion object {
        /**
         * Passes the model straight to the secondary constructor, so the instance works only while
         * this object lives and is not recreated from arguments.
         */
        fun newInstance(model: Model): DigitalSignaturePreview {
            return DigitalSignaturePreview(model)
        }
    }
    
    /**
     * Passed back through OnContractSigningComplete: digitally comes with one path to the drawn
     * signature image, photo_of_contract with one path per picked or captured picture.
     */
    enum class SignType {
        digitally, photo_of_contract
    }
    
    /**
     * signatures holds local file path strings, not image data; associatedModel is given back so
     * the caller can tell which field was signed.
     */
    interface OnContractSigningComplete {
        fun onSignatureAccepted(signType: SignType, signatures: List<String>, associatedModel: Any)
    }
    
    /**
     * fileObj and mediaType build the download URL, onlyDigitallySignature skips the agree
     * chooser, a null disagreeFeedbackModel makes disagree just go back, and userId goes to
     * NBImageIntentHandler.
     */
    class Model(var fileObj: GenericFormFile, var onContractSigningComplete: OnContractSigningComplete, var associatedModel: Any, var mediaType: String, var onlyDigitallySignature: Boolean, var disagreeFeedbackModel: GenericFormFragment.Model?, var userId: Int)
    
    private var mMainView: View? = null
    private var mTxtTitle: TextView? = null
    private var mTxtDescription: TextView? = null
    private var mBtnAgree: Button? = null
    private var mBtnDisagree: Button? = null
    private var mBtnShare: Button? = null
    private var mPDFPageList: LinearLayoutCompat? = null
    private var mPDFView: ImageView? = null
    /**
     * Null until the download succeeds; the share button does nothing while it is null.
     */
    private var pdfFile: File? = null
    /**
     * Replaced on each startImageIntent call; onActivityResult reads its cameraPhotoUri when the
     * result carries no data, so it must still hold the handler that launched the request.
     */
    private var imageIntentHandler: NBImageIntentHandler? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    
    override fun normalResume() {
    
    }
    
    /**
     * Order matters: initViews must find the views before setupViews writes text and listeners
     * into them, and loadPDF comes last because it disables the buttons that initViews found.
     */
    override fun getRealView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        if (!::model.isInitialized) return null
        mMainView = inflater.inflate(R.layout.fragment_digital_signature_preview, container, false)
        initViews()
        setupViews()
        loadPDF()
        return mMainView
    }
    
    private fun initViews() {
        mTxtTitle = mMainView?.findViewById(R.id.txtTitle)
        mTxtDescription = mMainView?.findViewById(R.id.txtDescription)
        mBtnAgree = mMainView?.findViewById(R.id.buttonAgree)
        mBtnDisagree = mMainView?.findViewById(R.id.buttonDisagree)
        mBtnShare = mMainView?.findViewById(R.id.buttonShare)
        mPDFPageList = mMainView?.findViewById(R.id.pdf_page_list)
    }
    
    /**
     * Switches all three buttons together; loadPDF uses it to block the actions while the file is
     * downloading.
     */
    private fun inputEnable(status: Boolean) {
        mBtnAgree?.isEnabled = status
        mBtnDisagree?.isEnabled = status
        mBtnShare?.isEnabled = status
    }
    
    private fun setupViews() {
        mTxtTitle?.text =
            this.getString(R.string.generic_form_sign_contract_flow_label_review_title)
        mTxtDescription?.text =
            this.getString(R.string.generic_form_sign_contract_flow_label_review_description)
        
        mBtnAgree?.text =
            this.getString(R.string.generic_form_sign_contract_flow_button_title_approve)
        mBtnDisagree?.text =
            this.getString(R.string.generic_form_sign_contract_flow_button_title_disapprove)
        
        mBtnShare?.text = this.getString(R.string.generic_form_sign_contract_flow_button_title_share)
        
        // Agree does not sign directly: handleActions first checks for flow actions in the field
        // metadata.
        mBtnAgree?.setOnClickListener{
            handleActions()
        }
        mBtnDisagree?.setOnClickListener{
            buttonActionDisagree()
        }
        // Reads pdfFile at click time, so a tap before the download finishes is ignored with no
        // message.
        mBtnShare?.setOnClickListener{
            pdfFile?.let{ file ->
                buttonActionShare(file)
            }
        }
    }
    
    /**
     * Public, and reached from handleActions, the picker and the SEPA form's success listener, so
     * each flow action ends here.
     */
    fun buttonActionAgree(){
        // With onlyDigitallySignature set the chooser is skipped and the signature screen opens at
        // once.
        if(model.onlyDigitallySignature) handleSignDigitally() else{
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(context.resources.getString(R.string.generic_form_sign_contract_flow_agree_sheet_title))
            
            val choiceSign = context.resources.getString(R.string.generic_form_sign_contract_flow_agree_sheet_choice_digitally)
            val choiceUpload = context.resources.getString(R.string.generic_form_sign_contract_flow_agree_sheet_choice_upload)
            val choiceAbort = context.resources.getString(R.string.generic_form_sign_contract_flow_agree_sheet_choice_cancel)
            
            val items = arrayOf<CharSequence>(choiceSign, choiceUpload, choiceAbort)
            
            // The branch is chosen by comparing the tapped label's text with the three labels in
            // this order, so if two labels had the same text the earlier branch would win; tapping
            // index 1, for example, matches choiceUpload and starts the photo path.
            alertDialog.setItems(items) { dialog, which ->
                when (items[which]) {
                    choiceSign -> {
                        handleSignDigitally()
                    }
                    choiceUpload -> {
                        handleSignByPhoto()
                    }
                    choiceAbort -> {
                        dialog.dismiss()
                    }
                }
            }
            val alert = alertDialog.create()
            alert.show()
        }
    }
    
    /**
     * The dialog has only a neutral button; closing it any other way leaves the user on this
     * screen.
     */
    private fun buttonActionDisagree() {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(context.resources.getString(R.string.generic_form_sign_contract_flow_disagree_alert_title))
        
        alertDialog.setMessage(context.resources.getString(R.string.generic_form_sign_contract_flow_disagree_alert_message))
        
        // With a feedback form model, that form is opened; without one the host's back action runs
        // and this screen is left with no further callback.
        alertDialog.setNeutralButton(context.resources.getString(R.string.generic_form_sign_contract_flow_disagree_alert_choice_disagree)) {_,_ ->
            if(model.disagreeFeedbackModel != null){
                val f = GenericFormFragment.newInstance(model.disagreeFeedbackModel)
                NBVariables.onGlobalAction.OnNavigateTo(f!!)
            }else context.onBackPressed()
        }
        
        alertDialog.show()
    }
    
    /**
     * Hands the downloaded file to another app through the FileProvider authority formed from the
     * application id plus ".provider", so the file must lie under a path that provider shares.
     */
    private fun buttonActionShare(file: File) {
        try {
            val t = Intent(Intent.ACTION_VIEW)
            val uri = FileProvider.getUriForFile(context.applicationContext, "${NBVariables.applicationId}.provider", file)
            t.setDataAndType(uri, NBGeneralUtils.getMimeType(file.path, file.name))
            // The read grant lets the receiving app open the content URI, and NO_HISTORY keeps
            // that viewer off the back stack once the user leaves it.
            t.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY
            val chooserIntent = Intent.createChooser(t, "Open File")
            context.startActivity(chooserIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
        }
        
    }
    
    /**
     * Chooses the agree path from the flow actions in the field metadata: no list or an empty list
     * goes straight to buttonActionAgree, exactly one action runs that action, and two or more
     * open a picker. associatedModel must be a GenericFormField here, because the cast is
     * unchecked.
     */
    private fun handleActions(){
        val metadata = (model.associatedModel as GenericFormField).parseMetadataObjct(GenericformInputContractMetadata::class.java)
        if(metadata?.flowActions != null){
            // Example: with flowActions of size 3 neither size test below is 0 or 1, so the picker
            // is shown with three choices.
            if(metadata.flowActions.size == 0) buttonActionAgree() else
                if(metadata.flowActions.size == 1){
                    if (metadata.flowActions.first() != null) {
                        // A null actionType is treated like GoToSignature; other action types do
                        // nothing.
                        when (metadata.flowActions.first().actionType) {
                            GenericformInputContractMetadata.ContractFlowActionType.GoToSignature -> {
                                buttonActionAgree()
                            }
                            GenericformInputContractMetadata.ContractFlowActionType.GoToSepa -> {
                                // The action's metadata is a JSON string parsed into the SEPA form
                                // paths.
                                val sepa = metadata.flowActions.first().metadata.let {
                                    Gson().fromJson(it, GenericformInputContractMetadata.FlowAction.ActionTypeGoToSepaMetadata::class.java)
                                }
                                val path = sepa.formPath ?: ""
                                val method =  sepa.formPathSubmit ?: ""
                                // The paths are stored URL-encoded; decoding turns, for example,
                                // "forms%2Fsepa" into "forms/sepa" and "+" into a space, and an
                                // absent path becomes an empty string.
                                val formPath = URLDecoder.decode(path, StandardCharsets.UTF_8.name())
                                val submitPath = URLDecoder.decode(method, StandardCharsets.UTF_8.name())
                                // Signing starts only after the SEPA form reports success, by
                                // going back into buttonActionAgree.
                                val listener = object : OnFormSuccess {
                                    override fun onFormSuccess() {
                                        buttonActionAgree()
                                    }
                                }
                                // This local model shadows the fragment's model property only
                                // inside this branch.
                                val model = GenericFormFragment().Model(formPath, submitPath, "", "Unknown", null, true, "")
                                model.onFormSuccess = listener
                                val f = GenericFormFragment.newInstance(model)
                                NBVariables.onGlobalAction.OnNavigateTo(f)
                            }
                            null -> {
                                buttonActionAgree()
                            }
                            else -> {}
                        }
                    }
                }else if(metadata.flowActions.size > 1){
                    showFlowActionPicker(metadata.flowActions)
                }
        }else{
            buttonActionAgree()
        }
    }
    
    /**
     * Runs only when associatedModel is a GenericFormField with non-null metadata; otherwise the
     * tap does nothing.
     */
    private fun handleSignByPhoto() {
        
        model.associatedModel.let{
            if(it is GenericFormField){
                it.metadata?.let{
                    val metadata = Gson().fromJson(it, GenericformInputContractMetadata::class.java)
                    // Below API 33 (TIRAMISU) write access to external storage is asked for; from
                    // 33 on, the media image and video permissions are asked for instead.
                    val permissionResult = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        PermissionUtils.checkAndRequestPermissions(
                            requireActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            123,
                            false
                        )
                    }else{
                        PermissionUtils.checkAndRequestPermissions(
                            requireActivity(), mutableListOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO), 123, false
                        )
                    }
                    
                    // ALLOWED and NOT_GIVEN both open the picker with request code 2,
                    // DENIED_PERMANENTLY shows the settings advice, and any other status does
                    // nothing.
                    when(permissionResult.finalStatus){
                        PermissionStatus.ALLOWED -> {
                            startImageIntent("", 2, true)
                        }
                        PermissionStatus.DENIED_PERMANENTLY -> {
                            NBAlertManager.showPermissionAdviceMediaAndFiles(context)
                        }
                        PermissionStatus.NOT_GIVEN -> {
                            startImageIntent("", 2, true)
                        }
                        else ->{}
                    }
                    
                }
            }
        }
        
        
    }
    
    /**
     * Opens the drawing screen; the accepted bitmap is written to disk and its path string goes to
     * signingComplete, while a null bitmap only shows a toast.
     */
    private fun handleSignDigitally() {
        val f = DigitalSignatureFragment.newInstance(object: DigitalSignatureFragment.OnSignatureDone{
            override fun onSignatureAccepted(image: Bitmap?) {
                image?.let{
                    signingComplete(SignType.digitally, listOf("${FileManager.writeBitmapToDisc(it, context)}"), this@DigitalSignaturePreview.model.associatedModel)
                } ?: kotlin.run {
                    Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
                }
            }
        })
        NBVariables.onGlobalAction.OnNavigateTo(f)
    }
    
    @Deprecated("deprecated")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts request codes 1 and 2; in this fragment only startImageIntent starts a request,
        // with code 2 from handleSignByPhoto.
        if (requestCode == 1 || requestCode == 2) run {
            if (resultCode == Activity.RESULT_OK) {
                // A result that has data and either a single URI or a clip list came from picking
                // files; any other OK result is taken as a camera capture.
                if (data != null && (data.data != null || data.clipData != null)) {
                    
                    // clipData is checked first, so a multi-select result is used even if
                    // data.data is also set.
                    val uris = data.clipData
                    if (uris != null) {
                        val remainingAttachments: MutableList<String> = ArrayList()
                        run {
                            var i = 0
                            // Each picked URI is turned into a file path, in order; picking three
                            // images yields a list of three paths.
                            while (i < uris.itemCount) {
                                remainingAttachments.add(
                                    PathUtils.getPath(activity, uris.getItemAt(i).uri)
                                )
                                i++
                            }
                        }
                        signingComplete(SignType.photo_of_contract, remainingAttachments, model.associatedModel)
                    } else {
                        val p = data.data
                        
                        if(p != null){
                            val remainingAttachments: MutableList<String> = ArrayList()
                            remainingAttachments.add(PathUtils.getPath(activity, p))
                            signingComplete(SignType.photo_of_contract, remainingAttachments, model.associatedModel)
                        }else{
                            Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    // The camera branch needs imageIntentHandler, which startImageIntent set
                    // before launching this request.
                    val p = imageIntentHandler!!.cameraPhotoUri
                    p?.let{
                        val allAttachment: MutableList<String> = ArrayList()
                        allAttachment.add(PathUtils.getPath(context, it))
                        
                        signingComplete(SignType.photo_of_contract, allAttachment, model.associatedModel)
                    } ?: kotlin.run {
                        Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
    
    /**
     * Shows a confirm dialog before anything is sent; cancelling discards the signatures, and the
     * user can start again from the buttons.
     */
    fun signingComplete(signType: SignType, signatures: List<String>, associatedModel: Any){
        val onSigningDialogClick = DialogInterface.OnClickListener { dialog, id ->
            when (id) {
                // Navigates back and shows progress before calling the listener, so the listener
                // runs after this screen has been left; this fragment never dismisses that
                // progress.
                DialogInterface.BUTTON_POSITIVE -> {
                    NBVariables.onGlobalAction.OnNavigateBack()
                    NBVariables.onGlobalAction.OnPresentProgress()
                    model.onContractSigningComplete.onSignatureAccepted(signType, signatures, model.associatedModel)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }
                else -> {}
            }
            
        }
        android.app.AlertDialog.Builder(context).setMessage(getString(R.string.digital_signature_view_alert_complete_message))
            .setPositiveButton(
                getString(R.string.digital_signature_view_alert_complete_action_send_for_approval),
                onSigningDialogClick
            )
            .setNegativeButton(
                getString(R.string.digital_signature_view_alert_complete_action_cancel), onSigningDialogClick
            ).show()
    }
    
    /**
     * The mode argument is also the request code that onActivityResult later checks.
     */
    private fun startImageIntent(
        uri: String?,
        mode: Int,
        isMultipleSelect: Boolean
    ) {
        val userId = model.userId
        
        // A new handler on each call, so the camera URI read later belongs to the latest launch.
        imageIntentHandler = NBImageIntentHandler(context, userId)
        
        startActivityForResult(imageIntentHandler!!.openPhotoRequest(uri, isMultipleSelect), mode)
    }
    
    private fun writeBitmap(file: File, image: Bitmap, compressFormat: Bitmap.CompressFormat, quality: Int){
        FileOutputStream(file).use { out ->
            image.compress(compressFormat, quality, out)
            out.flush()
        }
    }
    
    private fun loadPDF() {
        // Progress stays shown and the buttons stay disabled until the success callback; the error
        // callback dismisses progress, re-enables only disagree and shows a toast.
        NBVariables.onGlobalAction.OnPresentProgress()
        inputEnable(false)
        
        // The download URL is formatted from the file id and media type.
        val pathIds = mutableMapOf(
            NBUrlHandler.FormatTypes.ObjectId to model.fileObj.id,
            NBUrlHandler.FormatTypes.NemBornMediaType to model.mediaType
        )
        
        val path = NBUrlHandler.RequestPath.GET_FILE_URL.getFormattedUrl(pathIds)
        
        val attachment = FeedAttachment()
        
        // The name given to the downloaded file, for example "contract" and "pdf" give
        // "contract.pdf".
        attachment.FileName = "${model.fileObj.fileName}.${model.fileObj.extension}"
        
        FileAttachmentDownloadManager(context).downloadFile(path, attachment, object :
            FileAttachmentDownloadManager.OnAttachmentDownloaded {
            override fun onAttachmentDownloaded(absolutePath: String?) {
                // The buttons are enabled before the file is parsed, so share and disagree work
                // even when rendering then fails.
                inputEnable(true)
                NBVariables.onGlobalAction.OnDismissProgress()
                // A null path shows the error-code alert and renders nothing, with the buttons
                // left enabled.
                absolutePath?.let{ path ->
                    pdfFile = File(path)
                    pdfFile?.let{ pdfFile ->
                        // create a new renderer
                        val desc = try {
                            // A missing file yields a null descriptor, so the renderer is null and
                            // the page count falls to 0.
                            ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                            null
                        }
                        
                        val renderer = try {
                            desc?.let{
                                PdfRenderer(it)
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            null
                        }
                        
                        // let us just render all pages
                        val pageCount = renderer?.pageCount ?: 0
                        // With no pages (unreadable file or empty PDF) only agree is disabled
                        // again; disagree and share stay usable.
                        if (pageCount == 0) {
                            mBtnAgree?.isEnabled = false
                            Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
                        }
                        
                        // Pages are opened one at a time, because PdfRenderer allows only one open
                        // page, so each page is closed before the next iteration.
                        for (i in 0 until pageCount) {
                            
                            val page = renderer?.openPage(i)
                            // The bitmap is sized to the page's point size at 4 bytes per pixel; a
                            // 595 by 842 page takes about 2 MB, held for every page at once.
                            val bitmap = page?.let{
                                Bitmap.createBitmap(
                                    page.width,
                                    page.height,
                                    Bitmap.Config.ARGB_8888
                                )
                            }
                            
                            // say we render for showing on the screen
                            
                            if(bitmap != null){
                                // With null clip and transform, the page is scaled to fill the
                                // whole bitmap.
                                page?.render(
                                    bitmap,
                                    null,
                                    null,
                                    PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                                )
                            }
                            page?.close()
                            // show the rendered page in the list
                            val iv = ImageView(context)
                            iv.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            iv.adjustViewBounds = true
                            iv.scaleType = ImageView.ScaleType.FIT_CENTER
                            iv.setImageBitmap(bitmap)
                            mPDFPageList?.addView(iv)
                            
                        }
                        // The renderer is closed before its descriptor, and only after every page
                        // has been closed.
                        renderer?.close()
                        
                        try {
                            desc?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                } ?: kotlin.run {
                    NBAlertManager.showErrorCode(context, "101")
                }
            }
            
            // On failure only disagree is re-enabled, so the user can still decline but cannot
            // agree or share a file that never arrived.
            override fun onAttachmentDownloadedError(ex: DownloadTaskException?) {
                NBVariables.onGlobalAction.OnDismissProgress()
                mBtnDisagree?.isEnabled = true
                Toast.makeText(context, context.resources.getString(R.string.general_error), Toast.LENGTH_SHORT).show()
            }
        })
    }
    
    /**
     * Builds one unselected choice per flow action, carrying the action itself as additionalObject
     * so onDone can read it back; a missing title becomes an empty label.
     */
    fun showFlowActionPicker(actions: ArrayList<GenericformInputContractMetadata.FlowAction>?){
        val choices = arrayListOf<FormPickerStringDialog.Choice>()
        actions?.forEach{ action ->
            choices.add(FormPickerStringDialog.Choice(action.title?.getText(context) ?: "", false, additionalObject = action, mediaId = action.media?.mediaId ?: "", mediaSource = action.media?.mediaSource))
        }
        val model = FormPickerStringDialog.Model(true, choices, "")
        val pickerModel = FormPickerStringDialog(context, model, object : FormPickerStringDialog.OnStringPickerEvent{
            override fun onDone(
                selectedChoices: List<FormPickerStringDialog.Choice>,
                model: FormPickerStringDialog.Model,
                dialog: FormPickerStringDialog
            ) {
                // Only the first selected choice is used, read from the dialog's own list; with
                // nothing selected the dialog just closes.
                if(dialog.selectedChoices.size > 0){
                    val flowAction = (dialog.selectedChoices.first().additionalObject as? GenericformInputContractMetadata.FlowAction)
                    flowAction?.let{ action ->
                        when (action.actionType) {
                            GenericformInputContractMetadata.ContractFlowActionType.GoToSignature -> {
                                dialog.dismiss()
                                buttonActionAgree()
                            }
                            // Same SEPA route as in handleActions: the decoded form paths open a
                            // form whose success leads back into buttonActionAgree.
                            GenericformInputContractMetadata.ContractFlowActionType.GoToSepa -> {
                                dialog.dismiss()
                                val sepa = action.metadata.let {
                                    Gson().fromJson(
                                        it,
                                        GenericformInputContractMetadata.FlowAction.ActionTypeGoToSepaMetadata::class.java
                                    )
                                }
                                val path = sepa.formPath ?: ""
                                val method = sepa.formPathSubmit ?: ""
                                val formPath = URLDecoder.decode(
                                    path,
                                    StandardCharsets.UTF_8.name()
                                )
                                val submitPath = URLDecoder.decode(
                                    method,
                                    StandardCharsets.UTF_8.name()
                                )
                                val listener = object : OnFormSuccess {
                                    override fun onFormSuccess() {
                                        buttonActionAgree()
                                    }
                                }
                                val model = GenericFormFragment().Model(
                                    formPath,
                                    submitPath,
                                    "",
                                    "Unknown",
                                    null,
                                    true,
                                    ""
                                )
                                model.onFormSuccess = listener
                                val f = GenericFormFragment.newInstance(model)
                                NBVariables.onGlobalAction.OnNavigateTo(f)
                            }
                            null -> {
                                buttonActionAgree()
                            }
                            else -> {}
                        }
                    }
                }else dialog.dismiss()
            }
            
            override fun onChange(model: FormPickerStringDialog.Model, dialog: DialogFragment) {

            }
            
            // Cancelling only closes the picker; no flow action runs and the buttons stay as they
            // were.
            override fun onCancel(model: FormPickerStringDialog.Model, dialog: DialogFragment) {
                dialog.dismiss()
            }
        })
        // Shown through the host's supportFragmentManager under a fixed tag.
        pickerModel.show(context.supportFragmentManager, "form_view_multiple_picker")
    }
}
