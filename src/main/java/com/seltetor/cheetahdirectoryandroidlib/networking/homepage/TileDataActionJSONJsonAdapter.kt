/*
 * Reads and writes TileDataActionJSON as a JSON object with "url", "browserType", "view" and
 * "submenu" keys. One String delegate serves all three text fields, and the nested submenu object
 * goes to an adapter for TileDataActionSubmenuJSON fetched from the same Moshi. No key is
 * required: absent or null values stay null, and unknown keys are skipped.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TileDataActionJSONJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TileDataActionJSON>() {
  /**
   * Index order here is what the when branches rely on: 0 url, 1 browserType, 2 view, 3 submenu.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "browserType", "view", "submenu")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

  private val submenuAdapter: JsonAdapter<TileDataActionSubmenuJSON> =
      moshi.adapter(TileDataActionSubmenuJSON::class.java, emptySet(), "submenu")

  override fun toString(): String = "GeneratedJsonAdapter(TileDataActionJSON)"

  override fun fromJson(reader: JsonReader): TileDataActionJSON {
    var url: String? = null
    var browserType: String? = null
    var view: String? = null
    var submenu: TileDataActionSubmenuJSON? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Every branch just assigns, so if a key repeats the last value wins;
      // {"view":"a","view":"b"} yields view "b".
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader)
        1 -> browserType = stringAdapter.fromJson(reader)
        2 -> view = stringAdapter.fromJson(reader)
        3 -> submenu = submenuAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TileDataActionJSON(
        url = url,
        browserType = browserType,
        view = view,
        submenu = submenu
    )
  }

  override fun toJson(writer: JsonWriter, value_: TileDataActionJSON?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four keys are written in fixed order, null values included.
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("browserType")
    stringAdapter.toJson(writer, value_.browserType)
    writer.name("view")
    stringAdapter.toJson(writer, value_.view)
    writer.name("submenu")
    submenuAdapter.toJson(writer, value_.submenu)
    writer.endObject()
  }
}
