/*
 * Six callbacks, one per kind of change: changed contacts, deleted groups, added or changed
 * groups, and changed or deleted group members.
 */
package callbacks;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMemberAndProps;
import com.seltetor.cheetahdirectoryandroidlib.feed.ParsedGroup;

import java.util.List;

/**
 * Receives the changes reported by a "changes since date" reply (ChangesParser).
 */
public interface AttributeCallback {

    void onContactsChanged(List<ContactAndProps> contacts);

    /**
     * Deleted groups arrive only as ids in one list, while added and changed groups come one
     * parsed group per call.
     */
    void onGroupsDeleted(List<Long> groupIds);

    void onGroupAdded(ParsedGroup group);

    void onGroupChanged(ParsedGroup group);

    void onGroupMemberChanged(GroupMemberAndProps member);

    void onGroupMemberDeleted(GroupMemberAndProps member);
}
