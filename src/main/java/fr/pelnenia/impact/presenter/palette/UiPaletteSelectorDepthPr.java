/*
 * Presenter for the depth palette popup, which edits one global depth colour map and writes it to
 * gate palettes rather than to salvo palettes. The unit labels follow the distance unit
 * preference. The converter's interval comes from the source's user depth bounds, each passed
 * through MmInchConverter. When validate runs, it copies the map into the available gates of every
 * salvo, of the current salvo, or of the current gate only, according to the local apply mode. It
 * then defers to the parent's validate.
 */
package fr.pelnenia.impact.presenter.palette;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.converter.IntervalConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.gui.palette.UiPaletteSelectorDepth;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumApplyPalette;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.text.DecimalFormat;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public class UiPaletteSelectorDepthPr extends UiViewPaletteSelectorPr<UiPaletteSelectorDepth> {

    /**
     * The resource bundle is resolved once, when the class is initialised, and is shared by all
     * instances.
     */
    private final static IResourceBundle bundle = ResourceService.getDefault().getBundle();

    public UiPaletteSelectorDepthPr(UiPaletteSelectorDepth view) {
        super(view);
    }

    @Override
    public void install() {
        super.install();
        addAction("ScanService_PaletteDepthPopup_ResetToDefault", getComponent().getBtnResetToDefault());
        addAction("ScanService_PaletteDepthPopup_SaveAsDefault", getComponent().getBtnSaveAsDefault());
        // Both unit labels are bound to the distance unit preference, so they follow any change of
        // that preference.
        addSynchro(getDistanceUnitNode().createSynchro(getComponent().getLblMaxUnit(), "value"));
        addSynchro(getDistanceUnitNode().createSynchro(getComponent().getLblMinUnit(), "value"));

        getComponent().getLblMin().setLocalizedString(new LocalizedString(bundle, LocalizedResources.Specific.Analysis.Rapport.Generation.Indications.LBL_MAX));
        getComponent().getLblMax().setLocalizedString(new LocalizedString(bundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.Options.LBL_RESOLUTION_MIN));

    }

    private EnumUnitNode getDistanceUnitNode() {
        // The distance unit is read through the application's model facade, not through the global
        // context that the colour maps come from.
        return getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode();
    }

    @EventTopicSubscriber(topic = "ScanService_PaletteDepthPopup_ResetToDefault")
    public void onResetToDefault(String topic, Object arg) {
        resetToDefault();
    }

    @EventTopicSubscriber(topic = "ScanService_PaletteDepthPopup_SaveAsDefault")
    public void onSaveAsDefault(String topic, Object arg) {
        saveAsDefault();
    }

    @Override
    public IRONode<? extends Converter<Double, Double>> getConverterNode() {
        // Built lazily on the first call and then reused.
        if (converterNode == null) {

            // The presenter, the colour map and that map's min and max nodes are passed in as
            // inputs of the computed node.
            converterNode = new AComputeNode<IntervalConverter>(IntervalConverter.class, this, getColorMapNode(), getColorMapNode().getMinNode(), getColorMapNode().getMaxNode()) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public IntervalConverter computePropertyValue() {

                    double min, max;

                    try {
                        // Both bounds are read from the source's user bounds reference and
                        // converted forward through MmInchConverter. A non-IIBSTSrc source would
                        // fail on the cast.
                        min = MmInchConverter.get().convertForward(((IIBSTSrc) getViewContext().getSourceNode().getInstance()).getUserBoundsReference().getDepthMin());
                        max = MmInchConverter.get().convertForward(((IIBSTSrc) getViewContext().getSourceNode().getInstance()).getUserBoundsReference().getDepthMax());

                    } catch (UnavailableInstanceException | InterruptedException e) {
                        // Checked failures are rethrown as RuntimeException, so the computation
                        // fails instead of producing an interval.
                        throw new RuntimeException(e);
                    }

                    // The lower value always comes first: depthMin 40 and depthMax 10 give
                    // IntervalConverter(10, 40).
                    if (max < min)
                        return new IntervalConverter(max, min);
                    else
                        return new IntervalConverter(min, max);

                }
            };
        }
        return converterNode;
    }

    @Override
    public ColorMapNode getColorMapNode() {
        // A single global depth map is edited here, whatever salvo or gate is current; validate
        // then spreads copies of it.
        return DefaultContext.getGlobalContext().getDepthColorMapNode();
    }

    @Override
    public ColorMapNode getPreferencesColorMapNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode().getDepthColorMapNode();
    }

    @Override
    public boolean isInverted() {
        return true;
    }

    @Override
    public INode<DecimalFormat> getDfNode() {
        // The number format comes from the preferences node with the arguments (2, 3).
        return DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode(2, 3);
    }

    @Override
    public boolean isAmplitudePalette() {
        return false;
    }

    @Override
    public void validate() {

        if (!hasApplyMode())
            return;

        final ColorMap colorMap;

        colorMap = getColorMapNode().getValue();

        // The salvo index is taken from the global current rafale index property, not from a salvo
        // id node as in the amplitude presenter.
        final int salvoId = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue();

        switch ((EnumApplyPalette) (getLocalApplyPaletteNode().getValue()))
        {
            case ALL_SALVOES: {
                // Salvoes are listed from the calibration node, and the loop position iSalvo is
                // used as the salvo index for the gate lookups.
                final ListPropertyNode rafaleNodes = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();

                for (int iSalvo = 0, iSalvoMax = rafaleNodes.size(); iSalvo < iSalvoMax; iSalvo++) {

                    final RafaleNode rafaleN = (RafaleNode) rafaleNodes.getNodeAt(Rafale.class, iSalvo);

                    // Only the gate ids that getGateIdAvailablePalette returns for this salvo are
                    // written, and each gate gets its own deep clone.
                    for (Integer iPorte : ImpactView2DTools.getGateIdAvailablePalette(rafaleN.getValue())) {
                        getGatePaletteNode(iSalvo, iPorte).getDepthColorMapNode().setValue(colorMap.deepClone());
                    }
                }
                break;
            }

            case CURRENT_SALVO: {
                // The gate list comes from the current rafale node, while the gate palettes are
                // looked up with salvoId, the current index property.
                for (Integer iPorte : ImpactView2DTools.getGateIdAvailablePalette(DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue()))
                    getGatePaletteNode(salvoId, iPorte).getDepthColorMapNode().setValue(colorMap.deepClone());
                break;
            }

            case CURRENT_GATE:
                // Only the palette of the gate given by the current gate index property is
                // replaced.
                getGatePaletteNode(salvoId, DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().getValue()).getDepthColorMapNode().setValue(colorMap.deepClone());
                break;

            default:
                // Any other apply mode throws before the parent's validate is reached.
                throw new UnknownModeException();
        }

        super.validate();
    }

}
