/*
 * Retrofit interface whose four calls each return an RxJava Observable; the two that return
 * decoded bodies fail on a non-2xx status, while the two that return Response<Void> emit for any
 * status, so callers must check its code.
 */
package get.dop.core.api

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BadgeApi {

    /**
     * Retrofit leaves out null query values, so a null MAC or name drops that parameter.
     */
    @GET("dongle/association_authorization/")
    fun associateBadge(@Query("phone_id") phoneId: Int, @Query("dongle_mac") macAddress: String?, @Query("dongle_name") badgeName: String?, @Query("is_manual_association") isManual: Boolean): Observable<BadgeAssociationResponse>

    @FormUrlEncoded
    @POST("dongle/association_information/")
    fun canAssociateBadge(@Field("phone_id") phoneId: Int, @Field("dongle_mac") badgeMac: String): Observable<Response<Void>>

    @GET("version/app/")
    fun checkBadgeVersion(@Query("phone_id") phoneId: Int, @Query("platform") platform: String, @Query("dop_version") appVersion: String, @Query("dongle_id") badgeId: Long, @Query("current_version") badgeVersion: Int): Observable<BadgeVersionResponse>

    @POST("dongle/doppyinfo/")
    fun sendPhysicalInformation(@Body badgePhysicalInfoRequest: BadgePhysicalInfoRequest): Observable<Response<Void>>
}
