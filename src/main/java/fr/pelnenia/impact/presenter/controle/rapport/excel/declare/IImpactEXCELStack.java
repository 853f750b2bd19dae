package fr.pelnenia.impact.presenter.controle.rapport.excel.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;

/**
 * Pile des items du rapport en cours de construction.
 */
public interface IImpactEXCELStack {

    void incIndexer(IOrderCreateItem order);

    /**
     * Incremented with a full creation order but decremented by register name only.
     */
    void decIndexer(String regName);

    int getCurrentTab();

    int getIndex();
}
