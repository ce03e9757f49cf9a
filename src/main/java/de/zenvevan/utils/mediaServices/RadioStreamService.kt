/*
 * Plays a network radio stream in a foreground service driven by play and stop intents. The
 * companion's startOrStopRadioService toggles on the shared isRadioPlaying flag: it sends either a
 * stop intent or a play intent carrying a RadioStream. On play, onStartCommand checks the network.
 * It then either restarts the lazily created MediaPlayer on the same URL or resets it and prepares
 * it asynchronously, and onPrepared starts playback and posts a notification with a stop button.
 * Each state change sets isRadioPlaying and posts a RadioServiceMessageEventBus event, so
 * listeners can re-read the flag.
 */
package de.zenvevan.utils.mediaServices

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.IBinder
import android.os.PowerManager
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.app.NotificationCompat

import de.zenvevan.R
import de.zenvevan.data.RadioStream
import de.zenvevan.extensions.startForegroundServiceOnNewerDevices
import de.zenvevan.utils.ApplicationProvider
import de.zenvevan.utils.Utils

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class RadioStreamService : Service(),
    MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {

    /**
     * Started-only service: returning null means clients cannot bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * The stream last requested for play. onPrepared and IO-error restarts read it, and its URL
     * decides whether a new play request starts the player directly or prepares it again.
     */
    private var radioStreamCurrent: RadioStream? = null

    // Lazily initialize the MediaPlayer only when needed
    private val mMediaPlayer: MediaPlayer by lazy { initMediaPlayer() }

    // Creates the MediaPlayer with this service as its listener
    private fun initMediaPlayer(): MediaPlayer {
        Timber.e("MediaPlayer initMediaPlayer")
        return MediaPlayer().apply {
            // A partial wake lock keeps the CPU running while the stream plays with the screen
            // off.
            setWakeMode(applicationContext, PowerManager.PARTIAL_WAKE_LOCK)
            setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            // The service itself receives the prepared, completion and error callbacks, so those
            // overrides drive the playback flow.
            setOnPreparedListener(this@RadioStreamService)
            setOnCompletionListener(this@RadioStreamService)
            setOnErrorListener(this@RadioStreamService)
        }
    }

    // Handle play and stop actions
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // The "url" extra holds a serialized RadioStream, not a URL string. A missing or
            // wrong-typed extra gives null, so the play branch is skipped.
            val radioStream: RadioStream? = intent.extras?.getSerializable(EXTRA_RADIO_STREAM) as? RadioStream
            when {
                intent.action == ACTION_PLAY && radioStream != null -> {
                    // Validate network status and current URL radio
                    if (validateNetworkConnectionAndShowDefaultError()) {
                        // Runs before radioStreamCurrent is replaced, so the new stream is
                        // compared against the previously requested one.
                        validateRadioUrlBeforeStart(radioStream, radioStreamCurrent)
                        radioStreamCurrent = radioStream
                    } else { // a foreground start must enter the foreground, even to leave it
                        setUpAsForeground(radioStream.title, radioStream.subtitle)
                        stopForeground(true)
                    }
                }
                intent.action == ACTION_STOP -> { // Pause radio stream
                    pauseRadioPlayer()
                }
            }
            // START_STICKY asks the system to recreate the service if it is killed. Such a restart
            // arrives with a null intent, which falls through to the super call.
            return START_STICKY
        } ?: return super.onStartCommand(intent, flags, startId)
    }

    override fun onPrepared(player: MediaPlayer) {
        Timber.e("MediaPlayer onPrepared")
        // The callback only receives the player, so the title and subtitle for the notification
        // come from radioStreamCurrent.
        startRadioPlayer(radioStreamCurrent)
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Timber.e("MediaPlayer onError: type=" + Utils.getMediaPlayerErrorMessage(what) + "\n errorCode=" + Utils.getMediaPlayerErrorMessage(extra))
        // Only an IO error in extra triggers a retry, which resets and re-prepares the current URL
        // and returns true when a URL exists. Other codes show a toast and return false, which
        // lets MediaPlayer call onCompletion and end the service.
        return when (extra) {
            MediaPlayer.MEDIA_ERROR_IO -> couldRestartRadioPlayer(radioStreamCurrent)
            else -> {
                showDefaultErrorMessage()
                false
            }
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        Timber.e("MediaPlayer onCompletion")
        // Order matters: the player is stopped and released, then the flag is cleared and
        // listeners are notified, and only then does the service stop itself.
        stopAndReleaseMediaPlayer()
        updateAndNotifyRadioMediaPlayerState(false)
        stopSelf()
    }

    // Configure notification UI
    private fun setUpAsForeground(title: String?, subtitle: String?) {
        // Tapping the notification opens the main activity. FLAG_UPDATE_CURRENT replaces the
        // extras of an existing matching PendingIntent.
        val pendingIntent = PendingIntent.getActivity(applicationContext, 0, Utils.createIntentForMainActivity(), PendingIntent.FLAG_UPDATE_CURRENT)
        val remoteViews = RemoteViews(packageName, R.layout.notification_radio_player).apply {
            // The stop button sends ACTION_STOP back to this service, which pauses playback.
            setOnClickPendingIntent(R.id.stopButton, PendingIntent.getService(this@RadioStreamService, 0, newStopIntent(this@RadioStreamService), 0))
            setTextViewText(R.id.titleTextView, title)
            setTextViewText(R.id.subtitleTextView, subtitle)
        }
        // The same RemoteViews serves both the collapsed and the expanded layout, and the content
        // title shows the subtitle while the ticker shows the title.
        val notification: Notification = NotificationCompat.Builder(applicationContext, "default")
            .setSmallIcon(R.drawable.app_icon_notification)
            .setTicker(title)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(subtitle)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setCustomBigContentView(remoteViews)
            .setCustomContentView(remoteViews)
            .build()
        // A fixed id makes each call replace the same notification instead of adding another.
        startForeground(NotificationUniqueId, notification)
    }

    // Validate stream/url before start player
    private fun validateRadioUrlBeforeStart(newRadioStream: RadioStream, currentRadioStream: RadioStream?) {
        // Null URLs become "", so two null URLs compare equal. Example: current "a" and new "a"
        // calls start directly, while new "b" resets and prepares, and playback then begins in
        // onPrepared.
        val newUrl = newRadioStream.url ?: ""
        val currentUrl = currentRadioStream?.url ?: ""
        Timber.e("MediaPlayer url-> $newUrl")
        when {
            newUrl.contentEquals(currentUrl) -> startRadioPlayer(newRadioStream)
            else -> couldRestartRadioPlayer(newRadioStream)
        }
    }

    /**
     * Returns false without touching the player when the stream or its URL is null.
     */
    private fun couldRestartRadioPlayer(radioStream: RadioStream?): Boolean {
        val radioUrl: String? = radioStream?.url
        return when (radioUrl != null) {
            true -> {
                with(mMediaPlayer) {
                    // reset returns the player to idle, so setDataSource is allowed whatever state
                    // it was in.
                    reset()
                    setDataSource(radioUrl)
                    prepareAsync()
                }
                true
            }
            else -> false
        }
    }

    private fun startRadioPlayer(radioStream: RadioStream?) {
        mMediaPlayer.start()
        updateAndNotifyRadioMediaPlayerState(true)
        setUpAsForeground(radioStream?.title, radioStream?.subtitle)
    }

    private fun pauseRadioPlayer() {
        mMediaPlayer.pause()
        updateAndNotifyRadioMediaPlayerState(false)
        // Removes the notification, but the service itself keeps running.
        stopForeground(true)
    }

    private fun stopAndReleaseMediaPlayer() {
        mMediaPlayer.stop()
        mMediaPlayer.release()
    }

    private fun updateAndNotifyRadioMediaPlayerState(isPlaying: Boolean) {
        // The flag lives in the companion, so startOrStopRadioService reads the same value to
        // decide its toggle.
        isRadioPlaying = isPlaying
        // The event carries no data, so subscribers read isRadioPlaying.
        EventBus.getDefault().post(RadioServiceMessageEventBus())
    }

    private fun showDefaultErrorMessage() {
        Toast.makeText(applicationContext,
                String.format(getString(R.string.no_reachable), getString(R.string.radio)), Toast.LENGTH_SHORT)
                .show()
    }

    private fun validateNetworkConnectionAndShowDefaultError(): Boolean {
        // Returns the connectivity result. When it is false, this also shows the toast and marks
        // the radio as not playing.
        return Utils.isNetworkConnected().also { hasNetworkConnected ->
            if (hasNetworkConnected.not()) {
                showDefaultErrorMessage()
                updateAndNotifyRadioMediaPlayerState(false)
            }
        }
    }

    companion object {

        const val NotificationUniqueId = 123456
        const val EXTRA_RADIO_STREAM = "url"

        /**
         * Prefixing the actions with the package and class name keeps them distinct from other
         * apps' action strings.
         */
        private val CUSTOM_TAG = "${ApplicationProvider.appPackage()}.${RadioStreamService::class.java.name}"
        val ACTION_PLAY = "${CUSTOM_TAG}PLAY"
        val ACTION_STOP = "${CUSTOM_TAG}STOP"

        private fun newPlayIntent(context: Context, radioStream: RadioStream) =
            Intent(context, RadioStreamService::class.java).apply {
                putExtra(EXTRA_RADIO_STREAM, radioStream)
                action = ACTION_PLAY
            }

        fun newStopIntent(context: Context) = Intent(context, RadioStreamService::class.java).apply {
            action = ACTION_STOP
        }

        fun startOrStopRadioService(activity: Activity, radioStream: RadioStream) {
            // While the flag is true, any call sends stop, whatever stream is passed in. Otherwise
            // it starts the service through startForegroundServiceOnNewerDevices.
            when (isRadioPlaying) {
                true -> activity.startService(newStopIntent(activity))
                else -> activity.startForegroundServiceOnNewerDevices(newPlayIntent(activity, radioStream))
            }
        }

        /**
         * Starts false on each process start and changes only through
         * updateAndNotifyRadioMediaPlayerState.
         */
        var isRadioPlaying: Boolean = false
    }
}
