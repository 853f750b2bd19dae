/*
 * Holds the settings of one indicator as writable nodes: the edition-in-progress flag, measure
 * identity, gate, salvo, unit, label and cursor. bind attaches the context to an indicator node
 * and unBind detaches it, and undo is also offered.
 */
package fr.pelnenia.impact.measurements.indicators;

import fr.m2m.resources.IResourceBundleKey;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.ICaptureMeasContext;
import fr.pelnenia.impact.uimodel.EnumUnit;

public interface ICaptureIndicatorContext extends ICaptureMeasContext {

	void bind(IndicatorNode indicatorNode);

	/**
	 * Counterpart of bind; pair each bind with one unBind.
	 */
	void unBind();

	void undo();

	INode<Boolean> getEditionInProgressNode();

	INode<CaptureMeasIdentite> getMeasureNode();

	INode<Integer> getGateNode();

	INode<Integer> getSalvoNode();

	INode<EnumUnit> getUnitNode();

	INode<IResourceBundleKey> getLabelNode();

	INode<CaptureMeasCurseur> getCursorNode();

}
