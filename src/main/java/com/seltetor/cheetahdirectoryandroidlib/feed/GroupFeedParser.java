/*
 * Builds one Group and its related lists from a stream of element events, and reports each
 * finished piece to a GroupDataListener. The caller drives it by calling startElement for each
 * opening tag, then endElement with the tag name and its collected text for each closing tag, then
 * finishDocument once at the end. Top-level tags that open no known section are read as fields of
 * the group itself. A section tag sets its in-flag and starts a fresh list; item tags inside it
 * create a current object, whose field tags are parsed on their end events; the section's closing
 * tag hands the list to the listener. The group goes to onGroup at the first non-field end event
 * or in finishDocument. Group members are parsed by a separate GroupMembersParser for the length
 * of the groupmembers section.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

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
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData;

import java.util.LinkedList;
import java.util.List;

import listeners.GroupDataListener;
import preferences.PreferencesManager;
import app.launcher.AppUtils;

/**
 * Parser class for group feed, which parses the response received from service and fires callbacks
 */

public class GroupFeedParser {

    /**
     * Each list and current-item pair below follows the same lifecycle: the list is created when
     * its section opens and the current item when an item tag opens. The item is appended when its
     * tag closes, and the list is passed to the listener and set to null when the section closes.
     */
    private List<Attribute>              attributes;
    private Attribute                    attribute;
    private List<Photo>                  photos;
    private Photo                        photo;
    private List<AttributeType>          attributeTypes;
    private AttributeType                attributeType;
    private List<AccessType>             accessTypes;
    private AccessType                   accessType;
    private List<RelationshipType>       relationshipTypes;
    private RelationshipType             relationshipType;
    private List<StatusType>             statusTypes;
    private StatusType                   statusType;
    private List<RApplication>           applications;
    private RApplication                 application;
    private List<PositionType>           positionTypes;
    private PositionType                 positionType;
    private List<PositionGroup>          positionGroups;
    private PositionGroup                positionGroup;
    private List<PositionMapping>        positionMappings;
    private PositionMapping              positionMapping;

    /**
     * Created in the constructor and filled by top-level field tags. Nested items copy its group
     * id when they are created, so an id read after an item was built does not reach that item.
     * Only finishDocument sets it to null, and only when it publishes there.
     */
    private Group                        group;
    /**
     * At most one of these section flags is true at a time, because startSection is only reached
     * when isInAnySection is false. The positions wrapper sets none of them, so its child sections
     * are opened through startSection like any other section.
     */
    private boolean                      inAttributes          = false;
    private boolean                      inPhotos              = false;
    private boolean                      inAttributeTypes      = false;
    private boolean                      inAccessTypes         = false;
    private boolean                      inRelationshipTypes   = false;
    private boolean                      inStatusTypes         = false;
    private boolean                      inApplications        = false;
    private boolean                      inPositionTypes       = false;
    private boolean                      inPositionGroups      = false;
    private boolean                      inPositionMappings    = false;
    /**
     * Set by startElement when a tag outside any section is not a known section, telling the next
     * endElement to read it as a group field. It stays set until the next startElement, so
     * consecutive end events, such as a wrapper closing right after a field, also go to
     * parseGroupField.
     */
    private boolean                      skippingTag           = false;
    private boolean                      inGroupMembers        = false;
    /**
     * False until the group has been sent out. parseGroupField clears it again after every
     * recognized field, so a group field that arrives after publication makes the group go out
     * once more at the next non-field end event.
     */
    private boolean                      groupPublished        = false;
    /**
     * When true, publishGroup also copies homepage, status, menu items and priority into
     * UserAccountData under the group id.
     */
    boolean                              updateUserData        = false;

    /**
     * Receives the group-id and external-user-id pairs read from extuserid tags.
     */
    private PreferencesManager           localDataStore        = new PreferencesManager();

    /**
     * Non-null only between the opening and closing groupmembers tags, and then inGroupMembers is
     * true.
     */
    private GroupMembersParser                    groupMembersParser    = null;
    private GroupDataListener            listener;

    /**
     * A null listener is allowed on the publish path: endElement and finishDocument skip
     * publishGroup without one. The section callbacks for attributes through applications in
     * finishSection also check for null before calling.
     */
    GroupFeedParser(GroupDataListener listenerParam, boolean updateUser)
    {
        group = new Group();
        listener = listenerParam;
        updateUserData = updateUser;
    }


    private void parsePositionGroupField(PositionGroup pgroup, String name, StringBuilder value)
    {
        // An empty builder leaves strValue null, and both that case and empty text end the method.
        // A blank tag therefore never overwrites a value that was set earlier.
        String strValue = null;
        if (value.length() > 0)
            strValue = value.toString();

        if (strValue == null || strValue.length() == 0)
            return;

        //<id>{long positionGroupId}</id>
        if (name.equalsIgnoreCase("id")) {
            // Long.parseLong throws NumberFormatException on non-numeric text; nothing here
            // catches it, so it leaves the parser through endElement.
            pgroup.setPositionGroupId(Long.parseLong(strValue));
            return;
        }

        //<name>{String name}</name>
        if (name.equalsIgnoreCase("name")) {
            pgroup.setName(AppUtils.decodeText(strValue));
            return;
        }

        Log.d("GroupProcessor", "Cannot recognize positionGroup type xml tag name [" + name + "]");
    }

