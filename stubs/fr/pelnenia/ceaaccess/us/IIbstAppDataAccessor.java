// Replacement for the outside library fr.pelnenia.ceaaccess: IIbstAppDataAccessor.
package fr.pelnenia.ceaaccess.us;

public interface IIbstAppDataAccessor {
}
