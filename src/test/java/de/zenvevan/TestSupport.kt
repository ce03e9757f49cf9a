/*
 * Shared Robolectric plumbing. TestSupport starts and stops the stub backend on the port of the
 * app's base URL, and runs the main looper until a condition holds. AppTest, the base class of the
 * tests, restarts that server around every test and offers helpers that launch the app and read
 * the drawer, the content fragment and the visible texts. launch builds the intent's activity,
 * expects it to finish, then builds BaseNavigationActivity from the intent it started.
 */
package de.zenvevan

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.fragment.app.*
import de.zenvevan.TestSupport.idleUntil
import backend.StubServer
import com.google.gson.JsonParser
import de.zenvevan.presentation.BaseNavigationActivity
import de.zenvevan.utils.brandConfig.BrandsConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Starts stubs/backend on the app's URL port; runs the main looper until a condition holds. */
object TestSupport {

    var server: StubServer? = null

    fun startServer() {
        // Stops any earlier instance first, so a second start does not leave the old server on the
        // port.
        stopServer()
        server = StubServer.start(BrandsConfig.BASE_URL.port)
    }

    fun stopServer() {
        server?.stop()
        server = null
    }

    /**
     * Idles the main looper and then checks the condition, sleeping 10 ms between rounds so
     * background threads and the server can progress. The condition is tested at least once; if it
     * is still false after 10 000 ms, check throws IllegalStateException.
     */
    fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for the app" }
            Thread.sleep(10)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app = RuntimeEnvironment.getApplication()
    /**
     * The same data.json the stub server serves, resolved against the working directory, so tests
     * can compare what they see with what was served.
     */
    val served = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject

    @Before
    fun startServer() = TestSupport.startServer()

    @After
    fun stopServer() = TestSupport.stopServer()

    fun launcherIntent() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    inline fun <reified T : Activity> start(intent: Intent?) = Robolectric.buildActivity(T::class.java, intent).setup().get()

    fun launch(intent: Intent = launcherIntent(), created: () -> Unit = {}): BaseNavigationActivity {
        val startScreen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        // The launcher activity must finish once it is set up. The intent it started then builds
        // BaseNavigationActivity, and created runs between onCreate and onStart.
        check(startScreen.isFinishing)
        return Robolectric.buildActivity(BaseNavigationActivity::class.java, shadowOf(startScreen).nextStartedActivity).create().also { created() }.start().postCreate(null).resume().visible().get()
    }

    inline fun <reified T> assertOpens(intent: Intent?) = assertEquals(T::class.java.name, intent?.component?.className)

    fun menu(activity: Activity) = activity.findViewById<ListView>(R.id.navigation_list)

    /**
     * A null adapter gives an empty list, so polling can begin before the adapter is set.
     */
    fun rows(adapter: ListAdapter?) = adapter?.let { a -> (0 until a.count).map { a.getItem(it) } }.orEmpty()

    /** Selects the menu item and clicks the first row of its list, once that shows [expected] */
    fun openFirstRow(activity: BaseNavigationActivity, item: String, expected: List<String>): Fragment? {
        val menu = menu(activity)
        idleUntil { item in rows(menu.adapter) }
        menu.performItemClick(null, rows(menu.adapter).indexOf(item), 0)
        var list: ListFragment? = null
        // The rows must equal expected in the same order before the first row is clicked.
        idleUntil { list = content(activity) as? ListFragment; rows(list?.listAdapter) == expected }
        list!!.listView.performItemClick(View(app), 0, 0)
        // Waits until the click has replaced the list fragment, compared by identity.
        idleUntil { content(activity) !== list }
        return content(activity)
    }

    fun content(activity: BaseNavigationActivity) = activity.supportFragmentManager.findFragmentById(R.id.content_frame)

    /**
     * Depth first, with the root itself first and each parent before its children.
     */
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Keeps only text views that are shown, so hidden ones never match a test's text check.
     */
    fun texts(activity: Activity) = views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
}
