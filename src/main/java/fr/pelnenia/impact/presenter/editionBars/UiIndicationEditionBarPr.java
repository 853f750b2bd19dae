/*
 * Presents the indication edition bar of the review screen by binding the bar, its sizing settings
 * popup, the advanced sizing popup, the remark popup and the image chooser to an
 * IndicationContext, and by handling event-bus topics that create, browse, delete and annotate
 * indications. install() wires everything once and lazily builds computed nodes that derive
 * specimen thickness, unit-dependent validation bounds and display labels from the global context
 * and the cursor manager. Property listeners keep the sizing type, the wall-thickness criteria and
 * the remark text consistent when the data file, the selection or the settings change. ROI
 * creation goes through the shared CaptureRoiCreationService, and that service's status decides
 * which toolbar controls are enabled.
 */
package fr.pelnenia.impact.presenter.editionBars;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.IndicationContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.DoubleValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.SizingNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.gui.editionBars.UiIndicationEditionBar;
import fr.pelnenia.impact.gui.tools.popup.saveas.IndicationRemarkPopup;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.controle.relecture.ConvertedCursorNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewUtilities;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureContextSelection;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.sizing.CaptureSizingUtil;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.EnumTypeSizing;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.impact.util.ImpactTools;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObjGlobalManager;
import fr.privenex.impact.roi.grobj.service.CaptureRoiCreationService;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

/**
 * The names passed to addAction in install() match the EventTopicSubscriber topics of the handlers
 * below; for example, the next button and onRelectureNextIndication both use
 * Analysis_NextIndication, so renaming one side means renaming the other.
 */
public class UiIndicationEditionBarPr extends AEditionBarPr<UiIndicationEditionBar, IndicationContext> {

	/**
	 * Indication manager fetched once from the review view utilities in the constructor; every
	 * selection, model, service and factory call in this class goes through it.
	 */
	public final ICaptureIndicationManager managerIndications;
	/**
	 * Each of these fields caches a node that its getter builds on first call, so code should read
	 * them through the getters rather than directly.
	 */
	private IRONode<Double> specimenThicknessNode = null;
	private INumberNode<Double> detectionThicknessNode = null;
	private INumberNode<Double> sizingThicknessNode = null;
	private INumberNode<Double> advancedSizingMinimalScanNode = null;
	private INumberNode<Double> advancedSizingMinimalIndexNode = null;
	/**
	 * Resolution steps given to the thickness validators through getResNode, one per distance
	 * unit; precisionInch is also used by convertMm2Ic.
	 */
	private static double precisionMm = 0.01;
	private static double precisionInch = 0.0005;
	/**
	 * Label format with at most one decimal, so 12.34 shows as 12.3 and 12.0 as 12; the
	 * reference-amplitude labels and the wall-thickness labels share it.
	 */
	private final DecimalFormat decimalFormatLabel = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#"); 

	public UiIndicationEditionBarPr(UiIndicationEditionBar view) {
		super(view);
		this.managerIndications = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications();
	}

