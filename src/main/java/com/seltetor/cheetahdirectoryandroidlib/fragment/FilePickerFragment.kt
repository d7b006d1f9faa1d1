/*
 * Arguments written by create() are read back in readArguments. onDataReady then wires the choose
 * and send buttons. The picker's result arrives in onFilePickerResult and is kept in selection,
 * and send turns the form into an AppSubItem handed to the controller as a task. The task's result
 * comes back through onTaskCompleted, which filters on ResultType.UploadItem, restores the buttons
 * and either pops the screen or shows an error.
 */
package com.seltetor.cheetahdirectoryandroidlib.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import actions.ItemAction
import app.base.fragment.BaseCheetahFragment
import app.base.fragment.CheetahFragment
import app.homepage.FilestackUploadTask
import com.filestack.Config
import com.filestack.android.FilestackPicker
import com.filestack.android.Selection
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem
import com.seltetor.cheetahdirectoryandroidlib.dbarch.utils.CTU
import state.FragmentState
import state.FragmentType
import tasks.ResultType
import tasks.TaskResult
import types.UploadType
import java.util.Date
import java.util.UUID

/**
 * New feed item: a title and a text, plus a photo or file picked with the Filestack picker for
 * those upload types. Send runs a FilestackUploadTask (upload, then the item is posted to the
 * group's upload application and stored with the feed); on success the screen closes.
 */
class FilePickerFragment : BaseCheetahFragment<FragmentState>() {

    /**
     * Defaults to POST, the text-only mode with no picker, when the argument is missing.
     */
    private var uploadType: UploadType = UploadType.POST
    /**
     * Null when no group was given: create() stores null as -1, and readArguments turns any value
     * not above zero back into null.
     */
    private var pageKey: Long? = null
    /**
     * The last picker result. It stays null until a file is picked, and send refuses non-POST
     * uploads while it is null.
     */
    private var selection: Selection? = null

    override fun getLayoutId(): Int = R.layout.fragment_file_picker

    override fun getName(): String = "FilePickerFragment"

    override fun getScreenName(): String = "Upload"

    override fun getFragmentType(): FragmentType = FragmentType.Feed

    override fun createStateWrapper(): FragmentState = FragmentState()

    override fun readArguments(args: Bundle?) {
        super.readArguments(args)
        // A missing bundle or argument falls back to POST through the elvis operator.
        uploadType = args?.getSerializable(ARG_TYPE) as UploadType? ?: UploadType.POST
        // E.g. -1 or 0 gives null, and 17 gives 17.
        pageKey = args?.getLong(ARG_PAGE, -1L)?.takeIf { it > 0 }
    }

    override fun onDataReady() {
        val view = requireView()
        val choose = view.requireViewById<Button>(R.id.picker_choose)
        // The picker button appears only for photo and file uploads.
        choose.visibility = if (uploadType == UploadType.POST) View.GONE else View.VISIBLE
        choose.setOnClickListener { openPicker() }
        view.requireViewById<Button>(R.id.picker_send).setOnClickListener { send() }
        showSelection()
    }

    private fun openPicker() {
        // Returns without opening anything when the fragment is not attached to an activity.
        val activity = lifecycleActivity ?: return
        // PHOTO limits the picker to images; FILE accepts any type.
        val mimeTypes = if (uploadType == UploadType.PHOTO) listOf("image/*") else listOf("*/*")
        FilestackPicker.Builder()
            .config(Config(DCApplication.instance.getFilestackApiKey()))
            .mimeTypes(mimeTypes)
            .multipleFilesSelectionEnabled(false)
            .build()
            .launch(activity)
    }

    /** The host hands the picked file here. */
    override fun onFilePickerResult(result: Selection?) {
        selection = result
        showSelection()
    }

    private fun showSelection() {
        // Called before the view exists, this does nothing; onDataReady calls it again, so a
        // result received earlier is still shown.
        val label = view?.findViewById<TextView>(R.id.picker_file) ?: return
        label.text = selection?.toString() ?: ""
    }

    private fun send() {
        val view = requireView()
        val title = view.requireViewById<EditText>(R.id.picker_title).text.toString().trim()
        val text = view.requireViewById<EditText>(R.id.picker_message).text.toString().trim()
        // A form with neither title nor text is dropped without a message.
        if (title.isEmpty() && text.isEmpty()) return
        if (uploadType != UploadType.POST && selection == null) {
            Toast.makeText(requireContext(), R.string.upload_pick_first, Toast.LENGTH_LONG).show()
            return
        }
        val item = AppSubItem()
        item.id = UUID.randomUUID().toString()
        item.name = title
        item.description = text
        // The enum name in lower case; e.g. PHOTO becomes photo.
        item.type = uploadType.name.lowercase()
        item.groupId = pageKey
        item.postedGroupId = pageKey
        // Posted now: the feed lists newest first by date_inst.
        item.date_inst = CTU().yyyy_MM_dd__HHmmss__UTC.format(Date())
        item.isDateInUTC = true
        // The when covers all three upload types with no else branch, so adding a type will not
        // compile until it gets an action.
        val action = when (uploadType) {
            UploadType.POST -> ItemAction.POST
            UploadType.PHOTO -> ItemAction.PHOTO
            UploadType.FILE -> ItemAction.FILE
        }
        view.requireViewById<View>(R.id.picker_progress).visibility = View.VISIBLE
        // Send stays disabled until onTaskCompleted runs, so a second tap cannot start a second
        // upload.
        view.requireViewById<View>(R.id.picker_send).isEnabled = false
        controller?.startTask(
            FilestackUploadTask(getName(), ResultType.UploadItem, pageKey, text, action, selection, pageKey, item)
        )
    }

    override fun onTaskCompleted(result: TaskResult) {
        // Results of other task types are left alone; this handler reacts only to UploadItem.
        if (result.type != ResultType.UploadItem) return
        view?.findViewById<View>(R.id.picker_progress)?.visibility = View.GONE
        view?.findViewById<View>(R.id.picker_send)?.isEnabled = true
        if (result.isSuccess) {
            Toast.makeText(requireContext(), R.string.upload_done, Toast.LENGTH_SHORT).show()
            // On success the screen closes by popping the back stack. On failure it stays, with
            // its fields and selection, so the user can send again.
            parentFragmentManager.popBackStack()
        } else {
            Toast.makeText(requireContext(), R.string.upload_failed, Toast.LENGTH_LONG).show()
        }
    }

    companion object {
        private const val ARG_TYPE = "upload_type"
        private const val ARG_PAGE = "page_key"
        private const val ARG_USER = "myContactId"
        private const val ARG_TOKEN = "token"

        @JvmStatic
        fun create(type: UploadType, pageKey: Long?, userId: Long?, token: String?): FilePickerFragment {
            val args = CheetahFragment.createTitleArguments(null)
            args.putSerializable(ARG_TYPE, type)
            args.putLong(ARG_PAGE, pageKey ?: -1L)
            args.putLong(ARG_USER, userId ?: -1L)
            args.putString(ARG_TOKEN, token)
            val fragment = FilePickerFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(type: UploadType, pageKey: Long?, userId: Long?, token: String?): FilePickerFragment =
            create(type, pageKey, userId, token)
    }
}
