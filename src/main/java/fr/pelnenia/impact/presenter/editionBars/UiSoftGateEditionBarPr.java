/*
 * Presenter for the soft-gate edition bar used in relecture. It binds the apply, cancel, confirm
 * yes/no and settings buttons to topics, and drives a SoftGateContext that holds the pending
 * edits. Apply validates and applies the soft gates directly unless the context needs a rebuild;
 * in that case it shows the confirm popup. Yes then validates and applies with rebuild on a
 * background thread in processing mode, while No undoes the edits. Every exit path sets the global
 * edition mode to Analysis and clears the selected gate id, and all except Yes also set the menu
 * popup's current mode. A trigger resets the selected gate key whenever the current rafale index
 * changes.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.SoftGateContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.editionBars.UiSoftGateEditionBar;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewUtilities;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.util.GateKey;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiSoftGateEditionBarPr extends AGateEditionBarPr<UiSoftGateEditionBar, SoftGateContext>{

	/**
	 * One node drives the "enabled" property of all three numeric fields.
	 */
	private IRONode<Boolean> fieldEnabledNode;
	
	public UiSoftGateEditionBarPr(UiSoftGateEditionBar pr)
	{
		super(pr);
	}

	@Override
	public void entryRoutine()
	{
		super.entryRoutine();
		// On entry the cursor manager switches to Relecture, and each field is painted according
		// to its current enabled state.
		this.getUiImpactPr().getCursorNodeManager().setModelMode(ModelMode.Relecture);
		this.setBackgroundColor(this.getComponent().getSoundpathStartField(), this.getComponent().getSoundpathStartField().isEnabled());
		this.setBackgroundColor(this.getComponent().getSoundpathEndField(), this.getComponent().getSoundpathEndField().isEnabled());
		this.setBackgroundColor(this.getComponent().getThresholdField(), this.getComponent().getThresholdField().isEnabled());
		

		
	}

	private final UiImpactPr getUiImpactPr()
	{
		return APresenter.getUiPresenter(GekkoUtil.getFrame().getUiImpact(), UiImpactPr.class);
	}
	/**
	 * Dark gray when disabled and white when enabled. The colour is applied to the field's child
	 * components, not to the field itself.
	 */
	private void setBackgroundColor(final NumberImpactTextField<?> textField, boolean enabled){
		
		Color color = Color.DARK_GRAY;
		
		if(enabled)
			color = Color.WHITE;
		
		for(Component comp: textField.getComponents())
			comp.setBackground(color);
	}


	@Override
	public void install() 
	{
		super.install();
		
		addSynchro(getFieldEnabledNode().createUniSynchro(this.getComponent().getSoundpathStartField(), "enabled"));
		addSynchro(getFieldEnabledNode().createUniSynchro(this.getComponent().getSoundpathEndField(), "enabled"));
		addSynchro(getFieldEnabledNode().createUniSynchro(this.getComponent().getThresholdField(), "enabled"));
		
		
		addAction("Analysis_SoftGateEdition_Apply"					, this.getComponent().getApplyButton());
		addAction("Analysis_SoftGateEdition_Cancel"					, this.getComponent().getCancelButton());
		addAction("Analysis_SoftGateEditionConfirm_Yes"					, this.getComponent().getConfirmPopup().getBtnYes());
		addAction("Analysis_SoftGateEditionConfirm_No"					, this.getComponent().getConfirmPopup().getBtnNo());
		addAction("Analysis_SoftGateEditionSettings"					, this.getComponent().getSettingsButton());
		
		// The trigger is registered and then invalidated once, so the gate key is set as soon as
		// the bar is installed.
		this.addActivityUpdate(getGateSelectionTrigger());
		this.getGateSelectionTrigger().invalidate();
		// A constant false keeps the Cancel button invisible, even though its action is bound
		// above.
		this.addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(this.getComponent().getCancelButton(), "visible"));
		
	}

	public void setSelectedGateKey(){
		GateGrObjNodeManager mngr = RelectureViewProvider.getSingleton().getUtilities().getGateNodeManager();
		// The gate id is always 0, so the selected key is gate 0 of the current rafale.
		int rafid = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue();
		int gateid = 0;
		mngr.getSelectedGateKeyNode().setValue(new GateKey(rafid, gateid));
	}
	
	public void resetSelectedGateKey(){
		GateGrObjNodeManager mngr = RelectureViewProvider.getSingleton().getUtilities().getGateNodeManager();
		// Only the gate id node is cleared; the key node set by setSelectedGateKey is left as is.
		mngr.getSelectedGateIdNode().setValue(null);
	}
	
	private IRONode<Boolean> getFieldEnabledNode()
	{
		if(fieldEnabledNode == null )
		{
			// Fields are always enabled, recomputed on rafale or gate selection change
			fieldEnabledNode = new AComputeNode<Boolean>(Boolean.class, getContext().getRafaleNode(), getContext().getSelectedGateIdNode()) {

				@Override
				public Boolean computePropertyValue() {
					return true;
				}
			};
		}
		return fieldEnabledNode;
	}
	
	@EventTopicSubscriber(topic = "Analysis_SoftGateEdition_Apply")
	public void onSoftGateEditionApply(String topic, Object data)
	{
		// With no rebuild needed, the edits are validated and applied without rebuild, then both
		// mode nodes return to Analysis.
		if(!getContext().needRebuild()){
			getContext().validate();	
			try {
				RelectureViewProvider.getSingleton().getUtilities().applySoftGates(false);
			}
			catch (IOException e) {
				// The IOException is rethrown unchecked. The mode changes and the key reset come
				// after it, so they do not happen on failure.
				throw new RuntimeException(e);
			}
			DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
			this.getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Analysis);
			resetSelectedGateKey();
		}else{
			// When a rebuild is needed, the mode is unchanged here; the confirm Yes/No handlers
			// finish the exit.
			this.getFrameImpact().putPanel(this.getComponent().getConfirmPopup());
		}	
	}
	
	@EventTopicSubscriber(topic = "Analysis_SoftGateEditionConfirm_Yes")
	public void onSoftGateEditionConfirmYes(String topic, Object data)
	{
		// The popup is removed and processing mode entered, then the context is validated on the
		// calling thread, all before the rebuild thread starts.
		this.getFrameImpact().removePanel(this.getComponent().getConfirmPopup());
		this.getFrameImpact().enterProcessingMode();
		this.getContext().validate();
		
		// The global mode becomes Analysis before the rebuild completes.
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);

		// The rebuild runs off the event thread; an IOException there ends only this thread, and
		// processing mode is still exited.
		new Thread(new Runnable() {

			@Override
			public void run()
			{

				try {
					RelectureViewProvider.getSingleton().getUtilities().applySoftGates(true);
				}
				catch (IOException e) {
					throw new RuntimeException(e);
				}
				finally {
					UiSoftGateEditionBarPr.this.getFrameImpact().exitProcessingMode();
				}


			}
		}).start(); ;
		// This runs right after the thread starts and does not wait for the rebuild.
		resetSelectedGateKey();
	}

	@EventTopicSubscriber(topic = "Analysis_SoftGateEditionConfirm_No")
	public void onSoftGateEditionConfirmNo(String topic, Object data)
	{
		this.getFrameImpact().removePanel(this.getComponent().getConfirmPopup());
		// The edits are undone first, and the context is validated last, after the mode nodes are
		// reset.
		this.cancel();
		
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
		this.getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Analysis);
		resetSelectedGateKey();
		getContext().validate();
	}
	@EventTopicSubscriber(topic = "Analysis_SoftGateEdition_Cancel")
	public void onSoftGateEditionCancel(String topic, Object data)
	{
		this.cancel();
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
		this.getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Analysis);
		resetSelectedGateKey();
		getContext().validate();
		
	}
	
	@EventTopicSubscriber(topic = "Analysis_SoftGateEdition_Close")
	public void onSoftGateEditionClose(String topic, Object data)
	{
		// The close topic is ignored while the settings popup is showing. Otherwise it acts as
		// Apply, so it may show the confirm popup.
		if(this.getComponent().getSettingsPopup().isShowing()){
			return;
		}
		
		this.onSoftGateEditionApply(null, null);
	}
	
	@EventTopicSubscriber(topic = "Analysis_SoftGateEditionSettings")
	public void onSoftGateEditionSettings(String topic, Object data)
	{
		this.getFrameImpact().putPanel(this.getComponent().getSettingsPopup());
	}
	
	private void cancel(){
		getContext().undo();
	}

	@Override
	public void leaveRoutine() {

		// Leaving the bar is handed to the context's leave.
		getContext().leave();
	}

	@Override
	public SoftGateContext createContext() {
		RelectureViewUtilities relectureViewUtilities = RelectureViewProvider.getSingleton().getUtilities();

		// The context works on the relecture utilities' cursor and gate node managers, with this
		// presenter as its owner.
		return new SoftGateContext(relectureViewUtilities.getCursorNodeManager(), relectureViewUtilities.getGateNodeManager(), this);
	}

	private AMultiInvalidationTrigger gateSelectionTrigger;

	public AMultiInvalidationTrigger getGateSelectionTrigger() {
		if(gateSelectionTrigger==null){
			// Depends only on the current rafale index; each invalidation selects gate 0 of the
			// new rafale.
			gateSelectionTrigger = new AMultiInvalidationTrigger(this) {
				{
					addDependency(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty());
				}

				@Override
				public void invalidated() {
					UiSoftGateEditionBarPr.this.setSelectedGateKey();
				}
			};
		}
		return gateSelectionTrigger;
	}
}
