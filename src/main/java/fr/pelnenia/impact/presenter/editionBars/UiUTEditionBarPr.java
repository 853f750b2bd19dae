/*
 * Presenter for the UT edition bar: it binds the bar's widgets (pulser, filter, PRF, sampling,
 * compression, signal form, mode) to nodes of a UTContext, mostly through synchros created in
 * install. Computed nodes and invalidation triggers are built lazily on first use, and many
 * register themselves for activity updates so they recompute only while the presenter is active.
 * On entry, entryRoutine copies the Portes of every rafale into computePortesNodeList. The
 * recording trigger then rewrites the recording flags on those copies and rebuilds the acquisition
 * information from them, and leaveRoutine clears the list. Signal form changes go out on the event
 * bus and come back to onServiceSignalForm, which either applies the new form or first asks the
 * user through a yes/no popup.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.ConvertedIntegerDoubleNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.EnumFamilleAppTypeNode;
import fr.pelnenia.impact.core.node.model.EnumSampleFrequency;
import fr.pelnenia.impact.core.node.model.EnumTypeEnregistrementNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.PrfLicenseValidatorNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryIncrementAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.editionBars.UiUTEditionBar;
import fr.pelnenia.impact.gui.editionBars.UiUTEditionBar.EnumUTFilter;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNo;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.ModelImpact;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformation;
import fr.pelnenia.impact.presenter.controle.acquisition.information.ImmutableModelImpactWrapper;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.converter.unit.PointPerInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMmPerSecondUnitConverter;
import fr.pelnenia.impact.presenter.editionBars.validators.VoltageValidatorNode;
import fr.pelnenia.impact.presenter.infos.InfoTransducer;
import fr.pelnenia.impact.presenter.prepverif.sonde.UiConfigurationSondePr;
import fr.pelnenia.impact.presenter.prepverif.sonde.UiSondePr;
import fr.pelnenia.impact.presenter.reglages.jobdetails.UiDataFilePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.presenter.tools.navigation.UiPrfConfigBasePopupPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.EnumCompressionMode;
import fr.pelnenia.impact.uimodel.EnumFTPSizeMode;
import fr.pelnenia.impact.uimodel.EnumFamilleAppType;
import fr.pelnenia.impact.uimodel.EnumPrfCalculationMode;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.DataFileTools;
import fr.pelnenia.impact.util.EnumByteUnit;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

import unnamed.Application2;

public class UiUTEditionBarPr extends AEditionBarPr<UiUTEditionBar, UTContext> {

	/**
	 * Shared bundle used by every localized label built in this presenter, including the static
	 * SpeedStringConverter.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	/**
	 * Formatters drop trailing zeros and keep at most one, two or three decimals; for example 5.0
	 * gives "5" with all three, and 5.678 gives "5.7", "5.68" and "5.678".
	 */
	private static final DecimalFormat FORMATTER = new DecimalFormat("0.#");
	private static final DecimalFormat FORMATTER2 = new DecimalFormat("0.##");
	private static final DecimalFormat FORMATTER3 = new DecimalFormat("0.###");
	/**
	 * Lazily built by getCurrentEnumFreqEchantValidatorNode; it is part of the multi validator and
	 * also colours the sampling frequency combo.
	 */
	private IValidatorNode<Integer> currentEnumFreqEchantValidatorNode;
	private IMultiValidatorNode validatorNode;
	private INode<EditionMode> currentModeNode;
	private AMultiInvalidationTrigger recordingInfoTrigger;
	/**
	 * Global A-scan signal form captured on entry and before each combo change; the "no" runnable
	 * of the popup restores it to both the global and local nodes.
	 */
	private EnumSignalForm oldSignalFormValue;
	private PropertyChangeListener signalFormPCL;
	/**
	 * Static, so it is shared by every instance; it stays null until updateSampleFrequencyCbo has
	 * run, and updateSamplingFreqFromCentralFreq reads it.
	 */
	private static List<Integer> listFrequencyFromFirmware;
	private INumberNode<Double>	prfKHzNode;
	private IRONode<Boolean> enabledSignalFormNode;
	private IRONode<Double> lwResolutionNode;
	private IRONode<Double> swResolutionNode;
	private IRONode<Long> storageSizeNode;
	private IRONode<Integer> aScanSamplesNode;
	private IRONode<Boolean> enabledCompressionFactorNode;
	private IRONode<ILocalizedString> resolutionTxtNode;
	private IRONode<ILocalizedString> filterInfoLocalizedStringNode;
	public  IRONode<Boolean> enableAveragingCbbNode;
	/**
	 * One copy of the Portes per rafale, where the list position equals the rafale index; it is
	 * filled by entryRoutine, edited by updateGateStorage, read by updateAcquisitionInformation
	 * and emptied by leaveRoutine.
	 */
	private final List<PortesNode> computePortesNodeList = new ArrayList<PortesNode>();
	private IRONode<EnumUnit> mechanicalSpeedUnitNode;
	private IRONode<Double> mechanicalSpeedNode;
	private IRONode<ESpeedVisibility> speedVisibleNode;
	private IRONode<Boolean> dataCompressionVisibleNode;
	private INode<EnumUTFilter> utFilterNode;
	private AMultiInvalidationTrigger firTrigger;
    private PropertyChangeListener frqCentralePCL;
	private AMultiInvalidationTrigger updateMultiElementTransducerFreqTrigger;
	private PropertyChangeListener updateMultiElementTransducerVoltageListener;
	private PropertyChangeListener updateMultiElementTransducerMoyennageListener;
	private VoltageValidatorNode ftfVoltageValidatorNode;
	private PrfLicenseValidatorNode prfLicenseValidatorNode;
	private AMultiInvalidationTrigger prfTrigger;
	private IRONode<Boolean> isPaNode;
	private INode<EnumSignalForm> signalFormNode;
    private MessagePopupYesNo cancelGridVerifAndTCGYesNoPopup;
    private IRONode<ListModel<EditionMode>> 		listModelEditionsNode;

	/**
	 * Selects which speed resolution the resolution label shows, SW or LW, or neither.
	 */
	private enum ESpeedVisibility { SW, LW, NONE }

    /**
     * Built on first call from the sampling periode node of the context's hard transducer
     * settings; later calls return the same validator.
     */
    private IValidatorNode<Integer>	getCurrentEnumFreqEchantValidatorNode() {
		if(currentEnumFreqEchantValidatorNode == null)
		{
			currentEnumFreqEchantValidatorNode = UiConfigurationSondePr.buildEnumFreqEchantValidator(getContext().getReglageHardTransducerNode().getSamplingPeriodeNode());
		}
		return currentEnumFreqEchantValidatorNode;
    }

	/**
	 * Wraps the context PRF node through the converter from createKiloConverter, with an external
	 * quantum node of 0.01, so the PRF field edits the converted value rather than the raw PRF.
	 */
	private INumberNode<Double>	getPrfKHzNode() {
		if(prfKHzNode == null)
		{
			prfKHzNode = 
				new ConvertedNumberNode<>(Double.class,
					getContext().getPrfNode(),
					NodeFactory.getInstance().createExternalNode(0.01), //quantum
					NodeFactory.getInstance().createExternalNode(
						UiPrfConfigBasePopupPr.createKiloConverter()
					),
					this);
		}
		return prfKHzNode;
	}

	/**
	 * Both accessors read the global context, not this presenter's context, so they follow
	 * whichever rafale is currently selected.
	 */
	public INode<Integer> getRafaleIndexNode() { return DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty(); }
    public RafaleNode getRafaleNode() { return DefaultContext.getGlobalContext().getCurrentRafaleNode(); }

	/**
	 * Only stores the component; every binding and listener is created later in install.
	 */
	public UiUTEditionBarPr(final UiUTEditionBar component) {
		super(component);
	}

    @Override
    public void install() {
        // The base install runs first; every synchro below relies on the context and component
        // being ready.
        super.install();
        // Each action name matches an @EventTopicSubscriber topic, so the OK button reaches
        // onUTSettingsClose and the filter config button reaches onConfigFirPopup.
        addAction("UTSettingsClose", getComponent().getOkButton());
        addAction("UTConfigFirPopup", getComponent().getBtnConfigFilter());
        addAction("_NavigationBar_AdvancedSettings", getComponent().getBtnConfigPrf());
        // The mode combo selection is two-way bound, while its item list comes one-way from
        // getListModelEditionsNode, which depends on the model mode and the current rafale.
        this.addSynchro(getCurrentModeNode().createSynchro(getComponent().getCbbModeSelector(), "selectedItem"));
        this.addSynchro(getListModelEditionsNode().createUniSynchro(getComponent().getCbbModeSelector(), "listModel"));

        this.addSynchro(getCurrentModeNode().createUniSynchro(getComponent(), "mode"));
        // The same multi validator drives both the enabled state and the validMode property of the
        // OK button, so one failing validator affects both.
        this.addSynchro(getValidatorNode().createUniSynchro(getComponent().getOkButton(), "enabled"));
        this.addSynchro(getValidatorNode().createUniSynchro(getComponent().getOkButton(), "validMode"));
        // Shows the probe label, a space, the central frequency formatted with "0.##" and the MHz
        // unit; for example 5.0 becomes "<probe> 5 <MHz>", and a null frequency gives an empty
        // string.
        this.addSynchro(getContext().getTransducerNode().getSondeNode().getFreqCentraleNode().
        	createUniSynchro(getComponent().getLblCentralFrequency(), "localizedString", 
        		new AForwardConverterWithNullSource<Double, ILocalizedString>() 
		        {
		        	@Override
		        	public ILocalizedString getValueIfSourceNull() {
		        		return LocalizedStringEmpty.INSTANCE;
		        	}

					// Unit string built once per converter instance and reused on each conversion.
					public ILocalizedString MGHz = UnitStringUtilities.createLocalizedUnit(EnumUnit.MEGAHERZ);

		            @Override
		            public ILocalizedString convertForward(Double d) 
		            {
						LocalizedString string = 
							new LocalizedString(resourceBundle, LocalizedResources.Specific.Equipment.LBL_PROBE);

		            	return new LocalizedStringConcat(
		            		string,
		            		new LocalizedStringConstant(" "),
		            		new LocalizedStringConstant(FORMATTER2.format(d) + ""),
		            		MGHz
						);
		            }
	        	}
	        ));
        // The sampling bulb toggles automatic sampling frequency for all transducers.
        this.addSynchro(getContext().getTransducersNode().getAutoSamplingFreqNode().createSynchro(getComponent().getBtnSamplingBulb(), "selected"));
        // The voltage field passes through getVoltageValidatorNode, whose check depends on whether
        // the transducer is PA.
        addSynchro(getContext().getReglageHardTransducerNode().getTensionEmetteurNode().createSynchro(
        	getComponent().getFtfVoltage(), "value", getVoltageValidatorNode()));
        // Pulse width is kept as it is in both directions; the reverse path has the side effect
        // below.
        addSynchro(getContext().getReglageHardTransducerNode().getLargeurPicNode().createSynchro(getComponent().getFtfPulseWidth(), "value", new Converter<Integer, Integer>(){
			@Override
			public Integer convertForward(Integer value) {
				return value;
			}

			@Override
			public Integer convertReverse(Integer value) {
        			// A pulse width typed by the user switches auto pulse width off before the
        			// value is stored, so updatePulseWidthAuto does not overwrite the manual
        			// value.
        			getContext().getTransducerNode().getAutoPulseWidthNode().setValue(false);
				return value;
			}
        }));
        addSynchro(getContext().getTransducerNode().getAutoPulseWidthNode().createSynchro(getComponent().getBtnPulserBulb(), "selected"));
		// One shared listener on the central frequency, auto sampling and auto pulse width nodes;
		// each change recomputes pulse widths, but only while auto pulse width is on.
		getContext().getTransducerNode().getSondeNode().getFreqCentraleNode().addPropertyChangeListener("value", getCentralFrequencyPCL());
		getContext().getTransducersNode().getAutoSamplingFreqNode().addPropertyChangeListener("value", getCentralFrequencyPCL());
		getContext().getTransducerNode().getAutoPulseWidthNode().addPropertyChangeListener("value", getCentralFrequencyPCL());
		// Keeps the sampling frequencies derived from the central frequencies up to date while the
		// presenter is active.
		addActivityUpdate(getUpdateMultiElementTransducerFreqTrigger());

		// These listeners copy the current transducer's voltage and moyennage value to the
		// matching transducers; see the two listener getters below.
		getContext().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode().addPropertyChangeListener("value", getUpdateMultiElementTransducerVoltageListener());
		((UTContext)getContext()).getTransducerNode().getReglageHardTransducerNode().getMoyennageNode().addPropertyChangeListener("value", getUpdateMultiElementTransducerAveragingListener());

		// Averaging combo bound two-way to the moyennage node; it is disabled for FTP or ATFM
		// rafales by getEnableAveragingCbbNode.
		addSynchro(getContext().getReglageHardTransducerNode().getMoyennageNode().createSynchro(getComponent().getCbbAveraging(), "selectedItem"));
        addSynchro(getEnableAveragingCbbNode().createUniSynchro(getComponent().getCbbAveraging(), "enabled"));

		getComponent().getFtfPrf().setModifyOnAdjusting(false);
		// PRF field bound to the converted PRF node; any user edit first switches the PRF
		// calculation mode to MANUAL.
		addSynchro(getPrfKHzNode().createSynchro(getComponent().getFtfPrf(), "value", new Converter<Double, Double>(){
			@Override
			public Double convertForward(Double value) {
				return value;
			}

			@Override
			public Double convertReverse(Double value) {
				getRafaleNode().getRafaleParamAcqNode().getPrfCalculationModeNode().setValue(EnumPrfCalculationMode.MANUAL);
				return value;
			}
        }));
        // The PRF field colour follows the PRF controller validator of the navigation presenter in
        // UiAcquisitionDepartPr.
        addSynchro(
        	getUiAcquisitionDepartPr().getNavigationPresenter().getPrfController().getValidatorNode().
        	createUniColorSynchro(getComponent().getFtfPrf()));
        // PRF bulb selected exactly when the calculation mode is AUTO; unselecting it sets MANUAL.
        addSynchro(
        	getRafaleNode().getRafaleParamAcqNode().getPrfCalculationModeNode().createSynchro(
        		getComponent().getBtnPrfBulb(), "selected", new Converter<EnumPrfCalculationMode, Boolean>(){
			@Override
			public Boolean convertForward(EnumPrfCalculationMode value) {
				if(value == EnumPrfCalculationMode.AUTO)
					return true;
				else
					return false;
			}

			@Override
			public EnumPrfCalculationMode convertReverse(Boolean value) {
				if(value)
					return EnumPrfCalculationMode.AUTO;
				else
					return EnumPrfCalculationMode.MANUAL;
			}
        }));
        getComponent().getFtfPrf().setModifyOnAdjusting(false);
        // The license validator sets licenseAvailable on the field and shows the no-license label
        // only when the license is not available, through the boolean inversion.
        addSynchro(getPrfLicenseValidatorNode().createUniSynchro(getComponent().getFtfPrf(), "licenseAvailable"));
        addSynchro(getPrfLicenseValidatorNode().createUniSynchro(getComponent().getLblPrfNoLicense(), "visible", ForwardBooleanInvertionConverter.INSTANCE));
		// PRF field formatting comes from the preferences decimal format node with arguments 2 and
		// 2.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfPrf(), "decimalFormat"));

        // Speed field and unit label are display only, so one-way bindings are used.
        addSynchro(getMechanicalSpeedNode().createUniSynchro(getComponent().getFtfSpeed(), "value"));
        addSynchro(getMechanicalSpeeUnitNode().createUniSynchro(getComponent().getLblSpeedUnit(), "value"));

        // Selecting the auto FIR bulb also turns the filter on, so auto mode never leaves the
        // filter off; unselecting it leaves the filter state as it is.
        this.addSynchro(
        	getContext().getTransducerNode().getAutoFirFilterNode().createSynchro(getComponent().getBtnFilterTypeBulb(), "selected", new Converter<Boolean, Boolean>(){

					@Override
					public Boolean convertForward(Boolean value) {
						return value;
					}

					@Override
					public Boolean convertReverse(Boolean value) {
						if(value)
						{
							getContext().getTransducerNode().getSondeNode().getFilterOnNode().setValue(true);
						}

						return value;
					}

				}));

        // The filter combo writes the probe's filter-on and auto-FIR nodes: AUTO sets both true,
        // MANUAL sets only filter on, NONE clears both; getFirTrigger maps those nodes back to the
        // combo value.
        this.addSynchro(
            getUtFilterNode().createSynchro(getComponent().getCbbFilterType(), "selectedItem", new Converter<EnumUTFilter, EnumUTFilter>(){

				@Override
				public EnumUTFilter convertForward(EnumUTFilter value) {
					return value;
				}

				@Override
				public EnumUTFilter convertReverse(EnumUTFilter value) {
					switch(value)
					{
					case AUTO:
						getFilterOnNode().setValue(true);
						getContext().getTransducerNode().getAutoFirFilterNode().setValue(true);
						break;

					case MANUAL:
						getContext().getTransducerNode().getAutoFirFilterNode().setValue(false);
						getFilterOnNode().setValue(true);
						break;

					case NONE:
						getContext().getTransducerNode().getAutoFirFilterNode().setValue(false);
						getFilterOnNode().setValue(false);
						break;

					default:
						// Reached only by an EnumUTFilter constant not listed above; a null value
						// fails earlier, when the switch dereferences it.
						throw new UnsupportedOperationException();
					}
					return value;
				}

            }));

		addSynchro(getFilterInfoLocalizedStringNode().createUniSynchro(
			getComponent().getLblFilterInfo(), "localizedString"));

  		// A combo change does not set the global signal form directly: it records the previous
  		// global value and publishes the ordinal on "UTServiceAScanSignalForm", which
  		// onServiceSignalForm handles.
  		addSynchro(
			getSignalFormNode().createSynchro(getComponent().getCbbSignalForm(), "selectedItem", new Converter<EnumSignalForm, EnumSignalForm>(){

					@Override
					public EnumSignalForm convertForward(EnumSignalForm value) {
						return value;
					}

					@Override
					public EnumSignalForm convertReverse(EnumSignalForm value) {
						oldSignalFormValue = (EnumSignalForm) UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().getValue();
						Logger.getLogger(null).info("COMMAND UTServiceAScanSignalForm " + Integer.class.getName() + " " + value.ordinal() + " TIME " + System.currentTimeMillis());
						EventBus.publish("UTServiceAScanSignalForm", value.ordinal());
						return value;
					}

			}));

  		// Keeps the local signal form node in step when the global A-scan form changes elsewhere,
  		// but only while this presenter is showing.
  		UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().addPropertyChangeListener("value", getSignalFormPCL());

        // Signal form combo disabled for TOFD or PCI rafales.
        this.addSynchro(getEnabledSignalFormNode().createUniSynchro(getComponent().getCbbSignalForm(), "enabled"));

        // Registers the FIR trigger and runs it once, so the filter combo shows the current probe
        // state right after install.
        addActivityUpdate(getFirTrigger());
        getFirTrigger().update(this);

        // The filter config button is enabled only for MANUAL and a non-TFM rafale; a null filter
        // value disables it.
        addSynchro(
            getUtFilterNode().createUniSynchro(getComponent().getBtnConfigFilter(), "enabled", new AForwardConverterWithNullSource<EnumUTFilter, Boolean>(){

				@Override
				public Boolean getValueIfSourceNull() {
					return false;
				}

				@Override
				public Boolean convertForward(EnumUTFilter value) {
					if(getContext().getCurrentRafaleNode().getIsTfmNode().getValue())
						return false;

					switch(value)
					{
					case AUTO:
					case NONE:
						return false;

					case MANUAL:
						return true;

					default:
						throw new UnsupportedOperationException();
					}
				}
            }));

        // TFM rafales disable both the auto filter bulb and the filter type combo.
        addSynchro(getContext().getCurrentRafaleNode().getIsTfmNode().createUniSynchro(getComponent().getBtnFilterTypeBulb(), "enabled", ForwardBooleanInvertionConverter.INSTANCE));
        addSynchro(getContext().getCurrentRafaleNode().getIsTfmNode().createUniSynchro(getComponent().getCbbFilterType(), "enabled", ForwardBooleanInvertionConverter.INSTANCE));

		addSynchro(getFilterInfoLocalizedStringNode().createUniSynchro(
			getComponent().getLblFilterInfo(), "localizedString"));

        addActivityUpdate(getFirTrigger());
        getFirTrigger().update(this);

		// Colours the sampling frequency combo from the sampling period validator.
		addSynchro(getCurrentEnumFreqEchantValidatorNode().createUniColorSynchro(getComponent().getCbbFreqEch()));

		// Compression bulb selected means OPTIMIZED; toggling it recomputes and spreads the
		// compression factor for the new mode through updateCompressionFactor.
		this.addSynchro(
			getRafaleNode().getRafaleParamAcqNode().getCompressionModeNode().createSynchro(
				getComponent().getBtnCompressionBulb(), "selected", new Converter<EnumCompressionMode, Boolean>(){

				@Override
				public Boolean convertForward(EnumCompressionMode value) {
					return value == EnumCompressionMode.OPTIMIZED;
				}

				@Override
				public EnumCompressionMode convertReverse(Boolean value) {
					Impact impact = getContext().getImpactNode().getValue();
					EnumCompressionMode compressionMode;

					if(value)
						compressionMode = EnumCompressionMode.OPTIMIZED;

					else
						compressionMode = EnumCompressionMode.MANUAL;

					updateCompressionFactor(impact, getContext().getCurrentRafaleNode().getValue(), compressionMode);
					return compressionMode;
				}

			}));

		// The compression mode combo shares the node with the bulb and triggers the same
		// recomputation on user changes.
		this.addSynchro(
			getRafaleNode().getRafaleParamAcqNode().getCompressionModeNode().createSynchro(
				getComponent().getCbbCompressionMode(), "selectedItem", new Converter<EnumCompressionMode, EnumCompressionMode>(){

				@Override
				public EnumCompressionMode convertForward(EnumCompressionMode value) {
					return value;
				}

				@Override
				public EnumCompressionMode convertReverse(EnumCompressionMode value) {
					updateCompressionFactor(getContext().getImpactNode().getValue(), getContext().getCurrentRafaleNode().getValue(), value);
					return value;
				}

			}));

		// The compression factor field edits a double view of the integer factor node.
		addSynchro(
			new ConvertedIntegerDoubleNode(
				getRafaleNode().getRafaleParamAcqNode().getFactorCompressionNode(),
				NodeFactory.getInstance().getZeroOneConstNode(),
				this
				).createSynchro(getComponent().getFtfCompressionFactor(), "value", new Converter<Double, Double>(){

				@Override
				public Double convertForward(Double value) {
					return value;
				}

				@Override
				public Double convertReverse(Double value) {
					// A typed factor is truncated by intValue (3.7 becomes 3) and written to every
					// non-TOFD rafale of the transducers sharing the current rafale's connector
					// kind (multi when the rafale is not mono), forcing MANUAL mode.
					for (Rafale rafale : ImpactTools.getRafaleList(getContext().getImpactNode().getValue(), ImpactTools.getTransducerListSameConnector(getContext().getTransducersNode().getListTransducerNode(), !ImpactTools.isMono(getContext().getCurrentRafaleNode().getValue())))) {
						if(!ImpactTools.isTOFDMode(rafale)) {
							ImpactTools.setFactorCompression(rafale.getRafaleParamAcq(), value.intValue());
							rafale.getRafaleParamAcq().setCompressionMode(EnumCompressionMode.MANUAL);
						}
					}
					// The job recording gets the same factor and MANUAL mode, so it matches the
					// rafales.
					getContext().getJobRecordingNode().getFactorCompressionNode().setValue(value.intValue());
					getContext().getJobRecordingNode().getCompressionModeNode().setValue(EnumCompressionMode.MANUAL);
					return value;
				}

			}));

		// Displays the factor with no decimals using HALF_UP rounding, so 2.5 shows as 3.
		addSynchro(NodeFactory.getInstance().createExternalNode(ImpactView2DTools.createDecimalFormatWithMode("0", RoundingMode.HALF_UP)).createSynchro(getComponent().getFtfCompressionFactor(), "DecimalFormat"));

        // A-scan sample count shown as " N pts", for example 512 gives " 512 pts".
        this.addSynchro(getAScanSamplesNode().createUniSynchro(getComponent().getLblAScanSamples(), "localizedString", new AForwardConverter<Integer, ILocalizedString>(){
            @Override
            public ILocalizedString convertForward(Integer value) {
                return new LocalizedStringConstant(" " + FORMATTER.format(value) + " pts");
            }
        }));

        this.addSynchro(getResolutionTxtNode().createUniSynchro(getComponent().getLblSpeedResolution(), "localizedString"));

        // Storage size label is the short data-size text followed by the byte size that
        // EnumByteUnit.translateByteSize renders.
        this.addSynchro(getStorageSizeNode().createUniSynchro(getComponent().getLblDataSize(), "localizedString", new AForwardConverter<Long, ILocalizedString>(){
            @Override
            public ILocalizedString convertForward(Long value) {
            	return new LocalizedStringConcat(
            		new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_DATA_SIZE_SHORT),
            		EnumByteUnit.translateByteSize(value)
            	);
            }
        }));

        this.addSynchro(getDataCompressionVisibleNode().createUniSynchro(getComponent(), "dataCompressionVisible"));

		// TOFD rafales disable the compression mode combo, the factor field and the compression
		// bulb.
		addSynchro(getContext().getCurrentRafaleNode().getIsTofdNode().createUniSynchro(getComponent().getCbbCompressionMode(), "enabled", ForwardBooleanInvertionConverter.INSTANCE));
		addSynchro(getContext().getCurrentRafaleNode().getIsTofdNode().createUniSynchro(getComponent().getFtfCompressionFactor(), "enabled", ForwardBooleanInvertionConverter.INSTANCE));
		addSynchro(getContext().getCurrentRafaleNode().getIsTofdNode().createUniSynchro(getComponent().getBtnCompressionBulb(), "enabled", ForwardBooleanInvertionConverter.INSTANCE));

		// The factor field is additionally disabled for TFM, through
		// getEnabledCompressionFactorNode.
		addSynchro(getEnabledCompressionFactorNode().createUniSynchro(getComponent().getFtfCompressionFactor(), "enabled"));

		// The sampling combo works on EnumSampleFrequency while the model stores a period, so each
		// direction converts between the two.
		addSynchro(getContext().getReglageHardTransducerNode().getSamplingPeriodeNode().createSynchro(getComponent().getCbbFreqEch(), "selectedItem", new Converter<Integer, EnumSampleFrequency>(){
			@Override
			public EnumSampleFrequency convertForward(Integer value) {
				return EnumSampleFrequency.getFromPeriod(value);
			}

			@Override
			public Integer convertReverse(EnumSampleFrequency sampleFrequency) {
				// Before applying the new period, the current transducer's sampling frequency is
				// saved by transducer id in UiAcquisitionDepartPr's map of previous valid
				// frequencies.
				getUiAcquisitionDepartPr().getOldValidSamplingFrequencies().put(
					DefaultContext.getGlobalContext().getCurrentTransducerNode().getTransducerIdNode().getValue(),
					DefaultContext.getGlobalContext().getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingFrequencyNode().getValue());
				// A manual choice turns auto sampling off, then updateMaxSamplingFreq is applied
				// to all transducers with the chosen period and the PA-connector flag of the
				// context transducer.
				getContext().getTransducersNode().getAutoSamplingFreqNode().setValue(false);
				UiConfigurationSondePr.updateMaxSamplingFreq(getContext().getTransducersNode(), sampleFrequency.getPeriod(), ImpactTools.isPAConnector(getContext().getTransducerNode().getValue()));
				return sampleFrequency.getPeriod();
			}
		}));

		// Registers the recording trigger and runs it once; at install computePortesNodeList may
		// still be empty, which yields acquisition information over zero rafales.
		addActivityUpdate(getRecordingInfoTrigger());
		getRecordingInfoTrigger().update(this);

        // Adds the PRF dependencies of every rafale slot up to the maximum salvo count, plus the
        // PRF max node, so the PRF trigger fires on any of them.
        for (int i = 0; i < GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax(); i++) {
            RafaleNode rafaleNode = (RafaleNode) getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, i);
            getPrfTrigger().addDependencies(DependenciesTools.getPrfDependencies(rafaleNode));
        }
        getPrfTrigger().addDependency(
        	((UTContext)getContext()).getPrfMaxNode()
        	);
        // Fills the sampling combo from the firmware list for the current application family type;
        // this also sets listFrequencyFromFirmware.
        this.updateSampleFrequencyCbo(getFamilleAppType().getValue()); 
   	}

    /**
     * Signal form is editable unless the current rafale is TOFD or PCI; the TOFD check runs first.
     */
    public IRONode<Boolean> getEnabledSignalFormNode() {
        if(enabledSignalFormNode == null) {
            enabledSignalFormNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    // Depends on the whole rafale node, so any change in the current rafale
                    // recomputes it.
                    this.addDependencies(getRafaleNode());
                   	UiUTEditionBarPr.this.addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
				    if (getRafaleNode().getIsTofdNode().getValue()) {
				        return false;
				    }
				    if (ImpactTools.isPCI(getRafaleNode().getValue())) {
                        return false;
                    }
                    return true;
                }
            };
        }
        return enabledSignalFormNode;
    }

	private EnumFamilleAppTypeNode getFamilleAppType() { 
        return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode(); 
    }

    /**
     * 	\brief			Show FIR (filter) configuration dialog.
     * 	\param cmd		Identifier of the command.
     * 	\param data		Optional data to exchange with the application (command-dependent).
     */
    @EventTopicSubscriber(topic="UTConfigFirPopup")
    public void onConfigFirPopup(String cmd, Object data) {
        // Shows the FIR popup panel in the main frame.
        this.getFrameImpact().putPanel(getComponent().getFirPopup());
    }

    /**
     * LW and SW resolutions use the same sampling frequency, current rafale compression factor and
     * job recording compression mode; only the speed node differs.
     */
    public IRONode<Double> getLWResolutionNode() {
        if(lwResolutionNode == null) {
        	lwResolutionNode = new UiDataFilePr.SpeedResolutionNode(
        		this,
        		((UTContext)getContext()).getLWSpeedNode(),
        		((UTContext)getContext()).getSamplingFrequencyNode(),
	            getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getFactorCompressionNode(),
	            getContext().getJobRecordingNode().getCompressionModeNode()
			);
        }
        return lwResolutionNode;
    }

    public IRONode<Double> getSWResolutionNode() {
        if(swResolutionNode == null) {
            swResolutionNode = new UiDataFilePr.SpeedResolutionNode(this,
                 ((UTContext)getContext()).getSWSpeedNode(),
                 ((UTContext)getContext()).getSamplingFrequencyNode(), 
                 getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getFactorCompressionNode(),
                 getContext().getJobRecordingNode().getCompressionModeNode());
        }
        return swResolutionNode;
    }

    /**
     * Builds the resolution label followed by " - N pts", where N is the A-scan sample count.
     */
    public IRONode<ILocalizedString> getResolutionTxtNode() {
        if(resolutionTxtNode == null) {
            resolutionTxtNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this, 
                getContext().getCurrentRafaleNode().getIsTofdNode(), getAScanSamplesNode(), getSpeedVisibleNode(), getSWResolutionNode(), getLWResolutionNode()) {
                // Each compute node keeps its own converter pair; neither converter reads the flag
                // given to its constructor.
                public SpeedStringConverter swConverter = new SpeedStringConverter(true/*sw*/);
                public SpeedStringConverter lwConverter = new SpeedStringConverter(false/*sw*/);

                @Override
                public ILocalizedString computePropertyValue() {
    				//update resolution
	                ILocalizedString resolution = LocalizedStringEmpty.INSTANCE;

                    // TOFD shows a time resolution: the compression factor divided by the sampling
                    // frequency, in µs.
                    if(getContext().getCurrentRafaleNode().getIsTofdNode().getValue()) {
                        // For example factor 4 and sampling frequency 50 give 0.08, shown as "0.08
                        // µs" with the "0.###" formatter.
                        double value = getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getFactorCompressionNode().getValue().intValue() / getContext().getSamplingFrequencyNode().getValue();

						resolution = new LocalizedStringConcat(
								new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_RESOLUTION_SHORT),
								new LocalizedStringConstant(" " + FORMATTER3.format(value) + " µs")
						);

                    } else {
                        // Otherwise the visibility node chooses between SW speed, LW speed or a
                        // blank; a null visibility would fail when the switch dereferences it.
                        switch(getSpeedVisibleNode().getValue()) {
                            case SW:
                            {
                                double speed = getSWResolutionNode().getValue();
                                resolution = swConverter.convertForward(speed);
                            }
                            break;
                            case LW:
                            {
                                double speed = getLWResolutionNode().getValue();
                                resolution = lwConverter.convertForward(speed);
                            }
                            break;
                            case NONE:
                                // A single space, so the label still has a leading part before the
                                // sample count.
                                resolution = new LocalizedStringConstant(" ");
                                break;
                            default:
                                throw new UnsupportedOperationException();
                        }
                    }


    				//sample number A Scan
					Integer aScanSamplesNB = getAScanSamplesNode().getValue();

					// For example "<res> 0.08 µs - 500 pts".
					return new LocalizedStringConcat(
						resolution,
						new LocalizedStringConstant(" - " + FORMATTER.format(aScanSamplesNB) + " pts")
					);
                }
            };
        }
        return resolutionTxtNode;
    }

    /**
     * Sample count is profondeur times sampling frequency divided by the compression factor,
     * truncated to int.
     */
    public IRONode<Integer> getAScanSamplesNode() {
        if(aScanSamplesNode == null) {
            aScanSamplesNode = new AComputeNode<Integer>(Integer.class, this, getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getFactorCompressionNode(), 
            	getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getProfondeurNode(), getContext().getCurrentRafaleNode().getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode()){
                {
                    UiUTEditionBarPr.this.addActivityUpdate(this);
                }

                public Integer computePropertyValue() {
                	final RafaleNode rafaleNode = getContext().getCurrentRafaleNode();
        			double samplingFreq = rafaleNode.getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode().getValue();
                    // For example profondeur 20, sampling frequency 100 and factor 4 give 500; a
                    // factor of 0 gives an infinite quotient, which the int cast turns into
                    // Integer.MAX_VALUE.
                    return 
                    	(int)(rafaleNode.getRafaleParamAcqNode().getProfondeurNode().getValue().doubleValue() * samplingFreq /
	                    	getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getFactorCompressionNode().getValue().intValue());
		            };
            };

        }
        return aScanSamplesNode;
    }

	/**
	 * Estimated storage in bytes: frame size times the number of scanning positions times the
	 * number of increment positions, adjusted in carto mode.
	 */
	public IRONode<Long> getStorageSizeNode() {
        if(storageSizeNode == null) {
            // Captured once, so the node keeps reading the increment axis that existed when it was
            // built.
            final TrajectoryIncrementAxisNode incrementAxisNode = getContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getSecondAxisNode().getIncrementAxisNode();
            storageSizeNode = new AComputeNode<Long>(Long.class, this) {
                {
                    this.addDependencies(getContext().getAcquisitionInformationNode().getFrameSizeNode());
                    this.addDependencies(getContext().getScanningPositionAccessorNode());
                    this.addDependencies(getContext().getIncrementPositionAccessorNode());
                    this.addDependencies(incrementAxisNode.getDistanceNode(), incrementAxisNode.getStepNode());
                	UiUTEditionBarPr.this.addActivityUpdate(this);
                }

                @Override
                public Long computePropertyValue() {
                	long		frameSize = getContext().getAcquisitionInformationNode().getFrameSizeNode().getValue().intValue();
        			final long scanningPositionCount = getContext().getScanningPositionAccessorNode().getValue().getPositionCount();
        			final long incrementPositionCount = getContext().getIncrementPositionAccessorNode().getValue().getPositionCount();
       				final Impact impact = getContext().getImpactNode().getValue();
       				// Carto detection uses the first rafale of the calibration only.
       				final Rafale rafale = impact.getCalibration().getRafales().getRafale().get(0);

        			if (ImpactTools.isCarto(impact, rafale)) {
        				final TrajectoryIncrementAxis trajectoryIncrementAxis = incrementAxisNode.getValue();
			        	if (null != trajectoryIncrementAxis) {
        					// With an increment axis, the increment count is distance/step + 1,
        					// truncated: distance 100 and step 10 give 11, and with 200 scanning
        					// positions and a 1024-byte frame the result is 200 × 11 × 1024 =
        					// 2,252,800.
        					double distanceMax = ImpactReferenceTools.computeDistance(trajectoryIncrementAxis);
        					double step = trajectoryIncrementAxis.getStep();
	        				return scanningPositionCount * ((long) (distanceMax / step + 1)) * frameSize;
			        	} else {
	        				// Without an axis, the product is divided by shot count times sequence
	        				// count of that first rafale; for example 200 × 50 × 1024 / (2 × 1) =
	        				// 5,120,000.
	        				return 
	        					(scanningPositionCount * incrementPositionCount * frameSize) / (ImpactTools.getShotCount(rafale) * ImpactTools.getSequenceCount(rafale));
			        	}
        			} else {
        				return scanningPositionCount * incrementPositionCount * frameSize;
        			}
		        }
            };
		}
		return storageSizeNode;
	}

	private BooleanPropertyNode getFilterOnNode() { return getContext().getTransducerNode().getSondeNode().getFilterOnNode(); }
	private INumberNode<Double> getFirFreqMinNode() { return getContext().getTransducerNode().getSondeNode().getFirFilterNode().getFirParametersNode().getFrequenceMinNode(); }
	private INumberNode<Double> getFirFreqMaxNode() { return getContext().getTransducerNode().getSondeNode().getFirFilterNode().getFirParametersNode().getFrequenceMaxNode(); }

	/**
	 * Filter info text: for TFM rafales the disabled-FIR info of the rafale, otherwise the FIR
	 * info of the context transducer's sonde.
	 */
	private IRONode<ILocalizedString> getFilterInfoLocalizedStringNode()
	{
		if(filterInfoLocalizedStringNode == null)
		{
			filterInfoLocalizedStringNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this){
				{
					this.addDependencies(getFirFreqMinNode());
					this.addDependencies(getFirFreqMaxNode());
					this.addDependencies(getFilterOnNode());
					// Depends on the FIR filter node itself and on its parameters, type, auto
					// flag, central frequency and sampling period, so any of them refreshes the
					// label.
					this.addDependencies(getContext().getTransducerNode().getSondeNode().getFirFilterNode());
					this.addDependencies(getContext().getTransducerNode().getSondeNode().getFirFilterNode().getFirParametersNode().getTypeNode());
					this.addDependencies(getContext().getTransducerNode().getAutoFirFilterNode());
					this.addDependencies(getContext().getTransducerNode().getSondeNode().getFreqCentraleNode());
					this.addDependencies(getContext().getTransducerNode().getReglageHardTransducerNode().getSamplingPeriodeNode());
					addActivityUpdate(this);
				}

				@Override
				public ILocalizedString computePropertyValue() {
					if(getContext().getCurrentRafaleNode().getIsTfmNode().getValue())
						return InfoTransducer.getDisabledFirTFMInfo(getContext().getCurrentRafaleNode().getValue());
					else
						return InfoTransducer.getFirInfo(getContext().getTransducerNode().getSondeNode().getValue());
				}

			};
		}

		return filterInfoLocalizedStringNode;
	}

	/**
	 * Mode shown in the mode combo and the bar; it starts at UT_Pulser.
	 */
	public INode<EditionMode> getCurrentModeNode()
	{
		if(currentModeNode == null)
		{
			currentModeNode = NodeFactory.getInstance().createExternalNode(EditionMode.UT_Pulser);
		}

		return currentModeNode;
	}

	@EventTopicSubscriber(topic="UTSettingsClose")
	public void onUTSettingsClose(String cmd, Object data)
	{
		// Closing the settings returns both the global edition mode and the menu mode popup to
		// Scan.
		end();
	}

	private void end() {
		DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Scan);
		this.getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.Scan);
	}

	@Override
	public void preInitModel() {
	}

    /**
     * Called on entry: snapshots each rafale's Portes and aligns the local signal form with the
     * global one.
     */
    @Override
    public void entryRoutine() {
    	ListPropertyNode<Rafale> listRafale = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
    	// Uses the current list size, so rafales added later have no copy until the next entry.
    	int countOfRafale = listRafale.getSizeNode().getValue(); 
    	for (Integer indexRafale : MathUtil.count(countOfRafale)) { 	// Put deep copy of Portes in Rafale
    		RafaleNode rafaleNode = (RafaleNode) listRafale.getNodeAt(Rafale.class, indexRafale); 
    		// The copy lives in a new PortesNode held only by this list, so updateGateStorage
    		// writes to the copies held here.
    		final PortesNode portesNodeClone = new PortesNode(null, null, Portes.class);
    		portesNodeClone.setValue(rafaleNode.getPortesNode().cloneValue());
    		computePortesNodeList.add(portesNodeClone);
    	}
    	// Captures the global form as the value to restore if the user later refuses a change.
    	oldSignalFormValue = (EnumSignalForm) UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().getValue();
    	getSignalFormNode().setValue(oldSignalFormValue);
    }

    @Override
    public void leaveRoutine() { computePortesNodeList.clear(); super.leaveRoutine(); }

	private IMultiValidatorNode getValidatorNode()
	{
		if(validatorNode == null)
		{
			// Aggregates the sampling period validator and the PRF license validator; the OK
			// button is valid only when the aggregate is.
			validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			validatorNode.addValidatorNode(getCurrentEnumFreqEchantValidatorNode());
			validatorNode.addValidatorNode(getPrfLicenseValidatorNode());
		}

		return validatorNode;
	}

	/**
	 * Averaging is allowed unless the rafale is null or uses an FTP or ATFM balayage.
	 */
	public IRONode<Boolean> getEnableAveragingCbbNode()
	{
		if(enableAveragingCbbNode == null)
		{
			enableAveragingCbbNode = new AComputeNode<Boolean>(Boolean.class, this){
				{
					this.addDependencies(getContext().getCurrentRafaleNode());
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					Rafale rafale = getContext().getCurrentRafaleNode().getValue();
					if(rafale == null)
						return false;
					else
						return !ImpactTools.isBalayageFTP(rafale) && !ImpactTools.isBalayageATFM(rafale);
				}
			};
		}

		return enableAveragingCbbNode;
	}

	/**
	 * Replaces the context's acquisition information with one wrapper per copied Portes entry, so
	 * an empty list gives an empty array.
	 */
	private void updateAcquisitionInformation()
	{
		// Pour calculer les informations sur les acquistions, on passe par des modèles
		// de donnée où les portes correspondent à des portes calculées par rapport à une
		// configuration d'enregistrement défini par l'utilisateur.


		final int countOfRafale = computePortesNodeList.size();
		final IImmutableModelImpact[] acqImpacts = new IImmutableModelImpact[countOfRafale];
        for (Integer indexRafale : MathUtil.count(countOfRafale)) {
            // Copied into a final local so the anonymous wrapper can capture the index.
            final int finalIndexRafale = indexRafale;
			// Each wrapper reads the Acquisition_Enregistrement model of the same rafale index and
			// overrides only its gates and FMC flag.
			final ImmutableModelImpactWrapper impactWrapper = new ImmutableModelImpactWrapper(getApplication().getModelImpact(ModelMode.Acquisition_Enregistrement, indexRafale)) {
				@Override
				public Iterable<Gate> getGates() {
					// The compression factor is read live from the rafale node when gates are
					// requested, not when the wrapper is built.
					final RafaleNode rafaleNode = CaptureIndicationTools.getRafaleNode(finalIndexRafale);
					final int factorCompression = rafaleNode.getRafaleParamAcqNode().getFactorCompressionNode().getValue();
					// Gates come from the copied Portes, not the rafale's own, with depth given as
					// digit depth times sampling period; for example depth 1000 and period 10 give
					// 10000.
					return
						ModelImpact.createAcquisitionGates(
							this,
							computePortesNodeList.get(finalIndexRafale).getValue(),
							getDigitDelay(),
							getDigitDepth()*getSamplingPeriod(),
							getSamplingPeriod(),
							factorCompression
						);
				}


				@Override
				public boolean hasFMC() {
					// FMC is reported only when the job recording mode is TFM_FMC.
					return getContext().getJobRecordingNode().getRecordingModeNode().getValue() == EnumRecordingMode.TFM_FMC;
				}
			};

			acqImpacts[indexRafale] = impactWrapper;
        }
		getContext().getAcquisitionInformationNode().setValue(new AcquisitionInformation(acqImpacts, ModelMode.Acquisition_Enregistrement));
	}

	/**
	 * Applies the job recording mode to the Portes copies only.
	 */
	private void updateGateStorage()
	{
		// Application des choix d'enregistrement par l'utilisateur sur les portes.
		final EnumRecordingMode recordingMode = getContext().getJobRecordingNode().getRecordingModeNode().getValue();
		for(PortesNode pn : this.computePortesNodeList)
		{
			BooleanPropertyNode bpn = pn.getEnregistrementPorteNumNode();

			// The numeric recording flag is true only for NUM_SIGNALS.
			if(recordingMode == EnumRecordingMode.NUM_SIGNALS)
				bpn.setValue(true);
			else
				bpn.setValue(false);

			ListPropertyNode<Porte> lpn = pn.getListPorteNode();

			for(int indexPorte : MathUtil.count(lpn.getSizeNode().getValue()))
			{
				final PorteNode porteNode = (PorteNode)lpn.getNodeAt(Porte.class, indexPorte);
				final EnumTypeEnregistrementNode enregistrementPorteNode = porteNode.getEnregistrementNode();

				// Each gate records the SIGNAL for GATE_SIGNALS and PIC for every other mode.
				if(recordingMode == EnumRecordingMode.GATE_SIGNALS)
					enregistrementPorteNode.setValue(EnumTypeEnregistrement.SIGNAL);
				else
					enregistrementPorteNode.setValue(EnumTypeEnregistrement.PIC);
			}
		}
	}

	/**
	 * Fires when recording mode, compression, depart, profondeur, moyennage, sampling period or
	 * either trajectory step changes.
	 */
	public AMultiInvalidationTrigger getRecordingInfoTrigger()
	{
		if(recordingInfoTrigger == null)
		{
			recordingInfoTrigger = new AMultiInvalidationTrigger(this) {
				{
					this.addDependencies(getContext().getJobRecordingNode().getRecordingModeNode());
					this.addDependencies(getContext().getJobRecordingNode().getFactorCompressionNode());
					this.addDependencies(getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getCompressionModeNode());
					this.addDependencies(getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getFactorCompressionNode());
					this.addDependencies(getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getDepartNode());
					this.addDependencies(getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getProfondeurNode());
					this.addDependencies(getContext().getCurrentTransducerNode().getReglageHardTransducerNode().getMoyennageNode());
					this.addDependencies(getContext().getCurrentTransducerNode().getReglageHardTransducerNode().getSamplingPeriodeNode());
					this.addDependencies(getContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getStepNode());
					this.addDependencies(getContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getSecondAxisNode().getStepNode());
				}

				@Override
				public void invalidated() {
					// Gate storage is updated first, because the acquisition information built
					// next reads the recording flags set on the same copies.
					updateGateStorage();
					updateAcquisitionInformation();
				}
			};
		}
		return recordingInfoTrigger;
	}

	/**
	 * The speed unit is derived from the distance unit preference through
	 * SpeedMmPerSecondUnitConverter.
	 */
	private IRONode<EnumUnit> getMechanicalSpeeUnitNode()
	{
		if(mechanicalSpeedUnitNode == null)
		{
			EnumUnitNode unitNode = getContext().getPreferencesNode().getDistanceUnitNode();
			mechanicalSpeedUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, this, unitNode){
				{
					addActivityUpdate(this);
				}

				@Override
				public EnumUnit computePropertyValue() {
					return SpeedMmPerSecondUnitConverter.get().convertForward(unitNode.getValue());
				}
			};
		}

		return mechanicalSpeedUnitNode;
	}

	/**
	 * Maximum mechanical speed from the acquisition information, NaN when the balayage laws are
	 * marked invalid.
	 */
	private IRONode<Double> getMechanicalSpeedNode()
	{
		if(mechanicalSpeedNode == null)
		{
			IRONode<Double> speedNode = getContext().getAcquisitionInformationNode().getMechanicalSpeedMaxNode();
			BooleanPropertyNode isValidNode = getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode();
			EnumUnitNode unitNode = getContext().getPreferencesNode().getDistanceUnitNode();
			mechanicalSpeedNode = new AComputeNode<Double>(Double.class, this, speedNode, isValidNode, unitNode)
			{
				{
					// PRF is a dependency only, so PRF changes recompute this value even though it
					// is not read here.
					this.addDependencies(((UTContext)getContext()).getPrfNode());
					addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					// A null validity counts as valid; only an explicit false yields NaN.
					Boolean isValid = isValidNode.getValue();
					if(isValid != null && !isValid)
						return Double.NaN;

					// After SpeedMeterInchConverter, the inch preference multiplies by 1000; for
					// example 0.5 becomes 500.
					double ret = SpeedMeterInchConverter.get().convertForward(speedNode.getValue());
					if(unitNode.getValue() == EnumUnit.INCH)
					{
						ret *= 1000;
					}
					return ret;
				}

			};
		}

		return mechanicalSpeedNode;
	}

	/**
	 * Formats a resolution as the short resolution label plus the reciprocal of the value in the
	 * preferred unit.
	 */
	private static final class SpeedStringConverter extends AForwardConverter<Double, ILocalizedString>
	{
		private final boolean sw;

	    public SpeedStringConverter(boolean sw) {	
	    	this.sw = sw; 
	    }

	    @Override
	    public ILocalizedString convertForward(Double d) {
			// In millimetres the result is 1/d, so d = 20 gives 0.05; in inches d is first
			// converted through PointPerInchConverter; d = 0 gives Infinity.
			double ret = 1 / (ImpactUnitTools.get().useInch() ? PointPerInchConverter.get().convertForward(d) : d);
			
			String unitString = ImpactUnitTools.get().useInch() ?
				UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH).getValue() :
					UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER).getValue();

			// Decimal format taken from the global preferences with arguments 3 and 4 at each
			// conversion, and the unit text follows the number with no space.
			DecimalFormat formatter = (DecimalFormat)DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(3, 4).getValue();

			return 
				new LocalizedStringConcat(
					new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.JobDetails.LBL_RESOLUTION_SHORT),
					new LocalizedStringConstant(" " + formatter.format(ret) + unitString)
				);
		}
	}

	/**
	 * Resolution kind for the label: NONE unless data compression is visible; otherwise SW wins
	 * over LW when both are present.
	 */
	public IRONode<ESpeedVisibility> getSpeedVisibleNode()
	{
		if(speedVisibleNode == null)
		{
			speedVisibleNode = new AComputeNode<ESpeedVisibility>(ESpeedVisibility.class, this, getContext().getCurrentRafaleNode())
			{
				{
					// Wave type nodes of the inclined sabot and of the balayage are added, so wave
					// type changes recompute the choice.
					addDependencies(getContext().getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getTypeOndeNode());
					addDependencies(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getTypeOndeNode());
					addActivityUpdate(this);
				}

				@Override
				public ESpeedVisibility computePropertyValue() {
					final Rafale rafale = getContext().getCurrentRafaleNode().getValue();
					if(DataFileTools.isDataCompressionVisible(rafale))
					{
						if(DataFileTools.containsSW(rafale))
							return ESpeedVisibility.SW;

						if(DataFileTools.containsLW(rafale))
							return ESpeedVisibility.LW;
					}

					return ESpeedVisibility.NONE;
				}

			};
		}

		return speedVisibleNode;
	}

	/**
	 * Visibility of the data compression area, delegated to DataFileTools for the current rafale.
	 */
	public IRONode<Boolean> getDataCompressionVisibleNode()
	{
		if(dataCompressionVisibleNode == null)
		{
			dataCompressionVisibleNode = new AComputeNode<Boolean>(Boolean.class, this)
			{
				{
					addDependencies(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode());
					addDependencies(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode());
					addDependencies(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode());
					addDependencies(getContext().getCurrentRafaleNode());
					addDependencies(getContext().getCurrentTransducerNode());
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					return DataFileTools.isDataCompressionVisible(getContext().getCurrentRafaleNode().getValue());
				}
			};
		}

		return dataCompressionVisibleNode;
	}

	/**
	 * Compression factor is editable only when the rafale is neither TFM nor TOFD; a null flag
	 * would fail on unboxing.
	 */
	public IRONode<Boolean> getEnabledCompressionFactorNode()
	{
		if(enabledCompressionFactorNode == null)
		{
			enabledCompressionFactorNode = new AComputeNode<Boolean>(Boolean.class, this, 
				getContext().getCurrentRafaleNode().getIsTfmNode(), getContext().getCurrentRafaleNode().getIsTofdNode())
			{
				{
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					if(!(boolean)getContext().getCurrentRafaleNode().getIsTfmNode().getValue() && !(boolean)getContext().getCurrentRafaleNode().getIsTofdNode().getValue())
						return true;
					else
						return false;
				}

			};
		}

		return enabledCompressionFactorNode;
	}

	public INode<EnumUTFilter> getUtFilterNode() {
		if (utFilterNode == null) {
			// Starts at AUTO; getFirTrigger overwrites it from the probe state at install.
			utFilterNode = NodeFactory.getInstance().createExternalNode(EnumUTFilter.AUTO);
		}
		return utFilterNode;
	}

	/**
	 * Derives the filter combo value from the probe: auto FIR gives AUTO, else filter on gives
	 * MANUAL, else NONE, the inverse of the combo's reverse mapping.
	 */
	public AMultiInvalidationTrigger getFirTrigger()
	{
		if(firTrigger == null)
		{
			firTrigger = new AMultiInvalidationTrigger(this){
				{
					this.addDependencies(getFilterOnNode());
					this.addDependencies(getContext().getTransducerNode().getAutoFirFilterNode());
				}

				@Override
				public void invalidated() {
					if(getContext().getTransducerNode().getAutoFirFilterNode().getValue())
						getUtFilterNode().setValue(EnumUTFilter.AUTO);
					else if(getFilterOnNode().getValue())
						getUtFilterNode().setValue(EnumUTFilter.MANUAL);
					else
						getUtFilterNode().setValue(EnumUTFilter.NONE);
				}
			};
		}

		return firTrigger;
	}

    /**
     * Only when auto pulse width is on, recomputes pulse width for every transducer slot up to the
     * list size, then for the context transducer.
     */
    private void updatePulseWidthAuto() {
        if(getContext().getTransducerNode().getAutoPulseWidthNode().getValue()) {
	        for (int i = 0; i < getContext().getTransducersNode().getListTransducerNode().getSizeNode().getValue(); i++) {
	            TransducerNode transducerNode = APresenter.getTransducerNodeAt(i);
				UiConfigurationSondePr.updatePulseWidth(transducerNode);
	        }
			UiConfigurationSondePr.updatePulseWidth(getContext().getTransducerNode());
		}
    }

	/**
	 * Built once and attached to three nodes in install, so one instance handles all of them.
	 */
	private PropertyChangeListener getCentralFrequencyPCL() {
        if (frqCentralePCL == null) {
            frqCentralePCL = new PresenterPropertyChangeListener(this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    updatePulseWidthAuto();
                }
            };
        }
        return frqCentralePCL;
	}

	/**
	 * Recomputes sampling frequencies when auto sampling, or the sampling frequency, central
	 * frequency or connector and channel settings of any transducer slot up to the maximum count,
	 * change.
	 */
	private AMultiInvalidationTrigger getUpdateMultiElementTransducerFreqTrigger() {

		if(updateMultiElementTransducerFreqTrigger == null)
		{
			updateMultiElementTransducerFreqTrigger = new AMultiInvalidationTrigger(this) {
				{
					this.addDependencies(getContext().getTransducersNode().getAutoSamplingFreqNode());
			        for (int i = 0; i < APresenterEx.getAppProperties().getCountOfTransducerMax(); i++) {
			            final TransducerNode transducerNode = APresenter.getTransducerNodeAt(i);
			            this.addDependencies(transducerNode.getReglageHardTransducerNode().getSamplingFrequencyNode());
			            this.addDependencies(transducerNode.getSondeNode().getFreqCentraleNode());
			            this.addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode());
			            this.addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getEmissionChannelNode());
			            this.addDependencies(transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode());
			        }
					this.addDependencies(getContext().getTransducersNode().getAutoSamplingFreqNode());
				}

				@Override
				public void invalidated() {
					updateSamplingFreqFromCentralFreq();
				}
			};
		}

		return updateMultiElementTransducerFreqTrigger;
	}

	/**
	 * Copies the context transducer's moyennage value to every transducer whose decoupage is a
	 * DecMulti or a subclass, but only when the context transducer is not mono-element.
	 */
	private PropertyChangeListener getUpdateMultiElementTransducerAveragingListener() {

		if(updateMultiElementTransducerMoyennageListener == null)
		{
			updateMultiElementTransducerMoyennageListener = new PresenterPropertyChangeListener(this) {
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					if(!ImpactTools.isDecoupageMonoElem(getContext().getTransducerNode().getValue().getSonde().getDecoupage()))
					{
						for(int i = 0; i < getContext().getTransducersNode().getListTransducerNode().size(); i++)
						{
							Transducer t = getContext().getTransducersNode().getListTransducerNode().get(i);

							if(DecMulti.class.isAssignableFrom(t.getSonde().getDecoupage().getClass()))
							{
								t.getReglageHardTransducer().
									setMoyennage(
										getContext().getTransducerNode().getReglageHardTransducerNode().getMoyennageNode().getValue()
									);
							}
						}
					}
				}
			};
		}

		return updateMultiElementTransducerMoyennageListener;
	}

	/**
	 * Update tension of same Connector as active transducer
	 */
	private PropertyChangeListener getUpdateMultiElementTransducerVoltageListener() {

		if(updateMultiElementTransducerVoltageListener == null)
		{
			updateMultiElementTransducerVoltageListener = new PresenterPropertyChangeListener(this) {
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					final boolean isPA = ImpactTools.isPA(getContext().getTransducerNode().getValue());

					for(int i = 0; i < getContext().getTransducersNode().getListTransducerNode().size(); i++)
					{
						Transducer t = getContext().getTransducersNode().getListTransducerNode().get(i);

						if(!(ImpactTools.isPA(t) ^ isPA)) // either both PA or both CUS
							t.getReglageHardTransducer().setTensionEmetteur(getContext().getTransducerNode().getReglageHardTransducerNode().getTensionEmetteurNode().getValue().intValue());
					}
				}
			};
		}

		return updateMultiElementTransducerVoltageListener;
	}

	/**
	 * Only in auto sampling mode, and inside Application2.runVetoingSettings: sets sampling
	 * frequencies for each connector group from that group's highest central frequency and the
	 * firmware period list.
	 */
	private void updateSamplingFreqFromCentralFreq() {
        if(getContext().getTransducersNode().getAutoSamplingFreqNode().getValue()) {        
            		Application2.runVetoingSettings(() -> {
	            	double centerFreq;
	                List<Transducer> transducerList;
	                boolean pa;

	                // The first group is the transducers returned for connector flag true, the
	                // second those for false; an empty group is skipped.
	                transducerList = ImpactTools.getTransducerListSameConnector(((UTContext)getContext()).getTransducersNode().getListTransducerNode(), true);
	                if (transducerList.size() > 0) {
	                    pa = true;
	                    centerFreq = ImpactTools.getMaxCenterFrequency(transducerList, pa);
	                    UiSondePr.updateSamplingFreq(listFrequencyFromFirmware, transducerList, centerFreq);
	                }
	                
	                transducerList = ImpactTools.getTransducerListSameConnector(((UTContext)getContext()).getTransducersNode().getListTransducerNode(), false);
	                if (transducerList.size() > 0) {
	                    pa = false;
	                    centerFreq = ImpactTools.getMaxCenterFrequency(transducerList, pa);
	                    UiSondePr.updateSamplingFreq(listFrequencyFromFirmware, transducerList, centerFreq);
	                }
				});
		}
	}

    public UiAcquisitionDepartPr getUiAcquisitionDepartPr() {
    	return APresenter.getUiPresenter(this.getFrameImpact().getUiImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);
    }

    /**
     * Built once with the voltage node and the PA flag node, and registered for activity updates.
     */
    private VoltageValidatorNode getVoltageValidatorNode()
    {
    	if(ftfVoltageValidatorNode == null)
    	{
    		ftfVoltageValidatorNode = new VoltageValidatorNode(
    			getContext().getReglageHardTransducerNode().getTensionEmetteurNode(), getIsPaNode(), this);

    		addActivityUpdate(ftfVoltageValidatorNode);
    	}
    	return ftfVoltageValidatorNode;
    }

    private PrfLicenseValidatorNode getPrfLicenseValidatorNode() {
		if(prfLicenseValidatorNode == null) {
			// Validates the context PRF; used both in the multi validator and for the license
			// display on the PRF field.
			prfLicenseValidatorNode = new PrfLicenseValidatorNode(((UTContext)getContext()).getPrfNode(), this);
        }
        return prfLicenseValidatorNode;
    }
    private AMultiInvalidationTrigger getPrfTrigger() {
        if(prfTrigger == null) {
            // Collects each rafale's PRF in index order and pushes the array to the application
            // and the navigation acquisition information; a null PRF would fail on unboxing.
            prfTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    final ListPropertyNode<Rafale> listRafales = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
                    int countExpectedSalvo = listRafales.getSizeNode().getValue();
                    double[] prfList = new double[countExpectedSalvo];
                    for (int salvoIndex = 0; salvoIndex < countExpectedSalvo; salvoIndex++) {
                        RafaleNode rafaleNode = (RafaleNode) listRafales.getNodeAt(Rafale.class, salvoIndex);
                        Double prf = rafaleNode.getRafaleParamAcqNode().getPRFNode().getValue();
                        prfList[salvoIndex] = prf;
                    }
                    // Dependencies are removed during the update so the changes it causes do not
                    // re-fire this trigger, and restored in finally even if the update throws.
                    final HashSet savedDependencies = new HashSet<>(getDependencies());
                    try {
                        removeAllDependencies();
                        APresenterEx.getApplication().updateAcquisitionInformationWithPrf(prfList);
                        UiNavigationParametersPr.updateAcquisitionInformation(ModelMode.Acquisition_Enregistrement);
                    } finally {
                        addDependencies(savedDependencies);
                    }
                }
            };
        }
        return prfTrigger;
    }

    private IRONode<Boolean> getIsPaNode() {
        if(isPaNode == null) {
            isPaNode = new AComputeNode<Boolean>(Boolean.class, this) {
                public final DecoupageNode<?> decoupageNode = ((UTContext)getContext()).getTransducerNode().getSondeNode().getDecoupageNode();
                {
                    this.addDependencies(decoupageNode);
                    this.addDependencies(decoupageNode.getDecoupageTypeNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    return ImpactTools.isPA(((UTContext)getContext()).getTransducerNode().getValue());
                }
            };
        }
        return isPaNode;
    }

    /**
     * Makes the sampling combo match the firmware periods: allowed frequencies missing from the
     * model are appended in enum order, disallowed ones are removed, and existing entries keep
     * their place.
     */
    private void updateSampleFrequencyCbo(EnumFamilleAppType familleAppType){
    	DefaultComboBoxModel<EnumSampleFrequency> cboModel = (DefaultComboBoxModel<EnumSampleFrequency>)getComponent().getCbbFreqEch().getModel();
    	buildListFrequencyFromFirmware(familleAppType);

    	for(EnumSampleFrequency f : EnumSampleFrequency.values()){
			if(listFrequencyFromFirmware.contains(f.getPeriod())){
				if(cboModel.getIndexOf(f)<0){
					cboModel.addElement(f);
				}
			}
			else{
				if(cboModel.getIndexOf(f)>=0){
					cboModel.removeElement(f);
				}
			}
		}
    }

    /**
     * ATFM family type reads the ATFM firmware properties; any other value, including null, reads
     * STANDARD.
     */
    private void buildListFrequencyFromFirmware(EnumFamilleAppType append) {
    	IHALFirmwareProperties fwProps;
		if (append == EnumFamilleAppType.ATFM) {
			fwProps = getApplication().getHAL().getFirmwareProperties(EnumFirmwareCategory.ATFM);
		} else {
			fwProps = getApplication().getHAL().getFirmwareProperties(EnumFirmwareCategory.STANDARD);
		}
		listFrequencyFromFirmware = fwProps.getSamplingPeriodList();
    }

    public INode<EnumSignalForm> getSignalFormNode() {
        if(signalFormNode == null) {
            // Initialised once from the global A-scan form; later kept in step by getSignalFormPCL
            // and entryRoutine.
            signalFormNode = 
            	NodeFactory.getInstance().createExternalNode((EnumSignalForm) UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().getValue());
        }
        return signalFormNode;
    }
    
    /**
     * "Yes" answer: applies the locally chosen form to the global node, only if the presenter is
     * still showing.
     */
    private Runnable getCancelGridVerifAndTCGRunnable() {
    	return new Runnable() {
			@Override
			public void run() {
				if (isPresenterShowing()) {
					UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().setValue(getSignalFormNode().getValue());
				}
			}
		};
    }
    /**
     * "No" answer: restores the previously captured form to both the global and local nodes, so
     * the combo reverts.
     */
    private Runnable getNoGridVerifAndTCGRunnable() {
    	return new Runnable() {
			@Override
			public void run() {
				if (isPresenterShowing()) {
				    UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().setValue(oldSignalFormValue);
				    getSignalFormNode().setValue(oldSignalFormValue);
				}
			}
		};
    }

    /**
     * Built once with yes/no runnables; its message is replaced before each showing in
     * onServiceSignalForm.
     */
    private MessagePopupYesNo getCancelGridVerifAndTCGYesNoPopup() {
        if(cancelGridVerifAndTCGYesNoPopup == null) {
		    cancelGridVerifAndTCGYesNoPopup = new MessagePopupYesNo( 
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_SIGNALFORM_CANCEL_GRID_VERIF_AND_TCG),				
				"ScanService_Button_UserConfirmationYes", 
				"ScanService_Button_UserConfirmationNo",
				getCancelGridVerifAndTCGRunnable(),
				getNoGridVerifAndTCGRunnable());
		    cancelGridVerifAndTCGYesNoPopup.setMessage(
		    		new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_GRID_VERIF_AND_TCG));
        }
        return cancelGridVerifAndTCGYesNoPopup;
    }

	@EventTopicSubscriber(topic = "UTServiceAScanSignalForm")
	public void onServiceSignalForm(String cmd, Integer signalFormId) {
		// The ordinal comes from the combo's reverse converter; an id outside the enum range
		// throws.
		EnumSignalForm form = EnumSignalForm.values()[signalFormId];	
		// A change counts only when it crosses ENVELOPE: to ENVELOPE from another form or from
		// ENVELOPE to another; switching between two non-ENVELOPE forms is not a change.
		final boolean isSignalFormChanged = (UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().getValue() != EnumSignalForm.ENVELOPE &&
				form == EnumSignalForm.ENVELOPE) ||  (UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().getValue() == EnumSignalForm.ENVELOPE && form != EnumSignalForm.ENVELOPE);

		// Optimized FTP is true only when the rafale uses an FTP balayage whose size mode is
		// OPTIMIZED.
		final boolean balayageFTPModeOptimized = ImpactTools.isBalayageFTP(getContext().getCurrentRafaleNode().getValue()) ? 
								(ImpactTools.getBalayageFTP(getContext().getCurrentRafaleNode().getValue()).getSizeMode() == EnumFTPSizeMode.OPTIMIZED) : false;
		final boolean isTcgOn = ImpactTools.isTcgOn(getContext().getCurrentRafaleNode().getValue());
		// The change needs confirmation only when the global signal form mode node holds any value
		// other than 1.
		final boolean isSignalFormValidated = (UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormModeNode().getValue() != 1) & isSignalFormChanged;

		// Grid verification is affected only when its calibrated flag is non-null and true.
		final boolean canBeCancelledGridVerif = isSignalFormValidated && 
				getContext().getFTPNode().getGridVerificationNode().getCalibratedNode().getValue() != null &&
				getContext().getFTPNode().getGridVerificationNode().getCalibratedNode().getValue();
		final boolean conformityVerifGridIsCancelled = canBeCancelledGridVerif;

		// TCG is affected only with optimized FTP and TCG on.
		final boolean canBeCancelledTCG = isSignalFormValidated && balayageFTPModeOptimized && isTcgOn;
		final boolean tcgIsCancelled = canBeCancelledTCG;

		// Both cancellations use the same popup; its message is replaced before showing in
		// every branch.
		if (tcgIsCancelled && conformityVerifGridIsCancelled) {
			getCancelGridVerifAndTCGYesNoPopup().setMessage(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_GRID_VERIF_AND_TCG));
			getFrameImpact().putPanel(getCancelGridVerifAndTCGYesNoPopup());
		} 
		else if (tcgIsCancelled) {
			getCancelGridVerifAndTCGYesNoPopup().setMessage(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_TCG));
			getFrameImpact().putPanel(getCancelGridVerifAndTCGYesNoPopup());
		}
		else if (conformityVerifGridIsCancelled) {
			getCancelGridVerifAndTCGYesNoPopup().setMessage(
					new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_SIGNALFORM_CANCEL_GRID_VERIF));
			getFrameImpact().putPanel(getCancelGridVerifAndTCGYesNoPopup());
		}
		else {
			// Nothing to cancel: the new form is applied to the global node directly.
			UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().setValue(form);
		}
	}

    public PropertyChangeListener getSignalFormPCL() {
        if(signalFormPCL == null) {
            signalFormPCL = 
            	new PropertyChangeListener() { 
		    		// Unlike the popup runnables, this listener does not go through
		    		// PresenterPropertyChangeListener; it checks isPresenterShowing itself.
		    		public void propertyChange(final PropertyChangeEvent evt) {
		    			if (isPresenterShowing()) {
		    				getSignalFormNode().setValue((EnumSignalForm) UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().getGlobalAScanSignalFormNode().getValue());
		    			}
		    		}
		        };
        }
        return signalFormPCL;
    }

	/**
	 * Reverts the edits recorded in the context.
	 */
	public void cancel() {
		getContext().undo();
	}

	@Override
	public UTContext createContext() {
		// The context wraps the emission transducer of the global current rafale at the time the
		// context is created.
		return new UTContext(DefaultContext.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode(), this);
	}

	/**
	 * Computes a compression factor for the mode, then applies it to every rafale of the
	 * transducers sharing the connector, and to the job recording.
	 */
	private static void updateCompressionFactor(Impact impact, Rafale rafale, EnumCompressionMode compressionMode) {
        // Mise à jour du rapport de compression
        final Transducer transducerEmission = rafale.getTransducerReception();
        // Uses the rafale's reception transducer (held in transducerEmission), its central
        // frequency and 1000 / sampling period; for example a period of 10 gives 100.
        int compressionFactor = ImpactTools.getCompressionFactor(
            transducerEmission.getSonde().getFreqCentrale(),
            1000.0 / transducerEmission.getReglageHardTransducer().getSamplingPeriod(),
            rafale.getRafaleParamAcq(),
            compressionMode,
            HardwarePropertiesManager.getRatioCompressionFactor());

		final List<Transducer> emitterTransducers = ImpactTools.getTransducerListSameConnector(impact, transducerEmission);
		// The model writes are queued on the Swing event thread, so they run after the converter
		// has returned its mode to the binding.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
	            for (Rafale rafaleAux : ImpactTools.getRafaleList(impact, emitterTransducers)) {
	            	if(!ImpactTools.isTOFDMode(rafaleAux)) {
	                    ImpactTools.setFactorCompression(rafaleAux.getRafaleParamAcq(), compressionFactor);
	                    rafaleAux.getRafaleParamAcq().setCompressionMode(compressionMode);
	           		} else {
	        			// TOFD rafales are forced to factor 1 in MANUAL mode whatever mode was
	        			// chosen.
	        			ImpactTools.setFactorCompression(rafaleAux.getRafaleParamAcq(), 1);
	        			rafaleAux.getRafaleParamAcq().setCompressionMode(EnumCompressionMode.MANUAL);
	            	}
	            }
	            // The job recording receives the computed factor and chosen mode, even when every
	            // rafale involved was TOFD.
	            impact.getReglage().getJobDetails().getJobRecording().setFactorCompression(compressionFactor);
	            impact.getReglage().getJobDetails().getJobRecording().setCompressionMode(compressionMode);		
			}
		});
    }
	
	private IRONode<ListModel<EditionMode>> getListModelEditionsNode() {
		if (listModelEditionsNode == null) {
			// Offered edition modes: empty outside acquisition; in acquisition UT_Pulser,
			// UT_Receiver and UT_Data, with UT_Data removed for FTP or ATFM rafales.
			listModelEditionsNode = new AComputeNode<ListModel<EditionMode>>(null, this) {
				{
					addActivityUpdate(this);
					this.addDependencies(getContext().getCurrentRafaleNode());
					this.addDependencies(DefaultContext.getGlobalContext().getModelModeNode());
				}

				@Override
				public ListModel<EditionMode> computePropertyValue() {
					final DefaultListModel<EditionMode> editions = new DefaultListModel<EditionMode>();
					if(DefaultContext.getGlobalContext().getModelModeNode().getValue().isAcquisition())
					{
						editions.addElement(EditionMode.UT_Pulser);
						editions.addElement(EditionMode.UT_Receiver);
						editions.addElement(EditionMode.UT_Data);
						
						final Rafale rafale = getContext().getCurrentRafaleNode().getValue();
						if (ImpactTools.isBalayageFTP(rafale) || ImpactTools.isBalayageATFM(rafale)) {
							editions.removeElement(EditionMode.UT_Data);	
						}
					}
					return editions;
				}
			};
		}
		return listModelEditionsNode;
	}
}
