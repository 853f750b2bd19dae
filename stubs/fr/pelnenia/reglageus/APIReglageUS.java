// Replacement for the outside library fr.pelnenia.reglageus: APIReglageUS.
package fr.pelnenia.reglageus;

public class APIReglageUS {
}
