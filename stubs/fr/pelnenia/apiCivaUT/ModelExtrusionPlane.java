// Replacement for the outside library fr.pelnenia.apiCivaUT: ModelExtrusionPlane.
package fr.pelnenia.apiCivaUT;

public class ModelExtrusionPlane {
}
