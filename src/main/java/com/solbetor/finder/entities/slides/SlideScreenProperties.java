package com.solbetor.finder.entities.slides;

/**
 * Properties of the screen that shows a set of slides.
 */
public class SlideScreenProperties {

    /**
     * This names a style by key rather than holding the colour or image itself.
     */
    private String backgroundStyleKey;

    public String getBackgroundStyleKey() {
        return backgroundStyleKey;
    }
}
