/*
 * Declares bitmap operations for screens: creating a bitmap by cropping and transforming a source
 * or from scratch, decoding from bytes or resources, and recycling. Each creating or decoding call
 * has an ignoreCache switch. SAVE and DO_NOT_SAVE name the two save-flag values.
 */
package com.solbetor.finder.screens;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public interface StandardInterface {
    /**
     * Interface fields are implicitly static and final, so these act as named constants: SAVE is
     * true and DO_NOT_SAVE is false.
     */
    boolean DO_NOT_SAVE = false;
    boolean SAVE = true;

    public Bitmap createBitmap(Bitmap source, String ID, int x, int y, int width, int height, Matrix m, boolean filter, boolean ignoreCache);

    public Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean ignoreCache);

    public Bitmap decodeByteArray(byte[] data, int offset, int length, boolean ignoreCache);

    public Bitmap decodeResource(Resources res, int id, boolean ignoreCache);

    public void recycleImage(Bitmap image);
}
