/*
 * Small helpers shared across screens: one blocking loading dialog at a time, OK alerts, opening
 * web pages and activities, a network check, the intent back to the start screen, media error
 * names, and the app's name and version. The only state is the current loading dialog, which a
 * show replaces and a hide clears.
 */
package de.zenvevan.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import de.zenvevan.presentation.StartScreen

object Utils {

    /**
     * At most one dialog is kept here; each show dismisses the one before it.
     */
    private var loadingDialog: ProgressDialog? = null

    /**
     * A themeResId of 0 uses the context's default dialog theme.
     */
    fun showLoadingDialog(context: Context, themeResId: Int = 0) {
        hideLoadingDialog()
        loadingDialog = ProgressDialog(context, themeResId).apply {
            // The dialog can't be cancelled by the user, so only hideLoadingDialog closes it.
            setCancelable(false)
            show()
        }
    }

    @JvmStatic
    fun hideLoadingDialog() {
        // Does nothing when no dialog is shown.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    @JvmStatic
    fun showOkAlertDialog(context: Context, title: String?, message: String?, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .show()
    }

    fun browseWebPage(context: Context, url: String?) {
        // A null url opens nothing.
        url ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun startClassActivity(activity: Activity?, activityClass: Class<*>, withAnimation: Boolean) {
        activity ?: return
        activity.startActivity(Intent(activity, activityClass))
        if (withAnimation) {
            // Must follow startActivity directly to apply to that start.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    fun isNullOrEmpty(value: String?) = value.isNullOrEmpty()

    fun isNetworkConnected(): Boolean {
        val connectivityManager = ApplicationProvider.context().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Gives false when there is no active network, and also when the active network is not yet
        // connected.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun createIntentForMainActivity() = Intent(ApplicationProvider.context(), StartScreen::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    /**
     * Unknown codes keep their number: 42 gives MEDIA_ERROR_UNKNOWN (42).
     */
    fun getMediaPlayerErrorMessage(code: Int) = when (code) {
        MediaPlayer.MEDIA_ERROR_SERVER_DIED -> "MEDIA_ERROR_SERVER_DIED"
        MediaPlayer.MEDIA_ERROR_IO -> "MEDIA_ERROR_IO"
        MediaPlayer.MEDIA_ERROR_MALFORMED -> "MEDIA_ERROR_MALFORMED"
        MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> "MEDIA_ERROR_UNSUPPORTED"
        MediaPlayer.MEDIA_ERROR_TIMED_OUT -> "MEDIA_ERROR_TIMED_OUT"
        else -> "MEDIA_ERROR_UNKNOWN ($code)"
    }

    @JvmStatic
    fun getApplicationName(): String = ApplicationProvider.context().applicationInfo.loadLabel(ApplicationProvider.context().packageManager).toString()

    @JvmStatic
    fun getApplicationVersion(): String? = ApplicationProvider.context().let {
        // versionName can be null in the package info.
        it.packageManager.getPackageInfo(it.packageName, 0).versionName
    }
}
