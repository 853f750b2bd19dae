/*
 * Abstract presenter for a palette-selection popup that edits a color map held in a ColorMapNode
 * supplied by subclasses. install builds a gradient thumbnail for each palette known to the
 * palette manager and binds the key, min, max, overlay-color and shown nodes to the component. It
 * also maps the validate and cancel buttons to event topics whose handlers call the abstract
 * validate() or cancel() and then close the panel. Min and max are edited through converted,
 * validated nodes whose bounds come from the color map and the fixed limits 0 and 1. The mode and
 * the ramp-color service set by setCurrentView decide whether save/reset and show-palette controls
 * appear and whether palette visibility is pushed to the view.
 */
package fr.pelnenia.impact.presenter.palette.base;

import fr.pelnenia.impact.context.ColorMapContext;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.DoubleValidatedNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NoneDoubleValidatorNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.gui.palette.base.UiPaletteSelectorBase;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.presenter.accueil.preferences.parameters.ut.UiPrefUnitsPr;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.swing.combobox.NumberImpactComboBox;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumApplyPalette;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.RampColorState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ARampColorService;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

public abstract class UiPaletteSelectorBasePr<C extends UiPaletteSelectorBase> extends AManageContextPresenter<C,ColorMapContext> {

    public enum EnumPaletteMode {
        VIEW_MODE,
        PREFERENCE_MODE
    }

    /**
     * Starts as PREFERENCE_MODE from the constructor; VIEW_MODE turns on the view-linked controls
     * and visibility updates.
     */
    private EnumPaletteMode mode;
    /**
     * Stays null until setCurrentView, and also when the view offers no ramp-color service; every
     * use checks for null.
     */
    private ARampColorService rampColorService;

    private final int PALETTE_DATA_WIDTH = 95;
    private final int PALETTE_DATA_HEIGHT = 95;
    private final int PALETTE_DATA_MIN = 0;
    private final int PALETTE_DATA_MAX = 255;
    /**
     * Built once by getPaletteData and shared by every thumbnail, since all palettes reuse the
     * same index gradient.
     */
    private byte[] paletteData = null;

    private IView view;

    private PresenterPropertyChangeListener paletteVisibilityListener = null;
    private PresenterPropertyChangeListener paletteKeyListener = null;

    private INode<DecimalFormat> dfNode;

    public IRONode<? extends Converter<Double, Double>> converterNode;

    private IMultiValidatorNode validatorNode;
    private NoneDoubleValidatorNode minValidatorNode;
    private NoneDoubleValidatorNode maxValidatorNode;

    public IRONode<Double> maxMaxNode;
    public IRONode<Double> minMinNode;
    public INumberNode<Double> minMaxNode;
    public INumberNode<Double> maxMinNode;


    public INumberNode<Double> maxNode;
    public INumberNode<Double> minNode;

    private INode<Integer> salvoIdNode;
    private INode<Integer> gateIdNode;

    private INumberNode<Double> refNode;
    private INode<EnumApplyPalette> localApplyPaletteNode;

    public abstract ColorMapNode getColorMapNode();

    public abstract INode<Boolean> getPaletteShowedNode();

    public abstract void validate();

    public abstract void cancel();

    public UiPaletteSelectorBasePr(C component) {
        super(component);
        mode = EnumPaletteMode.PREFERENCE_MODE;
    }

    /**
     * Combines the min and max field validators into one node. install binds its state to the
     * validate button's enabled property, so the validate button follows both field checks
     * together.
     */
    public IMultiValidatorNode getValidatorNode() {
        if (validatorNode == null) {
            validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            validatorNode.addValidatorNode(getMinNode().getValidatorNode());
            validatorNode.addValidatorNode(getMaxNode().getValidatorNode());
        }
        return validatorNode;
    }

    public INumberNode<Double> getRefNode() {
        if (refNode == null){
            refNode = NodeFactory.getInstance().createNumberNode(Double.class,1.);
        }
        return refNode;
    }

