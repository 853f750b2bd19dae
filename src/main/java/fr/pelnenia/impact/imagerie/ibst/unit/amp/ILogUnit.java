/*
 * Marker interface with no methods; code can test for it with instanceof.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.amp;

public interface ILogUnit {

}
