// Replacement for the outside library fr.pelnenia.ceaaccess: PositionTraducteur.
package fr.pelnenia.ceaaccess.model.us;

public class PositionTraducteur {
}
