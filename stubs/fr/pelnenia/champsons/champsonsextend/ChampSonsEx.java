// Replacement for the outside library fr.pelnenia.champsons: ChampSonsEx.
package fr.pelnenia.champsons.champsonsextend;

public class ChampSonsEx {
}
