// Replacement for the outside library fr.pelnenia.ceaaccess: IGateDefinition.
package fr.pelnenia.ceaaccess.us;

public interface IGateDefinition {
}