    /**
     * Same pattern as the position group fields: the id is parsed as a long, the name goes through
     * AppUtils.decodeText, and any other tag is only logged.
     */
    private void parsePositionTypeField(PositionType ptype, String name, StringBuilder value)
    {
        String strValue = null;
        if (value.length() > 0)
            strValue = value.toString();

        if (strValue == null || strValue.length() == 0)
            return;

        //<id>{long positionTypeId}</id>
        if (name.equalsIgnoreCase("id")) {
            ptype.setPositionTypeId(Long.parseLong(strValue));
            return;
        }

        //<name>{String name}</name>
        if (name.equalsIgnoreCase("name")) {
            ptype.setName(AppUtils.decodeText(strValue));
            return;
        }

        Log.d("GroupProcessor", "Cannot recognize positionType type xml tag name [" + name + "]");
    }

    /**
     * Links a position group to a position type by their ids, and all three fields are numeric.
     * Unlike the other position items, mappings get no group id when startNestedElement creates
     * them.
     */
    private void parsePositionMappingField(PositionMapping pmapping, String name, StringBuilder value)
    {
        String strValue = null;
        if (value.length() > 0)
            strValue = value.toString();

        if (strValue == null || strValue.length() == 0)
            return;

        //<mid>{long positionMappingId}</mid>
        if (name.equalsIgnoreCase("mid")) {
           pmapping.setPositionMappingId(Long.parseLong(strValue));
            return;
        }

        //<pgid>{long positionGroupId}</pgid>
        if (name.equalsIgnoreCase("pgid")) {
            pmapping.setPositionGroupId(Long.parseLong(strValue));
            return;
        }

        //<ptid>{long positionTypeId}</ptid>
        if (name.equalsIgnoreCase("ptid")) {
            pmapping.setPositionTypeId(Long.parseLong(strValue));
            return;
        }

        Log.d("GroupProcessor", "Cannot recognize positionMapping type xml tag name [" + name + "]");
    }

    /**
     * Called by endElement for tags that open no section. Matching is case-sensitive here, except
     * for extuserid. Every recognized tag falls through to clearing groupPublished, while an
     * unrecognized one returns after logging and so does not cause a republish.
     */
    private void parseGroupField(Group group, String name, StringBuilder value)
    {
        String strValue = null;
        if (value.length() > 0)
            strValue = value.toString();

        if (strValue == null || strValue.length() == 0)
            return;

        //<id>{long groupId}</id>
        if (name.equals("groupid") || name.equals("gid") || name.equals("id")) {
            group.setGroupId(Long.parseLong(strValue));
        }
        else //<syncrefnum>{String externalGroupId}</syncrefnum> or <extgroupid>{String externalGroupId}</extgroupid>
            if (name.equals("syncrefnum")) {
                group.setExtGroupId(strValue);
            }
            else if (name.equals("extgroupid")) {
                group.setExtGroupId(strValue);
            }
            else //<name>{String groupName}</name>
                if (name.equals("name")) {
                    group.setName(AppUtils.decodeText(strValue));
                }
                else //<description>{String groupDescription}</description>
                    if (name.equals("description")) {
                        group.setDescription(AppUtils.decodeText(strValue));
                    }
                    else //<type>{String groupType}</type>
                        if (name.equals("type")) {
                            group.setType(strValue);
                        }
                        else //<parentgroupid>{long groupId}</parentgroupid>
                            if (name.equals("parentgroupid")) {
                                group.setParentGroupId(Long.parseLong(strValue));
                            }
                            else //<toplevelgroupid>{long groupId}</toplevelgroupid>
                                if (name.equals("toplevelgroupid")) {
                                    group.setTopLevelGroupId(Long.parseLong(strValue));
                                }
                                else //<photoid>{long photoid}</photoid>
                                    if (name.equals("photoid")) {
                                        group.setPhotoId(Long.parseLong(strValue));
                                    }
                                    else //<organizationid>{String organizationId}</organizationid>
                                        if (name.equals("organizationid")) {
                                            group.setOrganizationId(strValue);
                                        }
                                        else //<extuserid>{String external user id}</extuserid>
                                            if (name.equalsIgnoreCase("extuserid"))
                                            {
                                                // Uses the group id parsed so far instead of
                                                // changing the group. The id tag must therefore come
                                                // before extuserid for the pair to be stored under
                                                // the right group; both the preferences store and
                                                // UserAccountData receive it.
                                                localDataStore.addGroupContainingExtUserId(group.getGroupId(), strValue);
                                                UserAccountData.updateUserDataWithExtUserId(group.getGroupId(), strValue);
                                            }
                                            else //<homepage>{String homepagexml}</homepage>
                                                if (name.equals("homepage")) {
                                                    group.setHomepage(AppUtils.decodeText(strValue));
                                                }
                                                else //<status>{String statusxml}</status>
                                                    if (name.equals(("status"))) {
                                                        group.setStatus(AppUtils.decodeText(strValue));
                                                    }
                                                    else //<menu_items>{String menuItemsxml}</menu_items>
                                                        if (name.equals(("menu_items"))) {
                                                            group.setMenuItems(AppUtils.decodeText(strValue));
                                                        }
                                                        else //<priority>{long priority}</priority>
                                                            if (name.equals("priority")) {
                                                                group.setPriority(Long.parseLong(strValue));
                                                            }
                                                            else {
                                                                Log.d("GroupProcessor", "Cannot recognize group xml tag name [" + name + "]");
                                                                return;
                                                            }

        // Reached only for recognized fields, so the next non-field end event publishes the
        // updated group again.
        groupPublished = false;
    }

