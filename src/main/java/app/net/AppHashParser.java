/*
 * Fills hash data into an existing list of applications from an XML response. The constructor
 * indexes the apps by application id. As each known element ends, handleEndTag passes its text to
 * parseElementValue, where an id element selects the app that the following hash, timestamp, exp
 * and error elements update. When an app element closes, that app's URL is rebuilt and the
 * selection is cleared, so each app block must start with its id.
 */
package app.net;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.feed.ResponseTag;

import app.launcher.AppUtils;
import app.launcher.ErrorLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppHashParser extends ContentValuesParser
{
  private Map<CharSequence, CharSequence> appProperties = new HashMap<>();
  private RApplication   currentApp;
  private Set<String> knownKeys = new HashSet<>(Arrays.asList("id", "hash", "timestamp", "exp", "error"));
  private List<RApplication> apps;
  private Map<Long, RApplication> appsById = new HashMap<>();

  public AppHashParser(ResponseTag responseTag, List<RApplication> apps)
  {
    super(responseTag);
    this.apps = apps;
    for(RApplication app:apps)
    {
      // If two apps share an id, only the last one can be found here, though both stay in the
      // returned list.
      appsById.put(app.getApplicationId(), app);
    }
  }

  private void updateUrlWithHash(RApplication app)
  {
    if(app==null) return;
    app.setUrlWithHash(AppUtils.buildUrlWithHash(null, app, app.getUid(),
        app.getExtGroupID(), app.getTimestamp(), app.getViewer_hash()));
  }

  private void parseElementValue(String fieldName)
  {
    String value = textBuffer.toString();
    if(fieldName.equalsIgnoreCase("id"))
    {
      // A non-numeric id throws NumberFormatException; an id not in the map leaves currentApp
      // null.
      long appId = Long.parseLong(value);
      currentApp = appsById.get(appId);
    }
    // Reached for an unmatched id or for fields that arrive before any id; the value is dropped
    // after logging.
    if(currentApp==null)
    {
      ErrorLogger.logException(new Exception("Wrong order of elements in xml returning apps hashes"));
      return;
    }

    if (fieldName.equalsIgnoreCase("hash")) {
      currentApp.setViewer_hash(value);
    }
    else if(fieldName.equalsIgnoreCase("timestamp"))
    {
      currentApp.setTimestamp(value);
    }
    else if(fieldName.equalsIgnoreCase("exp"))
    {
      currentApp.setExpiration_time(value);
    }
    else if(fieldName.equalsIgnoreCase("valid"))
    {
      // the validity flag is not stored
    }
    else if(fieldName.equalsIgnoreCase("error"))
    {
      currentApp.errorObtainingHash = value;
    }
  }

  public List<RApplication> getApps()
  {
    return apps;
  }

  @Override
  protected boolean handleEndTag(String name)
  {
    boolean handled = false;
    if (knownKeys.contains(name)) {
      handled = true;
      parseElementValue(name);
    } else {
      if ("app".equalsIgnoreCase(name))
      {
        updateUrlWithHash(currentApp);
        // Clearing here stops fields of the next app from landing on this one before the next id
        // arrives.
        currentApp = null;
      }
    }
    // Emptied after every end tag so that each element reads only its own text.
    textBuffer.setLength(0);
    return handled;
  }

}
