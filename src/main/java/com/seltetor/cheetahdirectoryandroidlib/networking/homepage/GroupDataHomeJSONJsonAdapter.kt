/*
 * Reads and writes GroupDataHomeJSON with Moshi, mapping the JSON keys items and topLevelIds to
 * tileItems and topLevelTileIds. fromJson keeps the latest value for each key and skips unknown
 * keys. Both keys are required once the object closes, and toJson writes them in that order. Both
 * list adapters are taken from the Moshi instance once, at construction.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

// region - Code generated with moshi-kotlin-codegen
class GroupDataHomeJSONJsonAdapter(moshi: Moshi) : JsonAdapter<GroupDataHomeJSON>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items", "topLevelIds")

  private val tileItemsAdapter: JsonAdapter<List<TileDataJSON>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TileDataJSON::class.java),
      emptySet(), "tileItems")

  /**
   * Uses the boxed Integer type because list elements are objects, so Moshi is asked for
   * List<Integer>.
   */
  private val topLevelTileIdsAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "topLevelTileIds")

  override fun fromJson(reader: JsonReader): GroupDataHomeJSON {
    var tileItems: List<TileDataJSON>? = null
    var topLevelTileIds: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails at once with unexpectedNull, and an absent key fails after
        // endObject with missingProperty; an empty array is accepted.
        0 -> tileItems = tileItemsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tileItems", "items", reader)
        1 -> topLevelTileIds = topLevelTileIdsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("topLevelTileIds", "topLevelIds", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GroupDataHomeJSON(
        tileItems = tileItems ?: throw Util.missingProperty("tileItems", "items", reader),
        topLevelTileIds = topLevelTileIds ?: throw Util.missingProperty("topLevelTileIds",
            "topLevelIds", reader)
    )
  }

  override fun toJson(writer: JsonWriter, json: GroupDataHomeJSON?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    tileItemsAdapter.toJson(writer, json.tileItems)
    writer.name("topLevelIds")
    topLevelTileIdsAdapter.toJson(writer, json.topLevelTileIds)
    writer.endObject()
  }

  /**
   * 39 is the length of GeneratedJsonAdapter(GroupDataHomeJSON): 21 + 17 + 1 characters.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("GroupDataHomeJSON").append(')') }
}
// endregion - Code generated with moshi-kotlin-codegen
