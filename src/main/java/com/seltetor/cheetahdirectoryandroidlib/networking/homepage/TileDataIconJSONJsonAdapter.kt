/*
 * Reads and writes TileDataIconJSON as a JSON object with "fa_name", "name", "url" and
 * "color_on_hover" string keys, mapped to the icon properties in that order. A single String
 * delegate handles all four, every value may be null or absent, and unknown keys are skipped on
 * read.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TileDataIconJSONJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TileDataIconJSON>() {
  /**
   * The position of each key here is the index selectName returns, so reordering it would send
   * values to the wrong property unless the when branches change too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("fa_name", "name", "url", "color_on_hover")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "iconFAName")

  override fun toString(): String = "GeneratedJsonAdapter(TileDataIconJSON)"

  override fun fromJson(reader: JsonReader): TileDataIconJSON {
    var iconFAName: String? = null
    var iconName: String? = null
    var iconUrl: String? = null
    var iconColorOnHover: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> iconFAName = stringAdapter.fromJson(reader)
        1 -> iconName = stringAdapter.fromJson(reader)
        2 -> iconUrl = stringAdapter.fromJson(reader)
        3 -> iconColorOnHover = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TileDataIconJSON(
        iconFAName = iconFAName,
        iconName = iconName,
        iconUrl = iconUrl,
        iconColorOnHover = iconColorOnHover
    )
  }

  override fun toJson(writer: JsonWriter, value_: TileDataIconJSON?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table, each even when its value is null.
    writer.beginObject()
    writer.name("fa_name")
    stringAdapter.toJson(writer, value_.iconFAName)
    writer.name("name")
    stringAdapter.toJson(writer, value_.iconName)
    writer.name("url")
    stringAdapter.toJson(writer, value_.iconUrl)
    writer.name("color_on_hover")
    stringAdapter.toJson(writer, value_.iconColorOnHover)
    writer.endObject()
  }
}
