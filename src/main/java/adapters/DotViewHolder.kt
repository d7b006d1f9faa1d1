/*
 * Holds the single dot button of an inflated alert_dot layout, looked up once per holder.
 */
package adapters

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.seltetor.cheetahdirectoryandroidlib.R

class DotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val dotButton: AppCompatImageButton = view.findViewById(R.id.dot)

}
