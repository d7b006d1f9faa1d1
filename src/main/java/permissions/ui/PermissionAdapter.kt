/*
 * Shows one row per permission string in a RecyclerView, with an icon, a title, a description and
 * a status. The status is a granted label, a denied label, a continue button or a denied button.
 * onBindViewHolder picks the status from the live grant check first. For permissions that are not
 * granted, it uses the stored result in PreferencesManager. Both buttons in every row send clicks
 * to this adapter, which passes the permission to clickListener and then rebinds that row, so the
 * row shows whatever the listener changed.
 */
package permissions.ui

import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R

import java.util.Locale

import preferences.PreferencesManager

class PermissionAdapter(
    private val permissionsForRequest: List<String>,
    private val context: Activity) : RecyclerView.Adapter<PermissionViewHolder>(), View.OnClickListener {

    // allows clicks events to be caught
    var clickListener: PermissionClickListener? = null;
    private val inflater: LayoutInflater
    private var permissionChecker = PreferencesManager()


    fun getPermission(index: Int): String {
        return permissionsForRequest[index]
    }

    /**
     * Returns the first match when the list has duplicates, and -1 when the permission is not in
     * the list.
     */
    private fun indexOfPermission(perm: String): Int {
        return permissionsForRequest.indexOf(perm)
    }

    /**
     * Example: "android.permission.ACCESS_FINE_LOCATION" is lowercased, cut to
     * "access_fine_location", turned into "access fine location" and returned as "Access fine
     * location".
     */
    private fun formatPermissionLabel(permission: String): String {
        // Take the part after the last '.'
        // Replace '_' with ' '
        // capitalize first character
        val firstPart =
            permission.lowercase(Locale.ROOT)
                .split(".")
                .last()
                .replace("_", " ");
        var label = firstPart
        // A string ending in '.' leaves an empty last part, which is returned unchanged instead of
        // being indexed.
        if (label.isNotEmpty()) {
            label = firstPart[0].run {
                if (isLowerCase())
                    titlecase(Locale.getDefault())
                else
                    toString()
            } + firstPart.substring(1)
        }
        return label
    }


    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        val permission = getPermission(position)

        // hide top separator on first entry
        if (position == 0) {
            // The separator is set in every case, not only hidden at 0, because a recycled holder
            // may come from row 0 with the separator gone.
            holder.topSeparator.visibility = View.GONE;
        } else if (position == itemCount-1) {
            holder.topSeparator.visibility = View.VISIBLE;
        } else {
            holder.topSeparator.visibility = View.VISIBLE;
        }



        // tag buttons with the permission
        holder.continueButton.tag = permission;
        holder.deniedButton.tag = permission;
        // Both buttons carry the permission as their tag, so this one listener serves every row
        // and onClick reads the permission back from the view.
        holder.continueButton.setOnClickListener(this)
        holder.deniedButton.setOnClickListener(this)

        // A live grant wins over any stored result: a granted permission shows only the granted
        // label, whatever getPermissionResult returns.
        val permGranted = ContextCompat.checkSelfPermission(DCApplication.requireInstance(), permission) == PackageManager.PERMISSION_GRANTED;
        val result =  permissionChecker.getPermissionResult(permission);


        if (permGranted) {

            holder.grantedView.visibility = View.VISIBLE;
            holder.deniedView.visibility = View.GONE;
            holder.continueButton.visibility = View.GONE;
            holder.deniedButton.visibility = View.GONE;

        } else {

            // 0 and 1 both show continue, and -1 shows the denied button. Any other value, such as
            // -2 or 2, shows only the denied label, with no button to request again from this row.
            when (result) {
                0 -> {

                    // unknown result
                    holder.continueButton.visibility = View.VISIBLE;
                    holder.grantedView.visibility = View.GONE;
                    holder.deniedView.visibility = View.GONE;
                    holder.deniedButton.visibility = View.GONE;
                }

                -1 -> {

                    // last result denied
                    holder.deniedButton.visibility = View.VISIBLE;
                    holder.grantedView.visibility = View.GONE;
                    holder.deniedView.visibility = View.GONE;
                    holder.continueButton.visibility = View.GONE;

                }

                1 -> {

                    holder.continueButton.visibility = View.VISIBLE;
                    holder.deniedButton.visibility = View.GONE;
                    holder.grantedView.visibility = View.GONE;
                    holder.deniedView.visibility = View.GONE;
                }

                else -> {

                    holder.deniedView.visibility = View.VISIBLE;
                    holder.continueButton.visibility = View.GONE;
                    holder.grantedView.visibility = View.GONE;
                    holder.deniedButton.visibility = View.GONE;
                }

            }

        }


        // Checks run in order and the first substring match wins. Only the write_external row uses
        // fixed title text; the others build the title from formatPermissionLabel, e.g.
        // BLUETOOTH_SCAN gives "Bluetooth scan".
        if (permission.lowercase(Locale.ROOT).contains("write_external")) {
            holder.icon.setImageResource(R.drawable.baseline_folder_24)
            holder.titleView.text = DCApplication.requireInstance().getString(R.string.perms_write_external_storage);
            holder.descView.text = DCApplication.requireInstance().getString(R.string.perms_write_external_storage_desc);
        } else if (permission.lowercase(Locale.ROOT).contains("bluetooth")) {
            holder.icon.setImageResource(R.drawable.baseline_bluetooth_white_24)
            holder.titleView.text = formatPermissionLabel(permission);
            holder.descView.text = DCApplication.requireInstance().getString(R.string.perms_bluetooth_desc);
        } else if (permission.lowercase(Locale.ROOT).contains("location")) {
            holder.icon.setImageResource(R.drawable.baseline_near_me_24)
            holder.titleView.text = formatPermissionLabel(permission);
            holder.descView.text = DCApplication.requireInstance().getString(R.string.perms_location_desc);
        } else {
            holder.icon.setImageResource(R.drawable.outline_settings_24)
            holder.titleView.text = formatPermissionLabel(permission);
            // Cleared so that a recycled holder does not keep a description from another row.
            holder.descView.text = null;
        }

    }

    override fun getItemCount(): Int {
        return permissionsForRequest.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        val view: View = inflater.inflate(R.layout.permission_item, parent, false)
        return PermissionViewHolder(view)
    }


    init {

        // Initialize a LayoutInflater
        this.inflater = LayoutInflater.from(context);
    }

    override fun onClick(view: View?) {
        // A null view, or a tag that is not a String, makes the click do nothing.
        val perm = view?.tag as? String
        if (perm != null) {
            Log.d("Permissions", "$perm clicked");
            clickListener?.onPermissionRequested(perm)
            // Runs after the listener, so the rebind reads any result the listener stored; with
            // duplicates, only the first matching row is refreshed.
            notifyItemChanged(indexOfPermission(perm))
        }

    }


    interface PermissionClickListener {
        fun onPermissionRequested(permission: String)
    }

}
