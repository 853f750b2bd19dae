// Replacement for the outside library fr.pelnenia.apiCivaUT: IAPIAlgoTOF.
package fr.pelnenia.apiCivaUT.tof;

public interface IAPIAlgoTOF {
}
