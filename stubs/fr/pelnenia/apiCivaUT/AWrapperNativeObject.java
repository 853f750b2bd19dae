// Replacement for the outside library fr.pelnenia.apiCivaUT: AWrapperNativeObject.
package fr.pelnenia.apiCivaUT;

public abstract class AWrapperNativeObject {
}
