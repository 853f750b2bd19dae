package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;

/**
 * Contexte des paramètres de navigation de la mesure de vitesse dans la pièce.
 */
public interface IUiNavigationSpecimenSpeedParametersPrContext extends IUiNavigationEquipmentParametersPrContext {

    /**
     * Unlike the two gain nodes below, this node is not an INumberNode.
     */
    IRONode<Double> getSamplingFrequencyNode();

    INumberNode<Double> getGainAnaElementaireNode();

    INumberNode<Double> getGainNumSommeNode();
}
