// Replacement for the outside library fr.pelnenia.ceaaccess: ParametresDDF.
package fr.pelnenia.ceaaccess.model.us;

public class ParametresDDF {
}
