// Replacement for the outside library fr.pelnenia.civa: Rect.
package fr.pelnenia.civa.dn.rect;

public class Rect {
}
