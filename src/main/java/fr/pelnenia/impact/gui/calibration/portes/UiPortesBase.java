/*
 * Lays out the shared gate-setup screen. The central area is a two-column grid: the right column
 * holds a gate info pane, the add, modify and delete buttons and a gate selector, while the west
 * column and a south-east area are left empty for subclasses to fill. A bottom-left band holds a
 * disabled rafale selector and a ribbon of start, end, threshold and linearize fields. Getters
 * build most widgets lazily and cache them in fields, so the layout code and outside callers
 * receive the same instances. initIHM runs the superclass setup, then fillCentralPanel, then
 * fillBandButtons; the container and editor-pane getters return null until then.
 */
package fr.pelnenia.impact.gui.calibration.portes;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.PanneauEtapeScan;
import fr.pelnenia.impact.gui.tools.navigation.ANavigationParameter;
import fr.pelnenia.impact.gui.tools.navigation.UiFieldParameter;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.gui.tools.popup.GateLimitReachedPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ModelConstants;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Subclasses choose the navigation-parameter type A and supply the gate-creation panel through
 * getUiCreationPorte.
 */
public abstract class UiPortesBase<A extends UiNavigationParameters> extends PanneauEtapeScan<A> {
    private static final int DEFAULT_TEXTFIELD_WIDTH = 63;
    /**
     * Public height that matches the 45 pixels hard-coded for the vertical separators.
     */
    public static final int DEFAULT_TEXTFIELD_HEIGHT = 45;
    /**
     * Screen title handed to the superclass constructor.
     */
    private static final ILocalizedString localizedString;
    private OneChoiceSelector<Integer> bgBtnPorte;
    private JShapedButton btnModifier;
    /**
     * Right column of the central grid: the info and operations block at the top,
     * southEastCentralContainer below it.
     */
    private JPanel rightColConainer;
    /**
     * Inner gradient panel nested inside the inherited getCentralPanel(); it is a separate panel
     * from the one that getter returns.
     */
    private JPanel centralPanel;
    private JEditorPane infoPorteEditorPane;
    private JPanel infoPortePane;
    private JPanel operationsPanel;
    private JShapedButton btnAddGate;
    private JPanel westCentralContainer;
    private JPanel northEastCentralContainer;
    private JPanel southEastCentralContainer;
    private JShapedButton btnDelete;
    private DynamicSelectOneButton infoRafaleSelector;
    private ImpactPopupCancelValid deleteGatePopup;
    private GateLimitReachedPopup gateLimitReachedPopup;
    private UiFieldParameter startParameter;
    private JSeparator separatorV1;
    private UiFieldParameter endParameter;
    private JSeparator separatorV2;
    private UiFieldParameter thresholdParameter;
    private ANavigationParameter<BoolChoiceSelector<Boolean>> linearizeParameter;
    private JPanel pnlEditionPorte;

    public UiPortesBase() {
        super(localizedString);
    }

    public final JButton getBtnModifier() {
        if (this.btnModifier == null) {
            // Created on the first call; the 48-pixel height matches the delete and add-gate
            // buttons so the operations row stays even.
            this.btnModifier = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newControl.png");
            this.btnModifier.setHauteur(48);
        }

        return this.btnModifier;
    }

