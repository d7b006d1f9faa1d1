/*
 * Finds the views of a user check-in row once, when the holder is made. titleText aliases the
 * inherited cellView, and bindEmpty also clears the date text after BaseHolder clears the title.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltetor.cheetahdirectoryandroidlib.R;

/**
 * Row of the user's check-in list: a slot with its status, or a date header.
 */
public class CheckInViewHolder2 extends BaseHolder {
    public final TextView titleText;
    public final TextView dateText;
    public final View dateSeparator;
    public final View statusLayout;
    public final ImageView statusIcon;
    public final TextView statusText;

    public CheckInViewHolder2(View itemView) {
        super(itemView);
        titleText = cellView;
        dateText = itemView.findViewById(R.id.date_text);
        dateSeparator = itemView.findViewById(R.id.date_separator);
        statusLayout = itemView.findViewById(R.id.status_layout);
        statusIcon = itemView.findViewById(R.id.status_icon);
        statusText = itemView.findViewById(R.id.status_text);
    }

    @Override
    public void bindEmpty() {
        // The superclass clears the title first. Then dateText is cleared, and it is null in a
        // layout without date_text.
        super.bindEmpty();
        if (dateText != null)
            dateText.setText(null);
    }
}
