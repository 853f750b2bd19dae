// Replacement for the outside library fr.pelnenia.modelereglage: ImpAPIReglageUS.
package fr.pelnenia.modelereglage.modelereglageextend;

public class ImpAPIReglageUS {
}
