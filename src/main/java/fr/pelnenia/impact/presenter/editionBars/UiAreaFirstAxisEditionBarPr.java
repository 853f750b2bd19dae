/*
 * Edits the first axis of the area. It reuses the area edition bar presenter's context, so its
 * changes are committed or undone by that bar's Validate and Cancel. The start, end and step unit
 * labels of the encoded fields follow the unit of axis 0. The matching time labels are fixed to
 * seconds.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.editionBars.UiAreaFirstAxisEditionBar;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiAreaFirstAxisBasePr;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class UiAreaFirstAxisEditionBarPr extends UiAreaFirstAxisBasePr<UiAreaFirstAxisEditionBar>{
	
	public UiAreaFirstAxisEditionBarPr(UiAreaFirstAxisEditionBar component) {
		super(component);
	}
	@Override
	public AreaEditionBarMotionContext createContext() {
		// Returns the shared context instead of making a new one, so both presenters edit the same
		// state.
		return getPresenter(UiAreaEditionBarPr.class).getContext();
	}
	
	@Override
	public void install() {
		super.install();
		IRONode<EnumUnit> axisUnitNode = getContext().getAxisUnitNode(0);
		addSynchro(axisUnitNode.createUniSynchro(getComponent().getEncodedStartUnitLabel(), "value"));
		addSynchro(axisUnitNode.createUniSynchro(getComponent().getEncodedEndUnitLabel(), "value"));
		addSynchro(axisUnitNode.createUniSynchro(getComponent().getEncodedStepUnitLabel(), "value"));
		// This constant node never changes, so the time labels always read seconds.
		IRONode<EnumUnit> timeNode = NodeFactory.getInstance().createExternalNode(EnumUnit.SECONDS);
		addSynchro(timeNode.createUniSynchro(getComponent().getTimeStartUnitLabel(), "value"));
		addSynchro(timeNode.createUniSynchro(getComponent().getTimeEndUnitLabel(), "value"));
		addSynchro(timeNode.createUniSynchro(getComponent().getTimeStepUnitLabel(), "value"));
	}
}
