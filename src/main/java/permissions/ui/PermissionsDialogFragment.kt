/*
 * Hosts a full-screen dialog that lists, in PermissionAdapter rows, the permissions passed to
 * newInstance. A row click reaches onPermissionRequested, which lowers the stored result and asks
 * the host BasePermissionsAwareActivity to request the permission. onPermissionsUpdated, when
 * called with the outcome, rebinds every row; unless showall is set, it closes the dialog once
 * granted is true. The companion builds permission lists from the app's declared manifest
 * permissions, dropping some by name and SDK level. newInstance packs the list and the flag into
 * arguments that onViewCreated reads.
 */
package permissions.ui

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltetor.cheetahdirectoryandroidlib.BasePermissionsAwareActivity
import com.seltetor.cheetahdirectoryandroidlib.R

import java.util.Locale

import app.sync2.SystemUtils
import preferences.PreferencesManager

class PermissionsDialogFragment : DialogFragment(), PermissionAdapter.PermissionClickListener {
    val permissionChecker = PreferencesManager()

    lateinit var adapter: PermissionAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var btnClose: ImageButton


    /**
     * Allows state loss, so closing still works after the host has saved its state.
     */
    private fun onCloseClicked(view: View) {
        dismissAllowingStateLoss();
    }

    /**
     * Counts the request in PreferencesManager (the result the rows and getUngrantedPermissions
     * read) before the host activity requests it: 0 asks, -1 asks again, below that only the denied
     * label shows. Nothing happens when the host is not a BasePermissionsAwareActivity.
     */
    override fun onPermissionRequested(permission: String) {
        val activity = this.activity as? BasePermissionsAwareActivity<*, *>
        activity?.let {
            permissionChecker.decrementPermissionResult(permission)
            activity.requestPermission(permission)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before onCreateDialog builds the
        // dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_permissions, container, false)
        recyclerView = root.findViewById<RecyclerView>(R.id.recyclerview);
        btnClose = root.findViewById<ImageButton>(R.id.bt_dismiss)
        btnClose.setOnClickListener { view -> onCloseClicked(view) }
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        return root
    }

    override fun onResume() {
        super.onResume()

        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                if (params != null) {
                    // The margins are fractions of the screen size: 15 dp of its width and height.
                    params.horizontalMargin = SystemUtils.dpToPx(15).toFloat() / resources.displayMetrics.widthPixels
                    params.verticalMargin = SystemUtils.dpToPx(15).toFloat() / resources.displayMetrics.heightPixels
                    params.width = WindowManager.LayoutParams.MATCH_PARENT
                    params.height = WindowManager.LayoutParams.MATCH_PARENT

                    // Apply the updated LayoutParams to the dialog window
                    this.dialog?.window?.attributes = params
                }
            }
        }
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // These keys match the ones newInstance writes; with no "perms" array the list is empty
        // and the dialog shows no rows.
        val perms = arguments?.getStringArray("perms")
        val permSet = perms?.toList() ?: emptyList<String>()
        val showAll = arguments?.getBoolean("showall") ?: false

        // Built here, after onCreateView has found recyclerView; the row list is fixed for the
        // life of this adapter.
        adapter = PermissionAdapter(permSet, requireActivity())
        adapter.clickListener = this;


        // The close button appears only when showall is true; otherwise the dialog closes itself
        // in onPermissionsUpdated when granted is true.
        if (!showAll) {
            btnClose.visibility = View.GONE
        } else {
            btnClose.visibility = View.VISIBLE
        }


