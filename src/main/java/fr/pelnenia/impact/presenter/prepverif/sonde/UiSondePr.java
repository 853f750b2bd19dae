/*
 * Backs the probe editing step of the preparation/verification wizard, where the operator edits
 * the transducer list, the probe, its dicing, its wedge and its references. It binds buttons to
 * event-bus topics and ties validator and computed nodes to widget state. It also keeps sibling
 * transducers aligned on sampling period, voltage and averaging. On entry it stores a deep clone
 * of each transducer in a static map keyed by transducer ID. On validation, comparators check the
 * current transducers against those clones to decide which salvos (rafales) lose their laws, their
 * TCG/AVG calibrations or their grid verification, and may first ask for confirmation in a popup.
 * Pending node edits are undone on cancel and discarded on leave, unless a calibration sub-wizard
 * was opened, which clears discardEnabled.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.app.viewEssentials.common.others.Empty3DViewTransducerEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.ForEachProcedures.IForEachProcess.ProcessState;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.BalayageSectorielNode;
import fr.pelnenia.impact.core.node.model.CalibrationTempsNode;
import fr.pelnenia.impact.core.node.model.ConfigurationSondeNode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.EnumFamilleAppTypeNode;
import fr.pelnenia.impact.core.node.model.EnumRepereConventionNode;
import fr.pelnenia.impact.core.node.model.EnumSampleFrequency;
import fr.pelnenia.impact.core.node.model.EquilibrageNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.MapAnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionReferencesNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode.TrajectoryAxisType;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.core.node.model.ZeroCalibrationNode;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif.PrepVerifWizardType;
import fr.pelnenia.impact.gui.prepverif.sonde.UiRepere.EnumWedgeType;
import fr.pelnenia.impact.gui.prepverif.sonde.UiSonde;
import fr.pelnenia.impact.gui.prepverif.sonde.UiSonde.EnumAnHeOrEq;
import fr.pelnenia.impact.gui.prepverif.sonde.UiSonde.EnumTab;
import fr.pelnenia.impact.gui.tools.popup.CancelTCGYesNoPopup;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFactory;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.calibration.UiResumeCalibrationPr;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ImageTypeConverter;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoTransducer;
import fr.pelnenia.impact.presenter.prepverif.sabot.UiSabotGeometriePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.CancelProcedures;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanelAsync;
import fr.pelnenia.impact.resources.LocalizedResources.Specific;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.AWidgetConstraintPropertyNode;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel.StepNavigation;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.CalibrationTemps;
import fr.pelnenia.impact.uimodel.CalibrationTofdConv;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumChannelNumber;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Equilibrage;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.RepereTransducer;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.Transducers;
import fr.pelnenia.impact.uimodel.VerificationSabotAngleHauteur;
import fr.pelnenia.impact.uimodel.VerificationSabotVitesse;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.uimodel.ZeroCalibration;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactCameraTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.LazyInit;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.pelnenia.impact.util.coherency.ModelCoherency;
import fr.pelnenia.impact.util.coherency.ModelCoherency_2_3_to_3_0;
import fr.pelnenia.impact.util.coherency.ModelCoherency_3_1_to_3_2;
import fr.pelnenia.impact.util.coherency.ModelCoherency_x_to_2_3;
import fr.pelnenia.impact.utils.ResetNode;
import fr.pelnenia.impact.v3d.context.V3DImpactTransducerContext;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter for the UiSonde component. It produces IFullSettingsData so that the inherited scan
 * machinery can drive the embedded 3D transducer view built in createEmptyScans.
 */
public class UiSondePr extends AScanPresenter<UiSonde, IFullSettingsData> {

	/**
	 * Info tool created in install from the current transducer node and rendered asynchronously
	 * into the component's editor pane. updateI18n checks it for null because install may not have
	 * run yet.
	 */
	private AInfoTool<TransducerNode, Transducer> impactInfoTransducer;

	// STATIC ITEMS //

	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Shared by all instances and built lazily on first use. The number of per-transducer
	 * validators inside is set by getCountOfTransducerMax at the moment of that first build and is
	 * not rebuilt afterwards.
	 */
	private static IMultiValidatorNode validatorNode;
	private static IMultiValidatorNode validatorWithoutLicenseNode;

	// Activity of the presenter that can additionally be suspended on its own
	private class NativeActivity implements IActivity {

		/**
		 * Local switch combined with the presenter's own activity. Listeners built with this
		 * activity see it as inactive while the flag is false, for example while a transducer is
		 * being removed from the list.
		 */
		private boolean active = true;

		public void setActive(boolean active) {
			this.active = active;
		}

		@Override
		public boolean isActive() {
			// Active only when the enclosing presenter is active and the local flag is set;
			// clearing the flag mutes only the listeners bound to this object.
			return UiSondePr.this.isActive() && active;
		}

		@Override
		public void addActivityUpdate(IActivityUpdate update) {
			// Update registration goes straight to the enclosing presenter, so only isActive
			// differs from the presenter's own activity.
			UiSondePr.this.addActivityUpdate(update);
		}

		@Override
		public void removeActivityUpdate(IActivityUpdate update) {
			UiSondePr.this.removeActivityUpdate(update);
		}

		@Override
		public void removeAllActivityUpdate() {
			UiSondePr.this.removeAllActivityUpdate();
		}
	}

	private AComputeNode<Boolean> wizardAvailabledNode;

	/**
	 * Lazily builds a node that enables the calibration wizard buttons. It is true only when the
	 * first emission channel validator, the first reception channel validator and the transmitter
	 * voltage validator all report true.
	 */
	public AComputeNode<Boolean> getWizardAvailabledNode() {
		if (wizardAvailabledNode == null) {
			// The voltage validator is captured once, from the current transducer node at the
			// first call. The two channel validators are looked up again on each computation.
			IValidatorNode tensionEmetteurValidatorNode = getCurrentTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode().getValidatorNode();
			wizardAvailabledNode = new AComputeNode<Boolean>(Boolean.class, this) {
				@Override
				public Boolean computePropertyValue() {
					return 
							(Boolean) getDecMultiNode().getFirstChannelEmissionNode().getValidatorNode().getValue() &&
							(Boolean) getDecMultiNode().getFirstChannelReceptionNode().getValidatorNode().getValue() &&
							(Boolean) tensionEmetteurValidatorNode.getValue();
				}
			};
			// Each validator read in computePropertyValue is also registered as a dependency, so a
			// change to any one of the three recomputes the result.
			wizardAvailabledNode.addDependency(this.getDecMultiNode().getFirstChannelEmissionNode().getValidatorNode());
			wizardAvailabledNode.addDependency(this.getDecMultiNode().getFirstChannelReceptionNode().getValidatorNode());
			wizardAvailabledNode.addDependency(tensionEmetteurValidatorNode);
			// Registering with the presenter activity ties the node's updates to whether the
			// presenter is active.
			addActivityUpdate(wizardAvailabledNode);
		}
		return wizardAvailabledNode;
	}

	private AComputeNode<Boolean> hasSabotNode;

	/**
	 * Lazily built flag that is true when the current transducer has a wedge (Sabot) value.
	 * installWidgetConstraints uses it to show the wedge velocity button only when a wedge exists.
	 */
	public AComputeNode<Boolean> getHasSabotNode() {
		if (hasSabotNode == null) {
			hasSabotNode = new AComputeNode<Boolean>(Boolean.class, this) {
				@Override
				public Boolean computePropertyValue() {
					return getContext().getCurrentTransducerNode().getSabotNode().getValue() != null;
				}
			};
			hasSabotNode.addDependency(getContext().getCurrentTransducerNode().getSabotNode());
			addActivityUpdate(hasSabotNode);
		}
		return hasSabotNode;
	}

	/**
	 * Left empty: this presenter installs no signal-form listener.
	 */
	@Override
	public void installSignalFormPPCL() {
	}

	private DecMultiNode<DecMulti> getDecMultiNode() {
		return getDecoupageNode().getDecMultiNode();
	}

	/**
	 * Lazily builds the shared validator, with license checks included. install binds it to the
	 * Validate button's enabled state, and the wizard step state is derived from it after a
	 * cancel.
	 */
	public static IMultiValidatorNode getValidatorNode() {
		if (validatorNode == null) {
			validatorNode = createValidatorNode(true);
		}
		return validatorNode;
	}

	/**
	 * Same structure as getValidatorNode but built without license checks. Only the 3D transducer
	 * context created in createV3DImpactContext uses it.
	 */
	public static IMultiValidatorNode getValidatorWithoutLicenseNode() {
		if (validatorWithoutLicenseNode == null) {
			validatorWithoutLicenseNode = createValidatorNode(false);
		}
		return validatorWithoutLicenseNode;
	}

	/**
	 * Combines one validator per transducer slot with a final TOFD configuration check. The
	 * resulting node is true only when all of its children are.
	 */
	private static IMultiValidatorNode createValidatorNode(boolean withLicense) {
		IMultiValidatorNode node = NodeFactory.getInstance().createMultiValidatorNode();

		// The slot count comes from the current salvo scan types. For example, a project with an
		// ATFM salvo yields a single per-transducer validator.
		for (int i = 0; i < getCountOfTransducerMax(); i++) {
			node.addValidatorNode(buildValidatorNode(i, withLicense));
		}

		// Added after the per-slot validators, so the check that every transducer has a probe
		// applies to the whole list and not to one slot.
		node.addValidatorNode(buildConfTOFDValidatorNode());
		return node;
	}

	/**
	 * Public entry point used by install for the per-button validMode synchros. It always includes
	 * the license checks.
	 */
	public static IMultiValidatorNode buildValidatorNode(int i) {
		return buildValidatorNode(i, true);
	}

	private static IMultiValidatorNode buildValidatorNode(int i, boolean withLicense) {
		final TransducerNode transducerNode = getTransducerNodeAt(i);
		return buildValidatorNode(transducerNode, withLicense);
	}

	/**
	 * Each sub-presenter contributes its own validator for the given transducer node: probe
	 * configuration, dicing, wedge geometry and references. The transducer is valid only if all
	 * four pass.
	 */
	private static IMultiValidatorNode buildValidatorNode(TransducerNode node, boolean withLicense) {
		IMultiValidatorNode multiValidator = NodeFactory.getInstance().createMultiValidatorNode();

		multiValidator.addValidatorNode(UiConfigurationSondePr.buildValidatorNode(node, withLicense));
		multiValidator.addValidatorNode(UiDecoupagePr.buildValidatorNode(node, withLicense));
		multiValidator.addValidatorNode(UiSabotGeometriePr.buildValidatorNode(node));
		multiValidator.addValidatorNode(UiReperePr.buildValidatorNode(node));
		return multiValidator;
	}

	/**
	 * Validator over the whole transducers list.
	 */
	private static IValidatorNode<Transducers> buildConfTOFDValidatorNode() {

		IValidatorNode confValidatorNode = new AValidatorNode<Transducers>(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode()) {

			@Override
			public boolean verify(Transducers transducers) {
				// A null list counts as valid. Any null entry, or any entry without a Sonde, makes
				// the whole list invalid.
				if (transducers == null) {
					return true;
				}
				boolean isConfValid = true;
				// The loop does not stop at the first failure, but the result is the same because
				// the flag is only ever set to false.
				for (Transducer t : transducers.getTransducer()) {
					if (t == null)
						isConfValid = false;
					else if (t.getSonde() == null) {
						isConfValid = false;
					}
				}
				return isConfValid;
			}
		};
		// Besides the transducers node it wraps, the validator is re-evaluated when the current
		// transducer's configuration or dicing changes.
		confValidatorNode.addDependency(getGlobalContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode());
		confValidatorNode.addDependency(getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode());
		return confValidatorNode;
	}

	/**
	 * Writes VALIDE or NONVALIDE to the transducers step state, according to the shared
	 * validator's current value.
	 */
	public static void fixWizardEtatNodeValue() {
		DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getEtatNode().setValue(((Boolean) getValidatorNode().getValue()).booleanValue() ? EnumEtatEtape.VALIDE : EnumEtatEtape.NONVALIDE);
	}

	// --- UPDATE CENTRAL FREQUENCY FOR TRANSDUCER LIST --- //

	private AMultiInvalidationTrigger updateMultiElementTransducerFreqTrigger;

	/**
	 * Lazily built trigger that recomputes sampling periods whenever the auto-sampling flag
	 * changes. It also fires when any slot's sampling frequency, centre frequency, mono connector
	 * or mono emission/reception channel changes.
	 */
	private AMultiInvalidationTrigger getUpdateMultiElementTransducerFreqTrigger() {
		if (updateMultiElementTransducerFreqTrigger == null) {
			updateMultiElementTransducerFreqTrigger = new AMultiInvalidationTrigger(UiSondePr.this) {

				// INITIALIZER //

				{
					// Loops over the application maximum rather than getCountOfTransducerMax, so
					// every possible slot is watched whatever the salvo scan types are.
					addDependencies(getTransducersNode().getAutoSamplingFreqNode());
					for (int i = 0; i < getAppProperties().getCountOfTransducerMax(); i++) {
						final TransducerNode transducerNodeAt = APresenter.getTransducerNodeAt(i);
						addDependencies(transducerNodeAt.getReglageHardTransducerNode().getSamplingFrequencyNode());
						addDependencies(transducerNodeAt.getSondeNode().getFreqCentraleNode());
						addDependencies(transducerNodeAt.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode());
						addDependencies(transducerNodeAt.getSondeNode().getDecoupageNode().getDecMonoNode().getEmissionChannelNode());
						addDependencies(transducerNodeAt.getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode());
					}
				}

				// INSTANCE METHODS //

				@Override
				public void invalidated() {
					// Any invalidation recomputes the periods for the whole list, not just for the
					// transducer that changed.
					updateSamplingFreqFromCentralFreq();
				}
			};
		}
		return updateMultiElementTransducerFreqTrigger;
	}

	/**
	 * Nothing happens unless auto sampling is selected. Transducers are split into a PA group and
	 * a mono group by the boolean passed to getTransducerListSameConnector, and each group gets a
	 * period derived from its own maximum centre frequency. The method reads the static
	 * listFrequencyFromFirmware, which buildListFrequencyFromFirmware fills.
	 */
	private void updateSamplingFreqFromCentralFreq() {
		// On override la période d'echantillonnage que si l'auto période est selectionné
		if (getTransducersNode().getAutoSamplingFreqNode().getValue()) {
			double centerFrequency = 0;

			// PA
			List<Transducer> transducerList = ImpactTools.getTransducerListSameConnector(getTransducersNode().getListTransducerNode(), true);
			// An empty group is skipped, so its transducers keep their current period.
			if (transducerList.size() > 0) {
				centerFrequency = ImpactTools.getMaxCenterFrequency(transducerList, true);
				updateSamplingFreq(listFrequencyFromFirmware, transducerList, centerFrequency);
			}

			// Mono
			transducerList = ImpactTools.getTransducerListSameConnector(getTransducersNode().getListTransducerNode(), false);
			if (transducerList.size() > 0) {
				centerFrequency = ImpactTools.getMaxCenterFrequency(transducerList, false);
				updateSamplingFreq(listFrequencyFromFirmware, transducerList, centerFrequency);
			}
		}
	}

	/**
	 * Computes one period from the group's centre frequency. If the group contains any TOFD
	 * transducer, that period is replaced by F_100's period when the firmware lists it, otherwise
	 * by F_125's, otherwise it is kept. The final value is then written to every transducer in the
	 * group.
	 */
	public static void updateSamplingFreq(List<Integer> listFrequencyFromFirmware, List<Transducer> transducerList, double centerFrequency) {
		// Période calculé en fonction de la fréquence centrale
		int samplingPeriod = ImpactTools.computeSamplingPeriod(listFrequencyFromFirmware, centerFrequency);
		// Et éventuellement réajusté pour les TOFD
		for (Transducer transducer : transducerList) {
			// The override applies to the whole group, so the loop stops at the first TOFD found.
			// Example: the firmware lists F_125's period but not F_100's, and one transducer is
			// TOFD, so every transducer in the list receives F_125's period.
			if (ImpactTools.isTOFD(transducer)) {
				if (listFrequencyFromFirmware.contains(EnumSampleFrequency.F_100.getPeriod())) {
					samplingPeriod = EnumSampleFrequency.F_100.getPeriod();
				} else if (listFrequencyFromFirmware.contains(EnumSampleFrequency.F_125.getPeriod())) {
					samplingPeriod = EnumSampleFrequency.F_125.getPeriod();
				}
				// This break runs even when neither preferred period is available, in which case
				// the computed period is kept.
				break;
			}
		}
		// Transmission de la valeur de la période au model
		for (Transducer transducer : transducerList) {
			// Only transducers whose period differs are written.
			if (transducer.getReglageHardTransducer().getSamplingPeriod() != samplingPeriod) {
				transducer.getReglageHardTransducer().setSamplingPeriod(samplingPeriod);
			}
		}
	}

	// --- UPDATE MOYENNAGE FOR NON MONO-ELT TRANSDUCERS LIST --- //

	private PropertyChangeListener updateMultiElementTransducerMoyennageListener;

