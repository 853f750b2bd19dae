/*
 * Lays out a gate's edition bar as a one-row matrix of four columns: gate selector, a card panel
 * of bound fields, threshold, settings button. Each field and unit label is made by its getter on
 * the first call and kept, so initIHM, the card builder and subclasses share the same instances.
 * The card panel holds one card per RangeType; this class adds the cards but never switches them,
 * so the visible card is chosen through getCardPanel. Boxes, separators and the settings button
 * come from the inherited AEditionBar helpers.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.node.model.RangeNode.RangeType;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Edition bar of a gate: the gate selector, then the start and end of the gate expressed as the
 * gate's range type asks (soundpath, depth, or distance and depth; one card each), then the
 * threshold and the button of the other settings.
 */
public abstract class AGateEditionBar extends AEditionBar {

    /**
     * Preferred width in pixels of every field made by createField, including the threshold, so
     * the boxes line up.
     */
    private static final int FIELD_WIDTH = 70;

    /**
     * Opens its list upwards.
     */
    private ImpactComboSelector<Integer> gateSelector;
    private CardPanel<RangeType> cardPanel;

    /**
     * Fields of the Soundpath card: a start and an end with their unit labels.
     */
    private NumberImpactTextField<Double> soundpathStartField;
    private NumberImpactTextField<Double> soundpathEndField;
    private ImpactUnitLabel soundpathStartUnitLabel;
    private ImpactUnitLabel soundpathEndUnitLabel;

    /**
     * Fields of the Depth card.
     */
    private NumberImpactTextField<Double> depthStartField;
    private NumberImpactTextField<Double> depthEndField;
    private ImpactDistanceUnitLabel depthStartUnitLabel;
    private ImpactDistanceUnitLabel depthEndUnitLabel;

    /**
     * The DistanceAndDepth card needs four fields: distance start and end, then depth start and
     * end, each with a distance unit label.
     */
    private NumberImpactTextField<Double> distance2DStartField;
    private NumberImpactTextField<Double> distance2DEndField;
    private ImpactDistanceUnitLabel distance2DStartUnitLabel;
    private ImpactDistanceUnitLabel distance2DEndUnitLabel;
    private NumberImpactTextField<Double> depth2DStartField;
    private NumberImpactTextField<Double> depth2DEndField;
    private ImpactDistanceUnitLabel depth2DStartUnitLabel;
    private ImpactDistanceUnitLabel depth2DEndUnitLabel;

    private NumberImpactTextField<Double> thresholdField;
    private ImpactUnitLabel thresholdUnitLabel;

