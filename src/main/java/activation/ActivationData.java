package activation;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;

import java.util.List;

/**
 * What an activation (verify code) reply carries: the accounts the login may pick from, whether
 * the code has expired, and the profile of the verified contact.
 */
public class ActivationData {

    private final List<ContactAndProps> contacts;
    private final boolean expired;
    private final ContactAndProps contactAndProps;

    public ActivationData(List<ContactAndProps> contacts, boolean expired, ContactAndProps contactAndProps) {
        this.contacts = contacts;
        this.expired = expired;
        this.contactAndProps = contactAndProps;
    }

    public List<ContactAndProps> getContacts() {
        return contacts;
    }

    public boolean isExpired() {
        return expired;
    }

    public ContactAndProps getContactAndProps() {
        return contactAndProps;
    }

    public ContactAndProps getProfile() {
        return contactAndProps;
    }
}