    /**
     * A photo id may come as photoId, pid or id. A group id tag inside a photo is accepted and
     * discarded, because onPhotos carries the group id separately. The remaining fields are stored
     * as plain strings without decodeText.
     */
    private void parsePhotoField(Photo photo, String name, StringBuilder value)
    {
        String strValue = null;
        if (value.length() > 0)
            strValue = value.toString();

        if (strValue == null || strValue.length() == 0)
            return;

        //<id>{long photoId}</id>
        if (name.equalsIgnoreCase("photoId") || name.equalsIgnoreCase("pid") || name.equalsIgnoreCase("id")) {
            photo.setPhotoId(Long.parseLong(strValue));
            return;
        }

        //<gid>{long groupId}</gid> is ignored
        if (name.equalsIgnoreCase("groupId") || name.equalsIgnoreCase("gid")){
            return;
        }

        //<uploadDateTime>{String uploadDate}</uploadDateTime>
        if (name.equalsIgnoreCase("uploadDateTime")) {
            photo.setUploadDateTime(strValue);
            return;
        }

        //<photoUrl>{String photoUrl}</photoUrl>
        if (name.equalsIgnoreCase("photoUrl")) {
            photo.setPhotoUrl(strValue);
            return;
        }

        //<thumbnailUrl>{String thumbnailUrl}</thumbnailUrl>
        if (name.equalsIgnoreCase("thumbnailUrl")) {
            photo.setThumbnailUrl(strValue);
            return;
        }

        Log.d("GroupProcessor", "Cannot recognize photo xml tag name [" + name + "]");
    }

    private void parseAttributeField(Attribute attribute, String name, StringBuilder value)
    {
        String strValue = null;
        if (value.length() > 0)
            strValue = value.toString();

        if (strValue == null || strValue.length() == 0)
            return;

        // <attributeId>{long attributeId}</attributeId>
        if (name.equalsIgnoreCase("attributeId") || name.equalsIgnoreCase("aId") || name.equalsIgnoreCase("id")) {
            attribute.setAttributeId(Long.parseLong(strValue));
            return;
        }

        // <attributeTypeId>{long attributeTypeId}</attributeTypeId>
        if (name.equalsIgnoreCase("attributeTypeId")) {
            attribute.setAttributeTypeId(Long.parseLong(strValue));
            return;
        }

        // <vms_md>{String modified date}</vms_md>
        if (name.equalsIgnoreCase("vms_md")) {
            // This check must stay ahead of the startsWith("v") branch below. vms_md begins with
            // v, so otherwise it would be taken for a value index and logged as a wrong index.
            attribute.setVms_modified_date(strValue);
            return;
        }

        // <groupId>{long groupId}</groupId>
        if (name.equalsIgnoreCase("groupId") || name.equalsIgnoreCase("gid")) {
            attribute.setGroupId(Long.parseLong(strValue));
            return;
        }

        // processing multiple attribute values
        //<value1>{String value}</value1> ... <value10>{String value}</value10>
        if (name.startsWith("value")) {
            int index;
            String indexStr = name.substring(5);
            if (indexStr.length() > 0) {
                try {
                    index = Integer.parseInt(indexStr);
                    if (index < 1 || index > 10)
                        return;

                    attribute.setValue(index, strValue);
                }
                catch (NumberFormatException e)
                {
                    Log.d("GroupProcessor", "Wrong attribute value index [" + indexStr + "]");
                }
            }

            return;
        } else if (name.startsWith("v")) {
            int index;
            String indexStr = name.substring(1);
            if (indexStr.length() > 0) {
                try {
                    index = Integer.parseInt(indexStr);
                    if (index < 1 || index > 10)
                        return;

                    attribute.setValue(index, strValue);
                }
                catch (NumberFormatException e)
                {
                    Log.d("GroupProcessor", "Wrong attribute value index [" + indexStr + "]");
                }
            }

            return;
        }


        Log.d("GroupProcessor", "Cannot recognize attribute xml tag name [" + name + "]");
    }


