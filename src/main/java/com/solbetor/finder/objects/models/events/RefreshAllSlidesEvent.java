package com.solbetor.finder.objects.models.events;

/**
 * Asks every slide screen to reload all of its slides. Marker event with no payload.
 */
public class RefreshAllSlidesEvent {

}
