// Replacement for the outside library fr.pelnenia.ceaaccess: ITrajetUSAccessor.
package fr.pelnenia.ceaaccess.model.us.trajets;

public interface ITrajetUSAccessor {
}
