/*
 * Collects group elements of a find-or-join-group response into NewSpot objects. handleStartTag
 * opens a new NewSpot on each group tag. handleEndTag fills its fields from the element text and
 * adds it to the list on the closing group tag. The list is created in startDocument, so getGroups
 * returns null before a document starts.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import app.net.ResetParser;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NewSpot;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.SAXException;

public class FindJoinGroupParser extends ResetParser
{
    private List<NewSpot> groups;
    private NewSpot currentGroup;

    public FindJoinGroupParser()
    {
        super(ResponseTag.FIND_JOIN_GROUP_TAG_NAME, false);
    }

    @Override
    protected boolean handleEndTag(String tag)
    {
        boolean rv = true;
        if(tag.equals("group"))
        {
            // A group is kept only if its group id is above -1.
            if(currentGroup != null && currentGroup.getGroupId() > -1)
                groups.add(currentGroup);

            currentGroup = null;
        }
        else if(currentGroup != null)
        {
            String value = null;
            if(textBuffer.length() > 0)
                value = textBuffer.toString();

            if(value != null)
            {
                // Tag names are compared exactly, and unknown tags are ignored. groupid and
                // contactid must be numeric, or Long.parseLong throws out of handleEndTag.
                if(tag.equals("groupid"))
                    currentGroup.setGroupId(Long.parseLong(value));
                else if(tag.equals("groupname"))
                    currentGroup.setName(value);
                else if(tag.equals("contactid"))
                    currentGroup.setContactId(Long.parseLong(value));
                else if(tag.equals("contactname"))
                    currentGroup.setContactName(value);
            }
        }
        else
            rv = false;

        textBuffer.setLength(0);
        return rv;
    }

    /**
     * Each group tag replaces the current group with a new one; tags outside a group are reported
     * as unhandled.
     */
    @Override
    protected boolean handleStartTag(String tag)
    {
        boolean rv = true;
        if(tag.equals("group"))
        {
            currentGroup = new NewSpot();
        }
        else if(currentGroup == null)
            rv = false;

        return rv;
    }

    public List<NewSpot> getGroups()
    {
        return groups;
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
        groups = new LinkedList<NewSpot>();
    }
}
