// Replacement for the outside library fr.pelnenia.apiCivaUT: ModelExtrusionCyl.
package fr.pelnenia.apiCivaUT;

public class ModelExtrusionCyl {
}
