package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;

/**
 * Porte: plage, seuil, détection, synchronisation, couleur et porte flottante.
 *
 * @param <Gate> le type de la porte.
 */
public interface IGateNode<Gate> extends INode<Gate> {

	/**
	 * Each part of the gate is its own node, so it can be bound and validated on its own.
	 */
	IRangeNode getRangeNode();

	IThresholdNode getThresholdNode();

	INode<EnumModeDetection> getDetectionNode();

	INode<EnumTypeSynchronisation> getSynchronizationNode();

	INode<Integer> getColorNode();

	INode<Integer> getSynchroIdNode();

	IFloatingGateNode getFloatingGateNode();
}
