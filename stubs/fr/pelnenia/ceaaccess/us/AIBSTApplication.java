// Replacement for the outside library fr.pelnenia.ceaaccess: AIBSTApplication.
package fr.pelnenia.ceaaccess.us;

public abstract class AIBSTApplication {
}
