package helpers;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.R;

import java.util.regex.Pattern;

/**
 * Colours the wizard's Next button as the user types: enabled colour while the text matches the
 * pattern (an e-mail address or phone number), disabled colour otherwise. The button stays
 * clickable.
 */
public class ButtonColorWatcher implements TextWatcher {

    private final Activity activity;
    private final int buttonId;
    private final Pattern pattern;

    public ButtonColorWatcher(Activity activity, int buttonId, Pattern pattern) {
        this.activity = activity;
        this.buttonId = buttonId;
        this.pattern = pattern;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Button button = activity.findViewById(buttonId);
        if (button == null) {
            return;
        }
        boolean matches = s != null && pattern.matcher(s.toString().trim()).matches();
        button.setTextColor(DCApplication.getColorResource(matches ? R.color.enabled_button : R.color.disabled_button));
    }
}
