/*
 * Presenter for the FTP options popup. It ties the fields, slider and buttons of the popup to the
 * FTP node of the current rafale's calibration sweep through synchros made in install(). Values
 * shown in the popup, such as the zone step, lambda, lambda divider, dispersion, pixel count and
 * status, come from compute nodes that are created on first use and then cached. Static builders
 * make the same validators and compute nodes for any rafale node, and two static fields hold
 * shared validator instances built from the current rafale at the first call. The resolution
 * slider shows an index into the HAL's list of TFM resolution factors, not the factor itself.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.ConvertedIntegerDoubleNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.SelectItemButton;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.UiFTPOptions;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.calibration.calibbal.UiCalibrationBalayagePr;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.ApertureValidatorNode;
import fr.pelnenia.impact.presenter.converter.AConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.PWITools;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.EnumFTPSizeMode;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.m2m.hal.fw.tools.tfm.IFwTFMTools;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.beans.PropertyChangeEvent;
import java.math.RoundingMode;
import java.util.List;
import java.util.logging.Logger;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter de la vue UiFTPOptions
 * 
 * 
 */
public class UiFTPOptionsPr extends APresenter<UiFTPOptions> {

	/**
	 * Shared by every instance and built once from whichever rafale is current at the first call
	 * to getValidatorNode(); no shown code rebuilds it.
	 */
	private static IRONode<Boolean> validatorNode;
	
	public static IRONode<Boolean> getValidatorNode() {
		if(validatorNode == null){
			validatorNode = buildValidatorNode(getCurrentRafaleNode());
		}
		return validatorNode;
	}
	
	/**
	 * Groups four checks on one rafale into a single validity node: the first element of the sweep
	 * against the reception transducer, the aperture against the emission transducer, the PWI
	 * configuration, and the PWI shot count of the FTP.
	 */
	public static IMultiValidatorNode buildValidatorNode(RafaleNode node){
		IMultiValidatorNode multiNode = NodeFactory.getInstance().createMultiValidatorNode(); 
		multiNode.addValidatorNode(new FTPFirstElementValidatorNode(node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(),node.getTransducerReceptionNode(),TrueActivity.get()));
		multiNode.addValidatorNode(buildApertureValidatorNode(node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode(), node.getTransducerEmissionNode()));
		multiNode.addValidatorNode(buildConfigPWIValidatorNode(node));
		multiNode.addValidatorNode(buildNbShotPWIValidatorNode(node.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode()));
		return multiNode;
	}
	
	/**
	 * Convertit le pas dans l'unité de distance courante
	 */
	private AForwardConverterWithNullSource<Double,Double> stepConverter;
	private AComputeNode<Double> zoneStepNode;
	private AComputeNode<Double> tfmStepOptimizedNode;
	private AComputeNode <Double>lambdaNode;
	private AComputeNode <Double>lambdaDividerNode;
	private AComputeNode<Double> dispersionNode;
	private AComputeNode<FtpInfo> ftpInfoNode;
	private AComputeNode<Integer> maxResolutionNode;
	private AComputeNode<Boolean> resolutionSliderEnabledNode;
	
	/**
	 * Both integer nodes hold slider indexes rather than resolution factors. The manual one is fed
	 * from the FTP resolution factor, and the optimized one from the index whose pixel count is
	 * nearest the current maximum.
	 */
	private IntegerPropertyNode resolutionManualNode;
	private IntegerPropertyNode resolutionOptimizedNode;
	/**
	 * Points at the manual or the optimized index node, depending on the FTP size mode.
	 */
	private SwitchedNode<EnumFTPSizeMode,Integer> resolutionSliderTickNode;
	private IRONode<Boolean> visibleTFMCustomSectorialBtnNode;
	private IValidatorNode<FTP> customSectorialSweepValidatorNode;
	private IRONode<FocalisationStatus> focalisationStatusNode;
	
	
	/**
	 * Libellés du bouton TFM mode (sweep élémentaire / sectoriel)
	 */
	private static ILocalizedString fastLocalizedString = new LocalizedString(
			ResourceService.getDefault().getBundle(),
			LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.BTN_TFM_MODE_FAST);
	
	/**
	 * Label of the TFM mode "on" button when the emission sweep is sectorial; fastLocalizedString
	 * is used when it is elementary.
	 */
	private static ILocalizedString customLocalizedString = new LocalizedString(
			ResourceService.getDefault().getBundle(),
			LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.PWI.CUSTOM_BTN);
	
	/**
	 * Relabels the TFM mode button when the emission sweep type changes. It is created by
	 * getPWITrigger().
	 */
	private AMultiInvalidationTrigger pwiTrigger;
	
	private IValidatorNode<FTP> nbShotValidatorNode;

	/**
	 * Static like validatorNode, so it is cached across instances and built against the rafale
	 * that is current at its first use.
	 */
	private static IValidatorNode<Rafale> configPWIValidatorNode;
	private IValidatorNode<Integer> firstElementValidator;
	
