/*
 * Retrofit calls of sign-in: check that a phone number is licensed, activate it, confirm the
 * received code, then register an email. Each call returns an RxJava Observable.
 */
package get.dop.core.api

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SignInApi {

    /**
     * The licence is told by the status alone: 2xx when the number is licensed.
     */
    @GET("v2/phone/licensed/")
    fun isPhoneNumberLicensed(@Query("phone_number") phoneNumber: String?): Observable<Response<Any>>

    /**
     * Form-encoded; Retrofit leaves a null phoneNumber out of the body.
     */
    @FormUrlEncoded
    @POST("v2/phone/activate/")
    fun activatePhoneNumber(
            @Field("android_id") androidId: String,
            @Field("platform") platform: String,
            @Field("language") language: String,
            @Field("phone_number") phoneNumber: String?
    ): Observable<ActivatePhoneResponse>

    /**
     * The code is sent with android_id and platform, and the reply is read into
     * ActivateCodeResponse.
     */
    @FormUrlEncoded
    @POST("v2/phone/code/")
    fun activateCode(
            @Field("android_id") androidId: String,
            @Field("platform") platform: String,
            @Field("code") code: String
    ): Observable<ActivateCodeResponse>

    /**
     * userId goes out under the id key; the reply is typed as Any.
     */
    @FormUrlEncoded
    @POST("v2/user/email/")
    fun registerEmail(
            @Field("id") userId: Int,
            @Field("android_id") androidId: String,
            @Field("email") mail: String
    ): Observable<Any>
}
