// Replacement for the outside library fr.pelnenia.apiCivaUT: IModelPieceView.
package fr.pelnenia.apiCivaUT;

public interface IModelPieceView {
}
