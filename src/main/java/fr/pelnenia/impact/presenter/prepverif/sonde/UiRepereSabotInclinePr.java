/*
 * Drives the inclined-wedge reference panel. It binds the wedge's three convention pairs (Ha/A,
 * Hb/B, Hc/C), the convention choice, the wedge reference combo box and several visibility flags
 * between the current transducer's nodes and the Swing view. The static builders assemble the
 * validators for those values and take the node explicitly, so they need no presenter instance. In
 * install the visibility trigger runs before the first computation, because it may switch the
 * convention. After that, two triggers recompute the two pairs not owned by the selected
 * convention through WedgeConventionTools whenever the element layout, wedge angle, length,
 * reference or a distance changes, and entryRoutine repeats this on each entry.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.ConfigSondePitchCatchNode;
import fr.pelnenia.impact.core.node.model.ConfigSondeTOFDNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.EnumWedgeReference;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.RepereTransducerNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.prepverif.sonde.UiRepere;
import fr.pelnenia.impact.gui.prepverif.sonde.UiRepereSabotIncline;
import fr.pelnenia.impact.presenter.converter.ImageTypeConverter;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.RepereTransducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.WedgeConventionTools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;

import org.jdesktop.beansbinding.Converter;

/**
 * Presenter bound to UiRepereSabotIncline. Most lookups go through the global context's current
 * transducer at the moment of the call, while triggers and compute nodes keep the node objects
 * they resolved when they were built.
 */
public class UiRepereSabotInclinePr  extends APresenter<UiRepereSabotIncline> {

    /**
     * Recomputes the two of A, B, C that the selected convention does not own; created in install
     * by buildUpdateABCTrigger rather than lazily.
     */
    private AMultiInvalidationTrigger updateABCTrigger;
    /**
     * Same role for the heights Ha, Hb, Hc; created in install by buildUpdateHaHbHcTrigger.
     */
    private AMultiInvalidationTrigger updateHaHbHcTrigger;
    /**
     * Lazily built. It forces a convention that fits the wedge shape and element layout, and shows
     * or hides the option B and C panels.
     */
    private AMultiInvalidationTrigger updateABCVisibilityTrigger;
    /**
     * Lazily built by getCurvedWedgeNode; holds the wedge type derived from the part geometry.
     */
    private AComputeNode<UiRepere.EnumWedgeType> wedgeTypeNode;
    /**
     * Lazily built and reused, so the same listener instance is registered on the convention node.
     */
    private PropertyChangeListener updateEnablePCL;
    /**
     * Static, so one instance is shared by every presenter of this type; it is filled by the first
     * call to getFrontWedgeValidatorNode.
     */
    private static IValidatorNode<Double> frontWedgeValidatorNode;
    private IRONode<Boolean> visiblePanelInvertNode;
    private IRONode<Boolean> visibleCbbRepereNode;
    /**
     * Toggles the first combo box entry's active flag; it is registered on the probe presenter's
     * activity in install.
     */
    private AMultiInvalidationTrigger updateRepereCbbModelTrigger;

    
    /**
     * Resolves the transducer by index through getTransducerNodeAt and delegates to the node
     * overload.
     */
    public static IMultiValidatorNode buildValidatorNode(int index) {
    	return buildValidatorNode(getTransducerNodeAt(index));
	}
    
