/*
 * Static entry points for each directory server operation, all built the same way. A method builds
 * an XML request body with FeedManager, gets an HttpResponse from RequestFactory bound to
 * DCApplication.instance, and runs a parser over the reply with getByRequest, getByTag or
 * parseFeed. It then wraps the request, and any values read from the parser, in an ApiResultImpl.
 * Parser getters are read only after the parse call returns, because the parse call is what fills
 * them. The contact and change queries also share the GroupStore pattern: the store is built from
 * the session's off-top group ids, passed to the parser, and flushed after parsing.
 */
package com.seltetor.cheetahdirectoryandroidlib.feed;

import android.content.ContentValues;
import android.util.Log;

import androidx.core.util.Pair;

import app.launcher.AppLog;
import app.net.AppHashParser;
import app.net.ContentValuesParser;
import app.net.FavoriteTagParser;
import app.net.PropertyParser;
import app.net.RequestFactory;
import store.GroupStore;
import activation.ActivationData;
import results.ContactsOnDemandResult;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AttributeType;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.ContactAndProps;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Favorite;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Feature;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NewSpot;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.NotificationChannel;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Recruit;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.Status;
import com.seltetor.cheetahdirectoryandroidlib.utils.CheetahException;
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod;

import api.ApiResponse;
import api.ContactExtras;
import http.HttpResponse;

import preferences.AppSession;

import java.util.List;
import java.util.Map;
import java.util.Set;

import callbacks.AttributeCallback;

public class DirectoryApi {

    /**
     * Log tag used by the Log.d calls in this class.
     */
    public static final String TAG = AppLog.getTag(DirectoryApi.class);

    /**
     * Create request to authenticate user
     */
    public static ApiResponse<Void> authenticate(String user) throws CheetahException {
        // This call differs from most methods here: it uses createRequestForEnvironment and reads
        // rows by tag rather than through a parser object. The result keeps the raw rows together
        // with the request's validity and response text.
        HttpResponse httpResponse = RequestFactory.createRequestForEnvironment("xml", FeedManager.buildAuthRequest(user), DCApplication.instance, true);
        List<ContentValues> response = httpResponse.getByTag(ResponseTag.AUTH_REQUEST_TAG_NAME);
        return new ApiResultImpl<>(response, httpResponse.isValid(), httpResponse.getResponse());
    }

    /**
     * Create request to authenticate login of user
     */
    public static ApiResponse<Void> authenticateLogin(String login) throws CheetahException {
        // Follows the same path as authenticate, with a login-based body. Both read the reply
        // under the same AUTH_REQUEST_TAG_NAME element.
        HttpResponse httpResponse = RequestFactory.createRequestForEnvironment("xml", FeedManager.buildLoginAuthRequest(login), DCApplication.instance, true);
        List<ContentValues> response = httpResponse.getByTag(ResponseTag.AUTH_REQUEST_TAG_NAME);
        return new ApiResultImpl<>(response, httpResponse.isValid(), httpResponse.getResponse());
    }

    /**
     * Sets whether one of the user's attributes is hidden from a group (directoryModifyAttributeGroupPermissionResponse).
     */
    public static ApiResponse<Void> modifyAttributeGroupPermission(Long accountId, String cookieId, Long groupId,
                                                                   Long attributeId, boolean isPrivate) throws CheetahException {
        // The body carries the group id, the attribute id and the isPrivate flag for one attribute
        // permission change.
        String reqBody = FeedManager.buildAttributeGroupPermissionRequest(accountId, cookieId, groupId, attributeId, isPrivate);
        ContentValuesParser parser = new ContentValuesParser(ResponseTag.ATTRGROUP_MODIFY_TAG_NAME);
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        // The parsed rows are not kept. The returned result is built from the request alone, so
        // callers see only its status.
        request.getByRequest(parser);
        return new ApiResultImpl<Void>(request);
    }

    public static ApiResponse<Boolean> checkPermission(Long deviceId, String verifyKey,
                                                       String authCode, final AttributeCallback audio) throws CheetahException {
        String requestBody = FeedManager.buildCheckPermissionRequest(deviceId, verifyKey, authCode);
        // The caller's callback goes to the parser. The Boolean result is parser.hasChanges(),
        // read after the response has been parsed.
        final ChangesParser parser = new ChangesParser(audio);
        HttpResponse request = RequestFactory.createPostRequest("xml", requestBody, DCApplication.instance);
        request.getByRequest(parser);
        return new ApiResultImpl<Boolean>(parser.hasChanges(), request);
    }

