package de.zenvevan

import android.os.Looper
import backend.StubServer
import de.zenvevan.utils.brandConfig.BrandsConfig
import org.robolectric.Shadows.shadowOf

/**
 * Starts stubs/backend on the port of the app's URL setting and runs the main looper until a
 * condition holds.
 */
object TestSupport {

    private var server: StubServer? = null

    fun startServer() {
        stopServer()
        server = StubServer.start(BrandsConfig.BASE_URL.port)
    }

    fun stopServer() {
        server?.stop()
        server = null
    }

    fun idleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for the app" }
            Thread.sleep(10)
        }
    }
}
