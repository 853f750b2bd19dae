package fr.pelnenia.impact.core.utils.io;

/**
 * What a data file is checked against to know whether the licence allows opening it.
 */
public interface ILicenseTools {
}
