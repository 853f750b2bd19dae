// Replacement for the outside library fr.pelnenia.apiCivaUT: AVGParamsRef.
package fr.pelnenia.apiCivaUT;

public class AVGParamsRef {
}
