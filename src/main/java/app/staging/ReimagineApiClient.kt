/*
 * Builds one Retrofit ImageGenerationApi, shared through the companion, that uses Gson for bodies
 * and fixed connect, read and write timeouts.
 */
package app.staging

import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

abstract class ReimagineApiClient {
    companion object {

        val api: ImageGenerationApi

        /**
         * Only the exact lowercase string "error" counts, so any other status, including "ERROR",
         * returns false.
         */
        fun isErrorStatus(jobStatus: String): Boolean = jobStatus == "error"

        /** The system property that points the client at another service. */
        const val BASE_URL_PROPERTY = "virtualstaging.reimagine.url"

        init {
            val clientBuilder = OkHttpClient().newBuilder().apply {
                connectTimeout(25L, TimeUnit.SECONDS)
                readTimeout(90L, TimeUnit.SECONDS)
                writeTimeout(60L, TimeUnit.SECONDS)
            }

            val client = clientBuilder.build()
            val retrofit = Retrofit.Builder().apply {
                // The property is read once, when the companion initializes, so it must be set
                // before api is first used.
                baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://api.reimaginehome.ai/"))
                client(client)
                addConverterFactory(GsonConverterFactory.create(Gson()))
            }
            api = retrofit.build().create(ImageGenerationApi::class.java)
        }
    }
}
