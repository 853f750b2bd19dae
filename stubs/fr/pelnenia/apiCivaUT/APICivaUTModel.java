// Replacement for the outside library fr.pelnenia.apiCivaUT: APICivaUTModel.
package fr.pelnenia.apiCivaUT;

public class APICivaUTModel {
}
