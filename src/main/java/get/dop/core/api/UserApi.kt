/*
 * Declares Retrofit read endpoints for user info, app definition, badges and policy, plus a form
 * post that registers a push token. Each call returns an RxJava Observable, so nothing is sent
 * until it is subscribed. All user lookups pass the id as the id query or form field.
 */
package get.dop.core.api

import get.dop.core.entities.badge.BadgesResponse
import get.dop.core.entities.settings.PolicyResponse
import get.dop.core.entities.user.UserResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {

    @GET("v2/user/info/")
    fun getUser(@Query("id") userId: Int): Observable<UserResponse>

    @GET("v2/app/data/")
    fun getAppDefinition(
            @Query("locale") locale: String,
            @Query("os") platform: String
    ): Observable<AppDataResponse>

    /**
     * Returns the raw Response so callers can check the status, since the body is untyped.
     */
    @FormUrlEncoded
    @POST("phone/gcm/")
    fun sendUserToken(
            @Field("id") userId: Int,
            @Field("gcm_id") fcmToken: String
    ): Observable<Response<Any>>

    @GET("v2/badge/list/")
    fun getBadges(@Query("id") userId: Int): Observable<BadgesResponse>

    @GET("v2/phone/policy/")
    fun getPolicy(
            @Query("id") userId: Int
    ): Observable<PolicyResponse>

}
