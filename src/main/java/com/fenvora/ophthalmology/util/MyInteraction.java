/*
 * Callback carrying a visit id, relation, photo and name; RecordFragment reloads records for the
 * visit id.
 */
package com.fenvora.ophthalmology.util;

public interface MyInteraction {
    void interact(String visitId, String relation, String photo, String name);
}
