/*
 * Sort key pairing an app label with its index in the unsorted package list, so sorting labels
 * gives a reordering of that list.
 */
package com.solnezo.apkextraction.model;

public final class AppLabel implements Comparable {

    private String label = null;
    private int index = 0;

    public AppLabel(String name, int index) {
        this.label = name;
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    @Override
    public final int compareTo(Object otherObj) {
        AppLabel other = (AppLabel) otherObj;
        // Case-sensitive String order, so "Zoo" comes before "apple"; a null label here compares
        // as smaller.
        return this.label == null ? -1 : this.label.compareTo(other.toString());
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
