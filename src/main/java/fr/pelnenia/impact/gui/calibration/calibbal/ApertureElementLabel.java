package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.swing.panel.IClickable;

import java.awt.Color;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A JLabel displayed to show an Aperture element number.
 */
public class ApertureElementLabel extends JLabel implements IClickable {

    private final int index;
    private boolean selected = false, isDisabld = false;

    
    /*
     * Colors
     */
    private Color bgcolorSel, fgcolorSel, bgcolorUnsel, fgcolorUnsel, bgcolorDisabld, fgcolorDisabld;
    
    
    private String topicNameEventSelect;
    private String topicNameEventUnselect;
    
    
    /**
     * Creates a new ApertureElementLabel
     * @param _index Index of the label.
     */
    public ApertureElementLabel(int _index) {

        index = _index;

        setOpaque(true);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
        setText("" + index);
        setHorizontalAlignment(SwingConstants.CENTER);

    }

    /**
     * Returns the Element Index.
     *
     * @return Element Index.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets the selected state.
     * @param _selected true if the Aperture is selected.
     */
    public void setSelected(boolean _selected) {
        
        // A disabled label ignores selection changes, and an unchanged value neither fires an
        // event nor repaints, so listeners only hear real transitions.
        if (!isDisabld && selected != _selected) {
            selected = _selected;
            // Fired before the colors change, so a listener reading the label's colors during this
            // event still sees the old state.
            firePropertyChange("selected", !_selected, _selected);
            updateColor();
            repaint();
        }
    }
    
    
    /**
     * Disabled takes priority over selected: a label that was selected before being disabled shows
     * the disabled colors but keeps selected true.
     */
    private void updateColor() {
        if(isDisabld) {
            setForeground(fgcolorDisabld);
            setBackground(bgcolorDisabld);
        }
        else {
            if(selected) {
                setForeground(fgcolorSel);
                setBackground(bgcolorSel);

            }
            else {
                setForeground(fgcolorUnsel);
                setBackground(bgcolorUnsel);                        
            }
        }
        repaint();
    }
    
    /**
     * Gets the selected state.
     * @return true if the Aperture is selected.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * @return the bgcolorSel
     */
    public Color getSelectedBackground() {
        return bgcolorSel;
    }

    /**
     * Color of the background of this object when it is selected.
     * @param _bgcolorSel the bgcolorSel to set
     */
    public void setSelectedBackground(Color _bgcolorSel) {
        // Unlike the other color setters this does not call updateColor, so a new selected
        // background shows only after the next state change.
        this.bgcolorSel = _bgcolorSel;
    }

    /**
     * @return the selectedForeground
     */
    public Color getSelectedForeground() {
        return fgcolorSel;
    }

    /**
     * Color of the foreground of this object when it is selected.
     * @param _selectedForeground the selectedForeground to set
     */
    public void setSelectedForeground(Color _selectedForeground) {
        this.fgcolorSel = _selectedForeground;
        updateColor();
    }    
    
    /**
     * @return the unselectedBackground
     */
    public Color getUnselectedBackground() {
        return bgcolorUnsel;
    }

    /**
     * Color of the background of this object when it is unselected.
     * @param _unselectedBackground the unselectedBackground to set
     */
    public void setUnselectedBackground(Color _unselectedBackground) {
        this.bgcolorUnsel = _unselectedBackground;
        updateColor();
    }

    /**
     * @return the unselectedForground
     */
    public Color getUnselectedForground() {
        return fgcolorUnsel;
    }

    /**
     * Color of the foreground of this object when it is unselected.
     * @param _unselectedForeground the unselectedForeground to set
     */
    public void setUnselectedForeground(Color _unselectedForeground) {
        this.fgcolorUnsel = _unselectedForeground;
        updateColor();
    }    

    /**
     * @return the disabledBackground
     */
    public Color getDisabledBackground() {
        return bgcolorDisabld;
    }

    /**
     * Color of the background of this object when it is disabled.
     * @param disabledBackground the disabledBackground to set
     */
    public void setDisabledBackground(Color disabledBackground) {
        this.bgcolorDisabld = disabledBackground;
        updateColor();
    }

    /**
     * @return the disabledForeground
     */
    public Color getDisabledForeground() {
        return fgcolorDisabld;
    }

    /**
     * Color of the foreground of this object when it is disabled.
     * @param disabledForeground the disabledForeground to set
     */
    public void setDisabledForeground(Color disabledForeground) {
        this.fgcolorDisabld = disabledForeground;
        updateColor();
    }

    public void setDisabled(boolean _isDisabled) {
        // Changing the disabled flag leaves the selected flag as it is, so re-enabling brings back
        // the earlier selection.
        isDisabld = _isDisabled;
        updateColor();
    }
    
    public boolean isDisabled() {
        return isDisabld;
    }

    public String getTopicNameEventSelect() {
        return topicNameEventSelect;
    }

    public void setTopicNameEventSelect(String _topicNameEventSelect) {
        this.topicNameEventSelect = _topicNameEventSelect;
    }

    public String getTopicNameEventUnselect() {
        return topicNameEventUnselect;
    }

    public void setTopicNameEventUnselect(String _topicNameEventUnselect) {
        this.topicNameEventUnselect = _topicNameEventUnselect;
    }

    @Override
    public void click(int _px, int _py) {
        // Clicks on a disabled label do nothing and log nothing.
        if(!isDisabld) {
            // The topic logged is the one for the state the click moves to: select when currently
            // unselected, unselect otherwise.
            if(!selected) {
                Logger.getLogger(null).info("COMMAND " +  topicNameEventSelect + " " + Integer.class.getName()+ " " + index + " TIME " + System.currentTimeMillis());
            }
            else {
                Logger.getLogger(null).info("COMMAND " +  topicNameEventUnselect + " " + Integer.class.getName()+ " " + index + " TIME " + System.currentTimeMillis());
            }
            // Goes through setSelected so the "selected" property change reaches the panel's
            // listener.
            setSelected(!selected);            
        }
    }
}
