package fr.pelnenia.impact.core.utils.io;

/**
 * The software versions that can open a data file.
 */
public interface ICompatibleVersionInfo {
}