    public static ApiResponse<VerifyLoginParser> getDirectoryChanges(Long deviceId, String verifyKey,
                                                                     Long timestamp) throws CheetahException {
        String requestBody = FeedManager.buildDirectoryChangesRequest(deviceId, verifyKey, timestamp);
        // The off-top group ids come from the shared AppSession and seed the GroupStore that the
        // parser writes into.
        final Set<Long> offTopGroups = AppSession.getInstance().getOffTopGroups();
        final GroupStore pendingGroups = new GroupStore(offTopGroups, deviceId);
        final VerifyLoginParser parser = new VerifyLoginParser(pendingGroups);
        HttpResponse request = RequestFactory.createPostRequest("xml", requestBody, DCApplication.instance);
        request.getByRequest(parser);
        // Flush runs only after getByRequest returns normally. If parsing throws a
        // CheetahException, the exception propagates and the store is not flushed.
        pendingGroups.flush();
        return new ApiResultImpl<VerifyLoginParser>(parser, request);
    }

    public static ApiResponse<Pair<Long, Boolean>> addFavorite(Long accountId, String cookieId,
                                                               Long contactId) throws CheetahException {
        // A plain add passes null for the default email, phone and SMS attribute ids.
        return addFavoriteDetailed(accountId, cookieId, contactId, null, null, null);
    }

    public static ApiResponse<Pair<Long, Boolean>> addFavoriteDetailed(
            Long accountId, String cookieId, Long contactId, Long defEmailAttr, Long defPhoneAttr, Long defSMSAttr)
            throws CheetahException {

        // ADD puts contactId in the fourth argument and leaves the fifth null. Only the three
        // default attribute ids vary between the two add methods.
        String reqBody = FeedManager.buildFavoriteModifyRequest(
                accountId, cookieId, FeedManager.FavoriteModificationType.ADD, contactId, null, defEmailAttr, defPhoneAttr, defSMSAttr);

        FavoriteTagParser ftParser = new FavoriteTagParser();
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(ftParser);
        // The pair is taken from the parser after the reply is parsed.
        return new ApiResultImpl<Pair<Long, Boolean>>(ftParser.getFavoritePair(), request);
    }

    public static ApiResponse<Boolean> deleteFavorite(Long accountId, String cookieId,
                                                      Long favoriteId) throws CheetahException {

        // DELETE passes favoriteId in the fifth argument and null for the contact and all
        // attribute ids.
        String reqBody = FeedManager.buildFavoriteModifyRequest(accountId, cookieId, FeedManager.FavoriteModificationType.DELETE, null,
                favoriteId, null, null, null);

        FavoriteTagParser ftParser = new FavoriteTagParser();
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(ftParser);
        // The result is the parser's isExists() flag for the reply.
        return new ApiResultImpl<Boolean>(ftParser.isExists(), request);
    }

    public static ApiResponse<Long> changeContact(Long accountId, String cookieId,
                                                  Long contactId, Long emailAttribute, Long phoneAttribute, Long smsAttribute) throws CheetahException {

        // CHANGE sends contactId in the fifth argument, together with the three attribute ids, and
        // leaves the fourth null.
        String reqBody = FeedManager.buildFavoriteModifyRequest(accountId, cookieId, FeedManager.FavoriteModificationType.CHANGE, null,
                contactId, emailAttribute, phoneAttribute, smsAttribute);

        FavoriteTagParser ftParser = new FavoriteTagParser();
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(ftParser);
        return new ApiResultImpl<Long>(ftParser.getFavoriteId(), request);
    }

    public static ApiResponse<Integer> getUnreadCount(long accountId,
                                                      Long timestamp, String cookieId) throws CheetahException {

        // The body is built from timestamp and cookieId only. The accountId goes to the parser,
        // not into the request.
        String reqBody = FeedManager.buildUnreadCountRequest(timestamp, cookieId);
        ContactCountParser parser = new ContactCountParser(accountId, timestamp);
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(parser);

        // The count comes from the parser, which was given accountId and timestamp when it was
        // built.
        return new ApiResultImpl<Integer>(parser.getCount(), request);
    }