    /**
     * The min field is bounded by the converted constant 0 and by the converted color map maximum.
     * isInverted only swaps the order in which the two bounds are passed. The node is cached on
     * first call, so an override of isInverted must already answer correctly at that point.
     */
    public NoneDoubleValidatorNode getMinValidatorNode() {
        if (minValidatorNode == null) {
            if (isInverted())
                minValidatorNode = new NoneDoubleValidatorNode(getMinMinNode(), getMaxMinNode());
            else
                minValidatorNode = new NoneDoubleValidatorNode(getMaxMinNode(), getMinMinNode());
        }
        return minValidatorNode;
    }

    /**
     * The max field is bounded by the converted color map minimum and the converted constant 1.
     * The argument order mirrors getMinValidatorNode and flips the same way when isInverted is
     * true.
     */
    public NoneDoubleValidatorNode getMaxValidatorNode() {
        if (maxValidatorNode == null) {
            if (isInverted())
                maxValidatorNode = new NoneDoubleValidatorNode(getMinMaxNode(), getMaxMaxNode());
            else
                maxValidatorNode = new NoneDoubleValidatorNode(getMaxMaxNode(), getMinMaxNode());
        }
        return maxValidatorNode;
    }


    /**
     * Chains the color map's raw min through the converter, then wraps it with the min validator.
     * The first call needs getColorMapNode to already return a node, so subclasses must have it
     * ready before install.
     */
    public INumberNode<Double> getMinNode() {
        if (minNode == null) {
            ConvertedDoubleNode nn = new ConvertedDoubleNode(getColorMapNode().getMinNode(), getConverterNode(), this);
            minNode = new DoubleValidatedNode(nn, getMinValidatorNode(), TrueActivity.get());
        }
        return minNode;
    }

    public INumberNode<Double> getMaxNode() {
        if (maxNode == null) {
            ConvertedDoubleNode nn = new ConvertedDoubleNode(getColorMapNode().getMaxNode(), getConverterNode(), this);
            maxNode = new DoubleValidatedNode(nn, getMaxValidatorNode(), TrueActivity.get());
        }
        return maxNode;
    }

    /**
     * The fixed upper limit 1 is passed through the same converter, so it is expressed in the
     * field's units.
     */
    public IRONode<Double> getMaxMaxNode() {
        if (maxMaxNode == null){
            maxMaxNode = new ConvertedDoubleNode(NodeFactory.getInstance().createNumberNode(1d), getConverterNode(), this);
        }
        return maxMaxNode;
    }

    public IRONode<Double> getMinMinNode(){
        if (minMinNode == null){
            minMinNode = new ConvertedDoubleNode(NodeFactory.getInstance().createNumberNode(0d), getConverterNode(), this);
        }
        return minMinNode;
    }

    /**
     * Despite the name, this wraps the color map's min value; it serves as a bound in the max
     * validator.
     */
    public IRONode<Double> getMinMaxNode() {
        if (minMaxNode == null){
            minMaxNode = new ConvertedDoubleNode(getColorMapNode().getMinNode(), getConverterNode(), this);
        }
        return minMaxNode;
    }

    /**
     * Wraps the color map's max value and serves as a bound in the min validator.
     */
    public IRONode<Double> getMaxMinNode() {
        if (maxMinNode == null){
            maxMinNode = new ConvertedDoubleNode(getColorMapNode().getMaxNode(), getConverterNode(), this);
        }
        return maxMinNode;
    }

    /**
     * Returns false here; subclasses may override it to swap the bound order in both validators.
     */
    public boolean isInverted() {
        return false;
    }

    /**
     * Reads the amplitude unit from the unit-preferences presenter, so that presenter must be
     * registered.
     */
    public EnumUnitNode getAmpEnumUnitNode(){
        return getPresenter(UiPrefUnitsPr.class).getPreferencesNode().getAmpUnitNode();
    }

