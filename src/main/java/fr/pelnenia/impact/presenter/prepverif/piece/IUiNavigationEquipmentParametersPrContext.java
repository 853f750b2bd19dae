package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.presenter.tools.navigation.IUiNavigationParametersPrExContext;

/**
 * Contexte des paramètres de navigation des écrans d'équipement.
 */
public interface IUiNavigationEquipmentParametersPrContext extends IUiNavigationParametersPrExContext {
}