    public static ApiResponse<ContactsOnDemandResult> getContactsOnDemand(
            Long accountId, String cookieId, Map<Long, Map<String, Recruit>> streams)
            throws CheetahException {

        // The streams map is keyed by a Long id, and each value maps strings to Recruit entries.
        // It is serialized into the request body with the account and cookie ids.
        String reqBody = FeedManager.buildContactsOnDemandRequest(streams, accountId, cookieId);

        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        // The parser matches the CONTACTS_ON_DEMAND_REQUEST element name,
        // "directoryContactsOnDemandRequest".
        final RecruitContactParser parser = new RecruitContactParser(ResponseTag.CONTACTS_ON_DEMAND_REQUEST);
        List<ContentValues> contactsOnDemand = request.getByRequest(parser);
        // The result carries both the recruits gathered by the parser and the raw parsed rows.
        return new ApiResultImpl<ContactsOnDemandResult>(new ContactsOnDemandResult(parser.getRecruits()), request, contactsOnDemand);
    }

    public static ApiResponse<List<Favorite>> getFavorites(Long accountId, String cookieId) throws CheetahException {

        String reqBody = FeedManager.buildFavoritesRequest(accountId, cookieId);

        // FavoritesHandler stamps this accountId as the contact id on every favorite it keeps.
        FavoritesHandler parser = new FavoritesHandler(accountId);
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(parser);
        return new ApiResultImpl<List<Favorite>>(parser.getFavorites(), request);
    }

    public static ApiResponse<List<Feature>> getFeatures(Long accountId, String cookieId) throws CheetahException {

        String reqBody = FeedManager.buildFeaturesRequest(accountId, cookieId);

        FeaturesHandler parser = new FeaturesHandler();
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(parser);
        return new ApiResultImpl<List<Feature>>(parser.getFeatures(), request);
    }

    public static ApiResponse<List<NotificationChannel>> getNotificationChannels(
            Long accountId, String cookieId) throws CheetahException {

        String reqBody = FeedManager.buildNotificationChannelsRequest(accountId, cookieId);

        NotificationChannelParser parser = new NotificationChannelParser();
        // GET is passed both when the request is created and when it is parsed, so the two stay in
        // step.
        HttpResponse request = RequestFactory.createRequestWithMethod("xml", reqBody, DCApplication.instance, HttpMethod.GET);
        request.parseFeed(parser, HttpMethod.GET);
        return new ApiResultImpl<List<NotificationChannel>>(parser.getChannels(), request);
    }

    public static ApiResponse<List<NotificationChannel>> modifyNotificationChannels(
            Long accountId, String cookieId, List<NotificationChannel> channels)
            throws CheetahException {

        String reqBody = FeedManager.buildModifyNotificationChannelsRequest(accountId, cookieId, channels);

        NotificationChannelParser parser = new NotificationChannelParser();
        // The same parser type as the read call is used here, so the result is the channel list
        // from the server's reply.
        HttpResponse request = RequestFactory.createRequestWithMethod("xml", reqBody, DCApplication.instance, HttpMethod.POST);
        request.parseFeed(parser, HttpMethod.POST);
        return new ApiResultImpl<List<NotificationChannel>>(parser.getChannels(), request);
    }

    public static ApiResponse sendContactUpdate(String url, Long accountId, String cookieId,
                                                String actionName, Map<String, String> params, boolean forEdit)
            throws CheetahException {

        String reqBody = FeedManager.buildContactUpdateRequest(accountId, cookieId, actionName, forEdit);

        // This changes the caller's params map: it sets "nd" and drops any "url" entry. A map that
        // cannot be modified makes put throw UnsupportedOperationException.
        params.put("nd", "mobile-contact_update");
        params.remove("url");
        HttpResponse request = RequestFactory.createRequest(url,
                "xml", reqBody, params, DCApplication.instance, HttpMethod.POST);
        NakedParser parser = new NakedParser();
        request.parseFeed(parser, HttpMethod.POST);
        // Only validity is logged. The result wraps the request with no parsed payload.
        Log.d(TAG, "sendContactUpdateRequest isValid:" + request.isValid());
        return new ApiResultImpl(request);
    }

    public static ApiResponse<RelatedAccountsParser> validateUser(String url,
                                                                  Map<String, String> params) throws CheetahException {

        // The params map is sent as-is with GET, and no XML body is built for this call.
        HttpResponse request = RequestFactory.createRequestWithMap(url, params, DCApplication.instance, HttpMethod.GET);
        // The parser matches the generic "response" element, and the parser object itself is
        // returned, so its fields are read by the caller.
        RelatedAccountsParser parser = new RelatedAccountsParser(ResponseTag.NAKED_TAG_NAME);
        request.parseFeed(parser, HttpMethod.GET);
        Log.d(TAG, "checkUserInRequest isValid:" + request.isValid());

        return new ApiResultImpl<RelatedAccountsParser>(parser, request);
    }

