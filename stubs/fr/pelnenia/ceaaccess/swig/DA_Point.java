// Replacement for the outside library fr.pelnenia.ceaaccess: DA_Point.
package fr.pelnenia.ceaaccess.swig;

public class DA_Point {
}
