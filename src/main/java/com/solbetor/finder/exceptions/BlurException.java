package com.solbetor.finder.exceptions;

/**
 * Thrown by Blur.fastblur when a bitmap cannot be blurred; the caller then keeps the image it had.
 */
public class BlurException extends Exception {

    /**
     * A checked exception, so callers must catch it and keep the image they had.
     */
    private static final long serialVersionUID = 1L;

}
