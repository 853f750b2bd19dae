/*
 * A button that shows the current item of a list model and, when pressed, opens a popup list to
 * pick another item. The constructor builds the popup through the action listener, so the popup's
 * JList starts with whatever list model is set at that moment. Localizator, colorizator and
 * iconizator objects turn an item into the button's text, foreground and icon, and the popup's
 * cell renderer asks the same objects for each row. Setters fire named property changes; the popup
 * listens for them to swap its list model and recompute a fixed cell size, and a click in the list
 * calls setSelectedItem and hides the popup.
 */
package fr.pelnenia.impact.swing.button;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2BordersAdapter;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxColorizator;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxIconizator;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractListModel;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ListUI;
import javax.swing.plaf.basic.BasicListUI;

/**
 * A button displaying a combo box with a popup presenting a list when clicking on the button.
 * <p>
 * iconButton put at true makes the button to only display the icon
 *
 * @param <E> the item type
 */
public class ImpactComboBoxSelector<E> extends JShapedButton {
	/**
	 * Decides where show() places the popup and which arrow image the constructor loads; any other
	 * value, including null, makes the constructor throw UnsupportedOperationException.
	 */
	public enum DropDirection {
		UP, DOWN
	}
	
	private final ActionListener actionListener;
	/**
	 * Chosen once in the constructor; setIconizator(null) puts it back as the button icon.
	 */
	private final Icon dropIcon;
	/**
	 * Null until setSelectedItem is called; the localizator, colorizator and iconizator are all
	 * asked about this value.
	 */
	private E selectedItem;
	private ListModel<E> listModel;
	private DropDirection dropDirection;
	/**
	 * When true, the button text stays empty whatever the localizator returns, so only the icon
	 * shows.
	 */
	private boolean iconButton;
	private IComboBoxLocalizator<E> localizator;
	private IComboBoxColorizator<E> colorizator;
	private IComboBoxIconizator<E> iconizator;
	/**
	 * Built by the first getPopup() call, which the constructor itself makes, then reused.
	 */
	private ComboSelectorPopup<E> popup;
	
	public ImpactComboBoxSelector() { this(createEmptyListModel()); }
	
	public ImpactComboBoxSelector(DropDirection dropDirection) { this(createEmptyListModel(), dropDirection); }
	
	public ImpactComboBoxSelector(DropDirection dropDirection, boolean iconButton) { this(createEmptyListModel(), dropDirection, iconButton); }
	
	public ImpactComboBoxSelector(ListModel<E> listModel) {
		this(listModel, DropDirection.UP);
	}
	
	public ImpactComboBoxSelector(ListModel<E> listModel, DropDirection dropDirection) { this(listModel, dropDirection, false); }
	
	/**
	 * Fields are assigned before the action listener is created because that step builds the
	 * popup, whose list reads getListModel() and the color getters.
	 */
	public ImpactComboBoxSelector(ListModel<E> listModel, DropDirection dropDirection, boolean iconButton) {
		this.listModel = listModel;
		this.dropDirection = dropDirection;
		this.iconButton = iconButton;
		localizator = createDefaultLocalizator();
		// The arrow is picked to match the default foreground: a lightness above 127 loads the
		// _light images, otherwise the _dark ones.
		if (UiColorFactory.getLightness(getDefaultForeground()) > 127){
			if (dropDirection == DropDirection.UP) {
				dropIcon = ResourceService.getDefault().getIconFor("upArrow_light.png", getImageAdviserListener());
			} else if (dropDirection == DropDirection.DOWN) {
				dropIcon = ResourceService.getDefault().getIconFor("downArrow_light.png", getImageAdviserListener());
			} else {
				throw new UnsupportedOperationException();
			}
		} else {
			if (dropDirection == DropDirection.UP) {
				dropIcon = ResourceService.getDefault().getIconFor("upArrow_dark.png", getImageAdviserListener());
			} else if (dropDirection == DropDirection.DOWN) {
				dropIcon = ResourceService.getDefault().getIconFor("downArrow_dark.png", getImageAdviserListener());
			} else {
				throw new UnsupportedOperationException();
			}
		}
		// Until an iconizator is set, the button icon is the drop arrow, which the LEADING text
		// position below places after the text.
		setIcon(dropIcon);
		// The renderer copies this margin into each popup row's border, so rows get the same
		// padding as the button.
		setMargin(new Insets(10, 15, 10, 5));
		setHorizontalTextPosition(LEADING);
		setHorizontalAlignment(LEADING);
		actionListener = createActionListener(this);
		addActionListener(actionListener);
		setForeground(getDefaultForeground());
		setBackground(getDefaultBackground());
	}
	
