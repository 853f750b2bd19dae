// Replacement for the outside library fr.pelnenia.ceaaccess: IROWaveSection.
package fr.pelnenia.ceaaccess.us.mode;

public interface IROWaveSection {
}
