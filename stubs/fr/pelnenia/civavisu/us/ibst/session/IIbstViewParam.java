// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): IIbstViewParam.
package fr.pelnenia.civavisu.us.ibst.session;

public interface IIbstViewParam {
}
