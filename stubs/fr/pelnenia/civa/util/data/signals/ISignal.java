// Replacement for the outside library fr.pelnenia.civa: ISignal.
package fr.pelnenia.civa.util.data.signals;

public interface ISignal {
}
