/*
 * Reads the hide block of a contact into a ContactExtras, turning each child tag's text into a
 * formatted boolean for the matching field.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import api.ContactExtras;
import app.launcher.AppUtils;

class HiddenFieldsParser {
	private ContactExtras hiddenFields;
	private boolean isHidden;
	private boolean capturing;

	public HiddenFieldsParser() {
		hiddenFields = null;
		isHidden = false;
		capturing = false;
	}

	/**
	 * Only true, in any case, counts as true, so yes or 1 become false before
	 * AppUtils.formatBoolean; unknown tags are ignored.
	 */
	private void applyHiddenField(ContactExtras extras, String tag, String value) {
		value = AppUtils.formatBoolean(Boolean.parseBoolean(value.toLowerCase()));

		if (tag.equalsIgnoreCase("address")) {
			extras.address = value;
		} else if (tag.equalsIgnoreCase("cell_phone")) {
			extras.cellPhone = value;
		} else if (tag.equalsIgnoreCase("work_phone")) {
			extras.workPhone = value;
		}
		else if (tag.equalsIgnoreCase("home_phone")) {
			extras.homePhone = value;
		}
		else if (tag.equalsIgnoreCase("email")) {
			extras.email = value;
		}
		else if (tag.equalsIgnoreCase("name")) {
			extras.name = value;
		}
		else if (tag.equalsIgnoreCase("all")) {
			extras.all = value;
		}
	}

	/**
	 * Closing hide ends capture for good: isHidden stays true, so later tags, including those of
	 * another hide block, are neither claimed nor applied.
	 */
	boolean endElement(String tagName, StringBuilder textBuffer) throws Exception {
		boolean ret = false;

		if (tagName.equals("hide")) {
			this.isHidden = true;
			this.capturing = false;
			ret = true;
	    }
		else if (hiddenFields != null && !this.isHidden) {
			if (capturing) {
				String value = null;

				if (textBuffer.length() > 0)
					value = textBuffer.toString();
				if (value != null) {
					applyHiddenField(hiddenFields, tagName, value);
				}
			}

			ret = true;
		}

		return ret;
	}

	/**
	 * Returns true for hide and for tags inside an open, unfinished block, and false otherwise.
	 */
	boolean startElement(String tagName) throws Exception {
		boolean ret = true;

		if (tagName.equals("hide")) {
			this.capturing = true;
			this.hiddenFields = new ContactExtras();
		}
		else if (hiddenFields != null && !this.isHidden) {
			// Tags inside the hide block are handled here
		}
		else {
			ret = false;
		}

		return ret;
	}

	public ContactExtras getHiddenFields() {
		return hiddenFields;
	}
}
