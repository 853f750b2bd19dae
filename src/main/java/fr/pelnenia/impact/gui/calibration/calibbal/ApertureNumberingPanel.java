package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.effect.IEffectStandAlone;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * A Panel used to show numbers of an array of Elements.
 * When the user clicks on an Element, the method isSelected() of the corresponding Element object will return true / false 
 * in order to know whether the user has selected the number or not. 
 */
public class ApertureNumberingPanel extends JPanel implements IEffectStandAlone {

    
    /**
     * Element height.
     */
    public static final int ELEMENT_HEIGHT = 40;
    
    /**
     * Element width.
     */
    public static final int ELEMENT_WIDTH = 40;

    /**
     * Spacing between the numbers.
     */
    public static final int SPACING = 5;    
    
    private final ImpactMatrixPanel panel;

    /** A map containing the Elements displayed, keyed by their number. */
    private final Map<Integer, ApertureElementLabel> elementList = new HashMap<>();
    private final PropertyChangeListener elementSelectionListener;

    /**
     * Color of this object when it is selected.
     */
    private Color bgcolorSel = null, fgcolorSel = null;
    
    /**
     * Colors of this object when it is unselected or disabled.
     */
    private final Color bgcolorUnsel = UiColorFactory.Specific.Laws.Background.Unselected, fgcolorUnsel = UiColorFactory.Specific.Laws.Text.Unselected, 
            fgcolorDisabld = UiColorFactory.Specific.Laws.Text.Disabled, bgcolorDisabld = UiColorFactory.Specific.Laws.Background.Disabled;

