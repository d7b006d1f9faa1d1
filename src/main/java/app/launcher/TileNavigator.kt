/*
 * Turns a tile link or a screen name into a view shown through a ScreenView. openTile hands off to
 * dispatchTile, which first tries the value as an http(s) link and opens it in a WebFragment or in
 * a Custom Tab from CustomTabsHelper. Otherwise it lowercases the name, picks a native fragment
 * from a fixed list of names, and passes the params map on as a Bundle. An unknown name is looked
 * up among the home page tiles; if one matches, dispatchTile calls itself once with that tile, and
 * if none does, the home page opens.
 */
package app.launcher

import android.net.Uri
import android.os.Bundle
import app.alerts.HomePageFragment
import app.alerts.fragmentClassName
import app.checkin.ActivityFeedFragment
import app.checkin.CalendarFragment
import app.checkin.QrCodeMembershipCardFragment
import app.checkin.SelfCheckInFragment
import app.checkin.SelfCheckinFragment
import app.ui.ScreenView
import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.fragment.ContactsPagingFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.FavoritesListFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.GroupListingFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.ProfileFragment
import com.seltetor.cheetahdirectoryandroidlib.fragment.WebFragment
import com.seltetor.cheetahdirectoryandroidlib.realmdata.BrowserType
import com.seltetor.cheetahdirectoryandroidlib.realmdata.TileDataRM
import com.seltetor.cheetahdirectoryandroidlib.viewmodels.HomePageViewModel
import preferences.PreferencesManager
import java.util.Locale

/**
 * Maps a tile or a screen name onto a view in the app, shown through a [ScreenView].
 */
object TileNavigator {

    /** Opens a tile: http(s) links in a web view or a custom tab, other names on the matching native screen. */
    fun openTile(
        groupId: Long,
        url: String?,
        screenView: ScreenView,
        params: Map<String, String>?
    ) {
        // No tile is passed at first, so there is no browser type and a link opens in the web
        // view; only a tile found by the home page search brings its own browser type.
        dispatchTile(groupId, url, screenView, params, null)
    }

