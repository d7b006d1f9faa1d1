/*
 * Consumes start and end tags of a login or contact-list response and builds account records with
 * their groups, the token and the expired flag. Each tag's text arrives at endElement in the
 * caller's buffer. currentAccount, inGroup and the pending group name, organization and id carry
 * state between calls. Every non-token tag is also passed to a ProfileParser, which yields the
 * profile contact that getContact returns. The boolean results tell the caller whether this class
 * claimed the tag.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Group;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.launcher.AppUtils;
import app.net.ProfileParser;

class AccountParser {
	private ContactAndProps currentAccount;
	private List<ContactAndProps> accounts;
	private List<Group> groups;
    private boolean expired;
	private String groupName;
    private String organizationId;
	private String groupId;
	private boolean inGroup;
	private ProfileParser propertyParser;
	private String token;

	public AccountParser() {
        currentAccount = null;
        groupName = null;
        organizationId = null;
        groupId = null;
        inGroup = false;
        propertyParser = new ProfileParser();
	}

	/**
	 * Maps one child tag of an account onto the contact, matching names case-insensitively.
	 * contactid and photoId go through Long.parseLong, so non-numeric text throws out of
	 * endElement. Text fields pass through AppUtils.sanitizeText, and unknown tags are only
	 * logged.
	 */
	private void applyContactField(ContactAndProps account, String tag,
                                   String value) {
		if (tag.equalsIgnoreCase("contactid")) {
			account.contact.setContactId(Long.parseLong(value));
		} else if (tag.equalsIgnoreCase("token")) {
            token = value;
		} else if (tag.equalsIgnoreCase("type")) {
            account.contact.setType(value);
		} else if (tag.equalsIgnoreCase("title")) {
            account.contact.setTitle(AppUtils.sanitizeText(value));
		} else if (tag.equalsIgnoreCase("name")) {
            account.contact.setPreferredName(AppUtils.sanitizeText(value));
		} else if (tag.equalsIgnoreCase("firstName")) {
            account.contact.setFirstName(AppUtils.sanitizeText(value));
		} else if (tag.equalsIgnoreCase("middleName")) {
            account.contact.setMiddleName(AppUtils.sanitizeText(value));
		} else if (tag.equalsIgnoreCase("lastName")) {
            account.contact.setLastName(AppUtils.sanitizeText(value));
		} else if (tag.equalsIgnoreCase("suffix")) {
            account.contact.setSuffix(AppUtils.sanitizeText(value));
		} else if (tag.equalsIgnoreCase("photoId")) {
            account.contact.setPhotoId(Long.parseLong(value));
		} else {
            Log.d("ContactProcessor", "Cannot recognize contact xml tag name [" + tag + "]");
		}
	}

	/**
	 * Returns true when the tag is consumed here, and false for token and for tags outside any
	 * account or group, so the caller can handle them itself. Empty text never overwrites a value.
	 */
	boolean endElement(String tagName, StringBuilder textBuffer)
			throws Exception {
		boolean ret = false;

		if (tagName.equals("token")) {
            token = textBuffer.toString();
		} else {
			// The property parser sees every non-token end tag, whatever the branches below do.
			this.propertyParser.endElement(tagName, textBuffer);

			if (tagName.equals("accounts")) {
			} else if (tagName.equals("account")) {
				if (currentAccount != null) {
					// Only accounts whose contact id is above -1 are kept.
					if (currentAccount.contact.getContactId() > -1L) {
						if (accounts == null) {
							accounts = new LinkedList<ContactAndProps>();
						}

						accounts.add(currentAccount);
					}
				}

				currentAccount = null;
			} else if (tagName.equals("groups")) {
				// Groups gathered since the last groups end are attached to the open account; the
				// list is then dropped so the next account starts fresh.
				if ((currentAccount != null) && (groups != null)) {
					currentAccount.setGroups(groups);
				}

				groups = null;
			} else if (tagName.equals("group") || tagName.equals("g")) {
				inGroup = false;

				if (groups == null) {
					groups = new ArrayList<Group>();
				}

				// A group without a name or id is not added. groupId is parsed as a long here.
				if (groupName != null && groupId != null) {
					Group group = new Group();
                    group.setName(AppUtils.buildGroupName(groupName, organizationId));
                    group.setGroupId(Long.parseLong(groupId));
					groups.add(group);
				}
			} else if (tagName.equals("expired")) {
				String value = null;

				if (textBuffer.length() > 0)
					value = textBuffer.toString();
				if (value != null)
					expired = Boolean.parseBoolean(value);
			} else if (inGroup && tagName.equals("name")) {
				String value = null;

				if (textBuffer.length() > 0)
					value = textBuffer.toString();
				if (value != null) {
					groupName = value;
				}
            } else if (inGroup && tagName.equalsIgnoreCase("organizationId") ) {
                String value = null;

                if (textBuffer.length() > 0)
                    value = textBuffer.toString();
                if (value != null) {
                    organizationId = value;
                }
			} else if (inGroup && (tagName.equalsIgnoreCase("gid")
					|| tagName.equalsIgnoreCase("id") || tagName
					.equalsIgnoreCase("groupid"))) {
				String value = null;

				if (textBuffer.length() > 0)
					value = textBuffer.toString();
				if (value != null) {
					groupId = value;
				}

			} else if (currentAccount != null) {
				String value = null;

				if (textBuffer.length() > 0)
					value = textBuffer.toString();
				if (value != null) {
					applyContactField(currentAccount, tagName, value);
				}
			} else {
				return false;
			}

			ret = true;
		}

		return ret;
	}

	/**
	 * Returns false for token, and for unrecognized tags unless an account is open; a tag that the
	 * property parser claims stops the chain and returns true.
	 */
	boolean startElement(String tagName) throws Exception {
		boolean ret = true;

		if (tagName.equals("token")) {
			ret = false;
		} else if (this.propertyParser.startElement(tagName)) {
		} else if (tagName.equalsIgnoreCase("accounts")) {
			// A new accounts element discards any earlier list.
			this.accounts = new LinkedList<ContactAndProps>();
		} else if (tagName.equals("account")) {
            currentAccount = new ContactAndProps();
		} else if (tagName.equals("groups")) {
			// Do nothing
		} else if (tagName.equals("group") || tagName.equals("g")) {
			// Name, organization and id are reset for each group so values do not leak between groups.
			this.inGroup = true;

            groupName = null;
            organizationId = null;
            groupId = null;
		} else if (tagName.equals("expired")) {
            // Do nothing
		} else {
			ret = currentAccount != null;
		}

		return ret;
	}

	public List<ContactAndProps> getAccounts() {
		return accounts;
	}

	public ContactAndProps getContact() {
		return this.propertyParser.getProfileContact();
	}

	public String getToken() {
		return token;
	}

	public boolean isExpired() {
		return expired;
	}
}
