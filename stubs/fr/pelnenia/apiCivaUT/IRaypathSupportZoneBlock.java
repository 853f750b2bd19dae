// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): a block of pseudo shots of a ray path support zone.
package fr.pelnenia.apiCivaUT;

/**
 * A block of pseudo shots of a ray path support zone.
 */
public interface IRaypathSupportZoneBlock {

	IRaypathSupportZonePseudoShot getFirstPseudoShot();

	IRaypathSupportZonePseudoShot getLastPseudoShot();

	int getSkipIndex();
}
