// Replacement for the outside library fr.pelnenia.piece: ConfigurationSoudure.
package fr.pelnenia.piece.piecemodels;

public class ConfigurationSoudure {
}
