/*
 * Backs a home screen by reading group and per-user records from Realm and deriving the greeting,
 * background image URL and tile list for the chosen group. The constructor sets the title,
 * placeholder image and colours, then calls init(), which rebuilds that state. init() runs again
 * after a background refresh completes and after the chosen group changes.
 * refreshGroupAndUserData() runs the refresh task on an IO thread and reports progress through
 * isRefreshing. The lazily opened Realm serves every query here and is closed in onCleared().
 */
package com.seltetor.cheetahdirectoryandroidlib.viewmodels

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.MutableLiveData

import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R
import com.seltetor.cheetahdirectoryandroidlib.dbarch.database.AppDatabase
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.UserAccountData
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertRM
import com.seltetor.cheetahdirectoryandroidlib.realmdata.AlertType
import com.seltetor.cheetahdirectoryandroidlib.realmdata.GroupDataRM
import com.seltetor.cheetahdirectoryandroidlib.realmdata.TileDataRM
import com.seltetor.cheetahdirectoryandroidlib.realmdata.UserDataRM
import com.orhanobut.logger.Logger

import app.homepage.HomePageRefreshTask
import app.launcher.ErrorLogger
import preferences.PreferencesManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults

import apptypes.ApplicationType

import androidx.lifecycle.AndroidViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale

class HomePageViewModel(application: Application) : AndroidViewModel(application) {

