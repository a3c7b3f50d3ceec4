package com.solbetor.finder.entities.unsorted;

/**
 * A name/value line of a status section; the id says which StatusSections entry it is (0 for
 * none).
 */
public class FieldEntry {

    /**
     * 0 when the line matches no StatusSections entry, which is also the value of an unset int.
     */
    private int id;
    private String name;
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