    @Override
    public void install() {
        super.install();
        // Ties the validate button's enabled state to the combined validator.
        addSynchro(getValidatorNode().createSynchro(getComponent().getBtnValider(), "enabled"));

        Iterator iterator = getFacade().getPaletteManager().getPaletteMap().entrySet().iterator();
        Map.Entry e;
        BufferedImage img;
        ColorMap clmp;
        while (iterator.hasNext()) {
            e = (Map.Entry) iterator.next();
            // The thumbnail uses the palette's IndexColorModel over the shared gradient indices,
            // so each image shows that palette's colors top to bottom.
            img = buildPaletteImage(getFacade().getPaletteManager().getColorModelForKey((String) e.getKey()), PALETTE_DATA_WIDTH, PALETTE_DATA_HEIGHT);
            // A deep clone is handed to the component so edits in the popup don't change the
            // manager's stored palette.
            clmp = ((ColorMap) e.getValue()).deepClone();
            getComponent().addPalette(clmp, img);
        }

        addSynchro(getPaletteShowedNode().createSynchro(getComponent().getShowPaletteSelector(), "selectedItem"));
        getPaletteShowedNode().addPropertyChangeListener("value", getPaletteVisibilityListener());

        addSynchro(getColorMapNode().getKeyNode().createSynchro(getComponent().getBGPalettes(), "selectedItem"));
        // Choosing another palette key rebuilds the color map through updatePaletteKey while
        // keeping the current min, max and overlay color.
        getColorMapNode().getKeyNode().addPropertyChangeListener("value", getPaletteKeyListener());

        addAction("ScanService_PalettePopup_Validate", getComponent().getBtnValider());
        addAction("ScanService_PalettePopup_Cancel", getComponent().getBtnAnnuler());

        getComponent().getFtfMin().setModifyOnAdjusting(false);
        getComponent().getFtfMin().setModifyOnAdjusting(false);

        // Both fields format with the shared pattern, showing at most two decimals.
        addSynchro(getDfNode().createUniSynchro(getComponent().getFtfMax(), "decimalFormat"));
        addSynchro(getDfNode().createUniSynchro(getComponent().getFtfMin(), "decimalFormat"));
        
        addSynchro(getMinNode().createSynchro(getComponent().getFtfMin(), "value"));
        addSynchro(getMaxNode().createSynchro(getComponent().getFtfMax(), "value"));
        
        addSynchro(getColorMapNode().getOverlayColorNode().createSynchro(getComponent().getCbbOverlayColor(), "selectedItem"));
    }

    @EventTopicSubscriber(topic = "ScanService_PalettePopup_Validate")
    public void onPaletteSelectorPopupValid(String topic, Object obj){
        if (isPresenterShowing()){
            validate();
            getFrameImpact().removePanel(getComponent());
        }
    }

    @EventTopicSubscriber(topic = "ScanService_PalettePopup_Cancel")
    public void onPaletteSelectorPopupCancel(String topic, Object obj){
        if (isPresenterShowing()) {
            cancel();
            getFrameImpact().removePanel(getComponent());
        }
    }

    public INode<DecimalFormat> getDfNode() {
        // Pattern "##.##" shows up to two fraction digits and omits trailing zeros.
        if (dfNode == null) dfNode = NodeFactory.getInstance().createExternalNode(new DecimalFormat("##.##"));
        return dfNode;
    }

    /**
     * The field is public and only filled when null, so a converter assigned earlier is kept.
     * Every converted node built later captures this node, so it must be in place before the first
     * min or max getter runs.
     */
    public IRONode<? extends Converter<Double, Double>> getConverterNode() {
        if (converterNode == null) converterNode = NodeFactory.getInstance().createExternalNode(NoneDoubleConverter.get());
        return converterNode;
    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();
        if (getMode() == EnumPaletteMode.VIEW_MODE) {
            if (rampColorService != null)
                getPaletteShowedNode().setValue(rampColorService.getCurrentState() == RampColorState.VISIBLE);
            getComponent().setVisibleSaveReset(true);
            getComponent().getShowPaletteLabel().setVisible(true);
            getComponent().getShowPaletteSelector().setVisible(true);
        } else {
            getComponent().setVisibleSaveReset(false);
            getComponent().getShowPaletteLabel().setVisible(false);
            getComponent().getShowPaletteSelector().setVisible(false);
        }
        getComponent().updateI18n();
        APresenter.recursiveI18nReload(getComponent());

        updatePaletteVisibility();
        
        ((NumberImpactComboBox)getComponent().getOverlayColorParameter().getMainComponent()).setVisible(false);
        getComponent().getOverlayColorParameter().getLblField().setVisible(false);
    }

