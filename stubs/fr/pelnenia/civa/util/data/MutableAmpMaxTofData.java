// Replacement for the outside library fr.pelnenia.civa: MutableAmpMaxTofData.
package fr.pelnenia.civa.util.data;

public class MutableAmpMaxTofData {
}
