/*
 * Holds an alert's config read from JSON: two button texts, a required type string, and optional
 * subtype and interval strings, all kept as text.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlertDataConfigJSON(
    @Json(name = "ok_button")
    val agreeButtonTxt: String?,
    @Json(name = "dis_button")
    val snoozeButtonTxt: String?,
    @Json(name = "type")
    val alertType: String,
    @Json(name = "subtype")
    val alertSubType: String?,
    @Json(name = "interval")
    val alertInterval: String?
)
