/*
 * Parses a contact-list or login response by offering each tag to several parsers. These are an
 * AccountParser created at startDocument, a GroupFeedParser for each group element inside groups,
 * and the ContentValuesParser base for tags the account parser declines. When the groups element
 * opens, local data is wiped if the profile just parsed belongs to another contact. Tag handling
 * logs its exceptions and clears the shared text buffer after every tag, so one bad value does not
 * stop the parse.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xml.sax.SAXException;

import app.net.ContentValuesParser;
import preferences.PreferencesManager;
import store.GroupStore;

class ContactListParser extends ContentValuesParser {


    /**
     * Created in startDocument, so startDocument must run before any tag handler uses it.
     */
    protected AccountParser accountParser;
    private GroupStore session;
    private List<Group> currentGroups;
    private boolean inGroups;
    protected GroupFeedParser groupParser;
    private String groupsTagName;
    protected PreferencesManager settings;

    public ContactListParser(GroupStore session) {
        this(session, ResponseTag.AUTH_VERIFY_REQUEST_TAG_NAME);
    }

    public ContactListParser(GroupStore session, ResponseTag responseTagVersion) {
        super(responseTagVersion);
        inGroups = false;
        groupParser = null;
        groupsTagName = "groups";
        this.session = session;
        settings = new PreferencesManager();
    }

    /**
     * Runs when the groups tag opens, so it relies on the profile contact id having been read
     * before that section. A parsed id that differs from the stored one, or the blank flag, wipes
     * the database and resets the blank, contact, limited-group-sync and terms flags for the
     * parsed id. Example: stored 42 and parsed 57 wipes, while stored 42 and parsed 42 keeps data.
     * If the parsed id is -1 or the stored id is null, only the blank flag can trigger the wipe.
     */
    private void clearDataIfAccountChanged() {

        Long settingsContactId = settings.getContactId();
        ContactAndProps contactAndProps = accountParser.getContact();
        Long parsedContactId = null;

        if (contactAndProps != null && contactAndProps.contact != null){
            if (contactAndProps.contact.getContactId() > -1L) {
                parsedContactId = accountParser.getContact().contact.getContactId();
            }

            if ((parsedContactId != null && settingsContactId != null && !parsedContactId.equals(settingsContactId)) || settings.getBlankFlag()) {
                AppDatabase.shared().removeAllData();
                settings.setBlankFlag(false);
                settings.setContactFlag(parsedContactId, false);
                settings.setGroupsLimitedSyncCompleted(parsedContactId, false);
                settings.setShowTermsAndConditions(true);
            }
        }
    }

    /**
     * At a group end, the finished group is added to currentGroups and its parser is discarded;
     * inner tags go to the current GroupFeedParser. The account parser then sees every tag, and
     * only when it declines does the base class handle the tag, whose result replaces ret.
     */
    @Override
    protected boolean handleEndTag(String tagName) {
        boolean ret = false;

        try {
            if (inGroups && (tagName.equalsIgnoreCase("g")
                    || tagName.equalsIgnoreCase("group"))) {
                Group parsed = groupParser.getGroup();
                currentGroups.add(parsed);
                ret = groupParser.finishDocument();
                groupParser = null;
            } else if (inGroups && groupParser != null) {
                ret = groupParser.endElement(tagName, textBuffer);
            }

            if (!accountParser.endElement(tagName, textBuffer)) {
                ret = super.handleEndTag(tagName);
            }
        } catch (Exception e) {
            Log.e("Contact Parser", e.getMessage(), e);
        }

        // Cleared on every path, including after a logged exception, so text never carries into
        // the next element.
        textBuffer.setLength(0);

        return ret;
    }

    /**
     * Clears the buffer only when the base class consumed the text; otherwise the text stays for
     * the next end tag.
     */
    @Override
    protected boolean handleEndValue(String text) {
        boolean ret = super.handleEndValue(text);

        if (ret) {
            textBuffer.setLength(0);
        }

        return ret;
    }

    /**
     * A group tag creates a GroupFeedParser even outside groups, but later tags are forwarded to
     * it only while inGroups is set. The account parser sees every start tag as well.
     */
    @Override
    protected boolean handleStartTag(String tagName) {
        boolean ret = false;

        try {
            if (tagName.equalsIgnoreCase(groupsTagName)) {
                this.clearDataIfAccountChanged();

                inGroups = true;
                currentGroups = new ArrayList<Group>();
            } else if (tagName.equalsIgnoreCase("group")
                    || tagName.equalsIgnoreCase("g")) {
                groupParser = new GroupFeedParser(session, true);
                ret = true;
            } else if (inGroups && groupParser != null) {
                ret = groupParser.startElement(tagName);
            }

            if (!accountParser.startElement(tagName)) {
                ret = super.handleStartTag(tagName);
            }


        } catch (Exception e) {
            Log.e("Contact Parser", e.getMessage(), e);
        }

        textBuffer.setLength(0);

        return ret;
    }

    /**
     * Sorts the account parser's own list in place by preferred name, case-sensitively, with null
     * names last, and returns null when no accounts element was parsed. Example: Bo, null, Al
     * sorts to Al, Bo, null.
     */
    public List<ContactAndProps> getContacts() {
        if (accountParser.getAccounts() != null) {
            Collections.sort(accountParser.getAccounts(),
                    new Comparator<ContactAndProps>() {

                        @Override
                        public int compare(ContactAndProps e1,
                                           ContactAndProps e2) {

                            if (e1.contact.getPreferredName() != null
                                    && e2.contact.getPreferredName() != null) {
                                return e1.contact.getPreferredName().compareTo(
                                        e2.contact.getPreferredName());
                            } else if (e1.contact.getPreferredName() != null) {
                                return -1;
                            } else {
                                return e2.contact.getPreferredName() != null ? 1 : 0;
                            }
                        }

                    });
        }
        return accountParser.getAccounts();
    }

    /**
     * Fills the profile's groups from the groups section only when the profile has none yet.
     */
    public ContactAndProps getCurrentContact() {
        ContactAndProps contactAndProps = accountParser.getContact();
        if (contactAndProps != null) {
            if (contactAndProps.getGroups() == null)
                contactAndProps.setGroups(currentGroups);
        }
        return accountParser.getContact();
    }

    public boolean isExpired() {
        return accountParser.isExpired();
    }

    /**
     * A new AccountParser for each document keeps values from an earlier parse from carrying over.
     */
    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.accountParser = new AccountParser();
    }

}
