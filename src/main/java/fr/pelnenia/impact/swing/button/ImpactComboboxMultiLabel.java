/*
 * A combo-box-like button for enum values, built on ImpactMultiLabelButton. Each value passed to
 * addValue goes both to the parent's value/label mapping and to an internal DefaultListModel. A
 * lazily built ComboSelectorPopup shows that same model in a JList, opening above or below the
 * button according to DropDirection. Clicking a list cell makes that item the button's value and
 * text, then hides the popup. setListModel refills the shared model and fires PN_LIST_MODEL, which
 * the popup listens to so it can recompute its fixed cell sizes. The action listener supplied by
 * the subclass is registered on the button in the constructor.
 */
package fr.pelnenia.impact.swing.button;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.button.ImpactMultiLabelButton;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2BordersAdapter;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.border.RoundedCornerBorder;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ListUI;
import javax.swing.plaf.basic.BasicListUI;

/**
 * Abstract because subclasses must supply createActionListener; E is the enum whose constants are
 * the selectable items and whose bundle keys give their displayed text.
 */
public abstract class ImpactComboboxMultiLabel<E extends Enum<E>> extends ImpactMultiLabelButton<E>{

    /**
     * Picks both the arrow icon loaded in the constructor and the side of the button on which
     * ComboSelectorPopup.show places the popup.
     */
    public static enum DropDirection {
        UP, DOWN
    }

    /**
     * Starts at 50 and changes only through setLargeur.
     */
    private int largeur = 50;
    public void setLargeur(int largeur) {
        this.largeur = largeur;
    }

    public int getLargeur() {
        return largeur;
    }

    public static final String PN_SELECTED_ITEM = "selectedItem";

    /**
     * This property name is fired whenever the model contained in this combo box's drop down list is replaced.
     * The drop down list listens to it to resize itself to the modified model
     */
    public static final String PN_LIST_MODEL = "listModel";

    /**
     * The popup used to display the available combo box selections
     */
    private ComboSelectorPopup<E> popup;
    /**
     * The currently selected item of this combo box
     */
    private E selectedItem;
    /**
     * The model for this combo box, which defines the items contained by this combo box
     */
    private DefaultListModel<E> listModel = new DefaultListModel<E>();
    /**
     * The action listener for this combo box, created by {@link #createActionListener(ImpactComboboxMultiLabel)}
     */
    private final ActionListener actionListener;
    /**
     * Chosen once in the constructor from the foreground lightness and the drop direction, then
     * installed with setIcon.
     */
    private final Icon dropIcon;

    private DropDirection dropDirection;

    public DropDirection getDropDirection() {
        return dropDirection;
    }

    /**
     * Creates the popup on first call and returns the same instance afterwards. The popup
     * subscribes to PN_LIST_MODEL only when it is constructed, so a setListModel call made before
     * the first getPopup triggers no resize.
     */
    public ComboSelectorPopup<E> getPopup() {
        if(popup == null) {
            popup = new ComboSelectorPopup<E>(this);
        }
        return popup;
    }

    /**
     * Delegates with DropDirection.UP, so the popup opens above the button by default.
     */
    public ImpactComboboxMultiLabel(Class<E> c, IFontFactory.FontType ft) {
        this(c, ft, DropDirection.UP);
    }

    public ImpactComboboxMultiLabel(Class<E> c, IFontFactory.FontType ft, DropDirection dropDirection) {
        super(c, ft);

        this.dropDirection = dropDirection;
        // A foreground lightness above 127 selects the light arrow images and anything else the
        // dark ones; the default foreground comes from getDefaultForeground, which subclasses may
        // override.
        if (UiColorFactory.getLightness(getDefaultForeground()) > 127) {
            if (dropDirection == DropDirection.UP) {
                dropIcon = ResourceService.getDefault().getIconFor("upArrow_light.png", getImageAdviserListener());
            } else if (dropDirection == DropDirection.DOWN) {
                dropIcon = ResourceService.getDefault().getIconFor("downArrow_light.png", getImageAdviserListener());
            } else {
                // Only a null direction reaches this branch, so constructing with a null
                // DropDirection throws UnsupportedOperationException.
                throw new UnsupportedOperationException();
            }
        } else { //darkness
            if (dropDirection == DropDirection.UP) {
                dropIcon = ResourceService.getDefault().getIconFor("upArrow_dark.png", getImageAdviserListener());
            } else if (dropDirection == DropDirection.DOWN) {
                dropIcon = ResourceService.getDefault().getIconFor("downArrow_dark.png", getImageAdviserListener());
            } else {
                throw new UnsupportedOperationException();
            }
        }

        setIcon(dropIcon);

        // These margins also pad unselected list cells, because the cell renderer copies them into
        // an EmptyBorder.
        setMargin(new Insets(10, 15, 10, 5));
        // LEADING puts the text before the icon, so the arrow follows the label in left-to-right
        // layouts.
        setHorizontalTextPosition(SwingConstants.LEADING);
        setHorizontalAlignment(SwingConstants.CENTER);
        // The subclass factory runs during construction and receives this instance before the
        // constructor has finished.
        actionListener = createActionListener(this);
        addActionListener(actionListener);
        setForeground(getDefaultForeground());
        setBackground(getDefaultBackground());
    }

