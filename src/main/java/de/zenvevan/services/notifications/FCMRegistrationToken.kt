package de.zenvevan.services.notifications

/** Stand-in for cloud messaging: a received message calls back the registered block. */
class FCMRegistrationToken {

    fun registerOnCloudMessage(block: () -> Unit) {
        onCloudMessage = block
    }

    companion object {
        private var onCloudMessage: (() -> Unit)? = null

        /** Where the cloud-messaging stand-in delivers a message */
        fun onMessageReceived() {
            onCloudMessage?.invoke()
        }
    }
}
