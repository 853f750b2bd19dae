/*
 * Abstract base for the layouts screen's right-frame presenters; it adds no model initialization
 * and requires subclasses to supply a local validator node.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.gui.reglages.layouts.ALayoutsFrameRight;

public abstract class ALayoutsFrameRightPr<C extends ALayoutsFrameRight> extends ALayoutsPresenter<C>{

	public ALayoutsFrameRightPr(C component) {
		super(component);
	}
	
	@Override
	public void preInitModel() {
	}

	@Override
	public void install() {
		super.install();
	}
	
	public abstract IMultiValidatorNode getValidatorLocalNode();
}