	/**
	 * Fetches the popup once, at construction, and closes over that instance; since getPopup
	 * caches it, every press shows the same popup.
	 */
	private static <E> ActionListener createActionListener(final ImpactComboBoxSelector<E> component) {
		final ComboSelectorPopup<E> popup = component.getPopup();
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				popup.show();
			}
		};
	}
	
	@Override
	public DrawCache2Borders getDrawing() {
		return new DrawCache2BordersAdapter(this) {
			public final int e1 = 3;
			public final int e2 = 5;
			public final int e3 = 8;
			
			public Paint createClipColor() {
				// Below fraction 0.33 the paint keeps the first color, so the top third stays the
				// brightened color and then blends into the darkened one at the bottom.
				float[] fractions = { 0.33f, 1f };
				Color[] colors = {
						UiColorFactory.brightenize(UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1, 0.95),
						UiColorFactory.darkenize(UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_2, 0.8)
				};
				return new LinearGradientPaint(
						1,
						1,
						0,
						getHeight() - 1,
						fractions,
						colors);
			}
			
			public Area createClipArea() {
				RoundRectangle2D.Double shape = new RoundRectangle2D.Double(e1, e1, getWidth() - 2 * e1, getHeight()
						- 2 * e1, 2 * e1, 2 * e1);
				return new Area(shape);
			}
			
			// Same shape as the clip area, so the first border follows the filled region exactly.
			public Area createBorderArea1() {
				RoundRectangle2D.Double shape = new RoundRectangle2D.Double(e1, e1, getWidth() - 2 * e1, getHeight()
						- 2 * e1, 2 * e1, 2 * e1);
				return new Area(shape);
			}
			
			public Area createBorderArea2() {
				RoundRectangle2D.Double shape = new RoundRectangle2D.Double(0, 0, getWidth(), component.getHeight(), 2 * e3, 2 * e3);
				return new Area(shape);
			}
		};
	}

	/**
	 * Both defaults are white; the foreground drives the arrow choice in the constructor and comes
	 * back when no colorizator is set, and the background fills unselected popup rows.
	 */
	public Color getDefaultForeground() {
		return java.awt.Color.WHITE;
	}

	public Color getDefaultBackground() {
		return java.awt.Color.WHITE;
	}
	
	public Color getSelectedForeground() {
		return java.awt.Color.WHITE;
	}
	
	/**
	 * Becomes the popup list's selection background, which the mouse handler drives on hover, so
	 * it marks the row under the pointer.
	 */
	public Color getSelectedBackground() {
		return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_2;
	}

	public DropDirection getDropDirection() {
		return dropDirection;
	}
	
	@Override
	public void updateFont() {
		// Revalidates so the layout asks for the preferred size again with the new font metrics.
		super.updateFont();
		revalidate();
	}
	
	/**
	 * Updates text, icon and foreground from the item, then fires PN_SELECTED_ITEM. Without an
	 * iconizator the icon is left alone, so the drop arrow stays; without a colorizator the
	 * foreground goes back to the default.
	 */
	public void setSelectedItem(E selectedItem) {
		E previousItem = this.selectedItem;
		this.selectedItem = selectedItem;
		if (getLocalizator() != null && !iconButton) {
			setLocalizedString(getLocalizator().getTextFor(selectedItem));
		} else {
			setLocalizedString(LocalizedStringEmpty.INSTANCE);
		}
		if (getIconizator() != null) {
			setIcon(getIconizator().getIconFor(selectedItem));
		}
		if (getColorizator() != null) {
			setForeground(getColorizator().getColorFor(selectedItem));
		} else {
			setForeground(getDefaultForeground());
		}
		firePropertyChange(PN_SELECTED_ITEM, previousItem, selectedItem);
	}
	
	public E getSelectedItem() { return selectedItem; }
	
	/**
	 * The PN_LIST_MODEL event makes the popup put this model into its JList and recompute cell
	 * sizes from its items.
	 */
	public void setListModel(ListModel<E> listModel) {
		ListModel<E> previousListModel = this.listModel;
		this.listModel = listModel;
		revalidate();
		firePropertyChange(PN_LIST_MODEL, previousListModel, listModel);
	}
	
	public ListModel<E> getListModel() { return listModel; }
	
	/**
	 * Sets the button text from the current item right away, empty when the localizator is null or
	 * iconButton is set; the PN_LOCALIZATOR event makes the popup remeasure its cells.
	 */
	public void setLocalizator(IComboBoxLocalizator<E> localizator) {
		IComboBoxLocalizator<E> previousLocalizator = this.localizator;
		this.localizator = localizator;
		if (localizator != null && !iconButton) {
			setLocalizedString(localizator.getTextFor(getSelectedItem()));
		} else {
			setLocalizedString(LocalizedStringEmpty.INSTANCE);
		}
		revalidate();
		firePropertyChange(PN_LOCALIZATOR, previousLocalizator, localizator);
	}
	
	public IComboBoxLocalizator<E> getLocalizator() { return localizator; }
	
	/**
	 * Only recolors the button; the popup renderer reads getColorizator() every time it renders a
	 * row, so the rows need no event.
	 */
	public void setColorizator(IComboBoxColorizator<E> colorizator) {
		IComboBoxColorizator<E> previousColorizator = this.colorizator;
		this.colorizator = colorizator;
		if (colorizator != null) {
			setForeground(colorizator.getColorFor(getSelectedItem()));
		} else {
			setForeground(getDefaultForeground());
		}
		firePropertyChange(PN_COLORIZATOR, previousColorizator, colorizator);
	}
	
	public IComboBoxColorizator<E> getColorizator() { return colorizator; }
	
	/**
	 * With an iconizator the item's icon replaces the arrow and the text moves after it; with null
	 * the arrow returns and the text goes before it. Both cases fire PN_ICONIZATOR, which resizes
	 * the popup cells.
	 */
	public void setIconizator(IComboBoxIconizator<E> iconizator) {
		IComboBoxIconizator<E> previousIconizator = this.iconizator;
		this.iconizator = iconizator;
		if (iconizator != null) {
			setIcon(iconizator.getIconFor(getSelectedItem()));
			setHorizontalTextPosition(SwingConstants.TRAILING);
		} else {
			setIcon(dropIcon);
			setHorizontalTextPosition(SwingConstants.LEADING);
		}
		revalidate();
		firePropertyChange(PN_ICONIZATOR, previousIconizator, iconizator);
	}
	
	public IComboBoxIconizator<E> getIconizator() { return iconizator; }
	
	/**
	 * Lazy, but the constructor calls it while setting up the action listener, so the field is
	 * already set once construction ends.
	 */
	public ComboSelectorPopup<E> getPopup() {
		if (popup == null) {
			popup = new ComboSelectorPopup<E>(this);
		}
		return popup;
	}

	/**
	 * Popup holding one JList over the selector's model, kept in step with the selector through
	 * property change listeners.
	 */
	private static class ComboSelectorPopup<E> extends JPopupMenu {
		private final ImpactComboBoxSelector<E> comboSelector;
		private final JList<E> list;
		private final PropertyChangeListener listModelListener;
        private final PropertyChangeListener comboSizeListener;
		
		public ComboSelectorPopup(ImpactComboBoxSelector<E> comboSelector) {
			this.comboSelector = comboSelector;
			setBorder(new LineBorder(Color.BLACK, 1));
			list = createList(comboSelector);
			add(list);
			listModelListener = createListModelListener();
			// Registered before the size listener, which also reacts to PN_LIST_MODEL and measures
			// list.getModel(); the model has to be swapped before it is measured.
			comboSelector.addPropertyChangeListener(PN_LIST_MODEL, listModelListener);
            comboSizeListener = createComboSizeListener();
            // Cell size is recomputed only when one of these properties changes, not at
            // construction.
            comboSelector.addPropertyChangeListener(PN_LIST_MODEL, comboSizeListener);
            comboSelector.addPropertyChangeListener(PN_LOCALIZATOR, comboSizeListener);
            comboSelector.addPropertyChangeListener(PN_ICONIZATOR, comboSizeListener);
            comboSelector.addPropertyChangeListener(PN_FONT_TYPE, comboSizeListener);
            comboSelector.addPropertyChangeListener(PN_MARGIN, comboSizeListener);
		}
		
		private static <E> JList<E> createList(final ImpactComboBoxSelector<E> comboSelector) {
			// Rows use black text, while the selection colors come from the selector, so the
			// hovered row shows getSelectedBackground().
			JList<E> list = new JList<E>(comboSelector.getListModel());
			list.setUI(createListUI(comboSelector));
			list.setBorder(null);
			list.setForeground(Color.BLACK);
			list.setBackground(comboSelector.getDefaultBackground());
			list.setSelectionForeground(comboSelector.getSelectedForeground());
			list.setSelectionBackground(comboSelector.getSelectedBackground());
			list.setCellRenderer(createCellRenderer(comboSelector));
			return list;
		}
		
		private static <E> ListUI createListUI(final ImpactComboBoxSelector<E> comboSelector) {
			return new BasicListUI() {
				@Override
				public MouseInputListener createMouseInputListener() {
					return new MouseInputHandler() {
					@Override 
					public void mouseMoved(MouseEvent e) { 
						int index = locationToIndex(list, e.getPoint());
						list.setSelectedIndex(index);
					}
					@Override
					public void mouseExited(MouseEvent e) {
						list.clearSelection();
					}
					@Override
					public void mouseEntered(MouseEvent e) {
						int index = locationToIndex(list, e.getPoint());
						list.setSelectedIndex(index);
					}
					@Override 
					public void mouseClicked(MouseEvent e) {
						// The selector takes the item first, then the popup closes, then the hover
						// selection is cleared so no row is highlighted when it next opens.
						int index = locationToIndex(list, e.getPoint());
						comboSelector.setSelectedItem((E) list.getModel().getElementAt(index));
						comboSelector.getPopup().hide();
						list.clearSelection();
					}
				};
			}
		};
		}
		
		
		private static <E> ListCellRenderer<E> createCellRenderer(final ImpactComboBoxSelector<E> comboSelector) {
			// One label serves every row, so each property it shows is set again on every call;
			// otherwise a row would keep the icon or color left by the previous one.
			final ImpactLabel label = new ImpactLabel() {};
			label.setHorizontalAlignment(SwingConstants.LEADING);
			label.setOpaque(true);
			return new ListCellRenderer<E>() {
				@Override
				public Component getListCellRendererComponent(
						JList<? extends E> list, 
						E value, 
						int index, 
						boolean isSelected,
						boolean cellHasFocus) {
					// A colorizator's color beats the selection foreground, so colored items keep
					// their color on hover while the background still shows the selection.
					if (comboSelector.getColorizator() != null) {
						label.setForeground(comboSelector.getColorizator().getColorFor(value));
					} else if (isSelected) {
						label.setForeground(list.getSelectionForeground());
					} else {
						label.setForeground(list.getForeground());
					}
					if (isSelected) {
						label.setBackground(list.getSelectionBackground());
					} else {
						label.setBackground(list.getBackground());
					}
					if (comboSelector.getLocalizator() != null) {
						label.setLocalizedString(comboSelector.getLocalizator().getTextFor(value));
					} else {
						// With no localizator the row text falls back to the item's toString().
						label.setLocalizedString(new LocalizedStringConstant(value.toString()));
					}
					if (comboSelector.getIconizator() != null) {
						label.setIcon(comboSelector.getIconizator().getIconFor(value));
					} else {
						label.setIcon(null);
					}
					// With the constructor's margin of 10, 15, 10, 5 each row gets 10 px above and
					// below, 15 on the left and 5 on the right.
					int top = comboSelector.getMargin().top;
					int left = comboSelector.getMargin().left;
					int bottom = comboSelector.getMargin().bottom;
					int right = comboSelector.getMargin().right;
					label.setBorder(new EmptyBorder(top, left, bottom, right));
					label.setFontType(comboSelector.getFontType());
					return label;
				}
			};
		}
		
		/**
		 * Reads the selector's getter rather than the event's new value to set the list model.
		 */
		private PropertyChangeListener createListModelListener() {
			return new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					list.setModel(comboSelector.getListModel());
				}
			};
		}
		
		private PropertyChangeListener createComboSizeListener() {
			return new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent arg0) {
					// Computes one fixed size for all cells: the widest item's icon plus text
					// width, and the tallest of the font height and the item icons. Text width
					// counts only when a localizator is set.
					FontMetrics fontMetrics = getFontMetrics(comboSelector.getFont());
					int selectedItemWidth = 0;
					int selectedItemHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
					// Walks the indices MathUtil.count yields for the model size; with an empty
					// model the width stays 0 and the height the font's height.
					for (int i : (Iterable<Integer>) (Iterable) MathUtil.count(list.getModel().getSize())) {
						E item = list.getModel().getElementAt(i);
						int width = 0;
						int height = 0;
						if (comboSelector.getIconizator() != null) {
							Icon icon = comboSelector.getIconizator().getIconFor(item);
							width += icon.getIconWidth();
							height += icon.getIconHeight();
						}
						if (comboSelector.getLocalizator() != null) {
							width += fontMetrics.stringWidth(comboSelector.getLocalizator().getTextFor(item).getValue());
						}
						if (width > selectedItemWidth) selectedItemWidth = width;
						if (height > selectedItemHeight) selectedItemHeight = height;
					}
					if (comboSelector.getIconizator() == null) {
						selectedItemWidth += 10; // Hack to take into account the arrow icon
					}
					// Adds the selector's insets, not its margin, then 5 px more each way.
					// Example: ascent 12 and descent 4 give height 16; texts 40 and 60 px wide
					// with no iconizator give 70; with insets 10, 15, 10, 5 cells become 95 by 41.
					Insets margin = comboSelector.getInsets();
					selectedItemWidth += margin.left + margin.right;
					selectedItemHeight += margin.top + margin.bottom;
					selectedItemWidth = 5 + selectedItemWidth;
					selectedItemHeight = 5 + selectedItemHeight;
					list.setFixedCellWidth(selectedItemWidth);
					list.setFixedCellHeight(selectedItemHeight);
					list.revalidate();
				}
			};
			}

		@Override
		public void show() {
			// x is half the width difference, so a 120 px button and a 100 px popup give x = 10; a
			// popup wider than the button gets a negative x and overhangs both sides. UP uses y =
			// -height to end at the button's top edge; DOWN starts at its bottom edge.
			Dimension listSize = getPreferredSize();
			switch (comboSelector.getDropDirection()) {
			case UP: 
				show(comboSelector, (comboSelector.getWidth()-listSize.width)/2, -listSize.height); 
				break;
			case DOWN: 
				show(comboSelector, (comboSelector.getWidth()-listSize.width)/2, comboSelector.getHeight());
				break;
			}
		}

		@Override
		public void hide() {
			// Hides by visibility alone; the click handler closes the popup this way after a
			// choice.
			setVisible(false);
		}
	}
	
	/**
	 * Always empty; since getSize() is 0, a list that reads by size never calls getElementAt.
	 */
	public static <E> ListModel<E> createEmptyListModel() {
		return new AbstractListModel<E>() {
			@Override
			public int getSize() { return 0; }
			@Override
			public E getElementAt(int index) { throw new UnsupportedOperationException(); }
		};
	}
	
	/**
	 * An item's text is its toString() wrapped as a constant localized string; the constructor
	 * installs this localizator.
	 */
	public static <E> IComboBoxLocalizator<E> createDefaultLocalizator() {
		return new IComboBoxLocalizator<E>() {
			@Override
			public ILocalizedString getTextFor(E item) {
				return new LocalizedStringConstant(item.toString());
			}
		};
	}

	/**
	 * Property names fired by the setters and used by the popup's listeners; PN_FONT_TYPE and
	 * PN_MARGIN are not fired anywhere in this class.
	 */
	public static final String PN_SELECTED_ITEM = "selectedItem";
	public static final String PN_LIST_MODEL = "listModel";
	public static final String PN_LOCALIZATOR = "localizator";
	public static final String PN_COLORIZATOR = "colorizator";
	public static final String PN_ICONIZATOR = "iconizator";
	public static final String PN_FONT_TYPE = "fontType";
	public static final String PN_MARGIN = "margin";




	/**
	 * Same value as getPreferredSize().
	 */
	public Dimension getButtonSize() {
		return getPreferredSize();
	}


	
}
