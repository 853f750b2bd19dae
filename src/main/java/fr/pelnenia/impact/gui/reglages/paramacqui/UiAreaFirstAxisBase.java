/*
 * Builds, on demand, the Swing components for editing the scan axis settings. These are an axis
 * name title, a time group (start, end and step fields, a duration label and a fixed seconds unit
 * label) and an encoded group (start, end and step fields, a distance label and a
 * millimetre/degree unit selector). Each getter creates its component on the first call, caches it
 * in a field and returns that same instance afterwards, so getters can be called in any order.
 * Within this class only the axis name label is placed in a container; the visibility setters
 * reach each group through the getters, and every numeric field gets its border from the static
 * createTextFieldBorder.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Color;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * Panel contenant les reglages du premier axe (axe de balayage).
 */
public class UiAreaFirstAxisBase extends APanelEx
{
    /**
     * Looked up once when the class is initialised and shared by every instance; all label texts
     * and unit names of this panel are resolved from it.
     */
    private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Empty 11-pixel padding on every side, used only as the innermost layer of
     * baseTextFieldBorder.
     */
    private final static Border paddingBorder = BorderFactory.createEmptyBorder(11, 11, 11, 11);

    /**
     * Fixed middle layer of every field border: a 1-pixel line in the BORDER1_CHECK_COMBO_BOX
     * color around the 11-pixel padding, so this layer alone adds 12 pixels per side.
     */
    private final static Border baseTextFieldBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UiColorFactory.BORDER1_CHECK_COMBO_BOX), paddingBorder);

    // reference des vues
    private ImpactMatrixPanel titlePanel;
    /**
     * Each view field stays null until its getter is first called; that getter is the only place
     * that assigns it.
     */
    private ImpactLabel axisNameLabel;
    /**
     * Time group fields; all three use the SCANNING border color and centred text.
     */
    private NumberImpactTextField<Double> timeStartField;
    private NumberImpactTextField<Double> timeEndField;
    private ImpactLabel timeDurationLabel;
    private NumberImpactTextField<Double> timeStepField;
    private ImpactLabel timeDurationUnitLabel;

    /**
     * Encoded group: same SCANNING color as the time group, but its unit comes from a selector
     * instead of a fixed label.
     */
    private NumberImpactTextField<Double> encodedStartField;
    private NumberImpactTextField<Double> encodedEndField;
    private ImpactLabel encodedDistanceLabel;
    private NumberImpactTextField<Double> encodedStepField;
    private ImpactComboSelector<EnumUnit> encodedDistanceUnitSelector;

    @Override
    public void initIHM()
    {
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// TITLE //////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////

    public JPanel getTitlePanel()
    {
        // Built once: the first call creates the matrix and adds the name label, and later calls
        // return the cached panel without adding the label again.
        if(titlePanel == null)
        {
            // Three columns and one row, all with size 0; the weights 0, 0, 1 give any extra width
            // to the third column rather than to the first two.
            int[] columnsSizes = {0, 0, 0};
            double[] columnsWeights = {0, 0, 1};
            int[] rowSizes = {0};
            double[] rowWeights = {0};

            titlePanel = new ImpactMatrixPanel(true, columnsSizes, rowSizes, columnsWeights, rowWeights);
            // Zero default insets, so no spacing is added around the label in its cell.
            titlePanel.setDefaultInsets(new Insets(0, 0, 0, 0));

            // Only cell 0,0 is filled here; the second and third columns stay empty.
            titlePanel.addComponent(getAxisNameLabel(), 0, 0);
        }
        return titlePanel;
    }

    /**
     * Getter du Label contenant le nom de l'axe.
     *
     * @return {@link ImpactLabel}
     */
    public ImpactLabel getAxisNameLabel()
    {
        if(axisNameLabel == null)
        {
            // Bold parameter label whose text comes from the SCAN_AXIS key of the shared bundle.
            axisNameLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.General.Axis.Long.SCAN_AXIS));
        }
        return axisNameLabel;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// TIME/////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////

    public void setTimePanelVisible(boolean visible)
    {
        // Calling the getters builds any of the five components not created yet, so hiding the
        // group before first use still yields hidden instances. The explicit JComponent type
        // witness puts the field, label and selector types in one list so setVisible can be called
        // on each.
        Arrays.<JComponent>asList(getTimeStartField(), getTimeEndField(), getTimeStepField(), getTimeDurationUnitLabel(), getTimeDurationLabel())
                .forEach(element -> element.setVisible(visible));
    }

    public boolean isTimePanelVisible()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Getter of the field for editing the time start.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getTimeStartField()
    {
        if(timeStartField == null)
        {
            // Recipe shared by all three time fields: a double field from the factory wrapped in
            // the SCANNING-colored border, then centred text.
            timeStartField = UiFactory.createDoubleTextFieldWithBorder(createTextFieldBorder(UiColorFactory.General.View.Scale.SCANNING));
            timeStartField.setHorizontalAlignment(JTextField.CENTER);
        }
        return timeStartField;
    }

    /**
     * Getter of the field for editing the time end.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getTimeEndField()
    {
        if(timeEndField == null)
        {
            timeEndField = UiFactory.createDoubleTextFieldWithBorder(createTextFieldBorder(UiColorFactory.General.View.Scale.SCANNING));
            timeEndField.setHorizontalAlignment(JTextField.CENTER);
        }
        return timeEndField;
    }

    /**
     * Getter du Label de la duree.
     *
     * @return {@link ImpactLabel}
     */
    public ImpactLabel getTimeDurationLabel()
    {
        if(timeDurationLabel == null)
        {
            // Small italic label from the LBL_DURATION key, aligned left, unlike the centred
            // fields.
            timeDurationLabel = UiLabelFactory.createLabelParametreSmallItalic(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_DURATION));
            timeDurationLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return timeDurationLabel;
    }

    /**
     * Getter du Label contenant l'unite de la duree.
     *
     * @return {@link ImpactLabel}
     */
    public ImpactLabel getTimeDurationUnitLabel()
    {
        if(timeDurationUnitLabel == null)
        {
            // The duration unit is fixed to seconds as a plain data label, not a selector, so the
            // time group offers no unit choice.
            timeDurationUnitLabel = UiLabelFactory.createLabelData(UnitStringUtilities.createLocalizedUnit(EnumUnit.SECONDS));
        }
        return timeDurationUnitLabel;
    }

    /**
     * Getter of the field for editing the time step.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getTimeStepField()
    {
        if(timeStepField == null)
        {
            timeStepField = UiFactory.createDoubleTextFieldWithBorder(createTextFieldBorder(UiColorFactory.General.View.Scale.SCANNING));
            timeStepField.setHorizontalAlignment(JTextField.CENTER);
        }
        return timeStepField;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// ENCODED ////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////

    public void setEncodedPanelVisible(boolean visible)
    {
        // Same scheme as setTimePanelVisible: the five encoded components are built on demand and
        // shown or hidden one by one.
        Arrays.<JComponent>asList(getEncodedStartField(), getEncodedEndField(), getEncodedStepField(), getEncodedDistanceUnitSelector(), getEncodedDistanceLabel())
                .forEach(element -> element.setVisible(visible));
    }

    public boolean isEncodedPanelVisible()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Getter of the field for editing the encoded start.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getEncodedStartField()
    {
        if(encodedStartField == null)
        {
            // Encoded fields reuse the SCANNING color, so they match the time fields of this axis.
            encodedStartField = UiFactory.createDoubleTextFieldWithBorder(createTextFieldBorder(UiColorFactory.General.View.Scale.SCANNING));
            encodedStartField.setHorizontalAlignment(JTextField.CENTER);
        }
        return encodedStartField;
    }

    /**
     * Getter of the field for editing the encoded end.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getEncodedEndField()
    {
        if(encodedEndField == null)
        {
            encodedEndField = UiFactory.createDoubleTextFieldWithBorder(createTextFieldBorder(UiColorFactory.General.View.Scale.SCANNING));
            encodedEndField.setHorizontalAlignment(JTextField.CENTER);
        }
        return encodedEndField;
    }

    /**
     * Getter du Label de la distance.
     *
     * @return {@link ImpactLabel}
     */
    public ImpactLabel getEncodedDistanceLabel()
    {
        if(encodedDistanceLabel == null)
        {
            // Uses the LBL_DISTANCE key, the same text the second axis panel shows for its
            // distance labels.
            encodedDistanceLabel = UiLabelFactory.createLabelParametreSmallItalic(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_DISTANCE));
            encodedDistanceLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return encodedDistanceLabel;
    }

    public ImpactComboSelector<EnumUnit> getEncodedDistanceUnitSelector()
    {
        if(encodedDistanceUnitSelector == null)
        {
            // The factory supplies the base selector; the next two steps restrict it to two units
            // and set how each unit is named.
            encodedDistanceUnitSelector = UiButtonFactory.createUnitComboSelector();
            // Fixed model with exactly two choices, MILIMETER then DEGREE.
            encodedDistanceUnitSelector.setListModel(new FixedComboBoxModel<>(EnumUnit.MILIMETER, EnumUnit.DEGREE));
            encodedDistanceUnitSelector.setLocalizator(new IComboBoxLocalizator<EnumUnit>()
            {
                @Override
                public ILocalizedString getTextFor(EnumUnit u)
                {
                    // A null unit gets LocalizedStringEmpty.INSTANCE, so getBundleKey is only
                    // called with a real unit.
                    if(u != null)
                    {
                        // A non-null unit is named through the bundle key LangUtils derives from
                        // the enum value, resolved against the shared bundle.
                        return new LocalizedString(resourceBundle, LangUtils.getBundleKey(u));
                    }
                    else
                    {
                        return LocalizedStringEmpty.INSTANCE;
                    }
                }
            });
        }
        return encodedDistanceUnitSelector;
    }

    /**
     * Getter of the field for editing the encoded step.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getEncodedStepField()
    {
        if(encodedStepField == null)
        {
            encodedStepField =  UiFactory.createDoubleTextFieldWithBorder(createTextFieldBorder(UiColorFactory.General.View.Scale.SCANNING));
            encodedStepField.setHorizontalAlignment(JTextField.CENTER);
        }
        return encodedStepField;
    }

    /** Cree la bordure d'un champ de saisie, encadree de la couleur donnee. */
    public static Border createTextFieldBorder(Color color)
    {
        // Wraps baseTextFieldBorder in one more 1-pixel line of the given color. Each side's inset
        // is then 1 colored + 1 fixed-color + 11 padding = 13 pixels. The method is public and
        // static, so the second axis panel builds its borders with it too.
        int borderWidth = 1;
        return BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(borderWidth, borderWidth, borderWidth, borderWidth, color), baseTextFieldBorder);
    }
}
