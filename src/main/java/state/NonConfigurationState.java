/*
 * Public mutable fields with no logic; it adds the wizard's flags, a pending text, a saved code
 * and saved contacts to FragmentState's dialog flag and saved value.
 */
package state;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;

import java.util.List;

/**
 * Retained state of the registration / activation wizard steps.
 */
public class NonConfigurationState extends FragmentState {

    public boolean infoShown;
    public boolean progressPending;
    public boolean autoAdvance;
    public String pendingText;

    public boolean staging;
    public boolean dcMode;

    public String savedCode;
    public List<ContactAndProps> savedContacts;

    public NonConfigurationState() {
    }
}