    /**
     * The parameters shadow the size fields. The copy takes data.length bytes from the cached
     * 95×95 array, so a larger image makes arraycopy throw.
     */
    public BufferedImage buildPaletteImage(
            IndexColorModel cm,
            final int PALETTE_DATA_WIDTH,
            final int PALETTE_DATA_HEIGHT
    ) {
        BufferedImage bi =ImageFactory.createByteIndexedImage(PALETTE_DATA_WIDTH, PALETTE_DATA_HEIGHT, cm);
        byte[] data = ((DataBufferByte) (bi.getRaster().getDataBuffer())).getData();
        System.arraycopy(getPaletteData(), 0, data, 0, data.length);
        return bi;
    }

    // Vertical gradient of palette indices, from the highest index on the first row down to the lowest
    private byte[] getPaletteData() {
        if (paletteData != null) {
            return paletteData;
        } else {
            paletteData = new byte[PALETTE_DATA_HEIGHT * PALETTE_DATA_WIDTH];
            byte b = (byte) PALETTE_DATA_MAX;
            float f = PALETTE_DATA_MAX;
            // df = 256 / 95 ≈ 2.695. Row 0 holds 255; row 1 gets f ≈ 252.305, rounded to 252; row
            // 94 gets f ≈ 1.695, rounded to 2. Values above 127 wrap to negative bytes but are
            // read as unsigned indices 0–255.
            float df = (PALETTE_DATA_MAX - PALETTE_DATA_MIN + 1f) / PALETTE_DATA_HEIGHT;

            for (int y = 0; y < PALETTE_DATA_HEIGHT; y++) {
                for (int x = 0; x < PALETTE_DATA_WIDTH; x++)
                    paletteData[x + y * PALETTE_DATA_WIDTH] = b;
                f -= df;
                b = (byte) (f + 0.5);
            }
            return paletteData;
        }
    }

    /**
     * The view must be non-null. Without a ramp-color service, the show-palette controls are
     * hidden only for curve-scan view types.
     */
    public void setCurrentView(IView view, int salvoId, int gateId) {
        this.view = view;
        this.rampColorService = view.getServiceComponent(ARampColorService.class);

        if (rampColorService == null) {
            boolean isCurveScan = ImpactView2DTools.isCurveScan(view.getViewEssentials().getViewType().toViewType());
            getComponent().getShowPaletteLabel().setVisible(!isCurveScan);
            getComponent().getShowPaletteSelector().setVisible(!isCurveScan);
        } else {
            getComponent().getShowPaletteLabel().setVisible(true);
            getComponent().getShowPaletteSelector().setVisible(true);
        }

        // Stored in external nodes so subclasses can react to the selected salvo and gate.
        getSalvoIdNode().setValue(salvoId);
        getGateIdNode().setValue(gateId);
    }

    public IView getCurrentView() {
        return view;
    }

    public INode<Integer> getSalvoIdNode() {
        if (salvoIdNode == null) salvoIdNode = NodeFactory.getInstance().createExternalNode(0);
        return salvoIdNode;
    }

    public INode<Integer> getGateIdNode() {
        if (gateIdNode == null) gateIdNode = NodeFactory.getInstance().createExternalNode(0);
        return gateIdNode;
    }

