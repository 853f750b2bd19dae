/*
 * Parameter panel whose main component is a row holding a lamp button followed by a numeric double
 * field. The base constructor triggers createMainComponent, which gets both widgets through lazy
 * getters, and setEnabled passes the enabled state on to each widget.
 */
package fr.pelnenia.impact.gui.tools.navigation;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Model Component for parameter with a field and a lightbulb button.
 */
public class UiFieldLampParameter extends ANavigationParameter<JPanel> {
    
    /**
     * ImpactTextFied.
     */
    private NumberImpactTextField<Double> field;

    /**
     * lightbulb button.
     */
    private JShapedButton lampButton;

    /**
     * Constructor.
     * 
     * @param lstField Field key for translation.
     */
    public UiFieldLampParameter(final ILocalizedString lstField) {
        // super() already builds the layout and calls createMainComponent, so both fields are set
        // before this body runs; giving them explicit initializers would reset them afterwards.
        super(lstField);

    }

    /**
     * Creates main component.
     * 
     * @return main component.
     */
    @Override
    public JPanel createMainComponent() {
        // A left-aligned FlowLayout with zero gaps places the button flush against the field.
        final JPanel mainComponent = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        mainComponent.setOpaque(true);

        mainComponent.add(getAmpouleButton());
        mainComponent.add(getNumberImpactTextField());

        return mainComponent;
    }

    /**
     * @return Field.
     */
    public NumberImpactTextField<Double> getNumberImpactTextField() {
        if (this.field == null) {
            this.field = UiFactory.createDoubleTextField();
            // The 40-pixel height matches the base layout's main row.
            this.field.setPreferredSize(new Dimension(65, 40));
        }
        return field;
    }

    /**
     * @return AmpouleButton
     */
    public JShapedButton getAmpouleButton() {
        if (this.lampButton == null) {
            this.lampButton = UiButtonFactory.createImpactAmpouleButton();
        }
        return this.lampButton;
    }

    @Override
    public void setEnabled(final boolean isEnabled) {
        // Disabling the panel does not reach its children, so the field and button are disabled
        // too, and the field is also made read-only.
        getMainComponent().setEnabled(isEnabled);
        this.getNumberImpactTextField().setEnabled(isEnabled);
        this.getNumberImpactTextField().setEditable(isEnabled);
        this.getAmpouleButton().setEnabled(isEnabled);
    }
}
