/*
 * Builds the state model behind the indication edition bar: each getter lazily creates one node
 * the first time it is called and returns that same node afterwards, so every binding shares one
 * instance. Computed nodes declare dependencies on the indication manager's selection node, and
 * some also on its data-changed node, the sizing sub-nodes or the preferences, and recompute their
 * value from the current selection or settings. The type and acceptance nodes also write back: a
 * value set on them is copied onto every selected indication. The sizing node is filled with
 * defaults in the constructor, snapshotted by entry, restored by undo and reported by isModified.
 * A static helper turns a Sizing model into a one-line summary text.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.MapKey3;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SizingNode;
import fr.pelnenia.impact.gui.editionBars.UiIndicationEditionBar.EnumIndicationAssessmentMultiFunc;
import fr.pelnenia.impact.gui.editionBars.UiIndicationEditionBar.EnumIndicationCreationType;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools.StateIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools.UIStateIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureContextSelection;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelected;
import fr.pelnenia.impact.presenter.controle.relecture.operators.sizing.CaptureSizingUtil;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.uimodel.EnumTypeSizing;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.impact.util.ImpactTools;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObjGlobalManager;
import fr.privenex.impact.roi.grobj.service.CaptureRoiCreationService.ServiceStatus;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ListModel;

/**
 * Context d'édition des indications.
 * 
 *
 */
@SuppressWarnings("restriction")
public final class IndicationContext implements IManageContext {
	
	/**
	 * Retourne le noeud qui gère l'unité de la distance.
	 * @return le noeud.
	 */
	private EnumUnitNode getPreferencesDistanceUnitNode() {
		// Read through the global preferences on every call. The second- and third-line
		// description nodes depend on this node, so switching between millimetres and inches
		// recomputes those texts.
		return DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();
	}
	
	/**
	 * Looked up once per context. Every localized string field below is built from this bundle and
	 * keeps its resource key, so only the key is fixed here.
	 */
	private final IResourceBundle bundle = ResourceService.getDefault().getBundle();
	
