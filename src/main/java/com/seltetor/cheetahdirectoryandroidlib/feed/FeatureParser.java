/*
 * Parses a feature response by offering every tag first to a ProfileParser for the contact, then
 * to a HiddenFieldsParser for extra fields. When neither claims a tag, ResetParser's own handling
 * takes over. The results are read afterwards through getContact and getExtras.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import app.net.ProfileParser;
import app.net.ResetParser;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import api.ContactExtras;

class FeatureParser extends ResetParser
{
    private ProfileParser contactParser;
    private HiddenFieldsParser extrasParser;

    public FeatureParser()
    {
        super(ResponseTag.FEATURE_TAG_NAME, true);
        contactParser = new ProfileParser();
        extrasParser = new HiddenFieldsParser();
    }

    @Override
    protected boolean handleEndTag(String tag)
    {
        try
        {
            // Short-circuit order: the extras parser sees only tags the contact parser did not
            // handle.
            if (!contactParser.endElement(tag, textBuffer) && !extrasParser.endElement(tag, textBuffer))
                return super.handleEndTag(tag);
            else
                return true;
        }
        catch(Exception ex)
        {
            Log.e("Contact Parser", ex.getMessage(), ex);
            textBuffer.setLength(0);
            return false;
        }
    }

    @Override
    protected boolean handleEndValue(String tag)
    {
        // The buffer is cleared only when the base class handled the value.
        final boolean rv = super.handleEndValue(tag);
        if (rv)
            textBuffer.setLength(0);
        return rv;
    }

    @Override
    protected boolean handleStartTag(String tag)
    {
        try
        {
            // Returns true whenever no exception occurs, even if no parser took the tag. The
            // buffer is cleared so the element's text starts empty.
            if (!contactParser.startElement(tag) && !extrasParser.startElement(tag))
                super.handleStartTag(tag);
        }
        catch(Exception ex)
        {
            Log.e("Contact Parser", ex.getMessage(), ex);
            textBuffer.setLength(0);
            return false;
        }

        textBuffer.setLength(0);
        return true;
    }

    public ContactExtras getExtras()
    {
        return extrasParser.getHiddenFields();
    }

    public ContactAndProps getContact()
    {
        return contactParser.getProfileContact();
    }
}
