/*
 * Starts the stand-in servers (the file host and the image-AI service) once per JVM, on loopback,
 * and points the app's clients at them through their base-URL system properties. Called by the
 * host side: tests and the launcher (StandIns.start()).
 */
package standins

object StandIns {
    lateinit var fileHost: FileHostServer
        private set
    lateinit var imageAi: ImageAiServer
        private set

    @Synchronized
    fun start() {
        if (::imageAi.isInitialized) return
        fileHost = FileHostServer().start()
        imageAi = ImageAiServer().start()
        System.setProperty("virtualstaging.oshi.url", fileHost.url)
        System.setProperty("virtualstaging.reimagine.url", imageAi.url)
    }
}
