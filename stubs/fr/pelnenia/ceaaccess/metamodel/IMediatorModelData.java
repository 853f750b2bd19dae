// Replacement for the outside library fr.pelnenia.ceaaccess: IMediatorModelData.
package fr.pelnenia.ceaaccess.metamodel;

public interface IMediatorModelData {
}
