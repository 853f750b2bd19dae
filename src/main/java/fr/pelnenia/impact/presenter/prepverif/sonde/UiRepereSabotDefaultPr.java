/*
 * Presenter for the transducer's wedge reference. It binds the reference choice to a button group,
 * enables the front and back buttons from the coder type and wedge geometry, switches the
 * reference panel between pitch-catch and normal, and feeds three images from a computed wedge
 * type. Every node and the trigger are built lazily on the first getter call, and install() wires
 * them to the component. With a sine-arm coder, the reference is forced to EMERGENCE both at entry
 * and whenever the trigger fires.
 */
package fr.pelnenia.impact.presenter.prepverif.sonde;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RepereTransducerNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.gui.prepverif.sonde.UiRepere;
import fr.pelnenia.impact.gui.prepverif.sonde.UiRepereSabotDefault;
import fr.pelnenia.impact.presenter.converter.ImageTypeConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.RepereTransducer;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.ImpactTools;

public class UiRepereSabotDefaultPr extends APresenter<UiRepereSabotDefault>
{
    /**
     * Computed wedge kind (WITHOUT, FLAT_CURVED or FLAT) that selects the three reference images;
     * built on first use by getWedgeTypeNode().
     */
    private AComputeNode<UiRepere.EnumWedgeType> wedgeTypeNode;
    /**
     * Fires on wedge-geometry, probe-configuration, coder-type or reference changes to re-apply
     * the EMERGENCE rule and pick the reference panel.
     */
    private AMultiInvalidationTrigger referenceTrigger;

    private AComputeNode<Boolean> frontEnabledNode;
    private AComputeNode<Boolean> backEnabledNode;

    public UiRepereSabotDefaultPr(IGlobalContext context, UiRepereSabotDefault component)
    {
        super(context, component);
    }

    @Override
    public void preInitModel()
    {
    }

    @Override
    public void validateModel()
    {
    }

    @Override
    public void entryRoutine()
    {
        // Checks for a sine-arm value on the coder node rather than its type, and forces EMERGENCE
        // on screen entry before the user can pick another reference.
        if (getCodeurMecaNode().getBrasSinusNode().getValue() != null) getRepereTransducerNode().getEnumRepereSabotNode().setValue(EnumRepereSabot.EMERGENCE);
    }

    @Override
    public void install()
    {
        super.install();
        // Two-way binding, so a button click writes the enum node and a node change reselects the
        // button.
        addSynchro(getRepereTransducerNode().getEnumRepereSabotNode().createSynchro(getComponent().getBtnGroupRepere(), "selectedItem"));
        // Only the AVANT and ARRIERE buttons get enabled bindings; the remaining buttons in the
        // group stay as the component sets them.
        addSynchro(getFrontEnabledNode().createSynchro(getComponent().getBtnGroupRepere().getButtonForKey(EnumRepereSabot.AVANT), "enabled"));
        addSynchro(getBackEnabledNode().createSynchro(getComponent().getBtnGroupRepere().getButtonForKey(EnumRepereSabot.ARRIERE), "enabled"));

        // Invalidating right after registration runs invalidated() once at install, so the panel
        // and the EMERGENCE rule are applied before any dependency changes.
        addActivityUpdate(getReferenceTrigger());
        getReferenceTrigger().invalidate();
        // One-way bindings: the same wedge type drives all three panels, and each converter's key
        // prefix selects the front, middle or back image for that type.
        addSynchro(getWedgeTypeNode().createUniSynchro(getComponent().getImpactImagePanel_1(), "image", new ImageTypeConverter("TransducerReferenceFront")));
        addSynchro(getWedgeTypeNode().createUniSynchro(getComponent().getImpactImagePanel_2(), "image", new ImageTypeConverter("TransducerReferenceMiddle")));
        addSynchro(getWedgeTypeNode().createUniSynchro(getComponent().getImpactImagePanel_3(), "image", new ImageTypeConverter("TransducerReferenceBack")));
    }

    public AMultiInvalidationTrigger getReferenceTrigger()
    {
        if (referenceTrigger == null)
        {
            referenceTrigger = new AMultiInvalidationTrigger(this)
            {
                @Override
                public void invalidated()
                {
                    // The sine-arm rule is repeated here so that a change of coder type after
                    // entry still forces EMERGENCE.
                    if (getCodeurMecaNode().getTypeNode().getValue() == CodeurMecaNode.CoderMecaType.BrasSinus) getRepereTransducerNode().getEnumRepereSabotNode().setValue(EnumRepereSabot.EMERGENCE);
                    // The panel choice depends only on whether the current transducer is
                    // pitch-catch; the wedge geometry and reference only cause a re-evaluation.
                    if (ImpactTools.isPitchCatch(getContext().getCurrentTransducerNode().getValue()))
                    {
                        getComponent().getRefPanel().setSelectedItem(UiRepereSabotDefault.EnumRefPanel.REF_PC);
                    }
                    else
                    {
                        getComponent().getRefPanel().setSelectedItem(UiRepereSabotDefault.EnumRefPanel.REF_NORMAL);
                    }
                }
            };

            // The pitch-catch sub-node is registered separately from its parent configuration so
            // that a change inside it also re-fires the trigger.
            referenceTrigger.addDependencies(getContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode());
            referenceTrigger.addDependencies(getContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode());
            referenceTrigger.addDependencies(getContext().getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondePitchCatchNode());
            referenceTrigger.addDependencies(getCodeurMecaNode().getTypeNode());
            referenceTrigger.addDependencies(getRepereTransducerNode().getEnumRepereSabotNode());
        }
        return referenceTrigger;
    }

