package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.src.ibst.app.IbstAppAdapterNode;

public interface IAppAdapterNodeConfigurator {

    void configure(IbstAppAdapterNode node);
}