	// Presenter ------------------------------------------------------------------
	private final PropertyChangeListener detectionThicknessListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Keeps the sizing thickness at least equal to the detection thickness: raising
			// detection to 8 while sizing is 6 pushes sizing to 8, but lowering detection leaves
			// sizing alone. This matches getSizingThicknessNode, whose validator takes the
			// detection node as its lower bound.
			double detectionValue = getContext().getSizingNode().getCriteriaDetectionThicknessNode().getValue();
			if (detectionValue > getContext().getSizingNode().getCriteriaSizingThicknessNode().getValue()) {
				getContext().getSizingNode().getCriteriaSizingThicknessNode().setValue(detectionValue);
			}
		}
	};

	private final PropertyChangeListener specimenThicknessChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Re-derives the wall-thickness criteria from the new specimen thickness, but only
			// while the context reports wall thickness as available; otherwise the current values
			// stay as they are.
			if (getContext().getWallThicknessAvailableNode().getValue()) {
				initWallThicknessValues();
			}
		}

	};

	private final PropertyChangeListener dataFileChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// A new data file puts sizing back to automatic: the lamp is switched on, and the
			// sizing type is then set explicitly to what getTypeSizingAuto picks for the new file,
			// which also covers the case where the lamp was already on.
			getContext().getBtnAutoSizingLampSelectedNode().setValue(true);
			getContext().getSizingNode().getTypeSizingNode().setValue(getTypeSizingAuto());
			if (getContext().getWallThicknessAvailableNode().getValue()) {
				initWallThicknessValues();
			}

			// IND
			if (!getContext().getCbbIndicationCreationTypeListAvailbleNode().getValue().contains(getContext().getIndicationCreationTypeNode().getValue())) {
				getContext().getIndicationCreationTypeNode().setValue(UiIndicationEditionBar.EnumIndicationCreationType.Manual);
			}
		}
	};

	private final PropertyChangeListener lampButtonSelectedListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only switching the lamp on has an effect here, and it restores the auto-chosen type;
			// switching it off keeps the current type. The combo converter in install() turns the
			// lamp off when the user picks a different type.
			if (getContext().getBtnAutoSizingLampSelectedNode().getValue()) {
				getContext().getSizingNode().getTypeSizingNode().setValue(getTypeSizingAuto());
			}
		}
	};

	/**
	 * Chooses the automatic sizing type as follows: DEPTH when wall thickness is available and
	 * ImpactTools.isTwoAxes holds for the impact; otherwise AMPLITUDE_REF when there is a current
	 * Rafale and ImpactTools.isTcgOn is true for it; otherwise AMPLITUDE_MAX, including when there
	 * is no current Rafale.
	 */
	private EnumTypeSizing getTypeSizingAuto() {
		if (getContext().getWallThicknessAvailableNode().getValue() && ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
			return EnumTypeSizing.DEPTH;
		} else {
			Rafale rafale = DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue();

			if ((rafale != null) && ImpactTools.isTcgOn(rafale)) {
				return EnumTypeSizing.AMPLITUDE_REF;
			} else {
				return EnumTypeSizing.AMPLITUDE_MAX;
			}
		}
	}

	//----------------IND------------------
	private final PropertyChangeListener indicationCreationTypeChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Switching to the Cursor creation type shows all cursors again;
			// onRelectureCreateIndication runs the same reset after a cursor ROI request.
			if (getContext().getIndicationCreationTypeNode().getValue() == UiIndicationEditionBar.EnumIndicationCreationType.Cursor) {
				resetAllCursorsVisible();
			}
		}
	};

	/**
	 * Sets both visible cursor counts, the regular one and the TOFD one, to 3. Each count is
	 * written only when it differs, so nothing is pushed when a count already equals 3.
	 */
	private void resetAllCursorsVisible() {
		if (getCursorNodeManager().getVisibleCursorCountNode().getValue() != 3) {
			getCursorNodeManager().getVisibleCursorCountNode().setValue(3);
		}
		if (getCursorNodeManager().getVisibleCursorCountTOFDNode().getValue() != 3) {
			getCursorNodeManager().getVisibleCursorCountTOFDNode().setValue(3);
		}
	}

	private final PropertyChangeListener indicationRemarkChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Rebuilds the remark text from the selection: it takes the first selected
			// indication's notes when isNotesIdentical holds, and the empty string when nothing is
			// selected or the notes differ. Because the listener is registered on both the
			// selection node and the model's data-changed node, edits to notes refresh the text
			// too.
			String noteStr = "";
			if (isNotesIdentical()) {
				noteStr = getContextSelection().getAllSelectedIndications().get(0).getNotes();
			}
			getContext().getStrBtnIndicationRemarkNode().setValue(noteStr);
		}
	};

	private final PropertyChangeListener indicationAssessmentMultiFuncChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Changing the multi-function combo runs the chosen function at once, but only while
			// the context marks it executable; the Analysis_Indication_Assessment_Multi_Func topic
			// handler runs the function without checking that flag.
			if (getContext().getIndicationAssessmentMultiFuncExecutableNode().getValue()) {
				excuteIndicationAssessmentMultiFunc(getContext().getIndicationAssessmentMultiFuncNode().getValue());
			}
		}
	};

	/**
	 * Returns false with no selection and true with one selection. With several, it compares each
	 * selected indication's notes to the first with equals and stops at the first mismatch, so
	 * notes a, a, b give false on the third item. If none of the three selection checks holds, the
	 * result stays false.
	 */
	private boolean isNotesIdentical() {
		boolean result = false;
		if (getContextSelection().hasNoSelection()) {
			result = false;
		} else if (getContextSelection().hasOneSelection()) {
			result = true;
		} else if (getContextSelection().hasMultiSelection()) {
			String firstNotes = getContextSelection().getAllSelectedIndications().get(0).getNotes();
			boolean allSameAsFirst = true;
			for (ICaptureIndication indication : getContextSelection().getAllSelectedIndications()) {

				allSameAsFirst = allSameAsFirst && firstNotes.equals(indication.getNotes());
				if (!allSameAsFirst) {
					break;
				}
			}
			result = allSameAsFirst;
		}
		return result;
	}

	/**
	 * Shared decimal-format node from the preferences, keyed by minimum integer digits and scale;
	 * install binds the (3,4) format to each thickness text field and each advanced-criteria text
	 * field.
	 */
	private INode<DecimalFormat> getDecimalFormatNode(int minimumIntegerDigits, int scale) {
		return DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(minimumIntegerDigits,scale);
	}

	@Override
	public void install() {
		super.install();

		// Settings
		addGuiConstraints();

		//Barre d'outils
		addAction("Analysis_IndicationEdition_Close", getComponent().getOkButton());
		// Each action name links a button to the handler subscribed to the same topic below; the
		// popup buttons are reached through getSettingsPopup(), its advanced popup, the remark
		// popup and the image chooser.
		addAction("Analysis_NextIndication", getComponent().getBtnNextIndication());
		addAction("Analysis_SelectIndication", getComponent().getBtnSelectedIndication());
		addAction("Analysis_PreviousIndication", getComponent().getBtnPreviousIndication());
		addAction("Analysis_DeleteIndication", getComponent().getBtnDelIndication());
		addAction("Analysis_Show_Indications_Table", getComponent().getBtnShowIndicationTable());
		addAction("Analysis_RoiCreation", getComponent().getBtnCreateIndication());
		addAction("Analysis_Sizing_Settings", getComponent().getBtnIndicationCreationSettings());
		addAction("Analysis_Sizing_Popup_Ok", getComponent().getSettingsPopup().getBtnValider());
		addAction("Analysis_Sizing_Popup_Cancel", getComponent().getSettingsPopup().getBtnAnnuler());
		addAction("Analysis_Sizing_WT_Settings", getComponent().getSettingsPopup().getBtnSetting());
		addAction("Analysis_Sizing_WT_Init", getComponent().getSettingsPopup().getBtnInit());
		addAction("Analysis_Advanced_Sizing_Popup_Ok", getComponent().getSettingsPopup().getAdvancedSizingSettingsPopup().getBtnValider());
		addAction("Analysis_Advanced_Sizing_Popup_Cancel", getComponent().getSettingsPopup().getAdvancedSizingSettingsPopup().getBtnAnnuler());
		addAction("Analysis_Indication_Assessment_Multi_Func_Popup", getComponent().getBtnIndicationAssessmentUpArrow());
		addAction("Indications_Assessment_Popup_Caracterize_AddImagePopup_Validate", getComponent().getImageChooserPopup().getBtnValider());
		addAction("Indications_Assessment_Popup_Caracterize_AddImagePopup_Cancel", getComponent().getImageChooserPopup().getBtnAnnuler());

		addAction("Analysis_Indication_Assessment_Multi_Func_Edit_Ok", getComponent().getIndicationRemarkPopup().getBtnValider());
		addAction("Analysis_Indication_Assessment_Multi_Func_Edit_Cancel", getComponent().getIndicationRemarkPopup().getBtnAnnuler());

		//		variable locale mode
		addSynchro(getContext().getEditionModeNode().createSynchro(getComponent().getCbbModeSelector(), "selectedItem"));
		// The edition mode is bound both ways to the mode combo and pushed one way to the bar's
		// mode property, so the mode chosen in entryRoutine shows in both places.
		addSynchro(getContext().getEditionModeNode().createUniSynchro(getComponent(), "mode"));

		//----------------IND------------------
		addSynchro(getContext().getIndicationCreationTypeNode().createSynchro(getComponent().getCbbIndicationCreationType(), "selectedItem"));	
		// The list of offered creation types comes one way from the context, and
		// dataFileChangeListener checks that same list when it falls back to Manual.
		addSynchro(getContext().getCbbIndicationCreationTypeListAvailbleNode().createUniSynchro(getComponent().getCbbIndicationCreationType(), "availableValues"));
		// The sizing node's activated flag follows the creation type and is true only for
		// AutoSizing; createIndicationRoi locks a new ROI when the consign's Sizing reports
		// isActivated.
		addSynchro(getContext().getIndicationCreationTypeNode().createUniSynchro(
				getContext().getSizingNode().getActivatedNode(),
				"value",
				new AForwardConverter<UiIndicationEditionBar.EnumIndicationCreationType,Boolean>(){
					@Override
					public Boolean convertForward(UiIndicationEditionBar.EnumIndicationCreationType srcValue) {
						return srcValue == UiIndicationEditionBar.EnumIndicationCreationType.AutoSizing;
					}
				}
				)); 
		getContext().getIndicationCreationTypeNode().addPropertyChangeListener("value", indicationCreationTypeChangeListener);

		// The multi-function combo is bound both ways, and the listener registered next reacts to
		// every change of its value, subject to the executable flag.
		addSynchro(getContext().getIndicationAssessmentMultiFuncNode().createSynchro(getComponent().getCbbIndicationAssessmentMultiFunc(), "selectedItem"));
		getContext().getIndicationAssessmentMultiFuncNode().addPropertyChangeListener("value", indicationAssessmentMultiFuncChangeListener);

		addSynchro(getContext().getIndicationCreationDescFirstLineNode().createUniSynchro(getComponent().getLblIndicationCreationDescFirstLine(), "LocalizedString"));
		addSynchro(getContext().getIndicationCreationDescSecondLineNode().createUniSynchro(getComponent().getLblIndicationCreationDescSecondLine(), "LocalizedString"));
		addSynchro(getContext().getIndicationCreationDescThirdLineNode().createUniSynchro(getComponent().getLblIndicationCreationDescThirdLine(), "LocalizedString"));

		addSynchro(getContext().getCbbIndicationAssessmentTypeListAvailbleNode().createUniSynchro(getComponent().getCbbIndicationAssessmentType(), "availableValues"));
		addSynchro(getContext().getIndicationAssessmentTypeNode().createSynchro(getComponent().getCbbIndicationAssessmentType(), "selectedItem"));
		addSynchro(getContext().getCbbIndicationAssessmentAcceptanceListAvailbleNode().createUniSynchro(getComponent().getCbbIndicationAssessmentAcceptance(), "availableValues"));
		addSynchro(getContext().getIndicationAssessmentAcceptanceNode().createSynchro(getComponent().getCbbIndicationAssessmentAcceptance(), "selectedItem"));

		addSynchro(getContext().getStrBtnSeletedIndicationNode().createUniSynchro(getComponent().getBtnSelectedIndication(), "LocalizedString"));
		// Two-way binding: the remark text field shows the computed notes, and its edits flow back
		// into the context node. The indications' notes themselves change only in
		// onRelectureIndicationAssessmentMultiFuncEditOk.
		addSynchro(getContext().getStrBtnIndicationRemarkNode().createSynchro(getComponent().getIndicationRemarkPopup().getFtfName(), "text"));
		// Both registrations use the same remark listener, so either a selection change or a model
		// data change recomputes the notes shown.
		managerIndications.getIndicationSelection().getContextSelectionNode().addPropertyChangeListener("value", indicationRemarkChangeListener);
		managerIndications.getIndicationModel().getDataChangedNode().addPropertyChangeListener("value", indicationRemarkChangeListener);


		//----------------IND------------------

		// Critères
		addSynchro(getContext().getIndicationAssessmentMultiFuncListModelNode().createUniSynchro(getComponent().getCbbIndicationAssessmentMultiFunc(), "listModel"));


		// The sizing's reference amplitude percent follows the preferences gain threshold one way;
		// the Fsh label converters below read it when they turn dB criteria into percentages.
		addSynchro(getPreferencesSeuilGainNode().createUniSynchro(getContext().getSizingNode().getAmpRefPctNode(), "value"));

		// A single validator object, built from 0, the application's soft minimum gain and 0.1, is
		// shared by all four dB criteria nodes, so any change to it applies to all of them.
		BasicDoubleValidator doubleValidator = new BasicDoubleValidator(0d, getAppProperties().getGainSoftMin(), 0.1d);
		getContext().getSizingNode().getCriteriaMaxSpatialdBNode().setDefaultValidator(doubleValidator);
		getContext().getSizingNode().getCriteriaMaxDepthdBNode().setDefaultValidator(doubleValidator);
		getContext().getSizingNode().getCriteriaRefSpatialdBNode().setDefaultValidator(doubleValidator);
		getContext().getSizingNode().getCriteriaRefDepthdBNode().setDefaultValidator(doubleValidator);

		// The available auto-sizing types come from the context, and the selected type is bound
		// both ways through a converter that passes values through unchanged in both directions.
		addSynchro(getContext().getCbbAutoSizingTypeListAvailbleNode().createUniSynchro(getComponent().getSettingsPopup().getTypeSizingComboBox(), "availableValues"));
		addSynchro(getContext().getSizingNode().getTypeSizingNode().createSynchro(getComponent().getSettingsPopup().getTypeSizingComboBox(), "selectedItem", new Converter<EnumTypeSizing, EnumTypeSizing>() {

			@Override
			public EnumTypeSizing convertForward(EnumTypeSizing src) {
				return src;
			}

			@Override
			public EnumTypeSizing convertReverse(EnumTypeSizing target) {
				// A user choice that differs from what getTypeSizingAuto would pick turns the lamp
				// off, which marks sizing as manual; choosing the auto type leaves the lamp as it
				// is. For example, with wall thickness unavailable and TCG off, the auto type is
				// AMPLITUDE_MAX, so choosing AMPLITUDE_REF switches the lamp off.
				if (target != getTypeSizingAuto()) {
					getContext().getBtnAutoSizingLampSelectedNode().setValue(false);
				}
				return target;
			}
		}));
		// The popup's mode follows the sizing type; onRelectureSizingSettings also sets it
		// directly when the popup opens.
		addSynchro(getContext().getSizingNode().getTypeSizingNode().createUniSynchro(getComponent().getSettingsPopup(), "mode"));
		addSynchro(getContext().getSizingNode().getCriteriaMaxSpatialdBNode().createSynchro(getComponent().getSettingsPopup().getTxtCriteriaSpatial(), "value"));
		addSynchro(getContext().getSizingNode().getCriteriaMaxDepthdBNode().createSynchro(getComponent().getSettingsPopup().getTxtCriteriaDepth(), "value"));
		addSynchro(getContext().getSizingNode().getCriteriaRefSpatialdBNode().createSynchro(getComponent().getSettingsPopup().getTxtCriteriaRefSpatial(), "value"));
		addSynchro(getContext().getSizingNode().getCriteriaRefDepthdBNode().createSynchro(getComponent().getSettingsPopup().getTxtCriteriaRefDepth(), "value"));

		// The thickness fields are bound to the validated wrapper nodes rather than to the raw
		// criteria nodes, so typed values go through the unit conversion and range checks built in
		// getDetectionThicknessNode and getSizingThicknessNode.
		addSynchro(getDetectionThicknessNode().createSynchro(getComponent().getSettingsPopup().getTxtDetectionThickness(), "value"));
		addSynchro(getDecimalFormatNode(3,4).createSynchro(getComponent().getSettingsPopup().getTxtDetectionThickness(), "DecimalFormat"));
		addSynchro(getPreferencesDistanceUnitNode().createUniSynchro(getComponent().getSettingsPopup().getWTUnitLabelDetectionThickness(), "value"));		
		addSynchro(getSizingThicknessNode().createSynchro(getComponent().getSettingsPopup().getTxtSizingThickness(), "value"));
		addSynchro(getDecimalFormatNode(3,4).createSynchro(getComponent().getSettingsPopup().getTxtSizingThickness(), "DecimalFormat"));
		addSynchro(getPreferencesDistanceUnitNode().createUniSynchro(getComponent().getSettingsPopup().getWTUnitLabelSizingThickness(), "value"));
		// The lamp button is bound both ways to the lamp node, and the listener registered next
		// reapplies the auto type whenever the lamp is turned on.
		addSynchro(getContext().getBtnAutoSizingLampSelectedNode().createSynchro(getComponent().getSettingsPopup().getLampButton(), "selected"));
		getContext().getBtnAutoSizingLampSelectedNode().addPropertyChangeListener("value", lampButtonSelectedListener);

		addSynchro(getContext().getSizingNode().getCriteriaRefSpatialdBNode().createSynchro(getComponent().getSettingsPopup().getFshLabelSpatial(), "localizedString", new AForwardConverter<Double,ILocalizedString>(){

			@Override
			public ILocalizedString convertForward(Double value) {
				// The label converts the dB reference criterion to a percentage with
				// AmpDecibelUnit for the current reference amplitude, formats it with
				// decimalFormatLabel, and appends the localized reference text.
				double ampRef = getContext().getSizingNode().getAmpRefPctNode().getValue();
				String localizedText = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_REF);
				double fshRef = new AmpDecibelUnit(ampRef).getRaw(value); // value est lu en Decibel [dB]
				return new LocalizedStringConstant(decimalFormatLabel.format(fshRef) + "% " + localizedText);
			}

		}));

		addSynchro(getContext().getSizingNode().getCriteriaRefDepthdBNode().createSynchro(getComponent().getSettingsPopup().getFshLabelDepth(), "localizedString", new AForwardConverter<Double,ILocalizedString>(){

			@Override
			public ILocalizedString convertForward(Double value) {
				// Same conversion as the spatial label, applied to the depth reference criterion.
				double ampRef = getContext().getSizingNode().getAmpRefPctNode().getValue();
				String localizedText = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_REF);
				double fshRef = new AmpDecibelUnit(ampRef).getRaw(value); // value est lu en Decibel [dB]
				return new LocalizedStringConstant(decimalFormatLabel.format(fshRef) + "% " + localizedText);
			}

		}));
		// The wall-thickness labels are computed nodes that express each thickness criterion as a
		// percentage of specimen thickness.
		addSynchro(getWTLabelDetectionThicknessNode().createUniSynchro(getComponent().getSettingsPopup().getWTLabelDetectionThickness(), "localizedString"));		
		addSynchro(getWTLabelSizingThicknessNode().createUniSynchro(getComponent().getSettingsPopup().getWTLabelSizingThickness(), "localizedString"));
		// Registered on the raw detection criterion, so a change coming from the text field or
		// from initWallThicknessValues can raise the sizing thickness.
		getContext().getSizingNode().getCriteriaDetectionThicknessNode().addPropertyChangeListener("value", detectionThicknessListener);


		// Critères avancés
		addSynchro(getAdvancedSizingMinimalScanNode().createSynchro(getComponent().getSettingsPopup().getAdvancedSizingSettingsPopup().getTxtCriteriaMinimalScan(), "value"));
		addSynchro(getDecimalFormatNode(3,4).createSynchro(getComponent().getSettingsPopup().getAdvancedSizingSettingsPopup().getTxtCriteriaMinimalScan(), "DecimalFormat"));
		addSynchro(getPreferencesDistanceUnitNode().createUniSynchro(getComponent().getSettingsPopup().getAdvancedSizingSettingsPopup().getUnitLabelMinimalScan(), "value"));
		addSynchro(getAdvancedSizingMinimalIndexNode().createSynchro(getComponent().getSettingsPopup().getAdvancedSizingSettingsPopup().getTxtCriteriaMinimalIndex(), "value"));
		addSynchro(getDecimalFormatNode(3,4).createSynchro(getComponent().getSettingsPopup().getAdvancedSizingSettingsPopup().getTxtCriteriaMinimalIndex(), "DecimalFormat"));
		addSynchro(getPreferencesDistanceUnitNode().createUniSynchro(getComponent().getSettingsPopup().getAdvancedSizingSettingsPopup().getUnitLabelMinimalIndex(), "value"));

		// getSpecimenThicknessNode builds the computed node if it does not exist yet, so from here
		// on a change in the piece or the license re-derives the wall-thickness values.
		getSpecimenThicknessNode().addPropertyChangeListener("value", specimenThicknessChangeListener);

		// Data file CHANGED!
		RelectureViewProvider.getSingleton().getUtilities().getInspectionImpactDataFileNode().addPropertyChangeListener("value", dataFileChangeListener);

		// Manage creation ROI 
		final CaptureRoiCreationService serviceCreation = CaptureRoiGrObjGlobalManager.getInstance().getCaptureRoiCreationService();

		// Follows the creation service status. On Start, the create button shows as selected and
		// the table button, OK, function selector, mode combo and creation-type combo are
		// disabled; Stop and Idle undo this. Any other status throws UnsupportedOperationException
		// from inside the listener.
		serviceCreation.getServiceStatusNode().addListener(new InvalidationListener() {

			@Override
			public void invalidated(Observable observable) {
				CaptureRoiCreationService.ServiceStatus status = serviceCreation.getServiceStatusNode().getValue();
				switch (status) {
				case Start:
					getComponent().getBtnCreateIndication().setSelected(true);
					getComponent().getBtnShowIndicationTable().setEnabled(false);
					getComponent().getOkButton().setEnabled(false);
					getComponent().getFunctionSelector().setEnabled(false);
					getComponent().getCbbModeSelector().setEnabled(false);
					getComponent().getCbbIndicationCreationType().setEnabled(false);

					break;

				case Stop:
				case Idle:
					getComponent().getBtnCreateIndication().setSelected(false);
					getComponent().getBtnShowIndicationTable().setEnabled(true);
					getComponent().getOkButton().setEnabled(true);
					getComponent().getFunctionSelector().setEnabled(true);
					getComponent().getCbbModeSelector().setEnabled(true);
					getComponent().getCbbIndicationCreationType().setEnabled(true);
					break;

				default:
					throw new UnsupportedOperationException();
				}
			}
		});

		// Init
		getContext().getSizingNode().getTypeSizingNode().setValue(getTypeSizingAuto());
		// The initial sizing type and wall-thickness defaults are applied only after the bindings
		// and listeners above are registered, so the popup fields receive them.
		if (getContext().getWallThicknessAvailableNode().getValue()) {
			initWallThicknessValues();	
		}
	};

	/**
	 * Ties the enabled state of buttons and combos to boolean nodes of the context, and ties the
	 * visibility of the assessment controls and the mode combo to the
	 * LICF_Analyze_Edition_Indication license feature. Next and previous share one enabled node,
	 * and the acceptance combo uses the assessment type's enabled node.
	 */
	private void addGuiConstraints() {
		addGuiConstraint(getComponent().getBtnDelIndication(), APresenterEx.GuiConstraintType.Enabled, getContext().getBtnDelIndicationEnabledNode());
		addGuiConstraint(getComponent().getBtnIndicationCreationSettings(), APresenterEx.GuiConstraintType.Enabled, getContext().getBtnIndicationCreationSettingEnabledNode());
		addGuiConstraint(getComponent().getBtnNextIndication(), APresenterEx.GuiConstraintType.Enabled, getContext().getBtnNextPreviousIndicationEnabledNode());
		addGuiConstraint(getComponent().getBtnPreviousIndication(), APresenterEx.GuiConstraintType.Enabled, getContext().getBtnNextPreviousIndicationEnabledNode());
		addGuiConstraint(getComponent().getCbbIndicationAssessmentType(), APresenterEx.GuiConstraintType.Enabled, getContext().getCbbIndicationAssessmentTypeEnabledNode());
		addGuiConstraint(getComponent().getCbbIndicationAssessmentAcceptance(), APresenterEx.GuiConstraintType.Enabled, getContext().getCbbIndicationAssessmentTypeEnabledNode());
		addGuiConstraint(getComponent().getCbbIndicationAssessmentMultiFunc(), APresenterEx.GuiConstraintType.Enabled, getContext().getIndicationAssessmentMultiFuncEnabledNode());
		addGuiConstraint(getComponent().getBtnIndicationAssessmentUpArrow(), APresenterEx.GuiConstraintType.Enabled, getContext().getIndicationAssessmentMultiFuncEnabledNode());

		// Check Feature		
		addSynchro(getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication).createUniSynchro(getComponent().getLblIndicationAssessmentAcceptance(), "visible"));
		addSynchro(getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication).createUniSynchro(getComponent().getCbbIndicationAssessmentAcceptance(), "visible"));
		addSynchro(getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication).createUniSynchro(getComponent().getCbbIndicationAssessmentType(), "visible"));
		addSynchro(getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication).createUniSynchro(getComponent().getLblIndicationAssessmentType(), "visible"));
		addSynchro(getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication).createUniSynchro(getComponent().getCbbIndicationAssessmentMultiFunc(), "visible"));
		addSynchro(getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication).createUniSynchro(getComponent().getBtnIndicationAssessmentUpArrow(), "visible"));
		addSynchro(getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication).createUniSynchro(getComponent().getCbbModeSelector(), "visible"));
	}

	/**
	 * Gain threshold from the preferences; install pushes it into the sizing's reference amplitude
	 * percent.
	 */
	private INode<Double> getPreferencesSeuilGainNode() {
		return DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode();
	}

	/**
	 * Caches the node behind the detection wall-thickness label.
	 */
	private IRONode<ILocalizedString> wtLabelDetectionThicknessNode = null;

	/**
	 * Builds the detection label by expressing the detection criterion through AmpPercentUnit
	 * relative to the specimen thickness, formatting it, and appending the localized
	 * wall-thickness text. Without a specimen thickness value the label is LocalizedStringEmpty.
	 * The node depends on both the specimen thickness and the raw detection criterion.
	 */
	private IRONode<ILocalizedString> getWTLabelDetectionThicknessNode() {
		if (wtLabelDetectionThicknessNode == null) {
			AComputeNode<ILocalizedString> node = new AComputeNode<ILocalizedString>(ILocalizedString.class, this){
				{
					// Like the other compute nodes here, it registers itself with
					// addActivityUpdate from its instance initializer, before its dependencies are
					// added.
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public ILocalizedString computePropertyValue() {
					if (getSpecimenThicknessNode() != null && getSpecimenThicknessNode().getValue() != null) {
						double specimenThickness = getSpecimenThicknessNode().getValue();
						String localizedText = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_WALL_THICKNESS);
						double detectionThicknessPercent = new AmpPercentUnit(specimenThickness).getDisplayed(getContext().getSizingNode().getCriteriaDetectionThicknessNode().getValue());
						return new LocalizedStringConstant(decimalFormatLabel.format(detectionThicknessPercent) + "% " + localizedText);
					}
					return LocalizedStringEmpty.INSTANCE;
				}
			};
			node.addDependency(getSpecimenThicknessNode());
			node.addDependency(getContext().getSizingNode().getCriteriaDetectionThicknessNode());
			wtLabelDetectionThicknessNode = node;
		}
		return wtLabelDetectionThicknessNode;
	}

	private IRONode<ILocalizedString> wtLabelSizingThicknessNode = null;
	/**
	 * Caches the upper bound shared by both thickness validators, expressed in the preferred
	 * distance unit.
	 */
	private IRONode<Double> validatorMaxNode;

	/**
	 * Same construction as the detection label, applied to the sizing thickness criterion.
	 */
	private IRONode<ILocalizedString> getWTLabelSizingThicknessNode() {
		if (wtLabelSizingThicknessNode == null) {
			AComputeNode<ILocalizedString> node = new AComputeNode<ILocalizedString>(ILocalizedString.class, this){
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public ILocalizedString computePropertyValue() {
					if (getSpecimenThicknessNode() != null && getSpecimenThicknessNode().getValue() != null) {
						double specimenThickness = getSpecimenThicknessNode().getValue();
						String localizedText = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_WALL_THICKNESS);
						double sizingThicknessPercent = new AmpPercentUnit(specimenThickness).getDisplayed(getContext().getSizingNode().getCriteriaSizingThicknessNode().getValue());
						return new LocalizedStringConstant(decimalFormatLabel.format(sizingThicknessPercent) + "% " + localizedText);
					}
					return LocalizedStringEmpty.INSTANCE;
				}
			};
			node.addDependency(getSpecimenThicknessNode());
			node.addDependency(getContext().getSizingNode().getCriteriaSizingThicknessNode());
			this.wtLabelSizingThicknessNode = node;
		}
		return wtLabelSizingThicknessNode;
	}

	/**
	 * Specimen thickness, which getValidatorMaxNode treats as millimetres and which
	 * initWallThicknessValues scales. Without the auto-sizing license feature it is 0. With the
	 * feature, the piece's thickness node from RelectureViewUtilities takes precedence; when that
	 * node is absent, a parametric piece with Cao2D5 geometry yields 25.0, and any other case,
	 * including a null parametric piece, goes to ImpactTools.getSpecimenThickness.
	 */
	private IRONode<Double> getSpecimenThicknessNode() {
		if (specimenThicknessNode == null) {
			AComputeNode<Double> node = new AComputeNode<Double>(Double.class, this){
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					boolean autoSizingEnabled = getLicenseFeatureNode(LICFeature.LICF_Analyze_Indication_AutoSizing).getValue();
					if (autoSizingEnabled) {
						PieceNode pieceNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode();
						INode<Double> pieceThicknessNode = RelectureViewUtilities.getThicknessNode(pieceNode);

						if (pieceThicknessNode == null) {
							PieceParametrique pieceParametrique = pieceNode.getPieceParametriqueNode().getValue();
							if (pieceParametrique != null && pieceParametrique.getGeometrie() instanceof Cao2D5) {
								return new Double(25.0);
							} else {
								return ImpactTools.getSpecimenThickness(pieceNode.getPieceParametriqueNode().getValue());
							}
						} else {
							return pieceThicknessNode.getValue();
						}
					}
					return new Double(0);
				}
			};
			// Listed as dependencies: the impact, its piece, the piece's parametric description
			// and the license feature, which are all the inputs the computation above reads.
			node.addDependency(DefaultContext.getGlobalContext().getImpactNode());
			node.addDependency(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode());
			node.addDependency(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode());
			node.addDependency(getLicenseFeatureNode(LICFeature.LICF_Analyze_Indication_AutoSizing));
			specimenThicknessNode = node;
		}
		return specimenThicknessNode;
	}

	/**
	 * Specimen thickness in the preferred unit: returned as is for MILIMETER, converted with
	 * DistanceInchUnit for INCH, and a RuntimeException for any other unit; 0 when there is no
	 * specimen value. For example, a 20 mm specimen caps both thickness fields at 20 in millimetre
	 * mode.
	 */
	private IRONode<Double> getValidatorMaxNode() {
		if (validatorMaxNode == null) {
			AComputeNode<Double> node = new AComputeNode<Double>(Double.class, this){
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					if (getSpecimenThicknessNode() != null && getSpecimenThicknessNode().getValue() != null) {
						if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.MILIMETER) {
							return getSpecimenThicknessNode().getValue();
						} else if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.INCH) {
							double specimenThicknessInch = DistanceInchUnit.get().getDisplayed(getSpecimenThicknessNode().getValue());
							return specimenThicknessInch;
						} else {
							throw new RuntimeException();
						}
					}
					return new Double(0);
				}
			};
			// This node depends on the specimen thickness node, the piece and the unit, so any
			// thickness change refreshes it.
			node.addDependency(getSpecimenThicknessNode());
			node.addDependency(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode());
			node.addDependency(getPreferencesDistanceUnitNode());
			this.validatorMaxNode = node;
		}
		return validatorMaxNode;
	}

	private IRONode<Double> resNode = null;

	/**
	 * Switches between precisionMm and precisionInch according to the preferred distance unit,
	 * giving the validators a resolution of 0.01 in millimetres or 0.0005 in inches.
	 */
	private IRONode<Double> getResNode() {
		if (resNode == null) {
			resNode = new SwitchedNode<EnumUnit, Double>(Double.class, getPreferencesDistanceUnitNode()) {
				{
					this.addRefNode(EnumUnit.MILIMETER, NodeFactory.getInstance().createExternalNode(precisionMm));
					this.addRefNode(EnumUnit.INCH, NodeFactory.getInstance().createExternalNode(precisionInch));
				}
			};
		}
		return resNode;
	}

	/**
	 * Detection thickness as the user edits it: the raw criterion is wrapped by createMmInchNode
	 * for the preferred unit and then validated between the constant zero node and
	 * getValidatorMaxNode, with getResNode as resolution. For a 20 mm specimen in millimetre mode,
	 * the allowed range is 0 to 20.
	 */
	private INumberNode<Double> getDetectionThicknessNode() {
		if (detectionThicknessNode == null) {
			IRONode<Double> maxNode = getValidatorMaxNode();
			IRONode<Double> minNode = NodeFactory.getInstance().getZeroConstNode();

			IRONode<BasicDoubleValidator> validatorNode = new DoubleValidatorNode(maxNode, minNode, getResNode());
			this.detectionThicknessNode = new NumberValidatedNode<Double>(
					NodeFactory.getInstance().createMmInchNode(getContext().getSizingNode().getCriteriaDetectionThicknessNode()), 
					validatorNode,
					this);
		}
		return detectionThicknessNode;
	}

	/**
	 * Like the detection node, except that its lower bound is the validated detection node itself,
	 * giving a range from the detection thickness to the specimen thickness. Calling this method
	 * also builds the detection node if needed.
	 */
	private INumberNode<Double> getSizingThicknessNode() {
		if (sizingThicknessNode == null) {
			IRONode<Double> maxNode = getValidatorMaxNode();
			INumberNode<Double> detectionThinknessNode = getDetectionThicknessNode();

			IRONode<BasicDoubleValidator> validatorNode = new DoubleValidatorNode(maxNode, detectionThinknessNode, getResNode());
			sizingThicknessNode = new NumberValidatedNode<Double>(
					NodeFactory.getInstance().createMmInchNode(getContext().getSizingNode().getCriteriaSizingThicknessNode()), 
					validatorNode,
					this);
		}
		return sizingThicknessNode;
	}

	/**
	 * Scanning axis accessor at indices (0, 0) of the cursor manager's context; it supplies the
	 * step that initWallThicknessValues uses as the minimal scan.
	 */
	private IRONode<IAxisPositionAccessor> getScanningPositionAccessorNode() {
		return getCursorNodeManager().getContext().getScanningPositionAccessorNode(0, 0);
	}

	private CursorGrObjNodeManager getCursorNodeManager() {
		return RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager();
	}

	private IRONode<Double> maxScanningNode;
	private IRONode<Double> minScanningNode;

	/**
	 * Upper bound for the advanced minimal scan: the absolute last position of the scanning axis,
	 * converted with DistanceInchUnit in inch mode. It is Double.MAX_VALUE when there is no
	 * accessor, which leaves the range open at the top, and a RuntimeException for other units.
	 */
	private IRONode<Double> getMaxScanningNode() {
		if (maxScanningNode == null) {
			AComputeNode<Double> node = new AComputeNode<Double>(Double.class, this) {
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					double result;
					if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.MILIMETER) {
						IAxisPositionAccessor axisPositionAccessor = getScanningPositionAccessorNode().getValue();
						if (axisPositionAccessor == null) {
							result = Double.MAX_VALUE;
						} else {
							result = Math.abs(axisPositionAccessor.getLastPosition());
						}
						return result;
					} else if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.INCH) {
						IAxisPositionAccessor axisPositionAccessor = getScanningPositionAccessorNode().getValue();
						if (axisPositionAccessor == null) {
							result = Double.MAX_VALUE;
						} else {
							result = DistanceInchUnit.get().getDisplayed(Math.abs(axisPositionAccessor.getLastPosition()));
						}
						return result;
					} else {
						throw new RuntimeException();
					}
				}
			};
			node.addDependency(getScanningPositionAccessorNode());
			node.addDependency(RelectureViewProvider.getSingleton().getUtilities().getInspectionImpactDataFileNode());
			node.addDependency(getPreferencesDistanceUnitNode());
			maxScanningNode = node;
		}
		return maxScanningNode;
	}

	/**
	 * Absolute position step of the scanning axis in the preferred unit. Without an accessor it is
	 * Double.MIN_VALUE, the smallest positive double, so the lower bound falls to nearly zero. It
	 * serves as both the minimum and the resolution of the minimal scan validator.
	 */
	private IRONode<Double> getMinScanningNode() {
		if (minScanningNode == null) {
			AComputeNode<Double> node = new AComputeNode<Double>(Double.class) {
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					double result;
					if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.MILIMETER) {
						IAxisPositionAccessor axisPositionAccessor = getScanningPositionAccessorNode().getValue();
						if (axisPositionAccessor == null) {
							result = Double.MIN_VALUE;
						} else {
							result = Math.abs(axisPositionAccessor.getPositionStep());
						}
						return result;
					} else if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.INCH) {
						IAxisPositionAccessor axisPositionAccessor = getScanningPositionAccessorNode().getValue();
						if (axisPositionAccessor == null) {
							result = Double.MIN_VALUE;
						} else {
							result = DistanceInchUnit.get().getDisplayed(Math.abs(axisPositionAccessor.getPositionStep()));
						}
						return result;
					} else {
						throw new RuntimeException();
					}
				}
			};
			node.addDependency(getScanningPositionAccessorNode());
			node.addDependency(RelectureViewProvider.getSingleton().getUtilities().getInspectionImpactDataFileNode());
			node.addDependency(getPreferencesDistanceUnitNode());
			minScanningNode = node;
		}
		return minScanningNode;
	}

	/**
	 * Validated wrapper of the advanced minimal scan criterion. The validator node receives the
	 * max scanning node followed by the min scanning node twice, the second in the position where
	 * getDetectionThicknessNode passes the resolution. verify accepts null values, accepts
	 * anything when a bound is missing, and otherwise accepts values from half the minimum up to
	 * the maximum: a 1.0 mm step and a 500 mm last position allow 0.5 to 500.
	 */
	private INumberNode<Double> getAdvancedSizingMinimalScanNode() {
		if (advancedSizingMinimalScanNode == null) {
			DoubleValidatorNode validatorNode = new DoubleValidatorNode(getMaxScanningNode(), getMinScanningNode(), getMinScanningNode()) {
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public BasicDoubleValidator createValidator(Double minNode, Double maxNode, Double propertyNode) {	
					BasicDoubleValidator result = new BasicDoubleValidator(minNode, maxNode, propertyNode) {
						@Override
						public boolean verify(Double value) {
							return value == null || getMinValue() == null || getMaxValue() == null ||
									(value >= getMinValue() / 2.0 && value <= getMaxValue() );
						}
					};
					return result;
				}};
			advancedSizingMinimalScanNode = new NumberValidatedNode<Double>(
					NodeFactory.getInstance().createMmInchNode(getContext().getSizingNode().getAdvancedSizingMinimalScanNode()),
					validatorNode,
					this);
		}
		return advancedSizingMinimalScanNode;
	}

	/**
	 * Increment axis accessor at indices (0, 0); for two-axis data it feeds the index bounds and
	 * getInitIncrement.
	 */
	private IRONode<IAxisPositionAccessor> getIncrementPositionAccessorNode() {
		return getCursorNodeManager().getContext().getIncrementPositionAccessorNode(0, 0);
	}

	private IRONode<Double> maxIncrementNode;

	/**
	 * Same computation as getMaxScanningNode, applied to the increment axis accessor.
	 */
	private IRONode<Double> getMaxIncrementNode() {
		if (maxIncrementNode == null) {
			AComputeNode<Double> node = new AComputeNode<Double>(Double.class, this) {
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					double result;
					if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.MILIMETER) {
						IAxisPositionAccessor axisPositionAccessor = getIncrementPositionAccessorNode().getValue();
						if (axisPositionAccessor == null) {
							result = Double.MAX_VALUE;
						} else {
							result = Math.abs(axisPositionAccessor.getLastPosition());
						}
						return result;
					} else if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.INCH) {
						IAxisPositionAccessor axisPositionAccessor = getIncrementPositionAccessorNode().getValue();
						if (axisPositionAccessor == null) {
							result = Double.MAX_VALUE;
						} else {
							result = DistanceInchUnit.get().getDisplayed(Math.abs(axisPositionAccessor.getLastPosition()));
						}
						return result;
					} else {
						throw new RuntimeException();
					}
				}
			};
			node.addDependency(getIncrementPositionAccessorNode());
			node.addDependency(RelectureViewProvider.getSingleton().getUtilities().getInspectionImpactDataFileNode());
			node.addDependency(getPreferencesDistanceUnitNode());
			this.maxIncrementNode = node;
		}
		return maxIncrementNode;
	}

	private IRONode<Double> minIncrementNode;

	/**
	 * Same computation as getMinScanningNode, applied to the increment axis accessor.
	 */
	private IRONode<Double> getMinIncrementNode() {
		if (minIncrementNode == null) {
			AComputeNode<Double> node = new AComputeNode<Double>(Double.class) {
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					double result;
					if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.MILIMETER) {
						IAxisPositionAccessor axisPositionAccessor = getIncrementPositionAccessorNode().getValue();
						if (axisPositionAccessor == null) {
							result = Double.MIN_VALUE;
						} else {
							result = Math.abs(axisPositionAccessor.getPositionStep());
						}
						return result;
					} else if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.INCH) {
						IAxisPositionAccessor axisPositionAccessor = getIncrementPositionAccessorNode().getValue();
						if (axisPositionAccessor == null) {
							result = Double.MIN_VALUE;
						} else {
							result = DistanceInchUnit.get().getDisplayed(Math.abs(axisPositionAccessor.getPositionStep()));
						}
						return result;
					} else {
						throw new RuntimeException();
					}
				}
			};
			node.addDependency(getIncrementPositionAccessorNode());
			node.addDependency(RelectureViewProvider.getSingleton().getUtilities().getInspectionImpactDataFileNode());
			node.addDependency(getPreferencesDistanceUnitNode());
			this.minIncrementNode = node;
		}
		return minIncrementNode;
	}

	private IRONode<Double> maxShotNode;

	/**
	 * Upper bound along the shot dimension for single-axis data. It stays Double.MAX_VALUE unless
	 * CaptureSizingUtil.hasOnlyOneGroupRWTAvailable() holds. In that case the first Shot cursor of
	 * the RWTInfo salvo is looked up with 32 as the second argument, then with 0 if that fails,
	 * and the cursor's absolute maximum is converted to the preferred unit. If no cursor is found,
	 * the value stays MAX_VALUE.
	 */
	private IRONode<Double> getMaxShotNode() {
		if (maxShotNode == null) {
			AComputeNode<Double> node = new AComputeNode<Double>(Double.class, this) {
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					double result = Double.MAX_VALUE;
					if (CaptureSizingUtil.hasOnlyOneGroupRWTAvailable() ) {
						CaptureSizingUtil.RWTInfo info = CaptureSizingUtil.buildRWTInfo();
						ConvertedCursorNode<Double, Double> converterCursorNode = getCursorNodeManager().getFirstCursorNode(info.salvo, 32, 0, EnumDimension.Shot);
						if ( converterCursorNode == null ) {
							converterCursorNode =  getCursorNodeManager().getFirstCursorNode(info.salvo, 0, 0, EnumDimension.Shot);
						}
						if ( converterCursorNode == null ) return result;
						double maxValue = converterCursorNode.getMaxValueNode().getValue();
						if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.MILIMETER) {
							result = Math.abs(maxValue);
						} else if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.INCH) {
							result = DistanceInchUnit.get().getDisplayed(Math.abs(maxValue));
						} else {
							throw new RuntimeException();
						}
					}
					return result;
				}
			};
			node.addDependency(RelectureViewProvider.getSingleton().getUtilities().getInspectionImpactDataFileNode());
			node.addDependency(getPreferencesDistanceUnitNode());
			this.maxShotNode = node;
		}
		return maxShotNode;
	}
	private IRONode<Double> minShotNode;

	/**
	 * Shot step for single-axis data. It defaults to 1 when the RWT check fails or no cursor is
	 * found; otherwise it is the absolute getStepCursor value, using the same lookup with 32 and
	 * then 0. The step is returned as is for MILIMETER and converted for INCH, and the default of
	 * 1 is converted too.
	 */
	private IRONode<Double> getMinShotNode() {
		if (minShotNode == null) {
			AComputeNode<Double> node = new AComputeNode<Double>(Double.class, this) {
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					double stepValue = 1;
					if (CaptureSizingUtil.hasOnlyOneGroupRWTAvailable() ) {
						CaptureSizingUtil.RWTInfo info = CaptureSizingUtil.buildRWTInfo();
						ConvertedCursorNode converterCursorNode = getCursorNodeManager().getFirstCursorNode(info.salvo, 32, 0, EnumDimension.Shot);
						if (converterCursorNode != null) {
							stepValue = Math.abs(getCursorNodeManager().getStepCursor(info.salvo, 32, EnumDimension.Shot));
						} else {
							converterCursorNode =  getCursorNodeManager().getFirstCursorNode(info.salvo, 0, 0, EnumDimension.Shot);
							if (converterCursorNode != null)
								stepValue = Math.abs(getCursorNodeManager().getStepCursor(info.salvo, 0, EnumDimension.Shot));
						}
					}

					double result;
					if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.MILIMETER) {
						result = Math.abs(stepValue);
						return result;
					} else if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.INCH) {
						result = DistanceInchUnit.get().getDisplayed(Math.abs(stepValue));
						return result;
					} else {
						throw new RuntimeException();
					}
				}
			};
			node.addDependency(RelectureViewProvider.getSingleton().getUtilities().getInspectionImpactDataFileNode());
			node.addDependency(getPreferencesDistanceUnitNode());
			this.minShotNode = node;
		}
		return minShotNode;
	}

	private IRONode<Double> minNode;
	private IRONode<Double> maxNode;

	/**
	 * Lower bound and resolution for the advanced minimal index: the increment axis step when
	 * ImpactTools.isTwoAxes holds for the impact, otherwise the shot step. Both source nodes are
	 * passed to the constructor along with the presenter.
	 */
	private IRONode<Double> getMinNode() {
		if (minNode == null) {
			minNode = new AComputeNode<Double>(Double.class, this, getMinShotNode(), getMinIncrementNode()) {
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					if (ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
						return getMinIncrementNode().getValue();
					} else {
						return getMinShotNode().getValue();
					}
				}
			};
		}
		return minNode;
	}

	/**
	 * Upper bound for the advanced minimal index, chosen between the increment and shot maxima by
	 * the same two-axis test as getMinNode.
	 */
	private IRONode<Double> getMaxNode() {
		if (maxNode == null) {
			maxNode = new AComputeNode<Double>(Double.class, this, getMaxShotNode(), getMaxIncrementNode()) {
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public Double computePropertyValue() {
					if (ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
						return getMaxIncrementNode().getValue();
					} else {
						return getMaxShotNode().getValue();
					}
				}
			};
		}
		return maxNode;
	}


	/**
	 * Validated wrapper of the advanced minimal index criterion, using the same half-minimum rule
	 * as the minimal scan: a two-axis increment step of 2 mm with a last position of 300 mm allows
	 * 1 to 300.
	 */
	private INumberNode<Double> getAdvancedSizingMinimalIndexNode() {
		if (advancedSizingMinimalIndexNode == null) {
			DoubleValidatorNode validatorNode = new DoubleValidatorNode(getMaxNode(), getMinNode(), getMinNode()) {
				{
					UiIndicationEditionBarPr.this.addActivityUpdate(this);
				}

				@Override
				public BasicDoubleValidator createValidator(Double minNode, Double maxNode, Double propertyNode) {						
					BasicDoubleValidator result = new BasicDoubleValidator(minNode, maxNode, propertyNode) {
						@Override
						public boolean verify(Double value) {
							return value == null || getMinValue() == null || getMaxValue() == null ||
									(value >= getMinValue() / 2.0 && value <= getMaxValue() );
						}
					};
					return result;
				}
			};
			this.advancedSizingMinimalIndexNode = new NumberValidatedNode<Double>(
					NodeFactory.getInstance().createMmInchNode(getContext().getSizingNode().getAdvancedSizingMinimalIndexNode()),
					validatorNode,
					this);
		}
		return advancedSizingMinimalIndexNode;
	}

	/**
	 * Current selection context of the indication manager, cast to ICaptureContextSelection; most
	 * handlers below start from it.
	 */
	private ICaptureContextSelection getContextSelection() {
		return (ICaptureContextSelection) managerIndications.getIndicationSelection().getContextSelectionNode().getValue();
	}

	/**
	 * Picks the edition mode when the bar is entered. With the LICF_Analyze_Edition_Indication
	 * feature, the mode is creation when nothing is selected and assessment otherwise; without the
	 * feature, the mode is assessment.
	 */
	@Override
	public void entryRoutine() {
		if (getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indication).getValue()) {
			if (getContextSelection().hasNoSelection()) {
				getContext().getEditionModeNode().setValue(EditionMode.Ind_Creation);
			} else {
				getContext().getEditionModeNode().setValue(EditionMode.Ind_Assessment);
			}
		} else {
			getContext().getEditionModeNode().setValue(EditionMode.Ind_Assessment);
		}
	}


	/**
	 * Replays a logged creation: it stops any running creation service, then restores from the
	 * named log with a consign built from the current sizing. createIndicationRoi logs its
	 * creations under this same topic string.
	 */
	@EventTopicSubscriber(topic = "Analysis_RoiCreation_Auto")
	public void onAcquisitionImageurRoiCreationAuto(String topic, String logName) {
		CaptureRoiGrObjGlobalManager.getInstance().getCaptureRoiCreationService().stopService();
		managerIndications.getIndicationService().getCaptureIndicationLog().restoreFromLog(logName, CaptureConsignCreationROI.build(getContext().getSizingNode().getValue()));
	}

	/**
	 * Toggles ROI creation from the create button. If the button is not selected, it gets
	 * selected, a consign is built from the current sizing value, the selection is cleared, and
	 * the service starts with a callback. If the button is already selected, the service is
	 * stopped instead, and the status listener from install() then deselects the button on Stop or
	 * Idle.
	 */
	private void createIndicationRoi() {
		final CaptureRoiCreationService captureRoiCreationService = CaptureRoiGrObjGlobalManager.getInstance().getCaptureRoiCreationService();
		if (!getComponent().getBtnCreateIndication().isSelected()) {
			getComponent().getBtnCreateIndication().setSelected(true);
			final CaptureConsignCreationROI captureConsignCreationROI = CaptureConsignCreationROI.build(getContext().getSizingNode().getValue());
			RelectureViewProvider.getSingleton().getUtilities().getManagerIndications().getIndicationSelection().selectOnlyIndication(null);
			captureRoiCreationService.startService(captureConsignCreationROI ,new CaptureRoiCreationService.ICreationCB() {
				@Override
				public void setRoiViewContext(ICaptureRoiViewContext roiViewContext) {								
					// For each ROI the service hands back, the callback marks it selected, locks
					// it when the consign carries an activated Sizing, builds an indication of
					// type None, runs all operators on it for sizing, and logs the creation only
					// when an indication was built.
					roiViewContext.getSelectedNode().setValue(true);

					if (captureConsignCreationROI.getConsignSizing().isPresent()) {
						Sizing sizing = captureConsignCreationROI.getConsignSizing().get();
						if (sizing.isActivated()) {
							roiViewContext.getLockedNode().setValue(true);
						}
					}
					final ICaptureIndication indication = managerIndications.getIndicationFactory().buildIndication(roiViewContext, captureConsignCreationROI, CaptureIndicationTypeUtil.CaptureIndicationType.None);

					// Launch Sizing...
					CaptureOperatorUtil.launchAllOperators(indication);

					// Log
					if (indication != null) {
						indication.getIndicationManager().getIndicationService().getCaptureIndicationLog().generateLogCreation(indication, "Analysis_RoiCreation_Auto");
					}
				}
			});
		} else {
			captureRoiCreationService.stopService();
		}
	}

	@EventTopicSubscriber(topic = "Analysis_RoiCreation")
	public void onRelectureCreateIndication(String topic, Object data) {
		// Dispatches on the creation type. Manual and AutoSizing both go to createIndicationRoi
		// and differ only through the sizing node's activated flag bound in install(). Cursor
		// publishes a cursor ROI request and shows all cursors again. Any other type does nothing.
		UiIndicationEditionBar.EnumIndicationCreationType type = getContext().getIndicationCreationTypeNode().getValue();

		switch (type) {
		case Manual:
		case AutoSizing:
		{	
			createIndicationRoi();
		}
		break;
		case Cursor:
			EventBus.publish("Analysis_CursorEdition_CreateRoi", null);
			resetAllCursorsVisible();
			break;
		default:
			break;
		}
	}

	/**
	 * Detached SizingNode that holds a snapshot of the sizing taken when the advanced popup opens;
	 * the advanced popup's Cancel reads the two advanced criteria back from it.
	 */
	private SizingNode sizingCloneNode;

	private SizingNode getSizingCloneNode() {
		if (sizingCloneNode == null) {
			sizingCloneNode = new SizingNode(null, null, Sizing.class);
		}
		return sizingCloneNode;
	}

	@EventTopicSubscriber(topic = "Analysis_Sizing_WT_Settings")
	public void onRelectureSizingWTSettings(String topic, Object data) {
		// The snapshot is taken before the popup is shown, so Cancel can restore the values that
		// were present on entry.
		getSizingCloneNode().setValue(getContext().getSizingNode().cloneValue());
		getFrameImpact().putPanel(getComponent().getSettingsPopup().getAdvancedSizingSettingsPopup(), false);
	}

	@EventTopicSubscriber(topic = "Analysis_Sizing_WT_Init")
	public void onRelectureSizingWTInit(String topic, Object data) {
		// Re-derives the wall-thickness and advanced defaults on request; unlike the listeners,
		// this path does not check whether wall thickness is available.
		initWallThicknessValues();	
	}

	@EventTopicSubscriber(topic = "Analysis_Indication_Assessment_Multi_Func_Popup")
	public void onRelectureIndicationAssessmentMultiFuncPopup(String topic, Object data) {
		// The up-arrow button only opens the combo's list; the function then runs through
		// indicationAssessmentMultiFuncChangeListener when a value is chosen.
		getComponent().getCbbIndicationAssessmentMultiFunc().showPopup();
	}

	@EventTopicSubscriber(topic = "Analysis_Indication_Assessment_Multi_Func_Edit")
	public void onRelectureIndicationAssessmentMultiFuncEdit(String topic, Object data) {
		// Opens the remark popup, whose text field is already bound to the context's remark text.
		final IndicationRemarkPopup remarkPropup = getComponent().getIndicationRemarkPopup();
		getFrameImpact().putPanel(remarkPropup);
	}

	@EventTopicSubscriber(topic = "Analysis_Indication_Assessment_Multi_Func_Edit_Ok")
	public void onRelectureIndicationAssessmentMultiFuncEditOk(String topic, Object data) {
		// Writes the field text as notes to the single selected indication, or to every selected
		// indication in a multi-selection; with no selection nothing is written. The popup closes
		// in every case.
		String notes = getComponent().getIndicationRemarkPopup().getFtfName().getText();

		ICaptureContextSelection contextSelection = getContextSelection();
		if (contextSelection.hasOneSelection()) {
			if (contextSelection.getSelectedIndication().isPresent()) {
				contextSelection.getSelectedIndication().get().setNotes(notes);
			}
		} else if (contextSelection.hasMultiSelection()) {
			for (ICaptureIndication indication : contextSelection.getAllSelectedIndications()) {
				indication.setNotes(notes);
			}
		}
		getFrameImpact().removePanel(getComponent().getIndicationRemarkPopup());
	}

	@EventTopicSubscriber(topic = "Analysis_Indication_Assessment_Multi_Func_Edit_Cancel")
	public void onRelectureIndicationAssessmentMultiFuncEditCancel(String topic, Object data) {
		getFrameImpact().removePanel(getComponent().getIndicationRemarkPopup());
	}

	@EventTopicSubscriber(topic = "Analysis_Indication_Assessment_Multi_Func")
	public void onRelectureIndicationAssessmentMultiFunc(String topic, Object data) {
		// Runs the combo's current function directly, without the executable check that the combo
		// listener applies.
		excuteIndicationAssessmentMultiFunc(getContext().getIndicationAssessmentMultiFuncNode().getValue());
	}

	/**
	 * Maps each multi-function choice to the topic that performs it and publishes that topic with
	 * null data. EDIT opens the remark popup through onRelectureIndicationAssessmentMultiFuncEdit,
	 * DELETE and IMAGE reach handlers in this class, and MERGE publishes
	 * Analysis_IndicationsPopup_Merge, to which no handler here subscribes. Any other value throws
	 * UnsupportedOperationException.
	 */
	private void excuteIndicationAssessmentMultiFunc(UiIndicationEditionBar.EnumIndicationAssessmentMultiFunc function) {

		String actionId;
		switch (function) {
		case EDIT:
			actionId = "Analysis_Indication_Assessment_Multi_Func_Edit";
			break;

		case DELETE:
			actionId = "Analysis_DeleteIndication";
			break;

		case MERGE:
			actionId = "Analysis_IndicationsPopup_Merge";
			break;

		case IMAGE:
			actionId = "Indications_Assessment_Popup_Add";
			break;

		default:
			throw new UnsupportedOperationException();
		}

		EventBus.publish(actionId, null);
	}

	/**
	 * Resets the wall-thickness and advanced criteria from the data. Detection and sizing
	 * thickness both start at 75% of the specimen thickness, so 20 mm gives 15 mm, or about 0.59
	 * in inch mode, and both are set through the validated nodes. The minimal scan is the scanning
	 * axis step, and the minimal index comes from getInitIncrement; both are written to the sizing
	 * node's criteria after convertMm2Ic.
	 */
	private void initWallThicknessValues() {

		double detectionThicknessMm = 0.75d * getSpecimenThicknessNode().getValue();
		double sizingThicknessMm = detectionThicknessMm;
		getDetectionThicknessNode().setValue(convertMm2Ic(detectionThicknessMm));
		getSizingThicknessNode().setValue(convertMm2Ic(sizingThicknessMm));

		double advancedSizingMinimalScanMm = Math.abs(getScanningPositionAccessorNode().getValue().getPositionStep());
		getContext().getSizingNode().getAdvancedSizingMinimalScanNode().setValue(convertMm2Ic(advancedSizingMinimalScanMm));

		double advancedSizingMinimalIndexMm = Math.abs(getInitIncrement(advancedSizingMinimalScanMm));
		getContext().getSizingNode().getAdvancedSizingMinimalIndexNode().setValue(convertMm2Ic(advancedSizingMinimalIndexMm));
	}

	/**
	 * Starts from 1, then takes the increment axis step for two-axis data, or for single-axis data
	 * that passes the RWT check the Shot cursor step, looked up with 32 and then 0. When
	 * ImpactView2DTools reports FTP LL mode for the current Rafale, the result becomes the
	 * multiple of that step nearest the minimal scan: a scan of 1.1 with a step of 0.5 gives
	 * round(2.2) = 2 steps, so 1.0, and a scan under half the step rounds to 0.
	 */
	private double getInitIncrement(double advancedSizingMinimalScanMm) {
		double incrementStep = 1;
		if (ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
			incrementStep = Math.abs(getIncrementPositionAccessorNode().getValue().getPositionStep());	
		} else {
			if (CaptureSizingUtil.hasOnlyOneGroupRWTAvailable()) {
				CaptureSizingUtil.RWTInfo info = CaptureSizingUtil.buildRWTInfo();
				ConvertedCursorNode convertedCursorNode = getCursorNodeManager().getFirstCursorNode(info.salvo, 32,  0, EnumDimension.Shot);
				if (convertedCursorNode != null) {
					incrementStep = Math.abs(getCursorNodeManager().getStepCursor(info.salvo, 32, EnumDimension.Shot));
				} else {
					convertedCursorNode = getCursorNodeManager().getFirstCursorNode(info.salvo, 0, 0, EnumDimension.Shot);
					if (convertedCursorNode != null) {
						incrementStep = Math.abs(getCursorNodeManager().getStepCursor(info.salvo, 0, EnumDimension.Shot));
					}
				}
			}
		}

		Rafale rafale = DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue();
		if ((rafale != null) && ImpactView2DTools.isFTPModeLL(rafale)) {
			incrementStep = ((int) Math.round(advancedSizingMinimalScanMm / incrementStep)) * incrementStep;
		}
		return incrementStep;
	}

	/**
	 * Converts a millimetre value to the preferred distance unit: unchanged for MILIMETER, through
	 * DistanceInchUnit for INCH, and a RuntimeException for any other unit.
	 */
	private double convertMm2Ic(double mm) {
		if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.MILIMETER) {
			return mm;
		} else if (getPreferencesDistanceUnitNode().getValue() == EnumUnit.INCH) {
			double inch = DistanceInchUnit.get().getDisplayed(mm);
			return inch / precisionInch * precisionInch;
		} else {
			throw new RuntimeException();
		}
	}

	/**
	 * Preferred distance unit from the preferences; every unit-dependent node and conversion in
	 * this class reads it and accepts only MILIMETER or INCH.
	 */
	private EnumUnitNode getPreferencesDistanceUnitNode() {
		return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();
	}

	@EventTopicSubscriber(topic = "Analysis_Advanced_Sizing_Popup_Ok")
	public void onRelectureAdvancedSizingPopupOk(String topic, Object data) {
		// Ok only closes the popup, because the bindings have already written the edited values to
		// the sizing node.
		getFrameImpact().removePanel(getComponent().getSettingsPopup().getAdvancedSizingSettingsPopup());		
	}

	@EventTopicSubscriber(topic = "Analysis_Advanced_Sizing_Popup_Cancel")
	public void onRelectureAdvancedSizingPopupCancel(String topic, Object data) {
		// Restores the minimal index and minimal scan from the snapshot taken in
		// onRelectureSizingWTSettings, then closes the popup.
		getContext().getSizingNode().getAdvancedSizingMinimalIndexNode().setValue(getSizingCloneNode().getAdvancedSizingMinimalIndexNode().getValue());
		getContext().getSizingNode().getAdvancedSizingMinimalScanNode().setValue(getSizingCloneNode().getAdvancedSizingMinimalScanNode().getValue());
		getFrameImpact().removePanel(getComponent().getSettingsPopup().getAdvancedSizingSettingsPopup());
	}

	@EventTopicSubscriber(topic = "Analysis_Sizing_Settings")
	public void onRelectureSizingSettings(String topic, Object data) {
		// entry() is called on the context before the popup is shown; Cancel later calls undo() on
		// the same context, while Ok only closes the popup.
		getContext().entry();
		getFrameImpact().putPanel(getComponent().getSettingsPopup(), false);
		getComponent().getSettingsPopup().setMode(getContext().getSizingNode().getTypeSizingNode().getValue());
	}

	@EventTopicSubscriber(topic = "Analysis_Sizing_Popup_Ok")
	public void onRelectureSizingPopupOk(String topic, Object data) {
		// Closes the sizing popup and keeps the values the bindings have written.
		getFrameImpact().removePanel(getComponent().getSettingsPopup());
	}

	@EventTopicSubscriber(topic = "Analysis_Sizing_Popup_Cancel")
	public void onRelectureSizingPopupCancel(String topic, Object data) {
		// Undoes the context only while this presenter is showing; the popup is removed either
		// way.
		if (isPresenterShowing()) {
			getContext().undo();
		}
		getFrameImpact().removePanel(getComponent().getSettingsPopup());
	}

	@EventTopicSubscriber(topic = "Analysis_DeleteIndication")
	public void onRelectureDeleteIndication(String topic, Object data) {
		// Removes every selected indication and then selects a neighbour chosen before the
		// removal. With one selection, the neighbour is the selection's next indication, if any.
		// With several, it is the indication after the last element of the selected list in the
		// manager's list, wrapping to index 0 when that element is last: with 5 indications and a
		// selection at indexes 1 and 3 the choice is index 4, and with 1 and 4 it is index 0.
		ICaptureContextSelection contextSelection = getContextSelection();
		int count = contextSelection.getAllSelectedIndications().size();
		ICaptureIndication nextIndication = null;
		if (contextSelection.hasOneSelection()){
			if (contextSelection.hasNextIndication()) {
				nextIndication = contextSelection.getNextIndication().get();
			}
		} else if (contextSelection.hasMultiSelection()) {
			ICaptureIndication lastIndication = contextSelection.getAllSelectedIndications().get(count - 1);
			int indexOfLastIndication = managerIndications.getIndications().indexOf(lastIndication);
			if (indexOfLastIndication < managerIndications.getIndications().size() - 1) {
				nextIndication = managerIndications.getIndications().get(indexOfLastIndication + 1);
			} else if (indexOfLastIndication == managerIndications.getIndications().size() - 1) {
				nextIndication = managerIndications.getIndications().get(0);
			}
		}
		managerIndications.removeIndications(contextSelection.getAllSelectedIndications());
		if (nextIndication != null) {
			managerIndications.getIndicationSelection().selectOnlyIndication(nextIndication);			
		}
	}

	@EventTopicSubscriber(topic = "Analysis_PreviousIndication")
	public void onRelecturePreviousIndication(String topic, Object data) {
		ICaptureContextSelection contextSelection = getContextSelection();
		// Moves to the previous indication only when there is at least one indication, the
		// selection holds zero or one indication, and a previous indication exists;
		// multi-selections are left unchanged.
		if (managerIndications.getCountIndications() > 0 && (contextSelection.hasNoSelection() || contextSelection.hasOneSelection()) && contextSelection.hasPreviousIndication()) {
			managerIndications.getIndicationSelection().selectOnlyIndication(contextSelection.getPreviousIndication().get());
		}
	}

	@EventTopicSubscriber(topic = "Analysis_Show_Indications_Table")
	public void onRelectureShowIndicationTable(String topic, Object data) {
		// Shows the indication table in the external indication frame when the window is
		// decorated, and otherwise as a panel; afterwards, a single present selection is forced
		// into the table's editor.
		if (getIndicationFrameAvailableNode().getValue()) {
			getFrameImpact().getExternalIndicationFrame().getBackgroundPanel().add(getComponent().getUiListIndications(), "Center");
			getFrameImpact().getExternalIndicationFrame().doShow();
		} else {
			getFrameImpact().putPanel(getComponent().getUiListIndications());
		}
		getComponent().getBtnShowIndicationTable().setSelected(getComponent().getBtnShowIndicationTable().isSelected());

		final ICaptureContextSelection context = managerIndications.getIndicationSelection().getContextSelectionNode().getValue();
		if (context.hasOneSelection() && context.getSelectedIndication().isPresent()) {
			getComponent().getUiListIndications().getCaptureIndicationEditor().forceSelectionIndication(context.getSelectedIndication().get());
		}
	}

	@EventTopicSubscriber(topic = "Analysis_SelectIndication")
	public void onRelectureSelectIndication(String topic, Object data) {
		ICaptureContextSelection contextSelection = getContextSelection();
		// Moves the cursor to the peak only for a single selection that is present and visible.
		if (contextSelection.hasOneSelection() && contextSelection.getSelectedIndication().isPresent() && contextSelection.getSelectedIndication().get().isVisible()) {
			managerIndications.getIndicationService().moveCursorToPeakSelection(contextSelection.getSelectedIndication().get());
		}
	}

	@EventTopicSubscriber(topic = "Analysis_NextIndication")
	public void onRelectureNextIndication(String topic, Object data) {
		ICaptureContextSelection contextSelection = getContextSelection();
		// Same conditions as the previous handler, moving forward instead.
		if (managerIndications.getCountIndications() > 0 && (contextSelection.hasNoSelection() || contextSelection.hasOneSelection()) && contextSelection.hasNextIndication()) {
			managerIndications.getIndicationSelection().selectOnlyIndication(contextSelection.getNextIndication().get());
		}
	}

	@EventTopicSubscriber(topic = "Indications_Assessment_Popup_Add")
	public void onIndicationsAssessmentPopupAddImage(String topic, Object data) {	
		// The link box is cleared each time the chooser opens, so by default the chosen image is
		// added.
		getComponent().getImageChooserPopup().getBoxLink().setSelected(false);
		getFrameImpact().putPanel(getComponent().getImageChooserPopup());
	}

	@EventTopicSubscriber(topic = "Indications_Assessment_Popup_Caracterize_AddImagePopup_Validate")
	public void onIndicationsAssessmentPopupAddImageValider(String topic, Object data) {	
		// Replaces the images of each selected indication with a new list: just the chosen file's
		// name when the link box is unchecked, and an empty list when it is checked.
		String imageName = getComponent().getImageChooserPopup().getSelectedFile().getName();
		for (ICaptureIndication indication : getContextSelection().getAllSelectedIndications()) {
			List<String> images = new ArrayList<String>();
			if (! getComponent().getImageChooserPopup().getBoxLink().isSelected()) {
				images.add(imageName);
			}
			indication.setImages(images);
		}

		getFrameImpact().removePanel(getComponent().getImageChooserPopup());
	}

	@EventTopicSubscriber(topic = "Indications_Assessment_Popup_Caracterize_AddImagePopup_Cancel")
	public void onIndicationsAssessmentPopupAddImageAnnuler(String topic, Object data) {
		getFrameImpact().removePanel(getComponent().getImageChooserPopup());
	}

	@EventTopicSubscriber(topic = "Analysis_IndicationEdition_Close")
	public void onIndicationEditionClose(String topic, Object data) {
		// Don't close while the sizing settings popup is showing
		if(getComponent().getSettingsPopup().isShowing()) {
			return;
		}
		// Stops any ROI creation, then returns to the mode that matches the model: Analysis in
		// review, Scan in acquisition, None otherwise. The mode is written to both the global
		// edition mode and the menu popup's current mode.
		CaptureRoiGrObjGlobalManager.getInstance().getCaptureRoiCreationService().stopService();
		ModelMode modelMode = DefaultContext.getGlobalContext().getModelModeNode().getValue();
		EditionMode editionMode;
		if (modelMode.isRelecture()) {
			editionMode = EditionMode.Analysis;
		} else if (modelMode.isAcquisition()) {
			editionMode = EditionMode.Scan;
		} else {
			editionMode = EditionMode.None;
		}

		DefaultContext.getGlobalContext().getEditionModeNode().setValue(editionMode);
		getUiMenuModePopupPr().getCurrentModeNode().setValue(editionMode);
	}

	private INode<Boolean> indicationFrameAvailableNode = null;

	/**
	 * BooleanAndNode built over a single node, the window-decorated flag, so the external
	 * indication frame is used only when the window is decorated.
	 */
	private INode<Boolean> getIndicationFrameAvailableNode() {
		if (indicationFrameAvailableNode == null) {
			indicationFrameAvailableNode = new BooleanAndNode(
					getApplication().getAppPropertyNodesProvider().getWindowDecoratedNode()
					);
		}
		return indicationFrameAvailableNode;

	}

	@Override
	public IndicationContext createContext() {
		// Each presenter gets its own new IndicationContext, which all the bindings in install()
		// read and write.
		return new IndicationContext();
	}

	@Override
	public void preInitModel() {

	}
}
