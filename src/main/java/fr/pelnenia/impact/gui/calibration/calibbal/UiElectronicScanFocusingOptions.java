/*
 * Builds a Swing panel for electronic-scan focusing options: a with/without focusing selector, a
 * focal distance input with its unit, and a status message whose text and colour follow a
 * FocalisationStatus value. Each component comes from a getter that creates it on the first call
 * and caches it in a field, so initComponents and outside callers share the same instances.
 * initComponents places the selector and distance rows in the top cell of a two-row grid and the
 * message panel in the lower cell. The no-argument constructor leaves building to initIHM, while
 * the Void constructor builds the layout at once.
 */
package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.CustomedBoolChoiceSelector;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * IHM d'un panel qui contient les options de focalisation électronique
 *
 */
public class UiElectronicScanFocusingOptions extends APanel {

    /**
     * Resolved once when the class loads and used only for the three status message texts; the
     * other labels fetch the bundle again when they are created.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Width in pixels that setFtfSize applies as the minimum, preferred and maximum width of the
     * distance field.
     */
    private static final int TEXTFIELD_WIDTH = 80;
    /**
     * Fixed label width in pixels that setLabelSize applies to the focusing and distance labels.
     */
    private static final int LABEL_WIDTH = 100;
    /**
     * Gap in pixels, used both for box struts and for GridBag insets on all four sides.
     */
    private static final int INTERSPACE = 10;
    /**
     * Height passed to the selector when it is created.
     */
    private static final int CBC_HEIGHT = 40;

    private CustomedBoolChoiceSelector focalisationSelector;
    private NumberImpactTextField<Double> ftfFocalisationDistance;

    private JLabel lblFocalisationDistanceUnit;
    private JLabel lblFocalisation;
    private JLabel lblFocalisationDistance;

    /**
     * Cached so that initComponents can add the panel and then set its layout and children through
     * repeated getter calls on the same instance.
     */
    private JPanel pnlFocalisation;

    // Messages pour les options de focalisation
    private ImpactLabelMulti<FocalisationStatus> lblOptionsMsg;
    private JPanel pnlMessage;

    /**
     * Builds no components; the layout is added only when initIHM is called.
     */
    public UiElectronicScanFocusingOptions() {
        super();
    }

    /**
     * Unlike the no-argument constructor, this one builds the full layout immediately.
     */
    public UiElectronicScanFocusingOptions(Void v) {
        super(v);
        this.initComponents();
    }

    @Override
    public void initIHM() {
        this.initComponents();
    }

    private void initComponents() {
        // Column 0 takes all extra width. Row 0 keeps a fixed 100 px height with no growth, and
        // row 1 takes the extra vertical space.
        GridBagLayout g = new GridBagLayout();
        g.columnWidths = new int[] { 0, 1 };
        g.columnWeights = new double[] { 1.0, 0.0 };
        g.rowHeights = new int[] { 100, 1 };
        g.rowWeights = new double[] { 0.0, 1.0 };
        this.setLayout(g);

        GridBagConstraints gbcFocal = new GridBagConstraints();
        gbcFocal.gridx = 0;
        gbcFocal.gridy = 0;
        gbcFocal.anchor = GridBagConstraints.NORTH;
        gbcFocal.fill = GridBagConstraints.BOTH;

        this.add(getPnlFocalisation(), gbcFocal);
        // The layout is set after the panel is added, which works because the getter returns the
        // cached instance. The final glue keeps the selector, a 10 px strut and the distance row
        // packed at the top.
        getPnlFocalisation().setLayout(new BoxLayout(getPnlFocalisation(), BoxLayout.Y_AXIS));
        getPnlFocalisation().add(this.getFocalisationSelectorPanel());
        getPnlFocalisation().add(Box.createVerticalStrut(INTERSPACE));
        getPnlFocalisation().add(this.getFocusingParameterPanel());
        getPnlFocalisation().add(Box.createVerticalGlue());

        GridBagConstraints gbcOptionsMsg = new GridBagConstraints();
        // The 310 px top inset pushes the message below the top cell inside row 1, which still
        // stretches to fill.
        gbcOptionsMsg.insets = new Insets(310, 0, 0, 0);
        gbcOptionsMsg.gridx = 0;
        gbcOptionsMsg.gridy = 1;
        gbcOptionsMsg.anchor = GridBagConstraints.NORTH;
        gbcOptionsMsg.fill = GridBagConstraints.BOTH;

        this.add(getPnlMessage(), gbcOptionsMsg);
        // The message panel receives a freshly built wrapper around the cached status label.
        getPnlMessage().add(getMessagePanel());
    }

