/*
 * Builds the stored record of a user's data in one group from a downloaded JSON payload. The
 * secondary constructor copies the scalar fields and the home item ids. It then looks up already
 * stored tiles of the same group in the given Realm to fill homeItems. Last, it converts the JSON
 * alerts. Tiles are only queried, never created, so the Realm must already hold them.
 */
package com.seltetor.cheetahdirectoryandroidlib.realmdata

import com.seltetor.cheetahdirectoryandroidlib.networking.homepage.UserGroupDataJSON
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey
import java.text.ParseException

/**
 * Data of a user within a group
 */
open class UserDataRM(
  @PrimaryKey
  var pk: String = "",

  /** id of group */
  var groupId: Long = -1L,

  var extGroupId: String = "",

  var name: String = "",

  var homeItemsTypeStr: String? = null,
  var startDate: String? = null,
  var endDate: String? = null,
  /** Ids of home items, separated by comma */
  var homeItemsIdsStr: String? = null,
  var homeItems: RealmList<TileDataRM> = RealmList(),
  var alerts: RealmList<AlertRM> = RealmList()
) : RealmObject() {

  @Throws(ParseException::class)
  constructor(
    groupId: Long,
    json: UserGroupDataJSON,
    realm: Realm
  ) : this() {

    this.groupId = groupId
    this.pk = this.groupId.toString() + "_" + this.extGroupId
    this.extGroupId = json.extGroupId
    this.name = json.name

    this.homeItemsIdsStr = json.homeItemIdsStr
    // If the JSON has no ready id string, the item list is joined with commas. The field stays
    // null when both are absent.
    if (this.homeItemsIdsStr == null) {
      json.homeItemIds?.let { tempHomeItemIds ->
        this.homeItemsIdsStr = tempHomeItemIds.joinToString(",")
      }
    }


    // The query matches extGroupId, which is set from the JSON above, and the groupId parameter.
    val rmResults: RealmResults<TileDataRM> = realm.where(TileDataRM::class.java)
      .equalTo("extGroupId", this.extGroupId)
      .equalTo("groupId", groupId).findAll()

    // Keep only the tiles listed in the JSON and position them by their order there
    json.homeItemIds?.let { tempHomeItemIds ->
      val rmListFittedToJson: MutableList<TileDataRM> = mutableListOf<TileDataRM>()
      // Stored tiles absent from the JSON list are dropped, and JSON ids with no stored tile are
      // ignored.
      rmListFittedToJson.addAll(
        rmResults.filter { tileRM ->
          tempHomeItemIds.any { jsonTile ->
            jsonTile.id == tileRM.id
          }
        }
      )

      // For ids [7, 3] this gives {7→0, 3→1}, so tile 3 gets position 1. A tile not in the map
      // keeps its old position.
      val ordersMap = tempHomeItemIds.mapIndexed { index, cheetahDataTileJSON ->
        cheetahDataTileJSON.id to index
      }.toMap()
      rmListFittedToJson.map { tempTile ->
        tempTile.position = ordersMap[tempTile.id] ?: tempTile.position
      }
      this.homeItems.addAll(rmListFittedToJson)
    } ?: run {
      // Without a JSON id list, every matching stored tile is kept with its stored position.
      this.homeItems.addAll(rmResults)
    }
    // Each alert is tagged with the group id and the JSON's external group id.
    val receivedList = json.alerts.map { it -> AlertRM(it, groupId, json.extGroupId) }
    val tempList = receivedList.filter { !this.alerts.contains(it) }
    this.alerts.addAll(tempList)
  }
}
