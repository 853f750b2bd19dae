/*
 * Makes a button that works as a drop-down selector: the button face shows the selected item's
 * text, color and icon, and a click opens a popup list above or below the button. The selector
 * holds the list model, the selection and three optional strategy objects (localizator,
 * colorizator, iconizator) that turn an item into text, color and icon. Both the button face and
 * the popup cells consult these objects. Each setter fires a named property change, and the nested
 * popup listens for those events to swap its list model and recompute a fixed cell size. Clicking
 * a cell calls setSelectedItem, which refreshes the button and hides the popup.
 */
package fr.pelnenia.impact.swing.button;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2BordersAdapter;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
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
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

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

public class ImpactComboSelector<E> extends JShapedButton {
   public static enum DropDirection { 
      UP, DOWN;
   }

   //Data
   private ComboSelectorPopup<E> popup;
   
   //Behavior attributes
   private final ActionListener actionListener;

   //Fields
   private final Icon dropIcon;
   /**
    * Null until setSelectedItem is first called, because no constructor assigns it.
    */
   private E selectedItem;

   //Mutators
   private ListModel<E> listModel;
   /**
    * Fixed at construction since there is no setter. It decides both which arrow image is loaded
    * and where the popup opens.
    */
   private DropDirection dropDirection;
   /**
    * When true, the button face never shows text, only its icon. Popup cells still show text.
    */
   private boolean iconButton;

   //Informators
   private IComboBoxLocalizator<E> localizator;
   /**
    * When null, the button uses getDefaultForeground and popup cells use the list's normal or
    * selection foreground.
    */
   private IComboBoxColorizator<E> colorizator;
   private IComboBoxIconizator<E> iconizator;

   //Property listeners keys
   public static final String PN_SELECTED_ITEM = "selectedItem"; //$NON-NLS$
   /**
    * The popup registers its listeners on these names, so renaming one silently disconnects it.
    */
   public static final String PN_LIST_MODEL = "listModel"; //$NON-NLS$
   public static final String PN_LOCALIZATOR = "localizator"; //$NON-NLS$
   public static final String PN_COLORIZATOR = "colorizator"; //$NON-NLS$
   public static final String PN_ICONIZATOR = "iconizator"; //$NON-NLS$

   /**
    * Font type and margin also trigger the popup cell resize, because cells copy the button's font
    * type and margin.
    */
   public static final String PN_FONT_TYPE = "fontType"; //$NON-NLS$
   public static final String PN_MARGIN = "margin"; //$NON-NLS$

   /**
    * Uses an empty model, drops UP and shows text. The popup never opens from a click until a
    * model with at least two items is set.
    */
   public ImpactComboSelector() {
      this(createEmptyListModel());
   }

   public ImpactComboSelector(final DropDirection direction) {
      this(createEmptyListModel(), direction);
   }

   public ImpactComboSelector(final DropDirection direction, final boolean iconButton) {
      this(createEmptyListModel(), direction, iconButton);
   }

   /**
    * The default drop direction is UP and the button shows text.
    */
   public ImpactComboSelector(final ListModel<E> listModel) {
      this(listModel, DropDirection.UP);
   }

   public ImpactComboSelector(final ListModel<E> listModel, final DropDirection direction) {
      this(listModel, direction, false);
   }