    private AComputeNode<UiRepere.EnumWedgeType> getWedgeTypeNode()
    {
        if (wedgeTypeNode == null)
        {
            // The geometry and weld nodes are captured once from the global piece node, while the
            // wedge is re-read through getSabotNode() on every compute and so follows the current
            // transducer.
            final GeometrieNode geometrieNode = getPieceNode().getGeometrieNode();
            final WeldSTSNode weldNode = getPieceNode().getWeldNode().getWeldSTSNode();

            wedgeTypeNode = new AComputeNode<UiRepere.EnumWedgeType>(UiRepere.EnumWedgeType.class)
            {
                {
                    addDependency(geometrieNode);
                    addDependency(weldNode);
                    addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
                    addDependency(getSabotNode());
                }

                @Override
                public UiRepere.EnumWedgeType computePropertyValue()
                {
                    Geometrie geometrie = geometrieNode.getValue();
                    WeldSTS weld = weldNode.getValue();
                    Sabot sabot = getSabotNode().getValue();

                    // Checks run in order: no wedge gives WITHOUT before the geometry is looked
                    // at. Example: a wedge on an external cylinder oriented ALONG gives
                    // FLAT_CURVED. The same cylinder with another orientation, or a null geometry,
                    // falls through to FLAT.
                    if (sabot == null) return UiRepere.EnumWedgeType.WITHOUT;
                    if (geometrie instanceof CylindreExterne && ((CylindreExterne) geometrie).getOrientation() == EnumOrientation.ALONG)
                        return UiRepere.EnumWedgeType.FLAT_CURVED;

                    return UiRepere.EnumWedgeType.FLAT;
                }
            };
        }
        return wedgeTypeNode;
    }

    private AComputeNode<Boolean> getFrontEnabledNode()
    {
        if (frontEnabledNode == null)
        {
            frontEnabledNode = new AComputeNode<Boolean>(Boolean.class, this)
            {
                {
                    addDependency(getCodeurMecaNode().getTypeNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue()
                {
                    // True for every coder type other than BrasSinus, including a null type, so
                    // only a sine-arm coder disables the front reference.
                    return getCodeurMecaNode().getTypeNode().getValue() != CodeurMecaNode.CoderMecaType.BrasSinus;
                }
            };
        }
        return frontEnabledNode;
    }

    private AComputeNode<Boolean> getBackEnabledNode()
    {
        if (backEnabledNode == null)
        {
            backEnabledNode = new AComputeNode<Boolean>(Boolean.class, this)
            {
                {
                    addDependency(getCodeurMecaNode().getTypeNode());
                    addDependency(getSabotNode().getGeometrieSabotNode());
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue()
                {
                    // Enabled by default; a missing wedge geometry counts as flat, so a sine-arm
                    // coder with no geometry also disables the back button.
                    boolean result = true;
                    // With a sine-arm coder, the back reference needs a non-flat wedge
                    if (getCodeurMecaNode().getTypeNode().getValue() == CodeurMecaNode.CoderMecaType.BrasSinus)
                    {
                        final GeometrieSabot geometrieSabot = getSabotNode().getGeometrieSabotNode().getValue();
                        if (geometrieSabot == null ||
                                geometrieSabot instanceof SabotPlat)
                            result = false;
                    }
                    return result;
                }
            };
        }
        return backEnabledNode;
    }

    /**
     * Static and read through DefaultContext's global context rather than this presenter's
     * context.
     */
    private static PieceParametriqueNode getPieceNode()
    {
        return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    /**
     * Resolved through the current transducer on each call, so the result tracks whichever
     * transducer is current.
     */
    private SabotNode getSabotNode()
    {
        return getContext().getCurrentTransducerNode().getSabotNode();
    }

    private RepereTransducerNode<RepereTransducer> getRepereTransducerNode()
    {
        return getContext().getCurrentTransducerNode().getRepereTransducerNode();
    }

    private CodeurMecaNode getCodeurMecaNode()
    {
        // The coder lives under the prep-verif node, not the transducer, so it is shared across
        // transducers.
        return getContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode();
    }

}
