package app.staging

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File
import java.io.IOException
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
            baseUrl(hostUrl)
            client(client)
            // Responses are parsed only by this converter factory; no Gson converter is registered
            // here.
            addConverterFactory(ScalarsConverterFactory.create())
        }.build().create(ImageUploadApi::class.java)

        /** The system property that points the client at another file host. */
        const val BASE_URL_PROPERTY = "virtualstaging.oshi.url"

        /** The file host's address: the property's value when set, else oshi.at. */
        val hostUrl: String get() = System.getProperty(BASE_URL_PROPERTY, "https://oshi.at")

        /** Uploads [file] and returns the link it is served back at: the "DL:" line of the answer. */
        suspend fun upload(file: File): String {
            val body = RequestBody.create(MediaType.get("image/jpeg"), file)
            val answer = api.uploadFile(MultipartBody.Part.createFormData("f", file.name, body))
            return answer.lineSequence().map { it.trim() }.firstOrNull { it.startsWith("DL:") }
                ?.removePrefix("DL:")?.trim()
                ?: throw IOException("The file host gave no download link: $answer")
        }
    }
}