    @Override
    public void addValue(final E e, final ILocalizedString str) {
        super.addValue(e, str);
        listModel.addElement(e);
    }

    /**
     * Declares its own type parameter E, which is independent of the class's E.
     */
    public abstract <E extends Enum<E>> ActionListener createActionListener(final ImpactComboboxMultiLabel<E> comboSelector);

    @Override
    public DrawCache2Borders getDrawing() {
        return new DrawCache2BordersAdapter(this) {

            @Override
            public Paint createClipColor() {
                // The gradient runs from (1,1) to (0,height-1), which is mostly vertical. The
                // first colour fills up to 33% of that run, then blends into the second colour by
                // the bottom.
                float[] fractions = {
                        0.33f,
                        1.0f,
                };
                Color[] colors = {
                        UiColorFactory.brightenize(UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_1, 0.95),
                        UiColorFactory.darkenize(UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_2, 0.8),
                };
                return new LinearGradientPaint(1, 1, 0, getHeight() - 1, fractions, colors);
            }

            public final int clipInset = 3;

            @Override
            public Area createClipArea() {
                RoundRectangle2D.Double shape = new RoundRectangle2D.Double(
                        clipInset, clipInset,
                        getWidth() - 2 * clipInset, getHeight() - 2 * clipInset,
                        4, 4
                );
                return new Area(shape);
            }

            public final int borderInset = 2;

            public final int spacing = 5;

            @Override
            public Area createBorderArea1() {
                RoundRectangle2D.Double shape = new RoundRectangle2D.Double(
                        borderInset, borderInset,
                        getWidth() - 2 * borderInset, getHeight() - 2 * borderInset,
                        4, 4
                );
                return new Area(shape);
            }

            @Override
            public Area createBorderArea2() {
                RoundRectangle2D.Double shape = new RoundRectangle2D.Double(
                        0, 0,
                        getWidth(), component.getHeight(),
                        10, 10
                );
                return new Area(shape);
            }

            // Same geometry as createClipColor, with the disabled navigation-panel colours in
            // place of the validated-button ones.
            @Override
            public Paint createDisabledClipColor() {
                float[] fractions = {
                        0.33f,
                        1.0f,
                };
                Color[] colors = {
                        UiColorFactory.PAINT1_NAVIGATION_PANEL_DISABLED,
                        UiColorFactory.PAINT2_NAVIGATION_PANEL_DISABLED,
                };
                return new LinearGradientPaint(1, 1, 0, getHeight() - 1, fractions, colors);
            }

            @Override
            public Paint createBorderColor1() {
                return UiColorFactory.BORDER_BUTTON_NAVIGATION_UNIQUE_SELECTED;
            }

            @Override
            public Paint createBorderColor2() {
                return UiColorFactory.BORDER_BUTTON_NAVIGATION_UNIQUE_SELECTED;
            }
        };
    }

    /**
     * The list uses the default background for its own background, while the selected colours mark
     * the cell under the mouse.
     */
    public Color getDefaultForeground() {
        return Color.WHITE;
    }

    public Color getDefaultBackground() {
        return Color.WHITE;
    }

    public Color getSelectedForeground() {
        return Color.WHITE;
    }

    public Color getSelectedBackground() {
        return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1;
    }

