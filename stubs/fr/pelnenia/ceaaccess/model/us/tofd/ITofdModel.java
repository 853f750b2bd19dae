// Replacement for the outside library fr.pelnenia.ceaaccess: ITofdModel.
package fr.pelnenia.ceaaccess.model.us.tofd;

public interface ITofdModel {
}
