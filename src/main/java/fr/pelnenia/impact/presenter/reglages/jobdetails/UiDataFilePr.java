/*
 * Presenter for the recording tab of the job details: it binds the job recording settings (file
 * name and its suffix, destination folder, recording mode, compression mode and factor) to the
 * widgets of its component, and shows figures derived from them (resolutions, largest A-scan size,
 * storage size). Most derived values are lazily built compute nodes that declare their
 * dependencies and register with this presenter for activity updates; install() then wires each
 * one to a widget through synchros. Compression is kept consistent in two directions: property
 * listeners recompute the job factor from the transducers, and a factor change is copied into
 * every salvo. The context is not its own: createContext() reuses the one of the recording tab
 * presenter, so both see the same job recording node. The destination popup is driven by three
 * event topics that open it, store a path relative to the inspection library, or close it.
 */
package fr.pelnenia.impact.presenter.reglages.jobdetails;

import fr.pelnenia.impact.context.JobDetailsContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BooleanNotNode;
import fr.pelnenia.impact.core.node.BooleanOrNode;
import fr.pelnenia.impact.core.node.ConvertedIntegerDoubleNode;
import fr.pelnenia.impact.core.node.ConvertedNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumRecordingModeNode;
import fr.pelnenia.impact.core.node.model.JobRecordingNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.node.model.TrajectoryIncrementAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.reglages.jobdetails.UiDataFile;
import fr.pelnenia.impact.gui.reglages.jobdetails.UiDataFile.ERecordingMode;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.unit.PointPerInchConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumCompressionMode;
import fr.pelnenia.impact.uimodel.EnumIncrementType;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.JobRecording;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.DataFileTools;
import fr.pelnenia.impact.util.EnumByteUnit;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * Contrôleur de la fenêtre {@link UiDataFile}.<br>
 * Définit, pour la création d'une nouvelle donnée, le nommage du fichier :
 * <ul>
 * <li>par index (#),
 * <li>par date et heure,
 * <li>sans suffixe.
 * </ul>
 */
public class UiDataFilePr extends AContextPresenter<UiDataFile, JobDetailsContext> {
	
	// --- Champs privés -------------------------------------------------
	private static final IResourceBundle	resourceBundle	= ResourceService.getDefault().getBundle();
	/**
	 * Pattern "0.#" prints whole sample counts without a decimal part, e.g. 1250 becomes "1250",
	 * and keeps at most one decimal digit otherwise.
	 */
	private static final DecimalFormat FORMATTER = new DecimalFormat("0.#");

	/**
	 * Each node, converter and listener field below stays null until its getter first runs, then
	 * holds that one instance, so every later call and every synchro works on the same object.
	 */
	private IRONode<Converter<String, String>> jobFileNameConverterNode;
	private IRONode<Boolean> visibleInsertTCGTable;
	private Converter<String, String> destinationConverter;
	private IRONode<Double> lwResolutionNode;
	private IRONode<Double> swResolutionNode;
	private IRONode<Long> storageSizeNode;
	private IRONode<Integer> maxAScanSamplesNode;
	private IRONode<Boolean> enabledCompressionFactorNode;
	private PresenterPropertyChangeListener dataCompressionListener;
	private PresenterPropertyChangeListener compressionFactorListener;
	private IRONode<Boolean> lwVisibleNode, swVisibleNode;
	private IRONode<Boolean> dataCompressionVisibleNode;
	private AValidatorNode<EnumRecordingMode> recordingModeValidityNode;
	private IRONode<Set<ERecordingMode>> modelNode;
	private ConvertedNode<String, String> fileNameConvertedNode;
	
	// --- Constructeur --------------------------------------------------
	public UiDataFilePr(UiDataFile component) {
		super(component);
	}
	
	/**
	 * Construit le validateur des paramètres d'enregistrement.
	 */
	public static IMultiValidatorNode buildValidatorNode(JobRecordingNode jobRecordingNode, RafalesNode rafalesNode, CodeurNode codeurNode) {
		// Static so it can be built without a presenter: it gathers the validators of the
		// increment type, auto report, destination and calibration table insertion fields, plus a
		// recording mode check built here against the given salvoes and encoder, so the job is
		// valid only when all of them pass.
		IMultiValidatorNode result = NodeFactory.getInstance().createMultiValidatorNode();
		result.addValidatorNode(jobRecordingNode.getEnumIncrementTypeNode().getValidatorNode());
		result.addValidatorNode(jobRecordingNode.getBuildAutoReportNode().getValidatorNode());
		result.addValidatorNode(jobRecordingNode.getDestinationNode().getValidatorNode());
		result.addValidatorNode(jobRecordingNode.getInsertCalibTableNode().getValidatorNode());
		result.addValidatorNode(buildRecordingModeValidityNode(jobRecordingNode.getRecordingModeNode(), rafalesNode, codeurNode));
		return result;
	}
	
	@Override
	public void preInitModel() {

	}
	
	// --- Méthodes privées ----------------------------------------------
	private static AValidatorNode<EnumRecordingMode> buildRecordingModeValidityNode(EnumRecordingModeNode recordingModeNode, RafalesNode rafalesNode, CodeurNode codeurNode) {
		// The anonymous validator holds the rules that decide which recording modes the current
		// acquisition setup allows; its initializer lists every node that can change that answer
		// so the check is re-run when one of them changes.
		return new AValidatorNode<EnumRecordingMode>(recordingModeNode) {
			{
				// The loops run over the hardware maximum of salvoes and, inside each, of gates,
				// not over the list sizes, so every possible slot is watched: element cutting,
				// scan settings with their boost, aperture and emission sweep, each gate range,
				// and the encoder type.
				for (Integer ras : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())) {
					RafaleNode rafaleNode = rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, ras);
					addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode());
					BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
					addDependency(balayageNode);
					addDependency(balayageNode.getFTPNode().getBoostEnabledNode());
					addDependency(balayageNode.getFTPNode().getApertureNode());
					addDependency(balayageNode.getFTPNode().getEmissionSweepNode());
					addDependency(codeurNode.getCodeurMecaNode().getTypeNode());
					for (Integer port : MathUtil.count(HardwarePropertiesManager.getCountOfGateMax())) {
						PorteNode porteNode = rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, port);
						addDependency(porteNode.getRangeNode());
					}
				}
				// The FMC licence node is a dependency too, since the TFM_FMC case reads its
				// value.
				addDependency(getLicfAcquisitionFMCNode());
			}

			@Override
			public boolean verify(EnumRecordingMode recordingMode) {
				// The check reads the global context's impact model rather than the nodes passed
				// in; the nodes only serve as triggers, and each flag below is computed from the
				// full impact each time.
				Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
				boolean mono = DataFileTools.containsMono(impact);
				boolean scanGS = DataFileTools.containsDepthGate(impact);
				boolean tfm = DataFileTools.containsTFM(impact);
				boolean fastTFM = DataFileTools.isFastTFM(impact);
				boolean atfm = DataFileTools.containsATFM(impact);
				int totalAperture = DataFileTools.getTFMApertureSum(impact);
				int totalSalvoes = DataFileTools.countTFMSalvoes(impact);
				boolean chgChannels = ImpactTools.isBrasSinus(impact);
				
				// For example a setup with a depth gate (scanGS true) and no TFM refuses
				// GATE_SIGNALS but accepts GATE_PEAKS and NUM_SIGNALS; a setup with TFM or ATFM
				// only accepts TFM, plus TFM_FMC when the FMC conditions and the licence hold.
				switch (recordingMode) {
					case GATE_SIGNALS:
						return !tfm && !atfm && !scanGS;
					case GATE_PEAKS:
						return !tfm && !atfm && !mono;
					case NUM_SIGNALS:
						return !tfm && !atfm;
					case TFM:
						return tfm || atfm;
					case TFM_FMC:
						// l'enregistrement FMC est limité à une seule salve et à 64 voies
						return totalSalvoes <= 1 && totalAperture <= 64 && !atfm && tfm && !fastTFM && !chgChannels && getLicfAcquisitionFMCNode().getValue();
					default:
						throw new UnsupportedOperationException();
				}
			}
		};
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		// A null inspection file name is filled from the name of the application data file on
		// entry, so the name field and the suffix preview start with a value; an existing name is
		// kept.
		if (getJobRecordingNode().getInspectionFileNameNode().getValue() == null) {
			ApplicationImpactDataFile applicationImpactDataFile = getContext().getApplicationImpactDataFileNode().getValue();
			getJobRecordingNode().getInspectionFileNameNode().setValue(applicationImpactDataFile.getName());
		}
	}

	public IRONode<Boolean> getLwVisibleNode() {
		if (this.lwVisibleNode == null) {
			// True only when the impact contains longitudinal wave data and data compression is
			// shown; it depends on the wave type of the current salvo's wedge and scan so it
			// refreshes when either changes.
			this.lwVisibleNode = new AComputeNode<Boolean>(Boolean.class, this) {
				{
					// on dépend des deux propriétés facilitant l'observation du type d'onde
					addDependency(getContext().getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getTypeOndeNode());
					addDependency(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getTypeOndeNode());
					addActivityUpdate(this);
				}
				
				@Override
				public Boolean computePropertyValue() {
					Impact impact = getContext().getImpactNode().getValue();
					return DataFileTools.containsLW(impact) && DataFileTools.isDataCompressionVisible(impact);
				}
			};
		}
		return this.lwVisibleNode;
	}
	
	public IRONode<Boolean> getSwVisibleNode() {
		if (this.swVisibleNode == null) {
			// Same rule as the LW node, for shear wave data.
			this.swVisibleNode = new AComputeNode<Boolean>(Boolean.class, this) {
				{
					// on dépend des deux propriétés facilitant l'observation du type d'onde
					addDependency(getContext().getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getTypeOndeNode());
					addDependency(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getTypeOndeNode());
					addActivityUpdate(this);
				}
				
				@Override
				public Boolean computePropertyValue() {
					Impact impact = getContext().getImpactNode().getValue();
					return DataFileTools.containsSW(impact) && DataFileTools.isDataCompressionVisible(impact);
				}
			};
		}
		return this.swVisibleNode;
	}	

	public IRONode<Boolean> getDataCompressionVisibleNode() {
		if (this.dataCompressionVisibleNode == null) {
			// Visibility is delegated to DataFileTools; the ATFM, FTP and TOFD calibration nodes
			// of the current salvo are the triggers for recomputing it.
			this.dataCompressionVisibleNode = new AComputeNode<Boolean>(Boolean.class, this) {
				{
					addDependency(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode());
					addDependency(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode());
					addDependency(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode());
					addActivityUpdate(this);
				}
				
				@Override
				public Boolean computePropertyValue() {
					return DataFileTools.isDataCompressionVisible(getContext().getImpactNode().getValue());
				}
			};
		}
		return this.dataCompressionVisibleNode;
	}
	
	@Override
	public void install() {
		super.install();
		// The file name field shows the converted name (with its suffix pattern) and writes back
		// through the identity reverse converter; the destination is one way, so the field only
		// displays the folder name computed by the destination converter.
		addSynchro(getFileNameConvertedNode().createSynchro(getComponent().getFtfInspectionFileName(), "value"));
		addSynchro(getJobRecordingNode().getEnumIncrementTypeNode().createSynchro(getComponent().getCbbAutoNaming(), "selectedItem"));
		addSynchro(getJobRecordingNode().getDestinationNode().createUniSynchro(getComponent().getFtfDestination(), "value", getDestinationConverter()));
		
		// Maps the model recording mode to the combo box item type; GATE_SIGNALS has no case here
		// and so reaches the default branch and throws UnsupportedOperationException.
		Converter<EnumRecordingMode, UiDataFile.ERecordingMode> mConv = new Converter<EnumRecordingMode, UiDataFile.ERecordingMode>() {
			@Override
			public UiDataFile.ERecordingMode convertForward(EnumRecordingMode src) {
				UiDataFile.ERecordingMode result = null;
				switch (src) {
					case GATE_PEAKS:
						result = UiDataFile.ERecordingMode.GATE_PEAKS;
						break;
					case NUM_SIGNALS:
						result = UiDataFile.ERecordingMode.NUM_SIGNALS;
						break;
					case TFM:
						result = UiDataFile.ERecordingMode.TFM;
						break;
					case TFM_FMC:
						result = UiDataFile.ERecordingMode.TFM_FMC;
						break;
					default:
						throw new UnsupportedOperationException();
				}
				return result;
			}
			@Override
			public EnumRecordingMode convertReverse(UiDataFile.ERecordingMode src) {
				// The reverse direction needs no switch because each combo item carries its model
				// mode.
				return src.getMode();
			}
		};
		addSynchro(getJobRecordingNode().getRecordingModeNode().createSynchro(getComponent().getCbbRecordingMode(), "selectedItem", mConv));

		// gestion auto/optimized/BP
		Converter<EnumCompressionMode, Boolean> cConv = new Converter<EnumCompressionMode, Boolean>() {
			@Override
			public Boolean convertForward(EnumCompressionMode src) {
				// The bulb button is pressed only for OPTIMIZED; MANUAL, HIGH_RESOLUTION and
				// REDUCED_FILE_SIZE all show it released.
				Boolean result = src == EnumCompressionMode.OPTIMIZED;
				return result;
			}

			@Override
			public EnumCompressionMode convertReverse(Boolean src) {
				EnumCompressionMode mode = null;
				// Pressing gives OPTIMIZED, releasing gives MANUAL; before returning, the chosen
				// mode is also written into the acquisition parameters of every salvo so they
				// match the job setting.
				if (src) {
					mode = EnumCompressionMode.OPTIMIZED;
				} else {
					mode = EnumCompressionMode.MANUAL;
				}
				for (Rafale rafale : getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()) {
					rafale.getRafaleParamAcq().setCompressionMode(mode);
				}
				return mode;
			}
		};

		addSynchro(getJobRecordingNode().getCompressionModeNode().createSynchro(getComponent().getBtnCompressionBulb(), "selected", cConv));

		// gestion de la combobox auto/manual
		Converter<EnumCompressionMode, EnumCompressionMode> convComboBox = new Converter<EnumCompressionMode, EnumCompressionMode>() {
			@Override
			public EnumCompressionMode convertForward(EnumCompressionMode value) {
				return value;
			}

			@Override
			public EnumCompressionMode convertReverse(EnumCompressionMode value) {
				// The combo box writes its mode unchanged, but like the bulb it first copies that
				// mode into every salvo's acquisition parameters.
				for (Rafale rafale : getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()) {
					rafale.getRafaleParamAcq().setCompressionMode(value);
				}
				return value;
			}

		};
		addSynchro(getJobRecordingNode().getCompressionModeNode().createSynchro(getComponent().getCbxCompressionMode(), "selectedItem", convComboBox));

		Converter<Double, Double> factorConv = new Converter<Double, Double>() {
			@Override
			public Double convertForward(Double src) {
				return src;
			}

			@Override
			public Double convertReverse(Double value) {
				// Any value typed into the factor field switches the job to MANUAL compression
				// before the value is stored, so an optimized mode never keeps a hand-edited
				// factor.
				getJobRecordingNode().getCompressionModeNode().setValue(EnumCompressionMode.MANUAL);
				return value;
			}
			
		};
		
		// The integer factor node is wrapped as a double number node so the formatted text field
		// can edit it; the cast gives access to createSynchro with the factor converter.
		addSynchro(((INumberNode<Double>) new ConvertedIntegerDoubleNode(getJobRecordingNode().getFactorCompressionNode(),NodeFactory.getInstance().getZeroOneConstNode(),this)).createSynchro(
				getComponent().getFtfCompressionFactor(), "value", factorConv));
		
		// The factor field gets a format with no decimal digits and half-up rounding, so a typed
		// 2.5 is shown as 3.
		addSynchro(NodeFactory.getInstance().createExternalNode(ImpactView2DTools.createDecimalFormatWithMode("0", RoundingMode.HALF_UP)).createSynchro(getComponent().getFtfCompressionFactor(), "DecimalFormat"));
		
		addSynchro(getMaxAScanSamplesNode().createUniSynchro(getComponent().getLblMaxAScan(), "localizedString", new AForwardConverter<Integer, ILocalizedString>() {
			@Override
			public ILocalizedString convertForward(Integer source) {
				// The label is the localized prefix followed by the count and " pts", e.g. 1250
				// gives the prefix then " 1250 pts".
				return new LocalizedStringConcat(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_MAX_ASCAN_SAMPLES), new LocalizedStringConstant(
						" " + FORMATTER.format(source) + " pts"));
			}
		}));
		
		// The false/true flag picks the LW or SW label text inside SpeedStringConverter; both
		// nodes share the same sampling frequency and compression inputs.
		addSynchro(getLWResolutionNode().createUniSynchro(getComponent().getLblLWResolution(), "localizedString", new SpeedStringConverter(false)));
		addSynchro(getSWResolutionNode().createUniSynchro(getComponent().getLblSWResolution(), "localizedString", new SpeedStringConverter(true)));
		addSynchro(getStorageSizeNode().createUniSynchro(getComponent().getLblDataSize(), "localizedString", new AForwardConverter<Long, ILocalizedString>() {
			@Override
			public ILocalizedString convertForward(Long source) {
				// '10Mo' minimum.
				if (source > 10000000) {
					return new LocalizedStringConcat(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_SIZE), EnumByteUnit.translateByteSize(source));
				} else {
					// Sizes up to 10000000 are not shown as such: 5000000, for example, is
					// displayed as the label, "< " and the translated size of 10000000.
					return new LocalizedStringConcat(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_SIZE), new LocalizedStringConstant("< "),
							EnumByteUnit.translateByteSize(10000000));
				}
			}
		}));
		
		// The three actions publish the event topics handled by the methods annotated below: open
		// the destination popup, cancel it, or validate its selection.
		addAction("Configuration_JobDetails_RecordingTab_DestinationFolder_Set", getComponent().getBtnFolder());
		addAction("Configuration_JobDetails_RecordingTab_DestinationFolderPopup_Cancel", getComponent().getDestinationPopup().getBtnAnnuler());
		addAction("Configuration_JobDetails_RecordingTab_DestinationFolderPopup_Validate", getComponent().getDestinationPopup().getBtnValider());
		// The recording mode combo is colored by the validity node, so a mode refused by verify is
		// flagged while the list of offered modes comes from the model node on the next line.
		addSynchro(getRecordingModeValidityNode().createUniColorSynchro(getComponent().getCbbRecordingMode()));
		addSynchro(getModelNode().createUniSynchro(getComponent().getCbbRecordingMode(), "availableValues"));
		// si le facteur de compression n'a pas de sens, on désactive l'entrée texte
		addSynchro(new BooleanNotNode(new BooleanOrNode(getContext().getCurrentRafaleNode().getIsTfmNode())).createUniSynchro(getComponent().getFtfCompressionFactor(), "enabled"));
		// il en va de même pour les voyants de données enregistrées
		addSynchro(getDataCompressionVisibleNode().createUniSynchro(getComponent(), "dataCompressionVisible"));
		addSynchro(getSwVisibleNode().createUniSynchro(getComponent(), "swVisible"));
		addSynchro(getLwVisibleNode().createUniSynchro(getComponent(), "lwVisible"));
		// listener qui met à jour la compression data
		getJobRecordingNode().getFactorCompressionNode().addPropertyChangeListener("value", getDataCompressionListener());
		// listener qui met à jour le facteur de compression
		getJobRecordingNode().getCompressionModeNode().addPropertyChangeListener("value", getCompressionFactorListener());
		// The compression factor listener is attached to the compression mode, the current salvo's
		// sampling frequency and the centre frequency of each transducer slot up to the configured
		// maximum, so any of these changes recomputes the job factor.
		getContext().getCurrentRafaleNode().getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode().addPropertyChangeListener("value", getCompressionFactorListener());
		for (int i = 0; i < getAppProperties().getCountOfTransducerMax(); i++) {
			DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().<TransducerNode>getNodeAt(Transducer.class, i).getSondeNode()
					.getFreqCentraleNode().addPropertyChangeListener("value", getCompressionFactorListener());
		}
		// Enables the factor field only in MANUAL mode, as computed by the enabled compression
		// factor node.
		addSynchro(getEnabledCompressionFactorNode().createUniSynchro(getComponent().getFtfCompressionFactor(), "enabled"));
	}
	
	public PresenterPropertyChangeListener getCompressionFactorListener() {
		if (compressionFactorListener == null) {
			// Both the property change and the entry routine recompute the factor from the
			// context's transducer list into the job recording value, so the factor is also
			// refreshed each time the presenter is entered.
			compressionFactorListener = new PresenterPropertyChangeListener(this) {
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					updateCompressionFactor(getContext().getTransducersNode().getListTransducerNode(), getJobRecordingNode().getValue());
				}
				
				@Override
				public void entryRoutine() {
					updateCompressionFactor(getContext().getTransducersNode().getListTransducerNode(), getJobRecordingNode().getValue());
				}
			};
		}
		return this.compressionFactorListener;
	}

	/**
	 * propertyChangeListener qui met à jour l'attribut factorCompression en fonction de la compression data
	 *
	 * @return PresenterPropertyChangeListener
	 */
	private PresenterPropertyChangeListener getDataCompressionListener() {
		if (this.dataCompressionListener == null) {
			// Registering the listener as an activity update makes its entryRoutine run, which
			// pushes the current job factor into the salvoes at entry without waiting for a
			// change.
			this.dataCompressionListener = new PresenterPropertyChangeListener(this) {
				{
					UiDataFilePr.this.addActivityUpdate(this);
				}
				
				@Override
				public void propertyChangeRoutine(final PropertyChangeEvent evt) {
					// Walks every salvo in list order: a TOFD salvo gets factor 1 whatever the job
					// value, any other salvo receives the job factor, e.g. job factor 4 with
					// salvoes TOFD and pulse-echo gives 1 and 4.
					for (int ras = 0, size = getListRafaleNode().size(); ras < size; ras++) {
						RafaleNode rafaleNode = getListRafaleNode().getNodeAt(Rafale.class, ras);
						if (ImpactTools.isTOFDMode(rafaleNode.getValue())) {
							// forcer 1 si TOFD
							rafaleNode.getRafaleParamAcqNode().getFactorCompressionNode().setValue((Integer) 1);
						}else{
							// utiliser la valeur spécifiée à la rafale si non TOFD
							rafaleNode.getRafaleParamAcqNode().getFactorCompressionNode().setValue(getJobRecordingNode().getFactorCompressionNode().getValue());
						}
					}
				}
				
				@Override
				public void entryRoutine() {
					propertyChangeRoutine(null);
				}
			};
		}
		return dataCompressionListener;
	}
	
	private AValidatorNode<EnumRecordingMode> getRecordingModeValidityNode() {
		if (this.recordingModeValidityNode == null) {
			// Built on first use from the context's job recording, salvoes and encoder through the
			// same static builder used by buildValidatorNode, so the on-screen color and the job
			// validation follow the same rules.
			JobDetailsContext context = getContext();
			JobRecordingNode jobRecordingNode = context.getJobRecordingNode();
			RafalesNode rafalesNode = context.getImpactNode().getCalibrationNode().getRafalesNode();
			this.recordingModeValidityNode = buildRecordingModeValidityNode(jobRecordingNode.getRecordingModeNode(), rafalesNode, context.getImpactNode().getPrepVerifNode().getCodeurNode());
		}
		return this.recordingModeValidityNode;
	}
	
	@SuppressWarnings("unchecked")
	private static IValidatorNode<Boolean> getLicfAcquisitionFMCNode() {
		// The licence feature's validator node is cast to a Boolean node; its value is read as the
		// FMC permission by verify and by the model node.
		return (IValidatorNode<Boolean>) getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Acquisition_FMC).getValidatorNode();
	}
	
	public IRONode<Set<ERecordingMode>> getModelNode() {
		if (this.modelNode == null) {
			// The list of modes offered in the combo box; it is keyed on the current salvo's TFM
			// flag and also recomputed when the FMC licence or the hide-unlicensed-items
			// preference changes.
			this.modelNode = new AComputeNode<Set<UiDataFile.ERecordingMode>>(null, getContext().getCurrentRafaleNode().getIsTfmNode()) {
				{
					addDependencies(getLicfAcquisitionFMCNode(), APresenterEx.getFacade().getPreferencesNode().getHideItemWithoutLicenseNode());
					addActivityUpdate(this);
				}
				
				@Override
				public Set<ERecordingMode> computePropertyValue() {
					boolean mono = false;
					boolean gs = false;
					ListPropertyNode listRafaleNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
					// Scans every salvo: mono is set if any salvo is mono, and gs is set if any
					// gate of a non-TFM salvo has a depth range; TFM salvoes are skipped for the
					// gate test.
					for (Integer ras : MathUtil.count((Integer) listRafaleNode.getSizeNode().getValue())) {
						RafaleNode rafaleNode = (RafaleNode) listRafaleNode.getNodeAt(Rafale.class, ras);
						mono |= ImpactTools.isMono(rafaleNode.getValue());
						if (!rafaleNode.getIsTfmNode().getValue()) {
							ListPropertyNode portesListNode = rafaleNode.getPortesNode().getListPorteNode();
							for (Integer port : MathUtil.count((Integer) portesListNode.getSizeNode().getValue())) {
								PorteNode porteNode = ((PorteNode) portesListNode.getNodeAt(Porte.class, port));
								gs |= porteNode.getRangeNode().getDepthRangeNode().getValue() != null;
							}
						}
					}
					
					EnumSet<ERecordingMode> result;
					// Precedence is current-salvo TFM first, then depth gates, then mono: a mono
					// setup that also has a depth gate still offers GATE_PEAKS and NUM_SIGNALS,
					// while mono without gates offers NUM_SIGNALS alone. TFM_FMC is dropped only
					// when the licence is missing and the preference hides unlicensed items.
					if (getContext().getCurrentRafaleNode().getIsTfmNode().getValue()) {
						if (!getLicfAcquisitionFMCNode().getValue() && APresenterEx.getFacade().getPreferencesNode().getHideItemWithoutLicenseNode().getValue()) {
							result = EnumSet.of(ERecordingMode.TFM);
						} else
							result = EnumSet.of(ERecordingMode.TFM, ERecordingMode.TFM_FMC);
					} else if (gs) {
						result = EnumSet.of(ERecordingMode.GATE_PEAKS, ERecordingMode.NUM_SIGNALS);
					} else if (mono) {
						result = EnumSet.of(ERecordingMode.NUM_SIGNALS);
					} else {
						result = EnumSet.of(ERecordingMode.GATE_PEAKS, ERecordingMode.NUM_SIGNALS);
					}
					
					return result;
				}
			};
		}
		return this.modelNode;
	}
	
	private JobRecordingNode getJobRecordingNode() {
		return getContext().getJobRecordingNode();
	}
	
	@EventTopicSubscriber(topic = "Configuration_JobDetails_RecordingTab_DestinationFolder_Set")
	public void onJobDetailsDestinationFolder(String eventTopic, Object event) {
		// The browse popup is rooted at the inspection library before refresh, which is also the
		// base the destination converter resolves against, so stored relative paths round-trip.
		getJobRecordingDirectoryBrowsePopupPr().setRootDirectory(getAppProperties().getInspectionLibraryPath());
		getJobRecordingDirectoryBrowsePopupPr().refresh();
		getFrameImpact().putPanel(getComponent().getDestinationPopup());
	}
	
	@EventTopicSubscriber(topic = "Configuration_JobDetails_RecordingTab_DestinationFolderPopup_Validate")
	public void onJobDetailsDestinationFolderValider(String eventTopic, Object event) {
		// With no selection the destination keeps its value; in both cases the popup panel is
		// removed.
		File dest = getComponent().getDestinationPopup().getSelectedFile();
		if (dest != null) {
			// on récupère le chemin relatif
			Path absolutePath = dest.toPath();
			// The absolute selection is stored relative to the popup root, e.g. root /lib and
			// selection /lib/a/b store "a/b".
			Path relativePath = Paths.get(getJobRecordingDirectoryBrowsePopupPr().getRootDirectory()).relativize(absolutePath);
			getJobRecordingNode().getDestinationNode().setValue(relativePath.toString());
		}
		getFrameImpact().removePanel(getComponent().getDestinationPopup());
	}
	
	@EventTopicSubscriber(topic = "Configuration_JobDetails_RecordingTab_CompressionAuto")
	public void onJobRecordingCompressionAuto(String eventTopic, Object event) {
	}
	
	private void optimizeDataCompression() {
		int compression = 1;
		
		ListPropertyNode transducerNodeList = getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
		// Keeps the largest factor over all transducers, starting from 1, so the result is never
		// below 1 and an empty list leaves it at 1.
		for (Integer transducer : MathUtil.count(transducerNodeList.size())) {
			TransducerNode transducerNode = (TransducerNode) transducerNodeList.getNodeAt(Transducer.class, transducer);
			ReglageHardTransducerNode reglageNode = transducerNode.getReglageHardTransducerNode();
			double frequency = reglageNode.getSamplingFrequencyNode().getValue();
			double largeurPic = reglageNode.getLargeurPicNode().getValue().intValue();
			double idealFrequency = 500.0d / largeurPic;
			double factor = frequency / idealFrequency;
			// The factor is rounded up from log2(factor / 10) + 1; for instance sampling 400 with
			// peak width 25 gives ideal 20, ratio 20, log2(2) + 1 = 2, so cf is 2, while a ratio
			// of 10 gives 1. A zero peak width gives an infinite ideal frequency and a ratio of 0,
			// and the resulting cast is far below 1, so that transducer does not change the
			// result.
			int cf = (int) Math.ceil(Math.log(factor / 10) / Math.log(2) + 1.0);
			if (cf > compression) {
				compression = cf;
			}
		}
		// Setting the job factor node fires its "value" listeners, which include the data
		// compression listener that copies it into the salvoes.
		getContext().getJobRecordingNode().getFactorCompressionNode().setValue(compression);
	}
	
	@EventTopicSubscriber(topic = "Configuration_JobDetails_RecordingTab_DestinationFolderPopup_Cancel")
	public void onJobDetailsDestinationAnnulerFolder(String eventTopic, Object event) {
		getFrameImpact().removePanel(getComponent().getDestinationPopup());
	}
	
	public ConvertedNode<String, String> getFileNameConvertedNode() {
		if (this.fileNameConvertedNode == null) {
			// Binds the inspection file name through the converter held by the converter node, so
			// the displayed text changes when either the name or the increment type changes.
			this.fileNameConvertedNode = new ConvertedNode<String, String>(String.class, getJobRecordingNode().getInspectionFileNameNode(), getJobFileNameConverterNode(), this);
		}
		return this.fileNameConvertedNode;
	}
	
	public IRONode<Converter<String, String>> getJobFileNameConverterNode() {
		if (this.jobFileNameConverterNode == null) {
			// A new converter is produced each time the increment type changes; the conversion
			// itself reads the type again when it runs.
			this.jobFileNameConverterNode = new AComputeNode<Converter<String, String>>(null) {
				{
					addDependency(getJobRecordingNode().getEnumIncrementTypeNode());
				}
				
				@Override
				public Converter<String, String> computePropertyValue() {
					return new AForwardConverterWithNullSource<String, String>() {
						
						@Override
						public String convertForward(String src) {
							
							EnumIncrementType indexType = getJobRecordingNode().getEnumIncrementTypeNode().getValue();
							
							// The suffix shows the naming pattern, e.g. "Weld" gives "Weld_#" with
							// NUMBER, "Weld_YYYYMMDD-HHMM" with DATE_TIME and "Weld" with NONE;
							// any other type throws.
							if (indexType == EnumIncrementType.NUMBER) {
								return src + "_#";
							} else if (indexType == EnumIncrementType.DATE_TIME) {
								return src + "_YYYYMMDD-HHMM";
							} else if (indexType == EnumIncrementType.NONE) {
								return src;
							} else {
								throw new RuntimeException();
							}
						}
						
						@Override
						public String convertReverse(String value) {
							return value;
						}
						
						@Override
						public String getValueIfSourceNull() {
							// With a null name the same patterns are applied to the default base
							// "Acquisition", e.g. "Acquisition_#" for NUMBER.
							EnumIncrementType indexType = getJobRecordingNode().getEnumIncrementTypeNode().getValue();
							
							if (indexType == EnumIncrementType.NUMBER) {
								return "Acquisition_#";
							} else if (indexType == EnumIncrementType.DATE_TIME) {
								return "Acquisition_YYYYMMDD-HHMM";
							} else if (indexType == EnumIncrementType.NONE) {
								return "Acquisition";
							} else {
								throw new RuntimeException();
							}
						}
					};
				}
			};
		}
		return this.jobFileNameConverterNode;
	}
	
	private ListPropertyNode<Rafale> getListRafaleNode() {
		return getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
	}
	
	public IRONode<Boolean> getVisibleInsertTCGTable() {
		if (this.visibleInsertTCGTable == null) {
			this.visibleInsertTCGTable = new AComputeNode<Boolean>(Boolean.class, this) {
				{
					addDependency(getListRafaleNode());
					addDependency(getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getDacNode().getCurvesNode());
					addActivityUpdate(this);
				}
				
				@Override
				public Boolean computePropertyValue() {
					// The loop stops at the first salvo that has at least one DAC curve and its
					// amplitude calibration switched on; with no salvo, or none matching, the
					// result is false.
					boolean result = false;
					final int size = getListRafaleNode().size();
					for (int i = 0; i < size && !result; i++) {
						final RafaleNode rafaleNode = getListRafaleNode().getNodeAt(Rafale.class, i);
						if (rafaleNode.getCalibrationAmplitudeNode().getDacNode().getCurvesNode().size() > 0 && rafaleNode.getCalibrationAmplitudeNode().getOnNode().getValue()) {
							result = true;
						}
					}
					return result;
				}
			};
		}
		return this.visibleInsertTCGTable;
	}

	private static final class SpeedStringConverter extends AForwardConverter<Double, ILocalizedString> {
		private final boolean sw;
		
		public SpeedStringConverter(boolean sw) {
			this.sw = sw;
		}
		
		@Override
		public ILocalizedString convertForward(Double source) {
			// In inch mode the points per millimetre value is first converted to points per inch;
			// the step between points is its inverse, e.g. 4 pts/mm gives 0.25 mm, shown before
			// the density in parentheses.
			double value = ImpactUnitTools.get().useInch() ? PointPerInchConverter.get().convertForward(source) : source;
			double unit = 1.0 / value;
			String unitStr = ImpactUnitTools.get().useInch() ? UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue() : UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();
			String ppuStr = ImpactUnitTools.get().useInch() ? UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_INCH).getValue() : UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_MILIMETER)
					.getValue();
			DecimalFormat df = (DecimalFormat) DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(3, 4).getValue();
			DecimalFormat df2 = (DecimalFormat) DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
			return new LocalizedStringConcat(new LocalizedString(resourceBundle, sw ? LocalizedResources.Specific.Configuration.JobDetails.LBL_SW_RESOLUTION
					: LocalizedResources.Specific.Configuration.JobDetails.LBL_LW_RESOLUTION), new LocalizedStringConstant(df.format(unit) + " " + unitStr + " "), new LocalizedStringConstant(
					"(" + df2.format(value) + " " + ppuStr + ")"));
		}
	}
	
	public static class SpeedResolutionNode extends AComputeNode<Double> {
		
		// ------ Référence sur les noeuds -------
		public final IRONode<Double> speedNode;
		
		public final IRONode<Double> samplingFrequencyNode;
		public final IRONode<Integer> compressionFactorNode;
		
		public SpeedResolutionNode(IActivity owner, IRONode<Double> speedNode, IRONode<Double> samplingFrequencyNode, IRONode<Integer> compressionFactorNode,
				IRONode<EnumCompressionMode> compressionModeNode) {
			// The compression mode node is passed only as a dependency, so a mode change triggers
			// recomputation, but it is neither stored nor used in the formula.
			super(Double.class, owner, speedNode, samplingFrequencyNode, compressionFactorNode, compressionModeNode);
			this.speedNode = speedNode;
			this.samplingFrequencyNode = samplingFrequencyNode;
			this.compressionFactorNode = compressionFactorNode;
			owner.addActivityUpdate(this);
		}
		
		@Override
		public Double computePropertyValue() {
			// The resolution is delegated to DataFileTools from the wave speed, the sampling
			// frequency and the integer compression factor.
			return DataFileTools.computeSpeedResolution(speedNode.getValue(), samplingFrequencyNode.getValue(), compressionFactorNode.getValue());
		}
		
	}
	
	public IRONode<Double> getLWResolutionNode() {
		if (this.lwResolutionNode == null) {
			// LW and SW nodes differ only by the speed node taken from the context.
			this.lwResolutionNode = new SpeedResolutionNode(this, getContext().getLWSpeedNode(), getContext().getSamplingFrequencyNode(), getJobRecordingNode().getFactorCompressionNode(),
					getJobRecordingNode().getCompressionModeNode());
		}
		return this.lwResolutionNode;
	}
	
	public IRONode<Double> getSWResolutionNode() {
		if (this.swResolutionNode == null) {
			this.swResolutionNode = new SpeedResolutionNode(this, getContext().getSWSpeedNode(), getContext().getSamplingFrequencyNode(), getJobRecordingNode().getFactorCompressionNode(),
					getJobRecordingNode().getCompressionModeNode());
		}
		return this.swResolutionNode;
	}

	 
	public IRONode<Integer> getMaxAScanSamplesNode() {
		if (this.maxAScanSamplesNode == null) {
			// Recomputation is triggered by the job factor and by the current salvo's depth and
			// sampling frequency, although the value is computed over every salvo.
			this.maxAScanSamplesNode = new AComputeNode<Integer>(Integer.class, this, getJobRecordingNode().getFactorCompressionNode(),getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getProfondeurNode(), getContext().getCurrentRafaleNode().getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode()) {
				{
					addActivityUpdate(this);
				}
				
				@Override
				public Integer computePropertyValue() {
					int result = 0;

					for (int i = 0; i < getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().size(); i++) {
						double samplingF = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().<RafaleNode>getNodeAt(Rafale.class, i).getTransducerEmissionNode()
								.getReglageHardTransducerNode().getSamplingFrequencyNode().getValue();
						// Samples per salvo are sampling frequency times depth divided by the job
						// factor, cast down to int, e.g. 100 × 50 / 4 = 1250; the largest over all
						// salvoes is kept, and 0 is returned with no salvo.
						int samples = (int) (samplingF * getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().<RafaleNode>getNodeAt(Rafale.class, i).getRafaleParamAcqNode()
								.getProfondeurNode().getValue() / getJobRecordingNode().getFactorCompressionNode().getValue().intValue());
						if (result < samples)
							result = samples;
					}

					return result;
				}
			};
		}
		return this.maxAScanSamplesNode;
	}
	
	public IRONode<Long> getStorageSizeNode() {
		if (this.storageSizeNode == null) {
			final TrajectoryIncrementAxisNode incrementAxisNode = getContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getSecondAxisNode().getIncrementAxisNode();
			// The increment axis distance and step are declared as dependencies so the size
			// follows them, though only position counts from the accessors, the frame size and the
			// impact go into the computation.
			this.storageSizeNode = new AComputeNode<Long>(Long.class, this) {
				{
					addDependency(getContext().getAcquisitionInformationNode().getFrameSizeNode());
					addDependency(getContext().getScanningPositionAccessorNode());
					addDependency(getContext().getIncrementPositionAccessorNode());
					addDependencies(incrementAxisNode.getDistanceNode(), incrementAxisNode.getStepNode());
					addActivityUpdate(this);
				}
				
				@Override
				public Long computePropertyValue() {
					return ImpactTools.computeStorageSize(getContext().getAcquisitionInformationNode().getFrameSizeNode().getValue(),
							getContext().getScanningPositionAccessorNode().getValue().getPositionCount(), getContext().getIncrementPositionAccessorNode().getValue().getPositionCount(),
							getContext().getImpactNode().getValue());
				}
			};
		}
		return this.storageSizeNode;
	}
	
	public JobRecordingDirectoryBrowsePopupPr getJobRecordingDirectoryBrowsePopupPr() {
		return getPresenter(getComponent().getDestinationPopup(), JobRecordingDirectoryBrowsePopupPr.class);
	}
	
	/**
	 * Remplace le chemin relatif par son dossier terminal.
	 */
	public Converter<String, String> getDestinationConverter() {
		if (this.destinationConverter == null) {
			this.destinationConverter = new AForwardConverterWithNullSource<String, String>() {
				
				public ILocalizedString inspectionRootName = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Browse.LBL_ACQUISITION);
				
				@Override
				public String convertForward(String source) {
					// Falls back to the localized acquisition root label for an empty path, a path
					// that does not exist under the inspection library, or a null source.
					String result = inspectionRootName.getValue();
					if (source.isEmpty() == false) {
						Path relativePath = Paths.get(source);
						String inspectionLibraryPath = APresenterEx.getApplication().getAppProperties().getInspectionLibraryPath();
						Path fullPath = Paths.get(inspectionLibraryPath).resolve(relativePath);
						File file = fullPath.toFile();
						// Only the last folder name is shown, e.g. "a/b" under the library
						// displays "b" when that folder exists.
						if (file.exists()) {
							result = file.getName();
						}
					}
					return result;
				}
				
				@Override
				public String getValueIfSourceNull() {
					return inspectionRootName.getValue();
				}
			};
		}
		return this.destinationConverter;
	}
	
	public IRONode<Boolean> getEnabledCompressionFactorNode() {
		if (this.enabledCompressionFactorNode == null) {
			this.enabledCompressionFactorNode = new AComputeNode<Boolean>(Boolean.class, this, getContext().getJobRecordingNode().getCompressionModeNode()) {
				{
					addActivityUpdate(this);
				}
				
				@Override
				public Boolean computePropertyValue() {
					// Only MANUAL enables the factor field; HIGH_RESOLUTION, OPTIMIZED and
					// REDUCED_FILE_SIZE disable it, and any other mode throws.
					boolean enabled = false;
					EnumCompressionMode compressionMode = getContext().getJobRecordingNode().getCompressionModeNode().getValue();
					switch (compressionMode) {
						case HIGH_RESOLUTION:
						case OPTIMIZED:
						case REDUCED_FILE_SIZE:
							enabled = false;
							break;
						case MANUAL:
							enabled = true;
							break;
						default:
							throw new UnsupportedOperationException();
					}
					return enabled;
				}
			};
		}
		return this.enabledCompressionFactorNode;
	}
	
	@Override
	public JobDetailsContext createContext() {
		// le contexte est celui du présenteur de l'onglet d'enregistrement de l'UiJobDetails
		return getPresenter(getFrameImpact().getUiReglage().getUiJobDetails(), UiRecordingPr.class).getContext();
	}

	// Appelé par le listener
	public void updateCompressionFactor(List<Transducer> list, JobRecording jobRecording) {
		
		// Both factors start at 1, so a connector group with no transducer does not raise the
		// result.
		int compFactorSameConnector = 1;
		int compFactorOtherConnector = 1;
		
		// Transducers are split by connector flag (true then false); each group contributes the
		// factor of its transducer with the highest centre frequency.
		List<Transducer> transducerListSameConnector = ImpactTools.getTransducerListSameConnector(list, true);
		
		if (transducerListSameConnector.size() > 0) {
			
			Transducer t_ = transducerListSameConnector.get(ImpactTools.getTransducerIdWithMaxCenterFrequency(transducerListSameConnector, true));
			
			// The sampling frequency is derived as 1000 divided by the sampling period and passed
			// with the centre frequency, the job recording and the hardware ratio to ImpactTools.
			compFactorSameConnector = ImpactTools.getCompressionFactor(t_.getSonde().getFreqCentrale(), 1000.0 / t_.getReglageHardTransducer().getSamplingPeriod(), jobRecording,
					HardwarePropertiesManager.getRatioCompressionFactor());
		}
		
		List<Transducer> transducerListOtherConnector = ImpactTools.getTransducerListSameConnector(list, false);
		if (transducerListOtherConnector.size() > 0) {
			// For the second group the highest centre frequency transducer is chosen the same way;
			// a TOFD transducer there yields 1, e.g. same connector 3 and other TOFD gives max(3,
			// 1) = 3, and the final clamp turns 0 into 1 and 80 into 64.
			Transducer t2_ = transducerListOtherConnector.get(ImpactTools.getTransducerIdWithMaxCenterFrequency(transducerListOtherConnector, false));
			
			// Si TOFD, on force à 1
			compFactorOtherConnector = ImpactTools.isTOFD(t2_) ? 1
					: ImpactTools.getCompressionFactor(t2_.getSonde().getFreqCentrale(), 1000.0 / t2_.getReglageHardTransducer().getSamplingPeriod(), jobRecording,
							HardwarePropertiesManager.getRatioCompressionFactor());
		}

		// Max des 2 facteurs de compression calculés puis clamp la valeur
		jobRecording.setFactorCompression(MathUtil.clamp(Math.max(compFactorSameConnector, compFactorOtherConnector), 1, 64));
	}
	
}
