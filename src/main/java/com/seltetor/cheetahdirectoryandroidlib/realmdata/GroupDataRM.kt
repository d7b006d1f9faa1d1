package com.seltetor.cheetahdirectoryandroidlib.realmdata

import com.seltetor.cheetahdirectoryandroidlib.networking.homepage.GroupDataJSON
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.text.ParseException

open class GroupDataRM(
        @PrimaryKey
        var pk: String = "",
        var extGroupId: String = "",
        var groupId: Long = -1L,
        var name: String = "",
        var greeting: String = "",
        var bgHomeUrl: String = "",
        var sliderStatus: String = "",
        var isOn: Boolean = false,
        var hpAlerts: RealmList<AlertRM> = RealmList(),
        var topLevelTileIds: String? = null,
        var tileItems: RealmList<TileDataRM> = RealmList()
): RealmObject() {

    @Throws(ParseException::class)
    constructor(
            groupDataResponse: GroupDataJSON,
            groupId: Long,
            realm: Realm
    ): this() {
        // extGroupId still holds its default value at this point
        pk = "${groupId}_$extGroupId"
        extGroupId = groupDataResponse.extGroupId
        name = groupDataResponse.name
        this.groupId = groupId
        greeting = groupDataResponse.greeting ?: ""
        bgHomeUrl = groupDataResponse.bgHomeUrl ?: ""
        sliderStatus = "on"
        topLevelTileIds =
            if (groupDataResponse.home.topLevelTileIds.isNotEmpty())
                groupDataResponse.home.topLevelTileIds.joinToString(",")
            else
                null

        // Maps each tile id to its position in tileIds. For example, [7,3] gives {7:0, 3:1}. If an
        // id repeats, its last index wins.
        val tileIdPositionHashMap = groupDataResponse.home.topLevelTileIds.mapIndexed { index, topTileId ->
            topTileId to index
        }.toMap()
        // Tiles missing from tileIds fall back to their index in home.tileItems and are marked as not
        // top-level. extGroupId already holds the response value here.
        val topLevelTiles = groupDataResponse.home.tileItems.mapIndexed { index, tileDataJSON ->
            val topTileRM = TileDataRM(groupId, extGroupId, tileDataJSON, tileIdPositionHashMap[tileDataJSON.id] ?: index, groupDataResponse.home.topLevelTileIds.contains(tileDataJSON.id))
            realm.insertOrUpdate(topTileRM)
            topTileRM
        }

        // The zip pairs tiles by position and never drops any, because topLevelTiles was mapped
        // one-to-one from home.tileItems.
        topLevelTiles.zip(groupDataResponse.home.tileItems).forEach { (topTileRM, topTileJSON) ->
            val submenuIds = topTileJSON.action?.submenu?.idList

            if (submenuIds != null) {
                // Submenu ids resolve only to tiles in this response, in home.tileItems order. Ids
                // with no matching tile are skipped.
                topTileRM.submenuItems.addAll(topLevelTiles.filter { submenuIds.contains(it.id) })
            }
        }

        tileItems.addAll(topLevelTiles)
        tileItems.forEach { tileRM ->
            realm.insertOrUpdate(tileRM)
        }

        val alertsRM = groupDataResponse.alerts.map { alertJSON ->
            AlertRM(alertJSON, groupId, extGroupId)
        }
        hpAlerts.addAll(alertsRM.filter { !hpAlerts.contains(it) })

    }

}
