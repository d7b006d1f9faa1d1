package account;

/**
 * A related account a check-in can be made for (check-in validation reply); stored as JSON.
 */
public class CheckInAccount {

    private long accountId = -1;
    private String accountName;
    private boolean accountRequired;
    /** Whether the user ticked this account in the account picker. */
    private boolean selected;

    public CheckInAccount() {
    }

    public long getId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public boolean isAccountRequired() {
        return accountRequired;
    }

    public void setAccountRequired(boolean accountRequired) {
        this.accountRequired = accountRequired;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
