/*
 * Reads and writes HomeItemJSON as a JSON object with an "id" integer and an optional
 * "submenuItemIds" integer list, skipping any other keys on read. The id is required, while the
 * list may be null or absent and then stays null.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomeItemJSONJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomeItemJSON>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "submenuItemIds")

  private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * javaObjectType gives the boxed Integer class, which a generic List element type needs.
   */
  private val submenuItemIdsAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "submenuItemIds")

  override fun toString(): String = "GeneratedJsonAdapter(HomeItemJSON)"

  override fun fromJson(reader: JsonReader): HomeItemJSON {
    var id: Int? = null
    var submenuItemIds: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // Unlike id, a null list is accepted and simply stored.
        1 -> submenuItemIds = submenuItemIdsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName drops the unmatched key and skipValue the value under it, nested arrays or
          // objects included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HomeItemJSON(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        submenuItemIds = submenuItemIds
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomeItemJSON?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("submenuItemIds")
    submenuItemIdsAdapter.toJson(writer, value_.submenuItemIds)
    writer.endObject()
  }
}
