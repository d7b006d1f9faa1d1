/*
 * Builds HttpResponse feeds for the ClientRequest endpoint. Most entry points lead into
 * createRequest. When no URL is given, it picks the production or staging URL from
 * PreferencesManager, then adds the request name and argument, plus any extra map entries, as
 * query parameters for GET or as a body map for POST. createRequestForEnvironment skips that path:
 * it always builds a body map and takes staging from either the temporary or the regular staging
 * flag.
 */
package app.net;

import android.content.Context;
import android.net.Uri;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;
import com.seltetor.cheetahdirectoryandroidlib.feed.ContentValuesFeed;
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod;

import http.HttpResponse;
import preferences.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class RequestFactory
{
  /**
   * The directory endpoint under the application's base URL (DCApplication.getBaseUrl(), e.g.
   * "http://10.0.2.2:8080/"); the staging endpoint sits under "stage/" of the same base.
   */
  static String clientRequestUrl(boolean staging)
  {
    String base = DCApplication.getInstance().getBaseUrl();
    // The trailing slash is added when missing, so base "B" and "B/" both give
    // "B/api/ClientRequest/", or "B/stage/api/ClientRequest/" for staging.
    if(!base.endsWith("/")) base = base + "/";
    return base + (staging ? "stage/" : "") + "api/ClientRequest/";
  }

  public static HttpResponse createPostRequest(String requestName, String postArg, Context context)
  {
    return createRequestWithMethod(requestName, postArg, context, HttpMethod.POST);
  }

  public static HttpResponse createRequestWithMethod(String requestName, String arg, Context context, HttpMethod method)
  {
    return createRequestWithParam(null, requestName, arg, context, method);
  }

  public static HttpResponse createRequestForEnvironment(String requestName, String arg, Context context, boolean requireTempTokenForProduction)
  {
    Map<String, String> strMap = new HashMap<>();
    strMap.put(requestName, arg);
    PreferencesManager preferencesManager = new PreferencesManager();
    // requireTempTokenForProduction chooses which preference decides staging; the other preference
    // is ignored.
    boolean isEnv = requireTempTokenForProduction?preferencesManager.isTmpStgStateEnabled():preferencesManager.isStgStateEnabled();
    String urlAddress = clientRequestUrl(isEnv);
    return new ContentValuesFeed(urlAddress, strMap, context);
  }

  public static HttpResponse createRequestWithParam(
      String url, String requestName, String arg, Context context, HttpMethod method)
  {
    return createRequest(url, requestName, arg, null, context, method);
  }

  public static HttpResponse createRequest(String url, String requestName, String arg, Map<String, String> map,
                                           Context context, HttpMethod method)
  {
    String urlAddress = url;
    if(urlAddress==null)
    {
      boolean isStg = new PreferencesManager().isStgStateEnabled();
      urlAddress = clientRequestUrl(isStg);
    }
    // only POST requests carry their arguments in a body map
    Map<String, String> postArgMap = null;
    if(method==HttpMethod.GET)
    {
      if(requestName!=null)
      {
        // For example, requestName "q" with arg "abc" turns ".../api/ClientRequest/" into
        // ".../api/ClientRequest/?q=abc"; any map entries are appended after it.
        Uri uri = Uri.parse(urlAddress).buildUpon().appendQueryParameter(requestName, arg).build();
        urlAddress = uri.toString();
      }
      if(map!=null&&map.size()>0)
      {
        Uri.Builder uriBuilder = Uri.parse(urlAddress).buildUpon();
        for(String key:map.keySet())
        {
          uriBuilder.appendQueryParameter(key, map.get(key));
        }
        urlAddress = uriBuilder.build().toString();
      }
    }
    else if(method==HttpMethod.POST)
    {
      if(map!=null)
      {
        // The caller's map is changed in place and becomes the body, so it must be mutable.
        map.put(requestName, arg);
        postArgMap = map;
      }
      else
      {
        postArgMap = new HashMap<>();
        postArgMap.put(requestName, arg);
      }
    }
    // A method other than GET or POST gets neither query parameters nor a body map.
    return  new ContentValuesFeed(urlAddress, postArgMap, context);
  }

  public static HttpResponse createRequestWithMap(String url, Map<String, String> map, Context context, HttpMethod method)
  {
    return createRequest(url, null, null, map, context, method);
  }
}
