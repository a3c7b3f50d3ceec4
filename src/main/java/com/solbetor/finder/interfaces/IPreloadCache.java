/*
 * Single hook with no arguments and no result, for a preload step.
 */
package com.solbetor.finder.interfaces;

public interface IPreloadCache {
    void preload();
}
