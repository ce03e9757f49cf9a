package de.zenvevan.utils.mediaServices

/** Posted when RadioStreamService.isRadioPlaying changes */
class RadioServiceMessageEventBus
