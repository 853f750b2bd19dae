// Replacement for the outside library fr.pelnenia.apiCivaUT: IRaypathMode.
package fr.pelnenia.apiCivaUT;

public interface IRaypathMode {
}
