package com.seltetor.cheetahdirectoryandroidlib.realmdata

/**
 * Where a tile's link opens: in the app's own web view or in the external browser. TileDataRM
 * stores the name.
 */
enum class BrowserType {
    INTERNAL,
    EXTERNAL
}
