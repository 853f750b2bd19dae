package fr.pelnenia.impact.core.node.model;

/**
 * Valeur qui désigne une image: son {@code toString()} forme le nom de l'image.
 */
public interface IImageConverterType {
}