    public static ApiResponse<ActivationData> searchContacts(String url, String name, Long deviceId,
                                                             Long groupId) throws CheetahException {

        // The base URL and the literal "##STG" marker are stripped from url before it goes into
        // the body. For example, base URL followed by "/contacts" becomes "/contacts".
        // String.replace removes every occurrence.
        String reqBody = FeedManager.buildSearchContactsRequest(url.replace(DCApplication.instance.getBaseUrl(), "").replace("##STG", ""), name, deviceId, groupId);

        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        final Set<Long> offTopGroups = AppSession.getInstance().getOffTopGroups();
        final GroupStore pendingGroups = new GroupStore(offTopGroups, deviceId);
        ContactListParser parser = new ContactListParser(pendingGroups);
        List<ContentValues> response = request.getByRequest(parser);
        // Flush happens after parsing, as in getDirectoryChanges. An exception from getByRequest
        // skips it.
        pendingGroups.flush();
        // ActivationData is assembled from three parser outputs: the contact list, the expired
        // flag and the current contact.
        return new ApiResultImpl<ActivationData>(new ActivationData(parser.getContacts(),
                parser.isExpired(), parser.getCurrentContact()), request, response);
    }

    public static ApiResponse<ActivationData> getContactsWithOffTopGroups(String url, String name,
                                                                          Long deviceId, Long timestamp) throws CheetahException {

        // Unlike searchContacts, the url is passed to the body builder unchanged.
        String reqBody = FeedManager.buildContactsRequest(url, name, deviceId, timestamp);

        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        final Set<Long> offTopGroups = AppSession.getInstance().getOffTopGroups();
        final GroupStore pendingGroups = new GroupStore(offTopGroups, deviceId);
        ContactListParser parser = new ContactListParser(pendingGroups);
        List<ContentValues> response = request.getByRequest(parser);
        pendingGroups.flush();
        return new ApiResultImpl<ActivationData>(new ActivationData(parser.getContacts(),
                parser.isExpired(), parser.getCurrentContact()), request, response);
    }

    public static ApiResponse<Pair<ContactAndProps, ContactExtras>> getContactProfile(Long accountId,
                                                                                        String cookieId) throws CheetahException {

        // The built string is sent as the request's content through createRequestWithMethod with
        // GET.
        String url = FeedManager.buildContactProfileRequest(accountId, cookieId);

        FeatureParser parser = new FeatureParser();
        HttpResponse request = RequestFactory.createRequestWithMethod("xml", url, DCApplication.instance, HttpMethod.GET);
        request.parseFeed(parser, HttpMethod.GET);
        return new ApiResultImpl<Pair<ContactAndProps, ContactExtras>>(
                Pair.create(parser.getContact(), parser.getExtras()), request);
    }

    public static ApiResponse<Void> sendNotificationToken(Long accountId, String cookieId, String token)
            throws CheetahException {

        // The final true selects registration; unregisterNotificationToken builds the same request
        // with false.
        String reqBody = FeedManager.buildNotificationTokenRequest(accountId, cookieId, token, true);

        // Both token calls parse under the same SEND_NOTIFICATION_TOKEN_RESPONSE element and
        // return only the request status.
        ContentValuesParser parser = new ContentValuesParser(
                ResponseTag.SEND_NOTIFICATION_TOKEN_RESPONSE);
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(parser);
        Log.d(TAG, "" + request.getResponse());
        return new ApiResultImpl<Void>(request);
    }

    public static ApiResponse<Void> unregisterNotificationToken(Long accountId, String cookieId,
                                                                String token) throws CheetahException {

        String reqBody = FeedManager.buildNotificationTokenRequest(accountId, cookieId, token, false);

        ContentValuesParser parser = new ContentValuesParser(
                ResponseTag.SEND_NOTIFICATION_TOKEN_RESPONSE);
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(parser);
        Log.d(TAG, "" + request.getResponse());
        return new ApiResultImpl<Void>(request);
    }

    public static ApiResponse<Void> updateAttributes(Long deviceId, String cookieId,
                                                     GroupStore pendingGroups) throws CheetahException {

        String reqBody = FeedManager.buildUpdateAttributesRequest(deviceId, cookieId);

        // The GroupStore comes from the caller and is filled during parsing. This method does not
        // flush it.
        GroupListParser2 parser = new GroupListParser2(pendingGroups);
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(parser);
        return new ApiResultImpl<Void>(request);
    }

