// Replacement for the outside library fr.pelnenia.ceaaccess: IIBSTApplication.
package fr.pelnenia.ceaaccess.us;

public interface IIBSTApplication {
}