	@Override
	public boolean isActive() {
		// The popup counts as active only while the parent calibration-sweep presenter is active
		// too.
		return super.isActive() && getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibrationBalayage(),
				UiCalibrationBalayagePr.class).isActive();
	}
	
	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.tools.APresenter#validateModel()
	 */
	@Override
	public void validateModel() {
	}
	
	/**
	 * No nodes are built here; the lazy getters and install() create them.
	 */
	public UiFTPOptionsPr(IGlobalContext context, UiFTPOptions options) {
		super(context, options);
	}
	
	/**
	 * La résolution manuelle est synchronisée avec le noeud de résolution du FTP.
	 * La résolution optimisée est déterminée par le nombre de pixel.
	 */
	private INode<Integer> getResolutionManualNode() {
		// Starts with no source; its value comes only from the resolution synchro made in
		// install().
		if (resolutionManualNode == null) {
			resolutionManualNode = new IntegerPropertyNode(null, null, Integer.class);
		}
		return resolutionManualNode;
	}
	
	private INode<Integer> getResolutionOptimizedNode() {
		if (resolutionOptimizedNode == null) {
			resolutionOptimizedNode = new IntegerPropertyNode(null, null, Integer.class);
		}
		return resolutionOptimizedNode;
	}
	
	/**
	 * Le noeud en entrée prend pour référence soit le noeud manuel, soit le noeud
	 * optimisé.
	 */
	private INode<Integer> getResolutionSliderTickNode() {
		// The switched node reads the size mode node and refers to the manual or the optimized
		// index node. Registering it with the presenter's activity ties its updates to that
		// activity.
		if (resolutionSliderTickNode == null) {
			resolutionSliderTickNode = new SwitchedNode<EnumFTPSizeMode, Integer>(Integer.class,
					getFTPNode().getSizeModeNode(), this);
			resolutionSliderTickNode.addRefNode(EnumFTPSizeMode.MANUAL, getResolutionManualNode());
			resolutionSliderTickNode.addRefNode(EnumFTPSizeMode.OPTIMIZED, getResolutionOptimizedNode());
			addActivityUpdate(resolutionSliderTickNode);
		}
		return resolutionSliderTickNode;
	}
	
	/**
	 * @see fr.pelnenia.impact.presenter.tools.APresenter#install()
	 */
	@Override
	public void install() {
		// The base install runs first, before any action or synchro is added.
		super.install();

		// Publishes the option button's action on the same topic that onFTPCustomSectorialAngle
		// subscribes to, so a click opens the custom sectorial popup.
		addAction("Settings_TFMSettings_ConfigurationTab_CustomSectorialAngle", getComponent().getOptionBtn());
		// The factor list is the shared lookup for both converters below. A slider value is always
		// an index into it, so with four factors the slider runs from 0 to 3.
		@SuppressWarnings("unchecked")
		final List<Double> tfmResolutionFactorList = (List<Double>) getApplication().getHALHelper()
				.getTFMResolutionFactorList();
		getComponent().getResolutionSlider().setMaximum(tfmResolutionFactorList.size() - 1);
		// Ce synchro assure la liaison entre la valeur de résolution et l'index courrant
		// du slider de résolution.
		addSynchro(getFTPNode().getResolutionNode().createSynchro(getResolutionManualNode(),
				"value", new AConverterWithNullSource<Double, Integer>() {
					// Asks the HAL for the supported factor closest to the requested one for the
					// current grid height and width, then scans the list for it with a 0.01
					// tolerance. For example, factors [0.5, 1.0, 2.0] with a best match of 1.004
					// give index 1, and no match gives -1. Height and width must be non-null,
					// because they are unboxed.
					private int getIndexValue(double factor) {
						double bestEquivalentResolutionFactor = getApplication().getHALHelper().getBestEquivalentResolutionFactor(factor, null, 
								getFTPNode().getHauteurNode().getValue().doubleValue(),	getFTPNode().getLargeurNode().getValue().doubleValue());
						int index = 0;
						for (Double resolutionFactor : tfmResolutionFactorList) {
							if (Math.abs(resolutionFactor.doubleValue() - bestEquivalentResolutionFactor) < 0.01) {
								return index;
							}
							++index;
						}
						return -1;
					}

					@Override
					public Integer convertForward(Double factor) {
						// An unknown factor falls back to the index of factor 1. If factor 1 is
						// missing as well, -1 is returned.
						int indexValue = getIndexValue(factor.doubleValue());
						if (indexValue == -1) {
							return getIndexValue(1);
						}
						return indexValue;
					}

					// Logs the index for automated tests before turning it back into a factor. An
					// index outside the list, such as -1, makes get() throw.
					@Override
					public Double convertReverse(Integer integer) {
						// test automatique
						writeLogForAutoTest(integer);
						return tfmResolutionFactorList.get(integer);
					}

					@Override
					public Integer getValueIfSourceNull() {
						// A null FTP resolution places the slider on the index of factor 1.
						return getIndexValue(1);
					}
				}));
		// Ce synchro assure la que le tick correspondant à la résolution optimisée est
		// placé au bon endroit.
		addSynchro(getMaxResolutionNode().createUniSynchro(getResolutionOptimizedNode(), "value",
				new AForwardConverterWithNullSource<Integer, Integer>() {
			// Built once, when the converter is created. Each entry is the image pixel count for
			// one factor, using a TOF count of factor times the reference count, truncated; a
			// factor of 1.5 with a reference of 100 uses 150.
			public final int[] resolutions = new int[tfmResolutionFactorList.size()];
					
					{
						int tfmTofCountRef = getApplication().getHALHelper().getTFMTofCountRef();
						for (int i=0;i<resolutions.length;i++) {
							IFwTFMTools tfmTools = getApplication().getHALHelper().getTFMTools(tfmResolutionFactorList.get(i));
							resolutions[i] = tfmTools.getCountOfPixelForImage((int)(tfmResolutionFactorList.get(i).doubleValue() * tfmTofCountRef));
						}
					}

					@Override
					public final Integer convertForward(Integer integer) {
						// Returns the index whose pixel count is nearest the maximum. Because the
						// test is <=, ties go to the later index: with [1000, 2000, 3000] and 2500
						// the differences are 1500, 500, 500, so the result is 2. An empty list
						// yields -1.
						int minDiff = Integer.MAX_VALUE;
						int bestIndex = -1;
						for (int i=0;i<resolutions.length;i++) {
							int diff = Math.abs(resolutions[i] - integer.intValue());
							if (diff <= minDiff) {
								minDiff = diff;
								bestIndex = i;
							}
						}
						return bestIndex;
					}

					@Override
					public final Integer getValueIfSourceNull() {
						return Integer.valueOf(-1);
					}
				}));
		// The slider follows whichever index node the size mode selects, so switching modes moves
		// the slider without changing the manual value.
		addSynchro(getResolutionSliderTickNode().createSynchro(getComponent().getResolutionSlider(),
				"value"));
		// Ce synchro assure le blocage du slider de résolution si l'utilisateur choisit la résolution
		// optimisée.
		addSynchro(getResolutionSliderEnabledNode().createUniSynchro(getComponent().getResolutionSlider(),
				"enabled"));
		addSynchro(getFTPNode().getSizeModeNode().createSynchro(((UiFTPOptions) getComponent()).getBtnGridResolution(),
				"selectedItem"));
		addSynchro(getFTPNode().getBoostEnabledNode().createSynchro(((UiFTPOptions) getComponent()).getBtnTfmMode(),
				"selectedItem"));
		/**
		 * Sélection automatique de la valeur 6 pour le step TFM mode sectoriel
		 */
		addListener(new PresenterPropertyChangeListener(this) {
			@Override
			public void propertyChangeRoutine(PropertyChangeEvent evt) {
				if (getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getValue()!=null) {
					if (!getFTPNode().getBoostEnabledNode().getValue()) {
						getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getAutoNode().setValue(true);
						getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getAngleStepNode().setValue(6.0);
					}
				}
			}
		}, getFTPNode().getBoostEnabledNode());
		
		// Skew connectors
		addSynchro(getFTPNode().getSkewAngleNode().createSynchro(((UiFTPOptions) getComponent()).getSkewField(),
				"value"));
		
		// Skew and aperture are mutually exclusive. Skew is shown when a multi-matrix cut node
		// value exists, and the aperture when it does not.
		addSynchro(getDecMultiMatricielNode().createUniSynchro(getComponent(),
				"skewVisible", new ObjectExistenceConverter()));
		addSynchro(getDecMultiMatricielNode().createUniSynchro(getComponent(),
				"apertureVisible", new ObjectNonExistenceConverter()));
		// Taille de l'ouverture
		addSynchro(((INumberNode) new ConvertedIntegerDoubleNode(getFTPNode().getApertureNode(),
				NodeFactory.getInstance().getZeroOneConstNode(), this))
						.createSynchro(((UiFTPOptions) getComponent())
								.getFtfAperture(), "value"));
		// Affectation de la couleur en fonction du statut de la validation
		addSynchro(buildApertureValidatorNode(getBalayageNode(), getTransducerNode()).createUniColorSynchro(((UiFTPOptions) getComponent())
								.getFtfAperture()));
		// Format "0" with HALF_UP rounding shows whole numbers only; for example, 12.5 is shown as
		// 13.
		addSynchro(NodeFactory
				.getInstance()
				.createExternalNode(
						ImpactView2DTools.createDecimalFormatWithMode("0",
								RoundingMode.HALF_UP))
				.createSynchro(
						((UiFTPOptions) getComponent()).getFtfAperture(),
						"DecimalFormat"));
		// License
		addSynchro(getFTPNode().getApertureLicenseNode().createUniSynchro(
				((UiFTPOptions) getComponent()).getFtfAperture(), "licenseAvailable"));
		// The inversion converter shows the no-license label exactly when the aperture license is
		// unavailable.
		addSynchro(getFTPNode().getApertureLicenseNode().createUniSynchro(
				getComponent().getLblApertureNoLicense(), "visible", ForwardBooleanInvertionConverter.INSTANCE));
		// Le premier élément
		addSynchro(((INumberNode) new ConvertedIntegerDoubleNode(getFTPNode().getFirstElementNode(),
				NodeFactory.getInstance().getZeroOneConstNode(), this))
				.createSynchro(((UiFTPOptions) getComponent())
						.getFtfFirstElement(), "value"));
		addSynchro(getFirstElementValidatorNode().createUniColorSynchro(((UiFTPOptions) getComponent())
						.getFtfFirstElement()));
		addSynchro(NodeFactory
				.getInstance()
				.createExternalNode(
						ImpactView2DTools.createDecimalFormatWithMode("0",
								RoundingMode.HALF_UP))
				.createSynchro(
						((UiFTPOptions) getComponent()).getFtfFirstElement(),
						"DecimalFormat"));
		// Le step (pas zone)
		addSynchro(getZoneStepNode().createSynchro(((UiFTPOptions) getComponent()).getFtfStep(),
				"value", getStepConverter()));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(3,5).createSynchro(((UiFTPOptions) getComponent()).getFtfStep(),
				"decimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1,1).createSynchro(((UiFTPOptions) getComponent()).getLblLambdaDivider(),
				"decimalFormat"));
		addSynchro(getLambdaDividerNode().createUniSynchro(((UiFTPOptions) getComponent()).getLblLambdaDivider(),
				"number"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1,1).createSynchro(((UiFTPOptions) getComponent()).getLblDispersion(),
				"decimalFormat"));
		addSynchro(getDispersionNode().createUniSynchro(((UiFTPOptions) getComponent()).getLblDispersion(),
				"number"));
		//unité du pas
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createUniSynchro(((UiFTPOptions) getComponent()).getLblStepUnit(),
				"value"));
		//Résolution max
		addSynchro(getMaxResolutionNode().createSynchro(((UiFTPOptions)getComponent()).getResolutionMaxLabel(),
				"localizedString", new AForwardConverter<Integer, ILocalizedString>() {
					@Override
					public ILocalizedString convertForward(Integer integer) {
						if (integer.intValue() < 1000) {
							return new LocalizedStringConstant(String.format(
									"< " + new LocalizedString(ResourceService.getDefault().getBundle(),
                                            LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_KILO_FORMAT).getValue(), 1));
                        } else {
							return new LocalizedStringConstant(String.format(
									new LocalizedString(ResourceService.getDefault().getBundle(),
                                            LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_KILO_FORMAT).getValue(),
									(int) Math.round(integer.intValue() / 1000.0)));
						}
					}
		}));
		// Menu déroulant
		addSynchro(getFTPNode().getBoostEnabledNode().createUniSynchro(getComponent().getOptionBtn(), 
				"enabled"));
		addSynchro(getVisibleTFMCustomSectorialBtnNode().createUniSynchro(getComponent().getOptionBtn(), 
				"visible"));
		addSynchro(getCustomSectorialSweepValidatorNode().createUniSynchro(getComponent().getOptionBtn(), 
				"validMode"));
		// Message balayage/FTP invalide(s)
		addSynchro(getFocalisationStatusNode().createUniSynchro(																
				((UiFTPOptions) getComponent()).getLblOptionsMsg(), "value"));
		// Registers the trigger with the activity, then invalidates it once so that the button
		// label is set from the current sweep type without waiting for a change.
		addActivityUpdate(getPWITrigger());
		getPWITrigger().invalidate();
	}

	/**
	 * Each call returns a new validator that checks the sweep aperture against the transducer in
	 * FTP mode. It also takes into account the license manager and the preference for hiding
	 * unlicensed items.
	 */
	public static ApertureValidatorNode buildApertureValidatorNode(BalayageNode<Balayage> node, TransducerNode transducerNode) {
		return new ApertureValidatorNode(node, transducerNode,
				TrueActivity.get(), UiCalibrationBalayage.EnumTypeBalayage.FTP,
				getFacade().getPreferencesNode().getHideItemWithoutLicenseNode(), getApplication().getLicenseManager());
	}
	
	/**
	 * Lors d'un appel de la popup TFM Settings -> Calculs sectoriels
	 * @param topic
	 * @param data
	 */
	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_CustomSectorialAngle")
	public void onFTPCustomSectorialAngle(String topic, Object data) {
		// Opens the custom sectorial popup in the application frame.
		getFrameImpact().putPanel(getComponent().getCustomSectorialTFMPopup(), false);
	}
	
	/**
	 * Applique la résolution reçue au slider de résolution
	 * @param topic
	 * @param value
	 */
	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_OptionsPopup_Resolution")
	public void onCalibrationBalayageFTPModeLL(String topic, Integer value) {
		// The value is a slider index, the same one logged by writeLogForAutoTest under this
		// topic, so a logged command can be replayed here. Setting the slider goes through the
		// slider synchro like a user move would.
		getComponent().getResolutionSlider().setValue(value);
	}
	
	/**
	 * @see fr.pelnenia.impact.presenter.tools.APresenter#preInitModel()
	 */
	@Override
	public void preInitModel() {
		// NOP
	}

	/**
	 * Met à jour le libellé du bouton TFM mode selon le type de balayage
	 * d'émission (sectoriel ou élémentaire).
	 */
	public AMultiInvalidationTrigger getPWITrigger() {
		// Depends only on the emission sweep type, so the label is updated on each type change
		// while the popup is active.
		if (pwiTrigger == null) {
			pwiTrigger = new AMultiInvalidationTrigger(this) {

				{
					addDependencies(getFTPNode().getEmissionSweepNode().getTypeNode());
				}

				public void invalidated() {
					// Nothing happens without an emission sweep value. The type must be non-null
					// here, because switching on a null enum throws.
					if (getFTPNode().getEmissionSweepNode().getValue() != null){
						switch (getFTPNode().getEmissionSweepNode().getTypeNode().getValue()) {
							// The "true" entry is the button for boost on. Its label becomes the
							// custom PWI text for a sectorial sweep and the fast text for an
							// elementary one; other types keep the current label.
							case Sectorial:
								//Libellé du bouton en mode On
								((SelectItemButton) ((UiFTPOptions)getComponent()).getBtnTfmMode().getButtons().get(true)).setLocalizedString(customLocalizedString);
								break;
							case Elementary:
								//Libellé du bouton en mode On
			 					((SelectItemButton) ((UiFTPOptions)getComponent()).getBtnTfmMode().getButtons().get(true)).setLocalizedString(fastLocalizedString);
								break;
							default:
								break;
						}
					}
					
				}
				
			};
		}
		return pwiTrigger;
	}
	
	private IValidatorNode<Integer> getFirstElementValidatorNode() {
		// Checks the first element against the emission transducer; this instance colors the
		// first-element field.
		if (firstElementValidator == null) {
			firstElementValidator = new FTPFirstElementValidatorNode(getBalayageNode(), getTransducerNode(),	TrueActivity.get());
		}
		return firstElementValidator;
	}

	/**
	 * The navigation getters below walk from the context's current rafale on every call, so they
	 * follow rafale changes. The cached nodes keep the nodes found at their first call.
	 */
	private FTPNode getFTPNode() {
		return getBalayageNode().getFTPNode();
	}

	private BalayageNode<Balayage> getBalayageNode() {
		return getCalibrationBalayageNode().getBalayageNode();
	}

	private CalibrationBalayageNode getCalibrationBalayageNode() {
		return getContext().getCurrentRafaleNode().getCalibrationTirsNode()
				.getCalibrationBalayageNode();
	}

	private DecMultiMatricielNode getDecMultiMatricielNode() {
		return getContext().getCurrentRafaleNode().getTransducerEmissionNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode();
	}
	
	private AForwardConverterWithNullSource<Double,Double> getStepConverter(){
		// A null step shows 0.0. When the unit preference is inches, the step in millimetres goes
		// through the mm-to-inch converter.
		if (stepConverter == null){
			stepConverter = new AForwardConverterWithNullSource<Double,Double>(){

				@Override
				public Double getValueIfSourceNull() {
					return 0.0;
				}

				@Override
				public Double convertForward(Double value) {
					double step = value.doubleValue();
					if (ImpactUnitTools.get().useInch()){
						step = MmInchConverter.get().convertForward(step);
					}
					return step;
				}
				
			};
		}
		return stepConverter;
	}
	
	private AComputeNode<Double> getZoneStepNode(){
		if (zoneStepNode == null){
			zoneStepNode = createZoneStepNode(this, getFTPNode(), getFtpInfoNode());
		}
		return zoneStepNode;
	}
	
	/**
	 * Recomputes when the grid width, height or FtpInfo changes. The node registers itself with
	 * the given activity, so callers need not do it.
	 */
	public static AComputeNode<Double> createZoneStepNode(final IActivity activity, final FTPNode ftpNode, final IRONode<FtpInfo> ftpInfoNode){
		return new AComputeNode<Double>(Double.class, activity){
			{
				activity.addActivityUpdate(this);
				addDependency(ftpNode.getLargeurNode());
				addDependency(ftpNode.getHauteurNode());
				addDependency(ftpInfoNode);
			}
			@Override
			public Double computePropertyValue() {
				return FTPTools.computeZoneStep(ftpNode.getValue(), ftpInfoNode.getValue());
			}
		};
	}
	/**
	 * Pixel count of the TFM image, the X count times the Y count; for example, 64 by 48 gives
	 * 3072. Without FtpInfo it is 0.
	 */
	private AComputeNode<Integer> getMaxResolutionNode(){
		if(maxResolutionNode == null){
			maxResolutionNode = new AComputeNode<Integer>(Integer.class, this) {
				@Override
				public Integer computePropertyValue() {
					FtpInfo value = getFtpInfoNode().getValue();
					if (value != null) {
						return value.getCountOfPixelX() * value.getCountOfPixelY();
					}
					return 0;
				}
			};
			maxResolutionNode.addDependency(getFtpInfoNode());
			addActivityUpdate(maxResolutionNode);
		}
		return maxResolutionNode;
	}

	/**
	 * Le slider est bloqué si l'utilisateur a basculé vers le mode optimisé.
	 */
	private AComputeNode<Boolean> getResolutionSliderEnabledNode() {
		// True only for MANUAL mode. A null or OPTIMIZED mode gives false.
		if(resolutionSliderEnabledNode == null){
			resolutionSliderEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) {
				@Override
				public Boolean computePropertyValue() {
					return EnumFTPSizeMode.MANUAL.equals(getFTPNode().getSizeModeNode().getValue());
				}
			};
			resolutionSliderEnabledNode.addDependency(getFTPNode().getSizeModeNode());
			addActivityUpdate(resolutionSliderEnabledNode);
		}
		return resolutionSliderEnabledNode;
	}
	
	private AComputeNode<Double> getTFMStepOptimizedNode() {
		if(tfmStepOptimizedNode == null){
			tfmStepOptimizedNode = createTFMStepOptimizedNode(getFTPNode(), getTransducerNode(), getMateriauNode(), getEnumSignalFormNode());
		}
		return tfmStepOptimizedNode;
	}
	
	/**
	 * Return the optimized step for a sweep given mode, material, transducer and signal form.
	 * @param ftpNode
	 * @param transducerNode
	 * @param materiauNode
	 * @param enumSignalFormNode
	 */
	public static AComputeNode<Double> createTFMStepOptimizedNode(final FTPNode  ftpNode, final TransducerNode transducerNode, final MateriauNode materiauNode, final EnumSignalFormNode enumSignalFormNode) {
		
		// Unlike the other compute nodes here, this one is built without an activity. It
		// recomputes on changes to the wave mode, the L and T wave speeds of the material, the
		// transducer pulse width and the signal form.
		return new AComputeNode<Double>(Double.class){
			
			{
				addDependency(ftpNode.getModeNode());
				addDependency(materiauNode.getVitesseOndeLNode());
				addDependency(materiauNode.getVitesseOndeTNode());
				addDependency(transducerNode.getReglageHardTransducerNode().getLargeurPicNode());
				addDependency(enumSignalFormNode);
			}

			@Override
			public Double computePropertyValue() {
				return FTPTools.computeStepOptimized(ftpNode.getModeNode().getValue(), 
						materiauNode.getValue(), transducerNode.getValue(), enumSignalFormNode.getValue());
			}
		};
	}
	
	/**
	 * 
	 * @return le noeud de calcul de la longueur d'onde lambda
	 */
	private IRONode <Double>getLambdaNode(){
		// The FTP, material and transducer nodes are captured once here, so the lambda keeps using
		// them for as long as the node is cached. It recomputes on changes to the wave mode, the
		// wave speeds or the probe's central frequency.
		if (lambdaNode == null){
			final FTPNode ftpNode = getFTPNode();
			final MateriauNode materiauNode = getMateriauNode();
			final TransducerNode transducerNode = getTransducerNode();
			lambdaNode = new AComputeNode<Double>(Double.class, this){
				{
					UiFTPOptionsPr.this.addActivityUpdate(this);
					addDependency(ftpNode.getModeNode());
					addDependency(materiauNode.getVitesseOndeLNode());
					addDependency(materiauNode.getVitesseOndeTNode());
					addDependency(transducerNode.getSondeNode().getFreqCentraleNode());
				}
				@Override
				public Double computePropertyValue() {
					return ImpactTools.computeLambda(ftpNode.getModeNode().getValue(), materiauNode.getValue(), transducerNode.getValue());
				}
			};
		}
		return lambdaNode;
	}
	
	private IRONode <Double>getLambdaDividerNode(){
		if (lambdaDividerNode == null){
			final IRONode<Double> lambdaNode = getLambdaNode();
			final AComputeNode<Double> zoneStepNode = getZoneStepNode();
			// The lambda and zone-step nodes passed to the constructor are the inputs to the
			// divider computation.
			lambdaDividerNode = new AComputeNode<Double>(Double.class, this, lambdaNode, zoneStepNode){
				{
					UiFTPOptionsPr.this.addActivityUpdate(this);
				}
				@Override
				public Double computePropertyValue() {
					return FTPTools.computeLambdaDivider(lambdaNode.getValue(), zoneStepNode.getValue());
				}
			};
		}
		return lambdaDividerNode;
	}
	
	/**
	 * 
	 * @return le noeud de calcul de la dispersion
	 */
	private IRONode<Double> getDispersionNode(){
		if (dispersionNode == null){
			final IRONode<Double> lambdaDividerNode = getLambdaDividerNode();
			final EnumSignalFormNode enumSignalFormNode = getEnumSignalFormNode();
			final FTPNode ftpNode = getFTPNode();
			// Combines the lambda divider with the FTP value and the signal form to give the
			// dispersion shown in the popup.
			dispersionNode = new AComputeNode<Double>(Double.class, this, lambdaDividerNode,
					enumSignalFormNode, ftpNode) {
				{
					UiFTPOptionsPr.this.addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					return FTPTools.computeDispersion(lambdaDividerNode.getValue(), getFTPNode().getValue(), getEnumSignalFormNode().getValue());
				}
			};
		}
		return dispersionNode;
	}
	
	private AComputeNode<FtpInfo> getFtpInfoNode() {
		if(ftpInfoNode == null){
			// Registered with both the parent activity, through the constructor, and this
			// presenter's activity.
			ftpInfoNode = createFtpInfoNode(getParentActivity(), getFTPNode(),getBalayageNode(), getContext().getIsFirmwareSelectedNode(), getTFMStepOptimizedNode());
			addActivityUpdate(ftpInfoNode);
		}
		return ftpInfoNode;
	}
	
	/**
	 * FTPOptions étant une popup, l'activité utilisée pour ftpInfoNode est celle
	 * du presenter de la vue parente `UiCalibrationBalayage`.
	 */
	private IActivity getParentActivity() {
		return getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibrationBalayage(),
				UiCalibrationBalayagePr.class);
	}
	
	/**
	 * Returns null unless a firmware is selected and the HAL reports a TFM firmware. Otherwise the
	 * HAL computes FtpInfo from the FTP and the optimized step.
	 */
	public static AComputeNode<FtpInfo> createFtpInfoNode(IActivity activity, final FTPNode ftpNode, 
			final BalayageNode<Balayage> balayageNode, final INode<Boolean> isFirmwareSelectedNode,
			final AComputeNode<Double> tfmStepOptimizedNode){
		return new AComputeNode<FtpInfo>(FtpInfo.class, activity){
			{
				addDependency(ftpNode.getHauteurNode());
				addDependency(ftpNode.getLargeurNode());
				addDependency(ftpNode.getResolutionNode());
				addDependency(ftpNode.getSizeModeNode());
				addDependency(tfmStepOptimizedNode);
			}
			
			@Override
			public FtpInfo computePropertyValue() {
				if (isFirmwareSelectedNode.getValue() && getApplication().getHALHelper().isTFMFwSelected()){
					FtpInfo computeFtpInfo = getApplication().getHALHelper().computeFtpInfo(ftpNode.getValue(), 
							tfmStepOptimizedNode.getValue());
					FtpInfo existingFtpInfo = ftpNode.getFtpInfoNode().getValue();
					// When the pixel and TOF counts in X and Y all match the FtpInfo already held
					// by the FTP, that existing object is returned, so the node keeps the same
					// instance when nothing it compares has changed.
					if(existingFtpInfo != null &&
							existingFtpInfo.getCountOfPixelX() == computeFtpInfo.getCountOfPixelX() &&
							existingFtpInfo.getCountOfPixelY() == computeFtpInfo.getCountOfPixelY() &&
							existingFtpInfo.getCountOfTofX() == computeFtpInfo.getCountOfTofX() &&
							existingFtpInfo.getCountOfTofY() == computeFtpInfo.getCountOfTofY() ){
						return existingFtpInfo;
					}
					
					return computeFtpInfo;
				}
				return null;
			}
		};
	}
	
	/**
	 * Static path from the global context's parametric part to its material.
	 */
	private static MateriauNode getMateriauNode() {
		return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode();
	}

	/**
	 * Always the emission transducer of the current rafale.
	 */
	private TransducerNode getTransducerNode() {
		return getGlobalContext().getCurrentRafaleNode()
				.getTransducerEmissionNode();
	}
	
	/**
	 * Fonction permettant de renseigner le numéro de résolution utilisé via le log d'Impact
	 * Cette génération de commande est uniquement utilisée pour le test automatique et n'a aucun
	 * intérêt sur le fonctionnement d'Impact dans son ensemble
	 * @param resolution
	 */
	private void writeLogForAutoTest(Integer resolution) {
		// Writes a line of the form "COMMAND <topic> java.lang.Integer <index> TIME <millis>". The
		// topic matches onCalibrationBalayageFTPModeLL's subscription.
		Logger.getLogger(getClass().getName())
				.info("COMMAND Settings_TFMSettings_ConfigurationTab_OptionsPopup_Resolution "
						+ Integer.class.getName()
						+ " "
						+ resolution.toString()
						+ " TIME "
						+ System.currentTimeMillis());
	}
	
	/**
	 * The custom sectorial option button is visible only when the current calibration sweep is
	 * PWI; it recomputes on any change to the calibration sweep node.
	 */
	public IRONode<Boolean> getVisibleTFMCustomSectorialBtnNode() {
		if(visibleTFMCustomSectorialBtnNode == null){
			visibleTFMCustomSectorialBtnNode = new AComputeNode<Boolean>(Boolean.class, this) {
				{
					addDependency(getCalibrationBalayageNode());
					UiFTPOptionsPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					return ImpactTools.isPWI(getCalibrationBalayageNode().getValue());
				}
			};
		}
		return visibleTFMCustomSectorialBtnNode;
	}
	
	/**
	 * Uses the same shot-count check as buildNbShotPWIValidatorNode; it drives the option button's
	 * validMode.
	 */
	public IValidityNode getCustomSectorialSweepValidatorNode() {
		if(customSectorialSweepValidatorNode == null){
			customSectorialSweepValidatorNode = buildNbShotValidatorNode(getFTPNode());
		}
		return customSectorialSweepValidatorNode;
	}


	/**
	 * Built lazily from the current rafale at the first call and then shared by all callers.
	 */
	public static IValidatorNode<Rafale> getConfigPWIValidatorNode() {
		if(configPWIValidatorNode == null){
			configPWIValidatorNode = buildConfigPWIValidatorNode(getCurrentRafaleNode());
		}
		return configPWIValidatorNode;
	}
	
	/**
	 * Recomputes on changes to the emission sweep type, the emission transducer or the parametric
	 * part.
	 */
	public static IValidatorNode<Rafale> buildConfigPWIValidatorNode(RafaleNode rafaleNode){
		return new AValidatorNode<Rafale>(rafaleNode) {
			
			{
				addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getEmissionSweepNode().getTypeNode());
				addDependency(rafaleNode.getTransducerEmissionNode());
				addDependency(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode());
			}
			
			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.core.node.AValidatorNode#verify(java.lang.Object)
			 */
			@Override
			public boolean verify(Rafale rafale) {
				// A null rafale, a shot calibration that is not a CalibrationBalayage, or a
				// non-PWI sweep always passes.
				if (rafale == null){
					return true;
				}
				if (rafale.getCalibTirs()!=null  && rafale.getCalibTirs() instanceof CalibrationBalayage){
					
					CalibrationBalayage calibBal = (CalibrationBalayage) rafale.getCalibTirs();
					final boolean mantisPlatform = getApplication().getHAL().getPlatform() == EnumPlatform.MANTIS ||
							getApplication().getHAL().getPlatform() == EnumPlatform.MANTIS_EMU;
					// A PWI sweep fails on the MANTIS platform and its emulator. Elsewhere it must
					// match both the parametric part and the emission transducer.
					if (ImpactTools.isPWI(calibBal)) {
						if (mantisPlatform) {
							return false;
						}
						return ImpactTools.matchPWIwithSpecimen(true, DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue()) && 
								ImpactTools.matchPWIwithTransducer(true, rafale.getTransducerEmission());
					} else {
						return true;
					}
				}
				return true;
			}
		};
	}
	
	/**
	 * Calcule l'état du balayage FTP via le noeud focalisationStatusNode.
	 */
	public IRONode<FocalisationStatus> getFocalisationStatusNode(){
		if (focalisationStatusNode == null) {
			// Reads the first rafale in the calibration list, index 0, rather than the context's
			// current rafale.
			final BalayageNode<Balayage> balayageNode = ((RafaleNode) getContext().getImpactNode().getCalibrationNode()
					.getRafalesNode()
					.getListRafaleNode()
					.getNodeAt(Rafale.class, 0))
					.getCalibrationTirsNode()
					.getCalibrationBalayageNode()
					.getBalayageNode();
			focalisationStatusNode = new AComputeNode<FocalisationStatus>(FocalisationStatus.class,
					this) {
				{
					addDependency(balayageNode.getFocalisationStatusNode());
					UiFTPOptionsPr.this.addActivityUpdate(this);
				}

				@Override
				public FocalisationStatus computePropertyValue() {
					// With an FTP present, a non-PWI sweep always reports VALID. A PWI sweep, or
					// the case with no FTP, takes the sweep's own focalisation status.
					if(balayageNode.getFTPNode().getValue() != null){
						if (ImpactTools.isPWI(balayageNode.getValue())){
							return balayageNode.getFocalisationStatusNode().getValue();
						} else {
							return FocalisationStatus.VALID;
						}
					}
					return balayageNode.getFocalisationStatusNode().getValue();
				}
			};
		}
		return focalisationStatusNode;
	}
	
	/**
	 * Verifie l'éligibilité du balayage en cours
	 * @param ftpNode
	 */
	public static AValidatorNode<FTP> buildNbShotPWIValidatorNode(
			final FTPNode ftpNode) {
		// Recomputes on changes to the wave type, the grid width, height or depth, the emission
		// sweep, or its sectorial initial angle, final angle or angle step.
		return new AValidatorNode<FTP>(ftpNode) {

			{
				addDependency(ftpNode.getTypeOndeNode());
				addDependency(ftpNode.getLargeurNode());
				addDependency(ftpNode.getHauteurNode());
				addDependency(ftpNode.getProfondeurNode());
				addDependency(ftpNode.getEmissionSweepNode());
				addDependency(ftpNode.getEmissionSweepNode().getSectorialSweepNode().getInitialAngleNode());
				addDependency(ftpNode.getEmissionSweepNode().getSectorialSweepNode().getFinalAngleNode());
				addDependency(ftpNode.getEmissionSweepNode().getSectorialSweepNode().getAngleStepNode());
			}


			@Override
			public boolean verify(FTP node) {
				// A null FTP passes; any other FTP is checked by PWITools for its PWI shot count.
				if (node == null){
					return true;
				}
				return PWITools.checkNbShotPWIValidity(node);
			}
		};
	}

	/**
	 * The argument is used only on the first call. Later calls return the cached validator
	 * whatever node is passed.
	 */
	public IValidatorNode<FTP> getNbShotValidatorNode(FTPNode ftpNode) {
		if(nbShotValidatorNode == null){
			nbShotValidatorNode = buildNbShotValidatorNode(ftpNode);
		}
		return nbShotValidatorNode;
	}
	
	/**
	 * Builds exactly the PWI shot-count validator.
	 */
	public static IValidatorNode<FTP> buildNbShotValidatorNode(FTPNode ftpNode) {
		return buildNbShotPWIValidatorNode(ftpNode);
	}
	
	/**
	 * Signal form of the current rafale, read again on each call.
	 */
	private EnumSignalFormNode getEnumSignalFormNode() {
		return getCurrentRafaleNode().getEnumSignalFormNode();
	}
}
