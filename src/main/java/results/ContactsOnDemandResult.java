package results;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Recruit;

import java.util.List;

/**
 * Contacts the server returned for a contacts-on-demand request.
 */
public class ContactsOnDemandResult {

    private final List<Recruit> recruits;

    public ContactsOnDemandResult(List<Recruit> recruits) {
        this.recruits = recruits;
    }

    public List<Recruit> getRecruits() {
        return recruits;
    }
}
