// Replacement for the outside library fr.pelnenia.apiCivaUT: IRaypathSupportZonePseudoShot.
package fr.pelnenia.apiCivaUT;

public interface IRaypathSupportZonePseudoShot {
}
