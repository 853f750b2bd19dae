// Replacement for the outside library fr.pelnenia.ceaaccess: IDomainDefinition.
package fr.pelnenia.ceaaccess.us;

public interface IDomainDefinition {
}
