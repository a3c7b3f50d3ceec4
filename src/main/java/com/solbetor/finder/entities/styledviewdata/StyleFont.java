package com.solbetor.finder.entities.styledviewdata;

/**
 * Text style of a label. The size is in sp; a negative size leaves the view's text size alone.
 */
public class StyleFont {

    /**
     * A negative size leaves the view's text size alone.
     */
    private float size;
    private boolean bold;
    private boolean italic;

    public float getSize() {
        return size;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof StyleFont) {
            StyleFont object = (StyleFont) o;
            // Sizes are compared as exact floats, so 14.0 and 14.000001 differ.
            equals = object.getSize() == size && object.isBold() == bold && object.isItalic() == italic;
        }
        return equals;
    }
}
