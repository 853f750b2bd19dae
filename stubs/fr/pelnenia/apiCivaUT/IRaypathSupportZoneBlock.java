// Replacement for the outside library fr.pelnenia.apiCivaUT: IRaypathSupportZoneBlock.
package fr.pelnenia.apiCivaUT;

public interface IRaypathSupportZoneBlock {
}