    /**
     * Bool&eacute;en de choix "Avec focalisation" / "Sans focalisation"
     *
     * @return bool&eacute;en de choix "Avec focalisation" / "Sans focalisation"
     */
    public CustomedBoolChoiceSelector getFocalisationSelector() {
        // Created on the first call in the predefined with/without mode; later calls return the
        // same selector.
        if (this.focalisationSelector == null) {
            this.focalisationSelector = new CustomedBoolChoiceSelector(CustomedBoolChoiceSelector.PredefinedMode.WITH_WITHOUT_MODE, CBC_HEIGHT);
        }
        return this.focalisationSelector;
    }

    /**
     * Label "Focalisation"
     *
     * @return label "Focalisation"
     */
    private JLabel getLblFocalisation() {
        if (this.lblFocalisation == null) {
            // Bold parameter label, fixed to LABEL_WIDTH and right-aligned by setLabelSize.
            this.lblFocalisation = UiLabelFactory
                .createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.Options.LBL_FOCAL_DEPTH));
            this.setLabelSize(this.lblFocalisation);
        }
        return this.lblFocalisation;
    }

    /**
     * <h2>Titre :</h2> Panel de sélection de focalisation
     * <h2>Description :</h2>
     * <p>
     * Panel de sélection de focalisation composé d'un label et du sélecteur associé
     * </p>
     */
    private JPanel getFocalisationSelectorPanel() {
        // Builds a new panel on each call. Extra width is split 16/84 between the label and
        // selector columns, so 100 spare pixels give 16 and 84. The EAST and WEST anchors make the
        // two meet in the middle.
        JPanel pnlSelector = UiPanelFactoryUtils.createNonOpaquePanel();
        pnlSelector.setLayout(new GridBagLayout());

        GridBagConstraints gbcLabel = new GridBagConstraints();
        gbcLabel.insets = new Insets(INTERSPACE, INTERSPACE, INTERSPACE, INTERSPACE);
        gbcLabel.gridx = 0;
        gbcLabel.gridy = 0;
        gbcLabel.anchor = GridBagConstraints.EAST;
        gbcLabel.weightx = 0.16d;
        pnlSelector.add(this.getLblFocalisation(), gbcLabel);

        GridBagConstraints gbcSelector = new GridBagConstraints();
        gbcSelector.insets = new Insets(INTERSPACE, INTERSPACE, INTERSPACE, INTERSPACE);
        gbcSelector.gridx = 1;
        gbcSelector.gridy = 0;
        gbcSelector.anchor = GridBagConstraints.WEST;
        gbcSelector.weightx = 0.84d;
        pnlSelector.add(this.getFocalisationSelector(), gbcSelector);

        return pnlSelector;
    }

    /**
     * Label "Distance"
     *
     * @return label "Distance"
     */
    public JLabel getLblFocalisationDistance() {
        if (this.lblFocalisationDistance == null) {
            // Plain (not bold) label, with the same fixed width and right alignment as the
            // focusing label.
            this.lblFocalisationDistance = UiLabelFactory.createLabelParametre(
                new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.Options.LBL_DISTANCE));
            this.setLabelSize(this.lblFocalisationDistance);
        }
        return this.lblFocalisationDistance;
    }

    /**
     * Saisie Distance
     *
     * @return saisie Distance
     */
    public NumberImpactTextField<Double> getFtfFocalisationDistance() {
        if (this.ftfFocalisationDistance == null) {
            // Holds a Double value, and its width is pinned to TEXTFIELD_WIDTH.
            this.ftfFocalisationDistance = UiFactory.createDoubleTextField();
            this.setFtfSize(this.ftfFocalisationDistance);
        }
        return this.ftfFocalisationDistance;
    }

    /**
     * Label unit&eacute; valeur de distance
     *
     * @return label unit&eacute; valeur de distance
     */
    public JLabel getLblFocalisationDistanceUnit() {
        if (this.lblFocalisationDistanceUnit == null) {
            // Unit label shown after the distance field.
            this.lblFocalisationDistanceUnit = new ImpactDistanceUnitLabel();
        }
        return this.lblFocalisationDistanceUnit;
    }

    /**
     * Panel permettant de saisir la distance de la focalisation des s&eacute;quences
     *
     * @return Panel permettant de saisir la distance de la focalisation des s&eacute;quences
     */
    private JPanel getFocalisationDistancePanel() {
        JPanel pnlDistance = UiPanelFactoryUtils.createNonOpaquePanel();
        // One horizontal row: label, 10 px, field, 10 px, unit. A new panel is built on each call.
        pnlDistance.setLayout(new BoxLayout(pnlDistance, BoxLayout.X_AXIS));

        pnlDistance.add(this.getLblFocalisationDistance());
        pnlDistance.add(Box.createHorizontalStrut(INTERSPACE));
        pnlDistance.add(this.getFtfFocalisationDistance());
        pnlDistance.add(Box.createHorizontalStrut(INTERSPACE));

        pnlDistance.add(this.getLblFocalisationDistanceUnit());

        return pnlDistance;
    }

    /**
     * Cr&eacute;ation du panel contenant les param&egrave;tres de focalisation
     *
     * @return panel contenant les param&egrave;tres de focalisation
     */
    private JPanel getFocusingParameterPanel() {
        JPanel pnlParameters = UiPanelFactoryUtils.createNonOpaquePanel();
        // A GridLayout with a fixed single row derives its column count from the number of
        // components. With only one child, the distance row fills the whole width and the 20 px
        // gaps never apply.
        pnlParameters.setLayout(new GridLayout(1, 2, 20, 20));
        pnlParameters.add(this.getFocalisationDistancePanel(), 0);
        return pnlParameters;
    }

    private JPanel getPnlFocalisation() {
        if (this.pnlFocalisation == null) {
            this.pnlFocalisation = UiPanelFactoryUtils.createNonOpaquePanel();
        }
        return this.pnlFocalisation;
    }

    /**
     * Ajoute le message relatif &agrave; la focalisation des options de contr&ocirc;le
     *
     */
    public ImpactLabelMulti<FocalisationStatus> getLblOptionsMsg() {
        if (this.lblOptionsMsg == null) {
            this.lblOptionsMsg = UiLabelFactory.createLabelMulti(FocalisationStatus.class);
            // - Focalisation in progress
            this.lblOptionsMsg.addValue(FocalisationStatus.INPROGRESS,
                new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.LBL_FOCALISATION_IN_PROGRESS),
                UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1);
            // - Focalisation échouée
            this.lblOptionsMsg.addValue(FocalisationStatus.FAIL,
                new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.LBL_FOCALISATION_FAILED), Color.RED);
            // - Focalisation réussie
            this.lblOptionsMsg.addValue(FocalisationStatus.VALID,
                new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.LinearScan.LBL_FOCALISATION_SUCCESSFUL), Color.DARK_GRAY);
        }
        return this.lblOptionsMsg;
    }

    /**
     * Crée le panneau contenant le message d'état de la focalisation
     *
     */
    private JPanel getMessagePanel() {
        JPanel pnl = UiPanelFactoryUtils.createNonOpaquePanel();
        // The 1x1 GridLayout wrapper stretches the status label row to the wrapper's full size;
        // with a single cell the 20 px gaps have no effect.
        pnl.setLayout(new BoxLayout(pnl, BoxLayout.X_AXIS));

        pnl.add(getLblOptionsMsg());

        JPanel wrapPnl = UiPanelFactoryUtils.createNonOpaquePanel();
        wrapPnl.setLayout(new GridLayout(1, 1, 20, 20));
        wrapPnl.add(pnl, 0);
        return wrapPnl;
    }

    public JPanel getPnlMessage() {
        if (this.pnlMessage == null) {
            this.pnlMessage = UiPanelFactoryUtils.createNonOpaquePanel();
        }
        return this.pnlMessage;
    }

    /**
     * Ajuste la dimension de l'ImpactTextField
     *
     * @param field
     */
    private void setFtfSize(ImpactTextField field) {
        // Minimum, preferred and maximum are set to the same size so a BoxLayout can neither
        // stretch nor shrink the field. A preferred height of 24, for example, gives 80x24.
        Dimension d = new Dimension(UiElectronicScanFocusingOptions.TEXTFIELD_WIDTH, field.getPreferredSize().height);
        field.setMinimumSize(d);
        field.setMaximumSize(d);
        field.setPreferredSize(d);
    }

    /**
     * Définit la taille des JLabel
     *
     * @param label
     */
    private void setLabelSize(JLabel label) {
        // Same pinning as setFtfSize but at 100 px. Right alignment puts the text against the
        // component that follows it.
        Dimension d = new Dimension(UiElectronicScanFocusingOptions.LABEL_WIDTH, label.getPreferredSize().height);
        label.setMinimumSize(d);
        label.setMaximumSize(d);
        label.setPreferredSize(d);
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }

}