    /**
     * Apart from the two numeric ids, every field of an attribute type passes through
     * AppUtils.decodeText. The group id starts as the group's id from startNestedElement and is
     * replaced if a groupId or gid tag appears.
     */
    private void parseAttributeTypeField(AttributeType atype, String name, StringBuilder value)
    {
        String strValue = null;
        if (value.length() > 0)
            strValue = value.toString();

        if (strValue == null || strValue.length() == 0)
            return;

        // <attributeTypeId>{long attributeTypeId}</attributeTypeId>
        if (name.equalsIgnoreCase("attributeTypeId")) {
            atype.setAttributeTypeId(Long.parseLong(strValue));
            return;
        }

        // <groupId>{long groupId}</groupId>
        if (name.equalsIgnoreCase("groupId") || name.equalsIgnoreCase("gid")) {
            atype.setGroupId(Long.parseLong(strValue));
            return;
        }

        // <name>{String name}</name>
        if (name.equalsIgnoreCase("name")) {
            atype.setName(AppUtils.decodeText(strValue));
            return;
        }

        // <type>{String typeString}</type>
        if (name.equalsIgnoreCase("type")) {
            atype.setType(AppUtils.decodeText(strValue));
            return;
        }

        // <subtype>{String subtype}</subtype>
        if (name.equalsIgnoreCase("subtype")) {
            atype.setSubtype(AppUtils.decodeText(strValue));
            return;
        }

        // <allowedValues>{String values}</allowedValues>
        if (name.equalsIgnoreCase("allowedValues")) {
            atype.setAllowedValues(AppUtils.decodeText(strValue));
            return;
        }

        // <category>{String values}</category>
        if (name.equalsIgnoreCase("category")) {
            atype.setCategory(AppUtils.decodeText(strValue));
            return;
        }


        Log.d("GroupProcessor", "Cannot recognize access type xml tag name [" + name + "]");
    }

    /**
     * Access types carry only an id, a group id and a decoded name. handleNestedEnd keeps one only
     * when its id is above -1.
     */
    private void parseAccessTypeField(AccessType atype, String name, StringBuilder value)
    {
        String strValue = null;
        if (value.length() > 0)
            strValue = value.toString();

        if (strValue == null || strValue.length() == 0)
            return;

        // <accessTypeId>{long accessTypeId}</accessTypeId>
        if (name.equalsIgnoreCase("accessTypeId")) {
            atype.setAccessTypeId(Long.parseLong(strValue));
            return;
        }

        // <groupId>{long groupId}</groupId>
        if (name.equalsIgnoreCase("groupId") || name.equalsIgnoreCase("gid")) {
            atype.setGroupId(Long.parseLong(strValue));
            return;
        }

        // <name>{String name}</name>
        if (name.equalsIgnoreCase("name")) {
            atype.setName(AppUtils.decodeText(strValue));
            return;
        }

        Log.d("GroupProcessor", "Cannot recognize photo xml tag name [" + name + "]");
    }

    /**
     * Unlike access and status types, relationship types are appended when their tag closes
     * whatever their id. A relationship type without an id tag still reaches onRelationshipTypes.
     */
    private void parseRelationshipTypeField(RelationshipType atype, String name, StringBuilder value)
    {
        String strValue = null;
        if (value.length() > 0)
            strValue = value.toString();

        if (strValue == null || strValue.length() == 0)
            return;

        // <relationshipTypeId>{long relationshipTypeId}</relationshipTypeId>
        if (name.equalsIgnoreCase("relationshipTypeId")) {
            atype.setRelationshipTypeId(Long.parseLong(strValue));
            return;
        }

        // <groupId>{long groupId}</groupId>
        if (name.equalsIgnoreCase("groupId") || name.equalsIgnoreCase("gid")) {
            atype.setGroupId(Long.parseLong(strValue));
            return;
        }

        // <name>{String name}</name>
        if (name.equalsIgnoreCase("name")) {
            atype.setName(AppUtils.decodeText(strValue));
            return;
        }

        Log.d("GroupProcessor", "Cannot recognize relationship type xml tag name [" + name + "]");
    }

    /**
     * The name is stored exactly as received, without AppUtils.decodeText, unlike the names of the
     * other type lists.
     */
    private void parseStatusTypeField(StatusType atype, String name, StringBuilder value)
    {
        String strValue = null;
        if (value.length() > 0)
            strValue = value.toString();

        if (strValue == null || strValue.length() == 0)
            return;

        // <statusTypeId>{long statusTypeId}</statusTypeId>
        if (name.equalsIgnoreCase("statusTypeId")) {
            atype.setStatusTypeId(Long.parseLong(strValue));
            return;
        }

        // <groupId>{long groupId}</groupId>
        if (name.equalsIgnoreCase("groupId") || name.equalsIgnoreCase("gid")) {
            atype.setGroupId(Long.parseLong(strValue));
            return;
        }

        // <name>{String name}</name>
        if (name.equalsIgnoreCase("name")) {
            atype.setName(strValue);
            return;
        }

        Log.d("GroupProcessor", "Cannot recognize satus type xml tag name [" + name + "]");
    }

