/*
 * Finds each sub-view of the event row once, when the holder is made, so an adapter binding an
 * event only sets text, icons and visibility on these fields. The title view is BaseHolder's
 * cellView, and the inherited bindEmpty clears only that title.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltetor.cheetahdirectoryandroidlib.R;

/**
 * Row of one calendar event.
 */
public class CalendarItemViewHolder extends BaseHolder {
    public final View dividerView;
    public final View timeView;
    public final View contentView;
    public final TextView dateView;
    public final TextView durationView;
    public final TextView descriptionView;
    public final TextView name;
    public final TextView statusMarker;
    public final ImageView statusIcon;

    /**
     * Any id missing from the inflated layout leaves its field null, because findViewById returns
     * null for an id it cannot find.
     */
    public CalendarItemViewHolder(View itemView) {
        super(itemView);
        dividerView = itemView.findViewById(R.id.divider);
        timeView = itemView.findViewById(R.id.time);
        contentView = itemView.findViewById(R.id.content);
        dateView = itemView.findViewById(R.id.date);
        durationView = itemView.findViewById(R.id.duration);
        descriptionView = itemView.findViewById(R.id.description);
        name = itemView.findViewById(R.id.name);
        statusMarker = itemView.findViewById(R.id.status_marker);
        statusIcon = itemView.findViewById(R.id.status_icon);
    }
}
