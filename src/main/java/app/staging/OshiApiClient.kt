package app.staging

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

abstract class OshiApiClient {
    companion object {

        /**
         * One OkHttpClient is built once and reused for every call made through api.
         */
        private val client = run {
            val clientBuilder = OkHttpClient().newBuilder().apply {
                connectTimeout(25L, TimeUnit.SECONDS)
                readTimeout(90L, TimeUnit.SECONDS)
                writeTimeout(60L, TimeUnit.SECONDS)
            }
            clientBuilder.build()
        }

        val api = Retrofit.Builder().apply {
            baseUrl("https://oshi.at")
            client(client)
            // Responses are parsed only by this converter factory; no Gson converter is registered
            // here.
            addConverterFactory(d4.b_2(2))
        }.build().create(ImageUploadApi::class.java)
    }
}
