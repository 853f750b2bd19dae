// Replacement for the outside library fr.pelnenia.ceaaccess: IModelUS.
package fr.pelnenia.ceaaccess.model.us;

public interface IModelUS {
}
