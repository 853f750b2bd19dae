package fr.pelnenia.impact.presenter.controle.rapport.excel.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;

public interface IImpactEXCELStack {

    void incIndexer(IOrderCreateItem order);

    void decIndexer(String regName);

    int getCurrentTab();

    int getIndex();
}
