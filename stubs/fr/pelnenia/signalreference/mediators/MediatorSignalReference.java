// Replacement for the outside library fr.pelnenia.signalreference: MediatorSignalReference.
package fr.pelnenia.signalreference.mediators;

public class MediatorSignalReference {
}
