/*
 * Reads the favoriteId and exists elements from a favorite-modify response and keeps them in
 * fields, which the getters and getFavoritePair return after parsing.
 */
package app.net;

import androidx.core.util.Pair;

import com.seltetor.cheetahdirectoryandroidlib.feed.ResponseTag;

public class FavoriteTagParser extends ContentValuesParser
{
  /**
   * Stays null if the response has no favoriteId element.
   */
  private Long favoriteId = null;
  private boolean exists = false;


  public FavoriteTagParser()
  {
    super(ResponseTag.FAVORITE_MODIFY_TAG_NAME);
  }

  @Override
  protected boolean handleEndTag(String name)
  {
    boolean handled = true;
    String tagContent = textBuffer.toString();
    if(name.equalsIgnoreCase("favoriteId"))
    {
      favoriteId = Long.parseLong(tagContent);
    }
    else if(name.equalsIgnoreCase("exists"))
    {
      // Boolean.parseBoolean returns true only for "true" in any letter case; any other text gives
      // false.
      exists =  Boolean.parseBoolean(tagContent);
    }
    else
    {
      handled = false;
    }
    textBuffer.setLength(0);
    return handled;
  }

  public Long getFavoriteId()
  {
    return favoriteId;
  }

  public Pair<Long, Boolean> getFavoritePair()
  {
    return Pair.create(favoriteId, exists);
  }

  public boolean isExists()
  {
    return exists;
  }
}
