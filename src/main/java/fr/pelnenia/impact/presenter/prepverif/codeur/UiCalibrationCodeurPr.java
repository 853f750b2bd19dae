/*
 * Drives a panel that measures a coder's resolution: the user enters a known distance, starts an
 * acquisition, moves the axis, then stops, and the resolution is taken as coder counts per unit of
 * distance. A single mode node (None, InProgress, Done) is the shared state: start, stop and reset
 * change it, and computed nodes derived from it set which buttons are enabled and visible. Start
 * reads a coder snapshot and installs a position extractor zeroed at the current position. Stop
 * reads the count held in coderValueNode and writes the resolution and inversion flag into the
 * context. The context wraps the current coder axis node of the UiCodeurPr presenter, so results
 * apply to the axis selected there.
 */
package fr.pelnenia.impact.presenter.prepverif.codeur;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.CoderResolutionContext;
import fr.pelnenia.impact.context.CodeurContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.MmInchValidatedNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.position.extractor.CoderPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.OffsetedPositionExtractor;
import fr.pelnenia.impact.gui.prepverif.codeur.UiCalibrationCodeur;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.unit.PointPerInchConverter;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumDisplacement;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.capture.collection.list.array.IntArrayList;

import java.text.DecimalFormat;
import java.util.concurrent.TimeoutException;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiCalibrationCodeurPr extends AManageContextPresenter<UiCalibrationCodeur, CoderResolutionContext> {

	/**
	 * Shared localized pattern keeping at most two decimals, used for both the coder value and the
	 * resolution labels.
	 */
	private static final DecimalFormat formatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##");

	/**
	 * None means no acquisition yet or a failed one, InProgress runs from start to stop, and Done
	 * follows a stop that measured a non-zero count.
	 */
	private enum EnumCalibCoderMode {
		None, InProgress, Done;
	}

	/**
	 * Built lazily on first call, so the context must already be available when the buttons'
	 * constraints are installed.
	 */
	public IMultiValidatorNode getValidatorNode() {
		if (validatorNode == null) {
			validatorNode = buildValidatorNode(getContext());
		}
		return validatorNode;
	}

	/**
	 * Only the distance node's validator is combined, so the buttons gated by this node react to
	 * an invalid distance but not to any other context field.
	 */
	public static IMultiValidatorNode buildValidatorNode(final CoderResolutionContext context) {
		// on ne surveille que la distance du codeur
		final IMultiValidatorNode node = NodeFactory.getInstance().createMultiValidatorNode();
		node.addValidatorNode(context.getDistanceNode().getValidatorNode());
		return node;
	}

	private IMultiValidatorNode validatorNode;

	private AInfoTool<CodeurNode, Codeur> infoCodeur;

	/**
	 * Starts at None, and resetCalibration forces it back to None on every panel entry.
	 */
	private final ANode<EnumCalibCoderMode> calibCoderModeNode =
			NodeFactory.getInstance().createExternalNode(EnumCalibCoderMode.None);

	/**
	 * Coder count since the start of acquisition, exposed through getCoderValueNode; its sign
	 * carries the direction and is turned into the inverted flag at stop.
	 */
	private final INode<Double> coderValueNode = NodeFactory.getInstance().createExternalNode(0d);
	/**
	 * Starts as a fixed extractor at 0, becomes an offset extractor on start, a fixed extractor at
	 * the measured count on a successful stop, and a fixed 0 again on reset.
	 */
	private final INode<IPositionExtractor> coderValuePositionExtractorNode =
			NodeFactory.getInstance().createExternalNode(new FixedPositionExtractor(0));

	public UiCalibrationCodeurPr(final UiCalibrationCodeur calibrationCodeur) {
		super(calibrationCodeur);
	}

	@EventTopicSubscriber(topic = "Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Cancel")
	public void onCalibrationCodeurAnnuler(final String topic, final UiCalibrationCodeurPr calibrationCodeur)
	{
		// The context is settled by onCancel before the panel is removed from the frame.
		onCancel();
		// on efface le panel de la frame impact
		getFrameImpact().removePanel(getComponent());
	}

	@EventTopicSubscriber(topic = "Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Validate")
	public void onCalibrationCodeurValider(final String topic, final UiCalibrationCodeurPr calibrationCodeur)
	{
		onValidate();
		getFrameImpact().removePanel(getComponent());
	}

	public IRONode<IPositionExtractor> getCoderValueExtractorNode() {
		return coderValuePositionExtractorNode;
	}

	public INode<Double> getCoderValueNode() {
		return coderValueNode;
	}

	@Override
	public void install() {
		super.install();

		// Each button publishes its topic, and the matching @EventTopicSubscriber methods of this
		// class handle it.
		addAction("Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Cancel", getComponent().getBtnAnnuler());
		addAction("Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Validate", getComponent().getBtnValider());
		addAction("Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Start", getComponent().getBtnPlay());
		addAction("Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Stop", getComponent().getBtnStop());
		addAction("Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Reset", getComponent().getBtnRAZ());

		// Two-way link, so typing a length writes through the switched node into whichever
		// distance node matches the displacement type.
		addSynchro(getSwitchedDistanceNode().createSynchro(getComponent().getTxtLength(), "value"));

		addSynchro(DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getTxtLength(),"DecimalFormat"));

		addSynchro(getDistanceUnitNode().createUniSynchro(getComponent().getLblLengthUnit(), "value"));

		// Absolute value so a backward move reads positive: -1234.567 is shown as 1234.57 with the
		// locale's separator, while the sign survives in the inverted flag set at stop.
		addSynchro(coderValueNode.createUniSynchro(getComponent().getLblCoderValue(), "text", new ForwardConverter<Double,String>() {
			@Override
			public String convertForward(final Double value) {
				return formatter.format(Math.abs(value));
			}
		}));

		addSynchro(getSwitchedResolutionNode().createUniSynchro(getComponent().getLblResolutionData(), "text", new ForwardConverter<Double,String>() {
			@Override
			public String convertForward(final Double value) {
				return formatter.format(value);
			}
		}));

		addSynchro(getResolutionUnitNode().createUniSynchro(getComponent().getLblResolutionUnit(), "value"));

		// validMode of Play is true in InProgress and Done and false in None; a null mode also
		// gives false.
		addSynchro(calibCoderModeNode.createUniSynchro(getComponent().getBtnPlay(), "validMode", new AForwardConverterWithNullSource<EnumCalibCoderMode, Boolean>() {
			@Override
			public Boolean convertForward(final EnumCalibCoderMode mode) {
				return mode != EnumCalibCoderMode.None;
			}
			@Override
			public Boolean getValueIfSourceNull() {
				return false;
			}
		}));

		// validMode of Stop is false only while InProgress, including when the mode is null.
		addSynchro(calibCoderModeNode.createUniSynchro(getComponent().getBtnStop(), "validMode", new AForwardConverterWithNullSource<EnumCalibCoderMode, Boolean>() {
			@Override
			public Boolean convertForward(final EnumCalibCoderMode mode) {
				return mode != EnumCalibCoderMode.InProgress;
			}
			@Override
			public Boolean getValueIfSourceNull() {
				return false;
			}
		}));

		// Runs after the synchros so constraints apply to fields that are already bound.
		intallConstraints();
	}

	private void intallConstraints() {
		// Each of the four buttons gets the distance validator as an enabled constraint; the
		// mode-based constraints below are added to the same property.
		UiFactory.getField(getComponent().getBtnPlay()).addConstraintPropertyNode("enabled",getValidatorNode());
		UiFactory.getField(getComponent().getBtnStop()).addConstraintPropertyNode("enabled", getValidatorNode());
		UiFactory.getField(getComponent().getBtnRAZ()).addConstraintPropertyNode("enabled", getValidatorNode());
		UiFactory.getField(getComponent().getBtnValider()).addConstraintPropertyNode("enabled", getValidatorNode());

		// met à jour l'état actif ou non des boutons suivant l'état de la calibration du codeur.
		UiFactory.getField(getComponent().getBtnPlay()).addConstraintPropertyNode("enabled", getBtnPlayEnableNode());
		UiFactory.getField(getComponent().getBtnStop()).addConstraintPropertyNode("enabled", getBtnStopEnableNode());
		UiFactory.getField(getComponent().getBtnRAZ()).addConstraintPropertyNode("enabled", getBtnRAZEnableNode());
		UiFactory.getField(getComponent().getBtnValider()).addConstraintPropertyNode("enabled", getBtnOkEnableNode());

		// Play is visible except during acquisition and Stop only during it, so the two buttons
		// swap places while measuring.
		UiFactory.getField(getComponent().getBtnPlay()).addConstraintPropertyNode("visible", getBtnPlayVisibleNode());
		UiFactory.getField(getComponent().getBtnStop()).addConstraintPropertyNode("visible", getBtnStopVisibleNode());
	}

	private IRONode<Boolean> btnPlayEnableNode;
	public IRONode<Boolean> getBtnPlayEnableNode() {
		if (btnPlayEnableNode == null) {
			// Enabled truth table from these nodes: Play only in None, Stop only in InProgress,
			// reset in InProgress or Done, OK only in Done.
			btnPlayEnableNode = new AComputeNode<Boolean>(Boolean.class, calibCoderModeNode) {
				@Override
				public Boolean computePropertyValue() {
					return calibCoderModeNode.getValue() == EnumCalibCoderMode.None;
				}
			};
		}
		return btnPlayEnableNode;
	}

	private IRONode<Boolean> btnPlayVisibleNode;
	public IRONode<Boolean> getBtnPlayVisibleNode() {
		if (btnPlayVisibleNode == null) {
			btnPlayVisibleNode = new AComputeNode<Boolean>(Boolean.class, calibCoderModeNode) {
				@Override
				public Boolean computePropertyValue() {
					return calibCoderModeNode.getValue() != EnumCalibCoderMode.InProgress;
				}
			};
		}
		return btnPlayVisibleNode;
	}

	private IRONode<Boolean> btnStopEnableNode;
	public IRONode<Boolean> getBtnStopEnableNode() {
		if (btnStopEnableNode == null) {
			btnStopEnableNode = new AComputeNode<Boolean>(Boolean.class, calibCoderModeNode) {
				@Override
				public Boolean computePropertyValue() {
					return calibCoderModeNode.getValue() == EnumCalibCoderMode.InProgress;
				}
			};
		}
		return btnStopEnableNode;
	}

	private IRONode<Boolean> btnStopVisibleNode;
	public IRONode<Boolean> getBtnStopVisibleNode() {
		if (btnStopVisibleNode == null) {
			btnStopVisibleNode = new AComputeNode<Boolean>(Boolean.class, calibCoderModeNode) {
				@Override
				public Boolean computePropertyValue() {
					return calibCoderModeNode.getValue() == EnumCalibCoderMode.InProgress;
				}
			};
		}
		return btnStopVisibleNode;
	}

	private IRONode<Boolean> btnRAZEnableNode;
	public IRONode<Boolean> getBtnRAZEnableNode() {
		if (btnRAZEnableNode == null) {
			btnRAZEnableNode = new AComputeNode<Boolean>(Boolean.class, calibCoderModeNode) {
				@Override
				public Boolean computePropertyValue() {
					return calibCoderModeNode.getValue() != EnumCalibCoderMode.None;
				}
			};
		}
		return btnRAZEnableNode;
	}

	private IRONode<Boolean> btnOkEnableNode;
	public IRONode<Boolean> getBtnOkEnableNode() {
		if (btnOkEnableNode == null) {
			btnOkEnableNode = new AComputeNode<Boolean>(Boolean.class, calibCoderModeNode) {
				@Override
				public Boolean computePropertyValue() {
					return calibCoderModeNode.getValue() == EnumCalibCoderMode.Done;
				}
			};
		}
		return btnOkEnableNode;
	}

	/**
	 * True in None and InProgress, false once calibration is Done.
	 */
	private IRONode<Boolean> btnPlayValidityNode;
	public IRONode<Boolean> getBtnPlayValidityNode() {
		if (btnPlayValidityNode == null) {
			btnPlayValidityNode = new AComputeNode<Boolean>(Boolean.class, calibCoderModeNode) {
				@Override
				public Boolean computePropertyValue() {
					return calibCoderModeNode.getValue() != EnumCalibCoderMode.Done;
				}
			};
		}
		return btnPlayValidityNode;
	}
	// Events

	@Override
	public void updateI18n() {
		super.updateI18n();

		// Null check, since infoCodeur may never be set before translations are refreshed.
		if (infoCodeur != null) {
			infoCodeur.updateI18n();
		}
	}

	@EventTopicSubscriber(topic = "Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Start")
	public void onCalibrationCoderStart(final String topic, final UiCalibrationCodeurPr uiCodeur) {
		// A timeout is only logged; the mode is set after the snapshot in startCoderAcq, so on
		// timeout it keeps its previous value.
		try {
			startCoderAcq();
		} catch (TimeoutException ex) {
			LogSettings.printLn(ex.getMessage());
		}
	}

	@EventTopicSubscriber(topic = "Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Stop")
	public void onCalibrationCoderStop(final String topic,final UiCalibrationCodeurPr uiCodeur) {
		stopCoderAcq();
	}

	@EventTopicSubscriber(topic = "Equipment_Scanner_Configuration_ResolutionCalibrationPopup_Reset")
	public void CalibrationCoderReset(final String topic, final Object arg) {
		resetCalibration();
	}
	// Private

	private void startCoderAcq() throws TimeoutException {
		// One slot per coder the platform can report; the snapshot task fills the array in place.
		final int[] positions = new int[getApplication().getHAL().getPlatformProperties().getCountOfCoderMax()];
		// lance un snapshot
		GekkoUtil.getApplication().getControleAcquisition().pushTaskAndWait(GraphicTaskFactory.getCoderSnapshot(getFrameReaderManager(), positions));
		// le premier element est l'horodatage
		final float time = positions[0] / 1000F;
		// Value of the context's input node, passed as the first argument of the extractor.
		final int cpt = getContext().getInputNode().getValue();
		final IPositionExtractor inputPositionExtractor = new CoderPositionExtractor(cpt, 0.0, 1.0);
		// Position of that input at snapshot time, used as the zero point of the measurement.
		final double position = inputPositionExtractor.getPosition(time, new IntArrayList(positions));

		// Set only after the snapshot succeeds, so an exception above leaves the mode untouched.
		calibCoderModeNode.setValue(EnumCalibCoderMode.InProgress);

		// The negated start position is the offset, so readings become relative to where
		// acquisition began.
		coderValuePositionExtractorNode.setValue(new OffsetedPositionExtractor(-position, inputPositionExtractor));
	}


	private void stopCoderAcq() {
		final double value = coderValueNode.getValue();
		// Example: a count of -2000 over a distance of 50 gives 40 with inverted true; a distance
		// of 0 gives Infinity, or NaN when the count is also 0.
		final double resolution = Math.abs(value / getContext().getDistanceNode().getValue());
		// inversion de resolution --> facteur x -1 a appliquer lors de l'exploitation du signal numerique
		final boolean inverted = value < 0;
		// Resolution and inversion are written even when the count is zero and the mode goes back
		// to None.
		getContext().getResolutionNode().setValue(resolution);
		getContext().getInvertedNode().setValue(inverted);

		// si la calibration a fonctionne
		if (Math.abs(value) > 0) {
			calibCoderModeNode.setValue(EnumCalibCoderMode.Done);
			getContext().getResolutionCalibratedNode().setValue(true);
			// Freezing the extractor at the final count stops the displayed value from changing
			// after stop.
			coderValuePositionExtractorNode.setValue(new FixedPositionExtractor(value));
		} else {
			calibCoderModeNode.setValue(EnumCalibCoderMode.None);
		}
	}

	private void resetCalibration() {
		// Mode is cleared before the context reset so button states follow immediately; the
		// extractor then returns to a fixed 0.
		calibCoderModeNode.setValue(EnumCalibCoderMode.None);
		getContext().reset();
		coderValuePositionExtractorNode.setValue(new FixedPositionExtractor(0));
	}

	// Override AManageContextPresenter

	@Override
	public void preInitModel() {
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		resetCalibration();
		// The view switches to sinus mode only when the context's coder type is BrasSinus.
		getComponent().setSinusMode(getContext().getCoderTypeNode().getValue() == CodeurMecaNode.CoderMecaType.BrasSinus);
	}

	@Override
	public void leaveRoutine() {
		super.leaveRoutine();
	}

	@Override
	public CoderResolutionContext createContext() {
		// Resolves the coder presenter through the frame's view tree and reuses its context, so
		// this presenter only exists meaningfully after that presenter is set up.
		final CodeurContext codeurContext =
				getPresenter(getFrameImpact().getUiImpact().getUiPrepVerif().getUiCodeur(), UiCodeurPr.class).getContext();

		return new CoderResolutionContext(codeurContext.getCurrentCoderAxisNode());
	}

	// Private

	private SwitchedNumberNode<EnumDisplacement, Double> switchedDistanceNode;
	private AComputeNode<EnumUnit> distanceUnitNode;

	private INumberNode<Double> getSwitchedDistanceNode() {
		if (switchedDistanceNode == null) {
			// Picks one reference node per displacement type: translation goes through
			// MmInchValidatedNode (arguments 2 and 3 as given), rotation and increment use the raw
			// distance node.
			switchedDistanceNode = new SwitchedNumberNode<>(Double.class, getContext().getDisplacementTypeNode(), this);

			switchedDistanceNode.addRefNode(EnumDisplacement.TRANSLATION, new MmInchValidatedNode(getContext().getDistanceNode(), 2, 3, this));
			switchedDistanceNode.addRefNode(EnumDisplacement.ROTATION, getContext().getDistanceNode());
			switchedDistanceNode.addRefNode(EnumDisplacement.INCREMENT, getContext().getDistanceNode());

			addActivityUpdate(switchedDistanceNode);
		}

		return switchedDistanceNode;
	}

	private IRONode<EnumUnit> getDistanceUnitNode() {
		if (distanceUnitNode == null) {
			final IRONode<EnumDisplacement> displacementTypeNode = getContext().getDisplacementTypeNode();
			final EnumUnitNode preferenceDistanceUnitNode = DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();

			distanceUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, this) {
				@Override
				public EnumUnit computePropertyValue() {
					// Rotation is shown in degrees and translation in the preferred distance unit;
					// any other type, such as INCREMENT, yields null.
					switch (displacementTypeNode.getValue()) {
					case ROTATION:
						return EnumUnit.DEGREE;
					case TRANSLATION:
						return preferenceDistanceUnitNode.getValue();
					}

					return null;
				}
			};

			// Recomputed when either the displacement type or the preferred distance unit changes.
			distanceUnitNode.addDependency(displacementTypeNode);
			distanceUnitNode.addDependency(preferenceDistanceUnitNode);

			addActivityUpdate(distanceUnitNode);
		}

		return distanceUnitNode;
	}

	private SwitchedNumberNode<EnumDisplacement, Double> switchedResolutionNode;
	private AComputeNode<EnumUnit> resolutionUnitNode;

	private INumberNode<Double> getSwitchedResolutionNode() {
		if (switchedResolutionNode == null) {
			switchedResolutionNode = new SwitchedNumberNode<>(Double.class, getContext().getDisplacementTypeNode(), this);

			// Translation shows the resolution through PointPerInchConverter, rotation shows it
			// unchanged, and increment shows NaN, which the formatter prints as the locale's NaN
			// symbol.
			switchedResolutionNode.addRefNode(EnumDisplacement.TRANSLATION, new ConvertedDoubleNode(getContext().getResolutionNode(), NodeFactory.getInstance().createExternalNode((PointPerInchConverter.get()))));
			switchedResolutionNode.addRefNode(EnumDisplacement.ROTATION, getContext().getResolutionNode());
			switchedResolutionNode.addRefNode(EnumDisplacement.INCREMENT, NodeFactory.getInstance().createNumberNode(Double.NaN));

			addActivityUpdate(switchedResolutionNode);
		}

		return switchedResolutionNode;
	}

	private IRONode<EnumUnit> getResolutionUnitNode() {
		if (resolutionUnitNode == null) {
			final IRONode<EnumDisplacement> displacementTypeNode = getContext().getDisplacementTypeNode();
			final EnumUnitNode preferenceDistanceUnitNode = DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();

			resolutionUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, this) {
				@Override
				public EnumUnit computePropertyValue() {
					// Mirrors getDistanceUnitNode with per-unit labels; INCREMENT and other types
					// fall through to null.
					switch (displacementTypeNode.getValue()) {
					case ROTATION:
						return EnumUnit.POINT_PER_DEGREE;
					case TRANSLATION:
						switch (preferenceDistanceUnitNode.getValue()) {
						case INCH:
							return EnumUnit.POINT_PER_INCH;
						case MILIMETER:
							return EnumUnit.POINT_PER_MILIMETER;
						}

						// Reached for any preferred unit other than inch or millimeter, which the
						// label cannot express as points per length.
						throw new UnsupportedOperationException();
					}

					return null;
				}
			};

			resolutionUnitNode.addDependency(displacementTypeNode);
			resolutionUnitNode.addDependency(preferenceDistanceUnitNode);

			addActivityUpdate(resolutionUnitNode);
		}

		return resolutionUnitNode;
	}


}
