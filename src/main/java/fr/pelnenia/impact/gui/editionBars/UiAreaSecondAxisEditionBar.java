/*
 * Builds the second-axis editing panel from two groups, increment and encoded. Each group is a
 * one-row matrix holding start, end and step fields, with vertical separators between them. The
 * increment group is stacked above the encoded group in a vertical Box placed at the west side of
 * the bar, and each group can be shown or hidden as a whole. Every entry is a
 * UiIndexFieldParameter whose text field is centred, 80 by 40, and bordered in the increment scale
 * colour. Overridden accessors expose these fields to the base class, and every box and entry is
 * created on first access.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAreaFirstAxisBase;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAreaSecondAxisBase;
import fr.pelnenia.impact.gui.tools.navigation.UiFieldParameter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JTextField;

public class UiAreaSecondAxisEditionBar extends UiAreaSecondAxisBase
{
    /**
     * The bundle is resolved once when the class loads and is shared by every instance for its
     * label strings.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * These are the group containers and their three entries. Each stays null until its getter
     * first runs.
     */
    private ImpactMatrixPanel            encodedParameterBox;
    private UiFieldParameter             encodedStartParameter;
    private UiFieldParameter             encodedEndParameter;
    private UiFieldParameter             encodedStepParameter;

    private ImpactMatrixPanel            incrementParameterBox;
    private UiFieldParameter             incrementStartParameter;
    private UiFieldParameter             incrementEndParameter;
    private UiFieldParameter             incrementStepParameter;

    @Override
    public void initIHM()
    {
        super.initIHM();

        // Placing the Box at BorderLayout.WEST gives the groups their preferred width instead of
        // stretching them across the bar. The increment group is added first, so it sits on top.
        setLayout(new BorderLayout());
        Box box = Box.createVerticalBox();
        box.add(getIncrementParameterBox());
        box.add(getEncodedParameterBox());
        add(box, BorderLayout.WEST);
    }

    /**
     * This shows or hides the whole increment group, with its three fields and separators, in a
     * single call.
     */
    @Override
    public void setIncrementPanelVisible(boolean visible)
    {
        getIncrementParameterBox().setVisible(visible);
    }

    /**
     * This shows or hides the whole encoded group. It is independent of the increment group's
     * visibility.
     */
    @Override
    public void setEncodedPanelVisible(boolean visible)
    {
        getEncodedParameterBox().setVisible(visible);
    }

    public ImpactMatrixPanel getEncodedParameterBox()
    {
        if (encodedParameterBox == null)
        {
            // There are five columns: the 80-wide start, end and step fields in columns 0, 2 and
            // 4, and 10-wide separator columns 1 and 3. There is a single row.
            int[] largeurs = { 80, 10, 80, 10, 80 };
            int[] hauteurs = { 0 };
            encodedParameterBox = new ImpactMatrixPanel(largeurs, hauteurs);
            encodedParameterBox.setDefaultInsets(new Insets(5, 5, 5, 5));
            encodedParameterBox.addComponent(getEncodedStartParameter(), 0, 0);
            // The separators go in columns 1 and 3, so each one sits between two neighbouring
            // fields.
            encodedParameterBox.addVSeparator(1, 0, 1);
            encodedParameterBox.addComponent(getEncodedEndParameter(), 2, 0);
            encodedParameterBox.addVSeparator(3, 0, 1);
            encodedParameterBox.addComponent(getEncodedStepParameter(), 4, 0);
        }
        return encodedParameterBox;
    }

    private UiFieldParameter getEncodedStartParameter()
    {
        if (encodedStartParameter == null)
        {
            // The encoded and increment groups reuse the same start, end and step label keys. Only
            // the containing box tells them apart.
            encodedStartParameter = new UiIndexFieldParameter(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_START));
        }
        return encodedStartParameter;
    }

    @Override
    public NumberImpactTextField<Double> getEncodedStartField()
    {
        // This returns the start entry's text field, creating the entry on first use. It fulfils
        // the accessor declared by the base class.
        return getEncodedStartParameter().getMainComponent();
    }

    /**
     * This exposes the unit label of the encoded start entry, creating the entry if needed.
     */
    public ImpactLabelMulti<EnumUnit> getEncodedStartUnitLabel()
    {
        return getEncodedStartParameter().getLblUnit();
    }

    private UiFieldParameter getEncodedEndParameter()
    {
        if (encodedEndParameter == null)
        {
            encodedEndParameter = new UiIndexFieldParameter(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_END));
        }
        return encodedEndParameter;
    }

    @Override
    public NumberImpactTextField<Double> getEncodedEndField()
    {
        return getEncodedEndParameter().getMainComponent();
    }

    public ImpactLabelMulti<EnumUnit> getEncodedEndUnitLabel()
    {
        return getEncodedEndParameter().getLblUnit();
    }

    private UiFieldParameter getEncodedStepParameter()
    {
        if (encodedStepParameter == null)
        {
            encodedStepParameter = new UiIndexFieldParameter(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP));
        }
        return encodedStepParameter;
    }

    @Override
    public NumberImpactTextField<Double> getEncodedStepField()
    {
        return getEncodedStepParameter().getMainComponent();
    }

    public ImpactLabelMulti<EnumUnit> getEncodedStepUnitLabel()
    {
        return getEncodedStepParameter().getLblUnit();
    }

    public ImpactMatrixPanel getIncrementParameterBox()
    {
        if (incrementParameterBox == null)
        {
            // The increment group uses the same 80/10/80/10/80 column layout as the encoded group,
            // so the two stacked boxes line up column by column.
            int[] largeurs = { 80, 10, 80, 10, 80 };
            int[] hauteurs = { 0 };
            incrementParameterBox = new ImpactMatrixPanel(largeurs, hauteurs);
            incrementParameterBox.setDefaultInsets(new Insets(5, 5, 5, 5));
            incrementParameterBox.addComponent(getIncrementStartParameter(), 0, 0);
            incrementParameterBox.addVSeparator(1, 0, 1);
            incrementParameterBox.addComponent(getIncrementEndParameter(), 2, 0);
            incrementParameterBox.addVSeparator(3, 0, 1);
            incrementParameterBox.addComponent(getIncrementStepParameter(), 4, 0);
        }
        return incrementParameterBox;
    }

    private UiFieldParameter getIncrementStartParameter()
    {
        if (incrementStartParameter == null)
        {
            // Increment entries are also UiIndexFieldParameter, so every field on this axis gets
            // the same increment-coloured border.
            incrementStartParameter = new UiIndexFieldParameter(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_START));
        }
        return incrementStartParameter;
    }

    @Override
    public NumberImpactTextField<Double> getIncrementStartField()
    {
        // This returns the increment start field through the lazily created entry. It satisfies
        // the accessor declared by the base class.
        return getIncrementStartParameter().getMainComponent();
    }

    /**
     * This exposes the unit label of the increment start entry, creating the entry on first use.
     */
    public ImpactLabelMulti<EnumUnit> getIncrementStartUnitLabel()
    {
        return getIncrementStartParameter().getLblUnit();
    }

    private UiFieldParameter getIncrementEndParameter()
    {
        if (incrementEndParameter == null)
        {
            incrementEndParameter = new UiIndexFieldParameter(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_END));
        }
        return incrementEndParameter;
    }

    @Override
    public NumberImpactTextField<Double> getIncrementEndField()
    {
        return getIncrementEndParameter().getMainComponent();
    }

    public ImpactLabelMulti<EnumUnit> getIncrementEndUnitLabel()
    {
        return getIncrementEndParameter().getLblUnit();
    }

    private UiFieldParameter getIncrementStepParameter()
    {
        if (incrementStepParameter == null)
        {
            incrementStepParameter = new UiIndexFieldParameter(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP));
        }
        return incrementStepParameter;
    }

    @Override
    public NumberImpactTextField<Double> getIncrementStepField()
    {
        return getIncrementStepParameter().getMainComponent();
    }

    public ImpactLabelMulti<EnumUnit> getIncrementStepUnitLabel()
    {
        return getIncrementStepParameter().getLblUnit();
    }

    /**
     * This is a static nested class, so it keeps no reference to the enclosing bar. It differs
     * from the first-axis field type only in the colour it passes for the border.
     */
    private static class UiIndexFieldParameter extends UiFieldParameter
    {
        public UiIndexFieldParameter(ILocalizedString label)
        {
            super(label);
        }

        @Override
        public NumberImpactTextField<Double> createMainComponent()
        {
            // The border helper from the first-axis base is reused here with the increment scale
            // colour, while the first axis uses the scanning colour.
            NumberImpactTextField<Double> field = UiFactory.createDoubleTextFieldWithBorder(
                    UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.INCREMENT));
            // The 80-pixel preferred width matches the 80-wide matrix columns. Centred text keeps
            // each value under its label.
            field.setPreferredSize(new Dimension(80, 40));
            field.setHorizontalAlignment(JTextField.CENTER);
            return field;
        }
    }
}
