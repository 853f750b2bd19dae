package fr.pelnenia.impact.util;

public interface IPaletteManager {
}
