// Replacement for the outside library fr.pelnenia.apiCivaUT: IModelRaypathUT.
package fr.pelnenia.apiCivaUT;

public interface IModelRaypathUT {
}
