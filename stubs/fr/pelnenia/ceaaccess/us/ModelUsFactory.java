// Replacement for the outside library fr.pelnenia.ceaaccess: ModelUsFactory.
package fr.pelnenia.ceaaccess.us;

public class ModelUsFactory {
}
