package holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltetor.cheetahdirectoryandroidlib.R;

/**
 * Row of a date-paged list (calendar events, check-in slots). cellView is the row's main text: the
 * date of a date header, or the title of an item; null in rows without one.
 */
public class BaseHolder extends RecyclerView.ViewHolder {
    public final TextView cellView;

    public BaseHolder(View itemView) {
        super(itemView);
        cellView = itemView.findViewById(R.id.title_text);
    }

    /** Shows nothing in a row whose item is not loaded yet, so a recycled row keeps no old text. */
    public void bindEmpty() {
        if (cellView != null)
            cellView.setText(null);
    }
}
