// Replacement for the outside library fr.pelnenia.apiCivaUT: IModelAlgoFTP.
package fr.pelnenia.apiCivaUT;

public interface IModelAlgoFTP {
}
