/*
 * Drives the navigation parameters panel in mode Calibration_PosBal. It adapts the inherited
 * navigation presenter to scan calibration: linearization, synchro and gate getters return
 * constant false or zero nodes and one shared empty gate. install adds enable constraints, a
 * native path listener that raises the depart value, and a depth lamp row. The current shot's TFM
 * flag picks the source of the time range maximum, the auto range and the computed range. When
 * auto range is on, the computed range is copied into the depth node.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.calibration.calibbal.UiNavigationBalayageParameters;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationCalibrationPAParametersPr;
import fr.pelnenia.impact.presenter.tools.navigation.node.MaxDigitDepthNode;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactTools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UiNavigationBalayageParametersPr extends UiNavigationCalibrationPAParametersPr<UiNavigationBalayageParameters> {
	/**
	 * Created in install and registered on the native path node of the scan; each value change
	 * reruns updateTimeOffset.
	 */
	private PropertyChangeListener pclTrajet;
	/**
	 * Derived nodes, each built on the first call to its getter and reused afterwards.
	 */
	private IRONode<Boolean> enabledDelayDepthGainNode;
	private IRONode<Boolean> enabledDepthLampNode;
	private IRONode<Double> timeRangeMaxNode;
	private IRONode<Double> maxDigitDepthNode;

	public UiNavigationBalayageParametersPr(IGlobalContext context, UiNavigationBalayageParameters view) {
		super(context, view);
	}

	@Override
	public ModelMode getCurrentMode() {
		return ModelMode.Calibration_PosBal;
	}
	
	@Override
	public void install() {
		super.install();
		installWidgetConstraints();
		pclTrajet = new PresenterPropertyChangeListener(this) {
			
			@Override
			public void propertyChangeRoutine(PropertyChangeEvent evt) {
				updateTimeOffset();
			}
		};
		getBalayageNode().getNativeTrajetNode().addPropertyChangeListener("value", pclTrajet);
		
		// The config section is always visible. The depth lamp visibility follows the TFM flag
		// through a converter that accepts a null source, since the flag may be null (the switched
		// nodes below map a null key too).
		addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "configVisibility"));
		addSynchro(getContext().getCurrentRafaleNode().getIsTfmNode().createUniSynchro(getComponent(), "depthLampVisibility", new ForwardBooleanConverterWithNullSource()));
		
		
		getComponent().getDepthLampField().setModifyOnAdjusting(false);
		addSynchro(getSoundpathRangeNode().createSynchro( getComponent().getDepthLampField(), "value"));
		addSynchro(getDistanceDFNode().createSynchro( getComponent().getDepthLampField(), "decimalFormat"));
		addSynchro(getSoundpathUnitNode().createUniSynchro(getComponent().getDepthLampUnitLabel(), "value"));
		// The button mirrors the auto range flag both ways. For a TFM shot, toggling it writes the
		// FTP auto range node; otherwise it writes a local external node that starts at false.
		addSynchro(getAutoRangeNode().createSynchro(getComponent().getDepthLampButton(), "selected"));
		
		
		// Both the auto range flag and the computed range trigger listenerRangeFtp. The direct
		// call applies the rule once at install, so the depth is already in step before any
		// change. The routine never reads the event, so passing null is harmless there.
		getAutoRangeNode().addPropertyChangeListener("value", listenerRangeFtp);
		getRangeComputedNode().addPropertyChangeListener("value", listenerRangeFtp);
		listenerRangeFtp.propertyChange(null);
	}
	 
	
	private void installWidgetConstraints(){
		// Delay, depth and reference gain fields share one enable rule. The depth lamp field and
		// its button each have their own condition.
		UiFactory.getField(getComponent().getDelayField()).addConstraintPropertyNode("enabled", getEnabledDelayDepthGainNode());
		UiFactory.getField(getComponent().getDepthField()).addConstraintPropertyNode("enabled", getEnabledDelayDepthGainNode());
		UiFactory.getField(getComponent().getGainRefField()).addConstraintPropertyNode("enabled", getEnabledDelayDepthGainNode());
		
		UiFactory.getField(getComponent().getDepthLampField()).addConstraintPropertyNode("enabled", getEnabledDepthLampNode());
		UiFactory.getField(getComponent().getDepthLampButton()).addConstraintPropertyNode("enabled", getContext().getCurrentRafaleNode().getIsTfmNode());
	}
	
	private IRONode<Boolean> getEnabledDelayDepthGainNode(){
		if(enabledDelayDepthGainNode == null){
			// Depends on the calibration scan presenter's mode node and is registered for activity
			// updates on this presenter. It looks that presenter up again on each computation and
			// compares the mode with CIVALAWS. Any other mode, including null, yields true.
			enabledDelayDepthGainNode = new AComputeNode<Boolean>(Boolean.class, this, getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibrationBalayage(), UiCalibrationBalayagePr.class).getModeNode()){
				{
					UiNavigationBalayageParametersPr.this.addActivityUpdate(this);
				}
				
				@Override
				public Boolean computePropertyValue() {
					return (APresenter.getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibrationBalayage(), UiCalibrationBalayagePr.class).getModeNode().getValue() != UiCalibrationBalayagePr.Mode.CIVALAWS);
				}
			};
		}
		return enabledDelayDepthGainNode;
	}
	
	private BalayageNode<?> getBalayageNode(){
		return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
	}
	
	@Override
	public IRONode<Double> buildTimeRangeMaxNode() {
		if (timeRangeMaxNode == null) {
			// For a TFM shot the maximum is the FTP computed range. For a non-TFM shot it is the
			// maximum digit depth derived from the sampling frequency.
			timeRangeMaxNode = new SwitchedRONode<Boolean, Double>(Double.class, getContext().getCurrentRafaleNode().getIsTfmNode()){
				{
					addRefNode(false, getTimeRangeMaxInternalNode());
					addRefNode(true, getRangeComputedNode());
				}
			};
		}
		return timeRangeMaxNode;
	}
	
	private IRONode<Double> getTimeRangeMaxInternalNode(){
		if (maxDigitDepthNode == null) {
			// Registered on the activity and updated once at once, so it holds a value before the
			// first activity change.
			maxDigitDepthNode = new MaxDigitDepthNode(getSamplingFrequencyNode(), getActivity()) {
				{
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}
			};
        }
		return maxDigitDepthNode;
	}
	
	
	/**
	 * Computes a lower bound for the depart value. The bound is zero, unless a native path exists
	 * and the scan has no FTP value. In that case it is the path's maximum time offset for the
	 * wave type mask, built from the scan and the layout's reflexion display setting. The depart
	 * value is only raised, never lowered. Example: with a maximum offset of 3.0, a depart of 1.5
	 * becomes 3.0, while a depart of 4.0 is left as is.
	 */
	private void updateTimeOffset() {
		INativeTrajet nativeTrajet = getBalayageNode().getNativeTrajetNode().getValue();
		double timeOffset = 0;
		if (nativeTrajet != null && getBalayageNode().getFTPNode().getValue() == null) {
			EnumReflexionDisplay enumReflexionDisplay = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue();
			double maxTimeOffset = nativeTrajet.getMaxTimeOffset(ImpactTools.getTypeOndeMask((Balayage) getBalayageNode().getValue(), enumReflexionDisplay));
			timeOffset = maxTimeOffset;
		}
		if(((Double)getContext().getDepartNode().getValue()).doubleValue() < timeOffset){
			getContext().getDepartNode().setValue(timeOffset);
		}
	}

	/**
	 * The activity is the calibration scan presenter, looked up from the application frame on each
	 * call. Nodes registered through getActivity are attached to that presenter.
	 */
	@Override
	public IActivity getActivity() {
		return getUiPresenter(getApplication().getFrame().getUiCalibration().getUiCalibrationBalayage(), UiCalibrationBalayagePr.class);
	}

	@Override
	public IRONode<Boolean> getLinearizedNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<Double> getSynchroStartNode() {
		return NodeFactory.getInstance().getZeroConstNode();
	}

	public IRONode<Double> getSynchroEndNode() {
		return NodeFactory.getInstance().getZeroConstNode();
	}

	@Override
	public IRONode<Double> getSynchroLengthNode() {
		return NodeFactory.getInstance().getZeroConstNode();
	}

	@Override
	public IRONode<Integer> getGateCountNode() {
		// Reports zero gates, with a new external node holding 0 created on each call.
		return NodeFactory.getInstance().createExternalNode(0);
	}
	/**
	 * One gate node built with null arguments and returned for every index and for the synchro
	 * gate. Callers always get this same object.
	 */
	private final PorteNode emptyGateNode = new PorteNode(null, null, Porte.class);
	@Override
	public PorteNode getGateNode(int index) {
		// Toujours vide 
		return emptyGateNode;
	}

	@Override
	public PorteNode getSynchroGateNode() {
		return emptyGateNode;
	}
	
	/**
	 * Both switch on the current shot's TFM flag. True maps to the FTP node; false and null map to
	 * local external nodes, which start at false for auto range and 20 for the computed range.
	 */
	private INode<Boolean> autoRangeNode;
	private INode<Double> rangeComputedNode;

	private INode<Boolean> getAutoRangeNode(){
		if(autoRangeNode == null){
			autoRangeNode = new SwitchedNode<Boolean, Boolean>(Boolean.class, getContext().getCurrentRafaleNode().getIsTfmNode()){
				{
					addRefNode(true, getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getAutoRangeNode());
					addRefNode(false, NodeFactory.getInstance().createExternalNode(false));
					addRefNode(null, NodeFactory.getInstance().createExternalNode(false));
				}
				 
			};
		}
		return autoRangeNode;
	}
	
	private INode<Double> getRangeComputedNode(){
		if(rangeComputedNode == null){
			rangeComputedNode = new SwitchedNode<Boolean, Double>(Double.class, getContext().getCurrentRafaleNode().getIsTfmNode()){
				{
					addRefNode(true, getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getRangeComputedNode());
					addRefNode(false, NodeFactory.getInstance().createExternalNode(20D));
					addRefNode(null, NodeFactory.getInstance().createExternalNode(20D));
				}
				 
			};
		}
		return rangeComputedNode;
	}
	
	/**
	 * When auto range is true, copies the computed range into the context's depth node; false or
	 * null leave the depth unchanged.
	 */
	public final PresenterPropertyChangeListener listenerRangeFtp = new PresenterPropertyChangeListener(this) {
			
		@Override
		public void propertyChangeRoutine(PropertyChangeEvent evt) {
			// Null is tested first because comparing with false unboxes the value.
			if(getAutoRangeNode().getValue() != null && getAutoRangeNode().getValue() != false){
				((INumberNode) getContext().getProfondeurNode()).setValue(getRangeComputedNode().getValue()); 
			}
		}
	};
	
	private IRONode<Boolean> getEnabledDepthLampNode(){
		if(enabledDepthLampNode == null){
			// Recomputed when the TFM flag or the auto range changes. It is true only for a TFM
			// shot with auto range off, so the depth can be typed only when the computed range is
			// not driving it.
			enabledDepthLampNode = new AComputeNode<Boolean>(Boolean.class, this, getContext().getCurrentRafaleNode().getIsTfmNode(), getAutoRangeNode()){
				{
					UiNavigationBalayageParametersPr.this.addActivityUpdate(this);
				}
				
				@Override
				public Boolean computePropertyValue() {
					return (getContext().getCurrentRafaleNode().getIsTfmNode().getValue()==true && !getAutoRangeNode().getValue());
				}
			};
		}
		return enabledDepthLampNode;
	}

	
}
