/*
 * Stand-in for the image-AI service (api.reimaginehome.ai) that ReimagineApiClient calls: an HTTP
 * server on loopback (port 0) speaking the JSON of the app's request/response classes. Jobs are
 * computed in the background from the request and the uploaded image (fetched from its URL):
 *
 *   POST /v1/create_mask {image_url}        -> {status, data: {job_id, credits_consumed}, error_message}
 *   GET  /v1/create_mask/<job_id>           -> {status, data: {job_id, job_status, masks: [{name, url,
 *                                              center: {x, y}, category, area_percent}]}}
 *        masks are regions of the image: green pixels "plants" (landscaping); of the rest, the top
 *        quarter "ceiling", the bottom quarter "floor" (architectural), dark pixels between them
 *        "furniture" (furnishing), the others "wall" (architectural). Each mask is a PNG of the
 *        image's size, opaque inside the region, served at /files/<name>.
 *   POST /v1/generate_image {image_url, mask_urls, ..., generation_count, ...}  -> as create_mask
 *   GET  /v1/generate_image/<job_id>        -> {status, data: {job_id, job_status, generated_images}}
 *        one design per generation_count: the image tinted inside the masks (all of it without
 *        masks) in a colour from color_preference (else from the other preferences), shifted per
 *        design.
 * job_status is "queued" until the job is computed, then "done" or "error". A test can make every
 * later job fail with [failJobs]. Started by the host side (tests, the launcher) through StandIns.
 */
