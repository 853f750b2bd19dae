// Replacement for the outside library fr.pelnenia.ceaaccess (model access): the mediator of the data of a model.
package fr.pelnenia.ceaaccess.metamodel;

/**
 * Mediator of the data of a model.
 */
public interface IMediatorModelData {
}
