// Replacement for the outside library fr.pelnenia.ceaaccess: EspaceRepresentation.
package fr.pelnenia.ceaaccess.model.us;

public class EspaceRepresentation {
}
