/*
 * Supplies the scroll heights, brightness floor and scroll speeds that parallax views read, and is
 * told when a scrolled background becomes transparent or fully opaque.
 */
package com.solbetor.finder.ui.parallax.interfaces;

public interface ParallaxListener {
    public int getMaxBackgroundScrollHeight();
    public int getMultipliedMaxScreenScrollHeight();
    public void scrolledBackgroundIsTransparent();
    public void scrolledBackgroundIsFullyOpaque();
    public int getMinimumBackgroundBrightnessLevel();
    public float getEffectsScrollSpeed();
    public float getBackgroundScrollSpeed();
}