    public static ApiResponse<List<RApplication>> getApplicationHashesList(
            Long accountId, String cookieId, List<RApplication> apps) throws CheetahException {

        String reqBody = FeedManager.buildApplicationHashesRequest(accountId, cookieId, apps);

        // The parser gets the caller's app list, and the result is the parser's getApps() after
        // parsing.
        AppHashParser parser = new AppHashParser(ResponseTag.APPS_HASHES_REQUEST_TAG_NAME, apps);
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(parser);

        return new ApiResultImpl<List<RApplication>>(parser.getApps(), request);
    }

    public static ApiResponse<String[]> getApplicationHashes(
            Long accountId, String cookieId, String packageName, String category,
            String appHash) throws CheetahException {

        String reqBody = FeedManager.buildApplicationHashRequest(accountId, cookieId, packageName,
                category, appHash);

        // Four properties are parsed, but only three are returned. The order is fixed: index 0 is
        // hash, index 1 is timestamp, index 2 is expirationtime.
        PropertyParser parser = new PropertyParser(ResponseTag.APP_HASH_REQUEST_TAG_NAME,
                new String[]{"timestamp", "hash", "expirationtime", "result"});
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(parser);
        String[] res = new String[3];
        res[0] = parser.getProperty("hash");
        res[1] = parser.getProperty("timestamp");
        res[2] = parser.getProperty("expirationtime");

        return new ApiResultImpl<String[]>(res, request);
    }

    public static ApiResponse<Pair<ContactAndProps, ContactExtras>> checkFavoriteContacts(
            Long accountId, String cookieId, List<RApplication> contacts) throws CheetahException {

        String reqBody = FeedManager.buildCheckFavoriteContactsRequest(accountId, cookieId, contacts);

        // This uses the same FeatureParser as getContactProfile, but sends the request with POST.
        FeatureParser parser = new FeatureParser();
        HttpResponse request = RequestFactory.createRequestWithMethod(
                "xml", reqBody, DCApplication.instance, HttpMethod.POST);
        request.parseFeed(parser, HttpMethod.POST);

        Log.d(TAG, "" + request.getResponse());

        return new ApiResultImpl<Pair<ContactAndProps, ContactExtras>>(
                Pair.create(parser.getContact(), parser.getExtras()), request);
    }

    /**
     * Create request to authorize device with given name as anonymous user
     */
    public static ApiResponse<Void> authenticateAnonymously(Long deviceId, String deviceName,
                                                            Long applicationId, Long containerId) throws CheetahException {

        String reqBody = FeedManager.buildAnonymousAuthRequest(deviceId, deviceName, applicationId, containerId);
        // The parser looks for "token" under the anonymous-auth element. The result is built from
        // the request only.
        PropertyParser parser = new PropertyParser(ResponseTag.AUTH_ANONYMOUS_TAG_NAME, "token");
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(parser);
        return new ApiResultImpl<Void>(request);
    }

    public static ApiResponse<List<Status>> getStatuses(Long deviceId, String cookieId) throws CheetahException {
        String reqBody = FeedManager.buildStatusesRequest(deviceId, cookieId);
        // The status list is read from the parser once the reply has been handled.
        StatusParser parser = new StatusParser();
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(parser);

        return new ApiResultImpl<List<Status>>(parser.getStatuses(), request);
    }

    public static ApiResponse<List<AttributeType>> getAttributeTypes(Long deviceId, String cookieId) throws CheetahException {

        String reqBody = FeedManager.buildAttributeTypesRequest(deviceId, cookieId);

        // The attribute types are collected by the parser and returned after getByRequest.
        AttributeTypeParser parser = new AttributeTypeParser();
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);
        request.getByRequest(parser);

        return new ApiResultImpl<List<AttributeType>>(parser.getAttributeTypes(), request);
    }

    public static ApiResponse<List<NewSpot>> getNewSpots(Long deviceId, String cookieId)
            throws CheetahException {

        String reqBody = FeedManager.buildNewSpotsRequest(deviceId, cookieId);

        // The parser reads the find-new-groups reply into NewSpot entries, which getGroups
        // returns.
        FindJoinGroupParser parser = new FindJoinGroupParser();
        HttpResponse request = RequestFactory.createPostRequest("xml", reqBody, DCApplication.instance);

        request.getByRequest(parser);

        return new ApiResultImpl<List<NewSpot>>(parser.getGroups(), request);

    }
}
