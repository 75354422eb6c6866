/*
 * Declares Retrofit endpoints that push phone logs, activity events, driving stats, ratings and
 * app reliability data to the server, each returned as an RxJava Observable that makes its HTTP
 * call when subscribed. Calls typed Response<Any> let callers read the HTTP status, while the
 * others emit only the body and error on non-2xx replies.
 */
package get.dop.core.api

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.PUT

interface TrackingApi {

    @POST("phone/logs")
    fun sendEvents(
            @Body eventsRequest: EventsRequest
    ): Observable<Any>

    /**
     * The badge fields default to null, and Retrofit leaves null fields out of the form body, so
     * they can be omitted.
     */
    @FormUrlEncoded
    @PUT("dongle/activity/")
    fun sendEvent(
            @Field("activity") activity: String,
            @Field("phone_timestamp") formattedDate: String,
            @Field("version") appVersion: String,
            @Field("phone") phoneId: Long,
            @Field("phone_battery") phoneBattery: Int,
            @Field("phone_powered") phonePowered: Int,
            @Field("id") badgeId: Long? = null,
            @Field("firmware_version") badgeVersion: Int? = null,
            @Field("battery") badgeBattery: Int? = null
    ): Observable<Response<Any>>

    @POST("dongle/shakedata/")
    fun sendDrivingStats(
            @Body drivingStatsRequest: DrivingStatsRequest
    ): Observable<Any>

    @POST("phone/rating/")
    fun sendRating(
            @Body ratingRequest: RatingRequest
    ): Observable<Response<Any>>

    @POST("phone/health/")
    fun sendAppReliability(
            @Body appReliabilityRequest: AppReliabilityRequest
    ): Observable<Response<Any>>
}
