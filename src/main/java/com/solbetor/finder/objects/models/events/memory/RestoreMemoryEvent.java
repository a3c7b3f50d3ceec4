/*
 * Event type with no fields, so an instance carries nothing beyond its class.
 */
package com.solbetor.finder.objects.models.events.memory;

public class RestoreMemoryEvent {

}
