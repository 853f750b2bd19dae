/*
 * Turns HTML numeric entities in text back into characters. The reverse map from entity to
 * character is built once, from the character-to-entity map of ImpactHTMLBuilder plus an entry for
 * "&#181;". convertSpecialCharactersInv converts one exact entity. convertSpecialCharactersInvFull
 * replaces entities inside the words of a whole text.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.ImpactHTMLBuilder;

import java.util.HashMap;
import java.util.Map;

public class ExcelItemSpecialCharTools {
  private static Map<Character, String> specialCharacter;
  private static Map<String, Character> specialCharacterInv;
  public static Map<String, Character> getSpecialCharactersInv() {
    // The map is built on first use, and the check is on specialCharacter, which is set before the
    // reverse map is filled.
    if (specialCharacter == null) {
      specialCharacter = ImpactHTMLBuilder.getSpecialCharacters();
      // keeps the first character registered for a given entity
      specialCharacterInv = new HashMap<String, Character>() {
        @Override
        public Character put(String key, Character value) {
          if (containsKey(key)) {
            // A duplicate key returns the given value without storing it, so the earlier character
            // stays.
            return value;
          } else {
            return super.put(key, value);
          }
        }
      };
      for (Map.Entry<Character, String> kv : specialCharacter.entrySet()) {
        specialCharacterInv.put(kv.getValue(), kv.getKey());
      }
      // Because of the put override, this entry applies only when no character was already
      // registered for "&#181;".
      specialCharacterInv.put("&#181;", 'µ');
    }
    return specialCharacterInv;
  }
  public static String convertSpecialCharactersInv(String key) {
    Map<String, Character> spesialCharacterInv = getSpecialCharactersInv();
    // The whole string must equal an entity; anything else is returned unchanged.
    if (spesialCharacterInv.containsKey(key)) {
      return spesialCharacterInv.get(key).toString();
    }
    return key;
  }
  public static String convertSpecialCharactersInvFull(String value) {
    // si le texte ne contient pas de caractere special
    if (!value.contains("&#")) {
      return value;
    }
    Map<String, Character> spesialCharacterInv = getSpecialCharactersInv();
    // Words are split on single spaces, so "5 &#181;m" gives "5" and "&#181;m", and with &#181;
    // mapped to µ the result is "5 µm".
    String[] keys = value.split(" ");
    int cpt = 0;
    for (int i = 0; i < keys.length; i++) {
      String key = keys[i];
      // Inutile de traiter le label s'il ne contient pas de caractère spécial.
      if (!key.contains("&#")) {
        continue;
      }
      for (Map.Entry<String, Character> kv : spesialCharacterInv.entrySet()) {
        if (key.contains(kv.getKey())) {
          // Every entity found in the word is replaced, so a word can hold several, and each
          // replacement adds to cpt.
          key = key.replaceAll(kv.getKey(), kv.getValue().toString());
          keys[i] = key;
          cpt++;
        }
      }
    }
    // When nothing was replaced, the original string is returned as it was.
    if (cpt == 0) {
      return value;
    }
    String result = "";
    for (int i = 0; i < keys.length; i++) {
      result += keys[i];
      if (i != keys.length -1) {
        result += " ";
      }
    }
    return result;
  }
}
