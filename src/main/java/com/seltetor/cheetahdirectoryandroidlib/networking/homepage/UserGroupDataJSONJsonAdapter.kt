/*
 * Converts UserGroupDataJSON to and from JSON, mapping the JSON key id onto the property
 * extGroupId. It uses parameterized Moshi adapters for the HomeItemJSON and AlertDataJSON lists,
 * and a single String adapter for both id and name. In fromJson, id, name and alerts reject an
 * explicit null at once and are checked for absence after the object closes; homeItemIds and
 * homeItemIdsStr stay null when missing. toJson writes all five keys in their declared order.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The JSON adapter that converts the JSON representation of `UserGroupDataJSON` into
 * `UserGroupDataJSON` objects and vice versa.
 */
public class UserGroupDataJSONJsonAdapter(moshi: Moshi) : JsonAdapter<UserGroupDataJSON>() {
    /**
     * The five entries line up with branches 0 to 4 in fromJson, so inserting a key means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "homeItemIds",
        "homeItemIdsStr",
        "alerts"
    )

    /**
     * Named for extGroupId but also used for name, since both are plain strings.
     */
    private val extGroupIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "extGroupId")

    private val homeItemIdsAdapter: JsonAdapter<List<HomeItemJSON>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, HomeItemJSON::class.java), emptySet(),
            "homeItemIds")

    private val homeItemIdsStrAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "homeItemIdsStr")

    private val alertsAdapter: JsonAdapter<List<AlertDataJSON>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AlertDataJSON::class.java), emptySet(), "alerts")

    override fun fromJson(reader: JsonReader): UserGroupDataJSON {
        var extGroupId: String? = null
        var name: String? = null
        var homeItemIds: List<HomeItemJSON>? = null
        var homeItemIdsStr: String? = null
        var alerts: List<AlertDataJSON>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> extGroupId = extGroupIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("extGroupId",
                    "id", reader)
                // name reuses extGroupIdAdapter, but the error still reports name as both the
                // property and the key.
                1 -> name = extGroupIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                2 -> homeItemIds = homeItemIdsAdapter.fromJson(reader)
                3 -> homeItemIdsStr = homeItemIdsStrAdapter.fromJson(reader)
                // An empty JSON array is accepted; only a null or an absent alerts key fails.
                4 -> alerts = alertsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alerts",
                    "alerts", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader positioned at the next
                    // member.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"id":"g1","alerts":[]}, the loop finishes, then name is found missing and a
        // missing-property error is thrown before any object is built.
        return UserGroupDataJSON(
            extGroupId = extGroupId ?: throw Util.missingProperty("extGroupId", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            homeItemIds = homeItemIds,
            homeItemIdsStr = homeItemIdsStr,
            alerts = alerts ?: throw Util.missingProperty("alerts", "alerts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserGroupDataJSON?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        extGroupIdAdapter.toJson(writer, value.extGroupId)
        writer.name("name")
        extGroupIdAdapter.toJson(writer, value.name)
        writer.name("homeItemIds")
        homeItemIdsAdapter.toJson(writer, value.homeItemIds)
        writer.name("homeItemIdsStr")
        homeItemIdsStrAdapter.toJson(writer, value.homeItemIdsStr)
        writer.name("alerts")
        alertsAdapter.toJson(writer, value.alerts)
        writer.endObject()
    }

    /**
     * 39 is the exact result length: 21 for the prefix, 17 for the class name and 1 for the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("UserGroupDataJSON")
            .append(')')
    }
}
