package de.zenvevan.utils

import timber.log.Timber

/** Voting matches have no endpoint on this app's server: the sync is only logged. */
class BuffetWinnersCallHandler {
    fun saveCurrentMatchesIfValid(votingId: String) {
        if (votingId.isNotEmpty()) Timber.d("Voting matches sync for %s", votingId)
    }
}
