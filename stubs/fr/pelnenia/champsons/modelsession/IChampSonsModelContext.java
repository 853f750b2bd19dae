// Replacement for the outside library fr.pelnenia.champsons: IChampSonsModelContext.
package fr.pelnenia.champsons.modelsession;

public interface IChampSonsModelContext {
}
