package com.solbetor.finder.entities.unsorted;

/**
 * A department that feedback can be sent to.
 */
public class FeedbackDepartment {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
