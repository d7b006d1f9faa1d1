/*
 * Parses a notification channel subscription response into NotificationChannel objects, one per
 * channel element. A start tag opens a channel, and end tags set its name, gid and removed fields
 * from the element text. The closing channel tag adds it to the list created in startDocument. The
 * closing response tag checks the message and sets the flag when it reports that no channels were
 * found.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import app.launcher.AppUtils;
import app.net.ResetParser;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NotificationChannel;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.SAXException;

class NotificationChannelParser extends ResetParser
{
    private List<NotificationChannel> channels;
    private NotificationChannel currentChannel;

    public NotificationChannelParser()
    {
        super(ResponseTag.FIREBASE_NOTIFICATION_CHANNELS_TAG_NAME, true);
    }

    /**
     * Names are matched case-insensitively, and unknown ones are ignored without logging. removed
     * is true only for the integer 1, any other integer gives false, and non-integer text leaves
     * the field as it was.
     */
    private void setChannelField(NotificationChannel channel, String name, String value)
    {
        if(name.equalsIgnoreCase("name"))
            channel.setName(AppUtils.cleanText(value));
        else if(name.equalsIgnoreCase("gid"))
            channel.setGid(Long.parseLong(value));
        else if(name.equalsIgnoreCase("removed"))
        {
            try
            {
                channel.setRemoved(Integer.parseInt(value) == 1);
            }
            catch(NumberFormatException nfe)
            {
            }
        }
    }

    @Override
    protected boolean handleEndTag(String tag)
    {
        boolean rv = true;
        if(tag.equalsIgnoreCase("channel"))
        {
            // A channel without a name is dropped.
            if(currentChannel.getName() != null)
            {
                if(channels != null)
                    channels.add(currentChannel);
            }

            currentChannel = null;
        }
        else if(tag.equalsIgnoreCase("channelsSubscriptionResponse"))
        {
            // The closing response tag always returns false. A message containing "No channels
            // found" (exact case) sets the flag to true.
            rv = false;
            String mgs = getMessage();
            if(mgs != null)
            {
                if(mgs.contains("No channels found"))
                    setFlagValue(true);
            }
        }
        else
        {
            // Any other closing tag with text is applied to the current channel as a field.
            String value = null;
            if(textBuffer.length() > 0)
                value = textBuffer.toString();

            if(value != null)
            {
                setChannelField(currentChannel, tag, value);
            }
        }


        textBuffer.setLength(0);
        return rv;
    }

    /**
     * Each channel tag starts a new NotificationChannel; other start tags count as handled only
     * while a channel is open.
     */
    @Override
    protected boolean handleStartTag(String tag)
    {
        boolean rv = true;
        if(tag.equalsIgnoreCase("channel"))
        {
            currentChannel = new NotificationChannel();
        }
        else if(currentChannel == null)
            rv = false;

        return rv;
    }

    public List<NotificationChannel> getChannels()
    {
        return channels;
    }

    @Override
    public void startDocument() throws SAXException
    {
        super.startDocument();
        channels = new LinkedList<NotificationChannel>();
    }
}
