/*
 * Pair of color ints for a view's normal and pressed states. equals holds only when both ints
 * match, so the same normal color with a different pressed color counts as unequal.
 */
package com.solbetor.finder.entities.styledviewdata;

public class StateColor {

    private int normal;
    private int pressed;

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public int getPressed() {
        return pressed;
    }

    public void setPressed(int pressed) {
        this.pressed = pressed;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof StateColor) {
            StateColor object = (StateColor) o;
            if (object.getNormal() == normal && object.getPressed() == pressed) {
                equals = true;
            }
        }

        return equals;
    }
}