    /**
     * Tag names here are compared case-sensitively, except gid, and every text field is stored as
     * received without decoding. The external group id is not read here; handleNestedEnd copies it
     * from the group when the application tag closes.
     */
    private void parseApplicationField(RApplication application, String name, StringBuilder value)
    {
        String strValue = null;
        if (value.length() > 0)
            strValue = value.toString();

        if (strValue == null || strValue.length() == 0)
            return;

        // <applicationid>{long id}</applicationid>
        if (name.equals("applicationid")) {
            application.setApplicationId(Long.parseLong(strValue));
            return;
        }

        // <groupid>{long groupId}</groupid>
        if (name.equals("groupid") || name.equalsIgnoreCase("gid")) {
            application.setGroupId(Long.parseLong(strValue));
            return;
        }

        // <applicationname>{String name}</applicationname>
        if (name.equals("applicationname")) {
            application.setName(strValue);
            return;
        }

        // <applicationtype>{String typeString}</applicationtype>
        if (name.equals("applicationtype")) {
            application.setType(strValue);
            return;
        }

        // <applicationimage>{String applicationImage}</applicationimage>
        if (name.equals("applicationimage")) {
            application.setImage(strValue);
            return;
        }

        // <applicationregistrationurl>{String applicationUrl}</applicationregistrationurl>
        if (name.equals("applicationregistrationurl")) {
            application.setReg_url(strValue);
            return;
        }

        // <applicationviewerxmlurl>{String applicationXmlUrl}</applicationviewerxmlurl>
        if (name.equals("applicationviewerxmlurl")) {
            application.setViewer_xml_url(strValue);
            return;
        }

        // <hash>{String applicationXmlHash}</hash>
        if (name.equals("hash")) {
            application.setViewer_hash(strValue);
            return;
        }

        // <timestamp>{String timestampxml}</timestamp>
        if (name.equals("timestamp")) {
            application.setTimestamp(strValue);
            return;
        }

        // <expirationtime>{String expirationtimexml}</expirationtime>
        if (name.equals("expirationtime")) {
            application.setExpiration_time(strValue);
            return;
        }

        Log.d("GroupProcessor", "Cannot recognize application xml tag name [" + name + "]");
    }

    /**
     * Called only when no section is active. Each known section tag sets its flag, starts an empty
     * list in place of any list left from earlier, and returns true so startElement does not treat
     * the tag as a group field. positions opens nothing itself, so pgroups, ptypes and mappings
     * inside it come here and are matched by their own branches. Anything else returns false.
     */
    private boolean startSection(String name)
    {
        if (name.equalsIgnoreCase("attributes")) //<attributes> tag is met
        {
            // start parsing attribute list which will contain attribute elements
            inAttributes = true;
            attributes = new LinkedList<Attribute>();
            return true;
        }

        if (name.equalsIgnoreCase("photos"))  //<photos> tag is met
        {
            // start parsing photo list which will contain photo elements
            inPhotos = true;
            photos = new LinkedList<Photo>();
            return true;
        }

        if (name.equalsIgnoreCase("attributetypes"))  //<attributetypes> tag is met
        {
            // start parsing attribute type list which will contain attribute type elements
            inAttributeTypes = true;
            attributeTypes = new LinkedList<AttributeType>();
            return true;
        }

        if (name.equalsIgnoreCase("accesstypes"))  //<accesstypes> tag is met
        {
            // start parsing access type list which will contain access type elements
            inAccessTypes = true;
            accessTypes = new LinkedList<AccessType>();
            return true;
        }

        if (name.equalsIgnoreCase("pgroups"))  //<pgroups> tag is met
        {
            // start parsing position group list which will contain position group elements
            inPositionGroups = true;
            positionGroups = new LinkedList<PositionGroup>();
            return true;
        }

        if (name.equalsIgnoreCase("ptypes"))  //<ptypes> tag is met
        {
            // start parsing position type list which will contain position type elements
            inPositionTypes = true;
            positionTypes = new LinkedList<PositionType>();
            return true;
        }

        if (name.equalsIgnoreCase("mappings"))  //<mappings> tag is met
        {
            // start parsing position mapping list which will contain mapping elements
            inPositionMappings = true;
            positionMappings = new LinkedList<PositionMapping>();
            return true;
        }

        if (name.equalsIgnoreCase("relationshiptypes"))  //<relationshiptypes> tag is met
        {
            // start parsing relationship type list which will contain relationship type elements
            inRelationshipTypes = true;
            relationshipTypes = new LinkedList<RelationshipType>();
            return true;
        }

        if (name.equalsIgnoreCase("statustypes"))  //<statustypes> tag is met
        {
            // start parsing status type list which will contain status type elements
            inStatusTypes = true;
            statusTypes = new LinkedList<StatusType>();
            return true;
        }

        if (name.equalsIgnoreCase("applications"))  //<applications> tag is met
        {
            // start parsing application list which will contain application elements
            inApplications = true;
            applications = new LinkedList<RApplication>();
            return true;
        }

        if (name.equalsIgnoreCase("positions"))  //<positions> tag is met
        {
            return true;
        }

        if (name.equalsIgnoreCase("pgroups"))  //<pgroups> tag is met
        {
            inPositionGroups = true;
            return true;
        }

        if (name.equalsIgnoreCase("ptypes"))  //<ptypes> tag is met
        {
            inPositionTypes = true;
            return true;
        }

        if (name.equalsIgnoreCase("mappings"))  //<mappings> tag is met
        {
            inPositionMappings = true;
            return true;
        }

        if (name.equalsIgnoreCase("groupmembers")) //<groupmembers> tag is met
        {
            // start parsing group members with a dedicated parser
            inGroupMembers = true;
            if (group != null && group.getGroupId() != null) {
                // With a group id already read, the member parser is given that id and the
                // listener; otherwise its no-argument constructor is used.
                groupMembersParser = new GroupMembersParser(group.getGroupId(), this.listener);
            } else {
                groupMembersParser = new GroupMembersParser();
            }
            return true;
        }

        return false;
    }

