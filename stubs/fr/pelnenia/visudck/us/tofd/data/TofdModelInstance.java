// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the TOFD model (probe spacing, delays) of a view context.
package fr.pelnenia.visudck.us.tofd.data;

/**
 * The TOFD model (probe spacing, delays) of a view context.
 */
public class TofdModelInstance {
}