    private String topicNameEventSelect;
    private String topicNameEventUnselect;
    
    
    /**
     * Creates a new ApertureNumberingPanel.
     */
    public ApertureNumberingPanel() {
        
        panel = new ImpactMatrixPanel();
        panel.setDefaultInsets(new Insets(SPACING, SPACING, 0 , 0));
        add(panel);

        elementSelectionListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only "selected" events from element labels are forwarded; the panel re-fires
                // them as "indexSelected" or "indexUnselected" carrying the label's displayed
                // number.
                if(evt.getSource() instanceof ApertureElementLabel && evt.getPropertyName().equals("selected")) {
                    ApertureElementLabel pnl = (ApertureElementLabel)evt.getSource();
                    int index = pnl.getIndex();
                    if((boolean)evt.getNewValue()) {
                        // The old value is always -1, so the panel fires even when the same index
                        // is reported twice in a row.
                        ApertureNumberingPanel.this.firePropertyChange("indexSelected", -1, index);
                    }
                    else { 
                        ApertureNumberingPanel.this.firePropertyChange("indexUnselected", -1, index);
                    }
                    pnl.repaint();
                }
            }
        };

    }

    /**
     * Rebuilds every label from scratch, so selection and disabled states are lost. _nb must have
     * at least one row, and all rows must be as long as the first; an empty array throws on
     * _nb[0].
     */
    public void changeNumbers(int[][] _nb) {
        elementList.clear();
        panel.removeAll();
        
        final int row = _nb.length;
        final int column = _nb[0].length;

        // Wide grids keep their orientation; tall or square grids are transposed with their column
        // order reversed, so for a 2x3 grid the labels go in as given, while for 3x2 the last
        // column lands at layout row 0.
        boolean swapAxes = (column > row) ? true : false;
        
        // One extra track of size 0 and weight 1 after the elements absorbs the leftover space,
        // keeping the labels packed at their fixed size.
        final int[] rowsize = new int[row+1];
        final double[] rowWeight = new double[row+1];
        for(int index = 0 ; index<row ; ++index) {
            rowsize[index] = ELEMENT_HEIGHT;
            rowWeight[index] = 0;
        }

        // to fill the rest with empty space.
        rowsize[row] = 0;
        rowWeight[row] = 1;
        
        final int[] columnSize = new int[column+1];
        final double[] columnWeight = new double[column+1];
        for(int index = 0 ; index<column ; ++index) {
            columnSize[index] = ELEMENT_WIDTH;
            columnWeight[index] = 0;
        }

        // to fill the rest with empty space.
        columnSize[column] = 0;
        columnWeight[column] = 1;
        
        // Only sizes are passed here, so the weight arrays are filled but not handed to the
        // layout.
        panel.setLayout(false, swapAxes ? columnSize : rowsize, swapAxes ? rowsize : columnSize);


        for(int index1 = 0 ; index1<column ; ++index1) {
            for(int index2 = 0 ; index2<row ; ++index2) {
                int _index1 = swapAxes ? index1 : column-index1-1;
                int indexX = swapAxes ? index1 : index2;
                int indexY = swapAxes ? index2 : _index1;
                // Cell values are zero-based; the label shows value+1 while the map key stays the
                // raw value, e.g. a cell holding 0 shows "1" under key 0.
                ApertureElementLabel tmp = new ApertureElementLabel(_nb[index2][_index1] + 1);
                // The selected colors are copied when the labels are built, so setting them on the
                // panel later does not reach existing labels.
                tmp.setSelectedBackground(bgcolorSel);
                tmp.setSelectedForeground(fgcolorSel);
                tmp.setUnselectedBackground(bgcolorUnsel);
                tmp.setUnselectedForeground(fgcolorUnsel);
                tmp.setDisabledForeground(fgcolorDisabld);
                tmp.setDisabledBackground(bgcolorDisabld);
                tmp.setTopicNameEventSelect(topicNameEventSelect);
                tmp.setTopicNameEventUnselect(topicNameEventUnselect);
                tmp.setFont(getElementNumberFont());
                tmp.setPreferredSize(new Dimension(ELEMENT_HEIGHT, ELEMENT_WIDTH));
                tmp.addPropertyChangeListener("selected", elementSelectionListener);
                panel.addComponent(tmp, indexX, indexY);
                // A repeated value in _nb replaces the earlier map entry, leaving that earlier
                // label on screen but no longer reachable by number.
                elementList.put(_nb[index2][_index1], tmp);
            }                
        }
        repaint();
    }
    
    /**
     * Gets the size of the Element List.
     * @return Size of the Element List.
     */
    public int getElementListSize() {
        return elementList.size();
    }
    
    /**
     * Gets the selected value of the objects in this ApertureNumberingPanel.
     * @return a List containing the value of the numbers corresponding to a Element selected.
     */
    public List<Integer> getSelectedValues() {
        
        List<Integer> ints = new ArrayList<>();
               
        // Walks numbers 1..size and relies on the cell values being exactly 0..size-1; numbers
        // with no map entry count as unselected.
        for(int index : MathUtil.range(1, elementList.size())) {
            if(isElementSelected(index)) {
                ints.add(index);
            }
        }
        return ints;
    }

    /**
     * Returns whether all the objects are selected.
     * @return If all the objects are selected, it returns true, otherwise it returns false.
     */
    public boolean isAllSelected() {
        boolean rv = true;
        for(int index : MathUtil.range(1, elementList.size())) {
            // Disabled elements count as satisfying "all selected".
            if(!(isElementSelected(index) || isElementDisabled(index))) {
                rv = false;
            }
        }
        return rv;
    }

    /**
     * Returns whether all the objects are not selected.
     * @return If none of the objects are selected, it returns true, otherwise it returns false.
     */
    public boolean isAllUnselected() {
        boolean rv = true;
        for(int index : MathUtil.range(1, elementList.size())) {
            // A disabled element counts as unselected even if its selected flag is still set.
            if(isElementSelected(index) && !isElementDisabled(index)) {
                rv = false;
            }
        }
        return rv;
    }

    /**
     * Sets all the Elements as selected / unselected.
     * @param _selected you want to select the elements...
     */
    public void setAllElementSelected(boolean _selected) {
        // Disabled elements are skipped inside setSelected, so they keep their current state.
        for(int index : MathUtil.range(1, elementList.size())) {
            setElementSelected(index, _selected);
        }        
    }
    /**
     * Sets an Element as selected / unselected.
     * @param _element The number of the Element.
     * @param _selected you want to select the element...
     */
    public void setElementSelected(int _element, boolean _selected) {
        // _element is the one-based displayed number; the key is one less. Unknown numbers are
        // ignored silently.
        if(elementList.containsKey(_element -1)) {
            elementList.get(_element -1).setSelected(_selected);
        }

    }

    /**
     * Returns true if an Element is selected.
     * @param _element The number of the Element.
     * @return true if the Element is selected.
     */
    public boolean isElementSelected(int _element) {
        if(elementList.containsKey(_element -1)) {
            return elementList.get(_element -1).isSelected();
        }
        else {
            return false;
        }
    }

    /**
     * Returns true if an Element is disabled.
     * @param _element The number of the Element.
     * @return true if the Element is disabled.
     */
    public boolean isElementDisabled(int _element) {
        if(elementList.containsKey(_element -1)) {
            return elementList.get(_element -1).isDisabled();
        }
        else {
            return false;
        }
    }
    
    /**
     * Sets an Element as disabled.
     * @param _element The number of the Element.
     * @param _isDisabled you want to disable the element...
     */
    public void setElementDisabled(int _element, boolean _isDisabled) {
        if(elementList.containsKey(_element -1)) {
            elementList.get(_element -1).setDisabled(_isDisabled);
        }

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
        this.bgcolorSel = _bgcolorSel;
    }

    /**
     * @return the fgcolorSel
     */
    public Color getSelectedForeground() {
        return fgcolorSel;
    }

    /**
     * Color of the foreground of this object when it is selected.
     * @param _selectedForeground the fgcolorSel to set
     */
    public void setSelectedForeground(Color _selectedForeground) {
        this.fgcolorSel = _selectedForeground;
    }
    
    
    
    /**
     * @return the bgcolorUnSel
     */
    public Color getUnselectedBackground() {
        return bgcolorUnsel;
    }


    /**
     * @return the fgcolorUnsel
     */
    public Color getUnselectedForeground() {
        return fgcolorUnsel;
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
        
    
    //---------------------------------------------Font---------------------------------------------//

    /**
     * Returns the Font used for the numbers of the Elements.
     *
     * @return Font of this ApertureNumberingPanel.
     */
    private static Font getElementNumberFont() {
        IFontFactory fontFactory = FontManager.getSingleton().getCurrentFontFactory();
        return fontFactory.getFontForType(IFontFactory.FontType.FONT_PARAMETRE);
    }

}
