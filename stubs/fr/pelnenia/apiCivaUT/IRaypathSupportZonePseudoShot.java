// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): a pseudo shot of a ray path support zone: its first and last points and times.
package fr.pelnenia.apiCivaUT;

/**
 * A pseudo shot: its coordinate and its first and last points with their times.
 */
public interface IRaypathSupportZonePseudoShot {

	double getCoord();

	double getFirstTime();

	double getFirstX();

	double getFirstY();

	double getFirstZ();

	double getLastTime();

	double getLastX();

	double getLastY();

	double getLastZ();
}
