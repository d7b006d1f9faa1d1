/*
 * Collects the text of chosen elements from a response. The constructors put each requested name
 * into a map, lowercased, with a null value. handleEndTag then fills a key when an element with
 * exactly that name ends, and getProperty reads it back.
 */
package app.net;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.seltetor.cheetahdirectoryandroidlib.feed.ResponseTag;

public class PropertyParser extends ContentValuesParser
{
  private Map<String, String> properties = new HashMap<>();

  public PropertyParser(ResponseTag responseTag, String[] aProperties)
  {
    super(responseTag);
    if(aProperties!=null)
    {
      for(String key: aProperties)
      {
        if(key!=null) properties.put(key.toLowerCase(Locale.ROOT), null);
      }
    }
  }

  public PropertyParser(ResponseTag responseTag, String aProperty)
  {
    super(responseTag);
    if(aProperty!=null)
    {
      properties.put(aProperty.toLowerCase(Locale.ROOT), null);
    }
  }
  @Override
  protected boolean handleEndTag(String name)
  {
    boolean handled = false;
    // The match is case-sensitive against the lowercased keys, so an element whose name has
    // capitals is not picked up.
    if(properties.containsKey(name))
    {
      handled = true;
      String tagContent = textBuffer.toString();
      // Empty text keeps the earlier value; text of only whitespace is stored as "" after
      // trimming.
      if(tagContent!=null&&tagContent.length()>0)
      {
        properties.put(name, tagContent.trim());
      }
    }
    textBuffer.setLength(0);
    return handled;
  }

  public String getProperty(String property)
  {
    return properties.get(property.toLowerCase(Locale.ROOT));
  }
}
