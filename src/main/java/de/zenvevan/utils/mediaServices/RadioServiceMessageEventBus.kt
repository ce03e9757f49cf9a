package de.zenvevan.utils.mediaServices

/** Posted on EventBus whenever the radio's playing state changes (RadioStreamService.isRadioPlaying). */
class RadioServiceMessageEventBus
