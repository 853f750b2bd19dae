// Replacement for the outside library fr.pelnenia.apiCivaUT: APISettingsUT.
package fr.pelnenia.apiCivaUT;

public class APISettingsUT {
}
