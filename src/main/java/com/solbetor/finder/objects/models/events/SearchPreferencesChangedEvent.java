package com.solbetor.finder.objects.models.events;

/**
 * Posted when the user changes the search preferences, so screens showing stations reload. Marker event with no payload.
 */
public class SearchPreferencesChangedEvent {

}