    public final ImpactPopupCancelValid getDeleteGatePopup() {
        if (this.deleteGatePopup == null) {
            this.deleteGatePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Interior.LBL_GATE_DELETION));
        }

        return this.deleteGatePopup;
    }

    public final OneChoiceSelector<Integer> getBgBtnPorte() {
        if (this.bgBtnPorte == null) {
            // Built once. The synchro gate gets the first button, then one button is added for
            // each index MathUtil.count produces from the hardware's maximum gate count. Each
            // button is labelled by ImpactModelUtilities.getGateName, and its integer key is the
            // id passed to that method.
            this.bgBtnPorte = UiPanelFactory.createIntegerSelectOneButton(46, new Insets(10, 10, 10, 10), false);
            this.bgBtnPorte.addButtonForKey(ModelConstants.SYNCHRO_GATE_ID, ImpactModelUtilities.getGateName(ModelConstants.SYNCHRO_GATE_ID));
            for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfGateMax())) {
                this.bgBtnPorte.addButtonForKey(i, ImpactModelUtilities.getGateName(i));
            }
        }

        return this.bgBtnPorte;
    }

    /**
     * Each subclass supplies its own creation panel; UiPortes returns a multi-gate variant.
     */
    public abstract UiCreationPorteBase getUiCreationPorte();

    public JEditorPane getInfoPorteEditorPane() {
        // Null until fillCentralPanel has run during initIHM.
        return this.infoPorteEditorPane;
    }

    public JPanel getWestCentralContainer() {
        // Null until initIHM has run; UiPortes adds its B-scan pane here after calling
        // super.initIHM().
        return this.westCentralContainer;
    }

    public JPanel getSouthEastCentralContainer() {
        return this.southEastCentralContainer;
    }

    public void initIHM() {
        super.initIHM();
        this.initComponents();
    }

    private void initComponents() {
        // fillCentralPanel creates westCentralContainer, southEastCentralContainer and
        // infoPorteEditorPane, so their getters return null before this point.
        this.fillCentralPanel();
        this.fillBandButtons();
    }

    private JPanel getPnlEditionPorte() {
        if (this.pnlEditionPorte == null) {
            this.pnlEditionPorte = UiPanelFactoryUtils.createImpactGradientRibbon();
            // Adds only a 5-pixel top inset, which pushes the field row down inside the ribbon.
            this.pnlEditionPorte.setBorder(new EmptyBorder(5, 0, 0, 0));
            // Left-aligned, with a 3-pixel horizontal gap and no vertical gap.
            this.pnlEditionPorte.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 0));
            Box horizontalBox = Box.createHorizontalBox();
            // Fixed spacing: 60 pixels of lead, 10 on each side of both separators and 20 before
            // the linearize switch, 120 pixels in all besides the widgets.
            horizontalBox.add(Box.createHorizontalStrut(60));
            // The getters create their widgets on first use, so building this box also
            // instantiates the start, end and threshold fields, both separators and the linearize
            // switch.
            horizontalBox.add(this.getStartParameter());
            horizontalBox.add(Box.createHorizontalStrut(10));
            horizontalBox.add(this.getSeparatorV1());
            horizontalBox.add(Box.createHorizontalStrut(10));
            horizontalBox.add(this.getEndParameter());
            horizontalBox.add(Box.createHorizontalStrut(10));
            horizontalBox.add(this.getSeparatorV2());
            horizontalBox.add(Box.createHorizontalStrut(10));
            horizontalBox.add(this.getThresholdParameter());
            horizontalBox.add(Box.createHorizontalStrut(20));
            horizontalBox.add(this.getLinearizeParameter());
            this.pnlEditionPorte.add(horizontalBox);
        }

        return this.pnlEditionPorte;
    }

    private void fillBandButtons() {
        this.getButtonBand_BottomLeft().setLayout(new BorderLayout(0, 0));
        JPanel gradientRibbon = UiPanelFactoryUtils.createImpactGradientRibbon();
        // Adds 18 pixels of padding at the top and left, none on the other sides.
        gradientRibbon.setBorder(new EmptyBorder(18, 18, 0, 0));
        gradientRibbon.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        gradientRibbon.add(Box.createHorizontalStrut(5));
        gradientRibbon.add(this.getInfoRafaleSelector());
        // In this BorderLayout the rafale ribbon takes its preferred width on the west, and the
        // gate-editing ribbon fills the remaining width in the center.
        this.getButtonBand_BottomLeft().add(gradientRibbon, "West");
        this.getButtonBand_BottomLeft().add(this.getPnlEditionPorte(), "Center");
    }

    private void fillCentralPanel() {
        this.getCentralPanel().setLayout(new BorderLayout(0, 0));
        // A gradient panel with a 1-pixel border is nested inside the inherited central panel; the
        // field holds the inner one.
        this.centralPanel = UiPanelFactory.createGradientPanel();
        this.centralPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
        this.getCentralPanel().add(this.centralPanel);
        // Zero rows with two columns lets GridLayout add rows as needed and split the width evenly
        // between the west container and the right column, with a 1-pixel gap between them.
        this.centralPanel.setLayout(new GridLayout(0, 2, 1, 0));
        this.westCentralContainer = UiPanelFactory.createGradientPanel();
        this.centralPanel.add(this.westCentralContainer);
        this.westCentralContainer.setLayout(new BorderLayout(0, 0));
        this.rightColConainer = UiPanelFactory.createGradientPanel();
        this.centralPanel.add(this.rightColConainer);
        // Leaves a 6-pixel vertical gap between the top block and the south-east area, which as
        // the center child takes all remaining height.
        this.rightColConainer.setLayout(new BorderLayout(0, 6));
        this.northEastCentralContainer = UiPanelFactoryUtils.createNonOpaquePanel();
        // The north slot keeps the info and operations block at its preferred height.
        this.rightColConainer.add(this.northEastCentralContainer, "North");
        this.northEastCentralContainer.setLayout(new BorderLayout(0, 6));
        this.infoPortePane = UiPanelFactoryUtils.createBasicPanel();
        // Preferred size is 485 by 160 pixels; added without a constraint, the pane becomes the
        // center of northEastCentralContainer, with the operations row later placed in its south
        // slot.
        this.infoPortePane.setPreferredSize(new Dimension(485, 160));
        this.infoPortePane.setBackground(new Color(240, 240, 240));
        this.northEastCentralContainer.add(this.infoPortePane);
        this.infoPortePane.setBorder(new LineBorder(new Color(180, 180, 180)));
        this.infoPortePane.setLayout(new BorderLayout(0, 0));
        this.infoPorteEditorPane = UiPanelFactoryUtils.createEditorPane();
        this.infoPorteEditorPane.setMargin(new Insets(5, 5, 5, 5));
        // The editor pane fills the framed box, and its 5-pixel margin keeps the text off the grey
        // line border.
        this.infoPortePane.add(this.infoPorteEditorPane, "Center");
        this.operationsPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        this.operationsPanel.setLayout(new BorderLayout());
        JPanel nonOpaquePanel = UiPanelFactoryUtils.createNonOpaquePanel();
        JPanel nonOpaquePanel2 = UiPanelFactoryUtils.createNonOpaquePanel();
        nonOpaquePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        // Right-aligned, so modify and delete sit against the right edge while add and gate
        // buttons stay left.
        nonOpaquePanel2.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        this.operationsPanel.add(nonOpaquePanel, "West");
        this.operationsPanel.add(nonOpaquePanel2, "East");
        nonOpaquePanel2.add(this.getBtnModifier());
        // A 5-pixel strut separates the buttons within each group.
        nonOpaquePanel2.add(Box.createHorizontalStrut(5));
        nonOpaquePanel2.add(this.getBtnDelete());
        nonOpaquePanel.add(this.getBtnAddGate());
        nonOpaquePanel.add(Box.createHorizontalStrut(5));
        nonOpaquePanel.add(this.getBgBtnPorte());
        this.northEastCentralContainer.add(this.operationsPanel, "South");
        // Left empty here; UiPortes adds its A-scan pane to it.
        this.southEastCentralContainer = UiPanelFactory.createGradientPanel();
        this.rightColConainer.add(this.southEastCentralContainer, "Center");
        this.southEastCentralContainer.setLayout(new BorderLayout(0, 0));
    }

    public DynamicSelectOneButton getInfoRafaleSelector() {
        if (this.infoRafaleSelector == null) {
            // Built once with the argument 1; both the selector and its button group are disabled,
            // so it starts non-interactive.
            this.infoRafaleSelector = new DynamicSelectOneButton(1);
            this.infoRafaleSelector.setDisabled(true);
            this.infoRafaleSelector.getGroup().setEnabled(false);
        }
        return this.infoRafaleSelector;
    }

    public JShapedButton getBtnDelete() {
        if (this.btnDelete == null) {
            // Same 48-pixel height as the modify and add-gate buttons.
            this.btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
            this.btnDelete.setHauteur(48);
        }
        return this.btnDelete;
    }

    public JButton getBtnAddGate() {
        if (this.btnAddGate == null) {
            this.btnAddGate = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("plusButton.png");
            this.btnAddGate.setHauteur(48);
        }
        return this.btnAddGate;
    }

    public GateLimitReachedPopup getGateLimitReachedPopup() {
        if (this.gateLimitReachedPopup == null) {
            this.gateLimitReachedPopup = new GateLimitReachedPopup(true);
        }
        return this.gateLimitReachedPopup;
    }

    public UiFieldParameter getStartParameter() {
        if (this.startParameter == null) {
            // The label is white to stand out on the gradient ribbon where getPnlEditionPorte
            // places it.
            this.startParameter = new UiFieldParameter(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_START));
            this.startParameter.setLabelForeground(Color.WHITE);
        }
        return this.startParameter;
    }

    public UiFieldParameter getEndParameter() {
        if (this.endParameter == null) {
            this.endParameter = new UiFieldParameter(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_END));
            this.endParameter.setLabelForeground(Color.WHITE);
        }
        return this.endParameter;
    }

    public UiFieldParameter getThresholdParameter() {
        if (this.thresholdParameter == null) {
            // The label text comes from the gate summary resources, not the new-gate resources
            // used for start and end.
            this.thresholdParameter = new UiFieldParameter(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Sumary.LBL_THRESHOLD));
            this.thresholdParameter.setLabelForeground(Color.WHITE);
        }
        return this.thresholdParameter;
    }

    public ANavigationParameter<BoolChoiceSelector<Boolean>> getLinearizeParameter() {
        if (this.linearizeParameter == null) {
            // An anonymous subclass supplies the main component: a two-option selector mapping
            // true to the localized ON label and false to the OFF label.
            this.linearizeParameter = new ANavigationParameter<BoolChoiceSelector<Boolean>>(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Sumary.LBL_LINEARIZE)) {
                @Override
                public BoolChoiceSelector<Boolean> createMainComponent() {
                    return new BoolChoiceSelector<>(true,
                            new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_ON),
                            false,
                            new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.LBL_OFF));
                }
            };
            // Whitened through getLblField to match the white labels of the three field
            // parameters.
            this.linearizeParameter.getLblField().setForeground(Color.WHITE);
        }
        return this.linearizeParameter;
    }

    public NumberImpactTextField<Double> getFtfStart() {
        // Delegates to the parameter's main component, creating the start parameter first if
        // needed; the three text-field getters all work this way and hold Double values.
        return getStartParameter().getMainComponent();
    }

    public NumberImpactTextField<Double> getFtfThreshold() {
        return getThresholdParameter().getMainComponent();
    }

    public NumberImpactTextField<Double> getFtfEnd() {
        return getEndParameter().getMainComponent();
    }

    public JSeparator getSeparatorV1() {
        if (this.separatorV1 == null) {
            this.separatorV1 = new JSeparator();
            this.separatorV1.setForeground(UiColorFactory.PAINT_SEPARATOR);
            // The height is forced to 45, the same as DEFAULT_TEXTFIELD_HEIGHT, so the separator
            // lines up with the fields.
            this.separatorV1.setOrientation(SwingConstants.VERTICAL);
            Dimension dimension = this.separatorV1.getPreferredSize();
            // Only the height is overridden; the width stays at the separator's own preferred
            // width.
            dimension.height = 45;
            this.separatorV1.setPreferredSize(dimension);
        }
        return this.separatorV1;
    }


    public JSeparator getSeparatorV2() {
        if (this.separatorV2 == null) {
            this.separatorV2 = new JSeparator();
            this.separatorV2.setForeground(UiColorFactory.PAINT_SEPARATOR);
            // Same setup as separatorV1: vertical and 45 pixels tall.
            this.separatorV2.setOrientation(SwingConstants.VERTICAL);
            Dimension dimension = this.separatorV2.getPreferredSize();
            dimension.height = 45;
            this.separatorV2.setPreferredSize(dimension);
        }
        return this.separatorV2;
    }

    public ImpactLabelMulti<EnumUnit> getLblUnitStart() {
        // Unit labels come from the same lazily created parameters, so each one exists as soon as
        // its parameter does.
        return getStartParameter().getLblUnit();
    }

    public ImpactLabelMulti<EnumUnit> getLblUnitEnd() {
        return getEndParameter().getLblUnit();
    }

    public ImpactLabelMulti<EnumUnit> getLblUnitThreshold() {
        return getThresholdParameter().getLblUnit();
    }

    public JLabel getLblLinearize() {
        return getLinearizeParameter().getLblField();
    }

    public BoolChoiceSelector<Boolean> getLinearizeSelector() {
        return getLinearizeParameter().getMainComponent();
    }

    public JPanel getLinearizePanel() {
        // Returns the parameter object itself, since it is a JPanel.
        return getLinearizeParameter();
    }

    @Override
    public INavigationParameterNodes getNavigationParametersNode() {
        // Read from the global context's current rafale on every call, so the result follows
        // whichever rafale is current; the transducer node below uses the reception transducer of
        // that same rafale.
        return getGlobalContext().getCurrentRafaleNode().getPortesNode();
    }

    @Override
    public TransducerNode getTransducerNode() {
        return getGlobalContext().getCurrentRafaleNode().getTransducerReceptionNode();
    }

    static {
        // Runs once at class initialization, so the title is set before any constructor passes it
        // to the superclass.
        localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.Gates.Interior.LBL_GATES);
    }
}
