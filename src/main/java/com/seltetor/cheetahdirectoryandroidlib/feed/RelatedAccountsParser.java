/*
 * Reads a related-accounts response into CheckInAccount objects and two check-status flags. Each
 * tag goes first to a RelatedAccountsXmlHandler, and superclass handling applies only to tags it
 * declines. The handler is replaced in startDocument, so the accounts and flags reflect only the
 * latest parse, and the getters need a parse to have started.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import app.net.ContentValuesParser;

import account.CheckInAccount;

import java.util.List;

import org.xml.sax.SAXException;

public class RelatedAccountsParser extends ContentValuesParser {
    private RelatedAccountsXmlHandler accountHandler;
    public RelatedAccountsParser(ResponseTag r) {
        super(r);
    }

    @Override
    protected boolean handleEndTag(String tagName) {
        try {
            // A false result means the tag lies outside any account and is not a status tag, so
            // the superclass handling decides.
            if (!accountHandler.handleEndTag(tagName, textBuffer)) {
                return super.handleEndTag(tagName);
            }
        } catch (Exception e) {
            Log.e("Contact Parser", e.getMessage(), e);
            // On an exception, such as a bad number or a malformed escape in a name, the text is
            // dropped and false is returned.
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

    public List<CheckInAccount> getAccounts() {
        return accountHandler.getAccounts();
    }

    @Override
    protected boolean handleStartTag(String tagName) {
        boolean isOK = true;
        try {
            if (!accountHandler.handleStartTag(tagName))
            {
                super.handleStartTag(tagName);
            }
        } catch (Exception e) {
            Log.e("Contact Parser",  e.getMessage(), e);
            isOK = false;
        }
        // Cleared at every start tag, which also discards text that a successful end tag left in
        // the buffer.
        textBuffer.setLength(0);
        return isOK;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        accountHandler = new RelatedAccountsXmlHandler();
    }


    public boolean isCheckedIn() {
        // The value stays false unless a checkedIn element with text "yes" was read.
        return accountHandler.isCheckedIn();
    }

    public boolean isCheckedOut() {
        return accountHandler.isCheckedOut();
    }
}
