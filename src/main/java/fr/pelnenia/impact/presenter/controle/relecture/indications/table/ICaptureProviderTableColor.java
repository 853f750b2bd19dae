package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import java.awt.Component;

/**
 * Couleurs des cellules de la table des indications.
 */
public interface ICaptureProviderTableColor {

    /**
     * Colours only; use the overload below when the row text must also show the indication state.
     */
    Component colorComponent(Component component, boolean isSelected, int row, int column);

    /**
     * Same colours, with the row text showing the state of the indication.
     */
    Component colorComponent(Component component, boolean isSelected, int row, int column,
            CaptureIndicationTools.StateIndication state);
}