    private PresenterPropertyChangeListener getPaletteVisibilityListener() {
        if (paletteVisibilityListener == null) {
            // Runs on both property changes and presenter entry, so the ramp service tracks the
            // shown flag whenever the popup opens.
            paletteVisibilityListener = new PresenterPropertyChangeListener(this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    updatePaletteVisibility();
                }

                @Override
                public void entryRoutine() {
                    updatePaletteVisibility();
                }
            };
        }
        return paletteVisibilityListener;
    }


    public INode<EnumApplyPalette> getLocalApplyPaletteNode() {
        if (localApplyPaletteNode == null) {
            // Defaults to CURRENT_SALVO; updatePaletteKey stamps this value into each palette
            // chosen by key.
            localApplyPaletteNode = NodeFactory.getInstance().createExternalNode(EnumApplyPalette.CURRENT_SALVO);
        }
        return localApplyPaletteNode;
    }

    private PresenterPropertyChangeListener getPaletteKeyListener() {
        if (paletteKeyListener == null) {
            paletteKeyListener = new PresenterPropertyChangeListener(this) {
                // Guards against re-entry. Setting the color map node inside updatePaletteKey can
                // fire key changes, and those are ignored while the flag is set.
                private boolean updating = false;
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    if (!updating){
                        updating = true;
                        updatePaletteKey(getLocalApplyPaletteNode().getValue());
                        updating = false;
                    }
                }

                @Override
                public void entryRoutine() {
                }
            };
        }
        return paletteKeyListener;
    }

    /**
     * An unknown key leaves the color map unchanged. Otherwise a clone of the stored palette gets
     * the current min, max and overlay color plus the given apply scope, and replaces the whole
     * node value.
     */
    private void updatePaletteKey(EnumApplyPalette enumApplyPalette){
        String key = getColorMapNode().getKeyNode().getValue();
        ColorMap clmp = (ColorMap) getFacade().getPaletteManager().getPaletteMap().get(key);
        if (clmp != null){
            clmp = clmp.deepClone();
            clmp.setMin(getColorMapNode().getMinNode().getValue());
            clmp.setMax(getColorMapNode().getMaxNode().getValue());
            clmp.setEnumApplyPalette(enumApplyPalette);
            clmp.setOverlayColor(getColorMapNode().getOverlayColorNode().getValue());
            getColorMapNode().setValue(clmp);
        }
    }

    /**
     * Does nothing in PREFERENCE_MODE or without a ramp-color service; otherwise the Boolean shown
     * value picks VISIBLE or NOT_VISIBLE.
     */
    private void updatePaletteVisibility() {
        if (getMode() == EnumPaletteMode.VIEW_MODE)
            if (rampColorService != null) {
                boolean val = getPaletteShowedNode().getValue();
                rampColorService.execute(val ? RampColorState.VISIBLE : RampColorState.NOT_VISIBLE);
            }
    }

    @Override
    public void preInitModel() {
    }

    public void setMode(EnumPaletteMode mode) {
        this.mode = mode;
    }

    public EnumPaletteMode getMode() {
        return mode;
    }

    public abstract ColorMapNode getPreferencesColorMapNode();

    public void resetToDefault(){
        // A clone is copied so later edits in the popup don't change the stored preference.
        getColorMapNode().setValue(getPreferencesColorMapNode().cloneValue());
    }

    public void saveAsDefault(){
        // Clones the edited map into the preferences node, then persists the whole preferences
        // value through the facade.
        getPreferencesColorMapNode().setValue(getColorMapNode().cloneValue());
        getFacade().savePreferences(getContext().getPreferencesNode().getValue());
    }

    /**
     * Returns null until setCurrentView has given a view; otherwise casts the view's context to
     * the impact view-context type.
     */
    public IIbstViewContextImpact getViewContext(){
        IIbstViewContextImpact viewContext = null;
        if (getCurrentView() != null){
            viewContext = (IIbstViewContextImpact) getCurrentView().getViewEssentials().getViewContext();
        }

        return viewContext;
    }
}
