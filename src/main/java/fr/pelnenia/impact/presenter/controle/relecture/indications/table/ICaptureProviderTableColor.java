package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import java.awt.Component;

/**
 * Couleurs des cellules de la table des indications.
 */
public interface ICaptureProviderTableColor {

    Component colorComponent(Component component, boolean isSelected, int row, int column);
}
