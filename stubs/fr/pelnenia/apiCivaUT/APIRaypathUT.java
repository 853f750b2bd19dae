// Replacement for the outside library fr.pelnenia.apiCivaUT: APIRaypathUT.
package fr.pelnenia.apiCivaUT;

public class APIRaypathUT {
}
