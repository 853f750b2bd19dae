/*
 * Declares no method, serving only as a common type for implementors.
 */
package fr.pelnenia.impact.v3d.data;

public interface IV3DData {

}