    /**
     * Sets the selected item of this combo box to the given item and updates the displayed text and value
     *
     * @param e The selected item
     */
    public void setSelectedItem(E e) {
        // The displayed text is looked up from the resource bundle with the key derived from the
        // item, and then the parent's value is set to the same item.
        selectedItem = e;
        setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(selectedItem)));
        this.setValue(e);
    }

    /**
     * Returns the selected item of this combo box
     *
     * @return The currently selected item
     */
    public E getSelectedItem() {
        return selectedItem;
    }

    /**
     * Sets the model for this combo box to the given model.  This method fires a property change
     * event for the list model property
     *
     * @param model The new model for this combo box
     */
    public void setListModel(DefaultListModel<E> model) {
        // Copies elements into the existing model instead of replacing it, because the popup's
        // JList is bound to this instance. The caller's model is not kept.
        listModel.removeAllElements();
        for (int i=0;i<model.size();i++) {
            listModel.addElement(model.get(i));
        }
        revalidate();
        // With null as the old value the event is always delivered, since property change support
        // only drops events whose old and new values are equal and non-null.
        firePropertyChange(
                PN_LIST_MODEL,
                null,
                model
        );
    }

    /**
     * Returns the model for this combo box
     */
    public DefaultListModel<E> getListModel() {
        return listModel;
    }

    /**
     * A popup menu holding a single JList that shares the owning combo's model. It uses the list's
     * selection as a hover highlight rather than as the combo's selection.
     */
    private static class ComboSelectorPopup<E extends Enum<E>> extends JPopupMenu {
        private final ImpactComboboxMultiLabel<E> comboSelector;
        /**
         * The list where the individual selectable items in this combo box are displayed
         */
        private final JList<E> list;
        /**
         * The listener registered on this combo box model to respond to changes in combo box items
         */
        private final PropertyChangeListener comboSizeListener;

        /**
         * Registers the size listener on the combo, so later setListModel calls resize the list
         * cells.
         */
        public ComboSelectorPopup(final ImpactComboboxMultiLabel<E> comboSelector) {
            this.comboSelector = comboSelector;
            this.setBorder(new LineBorder(Color.WHITE, 1));
            this.list = createList(comboSelector);
            add(list);
            comboSizeListener = createComboSizeListener();
            comboSelector.addPropertyChangeListener(
                    ImpactComboboxMultiLabel.PN_LIST_MODEL,
                    comboSizeListener
            );
        }

        private static <E extends Enum<E>> JList<E> createList(final ImpactComboboxMultiLabel<E> comboSelector) {
            // The JList and the combo share the same DefaultListModel, so addValue and
            // setListModel changes appear in the list directly.
            JList<E> list = new JList<E>(comboSelector.getListModel());
            list.setUI(createListUI(comboSelector));
            list.setBorder(new RoundedCornerBorder());
            list.setForeground(Color.BLACK);
            list.setBackground(comboSelector.getDefaultBackground());
            list.setSelectionForeground(comboSelector.getSelectedForeground());
            list.setSelectionBackground(comboSelector.getSelectedBackground());
            list.setCellRenderer(createCellRenderer(comboSelector));
            return list;
        }

        /**
         * Replaces the default mouse handling. Moving over or entering the list selects the
         * nearest cell, leaving the list clears the selection, and a click commits the cell as the
         * combo's item.
         */
        private static <E extends Enum<E>> ListUI createListUI(final ImpactComboboxMultiLabel<E> comboSelector) {
            return new BasicListUI() {
                @Override
                public MouseInputListener createMouseInputListener() {
                    return new MouseInputHandler() {
                        @Override
                        public void mouseMoved(MouseEvent e) {
                            // locationToIndex returns the closest cell, so a point below the last
                            // row still highlights the last item.
                            int idx = locationToIndex(list, e.getPoint());
                            list.setSelectedIndex(idx);
                        }

                        @Override
                        public void mouseExited(MouseEvent mouseEvent) {
                            list.clearSelection();
                        }

                        @Override
                        public void mouseEntered(MouseEvent mouseEvent) {
                            int idx = locationToIndex(list, mouseEvent.getPoint());
                            list.setSelectedIndex(idx);
                        }

                        @Override
                        @SuppressWarnings("unchecked")
                        public void mouseClicked(MouseEvent e) {
                            // The previous item is read before setSelectedItem so that the log can
                            // compare the old and new values. The popup is hidden before the hover
                            // highlight is cleared.
                            final int idx = locationToIndex(list, e.getPoint());
                            final E selectedItem = (E) list.getModel().getElementAt(idx);
                            final E lastSelectedItem = comboSelector.getSelectedItem();
                            comboSelector.setSelectedItem(selectedItem);
                            comboSelector.getPopup().hide();
                            list.clearSelection();
                            // A real mouse click normally carries its button mask in getModifiers,
                            // so only events synthesised with no modifiers skip logging.
                            if(e.getModifiers() != 0) { // log only when the event carries modifiers
                                String messageLog = UiFactory.buildLog(lastSelectedItem, selectedItem, comboSelector);
                                if(messageLog.length() > 0){
                                    Logger.getLogger(this.getClass().getName()).info(messageLog);
                                }
                            }
                        }
                    };
                }
            };
        }

        private static <E extends Enum<E>> ListCellRenderer<E> createCellRenderer(final ImpactComboboxMultiLabel<E> comboSelector) {
            // One label is shared by every cell. Text, bounds, colours, border and font are all
            // reset on each call, so no state leaks between cells.
            final ImpactLabel label = new ImpactLabel();
            label.setHorizontalAlignment(SwingConstants.LEADING);
            label.setOpaque(true);
            return new ListCellRenderer<E>() {
                @Override
                public Component getListCellRendererComponent(JList<? extends E> list, E value, int index,
                                                              boolean isSelected, boolean cellHasFocus) {
                    // The constant run of spaces appended to the localized text widens every
                    // rendered cell by the same amount.
                    label.setLocalizedString(new LocalizedStringConcat(new ILocalizedString[]{
                                    new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(value)),
                                    new LocalizedStringConstant("       ")
                            })
                    );
                    label.setBounds(0, 0, comboSelector.getWidth(), label.getHeight() + 50);
                    if(isSelected) {
                        label.setForeground(list.getSelectionForeground());
                    } else {
                        label.setForeground(list.getForeground());
                    }
                    // Unselected cells reuse the combo's margins so their text lines up with the
                    // button text; the selected cell gets a rounded border instead.
                    int top = comboSelector.getMargin().top;
                    int left = comboSelector.getMargin().left;
                    int bottom = comboSelector.getMargin().bottom;
                    int right = comboSelector.getMargin().right;
                    if(isSelected) {
                        label.setBackground(list.getSelectionBackground());
                        label.setBorder(new RoundedCornerBorder());
                    } else {
                        label.setBackground(list.getBackground());
                        label.setBorder(new EmptyBorder(top, left, bottom, right));
                    }
                    label.setFontType(comboSelector.getFontType());
                    return label;
                }
            };
        }

        /**
         * Creates a property change listener to update the size/layout of this combo box whenever its model changes
         *
         * @return A new property change listener for this combo box model
         */
        private PropertyChangeListener createComboSizeListener() {
            return new PropertyChangeListener() {
                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public void propertyChange(PropertyChangeEvent evt) {
                    // Cell width is the widest localized item text measured with each item's own
                    // label font, but never less than the combo's preferred width. Cell height is
                    // the combo font's max ascent plus max descent, plus the combo's top and
                    // bottom insets, plus 5. For example, 16 from ascent and descent with insets
                    // of 10 and 10 gives a fixed height of 41.
                    FontMetrics fm = getFontMetrics(comboSelector.getFont());
                    int maxWidth = 0;
                    int maxHeight = fm.getMaxAscent() + fm.getMaxDescent();
                    // Iterates over the indices that MathUtil.count yields for the current model
                    // size, reading each item back from the list's model.
                    for(int i : (Iterable<Integer>) (Iterable) MathUtil.count(list.getModel().getSize())) {
                        E item = list.getModel().getElementAt(i);
                        ILocalizedString ls = new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(item));
                        ImpactLabel ml = new ImpactLabel(ls, comboSelector.getFontType());
                        FontMetrics fmi = ml.getFontMetrics(ml.getFont());
                        int width = fmi.stringWidth(ls.getValue()) + 0;
                        if(width > maxWidth) {
                            maxWidth = width;
                        }
                        int height = 0;
                        if(height > maxHeight) {
                            maxHeight = height;
                        }
                    }
                    // Keeps the popup at least as wide as the button's preferred width even when
                    // every item text is shorter.
                    maxWidth = Math.max(maxWidth,(int) comboSelector.getPreferredSize().getWidth());
                    Insets insets = comboSelector.getInsets();
                    maxHeight += insets.top + insets.bottom;
                    maxHeight += 5;
                    list.setFixedCellWidth(maxWidth);
                    list.setFixedCellHeight(maxHeight);
                    list.revalidate();
                }
            };
        }

        /**
         * Centres the popup horizontally on the combo: x = (comboWidth - popupWidth) / 2, so a
         * 120-wide combo with a 160-wide popup gives x = -20. UP uses y = -popupHeight so the
         * popup's bottom edge meets the combo's top edge; DOWN starts it at the combo's bottom
         * edge.
         */
        @Override
        public void show() {
            final Dimension popupSize = getPreferredSize();
            switch (comboSelector.getDropDirection()) {
                case UP:
                    show(comboSelector, ((comboSelector.getWidth() - popupSize.width)/2), - popupSize.height);
                    break;
                case DOWN:
                    show(comboSelector, ((comboSelector.getWidth() - popupSize.width)/2), comboSelector.getHeight());
                    break;
                default:
                    break;
            }
        }

        /**
         * Only hides the popup; the same instance is kept and reused by getPopup.
         */
        @Override
        public void hide() {
            this.setVisible(false);
        }
    }


}
