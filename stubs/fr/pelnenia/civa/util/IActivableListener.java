// Replacement for the outside library fr.pelnenia.civa: IActivableListener.
package fr.pelnenia.civa.util;

public interface IActivableListener {
}
