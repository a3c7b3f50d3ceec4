/*
 * Wraps a beacon sighting for submission: the constructor turns the given SFBeacon into a
 * Detection, and setDetection can later replace it.
 */
package com.solbetor.finder.entities.queries.requests;

import com.solbetor.finder.entities.beacons.Detection;
import com.solbetor.finder.objects.beacons.SFBeacon;

public class SubmitDetectionRequest extends BaseRequest {

    private Detection detection;

    public SubmitDetectionRequest(SFBeacon beacon) {
        super();
        this.detection = new Detection(beacon);
    }

    public Detection getDetection() {
        return detection;
    }

    public void setDetection(Detection detection) {
        this.detection = detection;
    }
}