    /**
     * Called for each opening tag while a section is active. Only the item tag of the active
     * section creates a new current object. Field tags return false and change nothing, since
     * their text is handled on the end event. Items take the current group id when created, except
     * photos and position mappings. Inside groupmembers, each opening tag goes to the member
     * parser.
     */
    private boolean startNestedElement(String name)
    {
        if (inAttributes && name.equalsIgnoreCase("attribute")) //<attribute> tag is met
        {
            // initialize attribute
            attribute = new Attribute();
            // Relies on group being non-null, which holds from the constructor until
            // finishDocument clears it.
            attribute.setGroupId(group.getGroupId());
            return true;
        }

        if (inPhotos && name.equalsIgnoreCase("photo")) //<photo> tag is met
        {
            // initialize photo
            photo = new Photo();
            return true;
        }

        if (inAttributeTypes && name.equalsIgnoreCase("attributetype")) //<attributetype> tag is met
        {
            // initialize attribute type
            attributeType = new AttributeType();
            attributeType.setGroupId(group.getGroupId());
            return true;
        }

        if (inAccessTypes && name.equalsIgnoreCase("accesstype")) //<accesstype> tag is met
        {
            // initialize access type
            accessType = new AccessType();
            accessType.setGroupId(group.getGroupId());
            return true;
        }

        if (inRelationshipTypes && name.equalsIgnoreCase("relationshiptype")) //<relationshiptype> tag is met
        {
            // initialize relationship type
            relationshipType = new RelationshipType();
            relationshipType.setGroupId(group.getGroupId());
            return true;
        }

        if (inStatusTypes && name.equalsIgnoreCase("statustype")) //<statustype> tag is met
        {
            // initialize status type
            statusType = new StatusType();
            statusType.setGroupId(group.getGroupId());
            return true;
        }

        if (inApplications && name.equalsIgnoreCase("application")) //<application> tag is met
        {
            // initialize application
            application = new RApplication();
            application.setGroupId(group.getGroupId());
            return true;
        }

        if (inPositionGroups && name.equalsIgnoreCase("pgroup")) //<pgroup> tag is met
        {
            // initialize position group
            positionGroup = new PositionGroup();
            positionGroup.setGroupId(group.getGroupId());
            return true;
        }

        if (inPositionTypes && name.equalsIgnoreCase("ptype")) //<ptype> tag is met
        {
            // initialize position type
            positionType = new PositionType();
            positionType.setGroupId(group.getGroupId());
            return true;
        }

        // Position mappings use the one-letter item tag m.
        if (inPositionMappings && name.equalsIgnoreCase("m")) //<m> tag is met
        {
            // initialize position mapping
            positionMapping = new PositionMapping();
            return true;
        }

        if (inGroupMembers)
            return groupMembersParser.startElement(name);

        return false;
    }

    /**
     * startElement uses this to decide whether an opening tag may start a section or belongs
     * inside the current one. The positions wrapper has no flag, so it never counts as a section
     * here.
     */
    private boolean isInAnySection()
    {
        return (
                inAttributes        ||
                inPhotos            ||
                inAttributeTypes    ||
                inAccessTypes       ||
                inPositionGroups    ||
                inPositionTypes     ||
                inPositionMappings  ||
                inRelationshipTypes ||
                inStatusTypes       ||
                inApplications      ||
                inGroupMembers
        );
    }


