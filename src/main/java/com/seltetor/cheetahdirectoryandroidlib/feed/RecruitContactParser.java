/*
 * Collects Recruit records from a contact feed. Each tag goes first to a RecruitContactXmlHandler,
 * and the superclass hooks run only when that handler declines it. The handler is created in
 * startDocument, so getRecruits needs a parse to have started, and each parse begins with no
 * recruits.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import app.net.ContentValuesParser;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Recruit;

import java.util.List;

import org.xml.sax.SAXException;

class RecruitContactParser extends ContentValuesParser {
    private RecruitContactXmlHandler contactHandler;
    public RecruitContactParser(ResponseTag r) {
        super(r);
    }

    public List<Recruit> getRecruits() {
        // Yields null when no contact was accepted, since the handler creates its list lazily.
        if (contactHandler.getRecruits() != null){
            return contactHandler.getRecruits();
        } else
            return null;
    }

    @Override
    protected boolean handleEndTag(String tagName) {
        try {
            // A false result means the tag lies outside any contact, so the superclass handling
            // decides.
            if (!contactHandler.handleEndTag(tagName, textBuffer)) {
                return super.handleEndTag(tagName);
            }
        } catch (Exception e) {
            // On an exception the buffer is cleared and false is returned. On success the buffer
            // is left alone and is cleared at the next start tag instead.
            Log.e("Contact Parser", e.getMessage(), e);
            textBuffer.setLength(0);
        return false;
        }
        return true;
    }

    @Override
    protected boolean handleEndValue(String tagName) {
        boolean b;
        b = super.handleEndValue(tagName);
        // Clears the text only after a flag or message value, so handleEndTag does not reprocess
        // it.
        if (b) textBuffer.setLength(0);
        return b;
    }

    @Override
    protected boolean handleStartTag(String tagName) {
        boolean isOK = true;
        try {
            if (!contactHandler.handleStartTag(tagName))
            {
                super.handleStartTag(tagName);
            }
        } catch (Exception e) {
            Log.e("Contact Parser",  e.getMessage(), e);
            isOK = false;
        }
        // Cleared at every start tag, which also discards text left over when handleEndTag
        // succeeded without clearing.
        textBuffer.setLength(0);
        return isOK;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        contactHandler = new RecruitContactXmlHandler();
    }

}