   /**
    * The model must be assigned before createActionListener runs, because that call builds the
    * popup, whose JList is created from getListModel().
    */
   public ImpactComboSelector(final ListModel<E> listModel, final DropDirection direction, final boolean iconButton) {
      //Save initial parameters
      this.listModel = listModel;
      this.dropDirection = direction;
      this.iconButton = iconButton;

      //Create informators and wrappers
      localizator = createDefaultLocalizator();

      //Create display widgets
      if (UiColorFactory.getLightness(getDefaultForeground()) > 127) {
         // Chooses the light or dark arrow image from the lightness of the default foreground:
         // above 127 loads the light variant, 127 or less the dark one.
         if (direction == DropDirection.UP) {
            dropIcon = ResourceService.getDefault().getIconFor("upArrow_light.png", getImageAdviserListener());
         } else if (direction == DropDirection.DOWN) {
            dropIcon = ResourceService.getDefault().getIconFor("downArrow_light.png", getImageAdviserListener());
         } else {
            // Only reachable with a null direction, since the enum has just UP and DOWN.
            throw new UnsupportedOperationException();
         }
      } else {
         if (direction == DropDirection.UP) {
            dropIcon = ResourceService.getDefault().getIconFor("upArrow_dark.png", getImageAdviserListener());
         } else if (direction == DropDirection.DOWN) {
            dropIcon = ResourceService.getDefault().getIconFor("downArrow_dark.png", getImageAdviserListener());
         } else {
            throw new UnsupportedOperationException();
         }
      }
      // The drop arrow is the initial icon. setIconizator(null) restores this same instance.
      setIcon(dropIcon);

      //Set button properties
      setMargin(new Insets(12, 15, 13, 0));
      // The text leads the icon, so the arrow appears after the label.
      setHorizontalTextPosition(SwingConstants.LEADING);
      setHorizontalAlignment(SwingConstants.LEADING);

      //Set up behavior
      actionListener = createActionListener(this);
      // createActionListener calls getPopup, so the popup and its property listeners exist from
      // here on. The margin set above fired before they were registered, so the popup list has no
      // fixed cell size until one of the watched properties changes later.
      addActionListener(actionListener);

      //Apply theme
      setForeground(getDefaultForeground());
      setBackground(getDefaultBackground());
   }