    /**
     * Tried on every non-field end event before handleNestedEnd, so a closing tag with a section
     * name ends that section whatever item is still open. Each branch reports its list only when
     * the list is non-empty, then drops the list and clears the flag. An empty section therefore
     * produces no callback.
     */
    private boolean finishSection(String name)
    {
        if (name.equalsIgnoreCase("attributes")) //</attributes> tag
        {
            if (attributes != null && attributes.size() > 0) {
                if (listener != null && group != null)
                    listener.onAttributes(group.getGroupId(), attributes);
            }

            attributes = null;
            inAttributes = false;
            return true;
        }

        if (name.equalsIgnoreCase("photos")) //</photos> tag
        {
            if (photos != null && photos.size() > 0) {
                if (listener != null && group != null)
                    listener.onPhotos(group.getGroupId(), photos);
            }

            photos = null;
            inPhotos = false;
            return true;
        }

        if (name.equalsIgnoreCase("attributetypes")) //</attributetypes> tag
        {
            if (attributeTypes != null && attributeTypes.size() > 0) {
                if (listener != null && group != null)
                    listener.onAttributeTypes(group.getGroupId(), attributeTypes);
            }

            inAttributeTypes = false;
            attributeTypes = null;
            return true;
        }

        if (name.equalsIgnoreCase("accesstypes")) //</accesstypes> tag
        {
            if (accessTypes != null && accessTypes.size() > 0) {
                if (listener != null && group != null)
                    listener.onAccessTypes(group.getGroupId(), accessTypes);
            }

            inAccessTypes = false;
            accessTypes = null;
            return true;
        }

        if (name.equalsIgnoreCase("ptypes")) //</ptypes> tag
        {
            if (positionTypes != null && positionTypes.size() > 0) {
                if (listener != null && group != null)
                    listener.onPositionTypes(group.getGroupId(), positionTypes);
            }

            inPositionTypes = false;
            positionTypes = null;
            return true;
        }

        if (name.equalsIgnoreCase("pgroups")) //</pgroups> tag
        {
            if (positionGroups != null && positionGroups.size() > 0) {
                if (listener != null && group != null)
                    listener.onPositionGroups(group.getGroupId(), positionGroups);
            }

            inPositionGroups = false;
            positionGroups = null;
            return true;
        }

        if (name.equalsIgnoreCase("mappings")) //</mappings> tag
        {
            if (positionMappings != null && positionMappings.size() > 0) {
                if (listener != null && group != null)
                    listener.onPositionMappings(group.getGroupId(), positionMappings);
            }

            inPositionMappings = false;
            positionMappings = null;
            return true;
        }

        if (name.equalsIgnoreCase("relationshiptypes")) //</relationshiptypes> tag
        {
            if (relationshipTypes != null && relationshipTypes.size() > 0) {
                if (listener != null && group != null)
                    listener.onRelationshipTypes(group.getGroupId(), relationshipTypes);
            }

            inRelationshipTypes = false;
            relationshipTypes = null;
            return true;
        }

        if (name.equalsIgnoreCase("statustypes")) //</statustypes> tag
        {
            if (statusTypes != null && statusTypes.size() > 0) {
                if (listener != null && group != null)
                    listener.onStatusTypes(group.getGroupId(), statusTypes);
            }

            inStatusTypes = false;
            statusTypes = null;
            return true;
        }

        if (name.equalsIgnoreCase("applications")) //</applications> tag
        {
            if (applications != null && applications.size() > 0) {
                if (listener != null && group != null)
                    listener.onApplications(group.getGroupId(), applications);
            }

            inApplications = false;
            applications = null;
            return true;
        }

        if (name.equalsIgnoreCase("positions")) //</positions> tag
        {
            return true;
        }

        if (name.equalsIgnoreCase("groupmembers")) //</groupmembers> tag
        {
            // Members are read from the dedicated parser once and reported only if there are any.
            // The parser is then released, so a later groupmembers section starts with a new one.
            if (groupMembersParser != null) {
                List<GroupMemberAndProps> members = groupMembersParser.getGroupMembers();
                if (members != null && members.size() > 0) {
                    this.listener.onGroupMembers(this.group.getGroupId(), members);
                }
                groupMembersParser = null;
            }
            inGroupMembers = false;

            return true;
        }

        return false;
    }