	/**
	 * Lazily builds the listener that install attaches to the current transducer's averaging node.
	 * It is bound to the presenter itself rather than NativeActivity, so clearing the local flag
	 * does not mute it.
	 */
	private PropertyChangeListener getUpdateMultiElementTransducerMoyennageListener() {
		if (updateMultiElementTransducerMoyennageListener == null) {
			updateMultiElementTransducerMoyennageListener = new PresenterPropertyChangeListener(UiSondePr.this) {
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					// Runs only when the current transducer is not mono-element. It then copies
					// the current averaging value to every transducer whose dicing is DecMulti or
					// a subclass of it; mono transducers keep their own averaging.
					if (!ImpactTools.isDecoupageMonoElem(getContext().getCurrentTransducerNode().getValue().getSonde().getDecoupage())) {
						for (int i = 0; i < getListTransducerNode().size(); i++) {
							Transducer transducer = (Transducer) getListTransducerNode().get(i);
							if (DecMulti.class.isAssignableFrom(transducer.getSonde().getDecoupage().getClass())) {
								transducer.getReglageHardTransducer().setMoyennage(getContext().getCurrentTransducerNode().getReglageHardTransducerNode().getMoyennageNode().getValue());
							}
						}
					}
				}
			};
		}
		return updateMultiElementTransducerMoyennageListener;
	}

	// --- UPDATE VOLTAGE FOR PA AND CONV TRANSDUCERS LISTS --- //

	private PresenterPropertyChangeListener updateMultiElementTransducerVoltageListener;

	/**
	 * Lazily builds the voltage listener. install attaches it to every slot's transmitter voltage
	 * node.
	 */
	private PresenterPropertyChangeListener getUpdateMultiElementTransducerVoltageListener() {
		if (updateMultiElementTransducerVoltageListener == null) {
			// Bound to NativeActivity, so it is inactive while the local flag is cleared during
			// transducer removal.
			updateMultiElementTransducerVoltageListener = new PresenterPropertyChangeListener(activity) {

				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {

					// A chaque modification d'un tension émetteur, on met à jour les tensions émetteurs des tranducteurs du même découpage ( mono-pa, mono-conv )

					UiSondePr.this.updateMultiElementTranducerVoltage();
				}

			};
		}
		return updateMultiElementTransducerVoltageListener;
	}

	/**
	 * Copies the current transducer's voltage to every transducer of the same family, PA or
	 * non-PA, the current one included. Example: the current transducer is PA at 100, so every PA
	 * transducer is set to 100 and the mono ones are left untouched.
	 */
	private void updateMultiElementTranducerVoltage() {
		boolean currentTransducerIsPA = ImpactTools.isPA(getContext().getCurrentTransducerNode().getValue());

		for (int i = 0; i < getListTransducerNode().size(); i++) {
			Transducer transducer = getListTransducerNode().get(i);
			// Transducers are grouped only by the PA test; no other property is compared.
			if (currentTransducerIsPA == ImpactTools.isPA(transducer)) {
				transducer.getReglageHardTransducer().setTensionEmetteur(getContext().getCurrentTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode().getValue());
			}
		}
	}

	// CONSTRUCTORS //

	public UiSondePr(final IGlobalContext context, UiSonde application) {
		// All wiring happens later in install, not in the constructor.
		super(context, application);
	}

	/**
	 * Static snapshot from transducer ID to a deep clone taken when the step is entered. Both
	 * check methods read it, and leaveRoutine clears it when discarding. A transducer added during
	 * the session has no entry, so the lookup returns null and every comparator reports it as
	 * changed.
	 */
	private static Map<String, Transducer> mapCloneTransducers;

	/**
	 * Lazily built trigger that re-applies the wedge and TRL wedge model whenever the TRL
	 * configuration, the wedge or the dicing of the current transducer changes.
	 */
	private AMultiInvalidationTrigger trlTrigger;

	// INSTANCE METHODS //

	public AMultiInvalidationTrigger getTrlTrigger() {
		// Built once per presenter. install registers it with addActivityUpdate.
		if (trlTrigger == null) {
			trlTrigger = new AMultiInvalidationTrigger(this) {

				@Override
				public void invalidated() {
					// voir si le Transducer +TRL
					Sabot sabotCourant = getSabotNode().getValue();
					// The TRL dual-wedge case is detected only by the presence of a ConfigSondeTRL
					// value on the current probe configuration.
					boolean isTRLDualSabot = getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode().getValue() != null;
					initModelTRL(isTRLDualSabot, sabotCourant);
				}
			};

			// The three dependencies are the same nodes read by invalidated, plus the dicing node.
			trlTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode());
			trlTrigger.addDependencies(getSabotNode());
			trlTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode());

		}
		return trlTrigger;
	}

	/**
	 * Leaves with CANCEL, which stops listening and undoes every pending change of this step.
	 */
	@EventTopicSubscriber(topic = "Equipment_Probe_Cancel")
	public void onTransducerAnnuler(final String topicName, final Object data) {
		exitPresenter(APresenter.PresenterExitState.CANCEL);
	}

	/**
	 * Handles the Validate request. Salvos whose transducer changed in a way that affects TCG, AVG
	 * or beam balancing are gathered first. If there are any, a confirmation popup is shown and
	 * the exit is deferred to the popup handlers; otherwise the full modification pass runs and
	 * the presenter exits.
	 */
	@EventTopicSubscriber(topic = "Equipment_Probe_Validate")
	public void onTransducerValider(final String topicName, final UiSondePr data) {

		// Validation is processed only while this presenter is on screen; otherwise the request is
		// just completed.
		if (isPresenterShowing()) {

			// Recherche des rafales où le traducteur est modifié mais qui ont une TCG
			List<Rafale> listModifiedRafales = checkModifiedTcgTransducers();

			// Each salvo is placed in one bucket, in the order TCG, then balanced beam, then AVG.
			// TCG and balanced-beam salvos share listModifiedRafalesTcg because the Yes handler
			// cancels the TCG calibration for both.
			if (listModifiedRafales.size() > 0) {
				boolean containsTCG = false;
				boolean containsPcsWithTCG = false;

				boolean containsAVG = false;
				listModifiedRafalesTcg.clear();
				listModifiedRafalesAvg.clear();
				for (Rafale rafale : listModifiedRafales) {
					if (ImpactCalibrationTools.hasTCG(rafale.getCalibAmplitude())) {
						containsTCG = true;
						// These lists are instance fields and are emptied at the start of each
						// validation and when the popup's Yes handler runs.
						listModifiedRafalesTcg.add(rafale);
					} else if (ImpactCalibrationTools.hasBalancedBeam(rafale)) {
						containsPcsWithTCG = true;
						listModifiedRafalesTcg.add(rafale);
					} else if (ImpactCalibrationTools.hasAVG(rafale.getCalibAmplitude())) {
						containsAVG = true;
						listModifiedRafalesAvg.add(rafale);
					}
				}
				// The popup mode follows a priority: AVG first, then TCG, then beam balancing.
				// Example: one AVG salvo and one TCG salvo give AVG_INCOMPATIBLE mode, yet a Yes
				// answer cancels calibrations in both lists.
				if (containsAVG) {
					getComponent().getCancelTCGYesNoPopup().setMode(CancelTCGYesNoPopup.Mode.AVG_INCOMPATIBLE);
					getFrameImpact().putPanel(getComponent().getCancelTCGYesNoPopup());
				} else if (containsTCG) {
					getComponent().getCancelTCGYesNoPopup().setMode(CancelTCGYesNoPopup.Mode.CALIBRATION_AMPLITUDE);
					getFrameImpact().putPanel(getComponent().getCancelTCGYesNoPopup());
				} else if (containsPcsWithTCG) {
					getComponent().getCancelTCGYesNoPopup().setMode(CancelTCGYesNoPopup.Mode.BEAM_BALANCING);
					getFrameImpact().putPanel(getComponent().getCancelTCGYesNoPopup());
				}

				// The request is completed while the popup stays open; exitPresenter is then
				// called from the popup handlers, not here.
				RequestService.instance().complete(topicName);
			} else {
				// RAZ des flags de modification
				checkModifiedTransducers();
				exitPresenter(APresenter.PresenterExitState.VALIDATE);
			}
		} else {
			// When the presenter is not showing, the request is completed without any change.
			RequestService.instance().complete(topicName);
		}
	}

	/**
	 * Each tab handler selects the tab in the panel and also writes enumTabNode. That node is a
	 * camera trigger dependency, so switching tabs also repositions the 3D camera.
	 */
	@EventTopicSubscriber(topic = "Equipment_Probe_ReferencesTab")
	public void onSondeRepereSabot(final String topicName, final Object data) {
		getComponent().getPanelParametre().setSelectedItem(EnumTab.REPERE);
		getEnumTabNode().setValue(EnumTab.REPERE);
	}

	@EventTopicSubscriber(topic = "Equipment_Probe_ConfigurationTab")
	public void onSondeConfiguration(final String topicName, final Object data) {
		getComponent().getPanelParametre().setSelectedItem(EnumTab.CONFIGURATION);
		getEnumTabNode().setValue(EnumTab.CONFIGURATION);
	}

	@EventTopicSubscriber(topic = "Equipment_Probe_DicingTab")
	public void onSondeDecoupe(final String topicName, final Object data) {
		getComponent().getPanelParametre().setSelectedItem(EnumTab.DECOUPE);
		getEnumTabNode().setValue(EnumTab.DECOUPE);
	}

	@EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab")
	public void onSondeSabotConfiguration(final String topicName, final Object data) {
		getComponent().getPanelParametre().setSelectedItem(EnumTab.SABOTCONFIGURATION);
		getEnumTabNode().setValue(EnumTab.SABOTCONFIGURATION);
	}

	@EventTopicSubscriber(topic = "Equipment_Probe_Load")
	public void onSondeChoisirAutreSonde(final String topicName, final UiSondePr data) {
		// Opens the transducer choice popup; loading a probe file happens outside this presenter.
		getFrameImpact().putPanel(getComponent().getUiChoixTraducteurPopUp());
	}

	@EventTopicSubscriber(topic = "Equipment_Probe_Save")
	public void onSaveTransducer(final String topicName, final Object data) {
		// Opens the save-to-folder popup for the current transducer.
		getFrameImpact().putPanel(getComponent().getSaveFileFolderPopup());
	}

	/**
	 * Confirmed deletion of the selected transducer. It moves the current index, deletes the
	 * salvos that use only that transducer, removes it from the reference maps and then from the
	 * list.
	 */
	@EventTopicSubscriber(topic = "Equipment_Probe_DeleteTransducerPopup_Validate")
	public void onSondeSupprimerModelTraducteurYes(final String topicName, final UiSondePr data) {
		// Récupération de l'index du tranducteur courant
		int iTransducerToRemove = getComponent().getPnlTransducers().getGroup().getSelectedIndex();

		// Mise à jour du transducteur courant à afficher après la suppression
		int currentTransducerIdx = 0;
		// The new current index is the previous one, or 0 when the first transducer is removed.
		// Example: removing index 2 selects 1; removing index 0 selects 0, which after the removal
		// holds the former second transducer.
		if (iTransducerToRemove >= 1) {
			currentTransducerIdx = iTransducerToRemove - 1;
		}
		// The index is moved before the removal, so the current transducer node no longer points
		// at the entry being deleted.
		getContext().getCurrentTransducerIndexProperty().setValue(currentTransducerIdx);

		// Récupération du transducteur à supprimer
		Transducer transducerToRemove = getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().get(iTransducerToRemove);

		// --- Suppression des rafales et des calibrations --- //

		// Recherche des rafales où le traducteur est utilisé.
		List<Integer> salvoIndexList = new ArrayList<Integer>();
		// The scan runs backwards, so the collected indices are in descending order. Deleting
		// higher indices first keeps the lower pending indices valid. Only salvos whose emission
		// and reception IDs both match are deleted; salvos that share the transducer with another
		// one are kept.
		for (int i = getListRafaleNode().size() - 1; i >= 0; i--) {
			if (transducerToRemove.getTransducerID().equals(getRafaleNodeAt(i).getTransducerEmissionNode().getTransducerIdNode().getValue()) && transducerToRemove.getTransducerID().equals(getRafaleNodeAt(i).getTransducerReceptionNode().getTransducerIdNode().getValue())) {
				salvoIndexList.add(i);
			}
		}

		// Suppression des calibrations et des salvos
		getContext().getCurrentRafaleIndexProperty().setValue(0);
		for (Integer currentSalvoIndex : salvoIndexList) {
			UiResumeCalibrationPr.deleteSalvo(currentSalvoIndex);
		}

		// Suppresion du transducteur des listes de repère de position et d'analyse
		getMotionReferencesNode().getMapTransducerReferenceNode().removeElement(transducerToRemove);
		// The removed transducer is taken out of the motion reference, analysis offset reference
		// and positioning maps before it leaves the list.
		getMapAnalysisTransducerReferenceNode().removeElement(transducerToRemove);
		getRafalesNode().getMapTransducerPositionningNode().removeElement(transducerToRemove);
		// The local activity is cleared around the list removal, so the voltage listener and the
		// calibrated-flag triggers bound to it are inactive while the list changes.
		activity.setActive(false);
		getListTransducerNode().remove(iTransducerToRemove);
		activity.setActive(true);
		getFrameImpact().removePanel(getComponent().getDeleteTransducerPopup());
	}

	/**
	 * Shared by the voltage listener and the four calibrated-flag trigger families; setActivity
	 * lets other code toggle it too.
	 */
	private final NativeActivity activity = new NativeActivity();
	/**
	 * Filled by onTransducerValider and consumed by the popup's Yes handler, which cancels TCG
	 * calibration for each entry; the AVG list below gets AVG cancellation instead.
	 */
	private final List<Rafale> listModifiedRafalesTcg = new ArrayList<Rafale>();
	private final List<Rafale> listModifiedRafalesAvg = new ArrayList<Rafale>();

	/**
	 * Toggles only the local flag; the presenter's own activity is unchanged.
	 */
	public void setActivity(boolean active) {
		activity.setActive(active);
	}

	@EventTopicSubscriber(topic = "Equipment_Probe_DeleteTransducerPopup_Cancel")
	public void onSondeSupprimerModelTraducteurNo(final String topicName, final UiSondePr data) {
		getFrameImpact().removePanel(getComponent().getDeleteTransducerPopup());
	}

	@EventTopicSubscriber(topic = "Equipment_Probe_AddTransducer")
	public void onSondeAjouter(final String topicName, final UiSondePr data) {
		addTransducer();
	}

	/**
	 * The popup's Cancel button only closes the popup, so the operator stays on the probe step
	 * with the edits intact.
	 */
	@EventTopicSubscriber(topic = "Equipment_Probe_WarningCancelTCGPopup_Cancel_Real")
	public void onSondeCancelTCGYesNoPopupRealAnnuler(final String topicName, final Object data) {
		getFrameImpact().removePanel(getComponent().getCancelTCGYesNoPopup());
	}

	/**
	 * The popup's No button closes it and leaves with CANCEL, so every pending transducer edit is
	 * undone rather than validated without the calibration changes.
	 */
	@EventTopicSubscriber(topic = "Equipment_Probe_WarningCancelTCGPopup_Cancel")
	public void onSondeCancelTCGYesNoPopupAnnuler(final String topicName, final Object data) {
		getFrameImpact().removePanel(getComponent().getCancelTCGYesNoPopup());
		exitPresenter(APresenter.PresenterExitState.CANCEL);
	}

	/**
	 * The popup's Yes button cancels TCG calibrations for the TCG and balanced-beam salvos and AVG
	 * calibrations for the AVG salvos. It empties both lists, runs the full modification pass and
	 * leaves with VALIDATE.
	 */
	@EventTopicSubscriber(topic = "Equipment_Probe_WarningCancelTCGPopup_Validate")
	public void onSondeCancelTCGYesNoPopupValider(final String topicName, final Object data) {
		getFrameImpact().removePanel(getComponent().getCancelTCGYesNoPopup());

		// The cancellations run before checkModifiedTransducers, so that pass sees salvos that no
		// longer carry the cancelled calibrations.
		for (Rafale rafaleCourante : listModifiedRafalesTcg) {
			CancelProcedures.cancelCalibrationAmplitudeTCG(rafaleCourante);
		}
		listModifiedRafalesTcg.clear();

		for (Rafale rafaleCourante : listModifiedRafalesAvg) {
			CancelProcedures.cancelCalibrationAmplitudeAVG(rafaleCourante);
		}
		listModifiedRafalesAvg.clear();

		// RAZ des flags de modification
		checkModifiedTransducers();
		exitPresenter(APresenter.PresenterExitState.VALIDATE);
	}

	/**
	 * Builds the delete confirmation message and shows the popup; the actual removal waits for
	 * onSondeSupprimerModelTraducteurYes.
	 */
	@EventTopicSubscriber(topic = "Equipment_Probe_DeleteTransducer")
	public void onSondeSupprimerModelTraducteur(final String topicName, final UiSondePr data) {
		int iTransducerToRemove = getComponent().getPnlTransducers().getGroup().getSelectedIndex();
		// The name shown is the selected button's text, so it matches the label computed by
		// updateTransducerButtons.
		String transducerName = getComponent().getPnlTransducers().getGroup().getButtonAtIndex(iTransducerToRemove).getText();
		ILocalizedString message = new LocalizedString(resourceBundle, Specific.Equipment.Probe.Interior.DeletePopUp.LBL_DELETE_CONFIRMATION);
		// The localized label is concatenated with a constant holding the quoted name; for a
		// button labelled T2 the suffix is "\"T2\" ?".
		LocalizedStringConstant transducerNameConst = new LocalizedStringConstant("\"" + transducerName + "\" ?");
		getComponent().getDeleteTransducerPopup().setMessage(new LocalizedStringConcat(message, transducerNameConst));
		getFrameImpact().putPanel(getComponent().getDeleteTransducerPopup());
	}

	/**
	 * Common exit path: cancel or validate the model, return to the first salvo, then show the
	 * ResumePrepVerif wizard page.
	 */
	private void exitPresenter(PresenterExitState exitState) {

		// On cancel, listening is switched off before the undo; annuler also switches it off at
		// its start.
		if (exitState == PresenterExitState.CANCEL) {
			setListening(false);
		}

		if (exitState == PresenterExitState.CANCEL) {
			annuler();
		} else {
			// valider is static and works on the global model, not on this presenter's widgets.
			valider();
		}

		// Retour à la première rafale
		getContext().getCurrentRafaleIndexProperty().setValue(0);

		// Retour au Wizard de préparation vérification.
		getFrameImpact().getUiPrepVerif().showProcess(PrepVerifWizardType.ResumePrepVerif, true);
	}

	@Override
	public void install() {

		// The parent install runs first, so the inherited scan setup exists before this presenter
		// adds its own synchros.
		super.install();

		// INSTALLATION DES PPCL //

		addAction("Equipment_Probe_Cancel", getComponent().getBtnAnnuler());
		// Each topic name here must match an @EventTopicSubscriber topic in this class for the
		// button to reach its handler.
		addAction("Equipment_Probe_Validate", getComponent().getBtnValider());
		addAction("Equipment_Probe_Save", getComponent().getBtnSaveTransducer());
		addAction("Equipment_Probe_Load", getComponent().getBtnChoisirAutreSonde());
		addAction("Equipment_Probe_ConfigurationTab", getComponent().getBtnConfiguration());
		addAction("Equipment_Probe_DicingTab", getComponent().getBtnDecoupe());
		addAction("Equipment_Probe_WedgeTab", getComponent().getBtnSabotConfiguration());
		addAction("Equipment_Probe_AddTransducer", getComponent().getBtnAddTransducer());
		addAction("Equipment_Probe_ReferencesTab", getComponent().getBtnRepereSabot());
		addAction("Equipment_ProbePA_ReferenceTab_AngleHeight", getComponent().getBtnSabotVerifAngleHeight());
		addAction("Equipment_Probe_WedgeTab_Velocity", getComponent().getBtnSabotVerifSpeed());
		addAction("Equipment_ProbePA_AmplitudeBalancing", getComponent().getBtnEquilibrage());
		addAction("Equipment_ProbeConv_ReferenceTab_ZeroCalibration", getComponent().getBtnZeroCalibration());
		addAction("Equipment_Probe_DeleteTransducer", getComponent().getBtnDeleteTransducer());
		addAction("Equipment_Probe_DeleteTransducerPopup_Validate", getComponent().getDeleteTransducerPopup().getBtnValider());
		addAction("Equipment_Probe_DeleteTransducerPopup_Cancel", getComponent().getDeleteTransducerPopup().getBtnAnnuler());

		// Two-way binding between the current transducer index and the selected button in the
		// transducer group, so selecting a button changes the edited transducer.
		addSynchro(getContext().getCurrentTransducerIndexProperty().createSynchro(getComponent().getPnlTransducers(), "selectedItem"));

		// INSTALLATION DES SYNCHRONIZED COMPONENTS //
		// --- InfoTools Specifics --- //

		// Informations panel //
		impactInfoTransducer = InfoFactory.createInfo(this, InfoTransducer.class, getCurrentTransducerNode(), getComponent().getEditorPane());
		// The info panel is refreshed asynchronously from the info tool built on the current
		// transducer node.
		addSynchro(new SynchroInfoPanelAsync(impactInfoTransducer, getComponent().getEditorPane()));

		// Setting the wedge image to display
		addSynchro(getWedgeTypeNode().createUniSynchro(getSabotImagePanel(), "image", new ImageTypeConverter("Wedge")));

		// Setting the wedge visibility to display
		ObjectExistenceConverter visibleConverter = new ObjectExistenceConverter();
		// The wedge image is visible only when a wedge geometry value exists;
		// ObjectExistenceConverter turns that presence into the boolean visible flag.
		addSynchro(getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().createUniSynchro(getSabotImagePanel(), "visible", visibleConverter));
		
		// SYNCHRONIZATION WITH NAVIGATION

		getComponent().getPanelParametre().setSelectedItem(EnumTab.CONFIGURATION);
		// One-way synchro from the selected tab to the component's anHeOrEq state. The converter
		// also writes enumTabNode as a side effect, so tab changes made by clicking the panel
		// reach the camera trigger too.
		addSynchro(new ASynchro(getComponent().getPanelParametre(), "selectedItem", getComponent(), "anHeOrEq", SynchroStrategy.READ_ONLY, new ForwardConverter<EnumTab, EnumAnHeOrEq>() {

			@Override
			public EnumAnHeOrEq convertForward(EnumTab tab) {
				getEnumTabNode().setValue(tab);
				// The references tab shows zero calibration for mono-element probes and wedge
				// angle/height otherwise. Configuration and dicing map to balancing, the wedge tab
				// maps to wedge speed, and any other tab gives null.
				if (tab == EnumTab.REPERE) {
					if (isMonoElem()) {
						return EnumAnHeOrEq.ZERO_CALIBRATION;
					} else {
						return EnumAnHeOrEq.WEDGE_ANGLE_HEIGHT;
					}
				} else if ((tab == EnumTab.CONFIGURATION) || (tab == EnumTab.DECOUPE)) {
					return EnumAnHeOrEq.EQUILIBRAGE;
				} else if (tab == EnumTab.SABOTCONFIGURATION) {
					return EnumAnHeOrEq.WEDGE_SPEED;
				} else {
					return null;
				}
			}
		}));

		// --- VALIDATOR MULTINODES SYNCHRO --- //

		for (int i = 0; i < this.getCountOfTransducerMax(); i++) {
			// One validity indicator per transducer button, up to getCountOfTransducerMax at
			// install time. Each one uses the license-checked validator of that slot.
			addSynchro(buildValidatorNode(i).createUniSynchro(getComponent().getPnlTransducers().getGroup().getButtonAtIndex(i), "validMode"));
		}

		// The dicing tab button reads Geometry for a mono-element dicing (DecMono or a subclass)
		// and Dicing for multi-element dicing; a null dicing falls back to the Dicing label
		// through getValueIfSourceNull.
		addSynchro(getSondeNode().getDecoupageNode().createSynchro(getComponent().getPanelParametre().getButtonForKey(UiSonde.EnumTab.DECOUPE), "text", new AForwardConverterWithNullSource<Decoupage, String>() {

			@Override
			public String getValueIfSourceNull() {
				return resourceBundle.getString(Specific.Equipment.Probe.Interior.LBL_DICING);
			}

			@Override
			public String convertForward(final Decoupage decoupage) {
				if (DecMono.class.isAssignableFrom(decoupage.getClass())) {
					return resourceBundle.getString(Specific.Equipment.Probe.Interior.LBL_GEOMETRY);
				} else {
					return resourceBundle.getString(Specific.Equipment.Probe.Interior.LBL_DICING);
				}
			}
		}));

		// --- MULTI_ELT TRANSDUCER LINKED LISTENERS --- //

		// Listener on samplingFreq
		addActivityUpdate(getUpdateMultiElementTransducerFreqTrigger());

		// Listener on Voltage
		addActivityUpdate(getUpdateMultiElementTransducerVoltageListener());
		// The same listener instance is attached to every slot's voltage node, so a change on any
		// transducer propagates to its family.
		for (int i = 0; i < getAppProperties().getCountOfTransducerMax(); i++) {
			// Attached on the value property only.
			getTransducerNodeAt(i).getReglageHardTransducerNode().getTensionEmetteurNode().addPropertyChangeListener("value", getUpdateMultiElementTransducerVoltageListener());
		}

		// Listener on Moyennage
		getContext().getCurrentTransducerNode().getReglageHardTransducerNode().getMoyennageNode().addPropertyChangeListener("value", getUpdateMultiElementTransducerMoyennageListener());

		// --- LISTE DES TRANSDUCTEURS --- //

		getComponent().getBtnDeleteTransducer().setEnabled(getListTransducerNode().size() > 1);

		// INSTALLATION DES CONSTRAINTS PROPERTYNODE SUR LES LAYOUT //
		addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
		// Angle/height button visibility follows getVisibleBtnAngleHeightNode, which also requires
		// a linear array and no TRL.
		addSynchro(getVisibleBtnAngleHeightNode().createUniSynchro(getComponent().getBtnSabotVerifAngleHeight(), "visible"));

		// The node always yields true; it is bound here because computing it relabels the
		// transducer buttons whenever the watched nodes change.
		addSynchro(getEnableTransducerBtnGrp().createUniSynchro(getComponent().getPnlTransducers().getGroup(), "enabled"));

		
		// The widget constraints must be installed after the synchros above, which bind other
		// properties of the same buttons.
		installWidgetConstraints();

		// INSTALLATION DES VALIDATOR NODE //

		IMultiValidatorNode uiSondeConfigurationValidatorNode = UiConfigurationSondePr.getValidatorNode();
		// Adds the TOFD check, so the configuration tab is also flagged when any transducer lacks
		// a probe.
		uiSondeConfigurationValidatorNode.addValidatorNode(buildConfTOFDValidatorNode());
		addSynchro(uiSondeConfigurationValidatorNode.createUniSynchro(getComponent().getBtnConfiguration(), "validMode"));
		addSynchro(UiDecoupagePr.getValidatorNode().createUniSynchro(getComponent().getBtnDecoupe(), "validMode"));
		addSynchro(UiSabotGeometriePr.getValidatorNode().createUniSynchro(getComponent().getBtnSabotConfiguration(), "validMode"));
		addSynchro(UiReperePr.getValidatorNode().createUniSynchro(getComponent().getBtnRepereSabot(), "validMode"));

		// --- Synchronisation des nodes booléan des Btn --- //

		ForwardBooleanConverterWithNullSource forwardBooleanConverter = new ForwardBooleanConverterWithNullSource(false);

		// Synchro Calibrated des boutons separement //
		// Equilibrage
		addSynchro(getAmplitudeBalancingCalibratedNode(getCurrentTransducerNode()).createUniSynchro(getComponent().getBtnEquilibrage(), "checked", forwardBooleanConverter));

		// Vitesse
		addSynchro(getVitesseCalibratedNode(getCurrentTransducerNode()).createUniSynchro(getComponent().getBtnSabotVerifSpeed(), "checked", forwardBooleanConverter));

		// Angle Height
		addSynchro(getAngleHeightCalibratedNode(getCurrentTransducerNode()).createUniSynchro(getComponent().getBtnSabotVerifAngleHeight(), "checked", forwardBooleanConverter));

		// Zero Calibrated
		addSynchro(getZeroCalibratedNode(getCurrentTransducerNode()).createUniSynchro(getComponent().getBtnZeroCalibration(), "checked", forwardBooleanConverter));

		// --- Actions des boutons de warning TCG --- //

		addAction("Equipment_Probe_WarningCancelTCGPopup_Cancel_Real", getComponent().getCancelTCGYesNoPopup().getBtnCancel());
		// The three popup buttons map to the three handlers: Cancel only closes, No cancels the
		// whole step, Yes validates and cancels calibrations.
		addAction("Equipment_Probe_WarningCancelTCGPopup_Cancel", getComponent().getCancelTCGYesNoPopup().getBtnNo());
		addAction("Equipment_Probe_WarningCancelTCGPopup_Validate", getComponent().getCancelTCGYesNoPopup().getBtnYes());

		// --- Fréquence d'échantillonnage --- //

		getFamilleAppType().addListener(new ChangeListener<EnumFamilleAppType>() {
			// When the application family type changes, the sampling frequency combo and the
			// firmware period list are both rebuilt for the new family.
			@Override
			public void changed(ObservableValue<? extends EnumFamilleAppType> observable, EnumFamilleAppType oldValue, EnumFamilleAppType newValue) {
				UiSondePr.this.updateSampleFrequencyCbo(newValue);
				buildListFrequencyFromFirmware(newValue);
			}
		});

		// Initial combo fill for the current family; it also fills listFrequencyFromFirmware for
		// later sampling period updates.
		updateSampleFrequencyCbo(getFamilleAppType().getValue());

		// ---------------------------------------- //

		initAmplitudeBalancingCalibratedTriggers();

		// Each calibrated-trigger family is built once per presenter, with one listener per
		// transducer slot.
		initVitesseCalibratedTriggers();

		initAngleHeightCalibratedTriggers();

		initZeroCalibratedTriggers();

		// Registered last, after all other synchros and triggers are installed.
		addActivityUpdate(getTrlTrigger());
	}

	/**
	 * Application family type node, watched by install to refresh the sampling frequency list.
	 */
	private EnumFamilleAppTypeNode getFamilleAppType() {
		return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode();
	}

	/**
	 * Mono-element test on the current transducer's dicing node; it picks zero calibration over
	 * wedge angle/height on the references tab.
	 */
	private boolean isMonoElem() {
		return getContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().isMonoElem();
	}

	/**
	 * The wedge image is shown in the second image panel of the double-visual form; the first
	 * hosts the 3D scan.
	 */
	private ImpactImagePanel getSabotImagePanel() {
		return getComponent().getFormulairePanelDoubleVisuel3D().getSecondImagePanel();
	}

	private GeometrieSabotNode<GeometrieSabot> getGeometrieSabotNode() {
		return getGeometrieSabotNode(getCurrentTransducerNode());
	}

	private DecoupageNode<Decoupage> getDecoupageNode() {
		return getDecoupageNode(getCurrentTransducerNode());
	}

	private static DecoupageNode<Decoupage> getDecoupageNode(TransducerNode transducerNode) {
		return transducerNode.getSondeNode().getDecoupageNode();
	}

	private PieceParametriqueNode getPieceNode() {
		return getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	/**
	 * Adds a copy of the current transducer when the list is below getCountOfTransducerMax. The
	 * copy gets free channels, a fresh ID, the ENATTENTE state, a new salvo and entries in the
	 * reference maps, and then becomes the current transducer.
	 */
	public void addTransducer() {
		// Index du nouveau transducteur
		final int idxCurrentTransducer = getListTransducerNode().size();
		// On vérifie que le nombre de transducteur ne dépasse pas le max.
		if (getListTransducerNode().size() < getCountOfTransducerMax()) {

			// The new transducer's index equals the list size before insertion; it is reused to
			// select the new button.
			Transducer currentTransducer = getContext().getCurrentTransducerNode().getValue();

			// A deep clone, so editing the new transducer does not alter the one it was copied
			// from.
			Transducer transducerClone = currentTransducer.deepClone();
			// Si le transducteur est un multi-el, on cherche le premier canal lbre
			if (ImpactTools.isDecMulti(transducerClone)) {

				// Recherche du premier canal libre
				int maxFirstUsedChannel = 0;
				// For multi-element copies, finds the highest channel used by any existing
				// multi-element transducer: last channel = first channel + element count - 1.
				// Example: T1 starts at 1 with 16 elements and ends at 16; T2 starts at 17 with 32
				// elements and ends at 48, so the maximum is 48.
				for (Transducer transducer : getListTransducerNode()) {
					if (ImpactTools.isDecMulti(transducer)) {
						DecMulti decoupage = (DecMulti) transducer.getSonde().getDecoupage();
						int nbElementsOfCurrentTransducer = ImpactTools.computeNbElements(transducer);
						int lastUsedChannel = decoupage.getFirstChannel() + nbElementsOfCurrentTransducer - 1;
						if (lastUsedChannel > maxFirstUsedChannel) {
							maxFirstUsedChannel = lastUsedChannel;
						}

						// TRL et Rebond TRL, vérification de la voie de la reception aussi
						if (ImpactTools.isTRL(transducer) || ImpactTools.isPitchCatch(transducerClone)) {

							// The reception range is included when the existing transducer is TRL
							// or the clone is pitch-catch, so the new first channel clears both
							// ranges.
							int lastUsedChannelReception = decoupage.getFirstChannelReception() + nbElementsOfCurrentTransducer - 1;
							if (lastUsedChannelReception > maxFirstUsedChannel) {
								maxFirstUsedChannel = lastUsedChannelReception;
							}
						}
					}
				}

				// The free channel follows the highest used one (48 gives 49). Past the platform's
				// PA emission channel maximum it wraps to 1.
				int freeChannel = maxFirstUsedChannel + 1;
				if (freeChannel > getApplication().getHAL().getPlatformProperties().getCountOfPAChannelEmissionMax()) {
					freeChannel = 1;
				}

				// The channel settings are written on the clone's own dicing, which the deep clone
				// keeps separate from the source.
				DecMulti decoupage = (DecMulti) transducerClone.getSonde().getDecoupage();
				decoupage.setFirstChannel(freeChannel);

				// For TRL, reception starts right after the emission block: first channel 49 with
				// 16 elements puts reception at 65.
				if (ImpactTools.isTRL(transducerClone)) {
					decoupage.setFirstChannelReception(freeChannel + ImpactTools.computeNbElements(transducerClone));
				}
			} else {
				// Si le transducteur est un mono, estime la voie libre
				int maxEmissionChannelUsed = 0;
				// For mono copies, the highest emission channel among existing mono transducers is
				// used as an index into EnumChannelNumber.
				for (Transducer transducer : getListTransducerNode()) {
					if (!ImpactTools.isDecMulti(transducer)) {
						final DecMono decMono = (DecMono) transducer.getSonde().getDecoupage();
						int channelE = decMono.getEmissionChannel();
						if (channelE > maxEmissionChannelUsed) {
							maxEmissionChannelUsed = channelE;
						}
					}
				}

				// The next index after the maximum is chosen, wrapping to 0 when it reaches the
				// number of EnumChannelNumber constants.
				int freeChannel = maxEmissionChannelUsed + 1;
				if (freeChannel >= EnumChannelNumber.values().length) {
					freeChannel = 0;
				}
				DecMono decMonoParam = (DecMono) transducerClone.getSonde().getDecoupage();
				decMonoParam.setChannelNumberE(EnumChannelNumber.values()[freeChannel]);

				if (ImpactTools.isTOFD(transducerClone) || ImpactTools.isTRL(transducerClone)) {
					// TOFD and TRL copies also need a reception channel, two positions after
					// emission, modulo the constant count. Example: with four constants and
					// emission index 3, reception index is (3 + 2) % 4 = 1.
					int freeChannelR = (freeChannel + 2) % EnumChannelNumber.values().length;

					decMonoParam.setChannelNumberR(EnumChannelNumber.values()[freeChannelR]);
				}
			}

			// Affectation d'un identifiant unique au nouveau tranducteur
			transducerClone.setTransducerID(String.valueOf(UUID.randomUUID()));

			// Initialisation de l'état du nouveau transducteur
			transducerClone.setEtat(EnumEtatEtape.ENATTENTE);

			// Sampling period, voltage and averaging are taken from the current transducer, so the
			// copy starts consistent with the values shared across its family.
			if (currentTransducer != null) {
				transducerClone.getReglageHardTransducer().setSamplingPeriod(currentTransducer.getReglageHardTransducer().getSamplingPeriod());

				transducerClone.getReglageHardTransducer().setTensionEmetteur(currentTransducer.getReglageHardTransducer().getTensionEmetteur());

				transducerClone.getReglageHardTransducer().setMoyennage(currentTransducer.getReglageHardTransducer().getMoyennage());
			}

			// Per-channel balancing data (disabled, amplification, defective) is cleared, so the
			// copy starts with no balancing results of its own.
			if (transducerClone.getEquilibrage() != null) {
				if (transducerClone.getEquilibrage().getDisabledChannels() != null) {
					transducerClone.getEquilibrage().getDisabledChannels().clear();
				}
				if (transducerClone.getEquilibrage().getAmplicationParVoie() != null) {
					transducerClone.getEquilibrage().getAmplicationParVoie().clear();
				}
				if (transducerClone.getEquilibrage().getDefectiveChannels() != null) {
					transducerClone.getEquilibrage().getDefectiveChannels().clear();
				}
			}

			// Ajoute les références position et analyse dans le model d'IHM
			getMotionReferencesNode().getMapTransducerReferenceNode().addElement(transducerClone);
			// The new transducer gets motion, analysis and positioning reference entries before it
			// enters the list.
			getMapAnalysisTransducerReferenceNode().addElement(transducerClone);
			getRafalesNode().getMapTransducerPositionningNode().addElement(transducerClone);

			// Ajout du nouveau transducteur à la liste
			addNewSalvo(currentTransducer, transducerClone);
			// The salvo is created just before the list insertion, as a copy placed near the
			// salvos of the transducer being copied.
			getListTransducerNode().add(transducerClone);

			// The current index is set first; the group selection then moves the visible button to
			// the new transducer.
			getContext().getCurrentTransducerIndexProperty().setValue(idxCurrentTransducer);
			getComponent().getBtnDeleteTransducer().setEnabled(true);
			// Redirection automatique vers le nouveau tranducteur.
			getComponent().getPnlTransducers().getGroup().setSelectedIndex(idxCurrentTransducer);

			// Si le pitch/catch est activé on initialise les PCS du transducteur
			if (ImpactTools.isPitchCatch(transducerClone)) {
				// Pitch-catch transducers need their PCS initialised in the calibration model
				// before use.
				ImpactTools.initPcsForPitchCatch(getContext().getImpactNode().getCalibrationNode().getValue(), transducerClone);

			}

		}
	}

	private SondeNode getSondeNode() {
		return getContext().getCurrentTransducerNode().getSondeNode();
	}

	/**
	 * Static accessor on the global context, so static validators and check passes can reach the
	 * list without an instance.
	 */
	private static ListPropertyNode<Transducer> getListTransducerNode() {
		return getTransducersNode().getListTransducerNode();
	}

	private static TransducersNode getTransducersNode() {
		return getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode();
	}

	/**
	 * Enabled states for the four calibration buttons follow getWizardAvailabledNode. Wedge
	 * velocity is shown only with a wedge, the number of visible transducer buttons follows the
	 * list size, and zero calibration has its own visibility rule.
	 */
	private void installWidgetConstraints() {
		UiFactory.getField(getComponent().getBtnEquilibrage()).addConstraintPropertyNode("enabled", getWizardAvailabledNode());
		UiFactory.getField(getComponent().getBtnSabotVerifSpeed()).addConstraintPropertyNode("enabled", getWizardAvailabledNode());
		UiFactory.getField(getComponent().getBtnSabotVerifSpeed()).addConstraintPropertyNode("visible", getHasSabotNode());
		UiFactory.getField(getComponent().getBtnSabotVerifAngleHeight()).addConstraintPropertyNode("enabled", getWizardAvailabledNode());
		UiFactory.getField(getComponent().getBtnZeroCalibration()).addConstraintPropertyNode("enabled", getWizardAvailabledNode());
		UiFactory.getField(getComponent().getBtnAddTransducer()).addConstraintPropertyNode("enabled", getWidgetConstraint_btnAddTransducer_enabled());
		UiFactory.getField(getComponent().getBtnDeleteTransducer()).addConstraintPropertyNode("enabled", getWidgetConstraint_btnDeleteTransducer_enabled());
		addSynchro(getListTransducerNode().getSizeNode().createUniSynchro(getComponent().getPnlTransducers(), "nbVisibleButtons"));
		addSynchro(getVisibleBtnEquilibrageNode().createSynchro(getComponent().getBtnEquilibrage(), "visible"));
		UiFactory.getField(getComponent().getBtnZeroCalibration()).addConstraintPropertyNode("visible", getWidgetConstraint_btnZeroCalibration_visible());
	}

	private IRONode<Boolean> widgetConstraint_btnAddTransducer_enabled;
	
	/**
	 * Lazily built constraint that enables Add Transducer only while both the transducer count and
	 * the salvo count are below their limits, because each added transducer also creates a salvo.
	 */
	private IRONode<Boolean> getWidgetConstraint_btnAddTransducer_enabled() {
		if (widgetConstraint_btnAddTransducer_enabled == null) {
			widgetConstraint_btnAddTransducer_enabled = new AWidgetConstraintPropertyNode(this, getListTransducerNode(), getListRafaleNode()) {

				// INITIALIZER //

				{
					// Registered in the initializer, so it is tied to the presenter activity as
					// soon as it exists.
					UiSondePr.this.addActivityUpdate(this);
				}

				// INSTANCE METHODS //

				@Override
				public Boolean computePropertyValue() {
					// The FTP test is made on the current salvo only; it chooses the HAL helper's
					// TFM salvo maximum instead of the firmware salvo maximum.
					boolean isSalvoViewFTMAvailable = ImpactModelUtilities.isFTP(getContext().getCurrentRafaleNode());
					int countOfSalvoMaxAllowed = isSalvoViewFTMAvailable ? getApplication().getHALHelper().getSalvoTFMCountMax() : getApplication().getHAL().getFirmwareProperties().getCountOfSalvoMax();
					// The hardware limit is then capped by the application property. Example:
					// firmware allows 32 and the application 16, so 16 applies; with 10 salvos and
					// fewer transducers than the maximum, the button is enabled.
					countOfSalvoMaxAllowed = Math.min(countOfSalvoMaxAllowed, getAppProperties().getCountOfSalvoMax());
					return  (getListTransducerNode().size() < getCountOfTransducerMax() && getListRafaleNode().size() < countOfSalvoMaxAllowed);
				}
			};
		}
		return widgetConstraint_btnAddTransducer_enabled;
	}

	private IRONode<Boolean> widgetConstraint_btnDeleteTransducer_enabled;
	
	/**
	 * Lazily built constraint that enables Delete only while more than one transducer exists, so
	 * the list can never be emptied from this screen.
	 */
	private IRONode<Boolean> getWidgetConstraint_btnDeleteTransducer_enabled() {
		if (widgetConstraint_btnDeleteTransducer_enabled == null) {
			widgetConstraint_btnDeleteTransducer_enabled = new AWidgetConstraintPropertyNode(getListTransducerNode()) {

				// INITIALIZER //

				{
					UiSondePr.this.addActivityUpdate(this);
				}

				// INSTANCE METHODS //

				@Override
				public Boolean computePropertyValue() {
					return getListTransducerNode().size() > 1;
				}
			};
		}
		return widgetConstraint_btnDeleteTransducer_enabled;
	}

	private IRONode<Boolean> widgetConstraint_btnZeroCalibration_visible;
	private AComputeNode<Boolean> visibleBtnAngleHeightNode;
	private AComputeNode<Boolean> visibleBtnEquilibrageNode;
	private AComputeNode<Boolean> enableTransducerBtnGrp;
	private AComputeNode<EnumWedgeType> wedgeTypeNode;

	/**
	 * Lazily built visibility of the balancing button: true when the current dicing has a
	 * multi-element (DecMulti) value, false for mono-element dicing.
	 */
	private AComputeNode<Boolean> getVisibleBtnEquilibrageNode() {
		if (visibleBtnEquilibrageNode == null) {
			visibleBtnEquilibrageNode = new AComputeNode<Boolean>(Boolean.class, this) {

				{
					addDependency(getDecoupageNode().getDecMultiNode());
					addDependency(getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode());
					UiSondePr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {

					// Récupération du découpage multi-éléments du traducteur courant
					DecMulti decoupage = getDecoupageNode().getDecMultiNode().getValue();

					ConfigSondeTRL configSondeTRL = getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode().getValue();

					return (decoupage != null ? true : false);
				}
			};
			addActivityUpdate(visibleBtnEquilibrageNode);
		}
		return visibleBtnEquilibrageNode;
	}

	/**
	 * Lazily built visibility of the wedge angle/height button.
	 */
	public AComputeNode<Boolean> getVisibleBtnAngleHeightNode() {
		if (visibleBtnAngleHeightNode == null) {
			visibleBtnAngleHeightNode = new AComputeNode<Boolean>(Boolean.class, this) {

				{
					UiSondePr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {

					// Shown only when the current transducer has a wedge, uses a linear
					// multi-element dicing and is not TRL. Example: a matrix probe on a wedge
					// gives false.
					boolean isDisplay = (getCurrentTransducerNode().getSabotNode().getValue() != null && getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getValue() != null) & !ImpactTools
							.isTRL(getCurrentTransducerNode().getValue());

					return isDisplay;
				}
			};
			visibleBtnAngleHeightNode.addDependency(getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode());
			visibleBtnAngleHeightNode.addDependency(getCurrentTransducerNode().getSabotNode());
			visibleBtnAngleHeightNode.addDependency(getWedgeTypeNode());
			visibleBtnAngleHeightNode.addDependency(getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode());
			visibleBtnAngleHeightNode.addDependency(getGeometrieSabotNode().getSabotPlatNode());
			visibleBtnAngleHeightNode.addDependency(getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
			addActivityUpdate(visibleBtnAngleHeightNode);
		}
		return visibleBtnAngleHeightNode;
	}

	/**
	 * Lazily built visibility of the zero calibration button: a wedge must exist and the dicing
	 * must be mono-element.
	 */
	private IRONode<Boolean> getWidgetConstraint_btnZeroCalibration_visible() {
		if (widgetConstraint_btnZeroCalibration_visible == null) {
			AComputeNode<Boolean> zeroCalibrationVisibleNode = new AComputeNode<Boolean>(Boolean.class, this) {

				{
					UiSondePr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					boolean isDisplay = getContext().getCurrentTransducerNode().getSabotNode().getValue() != null && getContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().isMonoElem();
					return isDisplay;
				}
			};
			// Depends on the current transducer node itself as well as its dicing and wedge, so
			// switching the selected transducer re-evaluates it.
			zeroCalibrationVisibleNode.addDependency(getContext().getCurrentTransducerNode());
			zeroCalibrationVisibleNode.addDependency(getContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode());
			zeroCalibrationVisibleNode.addDependency(getContext().getCurrentTransducerNode().getSabotNode());

			addActivityUpdate(zeroCalibrationVisibleNode);
			widgetConstraint_btnZeroCalibration_visible = zeroCalibrationVisibleNode;
		}
		return widgetConstraint_btnZeroCalibration_visible;
	}

	/**
	 * Lazily built wedge type used to choose the wedge image. It depends on the wedge geometry,
	 * the part geometry, the external cylinder orientation and the probe.
	 */
	private AComputeNode<EnumWedgeType> getWedgeTypeNode() {

		if (wedgeTypeNode == null) {

			// The nodes are captured once here and then read on each computation.
			final GeometrieSabotNode<GeometrieSabot> geometrieSabotNode = getGeometrieSabotNode();
			final GeometrieNode geometrieNode = getPieceNode().getGeometrieNode();
			final SondeNode sondeNode = getSondeNode();

			wedgeTypeNode = new AComputeNode<EnumWedgeType>(EnumWedgeType.class) {

				{
					addDependency(geometrieSabotNode);
					addDependency(geometrieNode);
					addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
					addDependency(sondeNode);
					UiSondePr.this.addActivityUpdate(this);

				}

				@Override
				public EnumWedgeType computePropertyValue() {
					final GeometrieSabot geometrieSabot = geometrieSabotNode.getValue();
					final Geometrie geometrie = geometrieNode.getValue();
					
					// No wedge geometry gives WITHOUT. A flat wedge on an external cylinder
					// oriented ALONG gives FLAT_CURVED, otherwise FLAT; an angled wedge follows
					// the same rule with ANGLED_CURVED and ANGLED.
					if (geometrieSabot == null) {
						return EnumWedgeType.WITHOUT;
					} else if (geometrieSabot instanceof SabotPlat) {
						if ((geometrie instanceof CylindreExterne) && (((CylindreExterne) geometrie).getOrientation() == EnumOrientation.ALONG)) {
							return EnumWedgeType.FLAT_CURVED;
						} else {
							return EnumWedgeType.FLAT;
						}
					} else if (geometrieSabot instanceof SabotIncline) {
						if ((geometrie instanceof CylindreExterne) && (((CylindreExterne) geometrie).getOrientation() == EnumOrientation.ALONG)) {
							return EnumWedgeType.ANGLED_CURVED;
						} else {
							return EnumWedgeType.ANGLED;
						}
					} else {
						// Any other wedge geometry subclass throws, so a new subclass needs its
						// own branch here.
						throw new UnsupportedOperationException();
					}
				}
			};
		}
		return wedgeTypeNode;
	}

	/**
	 * Refreshes the inherited texts and then the info panel, when it has been created.
	 */
	@Override
	public void updateI18n() {
		super.updateI18n();
		if (impactInfoTransducer != null) {
			impactInfoTransducer.updateI18n();
		}
	}

	/**
	 * Lazily created comparator for geometry-related changes. A difference here leads
	 * checkModifiedTransducers to cancel laws, to check the salvo for TCG/AVG and to reset the
	 * wave type.
	 */
	private static LazyInit<IValueComparator<Transducer>> transducerComparator = new LazyInit<IValueComparator<Transducer>>() {
		@Override
		public IValueComparator<Transducer> init() {
			return new IValueComparator<Transducer>() {

				@Override
				public boolean areEquivalent(Transducer firstTransducer, Transducer secondTransducer) {

					// Only a null/non-null pair is rejected here; two non-null transducers go on
					// to the field checks.
					if ((firstTransducer == null && secondTransducer != null) || (firstTransducer != null && secondTransducer == null)) {
						return false;
					}

					Sonde firstSonde = firstTransducer.getSonde();
					Sonde secondSonde = secondTransducer.getSonde();

					// COMPARE CONFIG
					// mono TRL (true/false)
					ConfigurationSonde firstConfigurationSonde = firstSonde.getConfigurationSonde();
					ConfigurationSonde secondConfigurationSonde = secondSonde.getConfigurationSonde();
					// Exact class equality is required, so two different configuration subclasses
					// are never equivalent.
					if (firstConfigurationSonde.getClass() != secondConfigurationSonde.getClass()) {
						return false;
					}

					// COMPARE GEOMETRIES
					// Decoupage. Geometrie
					Decoupage firstDecoupage = firstSonde.getDecoupage();
					Decoupage secondDecoupage = secondSonde.getDecoupage();

					// mono-elem rectangulaire
					if ((firstDecoupage.getClass() == DecMonoRectangle.class) && (secondDecoupage.getClass() == DecMonoRectangle.class)) {
						// Two rectangular mono-element dicings are compared on length and width
						// only, without the centre frequency.
						DecMonoRectangle decMonoFirstTransducer = (DecMonoRectangle) firstDecoupage;
						DecMonoRectangle decMonoSecondTransducer = (DecMonoRectangle) secondDecoupage;

						if (decMonoFirstTransducer.getLongueur() != decMonoSecondTransducer.getLongueur()) {
							return false;
						}
						if (decMonoFirstTransducer.getLargeur() != decMonoSecondTransducer.getLargeur()) {
							return false;
						}
					} else {

						// freq centrale
						if (firstSonde.getFreqCentrale() != secondSonde.getFreqCentrale()) {
							// All other dicing pairs must first share the same centre frequency.
							return false;
						}

						// mono-elem cirulaire
						if ((firstDecoupage.getClass() == DecMonoCirculaire.class) && (secondDecoupage.getClass() == DecMonoCirculaire.class)) {
							// Circular mono-element dicings are compared on diameter.
							DecMonoCirculaire decMonoCirculaireFirstTransducer = (DecMonoCirculaire) firstDecoupage;
							DecMonoCirculaire decMonoCirculaireSecondTransducer = (DecMonoCirculaire) secondDecoupage;

							if (decMonoCirculaireFirstTransducer.getDiametre() != decMonoCirculaireSecondTransducer.getDiametre()) {
								return false;
							}
						}
						// multi lineaire
						else if ((firstDecoupage.getClass() == DecMultiLineaire.class) && (secondDecoupage.getClass() == DecMultiLineaire.class)) {
							// Linear arrays are compared on element count, pitch, gap, width and X
							// inversion.
							DecMultiLineaire decMultiLineaireFirstTransducer = (DecMultiLineaire) firstDecoupage;
							DecMultiLineaire decMultiLineaireSecondTransducer = (DecMultiLineaire) secondDecoupage;

							if (decMultiLineaireFirstTransducer.getNbElements() != decMultiLineaireSecondTransducer.getNbElements()) {
								return false;
							}

							if (decMultiLineaireFirstTransducer.getPitch() != decMultiLineaireSecondTransducer.getPitch()) {
								return false;
							}

							if (decMultiLineaireFirstTransducer.getEspaceInter() != decMultiLineaireSecondTransducer.getEspaceInter()) {
								return false;
							}

							if (decMultiLineaireFirstTransducer.getLargeur() != decMultiLineaireSecondTransducer.getLargeur()) {
								return false;
							}

							if (decMultiLineaireFirstTransducer.isXinversion() != decMultiLineaireSecondTransducer.isXinversion()) {
								return false;
							}

							// Channel assignment is part of the geometry: identical linear arrays
							// on first channels 1 and 17 are not equivalent, so their salvos lose
							// their laws.
							if ((decMultiLineaireFirstTransducer.getFirstChannel() != decMultiLineaireSecondTransducer.getFirstChannel()) || (decMultiLineaireFirstTransducer.getFirstChannelReception() != decMultiLineaireSecondTransducer
									.getFirstChannelReception())) {
								return false;
							}
						}
						// multi matriciel
						else if ((firstDecoupage.getClass() == DecMultiMatriciel.class) && (secondDecoupage.getClass() == DecMultiMatriciel.class)) {

							// Matrix arrays are compared on count, pitch and gap in both
							// directions, on transposition and on X and Y inversion.
							DecMultiMatriciel decMultiMatricielFirstTransducer = (DecMultiMatriciel) firstDecoupage;
							DecMultiMatriciel decMultiMatricielSecondTransducer = (DecMultiMatriciel) secondDecoupage;

							if (decMultiMatricielFirstTransducer.getNbEltLongueur() != decMultiMatricielSecondTransducer.getNbEltLongueur()) {
								return false;
							}

							if (decMultiMatricielFirstTransducer.getPitchLongueur() != decMultiMatricielSecondTransducer.getPitchLongueur()) {
								return false;
							}

							if (decMultiMatricielFirstTransducer.getEspaceInterLongueur() != decMultiMatricielSecondTransducer.getEspaceInterLongueur()) {
								return false;
							}

							if (decMultiMatricielFirstTransducer.getNbEltLargeur() != decMultiMatricielSecondTransducer.getNbEltLargeur()) {
								return false;
							}

							if (decMultiMatricielFirstTransducer.getPitchLargeur() != decMultiMatricielSecondTransducer.getPitchLargeur()) {
								return false;
							}

							if (decMultiMatricielFirstTransducer.getEspaceInterLargeur() != decMultiMatricielSecondTransducer.getEspaceInterLargeur()) {
								return false;
							}

							if (decMultiMatricielFirstTransducer.isTransposition() != decMultiMatricielSecondTransducer.isTransposition()) {
								return false;
							}

							if (decMultiMatricielFirstTransducer.isXinversion() != decMultiMatricielSecondTransducer.isXinversion()) {
								return false;
							}

							if (decMultiMatricielFirstTransducer.isYinversion() != decMultiMatricielSecondTransducer.isYinversion()) {
								return false;
							}

							if ((decMultiMatricielFirstTransducer.getFirstChannel() != decMultiMatricielSecondTransducer.getFirstChannel()) || (decMultiMatricielFirstTransducer.getFirstChannelReception() != decMultiMatricielSecondTransducer
									.getFirstChannelReception())) {
								return false;
							}
						} else {
							// Any other dicing pair, including mismatched classes such as
							// rectangle against circle, is treated as changed.
							return false;
						}
					}

					// Sabot.geometrie
					Sabot firstSabot = firstTransducer.getSabot();
					// Then the wedges. When both exist, their geometries are compared; one present
					// and one absent is a change; two absent wedges are equivalent.
					Sabot secondSabot = secondTransducer.getSabot();
					boolean isFirstSabotEmpty = firstSabot == null;
					boolean isSecondSabotEmpty = secondSabot == null;

					if (!isFirstSabotEmpty && !isSecondSabotEmpty) {

						GeometrieSabot firstGeometrieSabot = firstSabot.getGeometrieSabot();
						GeometrieSabot secondGeometrieSabot = secondSabot.getGeometrieSabot();

						// Géométrie général (largeur, longueur, vitesse)
						if (firstGeometrieSabot.getLongueur() != secondGeometrieSabot.getLongueur()) {
							// Length, width and velocity are shared by every wedge geometry and
							// are compared first.
							return false;
						}

						if (firstGeometrieSabot.getLargeur() != secondGeometrieSabot.getLargeur()) {
							return false;
						}

						if (firstGeometrieSabot.getVitesse() != secondGeometrieSabot.getVitesse()) {
							return false;
						}

						// Sabot Plat
						if ((firstGeometrieSabot.getClass() == SabotPlat.class) && (secondGeometrieSabot.getClass() == SabotPlat.class)) {
							// A flat wedge also compares height.
							SabotPlat firstSabotPlat = (SabotPlat) firstGeometrieSabot;
							SabotPlat secondSabotPlat = (SabotPlat) secondGeometrieSabot;

							if (firstSabotPlat.getHauteur() != secondSabotPlat.getHauteur()) {
								return false;
							}

						}
						// Sabot Incliné
						else if ((firstGeometrieSabot.getClass() == SabotIncline.class) && (secondGeometrieSabot.getClass() == SabotIncline.class)) {
							SabotIncline firstSabotIncline = (SabotIncline) firstGeometrieSabot;
							SabotIncline secondSabotIncline = (SabotIncline) secondGeometrieSabot;

							if (firstSabotIncline.getAngle() != secondSabotIncline.getAngle()) {
								return false;
							}

							if (firstSabotIncline.getA() != secondSabotIncline.getA()) {
								return false;
							}

							if (firstSabotIncline.getHa() != secondSabotIncline.getHa()) {
								return false;
							}
						} else {
							// An angled wedge compares angle, A and Ha. Mismatched or other
							// geometry classes are a change.
							return false;
						}

						// Geometrie specifique du rebond TRL
						WedgeTRL firstTransducerTRLGeometrie = firstGeometrieSabot.getTrl();
						// TRL wedge parameters are compared only when both geometries carry one;
						// one present and one absent passes this step.
						WedgeTRL secondTransducerTRLGeometrie = secondGeometrieSabot.getTrl();

						// En cas d'un sabot TRL
						if ((firstTransducerTRLGeometrie != null) && (secondTransducerTRLGeometrie != null)) {

							// Gap, roof angle, squint, dicing inversion and numbering mode must
							// all match.
							if (firstTransducerTRLGeometrie.getGap() != secondTransducerTRLGeometrie.getGap()) {
								return false;
							}

							if (firstTransducerTRLGeometrie.getRoofAngle() != secondTransducerTRLGeometrie.getRoofAngle()) {
								return false;
							}

							if (firstTransducerTRLGeometrie.getSquint() != secondTransducerTRLGeometrie.getSquint()) {
								return false;
							}

							if (firstTransducerTRLGeometrie.isInvertDec() != secondTransducerTRLGeometrie.isInvertDec()) {
								return false;
							}

							if (firstTransducerTRLGeometrie.getNumberingMode() != secondTransducerTRLGeometrie.getNumberingMode()) {
								return false;
							}
						}

					} else if ((isFirstSabotEmpty && !isSecondSabotEmpty) || (!isFirstSabotEmpty && isSecondSabotEmpty)) {
						return false;
					}

					// Reached when every applicable field matched.
					return true;
				}
			};
		}
	};

	/**
	 * Lazily created comparator that detects changes affecting TCG. It is public, and
	 * checkModifiedTcgTransducers uses it to find salvos to report before the confirmation popup.
	 */
	public static LazyInit<IValueComparator<Transducer>> tcgTransducerComparator = new LazyInit<IValueComparator<Transducer>>() {
		@Override
		public IValueComparator<Transducer> init() {
			return new IValueComparator<Transducer>() {

				@Override
				public boolean areEquivalent(Transducer firstTransducer, Transducer secondTransducer) {

					// Same null handling as the geometry comparator.
					if ((firstTransducer == null && secondTransducer != null) || (firstTransducer != null && secondTransducer == null)) {
						return false;
					}

					Sonde firstSonde = firstTransducer.getSonde();
					Sonde secondSonde = secondTransducer.getSonde();

					// COMPARE CONFIG
					// mono TRL (true/false)
					ConfigurationSonde firstConfigurationSonde = firstSonde.getConfigurationSonde();
					ConfigurationSonde secondConfigurationSonde = secondSonde.getConfigurationSonde();
					// The configuration class must match, as in the geometry comparator.
					if (firstConfigurationSonde.getClass() != secondConfigurationSonde.getClass()) {
						return false;
					}

					// COMPARE GEOMETRIES
					// Decoupage. Geometrie
					Decoupage firstDecoupage = firstSonde.getDecoupage();
					Decoupage secondDecoupage = secondSonde.getDecoupage();

					// multi lineaire
					if ((firstDecoupage.getClass() == DecMultiLineaire.class) && (secondDecoupage.getClass() == DecMultiLineaire.class)) {
						// Only element counts matter: changing a linear array's pitch keeps it
						// equivalent, but going from 16 to 32 elements does not.
						DecMultiLineaire decMultiLineaireFirstTransducer = (DecMultiLineaire) firstDecoupage;
						DecMultiLineaire decMultiLineaireSecondTransducer = (DecMultiLineaire) secondDecoupage;
						if (decMultiLineaireFirstTransducer.getNbElements() != decMultiLineaireSecondTransducer.getNbElements()) {
							return false;
						}
					}
					// multi matriciel
					else if ((firstDecoupage.getClass() == DecMultiMatriciel.class) && (secondDecoupage.getClass() == DecMultiMatriciel.class)) {

						// Matrix arrays compare element counts along length and width.
						DecMultiMatriciel decMultiMatricielFirstTransducer = (DecMultiMatriciel) firstDecoupage;
						DecMultiMatriciel decMultiMatricielSecondTransducer = (DecMultiMatriciel) secondDecoupage;

						if (decMultiMatricielFirstTransducer.getNbEltLongueur() != decMultiMatricielSecondTransducer.getNbEltLongueur()) {
							return false;
						}
						if (decMultiMatricielFirstTransducer.getNbEltLargeur() != decMultiMatricielSecondTransducer.getNbEltLargeur()) {
							return false;
						}
					}

					// Mono-element dicings and pairs of different dicing classes are equivalent
					// here, unlike in the geometry comparator.
					return true;
				}
			};
		}
	};


	/**
	 * Lazily created comparator that detects a change of the wedge reference convention. A
	 * difference cancels laws and resets the salvo offsets.
	 */
	private static LazyInit<IValueComparator<Transducer>> refTransducerComparator = new LazyInit<IValueComparator<Transducer>>() {

		@Override
		public IValueComparator<Transducer> init() {
			return new IValueComparator<Transducer>() {

				@Override
				public boolean areEquivalent(Transducer firstTransducer, Transducer secondTransducer) {

					if ((firstTransducer == null && secondTransducer != null) || (firstTransducer != null && secondTransducer == null)) {
						return false;
					}

					RepereTransducer reperesFirstTrandsducer = firstTransducer.getRepereTransducer();
					RepereTransducer reperesSecondTransducer = secondTransducer.getRepereTransducer();

					// REPERE Wedge
					if (reperesFirstTrandsducer.getRepereSabot() != reperesSecondTransducer.getRepereSabot()) {
						// The only field compared is the wedge reference (repereSabot).
						return false;
					}

					return true;
				}
			};
		}
	};

	/**
	 * Lazily created comparator for hardware settings. A difference triggers the TCG/AVG check,
	 * and ATFM salvos also lose their laws.
	 */
	private static LazyInit<IValueComparator<Transducer>> reglageHardTransducerComparator = new LazyInit<IValueComparator<Transducer>>() {

		@Override
		public IValueComparator<Transducer> init() {
			return new IValueComparator<Transducer>() {

				@Override
				public boolean areEquivalent(Transducer firstTransducer, Transducer secondTransducer) {

					if ((firstTransducer == null && secondTransducer != null) || (firstTransducer != null && secondTransducer == null)) {
						return false;
					}

					ReglageHardTransducer reglageHardTransducerFirsttransducer = firstTransducer.getReglageHardTransducer();
					ReglageHardTransducer reglageHardTransducerSecondtransducer = secondTransducer.getReglageHardTransducer();

					// REGLAGE HARD TRANSDUCTEUR

					// voltage
					if (reglageHardTransducerFirsttransducer.getTensionEmetteur() != reglageHardTransducerSecondtransducer.getTensionEmetteur()) {
						// Transmitter voltage, pulse width and probe centre frequency must all
						// match.
						return false;
					}

					// Larguer d'impulsion
					if (reglageHardTransducerFirsttransducer.getLargeurPic() != reglageHardTransducerSecondtransducer.getLargeurPic()) {
						return false;
					}

					// check freq centrale when voltage and pulse changed
					if (firstTransducer.getSonde().getFreqCentrale() != secondTransducer.getSonde().getFreqCentrale()) {
						return false;
					}

					return true;
				}
			};
		}
	};

	/**
	 * Lazily created comparator for the sampling period alone; a difference cancels the laws of
	 * ATFM salvos.
	 */
	private static LazyInit<IValueComparator<Transducer>> freqEchTransducerComparator = new LazyInit<IValueComparator<Transducer>>() {

		@Override
		public IValueComparator<Transducer> init() {
			return new IValueComparator<Transducer>() {

				@Override
				public boolean areEquivalent(Transducer firstTransducer, Transducer secondTransducer) {

					if ((firstTransducer == null && secondTransducer != null) || (firstTransducer != null && secondTransducer == null)) {
						return false;
					}

					ReglageHardTransducer reglageHardTransducerFirsttransducer = firstTransducer.getReglageHardTransducer();
					ReglageHardTransducer reglageHardTransducerSecondtransducer = secondTransducer.getReglageHardTransducer();

					// Compares only the hardware sampling period.
					if (reglageHardTransducerFirsttransducer.getSamplingPeriod() != reglageHardTransducerSecondtransducer.getSamplingPeriod()) {
						return false;
					}

					return true;
				}
			};
		}
	};

	/**
	 * Lazily created comparator for the probe centre frequency alone. It is used to cancel FTP
	 * grid verification, and in the TCG pass to re-check FTP salvos.
	 */
	private static LazyInit<IValueComparator<Transducer>> freqTransducerComparator = new LazyInit<IValueComparator<Transducer>>() {

		@Override
		public IValueComparator<Transducer> init() {
			return new IValueComparator<Transducer>() {

				@Override
				public boolean areEquivalent(Transducer firstTransducer, Transducer secondTransducer) {

					if ((firstTransducer == null && secondTransducer != null) || (firstTransducer != null && secondTransducer == null)) {
						return false;
					}

					// freq centrale
					if (firstTransducer.getSonde().getFreqCentrale() != secondTransducer.getSonde().getFreqCentrale()) {
						// Compares only the centre frequency.
						return false;
					}

					return true;
				}
			};
		}
	};
	
	/**
	 * Handles one salvo of a modified transducer. With no TCG, no AVG and no balanced beam, its
	 * amplitude calibration is marked NONVALIDE at once; otherwise the salvo is added to the given
	 * list for the confirmation step. The parameter shadows the instance field of the same name.
	 */
	private static void checkModifiedTcgAvg(final RafaleNode rafaleNode, List<Rafale> listModifiedRafalesAvg) {
		// The TCG flag is read from the node and unboxed, while AVG and balanced beam are
		// evaluated on the model values.
		if ((!(boolean) rafaleNode.getHasTCGNode().getValue()) 
				&& (!ImpactCalibrationTools.hasAVG((CalibrationAmplitude) rafaleNode.getCalibrationAmplitudeNode().getValue())) 
				&& (!ImpactCalibrationTools.hasBalancedBeam(rafaleNode.getValue()))) {
			// Only the amplitude calibration state changes here; its data is not cancelled.
			rafaleNode.getCalibrationAmplitudeNode().getEtatNode().setValue(EnumEtatEtape.NONVALIDE);
		}
		else {
			// Added to the caller's list; callers pass a list local to their pass.
			listModifiedRafalesAvg.add(rafaleNode.getValue());
		}
	}
	
	/**
	 * Method to check if there is any Tranducer modifications since last validation.
	 */
	public static List<Rafale> checkModifiedTransducers() {

		// Used to store Rafale models where Transducers are modified.
		List<Rafale> listModifiedRafales = new ArrayList<Rafale>();

		// Récuprétaion de la table des clone des transducteurs avant modification
		final Map<String, Transducer> mapTransducer = getMapCloneTranducers();

		// Visits every transducer node; each visit runs every comparator against the snapshot
		// clone, so one transducer can trigger several cancellations.
		ForEachProcedures.transducerNodes(new ForEachProcedures.IForEachProcess<TransducerNode>() {

			// INSTANCE METHODS //

			@Override
			public ProcessState processItem(TransducerNode transducerNode) {

				// Balancing data that no longer fits the transducer is cleared, whether or not any
				// comparator reports a change.
				if (!UiDecoupagePr.isEquilibrageValid(transducerNode)) {
					UiDecoupagePr.clearEquilibrage(transducerNode);
				}

				// Recherche les rafales où le traducteur courant est utilisé.
				Set<RafaleNode> rafaleNodesModified = getRafaleNodesModified(transducerNode);

				// A transducer added during the session has no snapshot entry, so
				// previousTransducer is null and every comparator reports a change.
				Transducer previousTransducer = mapTransducer.get(transducerNode.getTransducerIdNode().getValue());

				// The salvo set is empty unless the transducer node changed since its last save,
				// so the comparisons act only on edited transducers.
				if (!transducerComparator.get().areEquivalent(previousTransducer, transducerNode.getValue())) {
					for (RafaleNode rafaleNode : rafaleNodesModified) {
						UiSondePr.checkModifiedTcgAvg(rafaleNode, listModifiedRafales);
						CancelProcedures.cancelLaws(rafaleNode);
						updateWaveType(rafaleNode, transducerNode.getValue());
					}
				}

				// A reference change cancels laws and recomputes the offset from the part geometry
				// and the salvo's emission transducer.
				if (!refTransducerComparator.get().areEquivalent(previousTransducer, transducerNode.getValue())) {
					for (RafaleNode rafaleNode : rafaleNodesModified) {
						CancelProcedures.cancelLaws(rafaleNode);
						ImpactTools.initOffset(APresenter.getFacade().getImpactNode().getValue(), APresenter.getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue(),
								rafaleNode.getTransducerEmissionNode().getValue());
					}
				}

				// The TCG/AVG check also runs for hardware changes; only ATFM scans need their
				// laws cancelled.
				if (!reglageHardTransducerComparator.get().areEquivalent(previousTransducer, transducerNode.getValue())) {
					for (RafaleNode rafaleNode : rafaleNodesModified) {
						checkModifiedTcgAvg(rafaleNode, listModifiedRafales);
						if (ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
							CancelProcedures.cancelLaws(rafaleNode);
						}
					}
				}

				// A sampling period change affects only ATFM salvos.
				if (!freqEchTransducerComparator.get().areEquivalent(previousTransducer, transducerNode.getValue())) {
					for (RafaleNode rafaleNode : rafaleNodesModified) {
						if (ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
							CancelProcedures.cancelLaws(rafaleNode);
						}
					}
				}

				if (!freqTransducerComparator.get().areEquivalent(previousTransducer, transducerNode.getValue())) {
					for (RafaleNode rafaleNode : rafaleNodesModified) {
						if (ImpactTools.isBalayageFTP(rafaleNode.getValue())) {
							// A centre frequency change cancels the grid verification of the FTP
							// scan; laws are left alone in this pass.
							CancelProcedures.cancelGridVerification(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue());
						}
					}
				}

				// Traducteur TOFD avec second axe incrémental : invalidation du mouvement
				TrajectoryAxisNode secondAxis = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getSecondAxisNode();
				// An incremental second axis exists when the trajectory has a second axis value
				// whose type is Increment.
				final boolean hasIncrementalSecondAxis = secondAxis.getValue() != null && secondAxis.getTypeNode().getValue() == TrajectoryAxisType.Increment;

				// This runs for every TOFD transducer, changed or not, whenever the second axis is
				// incremental, and marks the motion step NONVALIDE.
				if (ImpactTools.isTOFD(transducerNode.getValue()) && hasIncrementalSecondAxis) {
					DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getEtatNode().setValue(EnumEtatEtape.NONVALIDE);
				}

				return ProcessState.CONTINUE;
			}
		});

		// Cohérence du projet //
		ModelCoherency_x_to_2_3.checkSalvoCoherency(DefaultContext.getGlobalContext().getImpactNode().getValue());

		// The coherency passes run once after all transducers, on the whole model and preferences.
		ModelCoherency.checkModelColorMap(DefaultContext.getGlobalContext().getImpactNode().getValue(), DefaultContext.getGlobalContext().getPreferencesNode().getValue(), false);
		ModelCoherency_3_1_to_3_2.checkViewToolsEyePopupDisplay(DefaultContext.getGlobalContext().getImpactNode().getValue());

		// Check Coherence Rafale / TransducerList
		ModelCoherency_3_1_to_3_2.checkSalvoTransducers(DefaultContext.getGlobalContext().getImpactNode().getValue(), false);

		// Contains salvos with TCG, AVG or balanced beam whose transducer changed; the others had
		// their amplitude calibration marked NONVALIDE.
		return listModifiedRafales;
	}

	/**
	 * Method to check if there is any Tranducer modifications since last validation.
	 */
	public static List<Rafale> checkModifiedTcgTransducers() {

		// Used to store Rafale models where Transducers are modified.
		List<Rafale> listModifiedRafales = new ArrayList<Rafale>();

		// Récuprétaion de la table des clone des transducteurs avant modification
		final Map<String, Transducer> mapTransducer = getMapCloneTranducers();

		// Lighter pass run before the confirmation popup. It does not clear balancing, reset
		// offsets or touch ATFM laws, but it does cancel laws and update wave types when the TCG
		// comparator or the frequency comparator reports a change.
		ForEachProcedures.transducerNodes(new ForEachProcedures.IForEachProcess<TransducerNode>() {
			// INSTANCE METHODS //

			@Override
			public ProcessState processItem(final TransducerNode transducerNode) {

				// Recherche les rafales où le traducteur courant est utilisé.
				Set<RafaleNode> rafaleNodesModified = getRafaleNodesModified(transducerNode);

				// A new transducer has no snapshot entry, so both comparators report a change and
				// all of its salvos are processed.
				Transducer previousTransducer = mapTransducer.get(transducerNode.getTransducerIdNode().getValue());

				// Element count or configuration class changed: each salvo is TCG/AVG-checked,
				// loses its laws and gets its wave type reset.
				if (!tcgTransducerComparator.get().areEquivalent(previousTransducer, transducerNode.getValue())) {
					for (RafaleNode rafaleNode : rafaleNodesModified) {
						checkModifiedTcgAvg(rafaleNode, listModifiedRafales);
						CancelProcedures.cancelLaws(rafaleNode);
						updateWaveType(rafaleNode, transducerNode.getValue());
					}
				}
				// A centre frequency change affects only FTP salvos in this pass.
				if (!freqTransducerComparator.get().areEquivalent(previousTransducer, transducerNode.getValue())) {
					for (RafaleNode rafaleNode : rafaleNodesModified) {
						if (ImpactTools.isBalayageFTP(rafaleNode.getValue())) {
							checkModifiedTcgAvg(rafaleNode, listModifiedRafales);
							CancelProcedures.cancelLaws(rafaleNode);
						}
					}
				}
				return ProcessState.CONTINUE;
			}
		});

		// The caller uses this list to decide whether the confirmation popup is needed and which
		// mode it shows.
		return listModifiedRafales;
	}

	/**
	 * Static validation step. It cleans inconsistent salvos, handles the TFM DMA of the current
	 * salvo, makes sure each salvo has a shot calibration of the right kind, marks the transducer
	 * step VALIDE, aligns voltages within each family and updates the maximum sampling frequency.
	 */
	public static final void valider() {
		// Nettoyage des salvos obsolètes
		ImpactModelUtilities.checkCoherenceBalayageTransducer(getListRafaleNode());
		// Coherence between scans and transducers, and for mono salvos, is settled before the
		// per-salvo loop.
		ImpactModelUtilities.checkCoherenceMonoSalvoes(getListRafaleNode());

		// Gestion des DMA TFM
		ModelCoherency_2_3_to_3_0.checkDMA_TFM(getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue(), getCurrentRafaleNode()
				.getTransducerEmissionNode().getValue());

		// Salvos are visited by index because the model, mode and time delay lookups below are
		// indexed by salvo.
		for (int i = 0; i < getListRafaleNode().size(); i++) {
			RafaleNode rafaleNode = (RafaleNode) getListRafaleNode().getNodeAt(Rafale.class, i);
			Rafale rafale = rafaleNode.getValue();
			// Mono pulse-echo salvos need a CalibrationPE; an existing one of that type is kept.
			if (ImpactTools.isMonoPE(rafale.getTransducerEmission())) {
				if ((rafale.getCalibTirs() == null) || (!(rafale.getCalibTirs() instanceof CalibrationPE))) {
					rafale.setCalibTirs(getFacade().getFactoryModel().createCalibrationPE());
				}

				// The PE native path is computed on the calibration model of the same salvo index.
				ServicesCivaModel servicesCiva = (ServicesCivaModel) GekkoUtil.getApplication().getModelImpact(ModelMode.Calibration_PosBal, i).getServicesCiva();
				servicesCiva.computePENativeTrajet();

				// Without a wedge, the motion time delay for this salvo index is set to 0.0.
				if (rafale.getTransducerEmission().getSabot() == null) {
					DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTimeDelayListNode().set(i, 0.0);
				}
			} else if (ImpactTools.isTOFD(rafale.getTransducerEmission())) {
				// TOFD salvos need a CalibrationTofdConv; when one is created, the signal form is
				// also set to WAVE.
				if ((rafale.getCalibTirs() == null) || (!(rafale.getCalibTirs() instanceof CalibrationTofdConv))) {
					rafale.setCalibTirs(getFacade().getFactoryModel().createCalibrationTofdConv());
					rafale.setEnumSignalForm(EnumSignalForm.WAVE);
				}
				
				// Synchronised gates are converted to non-synchronised ones for TOFD salvos.
				if (GateTools.hasSynchroGate(rafale.getPortes())) {
					ModelCoherency_3_1_to_3_2.synchroToNonSynchro(rafale.getPortes(), false);
				}
			} else if (ImpactTools.isBalayageFTP(rafale) && ImpactTools.isDecoupageMultiLineaire(rafaleNode.getTransducerEmissionNode().getValue())) {
				// Pour une rafale FTP sur un traducteur linéaire, l'angle d'inclinaison est remis à 0.
				rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getSkewAngleNode().setValue(0.0);
			} else if ((rafale.getCalibTirs() == null) || (!(rafale.getCalibTirs() instanceof CalibrationBalayage))) {
				// Any other salvo without a CalibrationBalayage gets one, with a sector scan built
				// from its reception transducer; FTP salvos on linear arrays took the previous
				// branch instead.
				CalibrationBalayage calibrationBalayage = getFacade().getFactoryModel().createCalibrationBalayage();
				calibrationBalayage.setBalayage(ObjectFactoryEx.createBalayageSectoriel(rafale.getTransducerReception()));
				rafale.setCalibTirs(calibrationBalayage);
			}
		}

		// The step is marked VALIDE regardless of the validator; the Validate button is only
		// enabled when the validator passes.
		getTransducersNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);

		// Récuperation de la valeur du voltage pour pour chaque type de transducteur.
		ObservableListCore<Transducer> valueTranducerList = getTransducersNode().getListTransducerNode().getValue();
		// The voltage of one PA transducer and of one mono transducer, or null when the family has
		// none; findAny gives no guarantee about which member is picked.
		Integer valuePa = valueTranducerList.stream().filter(transducer -> ImpactTools.isPA(transducer)).findAny().map(transducer -> transducer.getReglageHardTransducer().getTensionEmetteur()).orElse(null);
		// Mono membership uses isMono, while the propagation below treats anything else as
		// unsupported.
		Integer valueConv = valueTranducerList.stream().filter(transducer -> ImpactTools.isMono(transducer)).findAny().map(transducer -> transducer.getReglageHardTransducer().getTensionEmetteur()).orElse(null);

		// Forcer tout les tranducteur à prendre la même valeur de tension émetteur. Autrement dit, propager la tension émetteur commune sur tous les transducteurs mono-pa, mono-conv.
		ForEachProcedures.transducerNodes(transducerNode -> {

			// Every PA transducer receives the PA value and every mono transducer the mono value,
			// so each family ends up with a single voltage.
			if (ImpactTools.isPA(transducerNode.getValue())) {
				transducerNode.getReglageHardTransducerNode().getTensionEmetteurNode().setValue(valuePa);
			} else if (ImpactTools.isMono(transducerNode.getValue())) {
				transducerNode.getReglageHardTransducerNode().getTensionEmetteurNode().setValue(valueConv);
			} else {
				// A transducer that is neither PA nor mono stops validation with an exception.
				throw new UnsupportedOperationException();
			}

			return ProcessState.CONTINUE;
		});

		// Mise à jour de la fréquence d'échantillonnage maximale des transducteurs.
		UiConfigurationSondePr.updateMaxSamplingFreq(getTransducersNode());
		
	}

	/**
	 * Returns the salvos that use the transducer, but only when the node has a value that changed
	 * since the last save; otherwise the set is empty.
	 */
	private static Set<RafaleNode> getRafaleNodesModified(final TransducerNode transducerNode) {

		// Set of rafaleNode
		Set<RafaleNode> rafaleNodesSelected = new HashSet<RafaleNode>();

		// Add modified rafaleNode members to set
		if (transducerNode.getValue() != null && transducerNode.hasNodeValueChangedSinceSave()) {
			// A set, so a salvo using the same transducer for both emission and reception is
			// listed once.
			addRafaleNodeFrom(transducerNode.getValue(), rafaleNodesSelected);
		}

		return rafaleNodesSelected;
	}

	/**
	 * Adds every salvo whose emission or reception transducer ID equals the given transducer's ID.
	 */
	private static void addRafaleNodeFrom(final Transducer transducer, final Set<RafaleNode> rafalesSelected) {

		ForEachProcedures.rafaleNodes(new ForEachProcedures.IForEachProcess<RafaleNode>() {
			// INSTANCE METHODS //

			@Override
			public ProcessState processItem(RafaleNode rafaleNode) {

				// Matching is by ID string, so the deep-cloned model objects still match.
				if (transducer.getTransducerID().equals(rafaleNode.getTransducerEmissionNode().getValue().getTransducerID())
						|| transducer.getTransducerID().equals(rafaleNode.getTransducerReceptionNode().getValue().getTransducerID())) {
					rafalesSelected.add(rafaleNode);
				}

				return ProcessState.CONTINUE;
			}
		});
	}

	/**
	 * Transducer limit derived from salvo scan types: 1 with an ATFM salvo, the TFM limit with an
	 * FTP salvo, the application limit otherwise.
	 */
	private static int getCountOfTransducerMax() {
		boolean hasBalayageATFM = false;
		boolean hasBalayageFTP = false;

		// The loop stops at the first ATFM or FTP salvo found. Example: salvos [plain, FTP, ATFM]
		// stop at FTP and give the TFM limit, even though an ATFM salvo follows.
		for (final Rafale rafale : getListRafaleNode()) {
			if (ImpactTools.isBalayageATFM(rafale)) {
				hasBalayageATFM = true;
				break;
			}
			if (ImpactTools.isBalayageFTP(rafale)) {
				hasBalayageFTP = true;
				break;
			}
		}

		return hasBalayageATFM ? 1
				: hasBalayageFTP ? APresenter.getAppProperties().getCountOfTransducerTfmMax()
						: APresenter.getAppProperties().getCountOfTransducerMax();
	}

	private static RafalesNode getRafalesNode() {
		return getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode();
	}

	private static ListPropertyNode<Rafale> getListRafaleNode() {
		return getRafalesNode().getListRafaleNode();
	}

	private static MotionReferencesNode getMotionReferencesNode() {
		return getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode();
	}

	private static MapAnalysisTransducerReferenceNode getMapAnalysisTransducerReferenceNode() {
		return getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getMapTransducerReferenceNode();
	}

	/**
	 * Undoes every pending change of the step. It stops listening, selects the first transducer,
	 * undoes salvos, transducers, motion and analysis references and acquisition layout, re-checks
	 * coherency and recomputes the step state.
	 */
	public final void annuler() {
		// Listening is switched off before the undo calls.
		setListening(false);
		// Selection du premier traducteur
		getComponent().getPnlTransducers().getGroup().setSelectedIndex(0);

		// RAZ du model et des modif
		getRafalesNode().undo();
		// Transducers are undone before the coherency checks below, which read the restored
		// transducer list.
		getTransducersNode().undo();
		((UiSabotGeometriePr) GekkoUtil.getFrame().getUiPrepVerif().getUiSonde().getUiSabotGeometrie().getPresenter()).getWedgeConverterChoice().clear();
		// The wedge converter choice cleared just above lives in the wedge geometry presenter,
		// reached through the frame.
		getMotionReferencesNode().undo();

		// Motion references are checked against the restored list, so references to transducers
		// added during the session are handled.
		getMotionReferencesNode().checkCoherency(getListTransducerNode());

		// Mis à jour du model
		getMapAnalysisTransducerReferenceNode().undo();
		// Salvos are checked against the restored list after both have been undone.
		getRafalesNode().checkCoherency(getListTransducerNode());
		// Layout acquisition
		getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().undo();
		// The step state is recomputed from the shared validator rather than left as it was.
		fixWizardEtatNodeValue();
	}

	/**
	 * Left empty: model validation happens in valider, from the event handlers.
	 */
	@Override
	public void validateModel() {
	}

	/**
	 * Left empty: no model preparation before install.
	 */
	@Override
	public void preInitModel() {
	}

	/**
	 * Labels each transducer button by list position with the name computed from the transducer
	 * list and the salvo list.
	 */
	private void updateTransducerButtons(final TransducersNode transducersNode) {

		int iTransducer = 0;
		for (Transducer transducer : transducersNode.getListTransducerNode()) {
			getComponent().getPnlTransducers().setLabel(ImpactModelUtilities.getTransducerName(transducer, transducersNode.getListTransducerNode(), getRafalesNode().getListRafaleNode()), iTransducer);
			iTransducer++;
		}
	}

	private ANode<EnumTab> enumTabNode;

	/**
	 * Creates a salvo for a freshly added transducer. The insertion index is that of the last
	 * salvo whose reception transducer equals the one being copied, or 0 when there is none.
	 * Example: salvos [A, A, B] copied from A give index 1.
	 */
	private void addNewSalvo(final Transducer previousTransducer, final Transducer currentTransducer) {
		ListPropertyNode listRafaleNode = getListRafaleNode();
		int insertIndex = 0;
		for (int i = 0; i < listRafaleNode.size(); i++) {
			Rafale rafale = (Rafale) listRafaleNode.get(i);
			// Reception transducers are compared with equals on the model object.
			if (rafale.getTransducerReception().equals(previousTransducer)) {
				insertIndex = i;
			}
		}

		// addRafale returns the index of the salvo it created, which is read back from the list
		// below.
		int newRafaleIndex = UiResumeCalibrationPr.addRafale(insertIndex, insertIndex + 1);

		Rafale currentRafale = (Rafale) listRafaleNode.get(newRafaleIndex);

		// When the salvo exists, it is pointed at the new transducer for both emission and
		// reception and set to ENATTENTE, so it starts uncalibrated.
		if (currentRafale != null) {
			currentRafale.setTransducerReception(currentTransducer);
			currentRafale.setTransducerEmission(currentTransducer);
			currentRafale.setEtat(EnumEtatEtape.ENATTENTE);

			// Laws, TCG and AVG are cancelled, so the new salvo carries none of the calibration
			// copied with it.
			CancelProcedures.cancelLaws((RafaleNode) listRafaleNode.getNodeAt(Rafale.class, newRafaleIndex));
			CancelProcedures.cancelCalibrationAmplitudeTCG(currentRafale);
			CancelProcedures.cancelCalibrationAmplitudeAVG(currentRafale);
		}
	}

	/**
	 * Lazily built node bound to the transducer group's enabled property; it always yields true.
	 */
	private AComputeNode<Boolean> getEnableTransducerBtnGrp() {
		if (enableTransducerBtnGrp == null) {
			enableTransducerBtnGrp = new AComputeNode<Boolean>(Boolean.class, this) {

				{
					UiSondePr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					// Relabelling is a side effect of computing the value, so any change to the
					// watched dicing, probe, current transducer or configuration refreshes the
					// button labels.
					updateTransducerButtons(UiSondePr.getTransducersNode());
					return true;
				}

			};
			enableTransducerBtnGrp.addDependency(getDecoupageNode());
			enableTransducerBtnGrp.addDependency(getSondeNode());
			enableTransducerBtnGrp.addDependency(getCurrentTransducerNode());
			enableTransducerBtnGrp.addDependency(getSondeNode().getConfigurationSondeNode());
		}
		return enableTransducerBtnGrp;
	}

	/**
	 * Resets the wave type of a salvo after a geometry change. With an angled wedge, the wedge's
	 * wave type goes to the sector scan if present, else to the electronic scan. Without one,
	 * these scans get L waves, or an FTP scan gets LL mode.
	 */
	private static void updateWaveType(RafaleNode rafaleNode, Transducer transducer) {
		BalayageSectorielNode balayageSectorielNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode();
		BalayageElectroniqueNode balayageElectroniqueNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode();
		FTPNode ftpNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();

		// With an angled wedge, FTP scans are left unchanged.
		if ((transducer.getSabot() != null) && (transducer.getSabot().getGeometrieSabot() instanceof SabotIncline)) {
			SabotIncline sabotIncline = (SabotIncline) transducer.getSabot().getGeometrieSabot();
			if (balayageSectorielNode.getValue() != null) {
				balayageSectorielNode.getTypeOndeNode().setValue(sabotIncline.getTypeOnde());
			} else if (balayageElectroniqueNode.getValue() != null) {
				balayageElectroniqueNode.getTypeOndeNode().setValue(sabotIncline.getTypeOnde());
			}
		} else {
			// Without a wedge or with a flat one, the sector scan takes precedence, then the
			// electronic scan, then FTP.
			if (balayageSectorielNode.getValue() != null) {
				balayageSectorielNode.getTypeOndeNode().setValue(EnumTypeOnde.ONDE_L);
			} else if (balayageElectroniqueNode.getValue() != null) {
				balayageElectroniqueNode.getTypeOndeNode().setValue(EnumTypeOnde.ONDE_L);
			} else if (ftpNode.getValue() != null) {
				ftpNode.getModeNode().setValue(EnumFTPMode.LL);
			}
		}
	}

	/**
	 * Runs on each entry into the step.
	 */
	@Override
	public void entryRoutine() {
		super.entryRoutine();

		// Discarding on leave is enabled again; the sub-wizard handlers clear it when they open.
		discardEnabled = true;
		getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());
		getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(false);

		// The snapshot is requested before the tab is set, so a later validation compares against
		// the state at entry.
		updateTransducerMap();

		
		// Forcing CONFIGURATION also drives the camera trigger, which depends on this node.
		getEnumTabNode().setValue(EnumTab.CONFIGURATION);
	}

	/**
	 * Fills the snapshot map with a deep clone of each non-null slot. This runs later on the Swing
	 * event thread, so it executes after entryRoutine returns.
	 */
	private void updateTransducerMap() {
		SwingUtilities.invokeLater(() -> {
			// The map is filled only when empty. After returning from a sub-wizard (where
			// leaveRoutine keeps the map), the snapshot from before the first edit is kept.
			if (getMapCloneTranducers().isEmpty()) {
				for (int i = 0; i < APresenter.getAppProperties().getCountOfTransducerMax(); i++) {
					Transducer transducer = getTransducerNodeAt(i).getValue();
					if (transducer != null) {
						getMapCloneTranducers().put(transducer.getTransducerID(), transducer.deepClone());
					}
				}
			}
		});
	}

	/**
	 * Lazily recreated after leaveRoutine sets it to null.
	 */
	private static Map<String, Transducer> getMapCloneTranducers() {
		if (mapCloneTransducers == null) {
			mapCloneTransducers = new HashMap<String, Transducer>();
		}
		return mapCloneTransducers;
	}

	/**
	 * When true, leaving the step discards pending changes and the snapshot; the sub-wizard
	 * handlers set it to false so edits survive the detour.
	 */
	private boolean discardEnabled = true;

	/**
	 * Runs on leaving the step.
	 */
	@Override
	public void leaveRoutine() {
		super.leaveRoutine();

		// With discard enabled, the transducers node, each transducer node, the motion and
		// analysis references and the salvos lose their pending changes, and the snapshot is
		// dropped.
		if (discardEnabled) {
			// annuler les données construites
			getTransducersNode().discard();
			ForEachProcedures.transducerNodes(new ForEachProcedures.IForEachProcess<TransducerNode>() {

				@Override
				public ProcessState processItem(TransducerNode transducerNode) {
					transducerNode.discard();
					return ProcessState.CONTINUE;
				}
			});

			getMotionReferencesNode().discard();
			getMapAnalysisTransducerReferenceNode().discard();

			// suppression des éléments temporaires
			getRafalesNode().discard();
			// Cleared, then set to null, so the next entry starts a fresh snapshot.
			getMapCloneTranducers().clear();
			mapCloneTransducers = null;
		}
		
		// Always dropped, so onSettingsTriggerInvalidation_mustCreateScans asks for the 3D view to
		// be rebuilt next time.
		view3D = null;
	}

	// APPROACH WIZARD NAVIGATION //

	@EventTopicSubscriber(topic = "Equipment_ProbePA_AmplitudeBalancing")
	public void onEquilibrage(final String topicName, final Object data) {

		// A balancing model is created when missing, so the sub-wizard always has one to edit.
		if (getEquilibrageNode().getValue() == null) {
			getEquilibrageNode().setValue(getFacade().createModel(Equilibrage.class));
		}
		// The node is saved as the sub-wizard's starting point.
		getEquilibrageNode().save();
		// Clearing the flag keeps this step's pending edits when the sub-wizard replaces it.
		this.discardEnabled = false;
		getComponent().enterInSubUi();
		getFrameImpact().getUiPrepVerif().showProcess(PrepVerifWizardType.Equilibrage, true);
	}

	private EquilibrageNode getEquilibrageNode() {
		return getCurrentTransducerNode().getEquilibrageNode();
	}

	@EventTopicSubscriber(topic = "Equipment_ProbePA_ReferenceTab_AngleHeight")
	public void onVerificationAH(final String topicName, final Object data) {

		// The angle/height check model is recreated when missing or when it has no gain.
		if ((getCurrentTransducerNode().getVerificationSabotAngleHauteurNode().getValue() == null) || (getCurrentTransducerNode().getVerificationSabotAngleHauteurNode().getValue().getGain() == null)) {
			getCurrentTransducerNode().getVerificationSabotAngleHauteurNode().setValue(getFacade().createModel(VerificationSabotAngleHauteur.class));
		}
		// Saved before the sub-wizard opens, like the other calibration entries.
		getCurrentTransducerNode().getVerificationSabotAngleHauteurNode().save();
		this.discardEnabled = false;

		getComponent().enterInSubUi();
		getFrameImpact().getUiPrepVerif().showProcess(PrepVerifWizardType.VerificationAH, true);
	}

	private CalibrationTempsNode getCalibrationTempsNode() {
		return getContext().getImpactNode().getPrepVerifNode().getCalibrationTempsNode();
	}

	/**
	 * Opens zero calibration for the current mono transducer. The model is first created or
	 * refreshed from the transducer's emission channel, reception channel and connector.
	 */
	@EventTopicSubscriber(topic = "Equipment_ProbeConv_ReferenceTab_ZeroCalibration")
	public void onZeroCalibration(final String topicName, final Object data) {

		final ZeroCalibrationNode zeroCalibrationNode = getCurrentTransducerNode().getZeroCalibrationNode();

		// The channels and connector are read from the mono dicing node, so this handler expects
		// mono-element dicing; the button is shown only then.
		int emissionChannel = getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEmissionChannelNode().getValue();
		int receptioChannel = getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode().getValue();
		EnumConnector connector = getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode().getValue();

		// Initialisation des données si pas encore génerées, sinon mise à jour des voies et du connecteur.
		// Si la calibration tps n'existe pas on la créé à partir des données du model.
		if (zeroCalibrationNode.getValue() == null) {

			// Récuperation de ou la création de la calibration Temps
			ZeroCalibration zeroCalibration = getFacade().createModel(ZeroCalibration.class);
			// The seed is the project's time calibration when it exists, otherwise a freshly
			// created one.
			CalibrationTemps refrencesCalibration = null;
			if (getCalibrationTempsNode().getValue() == null) {
				refrencesCalibration = getFacade().createModel(CalibrationTemps.class);
			} else {
				refrencesCalibration = getCalibrationTempsNode().getValue();
			}

			// Recopie des données.
			zeroCalibration.setDepart(refrencesCalibration.getDepart());
			zeroCalibration.setProfondeur(refrencesCalibration.getProfondeur());
			// Gain and gate are deep-cloned, so the zero calibration does not share them with the
			// time calibration.
			zeroCalibration.setGain(refrencesCalibration.getGain().deepClone());
			zeroCalibration.setPorte(refrencesCalibration.getPorte().deepClone());
			// The copied gate's threshold is forced to ABSOLUTE whatever the time calibration
			// used.
			zeroCalibration.getPorte().getThreshold().setType(EnumThresholdType.ABSOLUTE);
			zeroCalibration.setEmissionChannel(emissionChannel);
			zeroCalibration.setReceptionChannel(receptioChannel);
			zeroCalibration.setConnector(connector);
			
			zeroCalibrationNode.setValue(zeroCalibration);
		} 
		else {
			// An existing zero calibration keeps its other settings; only channels and connector
			// follow the current dicing.
			zeroCalibrationNode.getEmissionChannelNode().setValue(emissionChannel);
			zeroCalibrationNode.getReceptionChannelNode().setValue(receptioChannel);
			zeroCalibrationNode.getEnumConnectorNode().setValue(connector);
		}
		
		// Saved and flagged for non-discard before the sub-wizard opens.
		zeroCalibrationNode.save();
		this.discardEnabled = false;

		getComponent().enterInSubUi();
		getFrameImpact().getUiPrepVerif().showProcess(PrepVerifWizardType.ZeroCalibration, true);
	}

	@EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_Velocity")
	public void onVerificationVitesse(final String topicName, final Object data) {

		// The velocity check model is recreated when missing or when it has no gain.
		if ((getCurrentTransducerNode().getVerificationSabotVitesseNode().getValue() == null) || (getCurrentTransducerNode().getVerificationSabotVitesseNode().getValue().getGain() == null)) {
			getCurrentTransducerNode().getVerificationSabotVitesseNode().setValue(getFacade().createModel(VerificationSabotVitesse.class));
		}

		getCurrentTransducerNode().getVerificationSabotVitesseNode().save();
		this.discardEnabled = false;

		getComponent().enterInSubUi();
		getFrameImpact().getUiPrepVerif().showProcess(PrepVerifWizardType.VerificationVitesse, true);
	}

	/**
	 * Shorthand for the context's current transducer node, which follows the selected transducer
	 * index.
	 */
	private TransducerNode getCurrentTransducerNode() {
		return getContext().getCurrentTransducerNode();
	}

	/**
	 * Lazily built external node holding the selected tab, starting at CONFIGURATION. The tab
	 * handlers, the panel synchro and entryRoutine write it; the camera reads it.
	 */
	public ANode<EnumTab> getEnumTabNode() {
		if (enumTabNode == null) {
			enumTabNode = NodeFactory.getInstance().createExternalNode(EnumTab.CONFIGURATION);
		}
		return enumTabNode;
	}

	/**
	 * This step runs in PrepVerif_Piece mode.
	 */
	@Override
	public ModelMode getCurrentMode() {
		return ModelMode.PrepVerif_Piece;
	}
	
	/**
	 * The only scan pane is the 3D pane of the double-visual form.
	 */
	@Override
	public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
		return new IScanLayeredPane[] { getComponent().getFormulairePanelDoubleVisuel3D().getScanLayeredPane3D() };
	}

	/**
	 * Left empty: the view is built in createEmptyScans instead.
	 */
	@Override
	public void createScans() {
	}

	/**
	 * The 3D context uses the validator without license checks.
	 */
	private IV3DImpactContext createV3DImpactContext() {
		return new V3DImpactTransducerContext(this, getContext(), getValidatorWithoutLicenseNode());
	}
	
	private IImpactViewVTK3D view3D;
	
	/**
	 * Builds the 3D transducer view, turns listening on, installs the view in the form and
	 * registers it with the resource manager.
	 */
	@Override
	public void createEmptyScans() {
		// 3DView
		final IbstViewContextImpact theIbstViewContext = new IbstViewContextImpact(new SrcNodeFactory(this, new ResetNode()));
		// The camera is computed from the current tab when the view is created.
		view3D = new Empty3DViewTransducerEssentials(theIbstViewContext, createV3DImpactContext(), this, createCamera3D()).createView();
		// Listening is turned on here and turned off again on cancel.
		setListening(true);
		getComponent().getFormulairePanelDoubleVisuel3D().setScanView(view3D, getIdFromView(view3D));
		getResourceManager().add(view3D);
	
		view3D.setActive(true);
		// Called for its side effect: it creates the camera trigger once, after the view exists,
		// so later changes can update the camera.
		getCameraTrigger();
	}
	
	/**
	 * Returns a fresh default Gain, since this step has no acquisition gain of its own.
	 */
	@Override
	public Gain getGain() {
		return new Gain();
	}
	/**
	 * This step does not use the firmware.
	 */
	@Override
	public boolean useFirmware() {
		return false;
	}

	/**
	 * Returns false for the configuration check.
	 */
	@Override
	public boolean checkConfiguration() {
		return false;
	}
	
	@Override
	public APanel getAnimationSupport() {
		return getFrameImpact().getUiImpact().getUiPrepVerif();
	}
	
	/**
	 * The view is rebuilt when it is absent, for example after leaveRoutine set it to null.
	 */
	@Override
	public boolean onSettingsTriggerInvalidation_mustCreateScans() {
		return view3D == null;
	}

	/**
	 * Builds the camera for the current tab from the current transducer and its positioning entry.
	 */
	private Camera3D createCamera3D() {
		Camera3D camera;

		// Récuperation du transducteur courant
		Transducer transducer = getCurrentTransducerNode().getValue();

		// The positioning comes from the salvos' transducer positioning map for the current
		// transducer node.
		TransducerPositionning transducerPositionning = getRafalesNode().getMapTransducerPositionningNode().getElementNode(getCurrentTransducerNode()).getValue();

		// CONFIGURATION uses a global camera with 45, 30 and 0.6. DECOUPE uses a probe-focused
		// camera with 0, 90 and 0.6. REPERE and SABOTCONFIGURATION use a global camera with 0, 0
		// and 0.5.
		switch (getEnumTabNode().getValue()) {
		case CONFIGURATION:
			camera = ImpactCameraTools.createTransducerGlobalCamera(transducer, transducerPositionning, 45., 30., 0.6);
			break;
		case DECOUPE:
			camera = ImpactCameraTools.createTransducerProbeFocusedCamera(transducer, transducerPositionning, 0, 90, 0.6);
			break;
		case REPERE:
		case SABOTCONFIGURATION:
			camera = ImpactCameraTools.createTransducerGlobalCamera(transducer, transducerPositionning, 0, 0, 0.5);
			break;
		default:
			// Any other tab value throws, so a new tab needs a case here.
			throw new UnsupportedOperationException();
		}

		return camera;
	}

	private AMultiInvalidationTrigger cameraTrigger;

	/**
	 * Lazily built trigger that recomputes the camera when the tab, the positioning PCS, the
	 * current transducer, its configuration, its dicing dimensions, its wedge dimensions or its
	 * wedge reference change.
	 */
	private AMultiInvalidationTrigger getCameraTrigger() {
		if (cameraTrigger == null) {
			cameraTrigger = new AMultiInvalidationTrigger(this) {

				@Override
				public void invalidated() {
					// The view may be null after leaving the step, while the trigger remains; in
					// that case nothing is updated.
					if (view3D != null) {
						view3D.getCameraNode().setValue(createCamera3D());
					}
				}
			};

			cameraTrigger.addDependencies(getEnumTabNode());
			// The PCS dependency is taken from the positioning entry of the current transducer
			// node.
			cameraTrigger.addDependencies(getContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(getCurrentTransducerNode()).getPcsNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoRectangleNode().getLongueurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoRectangleNode().getLargeurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoCirculaireNode().getDiametreNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getPitchNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getEspaceInterNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getLargeurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getPitchLargeurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLongueurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getEspaceInterLargeurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSabotNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getLongueurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getLargeurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getAngleNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getANode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getHaNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getLongueurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getLargeurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getHauteurNode());
			cameraTrigger.addDependencies(getCurrentTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode());
		}
		return cameraTrigger;
	}

	/**
	 * Settings are produced by the generic generator.
	 */
	@Override
	public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
		return new SettingsGeneratorDataProducerGeneric();
	}
	
	/**
	 * Rebuilds the firmware period list for the family, then makes the sampling frequency combo
	 * match it. Example: the firmware lists F_100's period but not F_125's, so F_100 is kept or
	 * added and F_125 is removed.
	 */
	private void updateSampleFrequencyCbo(EnumFamilleAppType enumFamilleAppType) {
		// Works on the combo of the hardware settings panel inside the probe configuration view.
		final DefaultComboBoxModel modelFreqEch = (DefaultComboBoxModel) getComponent().getUiConfigurationSonde().getUiReglageHardTransducer().getCbbFreqEch().getModel();

		buildListFrequencyFromFirmware(enumFamilleAppType);

		// Frequencies already present are not added twice, and absent ones are not removed.
		for (EnumSampleFrequency freq : EnumSampleFrequency.values()) {
			if (listFrequencyFromFirmware.contains(freq.getPeriod())) {
				if (modelFreqEch.getIndexOf(freq) < 0) {
					modelFreqEch.addElement(freq);
				}
			} else {
				if (modelFreqEch.getIndexOf(freq) >= 0) {
					modelFreqEch.removeElement(freq);
				}
			}
		}
	}

	/**
	 * Static list of firmware sampling periods. Both the combo refresh and the automatic sampling
	 * period computation read it.
	 */
	private static List<Integer> listFrequencyFromFirmware;

	/**
	 * The ATFM family reads the ATFM firmware properties; every other family reads the STANDARD
	 * ones.
	 */
	private void buildListFrequencyFromFirmware(EnumFamilleAppType enumFamilleAppType) {
		IHALFirmwareProperties firmwareProperties = null;

		if (enumFamilleAppType == EnumFamilleAppType.ATFM) {
			firmwareProperties = getApplication().getHAL().getFirmwareProperties(EnumFirmwareCategory.ATFM);
		} else {
			firmwareProperties = getApplication().getHAL().getFirmwareProperties(EnumFirmwareCategory.STANDARD);
		}

		listFrequencyFromFirmware = firmwareProperties.getSamplingPeriodList();
	}

	// Triggers //

	private PresenterPropertyChangeListener[] amplitudeBalancingCalibratedTriggers;

	/**
	 * One balancing trigger per transducer slot, built once. The array keeps references to the
	 * listeners, which subscribe to their nodes when constructed.
	 */
	private void initAmplitudeBalancingCalibratedTriggers() {
		if (amplitudeBalancingCalibratedTriggers == null) {
			// The slot count is the one in force at install time.
			amplitudeBalancingCalibratedTriggers = new PresenterPropertyChangeListener[getCountOfTransducerMax()];
			for (int i = 0; i < amplitudeBalancingCalibratedTriggers.length; i++) {
				amplitudeBalancingCalibratedTriggers[i] = buildAmplitudeBalancingCalibratedTrigger(getTransducerNodeAt(i), activity);
			}
		}
	}

	/**
	 * The listener subscribes to the slot's probe configuration, dicing and element counts (linear
	 * and matrix). Any change resets the slot's balancing calibrated flag to false. It is bound to
	 * NativeActivity.
	 */
	private static PresenterPropertyChangeListener buildAmplitudeBalancingCalibratedTrigger(final TransducerNode transducerNode, IActivity activity) {
		return new PresenterPropertyChangeListener(activity) {

			// INITIALIZER //

			{
				// Subscribe
				getConfigurationSondeNode(transducerNode).addPropertyChangeListener("value", this);
				getDecoupageNode(transducerNode).addPropertyChangeListener("value", this);
				getDecMultiLineaireNbElementNode(transducerNode).addPropertyChangeListener("value", this);
				getDecMultiMatricielNbEltLargeurNode(transducerNode).addPropertyChangeListener("value", this);
				getDecMultiMatricielNbEltLongueurNode(transducerNode).addPropertyChangeListener("value", this);

			}

			@Override
			public void propertyChangeRoutine(PropertyChangeEvent evt) {
				// The flag is reset to false, which unchecks the balancing button through the
				// install synchro.
				getAmplitudeBalancingCalibratedNode(transducerNode).setValue(false);
			}
		};
	}

	private PresenterPropertyChangeListener[] vitesseCalibratedTriggers;

	/**
	 * One velocity trigger per slot, built once, with the same slot count.
	 */
	private void initVitesseCalibratedTriggers() {
		if (vitesseCalibratedTriggers == null) {
			vitesseCalibratedTriggers = new PresenterPropertyChangeListener[getCountOfTransducerMax()];
			for (int i = 0; i < vitesseCalibratedTriggers.length; i++) {
				vitesseCalibratedTriggers[i] = buildVitesseCalibratedTrigger(getTransducerNodeAt(i), activity);
			}
		}
	}

	/**
	 * The listener subscribes to the slot's configuration, dicing and wedge velocity; any change
	 * resets the velocity calibrated flag.
	 */
	private static PresenterPropertyChangeListener buildVitesseCalibratedTrigger(final TransducerNode transducerNode, IActivity activity) {
		return new PresenterPropertyChangeListener(activity) {

			// INITIALIZER //

			{
				// Subscribe
				getConfigurationSondeNode(transducerNode).addPropertyChangeListener("value", this);
				getDecoupageNode(transducerNode).addPropertyChangeListener("value", this);
				getVitesseNode(transducerNode).addPropertyChangeListener("value", this);

			}

			// INSTANCE METHODS //

			@Override
			public void propertyChangeRoutine(PropertyChangeEvent evt) {
				// Resets the flag shown by the velocity button's checked state.
				getVitesseCalibratedNode(transducerNode).setValue(false);
			}
		};
	}

	private PresenterPropertyChangeListener[] angleHeightCalibratedTriggers;

	/**
	 * One angle/height trigger per slot, built once.
	 */
	private void initAngleHeightCalibratedTriggers() {
		if (angleHeightCalibratedTriggers == null) {
			angleHeightCalibratedTriggers = new PresenterPropertyChangeListener[getCountOfTransducerMax()];
			for (int i = 0; i < angleHeightCalibratedTriggers.length; i++) {
				angleHeightCalibratedTriggers[i] = buildAngleHeightCalibratedTrigger(getTransducerNodeAt(i), activity);
			}
		}
	}

	/**
	 * Resets the slot's angle/height calibrated flag when the dicing, element counts, pitches,
	 * wedge angle, flat height or the height matching the selected reference convention changes.
	 */
	private static PresenterPropertyChangeListener buildAngleHeightCalibratedTrigger(final TransducerNode transducerNode, IActivity activity) {
		// The convention node and the three height nodes are captured once, so the handler can
		// recognise the event source.
		final EnumRepereConventionNode repereConventionNode = getEnumRepereConventionNode(transducerNode);
		final DoublePropertyNode ha = getHaNode(transducerNode);
		final DoublePropertyNode hb = getHbNode(transducerNode);
		final DoublePropertyNode hc = getHcNode(transducerNode);
		return new PresenterPropertyChangeListener(activity) {

			// INITIALIZER //

			{
				// Subscribe
				getDecoupageNode(transducerNode).addPropertyChangeListener("value", this);
				getDecMultiLineaireNbElementNode(transducerNode).addPropertyChangeListener("value", this);
				getDecMultiMatricielNbEltLargeurNode(transducerNode).addPropertyChangeListener("value", this);
				getDecMultiMatricielNbEltLongueurNode(transducerNode).addPropertyChangeListener("value", this);
				getAngleNode(transducerNode).addPropertyChangeListener("value", this);
				repereConventionNode.addPropertyChangeListener("value", this);
				ha.addPropertyChangeListener("value", this);
				hb.addPropertyChangeListener("value", this);
				hc.addPropertyChangeListener("value", this);

				// plat case
				getHauteurNode(transducerNode).addPropertyChangeListener("value", this);

				getDecMultiLineairePitchNode(transducerNode).addPropertyChangeListener("value", this);
				getDecMultiMatricielPitchLargeurNode(transducerNode).addPropertyChangeListener("value", this);
				getDecMultiMatricielPitchLongueurNode(transducerNode).addPropertyChangeListener("value", this);
			}

			@Override
			public void propertyChangeRoutine(PropertyChangeEvent evt) {
				final Object source = evt.getSource();
				// For a height change, only the height matching the convention counts. Example:
				// with convention B, editing ha leaves the flag alone and editing hb resets it.
				// With no convention set, height changes are ignored.
				if (Arrays.asList(ha, hb, hc).contains(source)) {
					EnumRepereConvention repereConvention = repereConventionNode.getValue();
					// A null convention skips the reset.
					if (repereConvention != null) {
						DoublePropertyNode repereConventionNode;
						switch (repereConvention) {
						case A:
							repereConventionNode = ha;
							break;
						case B:
							repereConventionNode = hb;
							break;
						case C:
							repereConventionNode = hc;
							break;
						default:
							throw new UnsupportedOperationException();
						}
						// The local variable here shadows the captured convention node and holds
						// the selected height node.
						if (repereConventionNode.equals(evt.getSource())) {
							getAngleHeightCalibratedNode(transducerNode).setValue(false);
						}
					}
				} else {
					// Changing the convention itself does not reset the flag; any other subscribed
					// node does.
					if (!repereConventionNode.equals(source)) {
						getAngleHeightCalibratedNode(transducerNode).setValue(false);
					}
				}
			}
		};
	}

	private PresenterPropertyChangeListener[] zeroCalibratedTriggers;

	/**
	 * One zero calibration trigger per slot, built once.
	 */
	private void initZeroCalibratedTriggers() {
		if (zeroCalibratedTriggers == null) {
			zeroCalibratedTriggers = new PresenterPropertyChangeListener[getCountOfTransducerMax()];
			for (int i = 0; i < zeroCalibratedTriggers.length; i++) {
				zeroCalibratedTriggers[i] = buildZeroCalibratedTrigger(getTransducerNodeAt(i), activity);
			}
		}
	}

	/**
	 * The listener subscribes to the slot's wedge geometry, Ha, flat height and wedge velocity;
	 * any change resets the zero calibrated flag.
	 */
	private static PresenterPropertyChangeListener buildZeroCalibratedTrigger(final TransducerNode transducerNode, IActivity activity) {
		return new PresenterPropertyChangeListener(activity) {

			// INITIALIZER //

			{
				// Subscribe
				getGeometrieSabotNode(transducerNode).addPropertyChangeListener("value", this);
				getHaNode(transducerNode).addPropertyChangeListener("value", this);

				// Plat sabot
				getHauteurNode(transducerNode).addPropertyChangeListener("value", this);
				getVitesseNode(transducerNode).addPropertyChangeListener("value", this);

			}

			// INSTANCE METHODS //

			@Override
			public void propertyChangeRoutine(PropertyChangeEvent evt) {
				// Resets the flag shown by the zero calibration button's checked state.
				getZeroCalibratedNode(transducerNode).setValue(false);
			}
		};
	}

	// Properties //

	private static BooleanPropertyNode getAmplitudeBalancingCalibratedNode(TransducerNode transducerNode) {
		// This and the static accessors below reach fixed nodes inside a transducer node, so the
		// triggers can subscribe to a slot without using the current transducer.
		return transducerNode.getEquilibrageNode().getCalibratedNode();
	}

	private static BooleanPropertyNode getVitesseCalibratedNode(TransducerNode transducerNode) {
		return getGeometrieSabotNode(transducerNode).getVitesseCalibratedNode();
	}

	private static DoublePropertyNode getVitesseNode(TransducerNode transducerNode) {
		return getGeometrieSabotNode(transducerNode).getVitesseNode();
	}

	private static DoublePropertyNode getAngleNode(TransducerNode transducerNode) {
		return getGeometrieSabotNode(transducerNode).getSabotInclineNode().getAngleNode();
	}

	private static EnumRepereConventionNode getEnumRepereConventionNode(TransducerNode transducerNode) {
		return transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getEnumRepereConventionNode();
	}

	private static DoublePropertyNode getHaNode(TransducerNode transducerNode) {
		return getGeometrieSabotNode(transducerNode).getSabotInclineNode().getHaNode();
	}

	private static DoublePropertyNode getHbNode(TransducerNode transducerNode) {
		return getGeometrieSabotNode(transducerNode).getSabotInclineNode().getHbNode();
	}

	private static DoublePropertyNode getHcNode(TransducerNode transducerNode) {
		return getGeometrieSabotNode(transducerNode).getSabotInclineNode().getHcNode();
	}

	private static DoublePropertyNode getHauteurNode(TransducerNode transducerNode) {
		return getGeometrieSabotNode(transducerNode).getSabotPlatNode().getHauteurNode();
	}

	/**
	 * Every wedge accessor goes through the slot's sabot geometry node.
	 */
	private static GeometrieSabotNode<GeometrieSabot> getGeometrieSabotNode(TransducerNode transducerNode) {
		return transducerNode.getSabotNode().getGeometrieSabotNode();
	}

	private static DoublePropertyNode getDecMultiLineairePitchNode(TransducerNode transducerNode) {
		return getDecoupageNode(transducerNode).getDecMultiNode().getDecMultiLineaireNode().getPitchNode();
	}

	private static DoublePropertyNode getDecMultiMatricielPitchLargeurNode(TransducerNode transducerNode) {
		return getDecoupageNode(transducerNode).getDecMultiNode().getDecMultiMatricielNode().getPitchLargeurNode();
	}

	private static DoublePropertyNode getDecMultiMatricielPitchLongueurNode(TransducerNode transducerNode) {
		return getDecoupageNode(transducerNode).getDecMultiNode().getDecMultiMatricielNode().getPitchLongueurNode();
	}

	private static BooleanPropertyNode getAngleHeightCalibratedNode(TransducerNode transducerNode) {
		return getGeometrieSabotNode(transducerNode).getAngleHeightCalibratedNode();
	}

	private static BooleanPropertyNode getZeroCalibratedNode(TransducerNode transducerNode) {
		return getGeometrieSabotNode(transducerNode).getZeroCalibratedNode();
	}

	private static ConfigurationSondeNode<ConfigurationSonde> getConfigurationSondeNode(TransducerNode transducerNode) {
		return transducerNode.getSondeNode().getConfigurationSondeNode();
	}

	private static IntegerPropertyNode getDecMultiLineaireNbElementNode(TransducerNode transducerNode) {
		return getDecoupageNode(transducerNode).getDecMultiNode().getDecMultiLineaireNode().getNbElementNode();
	}

	private static IntegerPropertyNode getDecMultiMatricielNbEltLargeurNode(TransducerNode transducerNode) {
		return getDecoupageNode(transducerNode).getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode();
	}

	private static IntegerPropertyNode getDecMultiMatricielNbEltLongueurNode(TransducerNode transducerNode) {
		return getDecoupageNode(transducerNode).getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode();
	}

	/**
	 * This step shows the main steps navigation.
	 */
	private StepNavigation getStepNavigation() {
		return StepNavigation.MAIN_STEPS;
	}

	// Applies the given wedge, then creates or removes the TRL wedge geometry depending on the TRL configuration.
	public void initModelTRL(boolean isTRLDual, Sabot sabotTRL) {
		// A given wedge is applied first. In TRL mode, a wedge is created when none was given and
		// a TRL wedge geometry is added when missing. Outside TRL mode, the TRL geometry is
		// removed only when a wedge was given; otherwise nothing changes.
		if (sabotTRL != null) {
			getSabotNode().setValue(sabotTRL);
		}
		// The TRL branch keeps an existing WedgeTRL, so its parameters survive repeated trigger
		// runs.
		if (isTRLDual) {
			if (sabotTRL == null) {
				getSabotNode().setValue(getFacade().createModel(Sabot.class));
			}
			
			if (getWedgeTRLNode().getValue() == null) {
				getWedgeTRLNode().setValue(getFacade().createModel(WedgeTRL.class));
			}
		} else if (sabotTRL != null) {
			// Setting the node to null removes the TRL geometry from the wedge applied just above.
			getWedgeTRLNode().setValue(null); // désactiver le sabot supplementaire
		}
	}

	/**
	 * The TRL wedge node lives inside the current transducer's wedge geometry.
	 */
	private WedgeTRLNode getWedgeTRLNode() {
		return getSabotNode().getGeometrieSabotNode().getWedgeTRLNode();
	}

	/**
	 * Shorthand for the current transducer's wedge node, used by the TRL trigger and initModelTRL.
	 */
	private SabotNode getSabotNode() {
		return getCurrentTransducerNode().getSabotNode();
	}
}
