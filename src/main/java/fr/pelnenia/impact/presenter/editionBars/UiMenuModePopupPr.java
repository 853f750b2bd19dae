/*
 * Presenter for the edition-mode popup menu. It binds each mode button to an event-bus topic,
 * publishes the list of modes the user may pick, and records the chosen mode both in its own
 * current-mode node and in the global edition-mode node. Most topic handlers delegate to setMode.
 * setMode refuses to switch while the soft-gate bar's context needs a rebuild, and shows that
 * bar's confirmation popup instead. The list of available modes is a computed node that
 * recalculates when the current rafale, selected view, salvo cursor types, recording porte number
 * or licence features change. Its content depends on whether the model mode is relecture or
 * acquisition.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.editionBars.UiMenuModePopup;
import fr.pelnenia.impact.presenter.controle.acquisition.CursorGrObjNodeContext;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.LICFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiMenuModePopupPr extends APresenter<UiMenuModePopup>{

	/**
	 * Built lazily by getAvailableEditionModeListNode and pushed one-way into the component's
	 * "availableModes" property.
	 */
	private IRONode<List<EditionMode>> availableEditionModeListNode;
	/**
	 * Shared with UiSoftGateEditionBarPr, which sets it back to Analysis after its apply, cancel
	 * and confirm-no paths.
	 */
	private INode<EditionMode> currentModeNode;
	
	public UiMenuModePopupPr(IGlobalContext globalContext, UiMenuModePopup component) {
		super(globalContext, component);
	}

	/**
	 * Creates the node on the first call, so install and the soft-gate presenter both read and
	 * write the same instance.
	 */
	public INode<EditionMode> getCurrentModeNode() {
		if(currentModeNode == null)
			currentModeNode = NodeFactory.getInstance().createExternalNode(EditionMode.class);

		return currentModeNode;
	}

	@Override
	public void install() {
		super.install();
		// Each button is bound to the topic whose subscriber below sets the matching mode. Note
		// that the "ModeArea" topic maps to AcquisitionArea.
		addAction("ModeUTSettings"					, this.getComponent().getButton(EditionMode.UTSettings));
		addAction("ModeSpecimen"						, this.getComponent().getButton(EditionMode.Specimen));
		addAction("ModeViewTools"						, this.getComponent().getButton(EditionMode.ViewTools));
		addAction("ModeCursor"						, this.getComponent().getButton(EditionMode.Cursor));
		addAction("ModeGate"						, this.getComponent().getButton(EditionMode.Gate));
		addAction("ModeSoftGate"					, this.getComponent().getButton(EditionMode.SoftGate));
		addAction("ModeTofdTools"				, this.getComponent().getButton(EditionMode.TofdTools));
		addAction("ModeArea"				, this.getComponent().getButton(EditionMode.AcquisitionArea));
		addAction("ModeAnalysisArea"				, this.getComponent().getButton(EditionMode.AnalysisArea));
		addAction("ModeAcquisitionOffset"				, this.getComponent().getButton(EditionMode.AcquisitionOffsets));
		addAction("ModeAnalysisOffset"				, this.getComponent().getButton(EditionMode.AnalysisOffsets));
		addAction("ModeIndication"							, this.getComponent().getButton(EditionMode.Indication));
		addAction("ModeAnalysis"				, this.getComponent().getButton(EditionMode.Analysis));
		addAction("ModeScan"				, this.getComponent().getButton(EditionMode.Scan));

		addSynchro(getAvailableEditionModeListNode().createUniSynchro(getComponent(), "availableModes"));
		addSynchro(getCurrentModeNode().createSynchro(getComponent(), "currentMode"));

		// Refreshes activity when the selected salvo cursor type set changes; that set also
		// decides whether Cursor is offered.
		this.addActivityUpdate(CursorGrObjNodeContext.get().getSelectedSalvoCursorTypeSetNode());
	}

	@EventTopicSubscriber(topic = "ModeUTSettings")
	public final void onModeUTSettings(String topic, Object data)
	{			
		setMode(EditionMode.UTSettings);
	}

	@EventTopicSubscriber(topic = "ModeSpecimen")
	public final void onModeSpecimen(String topic, Object data)
	{			
		setMode(EditionMode.Specimen);
	}

	@EventTopicSubscriber(topic = "ModeViewTools")
	public final void onModeViewTools(String topic, Object data)
	{			
		setMode(EditionMode.ViewTools);
	}


	@EventTopicSubscriber(topic = "ModeCursor")
	public final void onModeCursor(String topic, Object data)
	{		
		// Unlike the other handlers, this one bypasses setMode. It checks the popup's own current
		// mode, not the global one, for a pending soft-gate rebuild, then sets both nodes to
		// Cursor directly.
		UiSoftGateEditionBarPr softgatepr = getUiSoftGateEditionBarPr();
		if(this.getCurrentModeNode().getValue() == EditionMode.SoftGate
				&& softgatepr.getContext().needRebuild()){

			this.getFrameImpact().putPanel(softgatepr.getComponent().getConfirmPopup());
		}else{
			this.getCurrentModeNode().setValue(EditionMode.Cursor);
			DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Cursor);

			// Integer data becomes the current porte index. Any non-null data, integer or not,
			// invalidates the selected view so it is recomputed.
			if(data != null){
				if(data instanceof Integer){
					this.getGlobalContext().getCurrentPorteIndexProperty().setValue((Integer)data);
				}
				this.getGlobalContext().getSelectedViewNode().invalidate();
			}
			// The popup is closed only when the switch happens. In the rebuild case it is left
			// open while the confirm popup is shown.
			this.getComponent().close();
		}
	}	

	@EventTopicSubscriber(topic = "ModeGate")
	public final void onModeGate(String topic, Object data)
	{
		// The gate key is set before setMode runs, so it is changed even when setMode is then
		// blocked by a pending soft-gate rebuild.
		final UiGateEditionBarPr pr = this.getUiPresenterEx(this.getFrameImpact().getUiGateEditionBar(), UiGateEditionBarPr.class);
		pr.setSelecteGateKey();
		setMode(EditionMode.Gate);
	}

	@EventTopicSubscriber(topic = "ModeSoftGate")
	public final void onModeSoftGate(String topic, Object data)
	{
		final UiSoftGateEditionBarPr pr = this.getUiSoftGateEditionBarPr();
		// Sets the soft-gate key to the current rafale index with gate id 0, again before setMode
		// can refuse the switch.
		pr.setSelectedGateKey();
		setMode(EditionMode.SoftGate);
	}
	/**
	 * Looks up the soft-gate bar presenter from the frame on every call. Callers use its context's
	 * needRebuild and its confirm popup.
	 */
	private UiSoftGateEditionBarPr getUiSoftGateEditionBarPr(){
		return this.getUiPresenterEx(this.getFrameImpact().getUiSoftGateEditionBar(), UiSoftGateEditionBarPr.class);
	}

	@EventTopicSubscriber(topic = "ModeTofdTools")
	public final void onModeTofdTools(String topic, Object data)
	{		
		setMode(EditionMode.TofdTools);
	}

	@EventTopicSubscriber(topic = "ModeArea")
	public final void onModeAcquistionArea(String topic, Object data)
	{		
		setMode(EditionMode.AcquisitionArea);
	}

	@EventTopicSubscriber(topic = "ModeAnalysisArea")
	public final void onModeAnalysisArea(String topic, Object data)
	{		
		setMode(EditionMode.AnalysisArea);
	}

	@EventTopicSubscriber(topic = "ModeAcquisitionOffset")
	public final void onModeAcquisitionOffsets(String topic, Object data)
	{		
		setMode(EditionMode.AcquisitionOffsets);
	}

	@EventTopicSubscriber(topic = "ModeAnalysisOffset")
	public final void onModeAnalysisOffsets(String topic, Object data)
	{		
		setMode(EditionMode.AnalysisOffsets);
	}

	@EventTopicSubscriber(topic = "ModeAnalysis")
	public final void onModeAnalysis(String topic, Object data)
	{		
		setMode(EditionMode.Analysis);
	}

	@EventTopicSubscriber(topic = "ModeScan")
	public final void onModeScan(String topic, Object data)
	{		
		setMode(EditionMode.Scan);	
	}
	
	
	@EventTopicSubscriber(topic = "ModeIndication")
	public final void onModeIndication(String topic, Object data)
	{		
		setMode(EditionMode.Indication);	
	}

	private void setMode(final EditionMode mode){
		
		if(this.getComponent() != null ){
			// Refreshes the text of every mode button that exists; a mode whose getButton returns
			// null is skipped.
			for(EditionMode editionMode : EditionMode.values()){
				if(this.getComponent().getButton(editionMode) != null )
					this.getComponent().getButton(editionMode).updateI18n();
			}
		}
		
		// The guard reads the global edition mode, whereas onModeCursor reads getCurrentModeNode;
		// the two can differ, for example after Scan, which updates only the global node.
		final EditionMode sCurrentEditionMode = (EditionMode) DefaultContext.getGlobalContext().getEditionModeNode().getValue();
		final UiSoftGateEditionBarPr softgatepr = this.getUiSoftGateEditionBarPr();
		if(sCurrentEditionMode == EditionMode.SoftGate
				&& softgatepr.getContext().needRebuild()){

			this.getFrameImpact().putPanel(softgatepr.getComponent().getConfirmPopup());
		}else{
			if(mode == EditionMode.ViewTools){
				// View tools are shown through an event instead of changing the global edition mode
				{
					String topic ="Analysis_ViewToolsEdition_Display";

					Logger.getLogger(null).info("COMMAND " + topic + " TIME " + System.currentTimeMillis());
					EventBus.publish(topic, null);
				}
			}
			else{
				DefaultContext.getGlobalContext().getEditionModeNode().setValue(mode);
			}

			// Most modes are stored in the popup's node and close it. UTSettings and Scan leave
			// currentModeNode and the popup untouched, so Scan only changes the global node.
			if(mode != EditionMode.UTSettings && mode != EditionMode.Scan){
				this.getCurrentModeNode().setValue(mode);
				this.getComponent().close();	
			}
			else if(mode == EditionMode.UTSettings){
				// UTSettings toggles the sub-menu. If it is hidden, it is shown with UT_Pulser
				// selected and enableOthers is called; if it is showing, it is closed.
				if(!this.getUiSubMenuModePopupPr().isPresenterShowing()){
					this.getFrameImpact().putPanel(this.getComponent().getUiSubMenuModePopup() , true, false);
					this.getComponent().getUiSubMenuModePopup().setCurrentMode(EditionMode.UT_Pulser);
					this.getComponent().enableOthers(EditionMode.UTSettings, false);
				}
				else{
					this.getComponent().getUiSubMenuModePopup().close();
				}
			}
		}
	}

	private IRONode<List<EditionMode>> getAvailableEditionModeListNode() {
		if(availableEditionModeListNode == null ){
			// The instance initializer registers every input as a dependency, so a change to any
			// of them recomputes the list. It also registers the node for this presenter's
			// activity updates.
			availableEditionModeListNode = new AComputeNode<List<EditionMode>>(null, this) {
				{
					this.addDependency(DefaultContext.getGlobalContext().getCurrentRafaleNode());
					this.addDependency(DefaultContext.getGlobalContext().getSelectedViewNode());
					this.addDependency(CursorGrObjNodeContext.get().getSelectedSalvoCursorTypeSetNode());
					this.addDependency(DefaultContext.getGlobalContext().getCurrentRafaleNode().getPortesNode().getEnregistrementPorteNumNode());

					// The licence features are dependencies too, so granting or revoking one
					// updates the offered modes.
					this.addDependency(UiMenuModePopupPr.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Toolbar_Cursor));
					this.addDependency(UiMenuModePopupPr.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Toolbar_Gate));
					this.addDependency(UiMenuModePopupPr.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Toolbar_TOFD));
					this.addDependency(UiMenuModePopupPr.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Toolbar_Offset));
					this.addDependency(UiMenuModePopupPr.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Toolbar_Specimen));
					
					UiMenuModePopupPr.this.addActivityUpdate(this);
				}

				@Override
				public List<EditionMode> computePropertyValue() {
					// Modes appear in the order they are added. Example: in acquisition with an
					// FTP balayage, a licensed Cursor, a non-empty cursor type set and an eligible
					// 2D view, the result is Cursor, UTSettings, Scan, AcquisitionArea,
					// AcquisitionOffsets, ViewTools.
					List<EditionMode> res = new ArrayList<EditionMode>();

					Rafale currentRafale = DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue();

					if(UiMenuModePopupPr.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Toolbar_Cursor).getValue()){
						// Cursor needs both its licence and a non-empty selected salvo cursor type
						// set.
						if(!CursorGrObjNodeContext.get().getSelectedSalvoCursorTypeSetNode().getValue().isEmpty())
							res.add(EditionMode.Cursor);
					}

					if(getGlobalContext().getModelModeNode().getValue().isRelecture()){	

						Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
						if(UiMenuModePopupPr.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Toolbar_Specimen).getValue()){
							// Specimen is offered only for a plate specimen or a cylindrical
							// piece, and only with its licence.
							if(ImpactTools.isSpecimenPlate(impact) || ImpactTools.isPieceCylindric(impact)){
								res.add(EditionMode.Specimen);
							}
						}

						// Indication and Analysis are added in relecture with no licence check.
						res.add(EditionMode.Indication);
						res.add(EditionMode.Analysis);
						if(UiMenuModePopupPr.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Toolbar_Gate).getValue()){
							// SoftGate is hidden when the recording mode is GATE_PEAKS, even if
							// licensed.
							if(DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode().getRecordingModeNode().getValue() != EnumRecordingMode.GATE_PEAKS)
								res.add(EditionMode.SoftGate);
						}
						if(UiMenuModePopupPr.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Toolbar_TOFD).getValue()){
							if(ImpactTools.isTOFDMode(currentRafale)){
								res.add(EditionMode.TofdTools);
							}
						}
						// A single licence controls both AnalysisArea and AnalysisOffsets.
						if(UiMenuModePopupPr.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Toolbar_Offset).getValue()){
							res.add(EditionMode.AnalysisArea);
							res.add(EditionMode.AnalysisOffsets);
						}
					}else if(getGlobalContext().getModelModeNode().getValue().isAcquisition()){
						res.add(EditionMode.UTSettings);
						res.add(EditionMode.Scan);

						// Gate is left out when the rafale uses an FTP or ATFM balayage.
						if(!ImpactTools.isBalayageFTP(currentRafale) && !ImpactTools.isBalayageATFM(currentRafale) ){
							res.add(EditionMode.Gate);	
						}
						res.add(EditionMode.AcquisitionArea);
						res.add(EditionMode.AcquisitionOffsets);
						
					}

					// ViewTools requires that 3D-all-PA is not selected, that a view with view
					// essentials is selected, and that its scan type is not VIEW_3_D. The null
					// checks short-circuit before the scan type is read.
					if(!getGlobalContext().get3DAllPASelectedNode().getValue() && getGlobalContext().getSelectedViewNode().getValue() != null && getGlobalContext().getSelectedViewNode().getValue().getViewEssentials() != null && getGlobalContext().getSelectedViewNode().getValue().getViewEssentials().getScanType() != EnumScanType.VIEW_3_D){
						res.add(EditionMode.ViewTools);
					}

					return res;
				}			};
		}
		return availableEditionModeListNode;
	}

	@Override
	public void validateModel() {


	}
	@Override
	public void preInitModel()
	{
	}

	/**
	 * setMode uses this presenter to tell whether the sub-menu is already showing.
	 */
	private UiSubMenuModePopupPr getUiSubMenuModePopupPr()
	{
		return this.getUiPresenter(this.getComponent().getUiSubMenuModePopup(), UiSubMenuModePopupPr.class);
	}



}
