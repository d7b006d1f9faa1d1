/*
 * Holds one home-page tile as a Realm object built from a parsed TileDataJSON. The secondary
 * constructor copies the response fields, flattening the icon and action values and joining the
 * submenu ids into a comma string. It leaves submenuItems empty. The url and browserType
 * properties turn the private string columns into typed values.
 */
package com.seltetor.cheetahdirectoryandroidlib.realmdata

import android.net.Uri
import com.seltetor.cheetahdirectoryandroidlib.networking.homepage.TileDataJSON
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TileDataRM(
        @PrimaryKey
        var pk: String = "",
        var groupId: Long = -1L,
        var extGroupId: String = "",
        var id: Int = -1,
        var position: Int = 0,
        var title: String = "",
        var isTopLevel: Boolean = true,
        var iconFAName: String = "",
        var iconName: String? = null,
        var iconUrl: String? = null,
        var iconColorOnHover: String? = null,
        private var urlStr: String? = null,
        private var browserTypeStr: String? = null,
        var view: String? = null,
        var submenuItemsIdsStr: String? = null,
        var submenuItems: RealmList<TileDataRM> = RealmList()
): RealmObject() {

    constructor(
            groupId: Long,
            extGroupId: String,
            tileDataResponse: TileDataJSON,
            indexOf: Int,
            isTopLevel: Boolean
    ): this() {
        this.id = tileDataResponse.id
        this.title = tileDataResponse.title ?: ""
        this.groupId = groupId
        this.extGroupId = extGroupId
        // The id must be set before this line. For example, groupId 5, extGroupId "ab" and id 12
        // give "5_ab_12".
        this.pk = "${groupId}_${extGroupId}_$id"
        this.position = indexOf
        this.iconFAName = tileDataResponse.icon?.iconFAName ?: ""
        this.iconName = tileDataResponse.icon?.iconName
        this.iconUrl = tileDataResponse.icon?.iconUrl
        this.iconColorOnHover = tileDataResponse.icon?.iconColorOnHover
        this.urlStr = tileDataResponse.action?.url
        this.browserTypeStr = tileDataResponse.action?.browserType
        this.view = tileDataResponse.action?.view
        // Null when the tile has no submenu; an empty id list gives an empty string.
        this.submenuItemsIdsStr = tileDataResponse.action?.submenu?.idList?.joinToString(",")
        this.isTopLevel = isTopLevel
    }

    var url: Uri?
        get() {
            // A null or empty stored string reads as null, and so does a parse exception.
            return if (urlStr.isNullOrEmpty()) null else try { Uri.parse(urlStr) } catch (e: Exception) { null }
        }
        set(urlValue) {
            // A null value is stored as a null column.
            urlStr = urlValue?.toString()
        }

    /**
     * Matches the stored string against the enum constant names exactly, so a null or unknown
     * string reads as null.
     */
    var browserType: BrowserType?
        get() = BrowserType.values().firstOrNull { it.name == browserTypeStr }
        set(value) {
            browserTypeStr = value?.name
        }

}
