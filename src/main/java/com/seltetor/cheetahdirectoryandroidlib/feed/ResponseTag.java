/*
 * Maps each kind of server reply to the XML element name that parsers look for, available through
 * getTagName. Two constants share the name "directoryApplicationHashResponse", so an element name
 * alone cannot tell them apart. CHANGES_TAG_NAME is all lower-case while the others use mixed
 * case.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

public enum ResponseTag {
	AUTH_REQUEST_TAG_NAME("directoryAuthResponse"),
	/**
	 * Although it names a Request element, DirectoryApi uses this constant as the response tag for
	 * contacts-on-demand parsing.
	 */
	CONTACTS_ON_DEMAND_REQUEST("directoryContactsOnDemandRequest"),
	AUTH_VERIFY_REQUEST_TAG_NAME("directoryAuthVerifyResponse"),
	AUTH_ANONYMOUS_TAG_NAME("directoryAnonymousResponse"),
	VERIFY_LOGIN("loginVerifyResponse"),
	ADD_FB_ID_TAG_NAME("directoryAddFacebookResponse"),
	CHECK_FB_ID_TAG_NAME("directoryCheckFacebookResponse"),
	CONTACT_LIST_TAG_NAME("directoryContactListResponse"),
	CONTACT_TAG_NAME("contact"),
	ATTRIBUTE_TYPE_TAG_NAME("attributeType"),
	STATUS_TAG_NAME("groupStatusType"),
	FAVORITE_CONTACT_TAG_NAME("favorite"),
    FAVORITE_CONTACT_TAG_NAME_API_2("fav"),
	FEATURE_TAG_NAME("feature"),
	NOTIFICATION_CHANNELS_TAG_NAME("channel"),
	FIREBASE_NOTIFICATION_CHANNELS_TAG_NAME("channels"),
	SEND_NOTIFICATION_TOKEN_RESPONSE("notificationTokenResponse"),
	FAVORITE_MODIFY_TAG_NAME("directoryModifyFavoriteResponse"),
	ATTRIBUTE_MODIFY_TAG_NAME("directoryModifyAttributeResponse"),
	ATTRGROUP_MODIFY_TAG_NAME("directoryModifyAttributeGroupPermissionResponse"),
	FIND_JOIN_GROUP_TAG_NAME("directoryFindNewGroupsResponse"),
	APP_HASH_REQUEST_TAG_NAME("directoryApplicationHashResponse"),
	APPS_HASHES_REQUEST_TAG_NAME("directoryApplicationHashResponse"),
	COMMENTS("comments"),
	COMMENT("comment"),
	GROUP_LIST_TAG_NAME("group"),
	CHANGES_TAG_NAME("directorychangesresponse"),
	NAKED_TAG_NAME("response");

	/**
	 * The element name is fixed per constant at declaration and never changes.
	 */
	private final String tagName;

	private ResponseTag(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

}
