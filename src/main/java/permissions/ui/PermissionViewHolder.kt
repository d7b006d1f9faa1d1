/*
 * Looks up each view of one permission row once, when the holder is created, so PermissionAdapter
 * binds through plain field access instead of searching the view tree each time.
 */
package permissions.ui

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seltetor.cheetahdirectoryandroidlib.R

class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById<ImageView>(R.id.icon)
    val titleView: TextView = view.findViewById<TextView>(R.id.tv_title)
    val descView: TextView = view.findViewById<TextView>(R.id.tv_desc)
    /**
     * The adapter hides this for the first row and shows it for the rest.
     */
    val topSeparator: View = view.findViewById<View>(R.id.top_separator)
    val grantedView: TextView = view.findViewById<TextView>(R.id.tv_granted)
    val deniedView: TextView = view.findViewById<TextView>(R.id.tv_denied)
    val continueButton: Button = view.findViewById<Button>(R.id.bt_continue)
    val deniedButton: Button = view.findViewById<Button>(R.id.bt_denied)
}
