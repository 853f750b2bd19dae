/*
 * Combines an icon-only shaped button with a centred white multi-line caption beneath it, both
 * held in a one-column panel that stands for the whole banner button. Visibility and the enabled
 * flag are read from that panel, and enabling is also pushed down to the button and the caption.
 * The caption carries the localized string. Property listeners are routed to the panel or to the
 * caption by property name.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMultiLine;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.IBannerButton;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.ILocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BannerButton implements IBannerButton 
{
    private final ImpactMatrixPanel pnlContainer;
    private final JShapedButton btn;
    private final ImpactLabelMultiLine lbl;
    /**
     * Maximum caption width in pixels, also passed to the label factory.
     */
    final static int TYPICAL_WITH = 100;
    /**
     * Height of the button row in the container grid.
     */
    final static int TYPICAL_HIGH_BUTTON = 100;
    /**
     * Height of the caption row in the container grid.
     */
    final static int TYPICAL_HIGH_TEXT = 50;

    public BannerButton(String btnLabel, ILocalizedString lbl) 
    {
        // One column of size 0 and two rows of 100 and 50. The button goes in row 0 and the
        // caption in row 1, both anchored to the top of their cell.
        this.pnlContainer = new ImpactMatrixPanel(new int[]{0},new int[]{TYPICAL_HIGH_BUTTON,TYPICAL_HIGH_TEXT});
        this.btn = createBtn(btnLabel);
        this.lbl = createLbl(lbl);
        this.pnlContainer.addComponent(this.btn, 0, 0, GridBagConstraints.NORTH);
        this.pnlContainer.addComponent(this.lbl, 0, 1, GridBagConstraints.NORTH);
        this.lbl.setLocalizedString(lbl);
        this.lbl.setMaxTextWidth(TYPICAL_WITH);
    }

    private ImpactLabelMultiLine createLbl(ILocalizedString localizedString) 
    {
        final ImpactLabelMultiLine res = UiLabelFactory.createLabelMultiLineParametreBoldBigger(localizedString, TYPICAL_WITH);
        res.setForeground(Color.WHITE);
        res.setHorizontalAlignment(JLabel.CENTER);
        return res;
    }

    private JShapedButton createBtn(String btnLabel) 
    {
        return UiButtonFactory.createImpactButtonIconOnly(btnLabel);
    }

    @Override
    public final JPanel getPnlContainer() {
        return this.pnlContainer;
    }

    @Override
    public final JShapedButton getBtn() {
        return this.btn;
    }

    public final ImpactLabelMultiLine getLbl() {
        return this.lbl;
    }

    @Override
    public void addActionListener(ActionListener l) 
    {
        // Listeners fire only on the button, not on the caption.
        getBtn().addActionListener(l);
    }

    @Override
    public boolean isVisible() 
    {
        return getPnlContainer().isVisible();
    }

    @Override
    public void setVisible(boolean visible) 
    {
        getPnlContainer().setVisible(visible);
    }

    @Override
    public boolean isEnabled() {
        // Reflects only the panel. setEnabled keeps the panel, button and caption in step, but
        // enabling a child directly would not show here.
        return getPnlContainer().isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) 
    {
        getPnlContainer().setEnabled(enabled);
        getBtn().setEnabled(enabled);
        getLbl().setEnabled(enabled);
    }

    public ILocalizedString getLocalizedString()
	{
		return getLbl().getLocalizedString();
	}

	@Override
	public void setLocalizedString(ILocalizedString localizedString)
	{
		getLbl().setLocalizedString(localizedString);
	}

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) 
    {
        // visible and enabled are watched on the container, and localizedString on the caption.
        // Any other name throws UnsupportedOperationException, and a null name throws
        // NullPointerException, as any string switch does.
        switch(propertyName)
        {
	        case "visible":
	        case "enabled":
	        	this.getPnlContainer().addPropertyChangeListener(propertyName,listener);
	        	break;
	        case "localizedString":
	        	this.getLbl().addPropertyChangeListener(propertyName,listener);
	        	break;
	        default:
	        	throw new UnsupportedOperationException();
        }
    }
    
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) 
    {
        // The name must match the one used when the listener was added, because it decides which
        // component the listener is removed from.
        switch(propertyName)
        {
	        case "visible":
	        case "enabled":
	        	this.getPnlContainer().removePropertyChangeListener(propertyName,listener);
	        	break;
	        case "localizedString":
	        	this.getLbl().removePropertyChangeListener(propertyName,listener);
	        	break;
	        default:
	        	throw new UnsupportedOperationException();
        }
    }
}
