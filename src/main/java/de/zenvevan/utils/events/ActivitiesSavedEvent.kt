/*
 * Holds no fields; its type alone is the message.
 */
package de.zenvevan.utils.events

class ActivitiesSavedEvent
