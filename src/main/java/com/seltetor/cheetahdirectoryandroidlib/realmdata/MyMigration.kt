package com.seltetor.cheetahdirectoryandroidlib.realmdata

import io.realm.DynamicRealm
import io.realm.RealmMigration

/*
This is where you write your migration code
 */
class MyMigration: RealmMigration {

    /**
     * This runs for every schema version change. oldVersion and newVersion are not read.
     */
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        realm.schema
    }
}