package standins

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class ImageAiServer {
    /** Set by a test: every job submitted while it is true ends with job_status "error". */
    @Volatile
    var failJobs = false

    private class Job(val listKey: String) {
        @Volatile var status = "queued"
        @Volatile var result = JsonArray()
    }

    private val jobs = ConcurrentHashMap<String, Job>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val ids = AtomicInteger()
    private val worker = Executors.newSingleThreadExecutor { Thread(it, "image-ai-jobs").apply { isDaemon = true } }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base URL, with the trailing slash Retrofit wants. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): ImageAiServer {
        server.serve("image-ai") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, "text/plain", e.toString().toByteArray())
            }
        }
        return this
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        when {
            exchange.requestMethod == "POST" && path == listOf("v1", "create_mask") ->
                submit(exchange, "mask", "masks") { request, image -> masks(request.string("job_id"), image) }
            exchange.requestMethod == "POST" && path == listOf("v1", "generate_image") ->
                submit(exchange, "gen", "generated_images") { request, image -> designs(request, image) }
            exchange.requestMethod == "GET" && path.size == 3 && path[0] == "v1" &&
                path[1] in setOf("create_mask", "generate_image") -> status(exchange, path[2])
            exchange.requestMethod == "GET" && path.size == 2 && path[0] == "files" -> {
                val bytes = files[path[1]] ?: return reply(exchange, 404, "text/plain", "No file".toByteArray())
                reply(exchange, 200, "image/png", bytes)
            }
            else -> reply(exchange, 404, "text/plain", "Not found".toByteArray())
        }
    }

    private fun submit(
        exchange: HttpExchange,
        prefix: String,
        listKey: String,
        compute: (JsonObject, BufferedImage) -> JsonArray
    ) {
        val request = JsonParser.parseString(exchange.requestBody.readBytes().decodeToString()).asJsonObject
        val problem = when {
            request.string("image_url").isBlank() -> "image_url is required"
            prefix == "gen" && request.get("generation_count")?.asInt.let { it == null || it < 1 } ->
                "generation_count must be at least 1"
            prefix == "gen" && request.string("mask_category") !in setOf("architectural", "furnishing", "landscaping") ->
                "Unknown mask_category ${request.string("mask_category")}"
            else -> null
        }
        val jobId = if (problem == null) "$prefix-${ids.incrementAndGet()}" else ""
        if (problem == null) {
            val job = Job(listKey).also { jobs[jobId] = it }
            val fail = failJobs
            request.addProperty("job_id", jobId)
            worker.execute {
                job.status = runCatching {
                    check(!fail) { "failing as asked" }
                    val image = ImageIO.read(URL(request.string("image_url"))) ?: error("not an image")
                    job.result = compute(request, image)
                    "done"
                }.getOrDefault("error")
            }
        }
        val answer = JsonObject().apply {
            addProperty("status", if (problem == null) "success" else "error")
            add("data", JsonObject().apply {
                addProperty("job_id", jobId)
                addProperty("credits_consumed", if (problem == null) 1f else 0f)
            })
            addProperty("error_message", problem)
        }
        reply(exchange, 200, "application/json", answer.toString().toByteArray())
    }

    private fun status(exchange: HttpExchange, jobId: String) {
        val job = jobs[jobId] ?: return reply(exchange, 404, "text/plain", "No job $jobId".toByteArray())
        val answer = JsonObject().apply {
            addProperty("status", "success")
            add("data", JsonObject().apply {
                addProperty("job_id", jobId)
                addProperty("job_status", job.status)
                add(job.listKey, if (job.status == "done") job.result else JsonArray())
            })
        }
        reply(exchange, 200, "application/json", answer.toString().toByteArray())
    }

    private fun masks(jobId: String, image: BufferedImage): JsonArray {
        val w = image.width
        val h = image.height
        val middle = (h / 4 until h - h / 4)
        val mean = middle.flatMap { y -> (0 until w).map { x -> luminance(image.getRGB(x, y)) } }.average()
        val labels = IntArray(w * h) { i ->
            val x = i % w
            val y = i / w
            val rgb = image.getRGB(x, y)
            val (r, g, b) = channels(rgb)
            when {
                g > r + 16 && g > b + 16 -> 4
                y < h / 4 -> 0
                y >= h - h / 4 -> 2
                luminance(rgb) < mean * 3 / 4 -> 3
                else -> 1
            }
        }
        val result = JsonArray()
        REGIONS.forEachIndexed { label, (name, category) ->
            val inside = labels.indices.filter { labels[it] == label }
            if (inside.isEmpty()) return@forEachIndexed
            val mask = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
            inside.forEach { mask.setRGB(it % w, it / w, -1) }
            val file = "$jobId-$name.png"
            files[file] = png(mask)
            result.add(JsonObject().apply {
                addProperty("name", name)
                addProperty("url", "${url}files/$file")
                add("center", JsonObject().apply {
                    addProperty("x", inside.map { it % w }.average() / w)
                    addProperty("y", inside.map { it / w }.average() / h)
                })
                addProperty("category", category)
                addProperty("area_percent", Math.round(inside.size * 1000.0 / (w * h)) / 10.0)
            })
        }
        return result
    }

    private fun designs(request: JsonObject, image: BufferedImage): JsonArray {
        val masks = request.getAsJsonArray("mask_urls")?.map { ImageIO.read(URL(it.asString)) ?: error("bad mask") }.orEmpty()
        val colorName = request.string("color_preference").split(',', '&').first().trim().lowercase()
        val base = COLORS[colorName] ?: Color(listOf("design_theme", "space_type", "landscaping_preference",
            "material_preference", "additional_prompt").joinToString("|") { request.string(it) }.hashCode())
        val hsb = Color.RGBtoHSB(base.red, base.green, base.blue, null)
        val w = image.width
        val h = image.height
        val result = JsonArray()
        for (n in 0 until request.get("generation_count").asInt) {
            val tint = Color(Color.HSBtoRGB(hsb[0] + n * 0.15f, hsb[1], hsb[2]))
            val design = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
            for (y in 0 until h) for (x in 0 until w) {
                val inside = masks.isEmpty() || masks.any { (it.getRGB(x * it.width / w, y * it.height / h) ushr 24) != 0 }
                val (r, g, b) = channels(image.getRGB(x, y))
                design.setRGB(x, y, if (!inside) image.getRGB(x, y)
                else Color((r + tint.red) / 2, (g + tint.green) / 2, (b + tint.blue) / 2).rgb)
            }
            val file = "${request.string("job_id")}-${n + 1}.png"
            files[file] = png(design)
            result.add("${url}files/$file")
        }
        return result
    }

    private fun JsonObject.string(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    private fun channels(rgb: Int) = Triple(rgb shr 16 and 255, rgb shr 8 and 255, rgb and 255)

    private fun luminance(rgb: Int) = channels(rgb).let { (r, g, b) -> 0.299 * r + 0.587 * g + 0.114 * b }

    private fun png(image: BufferedImage): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()

    private companion object {
        val REGIONS = listOf(
            "ceiling" to "architectural", "wall" to "architectural", "floor" to "architectural",
            "furniture" to "furnishing", "plants" to "landscaping",
        )
        val COLORS = mapOf(
            "white" to Color.WHITE, "black" to Color.BLACK, "gray" to Color.GRAY, "grey" to Color.GRAY,
            "beige" to Color(0xF5F5DC), "brown" to Color(0x8B4513), "red" to Color.RED, "orange" to Color.ORANGE,
            "yellow" to Color.YELLOW, "green" to Color(0x228B22), "blue" to Color.BLUE, "navy" to Color(0x000080),
            "purple" to Color(0x800080), "pink" to Color.PINK, "teal" to Color(0x008080),
        )
    }
}
