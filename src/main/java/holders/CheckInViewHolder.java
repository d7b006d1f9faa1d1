/*
 * Finds the views of an admin check-in row once, when the holder is made, so an adapter can fill
 * either a slot row or a date header through this one holder type. titleText is the inherited
 * cellView under a second name. The overridden bindEmpty clears both the title and the date text
 * of a row whose item is not loaded yet.
 */
package holders;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.seltetor.cheetahdirectoryandroidlib.R;

/**
 * Row of the admin check-in list: a slot with its attendance and the Scan and Attendance buttons
 * behind a swipe, or a date header.
 */
public class CheckInViewHolder extends BaseHolder {
    public final TextView titleText;
    public final TextView dateView;
    public final View dateSeparator;
    public final View itemLayout;
    public final SwipeLayout swipeLayout;
    public final Button scanButton;
    public final Button attendanceButton;
    public final View topDivider;
    public final View dayHeader;
    public final TextView dayHeaderText;
    public final View bottomDivider;
    public final View statusIndicator;
    public final TextView attendeeCountText;
    public final TextView startTimeText;

    public CheckInViewHolder(View itemView) {
        super(itemView);
        // This is the same object as cellView, so text set through either name lands in one view,
        // and BaseHolder.bindEmpty clears it.
        titleText = cellView;
        dateView = itemView.findViewById(R.id.date_text);
        dateSeparator = itemView.findViewById(R.id.date_separator);
        itemLayout = itemView.findViewById(R.id.ripple_container);
        swipeLayout = itemView.findViewById(R.id.swipeLayout);
        scanButton = itemView.findViewById(R.id.scan);
        attendanceButton = itemView.findViewById(R.id.attendance);
        topDivider = itemView.findViewById(R.id.top_divider);
        dayHeader = itemView.findViewById(R.id.day_header);
        dayHeaderText = itemView.findViewById(R.id.day_header_text);
        bottomDivider = itemView.findViewById(R.id.bottom_divider);
        statusIndicator = itemView.findViewById(R.id.status_indicator);
        attendeeCountText = itemView.findViewById(R.id.attendee_count);
        startTimeText = itemView.findViewById(R.id.start_time);
    }

    @Override
    public void bindEmpty() {
        super.bindEmpty();
        // A layout without a date_text view leaves dateView null, so the check keeps bindEmpty
        // from failing on such a row.
        if (dateView != null)
            dateView.setText(null);
    }
}
