/*
 * Builds CheckInAccount objects and the checkedIn and checkedOut flags from account XML. An
 * account start tag creates a record, its end tag appends that record to a lazily created list,
 * and other tags inside an account become fields. The checkedIn and checkedOut elements are read
 * wherever they appear and become true only for the text "yes" in any case. Tags outside an
 * account that are not status tags return false so the calling parser can handle them.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.util.Log;

import account.CheckInAccount;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

class RelatedAccountsXmlHandler {
    private CheckInAccount currentAccount = null;
    private List<CheckInAccount> accounts;
    /**
     * Both default to false; an empty status element keeps the previous value.
     */
    private boolean checkedIn = false;
    private boolean checkedOut = false;

    public RelatedAccountsXmlHandler() {
    }

    /**
     * accountId goes through Long.parseLong and throws on non-numeric text. accountName is
     * URL-decoded as UTF-8, so "a%20b" and "a+b" both become "a b"; the fallback replaces only
     * %20. accountRequired is true only for "yes".
     */
    private void setAccountField(CheckInAccount currentAccount, String s, String text){
        if (s.equalsIgnoreCase("accountId")){
            currentAccount.setAccountId(Long.parseLong(text));
        }else if (s.equalsIgnoreCase("accountName")){
            try {
                currentAccount.setAccountName(URLDecoder.decode(text, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                currentAccount.setAccountName(text.replace("%20", " "));
            }
        }else if (s.equalsIgnoreCase("accountRequired")) {
            currentAccount.setAccountRequired("yes".equalsIgnoreCase(text));
        }else{
            Log.d("RecruitsProcessor", "Cannot recognize contact xml tag name [" + s + "]");
        }
    }

    public List<CheckInAccount> getAccounts() {
        return accounts;
    }

    boolean handleEndTag(String s, StringBuilder charsBuffer) throws Exception{
        if (s.equals("relatedAccounts")){

        }else if (s.equals("account")){
            // Every open account is kept, whatever fields it received.
            if (currentAccount != null){
                if (accounts == null){
                    accounts = new LinkedList<CheckInAccount>();
                }
                accounts.add(currentAccount);
            }
            currentAccount = null;
        }else if (s.equalsIgnoreCase("checkedIn")){
            if(charsBuffer.length() > 0)
                checkedIn = "yes".equalsIgnoreCase(charsBuffer.toString());
        } else if (s.equalsIgnoreCase("checkedOut")){
            if(charsBuffer.length() > 0)
                checkedOut = "yes".equalsIgnoreCase(charsBuffer.toString());
        } else{
            if (currentAccount == null)
                return false;
            String text = null;
            // Empty text skips the setter, so the field keeps its default.
            if(charsBuffer.length() > 0) {
                text = charsBuffer.toString();
            }
            if (text != null) {
                setAccountField(currentAccount, s, text);
            }
        }
        return true;
    }

    /**
     * relatedAccounts matches in any case and account must match exactly. Other tags are accepted
     * only while an account is open.
     */
    boolean handleStartTag(String s) throws Exception{
        if (s.equalsIgnoreCase("relatedAccounts")){
        }else if (s.equals("account")){
            currentAccount = new CheckInAccount();
            return true;
        } else {
            return  currentAccount != null;
        }
        return true;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public boolean isCheckedOut() {
        return checkedOut;
    }
}