    val dateFormat = SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.US)

    /**
     * Opened on first access, which init() triggers during construction. Realm instances are
     * thread-confined, so every query here must run on the thread that opened it.
     */
    val realm by lazy {
        Realm.getDefaultInstance()
    }
    val pman by lazy {
        PreferencesManager()
    }

    var dcApplication: DCApplication

    private val disposables = CompositeDisposable()

    var isRefreshing = MutableLiveData(false)
    var title: String
    var greeting: String
    var placeHolderImage: Drawable? = null
    var imageURL:String? = null

    val tilesClicked:MutableSet<Int> = HashSet()

    /**
     * Tiles for the screen; null only until init() runs, and every branch of init() assigns it.
     */
    var tdList: RealmList<TileDataRM>? = null

        //alerts
    var alertTextColor = Color.WHITE

    var topBarbackgroundColor : Int
    var pressedBgColor: Int
    var pressedIconColor: Int
    var pressedTitleColor: Int

    var iconColor : Int
    var bgColor : Int
    var titleColor : Int

    /**
     * init() reloads this from UserAccountData, so this initial value is soon replaced.
     */
    var chosenGroupId:Long? = UserAccountData.instance().chosenUIGroup
    private var userGroups = listOf<GroupDataRM>()
    private var userData = listOf<UserDataRM>()

    /**
     * Searches the list cached by init(), so a group added to Realm later is not seen until init()
     * runs again; returns null when no groupId matches.
     */
    fun getChosenGroup():GroupDataRM?{
        return userGroups.find { it.groupId == chosenGroupId }
    }
    fun getChosenUserData(): UserDataRM?{
        return userData.find { it.groupId == chosenGroupId }
    }
    /**
     * Returns slider alerts whose endDate is after the call time, ordered by startDate, at most
     * 10. With no chosen group, alerts from every group qualify. The async results start empty and
     * fill in later, so callers must observe them for changes.
     */
    fun getSliderAlerts(): RealmResults<AlertRM> {
        val now = Date()
        val qry = if(chosenGroupId != null){
            realm.where(AlertRM::class.java)
                .equalTo("alertTypeStr", AlertType.slider.name)
                .equalTo("groupId", chosenGroupId!!)
                .greaterThan("endDate", now)
                .sort("startDate")
                .limit(10)
        }else{
            realm.where(AlertRM::class.java)
                .equalTo("alertTypeStr", AlertType.slider.name)
                .greaterThan("endDate", now)
                .sort("startDate")
                .limit(10)
        }
        return qry.findAllAsync()
    }
    /**
     * Tries the cached Realm group first, then the AppDatabase group model; returns null when no
     * group is chosen or neither source finds one.
     */
    fun getSubtitle():String?{
        getChosenGroup()?.let{
            return it.name
        }

        val gid = chosenGroupId ?: return null
        val group = AppDatabase.shared().groupModel().getGroup(gid) ?:return null
        return group.name
    }
    /**
     * A non-empty group greeting wins; otherwise the result is "Welcome <firstName>" from the
     * stored profile, or plain "Welcome".
     */
    fun getWelcomeText():String{
        if(greeting.isNotEmpty()){
            return greeting
        }
        pman.profile?.contact?.firstName?.let {
            return "Welcome $it"
        }
        return "Welcome"
    }

    /**
     * Kotlin requires every non-null property without an initializer to be assigned here. init()
     * comes last because it overwrites greeting and reads the fields assigned above.
     */
    init {
        dcApplication = application as DCApplication
        title = dcApplication.appLabel
        greeting = ""

        placeHolderImage = AppCompatResources.getDrawable(dcApplication, R.drawable.my_profile_bg)

        topBarbackgroundColor = dcApplication.themeColor
        pressedBgColor = topBarbackgroundColor
        pressedIconColor = Color.WHITE
        pressedTitleColor = Color.WHITE

        iconColor = Color.parseColor("#337ab7")
        bgColor = Color.WHITE
        titleColor = Color.parseColor("#333333")




        init()
    }
    /**
     * The local chosenGroupId declared below shadows the property and falls back to the enabled
     * top-level group. Only the default-application lookup uses that fallback; getChosenGroup()
     * still uses the property and has no fallback.
     */
    fun init(){
        chosenGroupId = UserAccountData.instance().chosenUIGroup

        //get data from db
        userGroups = realm.where(GroupDataRM::class.java).sort("groupId").findAll()
        userData = realm.where(UserDataRM::class.java).sort("groupId").findAll()

        //set content
        val chosenGroupId = UserAccountData.instance().chosenUIGroup ?: AppDatabase.shared().groupModel().getEnabledTopLevelGroupId()

        val isProspective = UserAccountData.instance().isProspective

        var defaultApps:RApplication? = null
        // Non-prospective users need the group's PROFILE_EDIT application; prospective users need
        // the first SHTML application named "Home".
        if(chosenGroupId != null) {
            if (!isProspective) {
                defaultApps = AppDatabase.shared()
                    .applicationModel()
                    .getApplicationByGroupIdAndType(
                        chosenGroupId,
                        ApplicationType.PROFILE_EDIT.typeName
                    )

            } else {
                defaultApps = AppDatabase.shared().applicationModel().getApplicationsByGroupIdAndTypesAndNames(
                    chosenGroupId,
                    listOf(ApplicationType.SHTML.typeName),
                    listOf<String>("Home")
                )?.firstOrNull()
            }
        }
        val tilesToExclude = RealmList<TileDataRM>()
        // With no application found, tilesToExclude stays empty, so any fallback below yields no
        // tiles.
        if(defaultApps == null){
            Toast.makeText(getApplication(), R.string.error_no_profile, Toast.LENGTH_LONG).show()
        }else if(isProspective){
            // Prospective users get one "Intake" tile at position 0, tied to the found
            // application's group.
            val fak = TileDataRM(
                groupId = defaultApps.groupId,
                title = "Intake",
                position = 0,
                iconFAName = "door-open",
                view = "home_intake"
            )
            tilesToExclude.addAll(RealmList<TileDataRM>(fak))
        }else{
            // Otherwise the fallback is one "Profile" tile at position 1, with no groupId set.
            val fak = TileDataRM(
                position = 1,
                title = "Profile",
                iconFAName = "info",
                view = "Profile"
            )
            tilesToExclude.addAll(RealmList<TileDataRM>(fak))
        }


        // Tiles come from the user's homeItems for the group, else the group's tileItems, else
        // tilesToExclude; only top-level items are kept, sorted by position. For example, user
        // data with zero homeItems selects tilesToExclude, even when the group has tileItems.
        getChosenGroup()?.let {chosenGroup ->
            greeting = chosenGroup.greeting
            imageURL = chosenGroup.bgHomeUrl

            getChosenUserData()?.let {uData ->
                val td = RealmList<TileDataRM>()
                if( uData.homeItems.size > 0){
                    td.addAll(uData.homeItems.where().equalTo("isTopLevel", true).sort("position").findAll())
                    tdList = td
                }else{
                    tdList = tilesToExclude
                }
            } ?: kotlin.run {
                val td = RealmList<TileDataRM>()
                if(chosenGroup.tileItems.size > 0) {
                    td.addAll(chosenGroup.tileItems.where().equalTo("isTopLevel", true).sort("position").findAll())
                    tdList = td
                }else{
                    tdList = tilesToExclude
                }
            }
        }?:kotlin.run {
            //reset default
            greeting = ""
            // No chosen group matched, so earlier group-specific values are cleared.
            imageURL = null
            tdList = tilesToExclude
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops a pending refresh, so its completion cannot call init() on the Realm
        // closed next.
        disposables.dispose()
        disposables.clear()
        realm.close()
    }

    fun refreshGroupAndUserData() {
        // Skips the call while a refresh is running; a null value also counts as running.
        if(isRefreshing.value != false) return
        isRefreshing.value = true
        disposables.add(io.reactivex.Observable
            .fromCallable{
                Log.d("Thread_Debug", "Refreshing Group And User data in viewModel" + "thread: " + Thread.currentThread().name)
                // The task runs on the IO scheduler; its return value is not used.
                HomePageRefreshTask("").execute3()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d("Thread_Debug", "Finished refreshing Group And User data in viewModel" + "thread: " + Thread.currentThread().name)
            },{
                Log.d("Thread_Debug", "Callable error: $it")
                Logger.d("$it")
                ErrorLogger.report(it)
                // A failed refresh clears the flag without calling init(), so the previous data
                // stays.
                isRefreshing.value = false
            }, {
                // Completion is observed on the main thread, so init() queries the Realm there.
                init()
                isRefreshing.value = false
            })
        )
    }

    fun setChosenGroupId(groupId: Long) {
        // The choice must be stored first, because init() reads chosenGroupId back from
        // UserAccountData.
        UserAccountData.updateUserDataWithUIChosenGroup(groupId)
        init()
    }


}
