/*
 * Retrofit endpoints to check the app version, send phone details and send a message, each
 * returned as an RxJava Observable that runs the request when subscribed.
 */
package get.dop.core.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PhoneApi {

    /**
     * version, platform and userId go as query parameters; the reply is read into
     * AppUpToDateResponse.
     */
    @GET("v2/app/version/")
    fun isAppUpdated(
            @Query("version") versionName: String,
            @Query("platform") platform: String,
            @Query("id") userId: Int
    ): Observable<AppUpToDateResponse>

    /**
     * Form-encoded body with one field per argument; flag goes as its text form, and a null
     * defaultSmsPackage is left out.
     */
    @FormUrlEncoded
    @POST("phone/information/")
    fun sendPhoneInformation(
            @Field("id") userId: Int,
            @Field("email") mail: String,
            @Field("android_id") androidId: String,
            @Field("sdk_int") sdkInt: Int,
            @Field("release") release: String,
            @Field("brand") brand: String,
            @Field("manufacturer") manufacturer: String,
            @Field("model") model: String,
            @Field("app_version") appVersion: String,
            @Field("flag") flag: Boolean,
            @Field("auto_detect") autoDetect: String,
            @Field("default_sms_package") defaultSmsPackage: String?,
            @Field("advanced_reporting") advancedReporting: String
    ): Observable<Any>

    /**
     * The request is written as JSON through the Gson converter; the reply is typed as Any.
     */
    @POST("phone/message/")
    fun sendMessage(@Body sendMessageRequest: SendMessageRequest): Observable<Any>
}
