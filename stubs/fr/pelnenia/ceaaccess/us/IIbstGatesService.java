// Replacement for the outside library fr.pelnenia.ceaaccess: IIbstGatesService.
package fr.pelnenia.ceaaccess.us;

public interface IIbstGatesService {
}
