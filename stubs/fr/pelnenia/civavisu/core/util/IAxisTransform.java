// Replacement for the outside library fr.pelnenia.civavisu (geometry and ray paths): IAxisTransform.
package fr.pelnenia.civavisu.core.util;

public interface IAxisTransform {
}