    /**
     * Routes a closing tag inside a section. When the active section has a current item, the
     * item's own tag appends it to the list and clears it; any other tag is read as one of its
     * fields. With no current item the tag is ignored and false is returned, unless group members
     * are being parsed, in which case the member parser decides.
     */
    private boolean handleNestedEnd(String name, StringBuilder value)
    {
        if (inAttributes && attribute != null)
        {
            if (name.equalsIgnoreCase("attribute")) //</attribute> tag is met
            {
                // An attribute is kept only when its id is greater than -1; otherwise it is
                // dropped without a log entry.
                if (attribute.getAttributeId() > -1) {
                    // adding filled attribute object to attribute list
                    attributes.add(attribute);
                }

                attribute = null;
            }
            else //field in attribute is met
            {
                parseAttributeField(attribute, name, value);
            }
        }
        else
        if (inPhotos && photo != null)
        {
            if (name.equalsIgnoreCase("photo")) //</photo> tag is met
            {
                if (photo.getPhotoId() > -1) {
                    // adding filled photo object to photo list
                    photos.add(photo);
                }
                photo = null;
            }
            else //field in photo is met
            {
                parsePhotoField(photo, name, value);
            }
        }
        else
        if (inAttributeTypes && attributeType != null)
        {
            if (name.equalsIgnoreCase("attributetype")) //</attributetype> tag is met
            {
                if (attributeType.getAttributeTypeId() > -1){
                    // adding filled attribute type object to attribute type list
                    attributeTypes.add(attributeType);
                }
                attributeType = null;
            }
            else //field in attribute type is met
            {
                parseAttributeTypeField(attributeType, name, value);
            }
        }
        else
        if (inAccessTypes && accessType != null)
        {
            if (name.equalsIgnoreCase("accesstype")) //</accesstype> tag is met
            {
                if (accessType.getAccessTypeId() > -1) {
                    // adding filled access type object to access type list
                    accessTypes.add(accessType);
                }

                accessType = null;
            }
            else //field in access type is met
            {
                parseAccessTypeField(accessType, name, value);
            }
        }
        else if (inPositionGroups && positionGroup != null) {
            if (name.equalsIgnoreCase("pgroup")) //</pgroup> tag is met
            {
                // The same id-above-minus-one rule decides whether a position group or position
                // type is kept.
                if (positionGroup.getPositionGroupId() > -1) {
                    // adding filled position group object to position group list
                    positionGroups.add(positionGroup);
                }

                positionGroup = null;
            }
            else //field in position group is met
            {
                parsePositionGroupField(positionGroup, name, value);
            }
        }
        else if (inPositionTypes && positionType != null) {
            if (name.equalsIgnoreCase("ptype")) //</ptype> tag is met
            {
                if (positionType.getPositionTypeId() > -1) {
                    // adding filled position type object to position type list
                    positionTypes.add(positionType);
                }

                positionType = null;
            }
            else //field in position type is met
            {
                parsePositionTypeField(positionType, name, value);
            }
        }
        else if (inPositionMappings && positionMapping != null) {
            if (name.equalsIgnoreCase("m")) //</m> tag is met
            {
                // Mappings are appended on </m> without any id check.
                positionMappings.add(positionMapping);
                positionMapping = null;
            }
            else //field in position mapping is met
            {
                parsePositionMappingField(positionMapping, name, value);
            }
        }
        else if (inRelationshipTypes && relationshipType != null) {
            if (name.equalsIgnoreCase("relationshiptype")) //</relationshiptype> tag is met
            {
                relationshipTypes.add(relationshipType);

                relationshipType = null;
            }
            else //field in relationship type is met
            {
                parseRelationshipTypeField(relationshipType, name, value);
            }
        }
        else if (inStatusTypes && statusType != null) {
            if (name.equalsIgnoreCase("statustype")) //</statustype> tag is met
            {
                // Status types follow the id rule, unlike relationship types just above.
                if (statusType.getStatusTypeId() > -1) {
                    // adding filled status type object to status type list
                    statusTypes.add(statusType);
                }

                statusType = null;
            }
            else //field in status type is met
            {
                parseStatusTypeField(statusType, name, value);
            }
        }
        else if (inApplications && application != null) {
            if (name.equalsIgnoreCase("application")) //</application> tag is met
            {
                if (application.getApplicationId() > -1) {
                    // adding filled application object to application list
                    application.setExtGroupID(group.getExtGroupId());
                    applications.add(application);
                }

                application = null;
            }
            else //field in application is met
            {
                parseApplicationField(application, name, value);
            }
        } else if (inGroupMembers && groupMembersParser.isActive()) {
            return groupMembersParser.endElement(name, value);
        } else
        {
            return false;
        }

        // Reached when a section item or one of its fields was handled.
        return true;
    }

    /**
     * Sends the group as parsed so far to onGroup. If updateUserData is set, it also copies four
     * of the group's properties into UserAccountData under its id. It can run more than once per
     * feed; see groupPublished.
     */
    private void publishGroup()
    {
        if (listener != null && group != null) {
            listener.onGroup(group);
        }

        if (group != null && updateUserData) {
            UserAccountData.updateUserDataWithHomePage(group.getGroupId(), group.getHomepage());
            UserAccountData.updateUserDataWithStatus(group.getGroupId(), group.getStatus());
            UserAccountData.updateUserDataWithMenuItems(group.getGroupId(), group.getMenuItems());
            UserAccountData.updateUserDataWithGroupPriority(group.getGroupId(), group.getPriority());
        }

    }

    /**
     * Returns false for group-level field tags and for tags nothing handled. It returns true when
     * a section closed or a section item or field was processed. The group is published before the
     * section logic runs. With <id>7</id><name>A</name><attributes><attribute><aId>3</aId>, ending
     * aId first sends group 7 named A to onGroup, then parses the attribute id.
     */
    public boolean endElement(String name, StringBuilder value) {

        // The preceding opening tag started no section, so this end event closes a group-level
        // field.
        if (skippingTag) {
            parseGroupField(group, name, value);
            return false;
        }

        if (!groupPublished) {

            // Without a listener, nothing is sent and the UserAccountData update is skipped too.
            // The flag is set either way, so this block runs once after each run of group fields.
            if (listener != null) {
                publishGroup();
            }

            groupPublished = true;
        }

        // Section closing tags are tried first; only names that are not sections go on to the
        // current item.
        if (!finishSection(name)) {
            return handleNestedEnd(name, value);
        }

        return true;
    }

    /**
     * Always returns true. skippingTag is reset on every opening tag, so it only tells whether the
     * latest opening tag was a non-section tag outside any section. Inside a section, the result
     * of startNestedElement is not used.
     */
    public boolean startElement(String name) {

        skippingTag = false;
        if (!isInAnySection()) {
            if (!startSection(name)) {
                skippingTag = true;
            }
        } else {
            startNestedElement(name);
        }

        return true;
    }


    /**
     * Returns the group being built; it is null after finishDocument has published the group
     * there.
     */
    public Group getGroup() {
        return group;
    }

    /**
     * Publishes the group if no end event has done so since its last field change, as in a feed
     * holding only group fields. Like endElement, this needs a listener. When it publishes here it
     * drops the reference, and a group published earlier is kept. Always returns true.
     */
    public boolean finishDocument() {

        if (!groupPublished && listener != null && group != null) {
            publishGroup();
            // From here on, getGroup returns null.
            group = null;
        }

        return true;
    }

}
