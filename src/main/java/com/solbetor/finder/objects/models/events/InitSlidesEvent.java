/*
 * Event object that carries a Slides payload, which the constructor stores through the public
 * setter.
 */
package com.solbetor.finder.objects.models.events;

import com.solbetor.finder.entities.slides.Slides;

public class InitSlidesEvent {


    private Slides slides;

    public InitSlidesEvent(Slides slidesPayload){
        setSlides(slidesPayload);
    }


    public Slides getSlides() {
        return slides;
    }

    public void setSlides(Slides slidesPayload) {
        this.slides = slidesPayload;
    }
}