    @Override
    public void initIHM() {
        super.initIHM();

        // Column widths 100, 260, 100 and 60 for selector, range card, threshold and settings;
        // rowH {0} gives a single row.
        int[] colW = new int[] { 100, 260, 100, 60 };
        int[] rowH = new int[] { 0 };
        ImpactMatrixPanel matIhm = new ImpactMatrixPanel(colW, rowH);
        // Insets (top 10, left 15, bottom 5, right 5) apply to the selector only; they are
        // replaced before the next component is added.
        matIhm.setDefaultInsets(new Insets(10, 15, 5, 5));
        matIhm.addComponent(createLeftBox(null, getGateSelector()), 0, 0, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH);

        // The remaining columns use a left inset of 5 and a bottom inset of 15.
        matIhm.setDefaultInsets(new Insets(10, 5, 15, 5));
        matIhm.addComponent(getCardPanel(), 1, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        // The threshold box opens with a separator, like the start box of each range card.
        matIhm.addComponent(createCenterBox(createFieldSeperator(), createLabel(LocalizedResources.General.EditionBar.Gate.LBL_THRESHOLD),
                getThresholdField(), getThresholdUnitLabel()), 2, 0);
        // The settings button opens the popup of the other settings of the gate.
        matIhm.addComponent(createLeftBox(null, getSettingsButton()), 3, 0, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.NONE);

        // WEST keeps the matrix at its preferred width at the left of the center panel.
        getCenterPanel().setLayout(new BorderLayout(5, 5));
        getCenterPanel().add(matIhm, BorderLayout.WEST);
    }

    /**
     * One card a range type, each holding a start box and an end box.
     */
    public CardPanel<RangeType> getCardPanel() {
        if (cardPanel == null) {
            cardPanel = new CardPanel<RangeType>();
            cardPanel.setOpaque(false);
            // In each card the start box opens with a separator and a title, while the end box has
            // neither.
            cardPanel.add(createRangePanel(
                    createCenterBox(createFieldSeperator(), createLabel(LocalizedResources.General.EditionBar.Gate.LBL_START), getSoundpathStartField(), getSoundpathStartUnitLabel()),
                    createCenterBox(null, createLabel(LocalizedResources.General.EditionBar.Gate.LBL_END), getSoundpathEndField(), getSoundpathEndUnitLabel())),
                    RangeType.Soundpath);
            cardPanel.add(createRangePanel(
                    createCenterBox(createFieldSeperator(), createLabel(LocalizedResources.General.EditionBar.Gate.LBL_START), getDepthStartField(), getDepthStartUnitLabel()),
                    createCenterBox(null, createLabel(LocalizedResources.General.EditionBar.Gate.LBL_END), getDepthEndField(), getDepthEndUnitLabel())),
                    RangeType.Depth);
            // Only the first box of each pair carries a title (distance, depth); the end boxes get
            // null labels, so this card has four boxes instead of two.
            cardPanel.add(createRangePanel(
                    createCenterBox(createFieldSeperator(), createLabel(LocalizedResources.General.Views.LBL_DISTANCE), getDistance2DStartField(), getDistance2DStartUnitLabel()),
                    createCenterBox(null, null, getDistance2DEndField(), getDistance2DEndUnitLabel()),
                    createCenterBox(createFieldSeperator(), createLabel(LocalizedResources.General.Views.LBL_DEPTH), getDepth2DStartField(), getDepth2DStartUnitLabel()),
                    createCenterBox(null, null, getDepth2DEndField(), getDepth2DEndUnitLabel())),
                    RangeType.DistanceAndDepth);
        }
        return cardPanel;
    }

    private static JPanel createRangePanel(JComponent... boxes) {
        // Each box gets a 120 px column: Soundpath and Depth give {120, 120}, DistanceAndDepth
        // {120, 120, 120, 120}.
        int[] colW = new int[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            colW[i] = 120;
        }
        ImpactMatrixPanel panel = new ImpactMatrixPanel(colW, new int[] { 0 });
        for (int i = 0; i < boxes.length; i++) {
            // Boxes are placed left to right in argument order, all in row 0.
            panel.addComponent(boxes[i], i, 0);
        }
        return panel;
    }

    private static ImpactLabel createLabel(IResourceBundleKey key) {
        // Bold parameter label; the bundle is fetched from ResourceService on each call.
        return UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), key));
    }

    /**
     * Field of a gate bound; the fields share one width so the boxes line up.
     */
    private static NumberImpactTextField<Double> createField() {
        NumberImpactTextField<Double> field = UiFactory.createDoubleTextField();
        // Fixed preferred size of FIELD_WIDTH by 40 px, with the value centred.
        field.setPreferredSize(new Dimension(FIELD_WIDTH, 40));
        field.setHorizontalAlignment(SwingConstants.CENTER);
        return field;
    }

    public ImpactComboSelector<Integer> getGateSelector() {
        if (gateSelector == null) {
            gateSelector = new ImpactComboSelector<Integer>(ImpactComboSelector.DropDirection.UP);
        }
        return gateSelector;
    }

    public NumberImpactTextField<Double> getSoundpathStartField() {
        if (soundpathStartField == null) {
            soundpathStartField = createField();
        }
        return soundpathStartField;
    }

    public NumberImpactTextField<Double> getSoundpathEndField() {
        if (soundpathEndField == null) {
            soundpathEndField = createField();
        }
        return soundpathEndField;
    }

    /**
     * A soundpath is a length or a time of flight.
     */
    public ImpactUnitLabel getSoundpathStartUnitLabel() {
        if (soundpathStartUnitLabel == null) {
            // Unlike the depth and 2D unit labels, the soundpath ones accept microseconds as well
            // as millimetres and inches.
            soundpathStartUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.MICROSECONDS);
        }
        return soundpathStartUnitLabel;
    }

    public ImpactUnitLabel getSoundpathEndUnitLabel() {
        if (soundpathEndUnitLabel == null) {
            soundpathEndUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH, EnumUnit.MICROSECONDS);
        }
        return soundpathEndUnitLabel;
    }

    public NumberImpactTextField<Double> getDepthStartField() {
        if (depthStartField == null) {
            depthStartField = createField();
        }
        return depthStartField;
    }

    public NumberImpactTextField<Double> getDepthEndField() {
        if (depthEndField == null) {
            depthEndField = createField();
        }
        return depthEndField;
    }

    public ImpactDistanceUnitLabel getDepthStartUnitLabel() {
        if (depthStartUnitLabel == null) {
            // The depth and 2D unit labels are ImpactDistanceUnitLabel, built with no unit list.
            depthStartUnitLabel = new ImpactDistanceUnitLabel();
        }
        return depthStartUnitLabel;
    }

    public ImpactDistanceUnitLabel getDepthEndUnitLabel() {
        if (depthEndUnitLabel == null) {
            depthEndUnitLabel = new ImpactDistanceUnitLabel();
        }
        return depthEndUnitLabel;
    }

    public NumberImpactTextField<Double> getDistance2DStartField() {
        // Distance start of the DistanceAndDepth card; its end and the two depth bounds below are
        // built the same way.
        if (distance2DStartField == null) {
            distance2DStartField = createField();
        }
        return distance2DStartField;
    }

    public NumberImpactTextField<Double> getDistance2DEndField() {
        if (distance2DEndField == null) {
            distance2DEndField = createField();
        }
        return distance2DEndField;
    }

    public ImpactDistanceUnitLabel getDistance2DStartUnitLabel() {
        if (distance2DStartUnitLabel == null) {
            distance2DStartUnitLabel = new ImpactDistanceUnitLabel();
        }
        return distance2DStartUnitLabel;
    }

    public ImpactDistanceUnitLabel getDistance2DEndUnitLabel() {
        if (distance2DEndUnitLabel == null) {
            distance2DEndUnitLabel = new ImpactDistanceUnitLabel();
        }
        return distance2DEndUnitLabel;
    }

    public NumberImpactTextField<Double> getDepth2DStartField() {
        if (depth2DStartField == null) {
            depth2DStartField = createField();
        }
        return depth2DStartField;
    }

    public NumberImpactTextField<Double> getDepth2DEndField() {
        if (depth2DEndField == null) {
            depth2DEndField = createField();
        }
        return depth2DEndField;
    }

    public ImpactDistanceUnitLabel getDepth2DStartUnitLabel() {
        if (depth2DStartUnitLabel == null) {
            depth2DStartUnitLabel = new ImpactDistanceUnitLabel();
        }
        return depth2DStartUnitLabel;
    }

    public ImpactDistanceUnitLabel getDepth2DEndUnitLabel() {
        if (depth2DEndUnitLabel == null) {
            depth2DEndUnitLabel = new ImpactDistanceUnitLabel();
        }
        return depth2DEndUnitLabel;
    }

    public NumberImpactTextField<Double> getThresholdField() {
        if (thresholdField == null) {
            // Built with createField, so the threshold has the same size as the bound fields.
            thresholdField = createField();
        }
        return thresholdField;
    }

    /**
     * The threshold is in decibels or in percent of the screen height, as the amplitude unit.
     */
    public ImpactUnitLabel getThresholdUnitLabel() {
        if (thresholdUnitLabel == null) {
            // Amplitude units only: percent and decibel.
            thresholdUnitLabel = new ImpactUnitLabel(EnumUnit.PERCENT, EnumUnit.DECIBEL);
        }
        return thresholdUnitLabel;
    }
}
