package fr.pelnenia.impact.core.utils.io;

/**
 * Options of the display name of a data file.
 */
public interface IFormatOptions {
}
