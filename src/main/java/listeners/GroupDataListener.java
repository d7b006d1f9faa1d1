/*
 * Callback surface for a parser of the group feed. onGroup delivers the group itself, and each
 * other method delivers one section of that group as a list. Every section callback carries the
 * group id next to its list, so an implementation can file each section under its group on its
 * own.
 */
package listeners;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AccessType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Attribute;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.GroupMemberAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Photo;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionGroup;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionMapping;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.PositionType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RelationshipType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.StatusType;

import java.util.List;

/**
 * Receives one parsed group of the group feed and each of its sections (GroupFeedParser).
 */
public interface GroupDataListener {

    void onGroup(Group group);

    /**
     * groupId is a boxed Long, so as far as these signatures go it can be null. Implementations
     * that key stored rows by it should allow for that.
     */
    void onAttributes(Long groupId, List<Attribute> attributes);

    void onPhotos(Long groupId, List<Photo> photos);

    void onAttributeTypes(Long groupId, List<AttributeType> attributeTypes);

    void onAccessTypes(Long groupId, List<AccessType> accessTypes);

    void onPositionTypes(Long groupId, List<PositionType> positionTypes);

    void onPositionGroups(Long groupId, List<PositionGroup> positionGroups);

    void onPositionMappings(Long groupId, List<PositionMapping> positionMappings);

    void onRelationshipTypes(Long groupId, List<RelationshipType> relationshipTypes);

    void onStatusTypes(Long groupId, List<StatusType> statusTypes);

    void onApplications(Long groupId, List<RApplication> applications);

    void onGroupMembers(Long groupId, List<GroupMemberAndProps> members);
}