   /**
    * The popup is captured once; getPopup caches it, so the listener and showPopup act on the same
    * instance.
    */
   private static <E> ActionListener createActionListener(final ImpactComboSelector<E> comboSelector) {
      final ComboSelectorPopup<E> popup = comboSelector.getPopup();
      return new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {
            // Opens only with two or more items; with zero or one there is nothing to choose.
            if (comboSelector.getListModel().getSize() > 1) {
               popup.show();
            }
         }
      };
   }

   //*************************************************************************************************
   // Drawing
   //*************************************************************************************************

   @SuppressWarnings("serial")
   @Override
   public DrawCache2Borders getDrawing() {
      // A new adapter is built on each call, and every area is computed from the button's current
      // size.
      return new DrawCache2BordersAdapter(this) {
         //Customization parameters
         public final int inset = 2;
         public int borderWidth = 1;
         // With inset 2 and borderWidth 1 this is 3, giving the outer border a corner arc of 6.
         public final int outerBorderWidth = inset + borderWidth;

         public Paint createClipColor() {
            float[] frac = { 0.33f, 1f };
            Color[] col = { UiColorFactory.brightenize(UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_1, 0.95), UiColorFactory.darkenize(UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_2, 0.8) };
            // Runs nearly top to bottom from y=1 to height-1. Points before the 0.33 fraction take
            // the first color, so the top third is flat and the gradient fills the rest.
            return new LinearGradientPaint(1, 1, 0, getHeight() - 1, frac, col);
         }

         public Area createClipArea() {
            // For a 100x40 button the clip is a 96x36 rectangle at (2,2) with arc 2. Border 1 is
            // 98x38 at (1,1), and border 2 is the full 100x40 with arc 6.
            Shape shape = new RoundRectangle2D.Double(inset, inset, getWidth() - (2 * inset), getHeight() - (2 * inset), 2 * borderWidth, 2 * borderWidth);
            return new Area(shape);
         }

         public Area createBorderArea1() {
            Shape shape = new RoundRectangle2D.Double(borderWidth, borderWidth, getWidth() - (2 * borderWidth), getHeight() - (2 * borderWidth), 2 * borderWidth, 2 * borderWidth);
            return new Area(shape);
         }

         public Area createBorderArea2() {
            Shape shape = new RoundRectangle2D.Double(0, 0, getWidth(), component.getHeight(), 2 * outerBorderWidth, 2 * outerBorderWidth);
            return new Area(shape);
         }

         public Paint createDisabledClipColor() {
            float[] frac = { 0.33f, 1f };
            Color[] col = { UiColorFactory.PAINT1_NAVIGATION_PANEL_DISABLED, UiColorFactory.PAINT2_NAVIGATION_PANEL_DISABLED };
            return new LinearGradientPaint(1, 1, 0, getHeight() - 1, frac, col);
         }

         public Paint createBorderColor1() {
            return UiColorFactory.BORDER1_BUTTON_CANCEL;
         }

         public Paint createBorderColor2() {
            return UiColorFactory.General.Button.State.Validated.BACKGROUND_GRADIENT_1;
         }
      };
   }

   /**
    * These four theme getters feed the button face, the popup list colors and the fallback
    * foreground when no colorizator is set.
    */
   public Color getDefaultForeground() {
      return UiColorFactory.General.Button.State.Validated.FOREGROUND;
   }

   public Color getDefaultBackground() {
      return UiColorFactory.General.Button.State.Validated.BACKGROUND_NO_GRADIENT;
   }

   public Color getSelectedForeground() {
      return UiColorFactory.General.Button.State.Selected.FOREGROUND;
   }

   public Color getSelectedBackground() {
      return UiColorFactory.General.Button.State.Selected.BACKGROUND_NO_GRADIENT;
   }

   public DropDirection getDropDirection() {
      return dropDirection;
   }

   //*************************************************************************************************
   // Properties mutators
   //*************************************************************************************************

   @Override
   public void setMargin(final Insets margin) {
      // The old value is read before super.setMargin so the event carries both values.
      // Component.firePropertyChange sends nothing when the old and new values are equal and
      // non-null.
      final Insets oldMargin = getMargin();

      super.setMargin(margin);

      firePropertyChange(PN_MARGIN, oldMargin, margin);
   }

   @Override
   public void setFontType(final IFontFactory.FontType fontType) {
      final IFontFactory.FontType oldFontType = getFontType();
      
      super.setFontType(fontType);

      firePropertyChange(PN_FONT_TYPE, oldFontType, fontType);
   }

   @Override
   public void updateFont() {
      super.updateFont();

      // Revalidates so the preferred size is recomputed for the new font.
      revalidate();
   }

   /**
    * The value is not checked against the list model. Text follows the localizator unless
    * iconButton is set. The icon is replaced only when an iconizator exists; otherwise the current
    * icon (normally the drop arrow) stays.
    */
   public void setSelectedItem(final E value) {
      final E oldItem = selectedItem;
      
      selectedItem = value;

      if (getLocalizator() != null && ! iconButton) {
         setLocalizedString(getLocalizator().getTextFor(value));
      } else {
         setLocalizedString(LocalizedStringEmpty.INSTANCE);
      }
      if (getIconizator() != null) {
         setIcon(getIconizator().getIconFor(value));
      }
      if (getColorizator() != null) {
         setForeground(getColorizator().getColorFor(value));
      } else {
         setForeground(getDefaultForeground());
      }

      // Fired after the button face is updated, so listeners see the new state. Nothing fires when
      // the same non-null item is set again.
      firePropertyChange(PN_SELECTED_ITEM, oldItem, selectedItem);
   }

   public E getSelectedItem() {
      return selectedItem;
   }

   /**
    * The current selection is neither cleared nor checked against the new model.
    */
   public void setListModel(final ListModel<E> listModel) {
      final ListModel<E> oldListModel = this.listModel;
      
      this.listModel = listModel;
      
      revalidate();

      // The popup reacts to this event by giving its JList the new model and then recomputing the
      // cell size.
      firePropertyChange(PN_LIST_MODEL, oldListModel, listModel);
   }

   public ListModel<E> getListModel() {
      return listModel;
   }

   /**
    * The text is recomputed from the current selection, which is still null before any selection.
    * The default localizator calls toString on it and would throw in that case.
    */
   public void setLocalizator(final IComboBoxLocalizator<E> localizator) {
      final IComboBoxLocalizator<E> oldLocalizatior = this.localizator;
      
      this.localizator = localizator;
      
      if (localizator != null && ! iconButton) {
         setLocalizedString(localizator.getTextFor(getSelectedItem()));
      } else {
         setLocalizedString(LocalizedStringEmpty.INSTANCE);
      }

      revalidate(); //Ensure the dimension are re-fited depending on the new localizer

      firePropertyChange(PN_LOCALIZATOR, oldLocalizatior, localizator);
   }

   public IComboBoxLocalizator<E> getLocalizator() {
      return localizator;
   }

   public void setColorizator(final IComboBoxColorizator<E> colorizator) {
      final IComboBoxColorizator<E> oldColorizatior = this.colorizator;
      
      this.colorizator = colorizator;
      
      if (colorizator != null) {
         setForeground(colorizator.getColorFor(getSelectedItem()));
      } else {
         setForeground(getDefaultForeground());
      }

      firePropertyChange(PN_COLORIZATOR, oldColorizatior, colorizator);
      reset();
   }

   public IComboBoxColorizator<E> getColorizator() {
      return colorizator;
   }

   public void setIconizator(final IComboBoxIconizator<E> iconizator) {
      final IComboBoxIconizator<E> oldIconizer = this.iconizator;
      
      this.iconizator = iconizator;
      
      // With an item icon, the text is placed after it. Without one, the arrow comes back and the
      // text leads again.
      if (iconizator != null) {
         setIcon(iconizator.getIconFor(getSelectedItem()));
         setHorizontalTextPosition(SwingConstants.TRAILING);
      } else {
         setIcon(dropIcon);
         setHorizontalTextPosition(SwingConstants.LEADING);
      }

      firePropertyChange(PN_ICONIZATOR, oldIconizer, iconizator);
      reset();
   }

   public IComboBoxIconizator<E> getIconizator() {
      return iconizator;
   }

   /**
    * Lazy in form, but the constructor already triggers creation through createActionListener.
    */
   public ComboSelectorPopup<E> getPopup() {
      if (popup == null) {
         popup = new ComboSelectorPopup<E>(this, getDefaultConsignUiPopup());
      }
      return popup;
   }

   //*************************************************************************************************
   // Consign control
   //*************************************************************************************************

   public ConsignUiPopup getDefaultConsignUiPopup() {
      return ConsignUiPopup.buildDefault();
   }

   /**
    * Unlike the click handler, this skips the item-count check, so it opens even for zero or one
    * item.
    */
   public void showPopup() {
      getPopup().show();
   }

   /**
    * alignment becomes each popup cell label's horizontal alignment. marginX and marginY are added
    * once to the computed fixed cell width and height.
    */
   public static class ConsignUiPopup {
      public int alignment;
      public int marginX;
      public int marginY;

      public static ConsignUiPopup buildDefault() {
         final ConsignUiPopup popup = new ConsignUiPopup();
         popup.alignment = SwingConstants.LEADING;
         popup.marginX = 5;
         popup.marginY = 5;
         return popup;
      }
   }

   //*************************************************************************************************
   // Selection popup
   //*************************************************************************************************

   @SuppressWarnings("serial")
   private static class ComboSelectorPopup<E> extends JPopupMenu {
      //General fields
      private final ImpactComboSelector<E> comboSelector;
      private final JList<E> list;
      //Property listeners
      @SuppressWarnings("unused")
      private final PropertyChangeListener listModelListener;
      /**
       * Held in fields only to keep a reference; they are registered on the selector and never
       * read here.
       */
      @SuppressWarnings("unused")
      private final PropertyChangeListener comboSizeListener;

      public ComboSelectorPopup(final ImpactComboSelector<E> comboSelector, final ConsignUiPopup consignUiPopup) {
         this.comboSelector = comboSelector;

         //Set up popup
         setBorder(new LineBorder(Color.BLACK, 1));

         //Create list
         list = createList(comboSelector, consignUiPopup.alignment);
         add(list);

         //Listen some values changes
         listModelListener = createListModelListener();
         // Registered before the size listener on the same property. Listeners for one property
         // are called in registration order, so the JList already holds the new model when the
         // size listener iterates it.
         comboSelector.addPropertyChangeListener(PN_LIST_MODEL, listModelListener);
         comboSizeListener = createComboSizeListener(consignUiPopup.marginX, consignUiPopup.marginY);
         comboSelector.addPropertyChangeListener(PN_LIST_MODEL, comboSizeListener);
         comboSelector.addPropertyChangeListener(PN_LOCALIZATOR, comboSizeListener);
         comboSelector.addPropertyChangeListener(PN_ICONIZATOR, comboSizeListener);
         comboSelector.addPropertyChangeListener(PN_FONT_TYPE, comboSizeListener);
         comboSelector.addPropertyChangeListener(PN_MARGIN, comboSizeListener);
      }

      /**
       * The list takes its four colors from the selector's theme getters; the selection colors
       * serve as the hover highlight.
       */
      private static <E> JList<E> createList(final ImpactComboSelector<E> comboSelector, final int alignment) {
         final JList<E> list = new JList<E>(comboSelector.getListModel());

         list.setUI(createListUI(comboSelector));
         list.setBorder(null);

         list.setForeground(comboSelector.getDefaultForeground());
         list.setBackground(comboSelector.getDefaultBackground());
         list.setSelectionForeground(comboSelector.getSelectedForeground());
         list.setSelectionBackground(comboSelector.getSelectedBackground());

         list.setCellRenderer(createCellRenderer(comboSelector, alignment));
         return list;
      }

      private static <E> ListUI createListUI(final ImpactComboSelector<E> comboSelector) {
         return new BasicListUI() {
            @Override
            public MouseInputListener createMouseInputListener() {
               // Here list is BasicListUI's protected field for the installed JList. The list
               // selection is driven by hover, not by clicks.
               return new MouseInputHandler() {
                  @Override
                  public void mouseClicked(final MouseEvent event) {
                     final int index = locationToIndex(list, event.getPoint());
                     Logger.getLogger(getClass().getName()).info("FIELD " + UiFactory.getName(comboSelector) + " " + comboSelector.getSelectedItem() + " " + list.getModel().getElementAt(index) + " TIME " + System.currentTimeMillis()); //$NON-NLS$
                     // Picking an item writes it to the selector, which updates the button face
                     // and fires PN_SELECTED_ITEM before the popup is hidden.
                     comboSelector.setSelectedItem((E) list.getModel().getElementAt(index));
                     comboSelector.getPopup().hide();
                     // Clears the hover highlight so a reopened popup shows no stale row.
                     list.clearSelection();
                  }

                  @Override
                  public void mouseEntered(final MouseEvent event) {
                     final int index = locationToIndex(list, event.getPoint());
                     list.setSelectedIndex(index);
                  }

                  @Override
                  public void mouseExited(final MouseEvent event) {
                     list.clearSelection();
                  }

                  @Override
                  public void mouseMoved(final MouseEvent event) {
                     final int index = locationToIndex(list, event.getPoint());
                     list.setSelectedIndex(index);
                  }
               };
            }
         };
      }

      /**
       * One label is reused for every cell. Each call therefore resets every property it sets,
       * such as clearing the icon when there is no iconizator.
       */
      private static <E> ListCellRenderer<E> createCellRenderer(final ImpactComboSelector<E> comboSelector, final int alignment) {
         //Create renderer
         final ImpactLabel label = new ImpactLabel();
         label.setHorizontalAlignment(alignment);
         label.setOpaque(true); //Paint the full cell background

         return new ListCellRenderer<E>() {
            @Override
            public Component getListCellRendererComponent(final JList<? extends E> ui, final E element, final int index, final boolean isSelected, final boolean cellHasFocus) {
               //Colorize
               if (comboSelector.getColorizator() != null) {
                  // The colorizator's color takes precedence over the selection foreground. The
                  // background still marks the hovered row.
                  label.setForeground(comboSelector.getColorizator().getColorFor(element));
               } else if (isSelected) {
                  label.setForeground(ui.getSelectionForeground());
               } else {
                  label.setForeground(ui.getForeground());
               }
               if (isSelected) {
                  label.setBackground(ui.getSelectionBackground());
               } else {
                  label.setBackground(ui.getBackground());
               }

               //Localize
               if (comboSelector.getLocalizator() != null) {
                  label.setLocalizedString(comboSelector.getLocalizator().getTextFor(element));
               } else {
                  // Without a localizator the cell uses toString, so a null element would throw.
                  label.setLocalizedString(new LocalizedStringConstant(element.toString()));
               }

               //Iconize (only if there is an iconizer set)
               if (comboSelector.getIconizator() != null) {
                  label.setIcon(comboSelector.getIconizator().getIconFor(element));
               } else {
                  label.setIcon(null);
               }

               //Customize style
               final int top = comboSelector.getMargin().top;
               final int left = comboSelector.getMargin().left;
               final int bottom = comboSelector.getMargin().bottom;
               final int right = comboSelector.getMargin().right;
               label.setBorder(new EmptyBorder(top, left, bottom, right));
               label.setFontType(comboSelector.getFontType());

               return label;
            }
         };
      }

      private PropertyChangeListener createListModelListener() {
         return new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
               // Swaps the list to whatever model the selector now holds.
               list.setModel(comboSelector.getListModel());
            }
         };
      }

      /**
       * Computes one fixed cell size from the widest and tallest item so every row matches.
       */
      private PropertyChangeListener createComboSizeListener(final int marginX, final int marginY) {
         return new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
               //Compute the list element contents dimension
               final FontMetrics fontMetrics = getFontMetrics(comboSelector.getFont());
               
               int width = 0;
               // The font's full line height is the minimum; only a taller icon raises it.
               int height = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
               for (int index : MathUtil.count(list.getModel().getSize())) {
                  final E element = list.getModel().getElementAt(index);

                  int tempWidth = 0;
                  int tempHeight = 0;

                  //Add icon width
                  if (comboSelector.getIconizator() != null) {
                     final Icon icon = comboSelector.getIconizator().getIconFor(element);
                     tempWidth += icon.getIconWidth();
                     // Only the icon height counts per item; the text height is already covered by
                     // the font-based minimum.
                     tempHeight += icon.getIconHeight();
                  }

                  //Add text width
                  if (comboSelector.getLocalizator() != null) {
                     // Text width is counted only when a localizator is set. Without one, toString
                     // text is shown but not measured.
                     tempWidth += fontMetrics.stringWidth(comboSelector.getLocalizator().getTextFor(element).getValue());
                  }

                  //Keep the largest dimensions
                  if (tempWidth > width) {
                     width = tempWidth;
                  }
                  if (tempHeight > height) {
                     height = tempHeight;
                  }
               }

               //Add some UI margin
               if (comboSelector.getIconizator() == null) {
                  // Without an iconizator, 10 pixels are added to the width.
                  width += 10;
               }

               final Insets insets = comboSelector.getInsets();
               // For example, text widths of 40 and 55 with no iconizator give 55+10=65. With left
               // and right insets of 15 and 0 and marginX 5, the fixed width is 85.
               final int fixedWidth = width + insets.left + insets.right + marginX;
               final int fixedHeight = height + insets.top + insets.bottom + marginY;

               list.setFixedCellWidth(fixedWidth);
               list.setFixedCellHeight(fixedHeight);

               // The list is revalidated because a fixed cell size changes its preferred size.
               list.revalidate(); //Because the list cell has been modified
            }
         };
      }

      @Override
      public void show() {
         // The preferred size reflects the fixed cell size computed by the size listener.
         final Dimension popupSize = getPreferredSize();
         switch (comboSelector.getDropDirection()) {
         case UP:
            // Centers the popup horizontally on the button: a 100-wide button and a 140-wide popup
            // give x = -20. y = -height puts the popup's bottom edge on the button's top edge.
            show(comboSelector, (comboSelector.getWidth() - popupSize.width) / 2, -popupSize.height);
            break;
         case DOWN:
            // Places the popup directly under the button, using the same horizontal centering.
            show(comboSelector, (comboSelector.getWidth() - popupSize.width) / 2, comboSelector.getHeight());
            break;
         default:
            break;
         }
      }

      @Override
      public void hide() {
         // Hides by making the popup invisible.
         setVisible(false);
      }
   }

   //*************************************************************************************************
   // Default factories
   //*************************************************************************************************

   public static <E> ListModel<E> createEmptyListModel() {
      // Reports size 0, so no index is valid and getElementAt always throws. The click handler
      // never opens the popup for this model.
      return new AbstractListModel<E>() {

         @Override
         public int getSize() {
            return 0;
         }

         @Override
         public E getElementAt(int index) {
            throw new UnsupportedOperationException(); //No element
         }
      };
   }

   /**
    * Uses the item's toString as constant text, so a null element throws NullPointerException.
    */
   public static <E> IComboBoxLocalizator<E> createDefaultLocalizator() {
      return new IComboBoxLocalizator<E>() {
         @Override
         public ILocalizedString getTextFor(final E element) {
            return new LocalizedStringConstant(element.toString());
         }
      };
   }
}
