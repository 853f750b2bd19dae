package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.editionBars.UiSubMenuModePopup;
import fr.pelnenia.impact.gui.editionBars.UiUTEditionBar;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.List;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiSubMenuModePopupPr extends APresenter<UiSubMenuModePopup> {

	/** Option list node */
	private IRONode<List<EditionMode>> availableEditionModeListNode;

	private INode<EditionMode> currentModeNode;
	
	/**
	 * Constructor.
	 * @param globalContext Active context to use.
	 * @param menu Menu.
	 */
	public UiSubMenuModePopupPr(IGlobalContext globalContext, UiSubMenuModePopup menu) {
		super(globalContext, menu);

	}
	
	public INode<EditionMode> getCurrentModeNode() {
	    	if (currentModeNode == null) {
		    	    currentModeNode = NodeFactory.getInstance().createExternalNode(EditionMode.class);
		    	}
		    	return currentModeNode;
	    }	
	
	@Override
	public void preInitModel() {
		//nothing to do here
	}
	
	@Override
	public void validateModel() {
		//nothing to do here
	}
	
	@Override
	public void install() {
		super.install();
		
		addAction("ModeUTPulser", getComponent().getButton(EditionMode.UT_Pulser));
		addAction("ModeUTReceiver", getComponent().getButton(EditionMode.UT_Receiver));
		addAction("ModeUTData", getComponent().getButton(EditionMode.UT_Data));
		
		addSynchro(getAvailableEditionModeListNode().createUniSynchro(getComponent(), "availableModes"));
		addSynchro(getCurrentModeNode().createSynchro(getComponent(), "currentMode"));
	}
	
	
	/**
	 * Callback for option pulser.
	 * @param topic Topic that has lead to this call
	 * @param data Data we expect to be inside
	 */
	@EventTopicSubscriber(topic = "ModeUTPulser")
	public final void onModeUTPulser(String topic, Object data) {
		setMode(EditionMode.UT_Pulser);
	}
			
	/**
	 * Callback for option receiver.
	 * @param topic Topic that has lead to this call
	 * @param data Data we expect to be inside
	 */
	@EventTopicSubscriber(topic = "ModeUTReceiver")
	public final void onModeUTReceiver(String topic, Object data) {
		setMode(EditionMode.UT_Receiver);
	}

	/**
	 * Callback for option data.
	 * @param topic Topic that has lead to this call
	 * @param data Data we expect to be inside
	 */
	@EventTopicSubscriber(topic = "ModeUTData")
	public final void onModeUTData(String topic, Object data) {
		setMode(EditionMode.UT_Data);
	}


	
	/**
	 * Callback for item in the menu box. Click has been done on option.
	 * Updates the current mode and sets the global edition mode state.
	 * @param mode Mode to select
	 */
	public void setMode(EditionMode mode) {
		// Without a component nothing changes, not even the current mode node.
		if (getComponent() != null) {
			// Changement d'internationalisation pour les popups.
			for (EditionMode editionMode :EditionMode.values()) {
				if (getComponent().getButton(editionMode) != null) {
					getComponent().getButton(editionMode).updateI18n();
				}
			}
			getCurrentModeNode().setValue(mode);
			
			// UTSettings only updates the popup's own mode; the other modes are also pushed to the
			// UT edition bar and become the global edition mode.
			if (mode != EditionMode.UTSettings) {
				getUiUTEditionBarPr().getCurrentModeNode().setValue(mode);
				
				DefaultContext.getGlobalContext().getEditionModeNode().setValue(mode);
			}
			
			// The popup is closed.
			getComponent().close();
			
		}
	}
		
	/**
	 * Gets the presenter of the UT edition bar.
	 * @return UT edition bar presenter
	 */
	private UiUTEditionBarPr getUiUTEditionBarPr() {
		return this.getUiPresenterEx(getUiUtEditionBar(), UiUTEditionBarPr.class);
	}
	
	/**
	 * Gets the UT settings edition bar.
	 * @return The UT settings edition bar.
	 */
	public UiUTEditionBar getUiUtEditionBar() {
		return (UiUTEditionBar) getFrameImpact().getEditionBar(EditionMode.UTSettings);
	}
	
	
	/**
	 * Gives the list of available editions modes
	 * @return List node
	 */
	private IRONode<List<EditionMode>> getAvailableEditionModeListNode() {
		if (availableEditionModeListNode == null) {	
			availableEditionModeListNode = new AComputeNode<List<EditionMode>>(null,this) {
				{
					UiSubMenuModePopupPr.this.addActivityUpdate(this);
					// Recomputed when the current salvo or the model mode changes, since both
					// decide the list.
					addDependencies(new INodeBinding[]{getContext().getCurrentRafaleNode()});
					addDependencies(new INodeBinding[]{getGlobalContext().getModelModeNode()});
				}

				@Override
				public List<EditionMode> computePropertyValue() {
					List<EditionMode> results = new ArrayList<EditionMode>();
					// Outside acquisition mode the list is empty, so no UT mode is offered.
					if (((ModelMode) getGlobalContext().getModelModeNode().getValue()).isAcquisition()) {
						results.add(EditionMode.UT_Pulser);
						results.add(EditionMode.UT_Receiver);
						results.add(EditionMode.UT_Data);
						Rafale rafale = getContext().getCurrentRafaleNode().getValue();
						// FTP and ATFM scans offer no data mode, leaving only pulser and receiver.
						if(ImpactTools.isBalayageFTP(rafale) || ImpactTools.isBalayageATFM(rafale)){
							results.remove(EditionMode.UT_Data);
						}
					}
					return results;
				}
			};
		}
		return availableEditionModeListNode;
	}
}
