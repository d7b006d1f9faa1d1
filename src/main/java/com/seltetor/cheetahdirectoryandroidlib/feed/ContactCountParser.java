/*
 * Counts contacts in a feed without keeping them. startDocument drops the item list and wraps a
 * GroupContactBatchHandler, built from the two group ids, in a new ContactProcessor. Every start
 * and end tag then goes to that processor, and getCount reads the total from the batch handler.
 * Exceptions thrown by the processor are logged and reported as false instead of ending the parse.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import contacts.GroupContactBatchHandler;

import app.net.ContactBatchHandler;
import app.net.ContentValuesParser;

import org.xml.sax.SAXException;

class ContactCountParser extends ContentValuesParser {
    private ContactProcessor contactHandler;
    /**
     * Created once in the constructor and kept for every parse of this instance; only the
     * processor around it is renewed per document.
     */
    private ContactBatchHandler countSource;
    public ContactCountParser(long infoGroupId, Long orgGroupId) {
        super(ResponseTag.CONTACT_TAG_NAME);
        this.countSource = new GroupContactBatchHandler(infoGroupId, orgGroupId);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Nulled after the superclass set it up, so no item list is held.
        items = null;
        contactHandler = new ContactProcessor(this.countSource);
    }

    @Override
    public void notationDecl(String name, String publicId, String systemId) throws SAXException {
        super.notationDecl(name, publicId, systemId);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        super.processingInstruction(target, data);
    }



    @Override
    protected boolean handleEndTag(String tagName) {
        boolean isOK = false;
        try {
            // The processor reads the shared buffer for the element that just closed. The buffer
            // is cleared afterwards, even when the processor throws.
            isOK = contactHandler.endElement(tagName, textBuffer);
        } catch (Exception e) {
            Log.e("Contact Parser",  e.getMessage(), e);
        }
        textBuffer.setLength(0);
        return isOK;
    }

    @Override
    protected boolean handleEndValue(String tagName) {
        boolean b;
        b = super.handleEndValue(tagName);
        // Clears the text only when the end tag was the flag or message value, so handleEndTag,
        // which endElement calls next, does not see that text again.
        if (b) textBuffer.setLength(0);
        return b;
    }

    @Override
    protected boolean handleStartTag(String tagName) {
        boolean isOK = false;
        try {
            isOK = contactHandler.startElement(tagName);
        } catch (Exception e) {
            Log.e("Contact Parser",  e.getMessage(), e);
        }
        return isOK;
    }

    public int getCount() {
        return countSource.getTotalCount();
    }
}
