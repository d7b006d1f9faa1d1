package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.seltetor.cheetahdirectoryandroidlib.R;

import java.util.List;

/**
 * Rows of {label, value} pairs (e.g. "Work" and a phone number) in the given row layout, which holds
 * the item_label and item_value text views.
 */
public class AttributeItemAdapter extends ArrayAdapter<String[]> {

    private final int layout;

    public AttributeItemAdapter(Context context, int layout, List<String[]> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        String[] item = getItem(position);
        ((TextView) row.findViewById(R.id.item_label)).setText(item[0]);
        ((TextView) row.findViewById(R.id.item_value)).setText(item[1]);
        return row;
    }
}
