/*
 * Reads and writes TileDataActionSubmenuJSON as a JSON object whose only recognized key is
 * "idList", an integer list that may be null or absent; other keys are skipped.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TileDataActionSubmenuJSONJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TileDataActionSubmenuJSON>() {
  private val options: JsonReader.Options = JsonReader.Options.of("idList")

  /**
   * Elements use the boxed Integer class because a List type parameter can't be primitive.
   */
  private val idListAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "idList")

  override fun toString(): String = "GeneratedJsonAdapter(TileDataActionSubmenuJSON)"

  override fun fromJson(reader: JsonReader): TileDataActionSubmenuJSON {
    var idList: List<Int>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null "idList" is stored as null rather than rejected, and {} likewise yields idList
        // null.
        0 -> idList = idListAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TileDataActionSubmenuJSON(
        idList = idList
    )
  }

  override fun toJson(writer: JsonWriter, value_: TileDataActionSubmenuJSON?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The "idList" key is written even when the list is null.
    writer.beginObject()
    writer.name("idList")
    idListAdapter.toJson(writer, value_.idList)
    writer.endObject()
  }
}
