// Replacement for the outside library fr.pelnenia.ceaaccess: IIbstAppDataAccessorIter.
package fr.pelnenia.ceaaccess.us;

public interface IIbstAppDataAccessorIter {
}
