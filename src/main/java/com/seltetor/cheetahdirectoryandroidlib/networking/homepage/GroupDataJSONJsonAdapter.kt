/*
 * Reads and writes GroupDataJSON with Moshi. fromJson reads the object's keys in any order, keeps
 * the latest value for each and skips keys it does not know. The alerts array and home object go
 * to adapters that the Moshi instance supplies for those types. After the object closes, id, name,
 * alerts and home must all have been seen, while greeting and bgHomeUrl may be absent. toJson
 * writes the six keys in the same order as the name table.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

// region - Code generated with moshi-kotlin-codegen
class GroupDataJSONJsonAdapter(moshi: Moshi) : JsonAdapter<GroupDataJSON>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "greeting",
      "bgHomeUrl", "alerts", "home")

  /**
   * This one adapter reads both id and name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "extGroupId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "greeting")

  private val alertsAdapter: JsonAdapter<List<AlertDataJSON>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AlertDataJSON::class.java),
      emptySet(), "alerts")

  private val homeAdapter: JsonAdapter<GroupDataHomeJSON> =
      moshi.adapter(GroupDataHomeJSON::class.java, emptySet(), "home")

  override fun fromJson(reader: JsonReader): GroupDataJSON {
    var extGroupId: String? = null
    var name: String? = null
    var greeting: String? = null
    var bgHomeUrl: String? = null
    var alerts: List<AlertDataJSON>? = null
    var home: GroupDataHomeJSON? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch numbers follow the order of options, so id is 0 and is stored as extGroupId, and
      // home is 5.
      when (reader.selectName(options)) {
        0 -> extGroupId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("extGroupId", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("name", "name", reader)
        2 -> greeting = nullableStringAdapter.fromJson(reader)
        3 -> bgHomeUrl = nullableStringAdapter.fromJson(reader)
        // An empty alerts array is accepted; only an explicit null or an absent key fails.
        4 -> alerts = alertsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("alerts", "alerts", reader)
        5 -> home = homeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("home", "home", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No parameter relies on a default, so the plain constructor is always used and no mask is
    // kept.
    return GroupDataJSON(
        extGroupId = extGroupId ?: throw Util.missingProperty("extGroupId", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        greeting = greeting,
        bgHomeUrl = bgHomeUrl,
        alerts = alerts ?: throw Util.missingProperty("alerts", "alerts", reader),
        home = home ?: throw Util.missingProperty("home", "home", reader)
    )
  }

  override fun toJson(writer: JsonWriter, json: GroupDataJSON?) {
    if (json == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, json.extGroupId)
    writer.name("name")
    stringAdapter.toJson(writer, json.name)
    writer.name("greeting")
    // A null greeting or bgHomeUrl is handed to the writer, whose serializeNulls setting decides
    // whether the key appears.
    nullableStringAdapter.toJson(writer, json.greeting)
    writer.name("bgHomeUrl")
    nullableStringAdapter.toJson(writer, json.bgHomeUrl)
    writer.name("alerts")
    alertsAdapter.toJson(writer, json.alerts)
    writer.name("home")
    homeAdapter.toJson(writer, json.home)
    writer.endObject()
  }

  /**
   * 35 is the length of GeneratedJsonAdapter(GroupDataJSON): 21 + 13 + 1 characters.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("GroupDataJSON").append(')') }
}
// endregion - Code generated with moshi-kotlin-codegen
