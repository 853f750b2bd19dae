// Replacement for the outside library fr.pelnenia.common: CivaParams.
package fr.pelnenia.common.util.params;

public class CivaParams {
}
