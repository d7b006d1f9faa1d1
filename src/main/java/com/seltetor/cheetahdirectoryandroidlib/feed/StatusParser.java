/*
 * Parses a status response into Status objects, one per inherited itemTag element. handleStartTag
 * opens a Status, and handleEndTag fills its fields from the element text. On the closing item
 * tag, the status is added to the list created in startDocument. getStatuses returns null before a
 * document starts.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import app.net.ResetParser;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Status;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.SAXException;

class StatusParser extends ResetParser
{
    private Status currentStatus;
    private List<Status> statuses;

    public StatusParser()
    {
        super(ResponseTag.STATUS_TAG_NAME, false);
    }

    /**
     * Names are compared exactly, and unknown names are logged. groupstatusid, groupid and
     * contactid must be numeric text, otherwise Long.parseLong throws out of handleEndTag.
     */
    private void setStatusField(Status status, String name, String value)
    {
        if(name.equals("groupstatusid"))
            status.setStatusId(Long.parseLong(value));
        else if(name.equals("groupid"))
            status.setGroupId(Long.parseLong(value));
        else if(name.equals("status"))
            status.setName(value);
        else if(name.equals("contactid"))
            status.setContactId(Long.parseLong(value));
        else Log.d("CheetahStatusTypeXMLH","Cannot recognize attribute type xml tag name [" + name + "]");
    }

    @Override
    protected boolean handleEndTag(String tag)
    {
        boolean rv = true;
        if(tag.equalsIgnoreCase(itemTag))
        {
            // Only statuses with an id above -1 are kept.
            if(currentStatus != null && currentStatus.getStatusId() > -1)
            {
                if(statuses != null)
                    statuses.add(currentStatus);
            }

            currentStatus = null;
        }
        else if(currentStatus != null)
        {
            String value = null;
            if(textBuffer.length() > 0)
                value = textBuffer.toString();

            if(value != null)
            {
                setStatusField(currentStatus, tag, value);
            }
        }
        else
            rv = false;

        // Cleared after every end tag so the next element's text starts empty.
        textBuffer.setLength(0);
        return rv;
    }

    /**
     * Opens a new Status on each item tag, matched case-insensitively; other tags count as handled
     * only while a status is open.
     */
    @Override
    protected boolean handleStartTag(String tag)
    {
        boolean rv = true;
        if(tag.equalsIgnoreCase(itemTag))
        {
            currentStatus = new Status();
        }
        else if(currentStatus == null)
            rv = false;

        return rv;
    }

    public List<Status> getStatuses()
    {
        return statuses;
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
        statuses = new LinkedList<Status>();
    }
}
