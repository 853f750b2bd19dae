// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the description of a view context.
package fr.pelnenia.visudck.us.ibst.session.desc;

/**
 * The description of a view context.
 */
public class IbstViewContextDescInstance implements IIbstViewContextDesc {
}
