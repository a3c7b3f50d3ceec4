package com.solbetor.finder.objects.models.events;

/**
 * Posted when the app starts initialising from the web service. Marker event with no payload.
 */
public class InitAppEvent {

}
