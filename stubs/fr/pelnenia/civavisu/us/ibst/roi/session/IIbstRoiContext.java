// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IIbstRoiContext.
package fr.pelnenia.civavisu.us.ibst.roi.session;

public interface IIbstRoiContext<T> {
}