	/**
	 * The Manual and Cursor line strings are returned as they are by the description nodes. The
	 * AutoSizing ones are prefixes that the description nodes concatenate with a type label or
	 * with a formatted criterion value.
	 */
	private final ILocalizedString strIndicationCreationManualDescFirstLine = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_MANUAL_DESC_FIRST_LINE);
	
	private final ILocalizedString strIndicationCreationManualDescSecondLine = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_MANUAL_DESC_SECOND_LINE);
	
	private final ILocalizedString strIndicationCreationManualDescThirdLine = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_MANUAL_DESC_THIRD_LINE);
	
	private final ILocalizedString strIndicationCreationCursorDescFirstLine = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_CURSOR_DESC_FIRST_LINE);
	
	private final ILocalizedString strIndicationCreationCursorDescSecondLine = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_CURSOR_DESC_SECOND_LINE);
	
	private final ILocalizedString strIndicationCreationCursorDescThirdLine = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_CURSOR_DESC_THIRD_LINE);
	
	private final ILocalizedString strIndicationCreationAutoSizingDescFirstLine = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE);
	
	private final ILocalizedString strIndicationCreationAutoSizingDescSecondLineLengthCriteria = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_SECOND_LINE_LENGTH_CRITERIA);
	
	private final ILocalizedString strIndicationCreationAutoSizingDescSecondLineDetectCriteria = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_SECOND_LINE_DETECT_CRITERIA);
	
	private final ILocalizedString strIndicationCreationAutoSizingDescThirdLineHeightCriteria = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_THIRD_LINE_HEIGHT_CRITERIA);
	
	private final ILocalizedString strIndicationCreationAutoSizingDescThirdLineSizCriteria = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_THIRD_LINE_SIZ_CRITERIA);
	
	private final ILocalizedString strIndicationCreationAutoSizingDescFirstLineMax = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE_MAX);
	
	private final ILocalizedString strIndicationCreationAutoSizingDescFirstLineRef = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE_REF);
	
	private final ILocalizedString strIndicationCreationAutoSizingDescFirstLineRWT = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_CREATION_TYPE_AUTOSIZING_DESC_FIRST_LINE_RWT);
	
	/**
	 * Label shown on the selected-indication button when nothing is selected, or when a single
	 * selection has no indication present.
	 */
	private final ILocalizedString strIndicationAssessmentNoChoice = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_ASSESSMENT_NO_CHOICE);
	
	/**
	 * Label shown on the same button whenever several indications are selected, in place of an
	 * identifier.
	 */
	private final ILocalizedString strIndicationAssessmentMultiple = new LocalizedString(this.bundle, LocalizedResources.General.EditionBar.Indication.LBL_INDICATION_ASSESSMENT_MULTIPLE);
	
	/** Formatteur pour l'affichage la distance métrique. */
	private final DecimalFormat decimalFormatMm = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##");
	
	/** Formatteur pour l'affichage la distance impériale en pouce. */
	private final DecimalFormat decimalFormatInch = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.####");
	
	/** Unité du gain. [dB] */
	private final String strUnitDb = "dB";
	
	/** Unité de distance. [mm] */
	private final String strUnitMm = "mm";
	
	/** Unité de distance impériale. [in] */
	private final String strUnitInch = "in";
	
	/** Précision de la distance en pouce. */
	private static double precisionInch = 0.0005;
	
	/** Noeud du mode d'édition des indications. */
	private INode<EditionMode> editionModeNode;
	
	/**
	 * Méthode de création des indication<br>
	 * Valeurs possibles : 
	 * <ul>
	 * 	<li>Manual (Manuelle): </li>
	 * 	<li>Cursor (Curseur): </li>
	 * 	<li>AutoSizing (Sizing automatique): </li>
	 * </ul>
	 */
	private INode<EnumIndicationCreationType> indicationCreationTypeNode;
	
	/** Première ligne de la description de la méthode de création des indications. */
	private INode<ILocalizedString> indicationCreationDescFirstLineNode;
	
	/** Seconde ligne de la description de la méthode de création des indications. */
	private INode<ILocalizedString> indicationCreationDescSecondLineNode;
	
	/** Troisiéme ligne de la description de la méthode de création des indications. */
	private INode<ILocalizedString> indicationCreationDescThirdLineNode;
	
	/** Le type des indications sélectionnées. */
	private INode<CaptureIndicationTypeUtil.CaptureIndicationType> indicationAssessmentTypeNode;
	
	/** L'état d'acceptation des indications sélectionnées. */
	private INode<UIStateIndication> indicationAssessmentAcceptanceNode;
	
	/** Fonction à executé sur les indications selectionnés. */
	private INode<EnumIndicationAssessmentMultiFunc> indicationAssessmentMultiFuncNode;
	
	/** Model de la liste cbbIndicationAssessmentMultiFunc. */
	private INode<ListModel<EnumIndicationAssessmentMultiFunc>> indicationAssessmentMultiFuncListModelNode;
	
	/** Le sizingNode de ce context. */
	private final SizingNode sizingNode;
	
	/** Le manager des indications. */
	private final ICaptureIndicationManager managerIndications;
	
	/** Les types d'indication valides en fonction de la sélection des indications. */
	private INode<Set<CaptureIndicationTypeUtil.CaptureIndicationType>> indicationAssessmentTypeListAvailableNode;
	
	/** Les états d'indication proposés. */
	private INode<Set<UIStateIndication>> indicationAssessmentAcceptanceListAvailableNode;
	
	/** ComboBox cbbIndicationAssessmentType enable ou non. */
	private INode<Boolean> cbbIndicationAssessmentTypeEnabledNode;
	
	/** Boutons btnNextIndication et btnPreviousIndication enable ou non. */
	private INode<Boolean> btnNextPreviousIndicationEnabledNode;
	
	/** Noeud de Bouton de gamette d'indication selectionner. */
	private INode<ILocalizedString> strBtnSeletedIndicationNode;
	
	/** Noeud de Bouton de gamette avec la remarque d'indication selectionner. */
	private INode<String> strBtnIndicationRemarkNode;
	
	/** Fonction à executer exécutable ou non. */
	public INode<Boolean> indicationAssessmentMultiFuncExecutableNode;
	
	/** Fonction à executer enable ou non. */
	private INode<Boolean> indicationAssessmentMultiFuncEnabledNode;
	
	/** Bouton indicationCreationSetting enable ou non. */
	private INode<Boolean> btnIndicationCreationSettingEnabledNode;
	
	/** Bouton delIndication enable ou non. */
	private INode<Boolean> btnDelIndicationEnabledNode;
	
	/** Si l'indication auto sizing est disponible ou non. */
	private INode<Boolean> indicationAutoSizingAvailableNode;
	
	/** Les type de création proposé. (Filtre licence) */
	private INode<Set<EnumIndicationCreationType>> indicationCreationTypeListAvailableNode;
	
	/** Si l'indication auto sizing wall thickness est disponible ou non. */
	private INode<Boolean> wallThicknessAvailableNode;
	
	/** Etat de la lampe du bouton AutoSizing */
	private INode<Boolean> btnAutoSizinglampSelectedNode;
	
	/** Les type de sizing proposé (selon la disponibilité du wall thickness) */
	private INode<Set<EnumTypeSizing>> AutoSizingTypeListAvailableNode;
	
	
	/**
	 * Constructeur.
	 */
	public IndicationContext() {
		// The default sizing is deactivated and uses AMPLITUDE_MAX, with -6 dB for both max
		// criteria, -14 dB for both reference criteria and 20 % for the thickness criterion.
		final Sizing sizing = new Sizing();
		sizing.setActivated(false);
		sizing.setCriteriaMaxDepthdB(-6.0d);
		sizing.setCriteriaMaxSpatialdB(-6.0d);
		sizing.setCriteriaRefDepthdB(-14.0d);
		sizing.setCriteriaRefSpatialdB(-14.0d);
		sizing.setCriteriaThicknessPct(20.0d);
		sizing.setTypeSizing(EnumTypeSizing.AMPLITUDE_MAX);
		// The reference amplitude is copied from the gain threshold preference at construction
		// time only. A later change of that preference does not reach this sizing.
		sizing.setAmpRefPct(DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode().getValue());
		// The sizing node is created with null for both leading arguments and then receives the
		// default sizing. The constructor is the only place that assigns it, and entry, undo and
		// isModified all act on it.
		this.sizingNode = new SizingNode(null, null, Sizing.class);
		this.sizingNode.setValue(sizing);
		
		// The manager is fetched once from the review view provider singleton, so that provider
		// must be initialised before this context is built. Every selection-driven node below
		// reads the selection through this manager.
		this.managerIndications = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications();
	}

	/**
	 * Retourne le noeud du mode d'edition des indication.
	 * 
	 * @return le noeud, editionModeNode.
	 */
	public INode<EditionMode> getEditionModeNode() {
		// The value starts at Ind_Creation. As an external node it only holds what callers set,
		// and nothing in this class computes it.
		if (this.editionModeNode == null) {
			this.editionModeNode = NodeFactory.getInstance().createExternalNode(EditionMode.Ind_Creation);
		}
		return this.editionModeNode;
	}
	
	/**
	 * Retourne le noeud lié au Model de la méthode de création des indications.
	 * 
	 * @return le noeud, indicationCreationTypeNode.
	 */
	public INode<EnumIndicationCreationType> getIndicationCreationTypeNode() {
		// Starts at Manual. The three description-line nodes and the creation-setting button node
		// depend on this value.
		if (this.indicationCreationTypeNode == null) {
			this.indicationCreationTypeNode = NodeFactory.getInstance().createExternalNode(EnumIndicationCreationType.Manual);
		}
		return this.indicationCreationTypeNode;
	}
	
	/**
	 * Retourne le noeud lié au type des indications sélectionnées.
	 * 
	 * @return le noeud, indicationAssessmentTypeNode.
	 */
	public INode<CaptureIndicationTypeUtil.CaptureIndicationType> getIndicationAssessmentTypeNode() {
		// This is a read-write node. The two dependencies make it re-read its value when the
		// selection changes and when indication data changes, for example after a tag is written
		// through the setter below.
		if (this.indicationAssessmentTypeNode == null) {
			this.indicationAssessmentTypeNode = new ANode<CaptureIndicationTypeUtil.CaptureIndicationType> (CaptureIndicationTypeUtil.CaptureIndicationType.class) {
				{
					this.addDependency(IndicationContext.this.managerIndications.getIndicationSelection().getContextSelectionNode());
					this.addDependency(IndicationContext.this.managerIndications.getIndicationModel().getDataChangedNode());
				}

				@Override
				public IPropertyManager<CaptureIndicationTypeUtil.CaptureIndicationType> createPropertyManager() {
					return new IPropertyManager<CaptureIndicationTypeUtil.CaptureIndicationType>() {

						@Override
						public CaptureIndicationTypeUtil.CaptureIndicationType getPropertyValue() {
							
							// The tag is derived in three cases. A multi-selection yields the
							// common tag of the selection. A single present indication yields its
							// own tag. Anything else yields the Nothingness name. The resulting
							// string is then mapped back to the enum.
							final ICaptureContextSelection selection = IndicationContext.this.getContextSelection();
							String tag;
							if (selection.hasMultiSelection()) {
								tag = IndicationContext.this.getTagAvecMultiSelection(IndicationContext.this.getContextSelection().getAllSelectedIndications());
							}
							else if (selection.hasOneSelection() && selection.getSelectedIndication().isPresent()) {
								tag = selection.getSelectedIndication().get().getTag();
							}
							else {
								tag = CaptureIndicationTypeUtil.CaptureIndicationType.Nothingness.name();
							}
							return CaptureIndicationTypeUtil.getCaptureIndicationTypeEnum(tag);
						}

						@Override
						public void setPropertyValue(CaptureIndicationTypeUtil.CaptureIndicationType type) {
							// Nothingness is the value the getter reports for an empty or mixed
							// selection. Setting it is therefore ignored and leaves every existing
							// tag untouched.
							if (type == CaptureIndicationTypeUtil.CaptureIndicationType.Nothingness) {
								return;
							}
							
							// The new type is only written when something is selected. Each
							// selected indication then receives the type's type name as its tag.
							if (IndicationContext.this.getContextSelection().hasMultiSelection() || IndicationContext.this.getContextSelection().hasOneSelection()) {
								
								for (ICaptureIndication indication : IndicationContext.this.getContextSelection().getAllSelectedIndications()) {
									indication.setTag(type.getTypeName());

								}
								
							}
						}
						
					};
				}
			};
		}
		return this.indicationAssessmentTypeNode;
	}
	
	/**
	 * La liste des types d'indication possible en fonction de l'indication selectionner.
	 * 
	 * @return le noeud, indicationAssessmentTypeListAvailableNode.
	 */
	public INode<Set<CaptureIndicationTypeUtil.CaptureIndicationType>> getCbbIndicationAssessmentTypeListAvailbleNode() {
		// Computes which types the assessment combo offers. Only the context selection is a
		// dependency, so a change made through the type setter alone does not recompute this list.
		if (this.indicationAssessmentTypeListAvailableNode == null) {
			this.indicationAssessmentTypeListAvailableNode = new AComputeNode<Set<CaptureIndicationTypeUtil.CaptureIndicationType>>(null) {
				{
					this.addDependencies(IndicationContext.this.managerIndications.getIndicationSelection().getContextSelectionNode());
				}
				
				@Override
				public Set<CaptureIndicationTypeUtil.CaptureIndicationType> computePropertyValue() {
					
					// The set starts with every enum constant, kept in declaration order by the
					// TreeSet. Entries are then removed according to the selection. With no
					// selection nothing is removed, Nothingness included.
					final Set<CaptureIndicationTypeUtil.CaptureIndicationType> set = new TreeSet<CaptureIndicationTypeUtil.CaptureIndicationType>();
					for (CaptureIndicationTypeUtil.CaptureIndicationType type : CaptureIndicationTypeUtil.CaptureIndicationType.values()) {
						set.add(type);
					}
					// For a single selection, Nothingness is never offered. A GSegment indication
					// loses None, Flaw, Geometry and Unknow and keeps GSegment. Any other
					// indication loses only GSegment.
					if (IndicationContext.this.getContextSelection().hasOneSelection()) {
						set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Nothingness);
						if (IndicationContext.this.getContextSelection().getSelectedIndication().isPresent() && CaptureIndicationTools.isGSegmentIndication(IndicationContext.this.getContextSelection().getSelectedIndication().get())) {
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.None);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Flaw);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Geometry);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Unknow);
						}
						else {
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.GSegment);
						}
					}
					else if (IndicationContext.this.getContextSelection().hasMultiSelection()) {
						final List<ICaptureIndication> indications = IndicationContext.this.getContextSelection().getAllSelectedIndications();
						if (IndicationContext.this.isAllGSegmentIndication(indications)) {
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.None);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Flaw);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Geometry);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Unknow);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Nothingness);
						}
						else if (IndicationContext.this.hasGSegmentIndication(indications)) {
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.None);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Flaw);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Geometry);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Unknow);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.GSegment);
						}
						else {
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.Nothingness);
							set.remove(CaptureIndicationTypeUtil.CaptureIndicationType.GSegment);
						}
						
					}
					return set;
				}

				
				
			};
		}
		return this.indicationAssessmentTypeListAvailableNode;
	}
	
	/**
	 * Si toutes les indications de la liste passer en paramettre sont des segment g.
	 * 
	 * @param indications
	 * @return la présence.
	 */
	private boolean isAllGSegmentIndication(List<ICaptureIndication> indications) {
		// An empty list counts as not all GSegment, so callers never get true for a selection with
		// nothing in it.
		if (indications.size() == 0) {
			return false;
		}
		boolean isFirst = true;
		// Returns false at the first indication that is not a GSegment, so only a list made
		// entirely of GSegments reaches true.
		for (ICaptureIndication indication : indications) {
			if (!CaptureIndicationTools.isGSegmentIndication(indication)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * S'il y a des gegment G.
	 * 
	 * @param indications
	 * @return la présence.
	 */
	private boolean hasGSegmentIndication(List<ICaptureIndication> indications) {
		// An empty list has no GSegment. Otherwise the loop returns true at the first GSegment it
		// meets.
		if (indications.size() == 0) {
			return false;
		}
		int nbGsegment = 0;
		for (ICaptureIndication indication : indications) {
			if (CaptureIndicationTools.isGSegmentIndication(indication)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Retourne le type d'indication de la selection multiple.
	 * 
	 * @param indications la liste d'indications selectionner.
	 */
	private String getTagAvecMultiSelection(final List<ICaptureIndication> indications) {
		// Resolves one tag for several indications. An empty list gives Nothingness. A list
		// containing any GSegment gives GSegment only when every indication is one, and
		// Nothingness otherwise. A list without GSegment gives the shared tag.
		String tag;
		if (indications.size() == 0) {
			tag = CaptureIndicationTypeUtil.CaptureIndicationType.Nothingness.name();
		}
		else if (this.hasGSegmentIndication(indications)) {
			if (this.isAllGSegmentIndication(indications)) {
				tag = CaptureIndicationTypeUtil.CaptureIndicationType.GSegment.name();
			}
			else {
				tag = CaptureIndicationTypeUtil.CaptureIndicationType.Nothingness.name();
			}
		}
		else {
			// The first indication's tag is the candidate, and any difference turns the result
			// into Nothingness. For example, tags Flaw, Flaw and Geometry give Nothingness, while
			// three Flaw tags give Flaw. The comparison is a case-sensitive string equals called
			// on each tag, so a null tag throws.
			tag = indications.get(0).getTag();
			for (ICaptureIndication indication2 : indications) {
				if (!indication2.getTag().equals(tag)) {
					tag = CaptureIndicationTypeUtil.CaptureIndicationType.Nothingness.name();
					break;
				}
			}
		}
		return tag;
	}
	
	/**
	 * Retourne le noeud lié à l'état d'acceptation des indications sélectionnées.
	 * 
	 * @return le noeud, indicationAssessmentAcceptanceNode.
	 */
	public INode<UIStateIndication> getIndicationAssessmentAcceptanceNode() {
		// Read-write node for the acceptance state, refreshed on selection changes and on
		// indication data changes, in the same way as the type node.
		if (this.indicationAssessmentAcceptanceNode == null) {
			this.indicationAssessmentAcceptanceNode = new ANode<UIStateIndication> (UIStateIndication.class) {
				{
					this.addDependency(IndicationContext.this.managerIndications.getIndicationSelection().getContextSelectionNode());
					this.addDependency(IndicationContext.this.managerIndications.getIndicationModel().getDataChangedNode());
				}

				@Override
				public IPropertyManager<UIStateIndication> createPropertyManager() {
					return new IPropertyManager<UIStateIndication>() {

						@Override
						public UIStateIndication getPropertyValue() {
							
							final ICaptureContextSelection selection = IndicationContext.this.getContextSelection();
							// For a multi-selection, the shared state is shown only when all
							// indications agree; otherwise STATE_UNKNOW is shown. A single present
							// indication shows its own state, and every other case gives
							// STATE_UNKNOW.
							if (selection.hasMultiSelection()) {
								if (IndicationContext.this.isAllSameStateIndication(selection.getAllSelectedIndications())) {
									return UIStateIndication.getUIStateIndication(selection.getAllSelectedIndications().get(0).getStateIndication());
								}
								return UIStateIndication.STATE_UNKNOW;
							}
							else if (selection.hasOneSelection() && selection.getSelectedIndication().isPresent()) {
								return UIStateIndication.getUIStateIndication(selection.getSelectedIndication().get().getStateIndication());
							}
							 return UIStateIndication.STATE_UNKNOW;
						}

						@Override
						public void setPropertyValue(UIStateIndication state) {
							// STATE_UNKNOW stands for no selection or mixed states, so setting it
							// writes nothing. Any other state is converted and stored on each
							// selected indication, and an empty selection simply skips the loop.
							if (state == UIStateIndication.STATE_UNKNOW) {
								return;
							}

							for (ICaptureIndication indication : IndicationContext.this.getContextSelection().getAllSelectedIndications()) {
								indication.setStateIndication(state.getStateIndication());
							}
						}
						
					};
				}
			};
		}
		return this.indicationAssessmentAcceptanceNode;
	}
	
	/**
	 * La liste des état d'indication possible en fonction de l'indication selectionner.
	 * 
	 * @return le noeud, indicationAssessmentAcceptanceListAvailableNode.
	 */
	public INode<Set<UIStateIndication>> getCbbIndicationAssessmentAcceptanceListAvailbleNode() {
		// Although it is recomputed whenever the selection changes, the result does not read the
		// selection. It is always every UIStateIndication value except STATE_UNKNOW, in natural
		// order.
		if (this.indicationAssessmentAcceptanceListAvailableNode == null) {
			this.indicationAssessmentAcceptanceListAvailableNode = new AComputeNode<Set<UIStateIndication>>(null) {
				{
					this.addDependencies(IndicationContext.this.managerIndications.getIndicationSelection().getContextSelectionNode());
				}
				
				@Override
				public Set<UIStateIndication> computePropertyValue() {
					
					final Set<UIStateIndication> set = new TreeSet<UIStateIndication>();
					for (UIStateIndication type : UIStateIndication.values()) {
						set.add(type);
					}
					set.remove(UIStateIndication.STATE_UNKNOW);
					return set;
				}

				
				
			};
		}
		return this.indicationAssessmentAcceptanceListAvailableNode;
	}
	
	/**
	 * Si toutes les indication ont la même état d'indication.
	 * 
	 * @param indications
	 * @return la présence.
	 */
	private boolean isAllSameStateIndication(List<ICaptureIndication> indications) {
		// An empty list returns false. Otherwise each indication's state is compared with the
		// first one by equals, and the first mismatch returns false.
		if (indications.size() == 0) {
			return false;
		}
		final StateIndication stateIndication = indications.get(0).getStateIndication();
		for (ICaptureIndication indication : indications) {
			if (!indication.getStateIndication().equals(stateIndication)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Retourne le noeud lié au ComboBox cbbIndicationAssessmentType.
	 * 
	 * @return le noeud associé.
	 */
	public INode<Boolean> getCbbIndicationAssessmentTypeEnabledNode() {
		// The type combo is enabled only when at least one indication is selected and none of them
		// is a GSegment. For example, one flaw plus one GSegment gives false, and two flaws give
		// true.
		if (this.cbbIndicationAssessmentTypeEnabledNode == null) {
			this.cbbIndicationAssessmentTypeEnabledNode = new AComputeNode<Boolean>(Boolean.class) {
				{
					this.addDependencies(IndicationContext.this.managerIndications.getIndicationSelection().getContextSelectionNode());
				}
				
				@Override
				public Boolean computePropertyValue() {
					if (IndicationContext.this.getContextSelection().getAllSelectedIndications().size() > 0) {
						for (ICaptureIndication indication : IndicationContext.this.getContextSelection().getAllSelectedIndications()) {
							if (CaptureIndicationTools.isGSegmentIndication(indication)) {
								return false;
							}
						}
						return true;
					}
					return false;
				}
			};
		}
		return this.cbbIndicationAssessmentTypeEnabledNode;
	}
	
	/**
	 * Retourne le noeud lié aux bouton btnNextIndication et btnPreviousIndication.
	 * 
	 * @return le noeud associé.
	 */
	public INode<Boolean> getBtnNextPreviousIndicationEnabledNode() {
		// Previous and next navigation is disabled in multi-selection. Otherwise it is enabled
		// whenever the manager holds at least one indication, even when nothing is selected.
		if (this.btnNextPreviousIndicationEnabledNode == null) {
			this.btnNextPreviousIndicationEnabledNode = new AComputeNode<Boolean>(Boolean.class) {
				{
					this.addDependencies(IndicationContext.this.managerIndications.getIndicationSelection().getContextSelectionNode());
				}
				
				@Override
				public Boolean computePropertyValue() {
					if (IndicationContext.this.getContextSelection().hasMultiSelection()) {
						return false;
					}
					return IndicationContext.this.managerIndications.getCountIndications() > 0;
				}
			};
		}
		return this.btnNextPreviousIndicationEnabledNode;
	}
	
	/**
	 * Retourne le noeud de la gamette btnSeletedIndication.
	 * 
	 * @return le noeud associé.
	 */
	public INode<ILocalizedString> getStrBtnSeletedIndicationNode() {
		// Button label. A single present indication shows its id as a constant, untranslated
		// string. A single selection with no indication present, or no selection at all, shows the
		// no-choice label. A multi-selection shows the multiple label.
		if (this.strBtnSeletedIndicationNode == null) {
			this.strBtnSeletedIndicationNode = new AComputeNode<ILocalizedString>(ILocalizedString.class) {
				{
					this.addDependencies(IndicationContext.this.managerIndications.getIndicationSelection().getContextSelectionNode());
				}
				
				@Override
				public ILocalizedString computePropertyValue() {
					ILocalizedString str;
					final ICaptureContextSelection selection = IndicationContext.this.getContextSelection();
					if (selection.hasOneSelection()) {
						if (selection.getSelectedIndication().isPresent()) {
							// Concatenating with an empty string turns the id into its decimal
							// text, for example 12 becomes "12".
							final String idCapture = selection.getSelectedIndication().get().getId() + "";
							str = new LocalizedStringConstant(idCapture);
						}
						else {
							str = IndicationContext.this.strIndicationAssessmentNoChoice;
						}
					}
					else if (selection.hasMultiSelection()) {
						str = IndicationContext.this.strIndicationAssessmentMultiple;
					}
					else {
						str = IndicationContext.this.strIndicationAssessmentNoChoice;
					}
					return str;
				}
			};
		}
		return this.strBtnSeletedIndicationNode;
	}
	
	/**
	 * Retourne le noeud lié ala remarque de l'indication selectionner.
	 * 
	 * @return le noeud associé.
	 */
	public INode<String> getStrBtnIndicationRemarkNode() {
		// External string node. Its value only changes when a caller sets it.
		if (this.strBtnIndicationRemarkNode == null) {
			this.strBtnIndicationRemarkNode = NodeFactory.getInstance().createExternalNode(String.class);
		}
		return this.strBtnIndicationRemarkNode;
	}
	
	/**
	 * Retourne la sélection des indications.
	 * 
	 * @return la sélection des indications.
	 */
	@SuppressWarnings("unchecked")
	private ICaptureContextSelection getContextSelection () {
		// The current selection is read on every call rather than cached. This is what lets each
		// compute method see the selection that triggered its recomputation.
		return this.managerIndications.getIndicationSelection().getContextSelectionNode().getValue();
	}
	
	/**
	 * Retourne le noeud de la combox cbbIndicationAssessmentMultiFunc.
	 * 
	 * @return le noeud associé.
	 */
	public INode<EnumIndicationAssessmentMultiFunc> getIndicationAssessmentMultiFuncNode() {
		// Starts at EDIT. The list-model compute below may overwrite it with the first function
		// available.
		if (this.indicationAssessmentMultiFuncNode == null) {
			this.indicationAssessmentMultiFuncNode = NodeFactory.getInstance().createExternalNode(EnumIndicationAssessmentMultiFunc.EDIT);
		}
		return this.indicationAssessmentMultiFuncNode;
	}
	
	/**
	 * Retourne le noeud indiquant si la fonction à executer est exécutable.
	 * 
	 * @return le noeud associé.
	 */
	public INode<Boolean> getIndicationAssessmentMultiFuncExecutableNode() {
		// Starts false and is set by the list-model compute whenever that compute finds a
		// selection.
		if (this.indicationAssessmentMultiFuncExecutableNode == null) {
			this.indicationAssessmentMultiFuncExecutableNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
		}
		return this.indicationAssessmentMultiFuncExecutableNode;
	}
	
	/**
	 * Retourne le model de la liste cbbIndicationAssessmentMultiFunc.
	 * 
	 * @return le model associé.
	 */
	public INode<ListModel<EnumIndicationAssessmentMultiFunc>> getIndicationAssessmentMultiFuncListModelNode() {
		// This compute has side effects: besides building the combo model, it sets the executable
		// flag and may change the chosen function. It also depends on that function node.
		if (this.indicationAssessmentMultiFuncListModelNode == null) {
			this.indicationAssessmentMultiFuncListModelNode = new AComputeNode<ListModel<EnumIndicationAssessmentMultiFunc>>(null) {
				{
					this.addDependencies(IndicationContext.this.managerIndications.getIndicationSelection().getContextSelectionNode());
					this.addDependencies(IndicationContext.this.managerIndications.getIndicationModel().getIndicationSelectedNode());
					this.addDependencies(IndicationContext.this.getIndicationAssessmentMultiFuncNode());
				}
				
				@Override
				public ListModel<EnumIndicationAssessmentMultiFunc> computePropertyValue() {
					
					final List<EnumIndicationAssessmentMultiFunc> list = new ArrayList<EnumIndicationAssessmentMultiFunc>();
					
					// With a selection, EDIT, DELETE and IMAGE are always offered. MERGE is added
					// only when grouping the manager's selected indications yields a compatible
					// group. With no selection the list stays empty.
					if (IndicationContext.this.getContextSelection().getAllSelectedIndications().size() > 0 ) {
						list.add(EnumIndicationAssessmentMultiFunc.EDIT);
						list.add(EnumIndicationAssessmentMultiFunc.DELETE);
						final ICaptureIndicationSelected captureIndications = IndicationContext.this.managerIndications.getIndicationModel().getIndicationSelectedNode().getValue();
						// The selected indications are grouped under three-integer keys. MERGE
						// depends only on whether any group is compatible.
						final Map<MapKey3<Integer, Integer, Integer>, List<ICaptureIndication>> savedSelection = CaptureIndicationTools.fillGroup(IndicationContext.this.managerIndications, captureIndications);
						if (CaptureIndicationTools.hasGroupCompatible(savedSelection)) {
							list.add(EnumIndicationAssessmentMultiFunc.MERGE);
						}
						list.add(EnumIndicationAssessmentMultiFunc.IMAGE);
					}
					// If the current function is available, it becomes executable and is removed
					// from the list, so the combo lists only the other choices. For example, with
					// current EDIT the model holds DELETE, IMAGE and possibly MERGE. If the
					// current value is not available, executable becomes false and the first entry
					// becomes the current function. For example, MERGE without a compatible group
					// switches to EDIT. An empty list writes neither node.
					final EnumIndicationAssessmentMultiFunc value = IndicationContext.this.getIndicationAssessmentMultiFuncNode().getValue();
					if (list.contains(value)) {
						IndicationContext.this.getIndicationAssessmentMultiFuncExecutableNode().setValue(true);
						list.remove(value);
					} else if (list.size() > 0) {
						IndicationContext.this.getIndicationAssessmentMultiFuncExecutableNode().setValue(false);
						IndicationContext.this.getIndicationAssessmentMultiFuncNode().setValue(list.get(0));
					}
					
					// The list is copied into an array for a fixed model, so later changes to the
					// local list do not reach the combo.
					return new FixedComboBoxModel<EnumIndicationAssessmentMultiFunc>(list.toArray(new EnumIndicationAssessmentMultiFunc[list.size()]));
				}
			};
		}
		return this.indicationAssessmentMultiFuncListModelNode;
	}
	
	/**
	 * Retourne le noeud de la fonction à executer enable ou non.
	 * 
	 * @return le noeud associé.
	 */
	public INode<Boolean> getIndicationAssessmentMultiFuncEnabledNode() {
		// The function combo is enabled as soon as one indication is selected, whatever its type.
		if (this.indicationAssessmentMultiFuncEnabledNode == null) {
			this.indicationAssessmentMultiFuncEnabledNode = new AComputeNode<Boolean>(Boolean.class) {
				{
					this.addDependencies(IndicationContext.this.managerIndications.getIndicationSelection().getContextSelectionNode());
				}
				
				@Override
				public Boolean computePropertyValue() {
					return IndicationContext.this.getContextSelection().getAllSelectedIndications().size() > 0;
				}
				
			};
		}
		return this.indicationAssessmentMultiFuncEnabledNode;
	}
	
	/**
	 * Retourne le noeud lié àla description de la méthode d'indication.
	 * 
	 * @return le noeud associé.
	 */
	public INode<ILocalizedString> getIndicationCreationDescFirstLineNode() {
		// First description line. Manual and Cursor return their fixed text. AutoSizing returns
		// the common prefix followed by a label for the current sizing type, and any other
		// creation type gives an empty string.
		if (this.indicationCreationDescFirstLineNode == null) {
			this.indicationCreationDescFirstLineNode = new AComputeNode<ILocalizedString>(ILocalizedString.class) {
				{
					this.addDependencies(IndicationContext.this.getIndicationCreationTypeNode());
					// Depending on the sizing type node makes the AutoSizing label follow changes
					// of sizing type while the creation type stays the same.
					this.addDependencies(IndicationContext.this.getSizingNode().getTypeSizingNode());
				}
				
				@Override
				public ILocalizedString computePropertyValue() {
					
					ILocalizedString str;
					
					//Toujours selection 1 EnumIndicationCreationType.
					switch (IndicationContext.this.getIndicationCreationTypeNode().getValue()) {
					case Manual:
						str = IndicationContext.this.strIndicationCreationManualDescFirstLine;
						break;
					case Cursor:
						str = IndicationContext.this.strIndicationCreationCursorDescFirstLine;
						break;
					case AutoSizing:
						// A sizing type outside the three listed cases leaves the suffix empty, so
						// only the prefix is shown.
						ILocalizedString str2 = LocalizedStringEmpty.INSTANCE;
						switch (IndicationContext.this.getSizingNode().getTypeSizingNode().getValue()) {
						case AMPLITUDE_MAX:
							str2 = IndicationContext.this.strIndicationCreationAutoSizingDescFirstLineMax;
							break;
						case AMPLITUDE_REF:
							str2 = IndicationContext.this.strIndicationCreationAutoSizingDescFirstLineRef;
							break;
						case DEPTH:
							str2 = IndicationContext.this.strIndicationCreationAutoSizingDescFirstLineRWT;
							break;
						default:
							break;
							
						}
						// The concatenation object holds both parts, so it can be rendered in
						// whichever language applies when it is displayed.
						str = new LocalizedStringConcat(IndicationContext.this.strIndicationCreationAutoSizingDescFirstLine, str2);
						break;
					default:
						str = LocalizedStringEmpty.INSTANCE;
						break;
					}
					
					return str;
				}
			};
		}
		return this.indicationCreationDescFirstLineNode;
	}
	
	/**
	 * Retourne le noeud lié àla description de la méthode d'indication.
	 * 
	 * @return le noeud associé.
	 */
	public INode<ILocalizedString> getIndicationCreationDescSecondLineNode() {
		// Second description line. The dependencies cover every value the AutoSizing branch can
		// show: the sizing type, both spatial criteria, the detection thickness and the distance
		// unit.
		if (this.indicationCreationDescSecondLineNode == null) {
			this.indicationCreationDescSecondLineNode = new AComputeNode<ILocalizedString>(ILocalizedString.class) {
				{
					this.addDependencies(IndicationContext.this.getIndicationCreationTypeNode());
					this.addDependencies(IndicationContext.this.getSizingNode().getTypeSizingNode());
					this.addDependencies(IndicationContext.this.getSizingNode().getCriteriaMaxSpatialdBNode());
					this.addDependencies(IndicationContext.this.getSizingNode().getCriteriaRefSpatialdBNode());
					this.addDependencies(IndicationContext.this.getSizingNode().getCriteriaDetectionThicknessNode());
					this.addDependencies(IndicationContext.this.getPreferencesDistanceUnitNode());
				}
				
				@Override
				public ILocalizedString computePropertyValue() {
					
					ILocalizedString str;
					
					//Toujours selection 1 EnumIndicationCreationType.
					switch (IndicationContext.this.getIndicationCreationTypeNode().getValue()) {
					case Manual:
						str = IndicationContext.this.strIndicationCreationManualDescSecondLine;
						break;
					case Cursor:
						str = IndicationContext.this.strIndicationCreationCursorDescSecondLine;
						break;
					case AutoSizing:
						ILocalizedString str2 = LocalizedStringEmpty.INSTANCE;;
						// The distance unit chooses both the formatter and the unit label. The mm
						// formatter keeps up to two decimals and the inch formatter up to four;
						// both drop trailing zeros and follow the localized decimal separator.
						boolean isInch = IndicationContext.this.getPreferencesDistanceUnitNode().getValue() == EnumUnit.INCH;
						final DecimalFormat df = isInch ? IndicationContext.this.decimalFormatInch : IndicationContext.this.decimalFormatMm;
						final String unit = isInch ? IndicationContext.this.strUnitInch : IndicationContext.this.strUnitMm;
						switch (IndicationContext.this.getSizingNode().getTypeSizingNode().getValue()) {
						case AMPLITUDE_MAX:
							// The dB criterion goes through the same unit-dependent formatter,
							// with dB appended without a space. For example, -6.0 with the mm
							// formatter becomes "-6dB", while in inches -6.25 stays "-6.25dB".
							str2 = new LocalizedStringConstant(df.format(IndicationContext.this.getSizingNode().getCriteriaMaxSpatialdBNode().getValue()) + IndicationContext.this.strUnitDb);
							str = new LocalizedStringConcat(IndicationContext.this.strIndicationCreationAutoSizingDescSecondLineLengthCriteria, str2);
							break;
						case AMPLITUDE_REF:
							str2 = new LocalizedStringConstant(df.format(IndicationContext.this.getSizingNode().getCriteriaRefSpatialdBNode().getValue()) + IndicationContext.this.strUnitDb);
							str = new LocalizedStringConcat(IndicationContext.this.strIndicationCreationAutoSizingDescSecondLineLengthCriteria, str2);
							break;
						case DEPTH:
							// The detection thickness is shown as stored when the unit is not
							// inches. In inches it is converted with getDisplayed before
							// formatting, so the number matches the "in" label appended after it.
							double value = IndicationContext.this.getSizingNode().getCriteriaDetectionThicknessNode().getValue();
							if (isInch) {
								value = DistanceInchUnit.get().getDisplayed(value) / IndicationContext.precisionInch * IndicationContext.precisionInch;
							}
							// Value and unit are joined without a space. For example, 2.5 in
							// millimetres gives "2.5mm".
							str2 = new LocalizedStringConstant(df.format(value) + unit);
							str = new LocalizedStringConcat(IndicationContext.this.strIndicationCreationAutoSizingDescSecondLineDetectCriteria, str2);
							break;
						// Any other sizing type gives an empty line, so no criterion text is
						// shown.
						default:
							str = LocalizedStringEmpty.INSTANCE;;
							break;
						}
						
						break;
					default:
						str = LocalizedStringEmpty.INSTANCE;
						break;
					}
					
					return str;
				}
			};
		}
		return this.indicationCreationDescSecondLineNode;
	}
	
	/**
	 * Retourne le noeud lié àla description de la méthode d'indication.
	 * 
	 * @return le noeud associé.
	 */
	public INode<ILocalizedString> getIndicationCreationDescThirdLineNode() {
		// Third description line, built like the second one but from the depth criteria and the
		// sizing thickness. Its dependencies cover each of those values, the sizing type and the
		// distance unit.
		if (this.indicationCreationDescThirdLineNode == null) {
			this.indicationCreationDescThirdLineNode = new AComputeNode<ILocalizedString>(ILocalizedString.class) {
				{
					this.addDependencies(IndicationContext.this.getIndicationCreationTypeNode());
					this.addDependencies(IndicationContext.this.getSizingNode().getTypeSizingNode());
					this.addDependencies(IndicationContext.this.getSizingNode().getCriteriaMaxDepthdBNode());
					this.addDependencies(IndicationContext.this.getSizingNode().getCriteriaRefDepthdBNode());
					this.addDependencies(IndicationContext.this.getSizingNode().getCriteriaSizingThicknessNode());
					this.addDependencies(IndicationContext.this.getPreferencesDistanceUnitNode());
				}
				
				@Override
				public ILocalizedString computePropertyValue() {
					
					ILocalizedString str;
					
					//Toujours selection 1 EnumIndicationCreationType.
					switch (IndicationContext.this.getIndicationCreationTypeNode().getValue()) {
					case Manual:
						str = IndicationContext.this.strIndicationCreationManualDescThirdLine;
						break;
					case Cursor:
						str = IndicationContext.this.strIndicationCreationCursorDescThirdLine;
						break;
					case AutoSizing:
						ILocalizedString str2 = LocalizedStringEmpty.INSTANCE;
						boolean isInch = IndicationContext.this.getPreferencesDistanceUnitNode().getValue() == EnumUnit.INCH;
						final DecimalFormat df = isInch ? IndicationContext.this.decimalFormatInch : IndicationContext.this.decimalFormatMm;
						final String unit = isInch ? IndicationContext.this.strUnitInch : IndicationContext.this.strUnitMm;
						switch (IndicationContext.this.getSizingNode().getTypeSizingNode().getValue()) {
						case AMPLITUDE_MAX:
							// The depth criterion is formatted like the spatial one. For example,
							// the default -6.0 shows as "-6dB" in millimetres.
							str2 = new LocalizedStringConstant(df.format(IndicationContext.this.getSizingNode().getCriteriaMaxDepthdBNode().getValue()) + IndicationContext.this.strUnitDb);
							str = new LocalizedStringConcat(IndicationContext.this.strIndicationCreationAutoSizingDescThirdLineHeightCriteria, str2);
							break;
						case AMPLITUDE_REF:
							str2 = new LocalizedStringConstant(df.format(IndicationContext.this.getSizingNode().getCriteriaRefDepthdBNode().getValue()) + IndicationContext.this.strUnitDb);
							str = new LocalizedStringConcat(IndicationContext.this.strIndicationCreationAutoSizingDescThirdLineHeightCriteria, str2);
							break;
						case DEPTH:
							// In inches the sizing thickness goes through the same getDisplayed
							// conversion as the detection thickness on the second line.
							double value = IndicationContext.this.getSizingNode().getCriteriaSizingThicknessNode().getValue();
							if (isInch) {
								value = DistanceInchUnit.get().getDisplayed(value) / IndicationContext.precisionInch * IndicationContext.precisionInch;
							}
							str2 = new LocalizedStringConstant(df.format(value) + unit);
							str = new LocalizedStringConcat(IndicationContext.this.strIndicationCreationAutoSizingDescThirdLineSizCriteria, str2);
							break;
						default:
							str = LocalizedStringEmpty.INSTANCE;;
							break;
						}
						
						break;
					default:
						str = LocalizedStringEmpty.INSTANCE;;
						break;
					}
					
					return str;
				}
			};
		}
		return this.indicationCreationDescThirdLineNode;
	}
	
	/**
	 * Si le bouton indicationCreationSetting est enable ou non.
	 * 
	 * @return enabled
	 */
	public INode<Boolean> getBtnIndicationCreationSettingEnabledNode() {
		// The creation-setting button is disabled while the ROI creation service reports Start.
		// Otherwise it is enabled only for the AutoSizing creation type.
		if (this.btnIndicationCreationSettingEnabledNode == null) {
			this.btnIndicationCreationSettingEnabledNode = new AComputeNode<Boolean>(Boolean.class) {
				{
					this.addDependencies(IndicationContext.this.getIndicationCreationTypeNode());
					this.addDependencies(CaptureRoiGrObjGlobalManager.getInstance().getCaptureRoiCreationService().getServiceStatusNode());
				}
				
				@Override
				public Boolean computePropertyValue() {
					
					if ((ServiceStatus)CaptureRoiGrObjGlobalManager.getInstance().getCaptureRoiCreationService().getServiceStatusNode().getValue() == ServiceStatus.Start) {
						return false;
					}
					final EnumIndicationCreationType mode = IndicationContext.this.getIndicationCreationTypeNode().getValue();
					switch (mode) {
					case AutoSizing:
						return true;
					default:
						return false;
					}
				}
			};
		}
		return this.btnIndicationCreationSettingEnabledNode;
	}
	
	/**
	 * si le bouton delIndication est enable ou non.
	 * 
	 * @return enabled
	 */
	public INode<Boolean> getBtnDelIndicationEnabledNode() {
		// Three dependencies cover each input read below, so the button state follows the service
		// status, the lock flag and the selection.
		if (this.btnDelIndicationEnabledNode == null) {
			this.btnDelIndicationEnabledNode = new AComputeNode<Boolean>(Boolean.class) {
				{
					this.addDependencies(CaptureRoiGrObjGlobalManager.getInstance().getCaptureRoiCreationService().getServiceStatusNode());
					this.addDependencies(IndicationContext.this.managerIndications.getIndicationService().getLockedOnJobInProgressNode());
					this.addDependencies(IndicationContext.this.managerIndications.getIndicationSelection().getContextSelectionNode());
				}
				
				@Override
				public Boolean computePropertyValue() {
					
					// A Start status of the ROI creation service disables deletion in every case.
					final ServiceStatus status = (ServiceStatus)CaptureRoiGrObjGlobalManager.getInstance().getCaptureRoiCreationService().getServiceStatusNode().getValue();
					if (status == ServiceStatus.Start) {
						return false;
					}
					// Past that check, deletion is enabled only when the locked-on-job node is
					// true and at least one indication is selected. A false lock flag always gives
					// false.
					if (IndicationContext.this.managerIndications.getIndicationService().getLockedOnJobInProgressNode().getValue()) {
						final ICaptureContextSelection selection = IndicationContext.this.managerIndications.getIndicationSelection().getContextSelectionNode().getValue();
						return selection.getAllSelectedIndications().size() > 0;
					}
					return false;
				}
			};
		}
		return this.btnDelIndicationEnabledNode;
	}
	
	/**
	 * Retourne le noeud qui gère si la fonctionnalité de licence donnée est active.
	 * 
	 * @param feature la fonctionnalté de la licence.
	 * 
	 * @return noeud qui gère si la fonctionnalité est active.
	 */
	private final IRONode<Boolean> getLicenseFeatureNode(final LICFeature feature) {
		// Returns the license manager's node for one feature. Several nodes below both read this
		// node and list it as a dependency, so they recompute when the license changes.
		return GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(feature);
	}
	
	/**
	 * @return la façade du modèle.
	 */
	private final IFacade getFacade() {
		// Gives access to the model facade, used here only for the hide-items-without-license
		// preference.
		return GekkoUtil.getApplication().getImpactModelFacade();
	}
	
	/**
	 * Retourne le noeud qui gère si l'indication auto sizing est disponible ou non.
	 * 
	 * @return le noeud.
	 */
	private INode<Boolean> getIndicationAutoSizingAvailableNode() {
		// Auto sizing is available only with its license feature, and only when the calibration
		// holds at least one burst that is not in TOFD mode.
		if (this.indicationAutoSizingAvailableNode == null) {
			this.indicationAutoSizingAvailableNode = new AComputeNode<Boolean>(Boolean.class) {
				{
					this.addDependencies(DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode());
					this.addDependencies(getLicenseFeatureNode(LICFeature.LICF_Analyze_Indication_AutoSizing));
				}
				
				@Override
				public Boolean computePropertyValue() {
					
					if (!IndicationContext.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Indication_AutoSizing).getValue()) {
						return false;
					}
					final boolean available;
					
					final ListPropertyNode listRafaleNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
					final int size = listRafaleNode.size();
					// The flag starts true and is ANDed with each burst's TOFD test. An empty list
					// therefore leaves it true and makes auto sizing unavailable. For example, one
					// TOFD burst plus one other burst gives false, so auto sizing is available.
					boolean isOnlyTofd = true;
					for (int i = 0; i < size; i++) {
						// Each list entry is fetched as a RafaleNode and its Rafale value is
						// tested. The non-short-circuit AND still evaluates every entry after the
						// first non-TOFD one.
						isOnlyTofd = isOnlyTofd & ImpactTools.isTOFDMode((Rafale)((RafaleNode)listRafaleNode.getNodeAt(Rafale.class, i)).getValue());
					}
					available = !isOnlyTofd;
					
					return available;
				}
			};
		}
		return this.indicationAutoSizingAvailableNode;
	}
	
	/**
	 * Retourne le noeud proposant la liste des modes de création d'une indication.
	 * 
	 * @return le noeud proposant la liste des modes de création d'une indication.
	 */
	public INode<Set<EnumIndicationCreationType>> getCbbIndicationCreationTypeListAvailbleNode() {
		if (this.indicationCreationTypeListAvailableNode == null) {
			// The feature's validator node is captured once. It serves both as a dependency and as
			// the licensed flag read in the compute.
			final IValidatorNode<?> licfAutoSizingNode = this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Indication_AutoSizing).getValidatorNode();
			this.indicationCreationTypeListAvailableNode = new AComputeNode<Set<EnumIndicationCreationType>>(null) {
				{
					this.addDependencies(licfAutoSizingNode);
					this.addDependencies(getIndicationAutoSizingAvailableNode());
					this.addDependencies(IndicationContext.this.getFacade().getPreferencesNode().getHideItemWithoutLicenseNode());
				}
				
				@Override
				public Set<EnumIndicationCreationType> computePropertyValue() {
					
					// When auto sizing is not available, only Manual and Cursor are offered. When
					// it is available and licensed, all three are offered. When it is available
					// but unlicensed, AutoSizing is hidden only if the hide-items-without-license
					// preference is on. EnumSet keeps declaration order.
					if (IndicationContext.this.getIndicationAutoSizingAvailableNode().getValue()) {
						if (licfAutoSizingNode.getValue()) {
							return EnumSet.of(EnumIndicationCreationType.Manual, EnumIndicationCreationType.Cursor, EnumIndicationCreationType.AutoSizing);
						}
						else {
							if (IndicationContext.this.getFacade().getPreferencesNode().getHideItemWithoutLicenseNode().getValue()) {
								return EnumSet.of(EnumIndicationCreationType.Manual, EnumIndicationCreationType.Cursor);
							}
							else {
								return EnumSet.of(EnumIndicationCreationType.Manual, EnumIndicationCreationType.Cursor, EnumIndicationCreationType.AutoSizing);
							}
						}
					}
					else {
						return EnumSet.of(EnumIndicationCreationType.Manual, EnumIndicationCreationType.Cursor);
					}
				}
			};
		}
		return this.indicationCreationTypeListAvailableNode;
	}
	
	/**
	 * Retourne le noeud qui gère si l'indication auto sizing wall thickness est disponible ou non.
	 * 
	 * @return le noeud.
	 */
	public INode<Boolean> getWallThicknessAvailableNode() {
		// Decides whether the wall-thickness, or DEPTH, sizing can be offered. Without the auto
		// sizing license the answer is always false.
		if (this.wallThicknessAvailableNode == null) {
			final AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				{}
				
				@Override
				public Boolean computePropertyValue() {
					
					if (!IndicationContext.this.getLicenseFeatureNode(LICFeature.LICF_Analyze_Indication_AutoSizing).getValue()) {
						return false;
					}
					
					// The burst-based checks run only for a two-axis impact with a current burst;
					// a null burst skips them. Any one of three cases returns true: LL mode in the
					// FTP view tools, an L0 scan with an electronic L-wave, or a mono burst whose
					// emission transducer has no angular wedge.
					final Rafale rafale = DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue();
					if (ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue()) && rafale != null) {
						if (ImpactView2DTools.isFTPModeLL(rafale)) {
							return true;
						}
						else if (ImpactTools.isBalayageL0(rafale) && ImpactTools.isBalayageElectroniqueTypeOndeL(rafale)) {
							return true;
						}
						else if (ImpactTools.isMono(rafale) && !ImpactTools.isAngularWedge(rafale.getTransducerEmission())) {
							return true;
						}
					}
					// When no burst case matched, the result comes from whether exactly one RWT
					// group is available, as decided by the sizing utility.
					return CaptureSizingUtil.hasOnlyOneGroupRWTAvailable();
				}
			};
			// The dependencies are registered on the finished node before it is stored. It
			// recomputes when the current burst, the impact or the license feature changes.
			node.addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleNode());
			node.addDependencies(DefaultContext.getGlobalContext().getImpactNode());
			node.addDependencies(getLicenseFeatureNode(LICFeature.LICF_Analyze_Indication_AutoSizing));
			this.wallThicknessAvailableNode = node;
		}
		return this.wallThicknessAvailableNode;
	}
	
	/**
	 * Retourne l'état de la lampe du bouton AutoSizing
	 * 
	 * @return le noeud associé.
	 */
	public INode<Boolean> getBtnAutoSizingLampSelectedNode() {
		if (this.btnAutoSizinglampSelectedNode == null) {
			// External node that starts true and only changes when a caller sets it.
			this.btnAutoSizinglampSelectedNode = NodeFactory.getInstance().createExternalNode(true);
		}
		return this.btnAutoSizinglampSelectedNode;
	}
	
	/**
	 * Retourne le noeud proposant la liste des modes de criterion de dimensionnement d'une indication automatique.
	 * 
	 * @return le noeud proposant la liste des modes de criterion de dimensionnement d'une indication automatique.
	 */
	public INode<Set<EnumTypeSizing>> getCbbAutoSizingTypeListAvailbleNode() {
		// DEPTH is offered only when wall thickness is available. AMPLITUDE_MAX and AMPLITUDE_REF
		// are always offered, in declaration order.
		if (this.AutoSizingTypeListAvailableNode == null) {
			this.AutoSizingTypeListAvailableNode = new AComputeNode<Set<EnumTypeSizing>>(null) {
				{
					this.addDependencies(IndicationContext.this.getWallThicknessAvailableNode());
				}
				
				@Override
				public Set<EnumTypeSizing> computePropertyValue() {
					
					if (IndicationContext.this.getWallThicknessAvailableNode().getValue()) {
						return EnumSet.of(EnumTypeSizing.AMPLITUDE_MAX, EnumTypeSizing.AMPLITUDE_REF, EnumTypeSizing.DEPTH);
					}
					else {
						return EnumSet.of(EnumTypeSizing.AMPLITUDE_MAX, EnumTypeSizing.AMPLITUDE_REF);
					}
				}
			};
		}
		return this.AutoSizingTypeListAvailableNode;
	}
	
	/**
	 * Libère le contexte.
	 */
	public void releaseContext() {
		
	}

	/**
	 * Retourne le sizingNode.
	 * 
	 * @return le sizingNode.
	 */
	public SizingNode getSizingNode() {
		// Always the node built in the constructor. Callers share it with the description nodes,
		// which depend on its sub-nodes.
		return this.sizingNode;
	}

	@Override
	public void entry() {
		// Takes the snapshot that undo restores. It must run when editing starts, before any
		// change that undo is expected to cancel.
		this.sizingNode.save();
	}

	@Override
	public void undo() {
		// Restores the sizing saved by the last entry call.
		this.sizingNode.undo();
	}

	@Override
	public void validate() {
	}
	
	@Override
	public boolean isModified() {
		// Only the sizing node counts here. Changes to the creation type, the assessment nodes or
		// the selected indications do not make the context report itself as modified.
		return this.sizingNode.isModified();
	}
	
	/**
	 * Crée le texte de l'affichage du sizing.
	 * 
	 * @param sizing modèle.
	 * 
	 * @return le texte de l'affichage du sizing.
	 */
	public static String creatextFromModel (final Sizing sizing) {
		
		// Builds "type label : criteria" with the parts separated by " | ". Only the three known
		// sizing types produce a text.
		final StringBuilder builder = new StringBuilder();
		// The heading is the localized label of the sizing type, found through its bundle key.
		builder.append(ResourceService.getDefault().getBundle().getString(LangUtils.getBundleKey(sizing.getTypeSizing())));
		builder.append(" : ");
		
		if (sizing.getTypeSizing() == EnumTypeSizing.AMPLITUDE_MAX) {
			builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_CRITERIA_SPATIAL));
			builder.append(" ");
			// The dB criteria are appended as raw doubles without a formatter. For example, -6.0
			// shows as "-6.0 dB", unlike the "-6dB" of the description lines.
			builder.append(sizing.getCriteriaMaxSpatialdB());
			builder.append(" dB");
			builder.append(" | ");
			builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_CRITERIA_DEPTH));
			builder.append(" ");
			builder.append(sizing.getCriteriaMaxDepthdB());
			builder.append(" dB");
		}
		else if (sizing.getTypeSizing() == EnumTypeSizing.AMPLITUDE_REF) {
			builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_CRITERIA_SPATIAL));
			builder.append(" ");
			builder.append(sizing.getCriteriaRefSpatialdB());
			// The reference criteria carry a "dB/ref" suffix to mark them as relative to the
			// reference amplitude.
			builder.append(" dB/ref");
			builder.append(" | ");
			builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_CRITERIA_DEPTH));
			builder.append(" ");
			builder.append(sizing.getCriteriaRefDepthdB());
			builder.append(" dB/ref");
		}
		else if (sizing.getTypeSizing() == EnumTypeSizing.DEPTH) {
			
			DecimalFormat df;
			double value1;
			double value2;
			double value3;
			double value4;
			String unit;
			// The distance unit preference is read at call time. Millimetres use the stored values
			// with two decimals, while inches convert all four values through a new
			// DistanceInchUnit and keep four decimals.
			if (DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.MILIMETER) {
				
				df = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.##");
				value1 = sizing.getCriteriaDetectionThickness();
				value2 = sizing.getCriteriaSizingThickness();
				value3 = sizing.getAdvancedSizingMinimalScan();
				value4 = sizing.getAdvancedSizingMinimalIndex();
				unit = "mm";
			}
			else if (DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue() == EnumUnit.INCH){
				
				df = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.####");
				final DistanceInchUnit inchUnit = new DistanceInchUnit();
				value1 = inchUnit.getDisplayed(sizing.getCriteriaDetectionThickness());
				value2 = inchUnit.getDisplayed(sizing.getCriteriaSizingThickness());
				value3 = inchUnit.getDisplayed(sizing.getAdvancedSizingMinimalScan());
				value4 = inchUnit.getDisplayed(sizing.getAdvancedSizingMinimalIndex());
				unit = "in";
			}
			else {
				// Any unit other than millimetres or inches throws a RuntimeException with no
				// message, so callers must only use those two units.
				throw new RuntimeException();
			}
			
			builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_DETECTION_THICKNESS));
			builder.append(" ");
			// Each DEPTH value is formatted and followed by a space and the unit. For example, a
			// detection thickness of 3.0 in millimetres gives "3 mm", because the pattern drops
			// trailing zeros.
			builder.append(df.format(value1));
			builder.append(" " + unit);
			builder.append(" | ");
			builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_SIZING_SIZING_THICKNESS));
			builder.append(" ");
			builder.append(df.format(value2));
			builder.append(" " + unit);
			builder.append(" | ");
			builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_ADVANCED_SIZING_MINIMAL_SCAN));
			builder.append(" ");
			builder.append(df.format(value3));
			builder.append(" " + unit);
			builder.append(" | ");
			builder.append(ResourceService.getDefault().getBundle().getString(LocalizedResources.General.PopUp.Sizing.LBL_ADVANCED_SIZING_MINIMAL_INDEX));
			builder.append(" ");
			builder.append(df.format(value4));
			builder.append(" " + unit);
		}
		else {
			
			// Any sizing type other than the three handled above throws a RuntimeException with no
			// message.
			throw new RuntimeException();
		}
		
		return builder.toString();
	}
}
