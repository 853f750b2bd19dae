// Replacement for the outside library fr.pelnenia.ceaaccess (native binding): a point handed to the native library.
package fr.pelnenia.ceaaccess.swig;

/**
 * A point handed to the native library.
 */
public class DA_Point {
}
