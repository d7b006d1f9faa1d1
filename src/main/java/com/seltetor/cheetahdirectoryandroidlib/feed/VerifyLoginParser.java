/*
 * Contact-list parsing for the login-verification response, which also exposes the token its
 * AccountParser read.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import store.GroupStore;

public class VerifyLoginParser extends ContactListParser {
    public VerifyLoginParser(GroupStore session) {
        super(session, ResponseTag.VERIFY_LOGIN);
    }

    public String getToken() {
        return accountParser.getToken();
    }
}
