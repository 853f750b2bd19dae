/*
 * Drives an indicator display in relecture mode, taking its indicators from the global relecture
 * indicator manager. Three event-bus handlers follow the settings popup: show, validate and
 * cancel, each acting only while the relecture presenter is active. Show saves the current
 * indicator node once and raises the edition-in-progress flag on the indicator context; validate
 * lowers the flag and keeps the edits; cancel undoes the node and the context, then lowers the
 * flag. Cancel relies on an earlier show having saved the node, so show must come first.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.gui.controle.navigation.UiIndicatorDisplay;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorContext;
import fr.pelnenia.impact.presenter.controle.navigation.UiIndicatorBaseDisplayPr;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiIndicatorRelectureDisplayPr extends UiIndicatorBaseDisplayPr {
	
	public UiIndicatorRelectureDisplayPr(final IGlobalContext context, final UiIndicatorDisplay component) {
		super(context, component);
	}
	
	public boolean isParameterPopupEnabled() {
		// The cast requires the relecture component's presenter to be a UiRelecturePr; a null
		// presenter gives false rather than an error.
		UiRelecturePr relecture = (UiRelecturePr)( getFrameImpact().getUiAcquisition().getUiRelecture().getPresenter());
		return (relecture != null) && (relecture.isActive());
	}

	@Override
	public final ICaptureIndicatorManager<?> getManager() {
		return CaptureMeasGlobalManager.getInstance().getRelIndicatorManager();
	}
	
	@EventTopicSubscriber(topic = "_NavigationBar_Indicator_IndicatorSettingsPopup_Cancel")
	public void onIndicatorParameterPopupCancel(final String topic, final Integer index) {
		if (isParameterPopupEnabled()) {
			// The node is rolled back to the state saved by show before the indicator context
			// itself is undone and edit mode is left.
			context.getCurrentIndicatorNode().undo();
			
			ICaptureRelIndicatorContext relIndicatorContext = (ICaptureRelIndicatorContext) CaptureMeasGlobalManager.getInstance().getRelIndicatorManager().getMeasGeneralContext().getMeasContext(context.getCurrentIndicatorIndex());
			relIndicatorContext.getEditionInProgressNode().setValue(false);
			relIndicatorContext.undo();
			getComponent().setModeEdition(false);
		}
	}
	
	@EventTopicSubscriber(topic = "_NavigationBar_Indicator_IndicatorSettingsPopup_Validate")
	public void onIndicatorParameterPopupOK(final String topic, final Integer index) {
		if (isParameterPopupEnabled()) {	
			ICaptureRelIndicatorContext relIndicatorContext = (ICaptureRelIndicatorContext) CaptureMeasGlobalManager.getInstance().getRelIndicatorManager().getMeasGeneralContext().getMeasContext(context.getCurrentIndicatorIndex());
			relIndicatorContext.getEditionInProgressNode().setValue(false);
			getComponent().setModeEdition(false);				
		}
	}

	@EventTopicSubscriber(topic = "_NavigationBar_Indicator_IndicatorSettingsPopupShow")
	public void onIndicatorParameterPopupShow(final String topic, final Integer index) {
		if (isParameterPopupEnabled()) {

			ICaptureRelIndicatorContext relIndicatorContext = (ICaptureRelIndicatorContext) CaptureMeasGlobalManager.getInstance().getRelIndicatorManager().getMeasGeneralContext().getMeasContext(context.getCurrentIndicatorIndex());
			// The flag guard keeps a second show during the same edit from saving over the first
			// snapshot with values the user has already changed.
			if(!relIndicatorContext.getEditionInProgressNode().getValue()) {
				context.getCurrentIndicatorNode().save();
				relIndicatorContext.getEditionInProgressNode().setValue(true);	
			}
			
			// Only the display whose index matches the current indicator makes that index current
			// in the manager, enters edit mode and becomes the parent of the measurement popup;
			// every other display leaves edit mode.
			if(index == context.getCurrentIndicatorIndex()) {
				CaptureMeasGlobalManager.getInstance().getRelIndicatorManager().getMeasGeneralContext().getCurrentMeasIntegerContextNode().setValue(index);
				
				getComponent().setModeEdition(true);
				
				 ((UiRelecturePr) getFrameImpact().getUiAcquisition().getUiRelecture().getPresenter()).getComponent().getUiCaptureMeasurementPopup().setParent(getComponent());
	
			} else {
				getComponent().setModeEdition(false);
			}			
		}
	}

}