        recyclerView.adapter = adapter


    }

    fun onPermissionsUpdated(granted: Boolean) {
        // Rebinds all rows so each one re-reads the live grant and the stored result; adapter must
        // already have been set by onViewCreated.
        adapter.notifyDataSetChanged()
        val showAll = arguments?.getBoolean("showall") ?: false

        if (granted && !showAll) {
            dismissAllowingStateLoss();
        }
    }


    companion object Factory {
        /**
         * Reads every permission the app declares, keeps the ones not yet granted, then drops some
         * by name. With filter true, it also drops any whose stored result is below 0, e.g. -1. If
         * getPackageInfo throws, the trace is printed and an empty list is returned.
         */
        fun getUngrantedPermissions(context: Context, filter: Boolean): List<String> {

            val permChecker = PreferencesManager()

            val permList = mutableListOf<String>();
            try {
                val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS);
                val ps = info.requestedPermissions;
                if (ps != null) {
                    for (p in ps) {
                        if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                            permList.add(p);
                        }
                    }
                }

            } catch (x: Exception) {
                x.printStackTrace();
            }
            val perms = permList.filter { perm ->
                val sdk = Build.VERSION.SDK_INT
                // Name checks use lowercase substrings. FOREGROUND_SERVICE is dropped below SDK 28
                // and BLUETOOTH_SCAN below 31. Anything containing camera, read_external,
                // write_external, coarse_location or the install referrer service name is always
                // dropped.
                val omitQ = sdk < 28 && perm.lowercase(Locale.ROOT).contains("foreground_service")
                val omitS = sdk < 31 && perm.lowercase(Locale.ROOT).contains("bluetooth_scan")
                val omitCamera = perm.lowercase(Locale.ROOT).contains("camera")
                val omitExternal = perm.lowercase(Locale.ROOT).contains("read_external") || perm.lowercase(Locale.ROOT).contains("write_external")
                val omitLocation = perm.lowercase(Locale.ROOT).contains("coarse_location")
                val omitRef = perm.lowercase(Locale.ROOT).contains("bind_get_install_referrer_service")

                return@filter !omitQ && !omitS && !omitCamera && !omitExternal && !omitLocation && !omitRef && (!filter || permChecker.getPermissionResult(perm) >= 0)
            }

            return perms.toList()
        }


        /**
         * Lists declared permissions whether granted or not, runs the same omit checks, then
         * requires the name to contain location or write_external. For example,
         * ACCESS_FINE_LOCATION stays, while ACCESS_COARSE_LOCATION is dropped by the omit check.
         */
        fun filterDisplayablePermissions(context: Context): List<String> {
            val permChecker = PreferencesManager()
            val permList = mutableListOf<String>();
            try {
                val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS);
                val ps = info.requestedPermissions;
                if (ps != null) {
                    for (p in ps) {
                        permList.add(p);
                    }
                }

            } catch (x: Exception) {
                x.printStackTrace();
            }
            val perms = permList.filter { perm ->
                val sdk = Build.VERSION.SDK_INT
                val omitQ = sdk < 28 && perm.lowercase(Locale.ROOT).contains("foreground_service")
                val omitS = sdk < 31 && perm.lowercase(Locale.ROOT).contains("bluetooth_scan")
                val omitCamera = perm.lowercase(Locale.ROOT).contains("camera")
                val omitExternal = perm.lowercase(Locale.ROOT).contains("read_external") || perm.lowercase(Locale.ROOT).contains("write_external")
                val omitLocation = perm.lowercase(Locale.ROOT).contains("coarse_location")
                val omitRef = perm.lowercase(Locale.ROOT).contains("bind_get_install_referrer_service")

                val includeLocation = perm.lowercase(Locale.ROOT).contains("location")

                val includeExt = perm.lowercase(Locale.ROOT).contains("write_external")

                return@filter !omitQ && !omitS && !omitCamera && !omitExternal && !omitLocation && !omitRef && (includeLocation || includeExt)
            }

            return perms.toList()
        }


        /**
         * The filter argument is stored under "showall", so it controls the close button and
         * whether a grant dismisses the dialog, not which permissions are listed.
         */
        fun newInstance(permissions: List<String>, filter: Boolean): PermissionsDialogFragment {
            val args = Bundle()
            val fragment = PermissionsDialogFragment()
            fragment.arguments = args

            val permArray = permissions.toTypedArray();
            args.putStringArray("perms", permArray)
            args.putBoolean("showall", filter)
            return fragment
        }
    }
}
