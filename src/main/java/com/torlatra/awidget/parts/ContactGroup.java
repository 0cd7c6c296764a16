/*
 * Pairs a group title with the ids of every provider group merged under it. Sorting compares
 * titles with String.compareTo, and toString shows the title.
 */
package com.torlatra.awidget.parts;

/** Contact group. */
public class ContactGroup implements Comparable {
    public final int[] contactIds;
    public final String title;

    public ContactGroup(final int[] contactIds, final String title) {
        this.contactIds = contactIds;
        this.title = title;
    }

    public int compareByTitle(final ContactGroup other) {
        return title.compareTo(other.title);
    }

    @Override
    public int compareTo(final Object object) {
        return compareByTitle((ContactGroup) object);
    }

    @Override
    public String toString() {
        return title;
    }
}
