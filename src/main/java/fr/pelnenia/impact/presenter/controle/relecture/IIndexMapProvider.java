package fr.pelnenia.impact.presenter.controle.relecture;

public interface IIndexMapProvider {

    int[] getFrameIdMap();

    int[] getShotIndexMap();
}
