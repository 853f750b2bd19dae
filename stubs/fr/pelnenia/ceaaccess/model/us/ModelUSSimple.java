// Replacement for the outside library fr.pelnenia.ceaaccess: ModelUSSimple.
package fr.pelnenia.ceaaccess.model.us;

public class ModelUSSimple {
}
