/*
 * Edits the second axis of the area, using the context owned by the area edition bar presenter.
 * All six unit labels, three for increment fields and three for encoded fields, follow the unit of
 * axis 1. A unit change on that axis therefore updates every label at once.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.editionBars.UiAreaSecondAxisEditionBar;
import fr.pelnenia.impact.presenter.reglages.paramacqui.UiAreaSecondAxisBasePr;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class UiAreaSecondAxisEditionBarPr extends UiAreaSecondAxisBasePr<UiAreaSecondAxisEditionBar>{

	public UiAreaSecondAxisEditionBarPr(UiAreaSecondAxisEditionBar component) {
		super(component);
	}
	
	@Override
	public AreaEditionBarMotionContext createContext() {
		// Sharing the area edition bar's context means validate and undo there also cover edits
		// made here.
		return getPresenter(UiAreaEditionBarPr.class).getContext();
	}
	
	@Override
	public void install() {
		super.install();
		IRONode<EnumUnit> axisUnitNode = getContext().getAxisUnitNode(1);
		addSynchro(axisUnitNode.createUniSynchro(getComponent().getIncrementStartUnitLabel(), "value"));	
		addSynchro(axisUnitNode.createUniSynchro(getComponent().getIncrementEndUnitLabel(), "value"));	
		addSynchro(axisUnitNode.createUniSynchro(getComponent().getIncrementStepUnitLabel(), "value"));	
		addSynchro(axisUnitNode.createUniSynchro(getComponent().getEncodedStartUnitLabel(), "value"));	
		addSynchro(axisUnitNode.createUniSynchro(getComponent().getEncodedEndUnitLabel(), "value"));	
		addSynchro(axisUnitNode.createUniSynchro(getComponent().getEncodedStepUnitLabel(), "value"));	
	}

}