    /**
     * Gathers nine validators into one multi-validator: the six distances, the convention, the
     * wedge reference checked against the scanner, and the C-against-length check. Each call
     * builds new wedge reference and front wedge validators, unlike getFrontWedgeValidatorNode,
     * which caches one.
     */
    public static IMultiValidatorNode buildValidatorNode(TransducerNode node) {
    	SabotInclineNode sabotInclineNode = node.getSabotNode().getGeometrieSabotNode().getSabotInclineNode();
        IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        multiValidatorNode.addValidatorNode(sabotInclineNode.getHaNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(sabotInclineNode.getHbNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(sabotInclineNode.getHcNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(sabotInclineNode.getANode().getValidatorNode());
        multiValidatorNode.addValidatorNode(sabotInclineNode.getBNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(sabotInclineNode.getCNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(sabotInclineNode.getEnumRepereConventionNode().getValidatorNode());
        // The scanner node comes from the global context's prep-verif data, not from the
        // transducer passed in.
        multiValidatorNode.addValidatorNode(buildWedgeReferenceValidatorNode(node, DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode()));
        multiValidatorNode.addValidatorNode(buildFrontWedgeValidatorNode(sabotInclineNode));
        return multiValidatorNode;
    }
    
    /**
     * Checks the transducer's wedge reference against the current scanner through
     * ImpactTools.matchScannerWithWedgeReference.
     */
    private static IValidatorNode<EnumRepereSabot> buildWedgeReferenceValidatorNode(TransducerNode node, CodeurNode codeurNode) {
        AValidatorNode<EnumRepereSabot> validatorNode = new AValidatorNode<EnumRepereSabot>(node.getRepereTransducerNode().getEnumRepereSabotNode()) {
            @Override
            public boolean verify(EnumRepereSabot sabot) {
                // No reference chosen yet counts as valid, so an empty selection is not flagged.
                if (sabot == null) { return true; }
                boolean valid = true;
                valid &= fr.pelnenia.impact.util.ImpactTools.matchScannerWithWedgeReference((Codeur) codeurNode.getValue(), sabot);
                return valid;
            }
        };
        // These dependencies make the check run again when the scanner mechanics or the wedge
        // geometry change, not only when the reference itself changes.
        validatorNode.addDependency(codeurNode.getCodeurMecaNode());
        validatorNode.addDependency(node.getSabotNode().getGeometrieSabotNode());
        return validatorNode;
    }
    
    /**
     * Validates C, which must be strictly below the wedge length. Example: with a length of 40, C
     * = 39.5 passes and C = 40 fails.
     */
    public static IValidatorNode<Double> buildFrontWedgeValidatorNode(SabotInclineNode sabotInclineNode) {
    	@SuppressWarnings("unchecked")
        IValidatorNode<Double> validatorNode = new AValidatorNode<Double>(sabotInclineNode.getCNode()) {
            @Override
            public boolean verify(Double value) {
            	// Without an inclined wedge or without a C value there is nothing to compare, so
            	// the check passes.
            	if (sabotInclineNode.getValue() == null) { return true; }
            	if (value == null) { return true; }
            	double longueurSabot = sabotInclineNode.getLongueurNode().getValue();
                return value < longueurSabot;
            }
        };
        // Changing the wedge length re-runs the check even when C itself is unchanged.
        validatorNode.addDependency(sabotInclineNode.getLongueurNode());
        return validatorNode;
    }
    
    /**
     * Builds the validator once and stores it in the static field. Every later call returns that
     * instance, whatever node it passes.
     */
    public static IValidatorNode<Double> getFrontWedgeValidatorNode(SabotInclineNode node) {
        if (frontWedgeValidatorNode == null) { frontWedgeValidatorNode = buildFrontWedgeValidatorNode(node); }
        return frontWedgeValidatorNode;
    }
    
 // *************************************************************************
 // *   Code Presenter
 // *************************************************************************

    public UiRepereSabotInclinePr(IGlobalContext context, UiRepereSabotIncline view) {
        super(context, view);
    }

    /**
     * The triggers built below attach to the probe panel's presenter, fetched through the frame's
     * sonde view, rather than to this presenter.
     */
    private IActivity getPceActivity() {
        return getUiPresenter(getFrameImpact().getUiPrepVerif().getUiSonde(), UiSondePr.class);
    }
    
    @Override
    public void install() {
        super.install();
        //écouteurs associés aux items du panel de droit
        addSynchro(getSabotInclineNode().getEnumRepereConventionNode().createSynchro(getComponent().getBtnGroupHauteur(), "selectedItem"));
        // Besides the two-way binding with the button group, this listener reacts to each change
        // of the convention value by switching which fields can be edited.
        getSabotInclineNode().getEnumRepereConventionNode().addPropertyChangeListener("value", getUpdateEnablePCL());
     // ecouteurs associes aux FtField
        addSynchro(NodeFactory.getInstance().createMmInchNode(getSabotInclineNode().getHaNode()).createSynchro(getComponent().getFtfHa(), "value"));
        // Like Ha just above, Hb and Hc are bound through nodes made by
        // NodeFactory.createMmInchNode, as A, B and C are further down.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getSabotInclineNode().getHbNode()).createSynchro(getComponent().getFtfHb(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getSabotInclineNode().getHcNode()).createSynchro(getComponent().getFtfHc(), "value"));
        // Every distance field takes its DecimalFormat from the same preferences node, called with
        // arguments 2 and 3.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfA(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfB(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfC(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfHa(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfHb(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfHc(), "DecimalFormat"));
        // colorisation des ft
        addSynchro(getFrontWedgeValidatorNode(getSabotInclineNode()).createUniColorSynchro(getComponent().getFtfA()));
        // Together with the line above, all three fields A, B and C are coloured by the one cached
        // validator, which checks only C against the wedge length.
        addSynchro(getFrontWedgeValidatorNode(getSabotInclineNode()).createUniColorSynchro(getComponent().getFtfB()));
        addSynchro(getFrontWedgeValidatorNode(getSabotInclineNode()).createUniColorSynchro(getComponent().getFtfC()));
     // ecouteurs de visibilité des panels
        addSynchro(getConfigSondeTOFDNode().createUniSynchro(getComponent().getImpactImagePanelTOFD(), "visible", new ObjectExistenceConverter()));
        // The TOFD panel above follows the TOFD configuration node through
        // ObjectExistenceConverter; the combo box follows the computed node returned by
        // getVisibleCbbRepereNode.
        addSynchro(getVisibleCbbRepereNode().createUniSynchro(getComponent().getCbbRepere(), "visible"));
        addSynchro(getConfigSondePitchCatchNode().createUniSynchro(getComponent().getLblCoordinateProbeReference(), "visible", new ObjectNonExistenceConverter()));
        addSynchro(getVisiblePanelInvertNode().createUniSynchro(getComponent().getPnlInvert(), "visible"));
        addSynchro(getDecMultiLineaireNode().getXInvertionNode().createSynchro(getComponent().getBtnGroupInvert(), "selectedItem"));
        
        // ecouteur sur la combobox
        addSynchro(buildWedgeReferenceValidatorNode(getGlobalContext().getCurrentTransducerNode(), getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode()).createUniColorSynchro(getComponent().getCbbRepere()));
        // The combo box colour set just above comes from a fresh wedge reference validator for the
        // current transducer, separate from the one in buildValidatorNode. This binding converts
        // between the node's EnumRepereSabot and the combo box's EnumWedgeReference items.
        addSynchro(getRepereTransducerNode().getEnumRepereSabotNode().createSynchro(getComponent().getCbbRepere(), "selectedItem", new Converter<EnumRepereSabot, EnumWedgeReference>() {
            
            @Override
            public EnumWedgeReference convertForward(EnumRepereSabot repereSabot) {
                // Expects a non-null value, since a switch on a null enum throws
                // NullPointerException. Any constant other than the three listed throws
                // UnsupportedOperationException.
                switch (repereSabot) {
                    case ARRIERE:
                        return EnumWedgeReference.BackReference;
                    case AVANT:
                        return EnumWedgeReference.FrontReference;
                    case EMERGENCE:
                        return EnumWedgeReference.BeamExit;
                    default:
                        throw new UnsupportedOperationException();
                }
            }
            
            @Override
            public EnumRepereSabot convertReverse(EnumWedgeReference wedgeReference) {
                // The reverse direction relies on each EnumWedgeReference carrying its own
                // EnumRepereSabot.
                return wedgeReference.getValue();
            }
        }));
        // ecouteurs associes aux FtField
        addSynchro(NodeFactory.getInstance().createMmInchNode(getSabotInclineNode().getANode()).createSynchro(getComponent().getFtfA(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getSabotInclineNode().getBNode()).createSynchro(getComponent().getFtfB(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getSabotInclineNode().getCNode()).createSynchro(getComponent().getFtfC(), "value"));
        //Associations des imagesPanels à leurs images
        addSynchro(getCurvedWedgeNode().createUniSynchro(getComponent().getImgBeamReference(), "image", new ImageTypeConverter("TransducerReferenceBeamExit")));
        // With the line above, the five pictures are chosen from the wedge type node, each through
        // an ImageTypeConverter with its own key.
        addSynchro(getCurvedWedgeNode().createUniSynchro(getComponent().getImgFrontReference(), "image", new ImageTypeConverter("TransducerReferenceFront")));
        addSynchro(getCurvedWedgeNode().createUniSynchro(getComponent().getImpactImagePanelHa(), "image", new ImageTypeConverter("WedgeConventionA")));
        addSynchro(getCurvedWedgeNode().createUniSynchro(getComponent().getImpactImagePanelHb(), "image", new ImageTypeConverter("WedgeConventionB")));
        addSynchro(getCurvedWedgeNode().createUniSynchro(getComponent().getImpactImagePanelHc(), "image", new ImageTypeConverter("WedgeConventionC")));
        // Registered for activity updates and then updated once, so the pictures match the current
        // wedge type as soon as install ends.
        addActivityUpdate(getCurvedWedgeNode());
        getCurvedWedgeNode().update(this);
        // Aministration de la visibilité des panels option B et C
        addActivityUpdate(getUpdateABCVisibilityTrigger());
        // Updated right away, before the first computation, because it may switch the convention
        // to A or B, and updateABC and updateHaHbHc must read the adjusted value.
        getUpdateABCVisibilityTrigger().update(this);
        // The triggers are built only now, after the synchros. The direct calls that follow fill
        // the derived values once, without waiting for a change.
        buildUpdateABCTrigger();
        updateABC();
        buildUpdateHaHbHcTrigger();
        updateHaHbHc();
        // Passing null as the old value applies only the current convention.
        updateTextFieldState(null, getConvention());
        // Each of the six unit labels shows the distance unit from preferences.
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHA(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHB(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHC(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitLA(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitLB(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitLC(), "value"));
        // This trigger lives on the probe presenter's activity and runs once, so the first entry's
        // active flag is set at install.
        getPceActivity().addActivityUpdate(getUpdateRepereCbbModelTrigger());
        getUpdateRepereCbbModelTrigger().update(getPceActivity());
    }


    /**
     * Visible only for a linear multi-element cut and never in TOFD. The node is created on the
     * first call and, from its initialiser, registers itself for this presenter's activity
     * updates.
     */
    public IRONode<Boolean> getVisiblePanelInvertNode() {
        if (visiblePanelInvertNode == null) {
            visiblePanelInvertNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependencies(getConfigSondePitchCatchNode());
                    addDependencies(getConfigSondeTOFDNode());
                    addDependencies(getDecMultiLineaireNode());
                    UiRepereSabotInclinePr.this.addActivityUpdate(this);
                }
                @Override
                public Boolean computePropertyValue() {
                    // visible uniquement en découpage multi linéaire, hors TOFD
                    if (getConfigSondeTOFDNode().getValue() != null) { return false; }
                    return getDecMultiLineaireNode().getValue() != null;
                }
            };
        }
        return visiblePanelInvertNode;
    }

    /**
     * Shows the reference combo box only when the transducer has neither a TOFD nor a pitch-catch
     * configuration.
     */
    public IRONode<Boolean> getVisibleCbbRepereNode() {
        if (visibleCbbRepereNode == null) {
            visibleCbbRepereNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependencies(getConfigSondePitchCatchNode());
                    addDependencies(getConfigSondeTOFDNode());
                    UiRepereSabotInclinePr.this.addActivityUpdate(this);
                }
                @Override
                public Boolean computePropertyValue() {
                    if (getConfigSondeTOFDNode().getValue() != null)  { return false; }
                    if (getConfigSondePitchCatchNode().getValue() != null) { return false; }
                    return true;
                }
            };
        }
        return visibleCbbRepereNode;
    }


    /**
     * Both configuration getters resolve through the current transducer on every call.
     */
    private ConfigSondeTOFDNode getConfigSondeTOFDNode() {
        return getGlobalContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTOFDNode();
    }

    private ConfigSondePitchCatchNode getConfigSondePitchCatchNode() {
        return getGlobalContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondePitchCatchNode();
    }

    /**
     * May be null when no convention is chosen; updateTextFieldState then leaves the fields as
     * they are.
     */
    private EnumRepereConvention getConvention() {
        return getSabotInclineNode().getEnumRepereConventionNode().getValue();
    }

    private SabotInclineNode getSabotInclineNode() {
        return getGlobalContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode();
    }

    @SuppressWarnings("unchecked")
    private DecoupageNode<Decoupage> getDecoupageNode() {
        return getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode();
    }

    /**
     * Built once in install. When the element layout, wedge angle, length, reference choice or any
     * of the six distances changes, it re-derives A, B and C for the current convention.
     */
    private void buildUpdateABCTrigger() {
        updateABCTrigger = new AMultiInvalidationTrigger(getPceActivity()) {
            @Override
            public void invalidated() {
                // There is nothing to compute when the transducer has no inclined wedge.
                if (!isSabotIncline()) { return; }
                // The update is queued on the Swing event thread and runs after the current
                // notification has finished, unlike the height trigger, which computes at once.
                SwingUtilities.invokeLater(() -> updateABC());
            }
        };
        // The dependencies are the node objects the getters return at this call.
        updateABCTrigger.addDependencies(getDecoupageNode());
        updateABCTrigger.addDependencies(getDecMultiLineaireNode().getNbElementNode());
        updateABCTrigger.addDependencies(getDecMultiLineaireNode().getPitchNode());
        updateABCTrigger.addDependencies(getDecMultiMatricielNode().getNbEltLargeurNode());
        updateABCTrigger.addDependencies(getDecMultiMatricielNode().getPitchLargeurNode());
        updateABCTrigger.addDependencies(getDecMultiMatricielNode().getPitchLongueurNode());
        updateABCTrigger.addDependencies(getDecMultiMatricielNode().getNbEltLongueurNode());
        updateABCTrigger.addDependencies(getSabotInclineNode().getAngleNode());
        updateABCTrigger.addDependencies(getSabotInclineNode().getLongueurNode());
        updateABCTrigger.addDependencies(getRepereTransducerNode().getEnumRepereSabotNode());
        updateABCTrigger.addDependencies(getSabotInclineNode().getANode());
        updateABCTrigger.addDependencies(getSabotInclineNode().getBNode());
        updateABCTrigger.addDependencies(getSabotInclineNode().getCNode());
        updateABCTrigger.addDependencies(getSabotInclineNode().getHaNode());
        updateABCTrigger.addDependencies(getSabotInclineNode().getHbNode());
        updateABCTrigger.addDependencies(getSabotInclineNode().getHcNode());
    }

    /**
     * Mirrors buildUpdateABCTrigger for the heights, but A, B and C are not among its
     * dependencies, and it recomputes synchronously inside the notification.
     */
    private void buildUpdateHaHbHcTrigger() {
        updateHaHbHcTrigger = new AMultiInvalidationTrigger(getPceActivity()) {
            @Override
            public void invalidated() {
                if (!isSabotIncline()) { return; }
                updateHaHbHc();
            }
        };
        updateHaHbHcTrigger.addDependencies(getDecoupageNode());
        updateHaHbHcTrigger.addDependencies(getDecMultiLineaireNode().getNbElementNode());
        updateHaHbHcTrigger.addDependencies(getDecMultiLineaireNode().getPitchNode());
        updateHaHbHcTrigger.addDependencies(getDecMultiMatricielNode().getNbEltLargeurNode());
        updateHaHbHcTrigger.addDependencies(getDecMultiMatricielNode().getPitchLargeurNode());
        updateHaHbHcTrigger.addDependencies(getDecMultiMatricielNode().getPitchLongueurNode());
        updateHaHbHcTrigger.addDependencies(getDecMultiMatricielNode().getNbEltLongueurNode());
        updateHaHbHcTrigger.addDependencies(getSabotInclineNode().getAngleNode());
        updateHaHbHcTrigger.addDependencies(getSabotInclineNode().getLongueurNode());
        updateHaHbHcTrigger.addDependencies(getRepereTransducerNode().getEnumRepereSabotNode());
        updateHaHbHcTrigger.addDependencies(getSabotInclineNode().getHaNode());
        updateHaHbHcTrigger.addDependencies(getSabotInclineNode().getHbNode());
        updateHaHbHcTrigger.addDependencies(getSabotInclineNode().getHcNode());
        updateHaHbHcTrigger.addDependencies(getRepereTransducerNode().getEnumRepereSabotNode());
    }

    private DecMultiMatricielNode getDecMultiMatricielNode() {
        return getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode();
    }

    private DecMultiLineaireNode getDecMultiLineaireNode() {
        return getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode();
    }
    /**
     * Unpacks the old and new convention from the property change event.
     */
    private PropertyChangeListener getUpdateEnablePCL() {
        if (updateEnablePCL == null) {
            updateEnablePCL = new PresenterPropertyChangeListener(this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    updateTextFieldState((EnumRepereConvention) evt.getOldValue(), (EnumRepereConvention) evt.getNewValue());
                }
            };
        }
        return updateEnablePCL;
    }

    /**
     * Makes editable only the pair that belongs to a convention. For A, FtfA and FtfHa are enabled
     * and editable, while the B and C pairs are disabled. The old value is applied first and the
     * new one second. Each pass sets all six fields, so a non-null new value decides the final
     * state. With a null new value, the old convention's state remains, and with both null nothing
     * changes.
     */
    private void updateTextFieldState(EnumRepereConvention oldValue, EnumRepereConvention newValue) {
        if (oldValue != null) {
            boolean a = oldValue == EnumRepereConvention.A;
            boolean b = oldValue == EnumRepereConvention.B;
            boolean c = oldValue == EnumRepereConvention.C;
            getComponent().getFtfA().setEnabled(a);
            getComponent().getFtfHa().setEnabled(a);
            getComponent().getFtfA().setEditable(a);
            getComponent().getFtfHa().setEditable(a);
            getComponent().getFtfB().setEnabled(b);
            getComponent().getFtfHb().setEnabled(b);
            getComponent().getFtfB().setEditable(b);
            getComponent().getFtfHb().setEditable(b);
            getComponent().getFtfC().setEnabled(c);
            getComponent().getFtfHc().setEnabled(c);
            getComponent().getFtfC().setEditable(c);
            getComponent().getFtfHc().setEditable(c);
        }
        if (newValue != null) {
            boolean a = newValue == EnumRepereConvention.A;
            boolean b = newValue == EnumRepereConvention.B;
            boolean c = newValue == EnumRepereConvention.C;
            getComponent().getFtfA().setEnabled(a);
            getComponent().getFtfHa().setEnabled(a);
            getComponent().getFtfA().setEditable(a);
            getComponent().getFtfHa().setEditable(a);
            getComponent().getFtfB().setEnabled(b);
            getComponent().getFtfHb().setEnabled(b);
            getComponent().getFtfB().setEditable(b);
            getComponent().getFtfHb().setEditable(b);
            getComponent().getFtfC().setEnabled(c);
            getComponent().getFtfHc().setEnabled(c);
            getComponent().getFtfC().setEditable(c);
            getComponent().getFtfHc().setEditable(c);
        }
    }

    /**
     * Under convention A, Ha is the input: Hb follows from Ha and the wedge angle, while Hc also
     * needs the element cut. The local named pointInicdent holds the angle from getAngleSabot.
     */
    private void updateHbHcFromHa() {
        EnumRepereConvention convention = getSabotInclineNode().getEnumRepereConventionNode().getValue();
        // Any other convention, or none, leaves the heights as they are.
        if (convention == null || convention != EnumRepereConvention.A) { return; }
        double ha = getHa();
        double pointInicdent = getAngleSabot();
        Decoupage decoupage = (Decoupage) getDecoupageNode().getValue();
        getSabotInclineNode().getHbNode().setValue(WedgeConventionTools.computeHbFromHaValue(ha, pointInicdent));
        getSabotInclineNode().getHcNode().setValue(WedgeConventionTools.computeHcFromHaValue(ha, pointInicdent, decoupage));
    }

    /**
     * Under convention A, A and Ha are inputs. B is derived from them and the wedge angle, and C
     * also uses the cut.
     */
    private void updateBCFromA() {
        EnumRepereConvention convention = getSabotInclineNode().getEnumRepereConventionNode().getValue();
        if (convention == null || convention != EnumRepereConvention.A) { return; }
        double ha = getHa();
        double a = getA();
        double pointInicdent = getAngleSabot();
        Decoupage decoupage = (Decoupage) getDecoupageNode().getValue();
        getSabotInclineNode().getBNode().setValue(WedgeConventionTools.computeBFromAValue(ha, a, pointInicdent));
        getSabotInclineNode().getCNode().setValue(WedgeConventionTools.computeCFromAValue(ha, a, pointInicdent, decoupage));
    }

    /**
     * Dispatches on the convention to the method that keeps that convention's distance and
     * overwrites the other two. A null convention, or a transducer without an inclined wedge,
     * leaves everything unchanged.
     */
    final private void updateABC() {
        EnumRepereConvention convention = getSabotInclineNode().getEnumRepereConventionNode().getValue();
        if (!isSabotIncline()) { return; }
        if (convention == EnumRepereConvention.A) {
            updateBCFromA();
        } else if (convention == EnumRepereConvention.B) {
            updateACFromB();
        }  else if(convention == EnumRepereConvention.C) {
            updateABFromC();
        } 
    }

    /**
     * Same dispatch for the heights.
     */
    final private void updateHaHbHc() {
        EnumRepereConvention convention = getSabotInclineNode().getEnumRepereConventionNode().getValue();
        if (!isSabotIncline()) { return; }
        if (convention == EnumRepereConvention.A) {
            updateHbHcFromHa();
        } else if (convention == EnumRepereConvention.B) {
            updateHaHcFromHb();
        } else if (convention  == EnumRepereConvention.C) {
            updateHaHbFromHc();
        } 
    }

    /**
     * Convention B: Hb is the input. Ha needs only the angle, and Hc also needs the cut.
     */
    private void updateHaHcFromHb() {
        EnumRepereConvention convention = getSabotInclineNode().getEnumRepereConventionNode().getValue();
        if (convention == null || convention != EnumRepereConvention.B) { return; }
        double hb = getHb();
        double pointInicdent = getAngleSabot();
        Decoupage decoupage = (Decoupage) getDecoupageNode().getValue();
        getSabotInclineNode().getHaNode().setValue(WedgeConventionTools.computeHaFromHbValue(hb, pointInicdent));
        getSabotInclineNode().getHcNode().setValue(WedgeConventionTools.computeHcFromHbValue(hb, pointInicdent, decoupage));
    }

    /**
     * Convention B: B and Hb are the inputs for A and C, and only C uses the cut.
     */
    private void updateACFromB() {
        EnumRepereConvention convention = getSabotInclineNode().getEnumRepereConventionNode().getValue();
        if (convention == null || convention != EnumRepereConvention.B) { return; }
        double hb = getHb();
        double b = getB();
        double pointInicdent = getAngleSabot();
        Decoupage decoupage = (Decoupage) getDecoupageNode().getValue();
        getSabotInclineNode().getANode().setValue(WedgeConventionTools.computeAFromBValue(hb, b, pointInicdent));
        getSabotInclineNode().getCNode().setValue(WedgeConventionTools.computeCFromBValue(hb, b, pointInicdent, decoupage));
    }

    /**
     * Convention C: Hc is the input, and both derived heights depend on the cut.
     */
    private void updateHaHbFromHc() {
        EnumRepereConvention convention = getSabotInclineNode().getEnumRepereConventionNode().getValue();
        if (convention == null || convention != EnumRepereConvention.C) { return; }
        Double hc = getHc();
        double pointInicdent = getAngleSabot();
        Decoupage decoupage = (Decoupage) getDecoupageNode().getValue();
        getSabotInclineNode().getHaNode().setValue(WedgeConventionTools.computeHaFromHcValue(hc, pointInicdent, decoupage));
        getSabotInclineNode().getHbNode().setValue(WedgeConventionTools.computeHbFromHcValue(hc, pointInicdent, decoupage));
    }

    /**
     * Convention C: C and Hc give A and B, both of which use the cut.
     */
    private void updateABFromC() {
        EnumRepereConvention convention = getSabotInclineNode().getEnumRepereConventionNode().getValue();
        if (convention == null || convention != EnumRepereConvention.C) { return; }
        Double hc = getHc();
        Double c = getC();
        double pointInicdent = getAngleSabot();
        Decoupage decoupage = (Decoupage) getDecoupageNode().getValue();
        getSabotInclineNode().getANode().setValue(WedgeConventionTools.computeAFromCValue(hc, c, pointInicdent, decoupage));
        getSabotInclineNode().getBNode().setValue(WedgeConventionTools.computeBFromCValue(hc, c, pointInicdent, decoupage));
    }

    /**
     * A curved wedge allows only convention A, and a mono-element cut rules out C. Example: a
     * curved wedge with C selected switches to A and hides both option panels. A flat mono-element
     * wedge with C selected switches to B, shows panel B and hides panel C.
     */
    private AMultiInvalidationTrigger getUpdateABCVisibilityTrigger() {
        if (updateABCVisibilityTrigger == null) {
            updateABCVisibilityTrigger = new AMultiInvalidationTrigger() {
                {
                    addDependencies(getCurvedWedgeNode());
                    addDependencies(getDecoupageNode());
                }
                @Override
                public void invalidated() {
                    boolean isWedgeCurved = getCurvedWedgeNode().getValue().isCurved();
                    boolean isMonoElem = getDecoupageNode().isMonoElem();
                    EnumRepereConvention convention = getSabotInclineNode().getEnumRepereConventionNode().getValue();
                    if (isWedgeCurved && (convention == EnumRepereConvention.B || convention == EnumRepereConvention.C)) {
                        // Writing the convention node reaches the editable fields through the
                        // listener installed on its value property.
                        getSabotInclineNode().getEnumRepereConventionNode().setValue(EnumRepereConvention.A);
                    } else if (isMonoElem && convention == EnumRepereConvention.C) {
                        getSabotInclineNode().getEnumRepereConventionNode().setValue(EnumRepereConvention.B);
                    }
                    // Panel visibility is reapplied on every invalidation, after any convention
                    // change.
                    getComponent().getPanelOptionB().setVisible(!isWedgeCurved);
                    getComponent().getPanelOptionC().setVisible(!isMonoElem && !isWedgeCurved);
                }
            };
        }
        return updateABCVisibilityTrigger;
    }

    /**
     * Curved only for an external cylinder with ALONG orientation; any other geometry, including a
     * null one, gives ANGLED. The geometry node is captured on the first call, and its cylinder
     * orientation node is a dependency, so changing the orientation recomputes the type.
     */
    private AComputeNode<UiRepere.EnumWedgeType> getCurvedWedgeNode() {
        if (wedgeTypeNode == null) {
            GeometrieNode geometrieNode = getPieceNode().getPieceParametriqueNode().getGeometrieNode();
            wedgeTypeNode = new AComputeNode<UiRepere.EnumWedgeType>(UiRepere.EnumWedgeType.class) {
                {
                    addDependency(geometrieNode);
                    addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
                }
                @Override
                public UiRepere.EnumWedgeType computePropertyValue() {
                    Geometrie g = geometrieNode.getValue();
                    if (g instanceof CylindreExterne) {
                        if (((CylindreExterne) g).getOrientation() == EnumOrientation.ALONG) {
                            return UiRepere.EnumWedgeType.ANGLED_CURVED;
                        }
                    }
                    return UiRepere.EnumWedgeType.ANGLED;
                }
            };
        }
        return wedgeTypeNode;
    }

    /**
     * On a change of part geometry or scanner mechanics, the first combo box entry is deactivated
     * when ImpactTools.isBrasSinus reports true for the impact, and activated otherwise. It
     * assumes the model is not empty and holds EnumWedgeReference items.
     */
    private AMultiInvalidationTrigger getUpdateRepereCbbModelTrigger() {
        if (updateRepereCbbModelTrigger == null) {
            final ImpactNode impactNode = getContext().getImpactNode();
            final GeometrieNode geometrieNode = impactNode.getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
            final CodeurMecaNode codeurMecaNode = impactNode.getPrepVerifNode().getCodeurNode().getCodeurMecaNode();
            updateRepereCbbModelTrigger = new AMultiInvalidationTrigger(getPceActivity()) {
                @Override
                public void invalidated() {
                    ComboBoxModel model = getComponent().getCbbRepere().getModel();
                    boolean isBrasSinus = ImpactTools.isBrasSinus((Impact) impactNode.getValue());
                    EnumWedgeReference enumItem = (EnumWedgeReference) model.getElementAt(0);
                    enumItem.setActive(!isBrasSinus);
                }
            };
            updateRepereCbbModelTrigger.addDependencies(geometrieNode);
            updateRepereCbbModelTrigger.addDependencies(codeurMecaNode);
        }
        return updateRepereCbbModelTrigger;
    }

    /**
     * Returns the current wedge's angle when its geometry is a SabotIncline or a subclass of it,
     * and 0 otherwise, in which case the derived values are computed with a zero angle.
     */
    private double getAngleSabot() {
        GeometrieSabot sabot = getGlobalContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getValue();
        if (fr.pelnenia.impact.uimodel.SabotIncline.class.isAssignableFrom(sabot.getClass())) {
            return ((fr.pelnenia.impact.uimodel.SabotIncline) sabot).getAngle();
        }
        return 0.;
    }

    /**
     * The six distance getters unbox the node values, so they assume each node holds a value; an
     * empty node throws NullPointerException.
     */
    private double getHa() {
        return getSabotInclineNode().getHaNode().getValue();
    }

    private double getHb() {
        return getSabotInclineNode().getHbNode().getValue();
    }

    private double getHc() {
        return getSabotInclineNode().getHcNode().getValue();
    }

    private double getA() {
        return getSabotInclineNode().getANode().getValue();
    }

    private double getB() {
        return getSabotInclineNode().getBNode().getValue();
    }

    private double getC() {
        return getSabotInclineNode().getCNode().getValue();
    }

    /**
     * These static helpers read the global context rather than the instance context.
     */
    private static PieceNode<Piece> getPieceNode() {
        return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode();
    }

    @SuppressWarnings("unchecked")
    private static RepereTransducerNode<RepereTransducer> getRepereTransducerNode() {
        return getGlobalContext().getCurrentTransducerNode().getRepereTransducerNode();
    }

    @Override
    public void validateModel() {
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public void entryRoutine() {
        // After the super call, the derived values and field states are recomputed in the same
        // order as at the end of install, so the fields match the current convention on every
        // entry.
        super.entryRoutine();
        //Calcul de ABC ou HaHbHc si nécessaire et mise en forme de la vue
        updateABC();
        updateHaHbHc();
        updateTextFieldState(null, getConvention());
    }

    /**
     * True when the current transducer's inclined wedge node holds a value; the dispatchers and
     * both triggers return early otherwise.
     */
    private boolean isSabotIncline() {
        return getContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getValue() != null;
    }

}
