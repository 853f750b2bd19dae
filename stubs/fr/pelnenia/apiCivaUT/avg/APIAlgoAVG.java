// Replacement for the outside library fr.pelnenia.apiCivaUT: APIAlgoAVG.
package fr.pelnenia.apiCivaUT.avg;

public class APIAlgoAVG {
}
