// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the support zone of the ray paths.
package fr.pelnenia.apiCivaUT;

import java.util.stream.Stream;

/**
 * The support zone of the ray paths: its blocks of pseudo shots in 3D.
 */
public interface IRaypathSupportZone {

	Stream<IRaypathSupportZoneBlock> getBlocks3D();
}
