package get.dop.core.api

import android.content.Context
import com.google.gson.Gson
import get.dop.BuildConfig
import get.dop.core.entities.NoConnectivityException
import get.dop.core.entities.ServerException
import get.dop.core.stores.SessionStore
import get.dop.utils.Utilities
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * Builds the Retrofit services of the app's server. The base URL is BuildConfig.API_URL, unless the
 * setting `dop.api.url` (a system property) points it at another server, such as the stand-in of
 * stubs/server for runs and tests on this machine.
 */
class RestClient(context: Context, gson: Gson, sessionStore: SessionStore) {

    private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty(API_URL_SETTING) ?: BuildConfig.API_URL)
            .client(OkHttpClient.Builder()
                    .addInterceptor { chain ->
                        if (!Utilities.isOnline(context)) throw NoConnectivityException()
                        chain.proceed(chain.request().newBuilder()
                                .header(API_KEY_HEADER, sessionStore.getApiKey())
                                .build())
                    }
                    .build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(ServerErrors(RxJava2CallAdapterFactory.create()))
            .build()

    val phoneApi: PhoneApi = retrofit.create(PhoneApi::class.java)
    val badgeService: BadgeApi = retrofit.create(BadgeApi::class.java)
    val userService: UserApi = retrofit.create(UserApi::class.java)
    val signInService: SignInApi = retrofit.create(SignInApi::class.java)
    val trackingService: TrackingApi = retrofit.create(TrackingApi::class.java)

    /**
     * Server replies other than 2xx reach callers as ServerException(code, message), the type the
     * sign-in steps tell apart from a lost connection. Response<T> results carry their code as they are.
     */
    private class ServerErrors(private val rx: CallAdapter.Factory) : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            @Suppress("UNCHECKED_CAST")
            val adapter = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Observable<Any>>? ?: return null
            return object : CallAdapter<Any, Observable<Any>> by adapter {
                override fun adapt(call: Call<Any>): Observable<Any> = adapter.adapt(call).onErrorResumeNext(Function { e: Throwable ->
                    Observable.error(if (e is HttpException) ServerException(e.code(), e.message()) else e)
                })
            }
        }
    }

    companion object {
        const val API_URL_SETTING = "dop.api.url"
        const val API_KEY_HEADER = "DOP-API-KEY"
    }
}
