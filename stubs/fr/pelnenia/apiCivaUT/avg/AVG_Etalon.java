// Replacement for the outside library fr.pelnenia.apiCivaUT: AVG_Etalon.
package fr.pelnenia.apiCivaUT.avg;

public class AVG_Etalon {
}
