package api

import com.seltetor.cheetahdirectoryandroidlib.networking.homepage.GroupsDataContainerJSON
import com.seltetor.cheetahdirectoryandroidlib.networking.homepage.UserDataContainerJSON
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The home-page JSON feeds; each call GETs the full signed application URL it is given.
 */
interface SyncApi {
    @GET
    fun fetchGroupData(@Url url: String): Call<GroupsDataContainerJSON?>

    @GET
    fun fetchUserData(@Url url: String): Call<UserDataContainerJSON?>
}
