// Replacement for the outside library fr.pelnenia.ceaaccess: AIBSTAppTransform.
package fr.pelnenia.ceaaccess.us;

public abstract class AIBSTAppTransform {
}
