/*
 * Reads and writes GroupsDataContainerJSON as a JSON object keyed "api_ver" and "groupData", using
 * delegate adapters fetched once from the Moshi given to the constructor. fromJson routes each
 * matched key's value to its delegate and skips unknown keys, and toJson writes both keys back in
 * that order. Both values are required, so an explicit null or an absent key throws.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GroupsDataContainerJSONJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GroupsDataContainerJSON>() {
  /**
   * selectName returns a key's position in this list, so index 0 means "api_ver" and 1 means
   * "groupData" in fromJson's when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api_ver", "groupData")

  private val apiVerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "apiVer")

  private val groupsAdapter: JsonAdapter<List<GroupDataJSON>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GroupDataJSON::class.java),
      emptySet(), "groups")

  override fun toString(): String = "GeneratedJsonAdapter(GroupsDataContainerJSON)"

  override fun fromJson(reader: JsonReader): GroupsDataContainerJSON {
    var apiVer: Int? = null
    var groups: List<GroupDataJSON>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> apiVer = apiVerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiVer",
            "api_ver", reader)
        1 -> groups =
            groupsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groups", "groupData",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is checked only after the whole object is consumed, so {"api_ver":2} reads through
    // to the end and then throws a missing-property error for groups.
    return GroupsDataContainerJSON(
        apiVer = apiVer ?: throw Util.missingProperty("apiVer", "api_ver", reader),
        groups = groups ?: throw Util.missingProperty("groups", "groupData", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GroupsDataContainerJSON?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_ver")
    apiVerAdapter.toJson(writer, value_.apiVer)
    writer.name("groupData")
    groupsAdapter.toJson(writer, value_.groups)
    writer.endObject()
  }
}