    private fun dispatchTile(
        groupId: Long,
        url: String?,
        screenView: ScreenView,
        params: Map<String, String>?,
        passedTile: TileDataRM?
    ) {
        // An http(s) link opens in a web view or a custom tab, depending on the tile's browser type.
        val httpUri = parseHttpUri(url ?: passedTile?.url.toString())
        // When url is null and there is no tile, the string "null" is checked, which doesn't start
        // with "http", so control falls through to the names; with no name either, nothing is
        // shown.
        if (httpUri != null) {
            if (passedTile?.browserType==BrowserType.INTERNAL) {
                screenView.showFragment(WebFragment.newInstanceForUrl(passedTile.title, httpUri.toString()), httpUri.toString())
                return
            } else if (passedTile?.browserType== BrowserType.EXTERNAL) {
                val intent  = CustomTabsHelper.getCustomTabsBuilder().build()
                try {
                    // If launching fails, the link opens in the web view instead; the method still returns.
                    intent.launchUrl(screenView.activity, httpUri)
                } catch (e: Exception) {
                    // Browser not found
                    screenView.showFragment(WebFragment.newInstanceForUrl(passedTile.title, httpUri.toString()), httpUri.toString())
                }
                return
            } else {
                // With no browser type, the title falls back from the tile's title to the raw url,
                // then to an empty string.
                screenView.showFragment(WebFragment.newInstanceForUrl(passedTile?.title ?: url  ?:"", httpUri.toString()), httpUri.toString())
                return
            }

        }
        // Otherwise the url, or the tile's view, names a native screen.
        val lowerUrl = url?.lowercase(Locale.getDefault()) ?: passedTile?.view?.lowercase()

        if (!lowerUrl.isNullOrEmpty()) {
            val args = toBundle(params)
            val activity = screenView.activity
            // The group record only titles the contacts screen; if no group is found, the default
            // contacts title is used.
            val title = AppDatabase.shared().groupModel().getGroup(groupId)
            // Names match exactly after lowercasing, so "Calendar" reaches the calendar screen.
            // Several spellings share one branch, such as "checkin" and "self-checkin".
            when (lowerUrl) {
                "checkin", "self-checkin"    -> {
                    val f = SelfCheckinFragment.newInstance(activity.getString(R.string.checkin_title), groupId, args)
                    screenView.showFragment(f, f.fragmentClassName())
                }
                "checkin_admin", "admin_checkin" ->{
                    val f = SelfCheckInFragment.newInstance(activity.getString(R.string.checkin_in_admin_title), groupId, args)
                    screenView.showFragment(f, f.fragmentClassName())
                }

                "favorites" -> {
                    val f = FavoritesListFragment.newInstanceForGroup(activity.getString(R.string.contact_listing_activity_fav),
                        groupId, activity.getString(R.string.contact_listing_title), args)
                    screenView.showFragment(f, f.fragmentClassName())
                }
                "user", "edit_profile", "profile_edit", "profile"->{
                    val f = ProfileFragment.newInstance(activity.getString(R.string.contact_myprofile_title))
                    screenView.showFragment(f, f.fragmentClassName())
                }
                "contacts"      -> {
                    val f = ContactsPagingFragment.newInstanceForGroup(groupId,title?.name ?: activity.getString(R.string.contact_listing_title),null,args)
                    screenView.showFragment(f, f.fragmentClassName())
                }
                "groups"        -> {
                    val f = GroupListingFragment.newInstance(activity.getString(R.string.group_listing_title))
                    screenView.showFragment(f, f.fragmentClassName())
                }
                "calendar"      -> {
                    val f = CalendarFragment.newInstanceWithParams(activity.getString(R.string.calendar_listing_title), null, groupId, args)
                    screenView.showFragment(f, f.fragmentClassName())
                }
                "activity"      -> {
                    val f = ActivityFeedFragment.create(activity.getString(R.string.feed_title),null, groupId, args)
                    screenView.showFragment(f, f.fragmentClassName())
                }
                "badge"         -> {
                    // The badge screen gets the user's external id stored for this group, keyed by
                    // the group id as a string.
                    val f = QrCodeMembershipCardFragment.create(
                        groupId,
                        PreferencesManager().getExtUserIdInGroup(groupId.toString()),
                    )
                    screenView.showFragment(f, f.fragmentClassName())
                }
                "access_website"         -> {
                    // Looks up "shtml" applications in the group whose name is one of the listed
                    // spellings; only the first result is shown, and a null or empty result shows
                    // nothing.
                    val apps = AppDatabase.shared().applicationModel().getApplicationsByGroupIdAndTypesAndNames(groupId,
                        listOf("shtml"),
                        listOf("Access Website","Website","Access","website","site"))
                    if (apps == null) return
                    if (apps.isNotEmpty()) {
                        val f = WebFragment.newInstance("Access Website", apps[0])
                        screenView.showFragment(f, f.fragmentClassName())
                    }
                }

                else -> {
                    // Unknown name: open the home tile with that title or view, else the home page.
                    if (passedTile!=null) return
                    // The check above keeps a tile whose own view is unknown from searching again.
                    // Recursion therefore goes at most one level, and such a tile shows nothing.
                    val tilesViewModel= HomePageViewModel(DCApplication.instance)
                    val home= tilesViewModel.tdList
                    if (home != null) {
                        for (tile in home) {
                            // Either the tile's title or its view may match, ignoring case; for a
                            // url "News", a tile titled "news" matches.
                            if (tile.title.lowercase()==url?.lowercase() || tile.view?.lowercase()==url?.lowercase()){
                                // The url is passed as null so that the tile's own url, or else
                                // its view, drives the second dispatch.
                                dispatchTile(groupId, null, screenView, params, tile)
                                return
                            }
                        }
                    }
                    // Reached when the tile list is null or no tile matches.
                    val f = HomePageFragment.newInstance()
                    screenView.showFragment(f, f.fragmentClassName())
                }
            }
        }
    }

    /**
     * Each entry becomes a string extra; a null map gives an empty Bundle.
     */
    fun toBundle(params: Map<String, String>?): Bundle = Bundle().also { b ->
        params?.forEach { (k, v) -> b.putString(k, v) }
    }

    /** Parses a link starting with "http" into a Uri, or null. */
    fun parseHttpUri(url: String?): Uri? {
        if (url == null || !url.startsWith("http")) return null
        return try { Uri.parse(url) } catch (e: Exception) { null }
    }
}
