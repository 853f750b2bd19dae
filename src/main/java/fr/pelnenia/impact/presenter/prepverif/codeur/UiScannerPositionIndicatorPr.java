package fr.pelnenia.impact.presenter.prepverif.codeur;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.IScannerPositionIndicatorContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ConvertedNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.AxeCodeurNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.gui.prepverif.codeur.UiScannerPositionIndicator;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.converter.ObjectNonExistenceConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.m2m.resources.IResourceBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Réalise le lien entre le graphisme de l'indicateur de position du scanner et les données.
 */
public class UiScannerPositionIndicatorPr extends
        AContextPresenter<UiScannerPositionIndicator, IScannerPositionIndicatorContext> {

    public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /** Indexé par numéro d'axe */
    private final Map<Integer, IRONode<EnumAxisName>> axisNameNodeMap;

    /** Indexé par numéro d'axe */
    private final Map<Integer, IRONode<Double>> axisPositionNodeMap;

    public UiScannerPositionIndicatorPr(final UiScannerPositionIndicator graph) {
        super(graph);
        // Sized for the maximum number of scanners, which is the range of axis indices used by
        // install.
        axisNameNodeMap =
            new HashMap<Integer, IRONode<EnumAxisName>>(HardwarePropertiesManager.getCountOfScannerMax());
        axisPositionNodeMap =
            new HashMap<Integer, IRONode<Double>>(HardwarePropertiesManager.getCountOfScannerMax());
    }

    @Override
    public IScannerPositionIndicatorContext createContext() {
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiCodeur(), UiCodeurPr.class).getContext();
    }

    @Override
    public void install() {
        super.install();

        // The reset button is shown only when the sine-arm node holds no value.
        addSynchro(this.getCodeurMecaNode().getBrasSinusNode().createUniSynchro(getComponent().getResetButton(),
            "visible", new ObjectNonExistenceConverter()));
        addAction("_ResetScanner", getComponent().getResetButton());

        // One panel per possible scanner axis; a panel stays hidden while no encoder is present
        // for that axis.
        for (int i = 0; i < HardwarePropertiesManager.getCountOfScannerMax(); i++) {
            final AxeCodeurNode axeNode = getCodeurMecaNode().getAxeNode(i);
            final int axisIndex = i;

            // Affichage de l'axe si codeur présent
            addSynchro(axeNode.createUniSynchro(getComponent().getAxisPanel(i), "visible",
                new ObjectExistenceConverter()));

            // Nom de l'axe
            addSynchro(getAxisNameNode(i).createUniSynchro(getComponent().getAxisPanel(i).getLblName(), "value"));

            // Unité de l'axe
            addSynchro(getContext().getAxisUnitNode(i).createUniSynchro(
                getComponent().getAxisPanel(i).getLblUnit(), "value"));

            // Position de l'axe
            addSynchro(
                getAxisPositionNode(i).createUniSynchro(getComponent().getAxisPanel(i), "axisValue"));

            // Format d'affichage de la position de l'axe
            addSynchro(getContext().getAxisUnitFormatNode(i).createUniSynchro(
                getComponent().getAxisPanel(i), "axisFormat"));

            // Typing a value in the field forces the encoder count of this axis; the value is in
            // display units and is converted back to axis units first. Only numeric values are
            // accepted, anything else throws.
            getComponent().getAxisPanel(i).getValueTextField().setValueRequestedProcessor((value) -> {
                if (value instanceof Number) {
                    setCoderValue(axeNode.getValue(), getContext().getAxisUnitConverterNode(axisIndex).getValue().convertReverse(((Number)value).doubleValue()));
                } else {
                    throw new UnsupportedOperationException();
                }
            });
            // The value is entered by typing only; dragging a slider would otherwise force a new
            // encoder count on every move.
            getComponent().getAxisPanel(i).getValueTextField().setEditableWithSlider(false);
        }
    }

    @Override
    public void preInitModel() {
        // Rien à faire
    }

    /**
     * Retourne (en le créant si besoin) le noeud donnant le nom de l'axe codeur d'index donné.
     *
     * @param axisIndex
     * @return le noeud.
     */
    private IRONode<EnumAxisName> getAxisNameNode(final int axisIndex) {
        // The node is created once per axis index and cached, so calling install again reuses the
        // same node instead of stacking new ones.
        IRONode<EnumAxisName> result = this.axisNameNodeMap.get(axisIndex);
        if (result == null) {
            // Recomputed whenever the encoder type changes, since the axis name depends on both
            // the type and the axis index.
            result = new AComputeNode<EnumAxisName>(EnumAxisName.class, this) {
                {
                    addDependency(getCodeurMecaNode().getTypeNode());

                    UiScannerPositionIndicatorPr.this.addActivityUpdate(this);
                }

                @Override
                public EnumAxisName computePropertyValue() {
                    return AxisNameTools.getScannerAxisName(
                        getCodeurMecaNode().getTypeNode().getValue(), axisIndex);
                }
            };
            this.axisNameNodeMap.put(axisIndex, result);
        }
        return result;
    }

    /**
     * @param axisIndex
     * @return le noeud converti indiquant la position de l'axe d'index donné du scanner.
     */
    private IRONode<Double> getAxisPositionNode(final int axisIndex) {
        IRONode<Double> result = this.axisPositionNodeMap.get(axisIndex);
        if (result == null) {
            // Encoder position converted into the display unit of the axis; the unit converter
            // node comes from the same context.
            result = new ConvertedNode<Double, Double>(Double.class, getContext().getCoderPositionNode(axisIndex),
                getContext().getAxisUnitConverterNode(axisIndex), this) {
                {
                    UiScannerPositionIndicatorPr.this.addActivityUpdate(this);
                }
            };
            this.axisPositionNodeMap.put(axisIndex, result);
        }
        return result;
    }

    private CodeurMecaNode getCodeurMecaNode() {
        return getContext().getCodeurMecaNode();
    }

    private static void setCoderValue(final AxeCodeur axeCodeur, final double value) {
        setCoderValue(axeCodeur.getInput(), value, axeCodeur.getResolution());
    }

    /**
     * The value in axis units is turned into raw encoder counts by multiplying by the resolution
     * and rounding to the nearest integer, e.g. 12.34 with a resolution of 100 gives 1234.
     */
    private static void setCoderValue(final int axeInput, final double value, final double resolution) {
        // On force ainsi la position de l'axe
        GekkoUtil.getApplication().getHAL().getAcquisitionEngine()
            .setCoderValue(axeInput, (int) Math.round(value * resolution));
        // One acquisition trigger is fired right after the count is forced, so that the new
        // position is read back without waiting for the next acquisition.
        GekkoUtil.getApplication().getHAL().getAcquisitionEngine().doOneTrigger();
    }

}
