/*
 * Binds the TOFD tools edition bar's widgets to the nodes of a TofdToolsContext and reacts to its
 * buttons through event topics. install() links each field, label and selector to a context node
 * or to a derived node built on first request by one of the getters below. Each derived node is
 * registered with the presenter through addActivityUpdate. The gate-index, cursor-count and
 * straightening listeners correct or apply state whenever their source nodes change. Apply and
 * Cancel end the edition by validating or undoing the context, then switching both the global
 * edition mode and the mode popup back to Analysis.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.context.TofdToolsContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanNotNode;
import fr.pelnenia.impact.core.node.EnumIsNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.MmInchNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.editionBars.UiTofdToolsEditionBar;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumTofdCalibrationType;
import fr.pelnenia.impact.uimodel.EnumTofdToolMode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.capture.review.data.standard.ISampleData;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiTofdToolsEditionBarPr extends AEditionBarPr<UiTofdToolsEditionBar, TofdToolsContext> {

	public UiTofdToolsEditionBarPr(UiTofdToolsEditionBar component) {
		super(component);
	}
	
	@Override
	public void install() {
		super.install();

		// modes
		INode rafaleAmpUnitNode= DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode();
		
		// A null detection mode means calibration is done with cursors, so the first card panel
		// shows CURSOR; any non-null mode shows GATE. The null-source converter is used so that
		// null actually reaches convertForward.
		addSynchro(getContext().getSelectedDetectionModeNode().createUniSynchro(getComponent().getCardPanel1(), "selectedItem", new AForwardConverterWithNullSource<EnumModeDetection, UiTofdToolsEditionBar.EnumCalibMode>() {
			@Override
			public UiTofdToolsEditionBar.EnumCalibMode convertForward(EnumModeDetection source) {
				return (source != null) ? UiTofdToolsEditionBar.EnumCalibMode.GATE : UiTofdToolsEditionBar.EnumCalibMode.CURSOR;
			}
		}));
		
		// gate 
		addSynchro(getContext().getSelectedTofdCalibrationGateIndexNode().createSynchro(getComponent().getGateSelector(), "selectedItem"));
		// The gate selector's choices come from getGateIndexListNode, which offers one or two
		// indices depending on the tool mode and calibration type.
		addSynchro(getGateIndexListNode().createUniSynchro(getComponent().getGateSelector(), "listModel"));
		// The gate box is visible only in CALIBRATION mode, through the EnumIsNode of
		// getGateIndexVisibleNode.
		addSynchro(getGateIndexVisibleNode().createUniSynchro(getComponent().getGateBox(), "visible"));
		
		addSynchro(getContext().getSelectedStartNode().createSynchro(getComponent().getStartField(), "value"));
		// Start, end and threshold share one enable rule: always editable in CALIBRATION, and in
		// STRAIGHTENING only while straightening is off.
		addSynchro(getGateEditionEnabledNode().createUniSynchro(getComponent().getStartField(), "enabled"));
		addSynchro(getContext().getSelectedEndNode().createSynchro(getComponent().getEndField(), "value"));
		addSynchro(getGateEditionEnabledNode().createUniSynchro(getComponent().getEndField(), "enabled"));

		// This is set on the threshold field before its two-way binding is created on the next
		// line.
		getComponent().getThresholdField().setModifyOnAdjusting(false);
		addSynchro(getContext().getSelectedThresholdNode().createSynchro(getComponent().getThresholdField(), "value"));
		addSynchro(getGateEditionEnabledNode().createUniSynchro(getComponent().getThresholdField(), "enabled"));
		// The threshold unit label follows the global current rafale amplitude unit node and is
		// never written back.
		addSynchro(rafaleAmpUnitNode.createUniSynchro(getComponent().getThresholdUnitLabel(), "value"));
		
		addSynchro(getContext().getSelectedReferenceTimeCursorNode().createSynchro(getComponent().getReferenceCursorField(), "value"));
		addSynchro(getContext().getSelectedMeasureTimeCursorNode().createSynchro(getComponent().getMeasureCursorField(), "value"));
		// The measure cursor box appears only for WEDGE_DELAY_AND_PCS, which is also the
		// calibration type that requires three visible TOFD cursors in getCursorCountListener.
		addSynchro(getContext().getSelectedTofdCalibrationTypeNode().createUniSynchro(getComponent().getMeasureCursorBox(), "visible", new AForwardConverter<EnumTofdCalibrationType, Boolean>() {
			@Override
			public Boolean convertForward(EnumTofdCalibrationType source) {
				return (source == EnumTofdCalibrationType.WEDGE_DELAY_AND_PCS);
			}
		}));

		// tofd calibration
		addSynchro(getContext().getSelectedTofdToolsModeNode().createUniSynchro(getComponent().getCardPanel2(), "selectedItem"));
		
		SwitchedNumberNode<EnumUnit, Double> pcsPresenterNode = new SwitchedNumberNode<>(Double.class, DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode());
		pcsPresenterNode.addRefNode(EnumUnit.MILIMETER, getContext().getSelectedTofdCalibrationPcsNode());
		pcsPresenterNode.addRefNode(EnumUnit.INCH, new MmInchNode(getContext().getSelectedTofdCalibrationPcsNode()));
		// The PCS field is bound two-way through the factory's mm/inch node over the selected PCS
		// value. The same two arguments, 2 and 2, are passed for the decimal format bound three
		// lines below.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getSelectedTofdCalibrationPcsNode(), 2, 2).createSynchro(getComponent().getPcsField(), "value"));
		// The unit label shows the global distance unit preference.
		addSynchro(DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().createUniSynchro(getComponent().getPcsUnitLabel(), "value"));
		// PCS is editable unless the calibration type is WEDGE_DELAY_AND_PCS.
		addSynchro(getPcsEditionEnabledNode().createUniSynchro(getComponent().getPcsField(), "enabled"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getPcsField(), "DecimalFormat"));
		
		addSynchro(getContext().getSelectedTofdCalibrationTypeNode().createSynchro(getComponent().getCalibrationTypeLabel(), "value"));
		// The label turns ActivatedText only when the calibrated node holds TRUE. Both false and
		// null give NotActivatedText.
		addSynchro(getContext().getSelectedTofdCalibrationCalibratedNode().createUniSynchro(getComponent().getCalibrationTypeLabel(), "foreground", new AForwardConverterWithNullSource<Boolean, Color>() {
			@Override
			public Color convertForward(Boolean source) {
				return ((source != null) && source) ? UiColorFactory.Specific.TofdTools.ActivatedText : UiColorFactory.Specific.TofdTools.NotActivatedText;
			}
		}));
		
		// The topic name matches the subscriber onTofdToolsEditionCalibrate below.
		addAction("Analysis_TofdToolsEdition_Calibrate", getComponent().getCalibrateButton());
		
		// The calibrate button is enabled through getCalibrationEnableNode, which checks the
		// detection mode and the validity of the calibration peaks.
		addSynchro(getCalibrationEnableNode().createUniSynchro(getComponent().getCalibrateButton(), "enabled"));

		// tofd Straightening
		addSynchro(getContext().getSelectedTofdStraighteningTypeNode().createSynchro(getComponent().getStraighteningTypeLabel(), "value"));
		// The straightening label uses the same colour rule as the calibration label, keyed on the
		// straightening-activated node.
		addSynchro(getContext().getSelectedTofdStraighteningActivatedNode().createUniSynchro(getComponent().getStraighteningTypeLabel(), "foreground", new AForwardConverterWithNullSource<Boolean, Color>() {
			@Override
			public Color convertForward(Boolean source) {
				return ((source != null) && source) ? UiColorFactory.Specific.TofdTools.ActivatedText : UiColorFactory.Specific.TofdTools.NotActivatedText;
			}
		}));
		// Writing the on/off selector sets the activated node. straighteningListener then calls
		// applyTofdStraightening on each change of that node.
		addSynchro(getContext().getSelectedTofdStraighteningActivatedNode().createSynchro(getComponent().getOnOffSelector(), "selectedItem"));
		// The selector is locked while switching on is not allowed, as decided by
		// getStraighteningEnableNode.
		addSynchro(getStraighteningEnableNode().createUniSynchro(getComponent().getOnOffSelector(), "enabled"));
		
		// global
		addAction("Analysis_TofdToolsEdition_Apply", getComponent().getApplyButton());
		// Cancel and Settings map to the subscribers onTofdToolsEditionCancel and
		// onTofdToolsEditionSettings. The Close topic has no button here.
		addAction("Analysis_TofdToolsEdition_Cancel", getComponent().getCancelButton());
		addAction("Analysis_TofdToolsEditionSettings", getComponent().getSettingsButton());
		
		// Each getter attaches its listener to its source nodes on first call. Calling
		// update(this) right after registration applies the listener to the state present at
		// install time.
		addActivityUpdate(getGateIndexListener());
		getGateIndexListener().update(this);
		addActivityUpdate(getCursorCountListener());
		getCursorCountListener().update(this);
		addActivityUpdate(getStraighteningListener());
		getStraighteningListener().update(this);
	}
	
	/**
	 * The calibrated flag is set before applyTofdCalibration runs. Setting it also recolours the
	 * calibration label and can enable the straightening selector, since
	 * getStraighteningEnableNode depends on it.
	 */
	@EventTopicSubscriber(topic="Analysis_TofdToolsEdition_Calibrate")
	public void onTofdToolsEditionCalibrate(String topic, Object data) {
		getContext().getSelectedTofdCalibrationCalibratedNode().setValue(true);
		getContext().applyTofdCalibration();
	}
	
	/**
	 * The context is validated before leaving. Both the global edition mode node and the mode
	 * popup's current mode are set, so the two stay consistent.
	 */
	@EventTopicSubscriber(topic="Analysis_TofdToolsEdition_Apply")
	public void onTofdToolsEditionApply(String topic, Object data) {
		getContext().validate();
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
		getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Analysis);
	}
	
	/**
	 * This mirrors Apply, except that the context edits are undone instead of validated.
	 */
	@EventTopicSubscriber(topic="Analysis_TofdToolsEdition_Cancel")
	public void onTofdToolsEditionCancel(String topic, Object data) {
		getContext().undo();
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
		getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Analysis);
	}
	
	/**
	 * While the settings popup is showing, closing does nothing. Otherwise it behaves exactly like
	 * Apply.
	 */
	@EventTopicSubscriber(topic="Analysis_TofdToolsEdition_Close")
	public void onTofdToolsEditionClose(String topic, Object data) {
		if (!getComponent().getSettingsPopup().isShowing())
			onTofdToolsEditionApply(null, null);
	}
	
	@EventTopicSubscriber(topic="Analysis_TofdToolsEditionSettings")
	public void onTofdToolsEditionSettings(String topic, Object data) {
		getFrameImpact().putPanel(getComponent().getSettingsPopup());
	}
	
	@Override
	public void preInitModel() {}

	/**
	 * The context takes the TOFD tools and cursor node managers from the relecture view provider
	 * singleton, plus this presenter.
	 */
	@Override
	public TofdToolsContext createContext() {
		return new TofdToolsContext(RelectureViewProvider.getSingleton().getUtilities().getTofdToolsNodeManager(), RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager(), this);
	}

	private IRONode<Boolean> gateEditionEnabledNode;
	/**
	 * Built once on first call. In CALIBRATION the switched value is the false constant, so the
	 * result is true. In STRAIGHTENING with activated true, the switched value is true and the
	 * result is false, locking the gate fields.
	 */
	public IRONode<Boolean> getGateEditionEnabledNode() {
		if (gateEditionEnabledNode == null) {
			SwitchedRONode<EnumTofdToolMode, Boolean> switchedNode = new SwitchedRONode<>(Boolean.class, getContext().getSelectedTofdToolsModeNode());
			switchedNode.addRefNode(EnumTofdToolMode.CALIBRATION, NodeFactory.getInstance().getFalseConstNode());
			switchedNode.addRefNode(EnumTofdToolMode.STRAIGHTENING, getContext().getSelectedTofdStraighteningActivatedNode());
			gateEditionEnabledNode = new BooleanNotNode(this, switchedNode) {
				{ addActivityUpdate(this); }
			};
		}
		return gateEditionEnabledNode;
	}

	private IRONode<Boolean> pcsEditionEnabledNode;
	/**
	 * The result is the negation of "type is WEDGE_DELAY_AND_PCS". For example, WEDGE_DELAY gives
	 * true, so the PCS field is editable.
	 */
	public IRONode<Boolean> getPcsEditionEnabledNode() {
		if (pcsEditionEnabledNode == null) {
			EnumIsNode<EnumTofdCalibrationType> enumIsNode = new EnumIsNode<>(getContext().getSelectedTofdCalibrationTypeNode(), EnumTofdCalibrationType.WEDGE_DELAY_AND_PCS);
			pcsEditionEnabledNode = new BooleanNotNode(this, enumIsNode) {
				{ addActivityUpdate(this); }
			};
		}
		return pcsEditionEnabledNode;
	}
	
	private IRONode<Boolean> gateIndexVisibleNode;
	public IRONode<Boolean> getGateIndexVisibleNode() {
		if (gateIndexVisibleNode == null)
			gateIndexVisibleNode = new EnumIsNode<>(getContext().getSelectedTofdToolsModeNode(), EnumTofdToolMode.CALIBRATION);
		return gateIndexVisibleNode;
	}
	
	private IRONode<ListModel<Integer>> gateIndexListNode;
	public IRONode<ListModel<Integer>> getGateIndexListNode() {
		if (gateIndexListNode == null) {
			// The node is recomputed from the tool mode and calibration type nodes and returns a
			// fresh list model each time. Traces: CALIBRATION with WEDGE_DELAY gives [0],
			// CALIBRATION with WEDGE_DELAY_AND_PCS gives [0, 1], and STRAIGHTENING gives [0].
			gateIndexListNode = new AComputeNode<ListModel<Integer>>(null, this, getContext().getSelectedTofdToolsModeNode(), getContext().getSelectedTofdCalibrationTypeNode()) {
				{ addActivityUpdate(this); }
				@Override
				public ListModel<Integer> computePropertyValue() {
					DefaultListModel<Integer> model = new DefaultListModel<Integer>();
					// Switching on a null enum value throws NullPointerException. Values not
					// listed throw UnsupportedOperationException.
					switch (getContext().getSelectedTofdToolsModeNode().getValue()) {
					case CALIBRATION:
						switch (getContext().getSelectedTofdCalibrationTypeNode().getValue()) {
						case WEDGE_DELAY: model.addElement(0); break;
						case WEDGE_DELAY_AND_PCS: model.addElement(0); model.addElement(1); break;
						default: throw new UnsupportedOperationException();
						}
						break;
					case STRAIGHTENING: model.addElement(0); break;
					default: throw new UnsupportedOperationException();
				}
					return model;
				}
			};
		}
		return gateIndexListNode;
	}
	
	private PresenterPropertyChangeListener gateIndexListener;
	public PresenterPropertyChangeListener getGateIndexListener() {
		if (gateIndexListener == null) {
			gateIndexListener = new PresenterPropertyChangeListener(this) {
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) { update(); }
				@Override
				public void entryRoutine() { update(); };
				// resets the selected gate index when it falls outside the available gates
				private void update() {
					// Unboxing throws if the index node holds null. Example: index 1 is selected
					// and the type changes to WEDGE_DELAY, so the list size becomes 1; since 1 >=
					// 1, the index resets to 0.
					int selectedGateIndex = getContext().getSelectedTofdCalibrationGateIndexNode().getValue().intValue();
					
					ListModel<Integer> list = getGateIndexListNode().getValue();
					if (selectedGateIndex >= list.getSize())
						getContext().getSelectedTofdCalibrationGateIndexNode().setValue(0);
				}
			};
			// The listener fires whenever the gate index list node publishes a new value.
			getGateIndexListNode().addPropertyChangeListener("value", gateIndexListener);
		}
		return gateIndexListener;
	}
	
	private IRONode<Boolean> calibrationEnableNode;
	public IRONode<Boolean> getCalibrationEnableNode() {
		if (calibrationEnableNode == null) {
			// The node is recomputed when the detection mode, calibration type or either peak
			// changes.
			calibrationEnableNode = new AComputeNode<Boolean>(Boolean.class, this, getContext().getSelectedDetectionModeNode(), getContext().getSelectedTofdCalibrationTypeNode(), getContext().getSelectedTofdCalibrationPeak1Node(), getContext().getSelectedTofdCalibrationPeak2Node()) {
				{ addActivityUpdate(this); }
				@Override
				public Boolean computePropertyValue() {
					// In cursor mode (no detection mode) calibration is always allowed and the
					// peaks are not checked.
					if (getContext().getSelectedDetectionModeNode().getValue() == null)
						return true;
					
					switch (getContext().getSelectedTofdCalibrationTypeNode().getValue()) {
					// WEDGE_DELAY needs only the first peak, and it must be present and valid.
					// WEDGE_DELAY_AND_PCS needs both peaks to be valid.
					case WEDGE_DELAY: {
						ISampleData s = getContext().getSelectedTofdCalibrationPeak1Node().getValue();
						return ((s != null) && s.isValid());
					}
					case WEDGE_DELAY_AND_PCS: {
						ISampleData s1 = getContext().getSelectedTofdCalibrationPeak1Node().getValue();
						ISampleData s2 = getContext().getSelectedTofdCalibrationPeak2Node().getValue();
						return ((s1 != null) && (s2 != null) && s1.isValid() && s2.isValid());
					}
					default: throw new UnsupportedOperationException();
					}
				}
			};
		}
		return calibrationEnableNode;
	}
	
	private IRONode<Boolean> straighteningEnableNode;
	public IRONode<Boolean> getStraighteningEnableNode() {
		if (straighteningEnableNode == null) {
			straighteningEnableNode = new AComputeNode<Boolean>(Boolean.class, this, getContext().getSelectedTofdCalibrationCalibratedNode(), getContext().getSelectedTofdStraighteningActivatedNode(), getContext().getSelectedTofdStraighteningPeakNode()) {
				{ addActivityUpdate(this); }
				@Override
				public Boolean computePropertyValue() {
					// Unboxing throws if the activated node holds null. Once straightening is on
					// it can always be switched off. Switching it on needs a done calibration and
					// a valid straightening peak.
					boolean isActivated = getContext().getSelectedTofdStraighteningActivatedNode().getValue();
					// Boolean.TRUE.equals treats a null calibrated value as not calibrated.
					// Example: activated false, calibrated true and a valid peak give true, so the
					// selector is enabled.
					boolean isCalibrated = Boolean.TRUE.equals(getContext().getSelectedTofdCalibrationCalibratedNode().getValue());
					ISampleData sample = getContext().getSelectedTofdStraighteningPeakNode().getValue();
					return (isActivated || (isCalibrated && (sample != null) && sample.isValid()));
				}
			};
		}
		return straighteningEnableNode;
	}

	private PresenterPropertyChangeListener cursorCountListener;
	public PresenterPropertyChangeListener getCursorCountListener() {
		if (cursorCountListener == null) {
			cursorCountListener = new PresenterPropertyChangeListener(this) {
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) { update(); }
				@Override
				public void entryRoutine() { update(); };
				// The listener acts only in CALIBRATION with cursor mode (null detection mode). It
				// raises the visible TOFD cursor count to at least 2 for WEDGE_DELAY or 3 for
				// WEDGE_DELAY_AND_PCS and never lowers it. Example: a count of 2 with
				// WEDGE_DELAY_AND_PCS becomes 3, while a count of 4 is left unchanged.
				private void update() {
					INode visibleCursorCountNode = DefaultContext.getGlobalContext().getCursorNodeManager().getVisibleCursorCountTOFDNode();
					if ((getContext().getSelectedTofdToolsModeNode().getValue() == EnumTofdToolMode.CALIBRATION) && (getContext().getSelectedDetectionModeNode().getValue() == null)) {
						int visibleCursorCountTOFD = ((Integer)visibleCursorCountNode.getValue()).intValue();
						switch (getContext().getSelectedTofdCalibrationTypeNode().getValue()) {
						case WEDGE_DELAY: if (visibleCursorCountTOFD < 2) visibleCursorCountNode.setValue(2); break;
						case WEDGE_DELAY_AND_PCS: if (visibleCursorCountTOFD < 3) visibleCursorCountNode.setValue(3); break;
						default: throw new UnsupportedOperationException();
						}
					}
				}
			};
			// Any change to the tool mode, detection mode or calibration type re-runs the check.
			getContext().getSelectedTofdToolsModeNode().addPropertyChangeListener("value", cursorCountListener);
			getContext().getSelectedDetectionModeNode().addPropertyChangeListener("value", cursorCountListener);
			getContext().getSelectedTofdCalibrationTypeNode().addPropertyChangeListener("value", cursorCountListener);
		}
		return cursorCountListener;
	}
	
	private PresenterPropertyChangeListener straighteningListener;
	public PresenterPropertyChangeListener getStraighteningListener() {
		if (straighteningListener == null) {
			// Every value change of the activated node applies straightening. entryRoutine is not
			// overridden here, unlike in the other two listeners.
			straighteningListener = new PresenterPropertyChangeListener(this) {
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					getContext().applyTofdStraightening();
				} 
			};
			getContext().getSelectedTofdStraighteningActivatedNode().addPropertyChangeListener("value", straighteningListener);
		}
		return straighteningListener;
	}
}
