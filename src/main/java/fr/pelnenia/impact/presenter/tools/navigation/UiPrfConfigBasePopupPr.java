package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ANodeListNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeListNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MotionTriggerNode;
import fr.pelnenia.impact.core.node.model.PrfLicenseValidatorNode;
import fr.pelnenia.impact.core.node.model.PrfNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.TrajectoryTimeAxisNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.gui.tools.navigation.UiPrfConfigBasePopup;
import fr.pelnenia.impact.presenter.controle.acquisition.information.SalvoInformationNode;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMmPerSecondUnitConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.EnumPrfCalculationMode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Rafales;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.m2m.hal.ISalvoAcquisitionInformation;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedStringConstant;

import java.text.DecimalFormat;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import javax.swing.JComponent;

import org.jdesktop.beansbinding.Converter;

/**
 * Presenter de la fenêtre de configuration d'une salve principale dans les popups.
 */
public class UiPrfConfigBasePopupPr<C extends UiPrfConfigBasePopup> extends
		APresenter<C> {

	private static final double Resolution = 0.01;
	/**
	 * Shared by all instances; it shows at most two decimals.
	 */
	private static final DecimalFormat formatter2 = GekkoUtil
			.getApplication()
			.getLangManager().createLocalizedDecimalFormat("0.##");

	/**
	 * Le mode de la fenêtre. Ce mode impacte :
	 * <ul>
	 * <li>La fenêtre est en lecture seule si le mode n'est pas un mode
	 * d'acquisition</li>
	 * <li>La configuration est stockée dans le noeud d'acquisition courant.</li>
	 * </ul>
	 */
	public final INode<ModelMode> currentModeNode = NodeFactory.getInstance().createExternalNode(ModelMode.Acquisition_Enregistrement);

	/**
	 * Le noeud contenant les rafales de la fenêtre (dans le cas mono-salve, il
	 * ne contient qu'une seule rafale).
	 */
	private RafalesNode rafalesNode;

	/**
	 * Le noeud contenant la rafale courante du noeud <code>rafalesNode</code>.
	 */
	private RafaleNode rafaleNode;

	/** Le noeud contenant l'index de la salve/rafale courante. */
	private INode<Integer> rafaleIndexNode;

	/**
	 * Le noeud indiquant si la fenêtre est en mode mono-salve ou non. Si ce
	 * noeud est vraie dans afficher les onglets et la rafale affichée est la
	 * rafale courante d'impact.
	 */
	private INode<Boolean> isMonoSalvoNode;

	/**
	 * Le noeud qui enregistre la PRF minimale utilisé pour la fenêtre courante.
	 * Ce noeud est un noeud switché basé sur le mode de la fenêtre. Pour
	 * chaque mode d'acquisition, la valeur enregistré dans le noeud
	 * d'information d'acquisition sera utilisé. Les autres modes définiront
	 * des valeurs par défaut.
	 */
	private SwitchedRONode<ModelMode, Double> switchedPrfMinNode;

	/** Le noeud de gestion de la validation. */
	private IMultiValidatorNode validatorNode;

	/** Le noeud contenant les PRF pour chaque salve de la fenêtre. */
	private INodeListNode<INumberNode<Double>, Double> prfListNode;

	/** La liste des noeuds PRF maximales. */
	private INodeListNode<IRONode<Double>, Double> prfMaxListNode;

	/** Le noeud contenant la PRF maximale de la salve courante. */
	private IRONode<Double> prfMaxNode;

	/** Le noeud contenant la PRF de la salve courante. */
	private INumberNode<Double> prfNode;

	/** Le noeud contenant la PRF de la salve courante en KHz. */
	private INumberNode<Double> prfKHzNode;

	/** Le noeud du bandeau indiquant la PRF minimale. */
	private IRONode<ILocalizedString> lblPrfMinInfoNode;

	/** Le noeud du bandeau indiquant la PRF maximale. */
	private IRONode<ILocalizedString> lblPrfMaxInfoNode;

	/**
	 * Le noeud du bandeau indiquant la PRF utilisé pour le TCG ou l'AVG
	 * périodique.
	 */
	private IRONode<ILocalizedString> tcgPrfInfoNode;

	/**
	 * Le noeud indiquant la visibilité du bandeau indiquant la PRF utilisé pour
	 * le TCG ou l'AVG périodique.
	 */
	private IRONode<Boolean> visibleTcgPrfInfoNode;

	/** Le noeud de validation de la licence. */
	private PrfLicenseValidatorNode prfLicenseValidatorNode;

	/** Le noeud de la valeur de la vitesse maximale du balayage sur l'hélice. */
	private IRONode<String> mechanicalSpeedMaxLabelNode;

	/** Le noeud de la valeur du taux de rafraichissement maximale. */
	private IRONode<String> refreshRateMaxLabelNode;

	/**
	 * Le noeud de la valeur de la vitesse maximale du balayage enfonction du
	 * pas.
	 */
	private IRONode<String> maxSpeedPerScanStepLabelNode;

	/**
	 * Le manager de la visibilité. Ce manager sert à activer les bandeaux
	 * d'information de la vitesse maximale du balayage suivant par rapport au
	 * bandeau d'information du taux de rafraichissement maximal.
	 */
	private AMultiInvalidationTrigger maxScanSpeedVisibleTrigger;

	/** L'écouteur du changement de PRF. */
	private ChangeListener<Double> prfChangeListener;

	public UiPrfConfigBasePopupPr(IGlobalContext context, C component) {
		super(context, component);
	}

	private ChangeListener<Double> getPrfChangeListener() {
		if (prfChangeListener == null) {
			prfChangeListener = new ChangeListener<Double>() {

				@Override
				public void changed(ObservableValue<? extends Double> observable, Double oldValue, Double newValue) {

					ListPropertyNode<Rafale> rafAcqListNode =
						getContext()
							.getImpactNode()
							.getCalibrationNode()
							.getRafalesNode()
							.getListRafaleNode();
					
					// On fait une copie de la liste des valeurs de PRF stockées dans les rafales
					final int sizeSalves = rafAcqListNode.getSizeNode().getValue();
					// The array is sized from the acquisition list, not from the window list, so
					// the hardware update always covers every salvo of the model.
					final double[] prfValues = new double[sizeSalves];
					
					if(!getIsMonoSalvoNode().getValue()) {
						//Si la fenêtre n'est pas en mode mono-salve on modifie toutes les salves :
						//On récupère toutes les PRF pour générer la nouvelle liste de valeurs de PRF
						for(int i = 0; i < sizeSalves; i++) {
							// Multi-salvo mode reads every PRF from the window list; this assumes
							// the window list has at least as many entries as the acquisition
							// list.
							prfValues[i] = ((INumberNode<Double>) getPrfListNode().getNodeAt(Double.class, i )).getValue();
						}
					}
					else {
						
						int index = ImpactModelUtilities.getIndexRafale(getCurrentRafaleNode().getValue(), rafAcqListNode.getValue());
						//Si la fenêtre est en mode mono-salve on ne modifie que la salve courante, les autres salves ne sont pas modifiées :
						//On récupère seulement la PRf pour la salve en cours
						for(int i = 0; i < sizeSalves; i++) {
							if(i == index) {
								// In mono-salvo mode the window's list holds only the displayed
								// salvo, so its PRF is always at index 0 while it is written at
								// that salvo's position in the acquisition list.
								prfValues[i] = ((INumberNode<Double>) getPrfListNode().getNodeAt(Double.class, 0 )).getValue();
							}
							else {
								// The other salvos keep the PRF already stored in the acquisition
								// model, since the window does not edit them in mono-salvo mode.
								prfValues[i] = ((RafaleNode) rafAcqListNode.getNodeAt(Rafale.class, i )).getRafaleParamAcqNode().getPRFNode().getValue();
							}
						}
					}
					
					APresenter.getApplication().updateAcquisitionInformationWithPrf(prfValues);
				}
			};
		}
		return prfChangeListener;
	}

	private IMultiValidatorNode getValidatorNode() {
		if (validatorNode == null) {
			validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			buildValidatorNode(validatorNode);
		}

		return validatorNode;
	}

	/**
	 * Ajoute les validateurs au noeud de validation.
	 * 
	 * @param multiValidatorNode
	 *            le noeud de validation.
	 */
	public void buildValidatorNode(IMultiValidatorNode multiValidatorNode) {
		
		// Validators are added for the largest possible salvo count, so the Validate button also
		// reflects salvos that are not displayed.
		for(int i : MathUtil.count(getAppProperties().getCountOfSalvoMax())) {
	
			//Ajout des validateurs pour tout les salves de la fenêtre, au cas où nous sommes en mono salve, etc.
			multiValidatorNode.addValidatorNode( ((INumberNode<Double>) getPrfListNode().getNodeAt(Double.class, i )).getValidatorNode());
		}
	}

	/**
	 * Retourne le noeud de validation de la PRF lorsqu'une licence n'est pas
	 * présente.
	 * 
	 * @return le noeud.
	 */
	private PrfLicenseValidatorNode getPrfLicenseValidatorNode() {
		if (prfLicenseValidatorNode == null) {
			prfLicenseValidatorNode = new PrfLicenseValidatorNode(getPrfNode(), this);
		}

		return prfLicenseValidatorNode;
	}

	/**
	 * Met à jour les informations d'acquisition selon le mode courant et
	 * initialise le mode mono-salve.
	 */
	@Override
	public void preEntryRoutine() {
		ModelMode currentMode = currentModeNode.getValue();

		//Mise à jour des informations d'acquisitions selon le mode.
		UiNavigationParametersPr.updateAcquisitionInformation(currentMode);

		// On intialise le mode mono-salve.
		boolean monoSalveCurrentValue =
				UiNavigationParametersPr
					.isMonoSalvo(
						UiNavigationParametersPr
						.getAcquisitionInformationNode(currentMode)
						.getSalvoCountNode()
						.getValue(), currentMode);

		// Set before entryRoutine and preInitModel, which read it to choose between the one-salvo
		// and full lists.
		getIsMonoSalvoNode().setValue(monoSalveCurrentValue);
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.tools.APresenter#entryRoutine()
	 */
	@Override
	public void entryRoutine() {
		super.entryRoutine();

		//Mise à jour des libellés du sélecteur de salve.
		updateSalvoSelectorButtons();		
	}

	/*
	 * (non-Javadoc)
	 * @see fr.pelnenia.impact.presenter.tools.APresenter#leaveRoutine()
	 */
	@Override
	public void leaveRoutine() {
		super.leaveRoutine();
		getPrfNode().removeListener(getPrfChangeListener());
	}

	@Override
	public void install() {
		super.install();
		addSynchro(getRafalesNode()
				.getListRafaleNode()
				.getSizeNode()
				.createUniSynchro(
						getComponent().getSelectSalvo(), "nbVisibleButtons"));
		// With modify-on-adjusting off, the value is only pushed once editing ends, so the mode
		// switch and the PRF listener do not fire on every keystroke.
		getComponent().getFtfPrf().setModifyOnAdjusting(false);

		addSynchro(getPrfKHzNode().createSynchro(getComponent().getFtfPrf(),
				"value", new Converter<Double, Double>() {

					@Override
					public Double convertForward(Double value) {
						return value;
					}

					@Override
					public Double convertReverse(Double value) {
						// Any value typed into the PRF field forces manual mode before the value
						// is stored, so the automatic calculation cannot overwrite the user's
						// entry.
						getRafaleNode()
								.getRafaleParamAcqNode()
								.getPrfCalculationModeNode()
								.setValue(EnumPrfCalculationMode.MANUAL);
						return value;
					}
				}));

		// synchro de la lampe en fonction du mode de calcul de la PRF
		addSynchro(getRafaleNode()
				.getRafaleParamAcqNode()
				.getPrfCalculationModeNode()
				.createSynchro(
						getComponent().getBtnPrfBulb(),
						"selected",
						new Converter<EnumPrfCalculationMode, Boolean>() {
							@Override
							public Boolean convertForward(EnumPrfCalculationMode prfCalculationMode) {
								if (prfCalculationMode == EnumPrfCalculationMode.AUTO) {
									return true;
								} else {
									return false;
								}
							}

							@Override
							public EnumPrfCalculationMode convertReverse(Boolean value) {
								if (value) {
									return EnumPrfCalculationMode.AUTO;
								} else {
									return EnumPrfCalculationMode.MANUAL;
								}
							}

						}

				));

		addSynchro(getRafaleIndexNode()
							.createSynchro(
									getComponent().getSelectSalvo(), "selectedItem"));
		
		/* On parcourt les boutons du sélecteur de salve affichés. */
		for(int i : MathUtil.count(getAppProperties().getCountOfSalvoMax())) {
			
			/* --> Ajout des syncros de validation. */
			/* Création d'un movalidator. */
			final IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			
			/* Ajout des validateurs. */
			buildSalvoValidatorNode(multiValidatorNode, i);
			
			/* Ajout du syncro. */
			addSynchro(multiValidatorNode.createUniSynchro(getComponent().getSelectSalvo().getButtonAt(i), "validMode"));			
		}
		
		/* --> Synchro d'un validator node sur la validité de la licence. */
		addSynchro(getPrfLicenseValidatorNode().createUniSynchro(
				getComponent().getFtfPrf(), "licenseAvailable"));

		addSynchro(getPrfLicenseValidatorNode().createUniSynchro(getComponent().getLblPrfNoLicense(), "visible", ForwardBooleanInvertionConverter.INSTANCE));

		/* --> Ajout des syncros de validation. */
		addSynchro(getValidatorNode()
				.createUniSynchro(getComponent().getBtnValider(), "enabled"));
		addSynchro(getValidatorNode().createUniSynchro(
				getComponent().getBtnValider(), "validMode"));

		/* Informations sur les PRF */
		addSynchro(getLblPrfMinInfoNode().createUniSynchro(getComponent().getLblPrfMinInfo(), "localizedString"));
		addSynchro(getLblPrfMaxInfoNode().createUniSynchro(getComponent().getLblPrfMaxInfo(), "localizedString"));
		addSynchro(getTcgPrfInfoNode().createUniSynchro(getComponent().getLblTcgPrfInfo(), "localizedString"));
		addSynchro(getVisibleTcgPrfInfoNode().createUniSynchro(getComponent().getLblTcgPrfInfo(), "visible"));

		// On synchronise le format d'affichage de la PRF
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfPrf(), "decimalFormat"));

		// Mise à jour de l'information vitesse maxi du balayage par rapport au
		// pas du scan sur l'hélice
		EnumUnitNode euPref = getContext().getPreferencesNode().getDistanceUnitNode();
		addSynchro(getMechanicalSpeedMaxLabelNode().createUniSynchro(getComponent().getFtfScanSpeedMax(), "text"));
		addSynchro(euPref.createUniSynchro(getComponent().getLblUnitScanSpeedMax(), "value", SpeedMmPerSecondUnitConverter.get()));
		addSynchro(getRefreshRateMaxLabelNode().createUniSynchro(getComponent().getFtfRefreshRateMax(), "text"));
		addSynchro(getMaxSpeedPerScanStepLabelNode().createUniSynchro(getComponent().getLblMaxSpeedPerScanStep(), "text"));

		addActivityUpdate(getMaxScanSpeedVisibleTrigger());
		// Forces a first evaluation so the panels match the state when the window opens, before
		// any dependency changes.
		getMaxScanSpeedVisibleTrigger().invalidate();
	}

	
	/** Méthode permettant d'ajouter les validateurs sur une salve en particulier. 
	 * 
	 * @param multiValidatorNode Le node de la validation.
	 * @param i L'index de la salve concernée.
	 */
	public void buildSalvoValidatorNode(final IMultiValidatorNode multiValidatorNode, final int i) {
		
		/* Récupération du node de la salve en question. */
		multiValidatorNode.addValidatorNode( ((INumberNode<Double>) getPrfListNode().getNodeAt(Double.class, i )).getValidatorNode() );
	}
	
	public void onValidate() {
		// end closes the window first; the acquisition information is refreshed again once the
		// edited values are copied into the model.
		end();

		// Copie des valeurs des autres données fixées dans le noeud
		// d'acquisition.
		if (!getIsMonoSalvoNode().getValue()) {

			getContext()
					.getImpactNode()
					.getCalibrationNode()
					.getRafalesNode()
					.setValue(getRafalesNode().getValue());
		} else {
			// Mono-salvo mode writes back only the displayed rafale into the current rafale; the
			// other salvos are left as they were.
			getCurrentRafaleNode().setValue(getRafaleNode().getValue());
		}

		UiNavigationParametersPr.updateAcquisitionInformation(currentModeNode.getValue());
	}

	public void onCancel() {
		end();
	}

	/**
	 * Routine de fin. Le presenter est remis à zéro en cas de réutilisation.
	 */
	public void end() {
		
		getFrameImpact()
				.removePanel(
						(JComponent) getComponent());
		
		UiNavigationParametersPr.updateAcquisitionInformation(currentModeNode.getValue());
	}

   /**
    * Getter du RO node contenant la vitesse maximale du balayage sur l'hélice.
    * 
    * @return le RO node contenant la vitesse du scan sur l'hélice.
    */
	private IRONode<String> getMechanicalSpeedMaxLabelNode() {
		// Création du node si besoin...
		if (mechanicalSpeedMaxLabelNode == null) {
			// Création d'un compute node.
			// Récupération du node de la vitesse maximale du scan sur l'hélice
			final IRONode<Double> mechanicalSpeedMaxNode = getContext().getAcquisitionInformationNode().getMechanicalSpeedMaxNode();
						
			// Récupération du node de validité des lois du balayage
			final BooleanPropertyNode lawsValiditybalayageBooleanNode = this.getRafaleNode().getCalibrationTirsNode()
			 . getCalibrationBalayageNode(). getBalayageNode().getLawsValidityNode();
			
			final EnumUnitNode euPref = getContext().getPreferencesNode().getDistanceUnitNode();
			
			mechanicalSpeedMaxLabelNode = new AComputeNode<String>(String.class, this, mechanicalSpeedMaxNode, lawsValiditybalayageBooleanNode, euPref) {

				{
					addActivityUpdate(this);
				}

				/** Surcharge de la méthode compute, qui va faire le calcul nécessaire pour avoir la vitesse maximale du balayage. */
				@Override
				public String computePropertyValue() {
					// Récupération du node "validité" du balayage.
					final Boolean valueBalayage = ((IRONode<Boolean>) lawsValiditybalayageBooleanNode).getValue();
					String labelCorrectedValue = "";
					
					// S'il n'y a pas de loi de balayage, on renvoi un "non-dispo"
					if (valueBalayage != null && !valueBalayage) {
						labelCorrectedValue = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.LBL_NOT_AVAILABLE);
					} 
					else {
						double correctedMaxValue = SpeedMeterInchConverter.get().convertForward(mechanicalSpeedMaxNode.getValue());
												
						// The converter result is multiplied by 1000 for inch units so the value
						// is shown per second in the unit of the label.
						if (euPref.getValue() == EnumUnit.INCH) {			
							// Passage en mm/sec dans le cas d'une unité de distance en pouces.
							correctedMaxValue *= 1000.0;
						}	
						
						// Si la valeur est invalide, on renvoit "non-dispo".
						if (Double.isNaN(correctedMaxValue)) {
							labelCorrectedValue = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.LBL_NOT_AVAILABLE);
						} 
						// Sinon la valeur correspondant à la cadence maximale.
						else {								

							labelCorrectedValue = UiPrfConfigBasePopupPr.formatter2.format(correctedMaxValue);
						}
					}			
					return labelCorrectedValue;
				}
			};
		}
		return this.mechanicalSpeedMaxLabelNode;
	}
	
	
	/**
	 * Getter du Compute node contenant le texte de la cadence maximale de l'application. 
	 * 
	 * @return le compute node du texte de la cadence max
	 */
	private IRONode<String> getRefreshRateMaxLabelNode() {
		// Création du node si besoin...
		if (refreshRateMaxLabelNode == null) {
			// Création d'un compute node.
			// Récupération des nodes de la cadence maximale de l'application pour le mode ET et le mode PRF.
			final IRONode<Double> processTriggerDurationNode = getContext().getAcquisitionInformationNode().getProcessTriggerDurationNode();
			final IRONode<Double> processTriggerDurationFromPRFNode = getContext().getAcquisitionInformationNode().getProcessTriggerDurationFromPRFNode();
			
			// Récupération du node de validité des lois du balayage
			final BooleanPropertyNode lawsValiditybalayageBooleanNode = this.getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode();
			
			// Récupération du node de résolution du pas
			final DoublePropertyNode scanStepNode = this.getContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getTimeAxisNode().getStepNode();
					
			refreshRateMaxLabelNode = new AComputeNode<String>(String.class, this, scanStepNode, processTriggerDurationNode, processTriggerDurationFromPRFNode, lawsValiditybalayageBooleanNode) {

				{
					addActivityUpdate(this);
				}

				/** Surcharge de la méthode compute, qui va faire le calcul nécessaire à la cadence maximale. */
				@Override
				public String computePropertyValue() {
					final Boolean valueBalayage = ((IRONode<Boolean>) lawsValiditybalayageBooleanNode).getValue();
					String labelCorrectedValue = "";
					
					if (valueBalayage != null && !valueBalayage) {
						labelCorrectedValue = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.LBL_NOT_AVAILABLE);
					} 
					else {
						final double corectedMaxValue = getSpeedKHz();
						
						// Infinity, from a zero duration, is rejected as well as NaN.
						if (Double.isNaN(corectedMaxValue) || Double.isInfinite(corectedMaxValue)) {
							labelCorrectedValue = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.LBL_NOT_AVAILABLE);
						} 
						else {
							// getSpeedKHz returns kHz; times 1000 shows the rate in Hz, for
							// example 10 kHz is shown as 10000.
							labelCorrectedValue = UiPrfConfigBasePopupPr.formatter2.format(corectedMaxValue * 1000);							
						}
					}			
					return labelCorrectedValue;
				}
			};
		}
		return this.refreshRateMaxLabelNode;
	}

	/**
	 * Méthode permettant de calculer la cadence maximale en kHz, à partir des
	 * durées de traitement et du pas du scan.
	 * 
	 * @return la cadence maximale en kHz.
	 */
	private double getSpeedKHz() {
		// Récupération des nodes de la cadence maximale de l'application pour le mode ET et le mode PRF.
		final double processTriggerDuration = getContext().getAcquisitionInformationNode().getProcessTriggerDurationNode().getValue();
		final double processTriggerDurationFromPRF = getContext().getAcquisitionInformationNode().getProcessTriggerDurationFromPRFNode().getValue();

		final Double scanStepValue = this.getContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getTimeAxisNode().getStepNode().getValue();
		
		// Récupération du node de validité des lois du balayage
		final BooleanPropertyNode lawsValiditybalayageBooleanNode = this.getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode();
		final Boolean valueBalayage = lawsValiditybalayageBooleanNode.getValue();
		
		final double valueFrequence;
				
		// A known-invalid sweep law yields NaN on purpose, so every label built on this value
		// shows the not-available text; a null validity is treated as valid.
		if (valueBalayage != null && !valueBalayage) {
			valueFrequence = Double.NaN;
		}	
		else if (scanStepValue != null) {
			// The slower of the two process durations bounds the rate; a step duration (step ×
			// 1E06) only matters when it is longer than that. Example: durations 50 and 80, step
			// 1E-04 gives 100, so the result is 1000 / 100 = 10.
			final double duration =  Math.max(processTriggerDurationFromPRF, processTriggerDuration);
			final double durationStep;
						
			if (scanStepValue * 1E06 < duration) {
				durationStep = duration;
			}
			else {
				durationStep = scanStepValue * 1E06 ;
			}
			
			// Returned in kHz; callers multiply by 1000 for display. A zero duration gives
			// Infinity, which the label nodes turn into the not-available text.
			valueFrequence = 1000 / durationStep;
		}
		else {
			final double duration =  Math.max(processTriggerDurationFromPRF, processTriggerDuration);
			valueFrequence = 1000 / duration;
		}
		return valueFrequence;
	}

	/**
	 * Getter du label node contenant le label de la vitesse de scan maximale
	 * par rapport au pas du scan sur l'hélice.
	 * 
	 * @return le roNode contenant le string correspondant.
	 */
	private IRONode<String> getMaxSpeedPerScanStepLabelNode() {
		// Création du node si besoin...
		if(maxSpeedPerScanStepLabelNode == null) {

			// Récupération du node de l'unité de distance dans les préférences.
			final EnumUnitNode speedEnumUnitNode = this.getContext().getPreferencesNode().getDistanceUnitNode();
			
			// Récupération du node de la vitesse maximale.
			final IRONode<String> maxSpeedLabelNode = getRefreshRateMaxLabelNode();
			
			maxSpeedPerScanStepLabelNode = new AComputeNode<String>(String.class, this, speedEnumUnitNode, maxSpeedLabelNode){
				{
					addActivityUpdate(this);
				}
				
				/** Surcharge de la méthode permettant de réagir à la modification de la vitesse. */
				@Override
				public String computePropertyValue() {	
					// Récupération du format du libellé
					String str = ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Configuration.Summary.LBL_MAX_SPEED_PER_SCAN_STEP);
										
					// Récupération de la valeur de la vitesse
					final EnumUnit currentUnit = speedEnumUnitNode.getValue();
					String valueStr;
					// Despite its name this value is in Hz, the kHz rate times 1000.
					final double speedKHz = getSpeedKHz() * 1000;
					
					// Si la valeur de la vitesse pré-calculée est valide.
					if (!Double.isNaN(speedKHz) && !Double.isInfinite(speedKHz)) {
						valueStr = UiPrfConfigBasePopupPr.formatter2.format(speedKHz);	
						
						// Si l'unité de la vitesse est en pouces
						if (currentUnit == EnumUnit.INCH) {
							// Mise à jour du format du libellé et passage de l'unité de la vitesse en pouce / sec a la place de mm / sec
							str = ResourceService.getDefault().getBundle().getString(LocalizedResources.Specific.Configuration.Summary.LBL_MAX_SPEED_PER_SCAN_STEP_INCH);
							
							// On la récupère en pouces / s
							final double valInInchPerSecond = SpeedMmPerSecondUnitConverter.get().convertForward(currentUnit, speedKHz);
							
							// Création du formater spécifique aux pouces / s.
							final DecimalFormat decimalFormat = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.###");
							
							// Formatage de la nouvelle chaine de characteres.
							final String valInInchPerSecondStr = decimalFormat.format(valInInchPerSecond);
							
							// Et affectation à la chaine de characteres correspondant à la vitesse.
							valueStr = valInInchPerSecondStr;
						}
					} else {
						// Sinon on affecte une valeur invalide à la chaine de caractere.
						valueStr = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.LBL_NOT_AVAILABLE);
					}

					// Remplacement de $0 par l'unité de distance, $1 par la valeur de la vitesse, $2 par l'unité de vitesse
					// Le string obtenu correpsond au texte à afficher
					return String.format(str,
							UnitStringUtilities.createLocalizedUnit(currentUnit).getValue(),	
							 valueStr,
							UnitStringUtilities.createLocalizedUnit(SpeedMmPerSecondUnitConverter.get().convertForward(currentUnit)).getValue());
				}				
			};
		}		
		return this.maxSpeedPerScanStepLabelNode;
	}	
	
	/**
	 * Getter du trigger indiquant si le bandeau affichant l'information de la vitesse maximum du balayage suivant par rapport au pas du
	 * scan sur l'hélice doit etre visible ou non.
	 * 
	 * @return l'invalidateur d'activité multi-dépendance.
	 */
	private AMultiInvalidationTrigger getMaxScanSpeedVisibleTrigger() {
		if(maxScanSpeedVisibleTrigger == null) {
			// Récupération du node de l'impact
			final ImpactNode impactNode = getContext().getImpactNode();
			
			// Récupération du node contenant la valeur de la résolution du pas du scan sur l'hélice
			final TrajectoryTimeAxisNode trajectoryTimeAxisNode = impactNode.getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getTimeAxisNode();
			
			// Récupération du node contenant la valeur de la gestion du trigger
			final PropertyTypeNode typeNode = impactNode.getReglageNode().getMotionNode().getTrajectoryNode().getTriggerNode().getTypeNode();		
			
			// Récupération du validator node contenant le status de la motion
			final IValidatorNode motionValidatorNode = impactNode.getReglageNode().getMotionNode().getEtatNode().getValidatorNode(); 			
			
			maxScanSpeedVisibleTrigger = new AMultiInvalidationTrigger(){

				@Override
				public void invalidated() {
					// Calcul de la visibilité du bandeau (basé sur les différentes caractéristiques).
					final boolean show = trajectoryTimeAxisNode.getValue() == null && typeNode.getValue() == MotionTriggerNode.TriggerType.Axis && (Boolean) motionValidatorNode.getValue();
					
					// On rend le panel visible si tout les critères sont atteints.
					getComponent().getMaxScanSpeedPanel().setVisible(show);					
					getComponent().getMaxRefreshRatePanel().setVisible(!show);
				}				
			};
			
			// Ajout des différents nodes sensibles à la motion.
			maxScanSpeedVisibleTrigger.addDependencies(trajectoryTimeAxisNode, motionValidatorNode, typeNode);
			
		}
		return this.maxScanSpeedVisibleTrigger;
	}
	
	/**
	 * Getter du noeud de la PRF minimale.
	 * 
	 * @return le node.
	 */
	private SwitchedRONode<ModelMode, Double> getPrfMinNode() {

		if (switchedPrfMinNode == null) {
			switchedPrfMinNode = new SwitchedRONode<>(Double.class, currentModeNode, this);
			buildPrfMinNode(switchedPrfMinNode);
		}

		return switchedPrfMinNode;
	}

	/**
	 * Rempli le noeud switché avec la PRF minimal pour chaque mode. Si aucune
	 * PRF minimale n'est définie dans le mode, la PRF minimal enregistré par
	 * défaut dans la hal est utilisée.
	 * 
	 * @param switchedNode
	 *            le noeud switché.
	 */
	public void buildPrfMinNode(SwitchedRONode<ModelMode, Double> switchedNode) {
		double minPRF = GekkoUtil.getApplication().getHAL().getPlatformProperties().getPrfMin();
		ANode nodeMin = NodeFactory.getInstance().createExternalNode(minPRF);

		for (ModelMode mode : ModelMode.values()) {

			// These calibration modes always use the platform minimum PRF; every other mode uses
			// the minimum from its own acquisition information node.
			switch (mode) {
				case Calibration_PosBal:
				case Calibration_TofdConv:
				case Calibration_AmplitudeManual:
				case Calibration_GridVerification:
				case Calibration_BeamBalancing:
				case Calibration_AmplitudeMultiAVG:
				case Calibration_AmplitudeMultiTCG:
				case Calibration_AmplitudeMono:
				case Calibration_Porte:
				case Calibration_PorteMono:

					switchedNode.addRefNode(mode, nodeMin);
					break;

				default: {

					IRONode<Double> prfMinNode = UiNavigationParametersPr
							.getAcquisitionInformationNode(mode)
							.getPrfMinNode();

					switchedNode.addRefNode(mode, prfMinNode);
					break;
				}
			}
		}
	}

	/**
	 * Getter du noeud : le mode mono salve.
	 * 
	 * @return isMonoSalveNode le noeud du mode mono salve.
	 */
	public INode<Boolean> getIsMonoSalvoNode() {
		if (isMonoSalvoNode == null) {

			isMonoSalvoNode = NodeFactory
					.getInstance()
					.createExternalNode(Boolean.class);
		}

		return isMonoSalvoNode;
	}

	/**
	 * Permet de définir le noeud de mode courant.
	 * 
	 * @param modelMode
	 *            le mode courant
	 */
	public void setCurrentMode(ModelMode modelMode) {
		currentModeNode.setValue(modelMode);
	}

	
	private IRONode<ILocalizedString> getLblPrfMinInfoNode() {
		if (lblPrfMinInfoNode == null) {

			lblPrfMinInfoNode = new AComputeNode<ILocalizedString>(
					ILocalizedString.class, this, getPrfMinNode()) {

				{
					addActivityUpdate(this);
				}

				@Override
				public ILocalizedString computePropertyValue() {

					return new LocalizedStringConstant(
							UiPrfConfigBasePopupPr
								.formatPrf(
									LocalizedResources.Specific
										.Configuration
										.Summary
										.LBL_SHOT_MIN,
									getPrfMinNode()
										.getValue()));
				}
			};
		}

		return lblPrfMinInfoNode;
	}

	
	private IRONode<ILocalizedString> getLblPrfMaxInfoNode() {
		if (lblPrfMaxInfoNode == null) {

			lblPrfMaxInfoNode = new AComputeNode<ILocalizedString>(
					ILocalizedString.class, this, getPrfMaxNode()) {

				{
					addActivityUpdate(this);
				}

				@Override
				public ILocalizedString computePropertyValue() {

					return new LocalizedStringConstant(
							UiPrfConfigBasePopupPr
								.formatPrf(
									LocalizedResources.Specific
										.Configuration
										.Summary
										.LBL_PRF_OPTIMUM,
									getPrfMaxNode()
										.getValue()));
				}
			};
		}

		return lblPrfMaxInfoNode;
	}

	/**
	 * Retourne le texte local formaté pour les informations sur la PRF.
	 * 
	 * @param localizedKey
	 *            le code de la traduction.
	 * @param prfValue
	 *            la valeur de la PRF en Hz; c'est a dire en 1/seconde.
	 * @return le texte formaté.
	 */
	private static String formatPrf(
			IResourceBundleKey localizedKey,
			Double prfValue) {

		StringBuilder prfMinInfoText =
				new StringBuilder(
					"[" +
							ResourceService
								.getDefault()
								.getBundle()
								.getString(
									localizedKey) + " :");

		// A null or NaN limit shows "?" instead of a number, so the banner stays readable when no
		// limit is known for the mode.
		if (prfValue == null || prfValue.isNaN()) {
			prfMinInfoText.append("?");
		} else {

			Double prfkHz = prfValue / 1000.0;

			// Truncates rather than rounds to two decimals, so a limit is never shown above its
			// true value. Example: 12345.6 Hz gives 12.3456 kHz, shown as 12.34, not 12.35. The
			// int cast overflows past about 21 million kHz.
			double truncateValue = (int) (100 * prfkHz) / 100.;

			prfMinInfoText
				.append(
					formatter2
						.format(
							truncateValue));
		}

		prfMinInfoText.append(" kHz]");

		return prfMinInfoText.toString();
	}

	/**
	 * Retourne le noeud contenant l'index de la rafale courante de la fenêtre.
	 * 
	 * @return le noeud
	 */
	public INode<Integer> getRafaleIndexNode() {
		if (rafaleIndexNode == null) {
			rafaleIndexNode =
					NodeFactory
						.getInstance()
						.createNumberNode(
								Integer.class, 0);
		}

		return rafaleIndexNode;
	}
	
	/**
	 * Retourne le noeud contenant la rafale et ses paramètres d'acquisition de la fenêtre.
	 * 
	 * @return le noeud
	 */
	public RafaleNode getRafaleNode() {
		if (rafaleNode == null) {
			
			rafaleNode = (RafaleNode)
							NodeFactory
								.getInstance()
								.createPropertyNode(
										getRafalesNode()
											.getListRafaleNode(), getRafaleIndexNode(), Rafale.class);
		}

		return rafaleNode;
	}

	/**
	 * Méthode permettant de mettre à jour les libellés des boutons du
	 * sélecteur de salve.
	 * 
	 * @i.d Ne met à jour que les libellés affichés.
	 */
	private void updateSalvoSelectorButtons() {
		
		/* Récupération du sélecteur */
		final DynamicSelectOneButton selector = getComponent().getSelectSalvo();
		
		final boolean oneSalvoMode = getIsMonoSalvoNode().getValue();

		final ImpactNode impactNode = getContext().getImpactNode();
		
		if(oneSalvoMode) {
			
			final ListPropertyNode<Rafale> listNodeRafale = impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode(); 
			
			final int index =
					ImpactModelUtilities
						.getIndexRafale(
								getCurrentRafaleNode()
									.getValue(), listNodeRafale.getValue());
			
			final Rafale rafale =
					listNodeRafale
						.getNodeAt(
							Rafale.class, index)
						.getValue();
			
			/* --> MODE MONO SALVE : on met à jour seulement la première salve. */
			selector
				.setLabel(
						ImpactModelUtilities
							.getSalvoName(
									rafale,
									rafale.getTransducerReception(),
									listNodeRafale.getValue(),
									impactNode.getPrepVerifNode().getTransducersNode().getListTransducerNode()
									),
								0);
		} else {

			/* --> MODE MUTLI SALVE : on met à jour tous les boutons. */
			for(int i : MathUtil.count(getAppProperties().getCountOfSalvoMax())) {	

				/* --- 1° Récupération des informations nécessaires à la mise à
				 * --- jour des libellés :
				 * ---> Les informations de la rafale concernée pour chaque
				 * ---- bouton. */
				final Rafale rafale = getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, i).getValue();
				
				// Slots beyond the list size have no rafale and keep their previous label.
				if (rafale != null) {
				/* ---- 2° Mise à jour du label. */
					selector.setLabel(
							ImpactModelUtilities.getSalvoName(
									rafale,
									rafale.getTransducerReception(),
									getRafalesNode().getListRafaleNode().getValue(),
									impactNode.getPrepVerifNode().getTransducersNode().getListTransducerNode()),
								i
							);
				}
			}
		}
	}
	
	public void setNavigationContext(UiNavigationDefaultContext context) {
		// Rien pour la navigation
	}

	/**
	 * Retourne le noeud de configuration des salves de la fenêtre.
	 * 
	 * @return le noeud
	 */
	public RafalesNode getRafalesNode() {
		if (rafalesNode == null) {
			// Built with no parent, so edits stay inside the window until onValidate copies them
			// back.
			rafalesNode = new RafalesNode(null, null, Rafales.class);
		}

		return rafalesNode;
	}

	@Override
	public void validateModel() {}

	/**
	 * Initialisation de données.
	 * 
	 * A l'utilisation, le modèle contient toutes les rafales. La rafale
	 * d'impact au niveau des données de navigation. En mode mono-salve, une
	 * seule rafale est donc affichée et la navigation n'est pas affichée.
	 * 
	 */
	@Override
	public void preInitModel() {

		int rafaleIndex = 0;
		Rafales rafales;

		/* Au moment de la validation si la fenêtre est en mode mutli-salve et
		 * en mode mono-salve il faudra recopier :
		 * ---> la valeur de la PRF dans toutes les rafales
		 * ---> les autres paramètres de la rafale en mode mono-salve dans la
		 * ---- rafale courante. */
		if (!getIsMonoSalvoNode().getValue()) {

			// Multi-salvo mode edits a clone, so the model is only changed when onValidate copies
			// the list back; cancel leaves it untouched.
			rafales = getContext().getImpactNode().getCalibrationNode().getRafalesNode().cloneValue();
			
			rafaleIndex =
					DefaultContext
						.getGlobalContext()
							.getCurrentRafaleIndexProperty()
								.getValue();
		} else {

			rafales = new Rafales();
			
			// Mono-salvo mode shows a one-element list holding a clone of the current rafale.
			rafales.getRafale().add(getCurrentRafaleNode().cloneValue());
		}

		/* --> On s'assure que l'index du noeud de l'index de la rafale soit
		 * --- correctement positionné avec la liste des rafales affichées. */
		if ((Integer) getRafaleIndexNode().getValue() >= rafales.getRafale()
			.size()) {
			
			getRafaleIndexNode().setValue(0);
		}

		// On synchronise le noeud de la liste des rafales avec la liste créée.
		getRafalesNode().setValue(rafales);

		/* On permet aux autres présents saisr les modèles. */
		preInitModelInternal();

		// On resynchronise l'index de la nouvelle liste des rafales avec le
		// noeud index de la fenêtre
		getRafaleIndexNode().setValue(rafaleIndex);

		// On ajoute un changeListener
		getPrfNode().addListener(getPrfChangeListener());

	}

	/**
	 * Initialisation des données du modèle. Cette méthode est appelée après la
	 * synchronisation de la liste des rafales et donc d'une cohérence entre les
	 * données affichée et la liste des rafales. Les autres présents peuvent
	 * faire des "@set" dans la méthode sans engendrer d'incohérences entre les
	 * données.
	 */
	public void preInitModelInternal() {

	}

	public static Converter<Double, Double> createKiloConverter() {
		return new Converter<Double, Double>() {
			private final double unit = 1000.0;

			@Override
			public Double convertForward(Double value) {
				// A null value becomes NaN rather than an exception, so an empty field or model
				// converts without failing.
				return value == null ? Double.NaN : value / unit;
			}

			@Override
			public Double convertReverse(Double value) {
				return value == null ? Double.NaN : value * unit;
			}
		};
	}

	/**
	 * Retourne la liste des noeuds des PRF maximale pour chaque salve. Ces
	 * noeuds sont basés sur la PRF courant, sur le balayage et sur le mode
	 * d'acquisition .
	 * 
	 * @return le noeud
	 */
	private INodeListNode<IRONode<Double>, Double> getPrfMaxListNode() {

		if (prfMaxListNode == null) {

			final ListPropertyNode listRafAcq = getRafalesNode().getListRafaleNode();			

			prfMaxListNode = new ANodeListNode<IRONode<Double>, Double>(
					Double.class,
					listRafAcq.getSizeNode(),
					this) {

				{
					addActivityUpdate(this);
				}

				@Override
				public IRONode<Double> createNodeAt(Class<Double> type, final int index) {

					return addToInternal(new SwitchedRONode<ModelMode, Double>(
							Double.class, currentModeNode, UiPrfConfigBasePopupPr.this) {

						{
							// One reference per mode, so the maximum follows the window mode
							// without the list being rebuilt.
							for (ModelMode modeInstance : ModelMode.values()) {

								SalvoInformationNode salvoNode = (SalvoInformationNode)
										UiNavigationParametersPr.getAcquisitionInformationNode(modeInstance)
											.getSalvoInformationListNode()
											.getNodeAt(ISalvoAcquisitionInformation.class, index);

								addRefNode(modeInstance, salvoNode.getPRFShotUTMaxNode());
							}
						}
					});
				}
			};
		}

		return prfMaxListNode;
	}

	/**
	 * Retourne le noeud contenant la PRF maximale de la salve courante.
	 * 
	 * @return le noeud
	 */
	public IRONode<Double> getPrfMaxNode() {

		if (prfMaxNode == null) {

			prfMaxNode = new ListElementRONode<Double>(
					Double.class, getPrfMaxListNode(), getRafaleIndexNode());
		}

		return prfMaxNode;
	}

	/**
	 * Retourne la liste des noeuds des PRF pour chaque salve. Ces noeuds sont
	 * basés sur la PRF calculé et sur PRF maximum.
	 * 
	 * @return la liste des noeuds
	 */
	public INodeListNode<INumberNode<Double>, Double> getPrfListNode() {
		if (prfListNode == null) {

			final ListPropertyNode listRafAcq = getRafalesNode().getListRafaleNode();			

			prfListNode = new ANodeListNode<INumberNode<Double>, Double>(
					Double.class, listRafAcq.getSizeNode(), this) {

				{
					addActivityUpdate(this);
				}

				@Override
				public INumberNode<Double> createNodeAt(Class<Double> type, final int index) {

					RafaleNode rAcqNode = (RafaleNode)listRafAcq
							.getNodeAt(Rafale.class, index);

					/* Obtention de la PRF calculée précédemment */
					return addToInternal(
							new PrfNode(
									rAcqNode.getRafaleParamAcqNode().getPRFNode(), 
									rAcqNode,
									rAcqNode.getRafaleParamAcqNode().getPrfCalculationModeNode(),
									getPrfMaxListNode().getNodeAt(Double.class, index),
									getPrfMinNode(),
									getContext().getPreferencesNode().getHideItemWithoutLicenseNode(),
									UiPrfConfigBasePopupPr.this));
				}
			};
		}

		return prfListNode;
	}

	/**
	 * Retourne le noeud contenant la PRF de la salve courante.
	 * 
	 * @return le noeud
	 */
	public INumberNode<Double> getPrfNode() {
		if (prfNode == null) {

			prfNode = new SwitchedNumberNode<Integer, Double>(Double.class, getRafaleIndexNode()) {

				{
					// Keys cover the largest salvo count, so any index the selector can choose has
					// a reference node even when fewer salvos are shown.
					for (int i : MathUtil.count(getAppProperties().getCountOfSalvoMax())) {

						addRefNode(i, getPrfListNode()
							.getNodeAt(Double.class, i));
					}
				}
			};
		}

		return prfNode;
	}

	/**
	 * Retourne le noeud de la PRF en KHz.
	 * 
	 * @return le noeud
	 */
	private INumberNode<Double> getPrfKHzNode() {

		if (prfKHzNode == null) {
			
			// Shows the PRF in kHz with a 0.01 step: 1500 Hz is shown as 1.5, and 2.25 typed back
			// gives 2250 Hz.
			prfKHzNode = new ConvertedNumberNode<>(
					Double.class,
					getPrfNode(),
					NodeFactory
						.getInstance()
							.createExternalNode(
								Resolution),
					NodeFactory
						.getInstance()
							.createExternalNode(
								createKiloConverter()),
					this);
		}

		return prfKHzNode;
	}

	/**
	 * Getter du node contenant le libellé d'information de la PRF utilisé pour
	 * le TCG ou l'AVG périodique.
	 * 
	 * @return le node
	 */
	private IRONode<ILocalizedString> getTcgPrfInfoNode() {

		if (tcgPrfInfoNode == null) {

			final CalibrationAmplitudeNode<?> calibrationAmplitudeNode = 
				getRafaleNode()
					.getCalibrationAmplitudeNode();

			tcgPrfInfoNode = new AComputeNode<ILocalizedString>(
					ILocalizedString.class, this, 
					calibrationAmplitudeNode.getDacNode().getCurvesNode(),
					calibrationAmplitudeNode.getAVGNode().getCalibrationAVGRefNode(),
					calibrationAmplitudeNode.getTcgPrfNode()) {

				{
					addActivityUpdate(this);
				}

				@Override
				public ILocalizedString computePropertyValue() {

					StringBuilder builder =
							new StringBuilder(
								"[" + 
										ResourceService
											.getDefault()
											.getBundle()
											.getString(
												LocalizedResources.Specific.Navigation.LBL_PRF));

					CalibrationAmplitude amp = calibrationAmplitudeNode.getValue();

					// AVG is tested first, so a calibration holding both is labelled DGS.
					if (ImpactCalibrationTools.hasAVG(amp)) {
						builder.append(" DGS: ");
					} else if (ImpactCalibrationTools.hasTCG(amp)) {
						builder.append(" TCG: ");
					}

					return new LocalizedStringConstant(
							builder.toString() +
							UiPrfConfigBasePopupPr
							.formatter2.format(calibrationAmplitudeNode.getTcgPrfNode().getValue() / 1000.0) +
							" kHz]");
				}
			};
		}

		return tcgPrfInfoNode;
	}

	/**
	 * Getter du noeud indiquant la visibilité du bandeau d'information de la
	 * PRF utilisé pour le TCG ou l'AVG périodique.
	 * 
	 * @return le noeud
	 */
	private IRONode<Boolean> getVisibleTcgPrfInfoNode() {

		if (visibleTcgPrfInfoNode == null) {

			final CalibrationAmplitudeNode<?> calibrationAmplitudeNode = 
				getRafaleNode()
					.getCalibrationAmplitudeNode();

			visibleTcgPrfInfoNode = new AComputeNode<Boolean>(
					Boolean.class, this, 
					calibrationAmplitudeNode.getDacNode().getCurvesNode(),
					calibrationAmplitudeNode.getAVGNode().getCalibrationAVGRefNode()) {

				{
					addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {

					CalibrationAmplitude amp = calibrationAmplitudeNode
						.getValue();

					// The banner is visible when either curve type is present, matching the label
					// choices above.
					return ImpactCalibrationTools.hasTCG(amp) || ImpactCalibrationTools.hasAVG(amp);
				}
			};
		}

		return visibleTcgPrfInfoNode;
	}

	/**
	 * Converter du bouton de mode de calcul de fréquence afin de le rendre
	 * sélectionné si le mode de calcul est automatique et déselectionné s'il
	 * est manuel (l'inverse lorsque le converter est inversé).
	 */

	public static class PrfCalculationModeConverter extends
			Converter<EnumPrfCalculationMode, Boolean> {

		public boolean inverted;

		public PrfCalculationModeConverter(boolean inverted) {

			this.inverted = inverted;
		}

		@Override
		public Boolean convertForward(EnumPrfCalculationMode prfCalculationMode) {

			if (inverted) {
				return !UiPrfConfigBasePopupPr.isPrfAuto(prfCalculationMode);
			}

			return UiPrfConfigBasePopupPr.isPrfAuto(prfCalculationMode);
		}

		@Override
		public EnumPrfCalculationMode convertReverse(Boolean value) {
			if (inverted) {

				// When inverted, a selected button means manual mode.
				return !value ? EnumPrfCalculationMode.AUTO
						: EnumPrfCalculationMode.MANUAL;
			}

			return value ? EnumPrfCalculationMode.AUTO
					: EnumPrfCalculationMode.MANUAL;
		}
	}

	public static boolean isPrfAuto(EnumPrfCalculationMode mode) {
		switch (mode) {
			case AUTO:
				return true;
			case MANUAL:
				return false;
			default:
				// Any mode other than AUTO or MANUAL is rejected; a null mode throws at the
				// switch.
				throw new UnsupportedOperationException();
		}
	}

}
