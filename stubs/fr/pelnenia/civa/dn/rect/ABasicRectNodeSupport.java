// Replacement for the outside library fr.pelnenia.civa: ABasicRectNodeSupport.
package fr.pelnenia.civa.dn.rect;

public abstract class ABasicRectNodeSupport {
}
