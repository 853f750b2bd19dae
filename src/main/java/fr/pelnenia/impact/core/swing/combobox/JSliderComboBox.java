/*
 * A JComboBox for touch screens whose updateUI always installs JSliderComboBoxUI, so the popup
 * shows the model in a JSliderList inside a JTouchScrollPane subclass. One AWTEventsHandler serves
 * both the combo and the list: a press on the combo toggles the popup, and a release on the list
 * commits the selection unless the pane reports a drag or the element is an inactive IActivable.
 * When the list is taller than the pane, the popup's viewport paints a translucent thumb image
 * over it. Model callbacks and selection changes all end in a repaint.
 */
package fr.pelnenia.impact.core.swing.combobox;

import fr.pelnenia.impact.core.effect.IEffectStandAlone;
import fr.pelnenia.impact.core.swing.list.JSliderList;
import fr.pelnenia.impact.core.swing.panel.JTouchScrollPane;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.UIScrollBarFactory;
import fr.pelnenia.impact.swing.UiFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * JSliderComboBox
 * Permet d'avoir une combo déroulante tactile
 */
@SuppressWarnings({"serial", "unchecked"})
public class JSliderComboBox<T> extends JComboBox<T> implements IEffectStandAlone{

	//--------------------------------------------------------------------
	//
	// Constructeurs :
	//
	//--------------------------------------------------------------------
	public JSliderComboBox(ComboBoxModel<T> model) {
		super(model);
	}

	public JSliderComboBox() {
		super();
	}

	public JSliderComboBox(T[] items) {
		super(items);
	}

	//--------------------------------------------------------------------
	//
	// Méthodes privées & ListDataEvent :
	//
	//--------------------------------------------------------------------

	@Override
	public void selectedItemChanged(){
		// Each of the four model callbacks lets JComboBox do its normal handling first and then
		// repaints, so the closed combo redraws the new selection or contents at once.
		super.selectedItemChanged();
		repaint();
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		super.intervalAdded(e);
		repaint();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		super.intervalRemoved(e);
		repaint();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		super.contentsChanged(e);
		repaint();
	}

	//--------------------------------------------------------------------
	//
	// Charge l'UI :
	//
	//--------------------------------------------------------------------

	@Override
	public void updateUI() {
		// Ignores the current look and feel; since JComboBox's constructors call updateUI, every
		// instance gets this UI, and so does each later look-and-feel change.
		setUI(new JSliderComboBoxUI());

		// The renderer is not a child of the combo, so a tree-wide UI update of the combo would
		// not reach it; it is refreshed here explicitly.
		ListCellRenderer<?> renderer = getRenderer();
		if (renderer instanceof Component) {
			SwingUtilities.updateComponentTreeUI((Component) renderer);
		}
	}

	//Classe permettant de faire le suivi du comportement tactile dans la fenetre déroulante
	private class JSliderComboBoxUI extends BasicComboBoxUI {

		//--------------------------------------------------------------------
		//
		// Initialise les différentes options :
		//
		//--------------------------------------------------------------------
		@Override
		public void installListeners() {
			// On enleve les différents listeners lié à l'utilisation de l'UI par defaut du composant combobox :
			if ((popupMouseListener = popup.getMouseListener()) != null) {
				// The popup's listener getters lead to the create methods overridden in
				// JSliderComboPopUp, which all return one AWTEventsHandler, so the combo and the
				// list report to the same handler.
				comboBox.addMouseListener(popupMouseListener);
			}
			if ((popupMouseMotionListener = popup.getMouseMotionListener()) != null) {
				comboBox.addMouseMotionListener(popupMouseMotionListener);
			}
		}

		/**
		 * Défini le popUp de la liste.
		 * @return le popUp de la liste
		 */
		@Override
		public ComboPopup createPopup() {
			// The popup builds its list and scroller through the createList and createScroller
			// overrides below.
			return new JSliderComboPopUp(comboBox);
		}

		//--------------------------------------------------------------------
		//
		// Définis le popUp de la JSliderComboBox :
		//
		//--------------------------------------------------------------------

		/**
		 * La fenêtre déroulante
		 */
		private class JSliderComboPopUp extends BasicComboPopup {

			public JSliderComboPopUp(JComboBox<Object> combo) {
				super(combo);
			}

			@Override
			public JList<Object> createList() {
				// The list wraps the combo's own model, so adding or removing items shows up in
				// the popup without copying.
				return new JSliderList<Object>(comboBox.getModel());
			}

			@Override
			public JScrollPane createScroller() {
				// Horizontal scrolling is removed; the pane only scrolls vertically, with the
				// thumb drawn by JSliderViewport.
				JSliderPane jScrollPane = new JSliderPane(list);
				jScrollPane.setHorizontalScrollBar(null);
				return jScrollPane;
			}

			/**
			 * Has no initializer, so a handler made by getMouseHandler while the BasicComboPopup
			 * constructor installs the list listeners is kept; an explicit "= null" would run
			 * after super(combo) and cause a second handler to be created.
			 */
			private AWTEventsHandler  globalListener;


			@Override
			public MouseListener createMouseListener() {
				return getMouseHandler();
			}

			@Override
			public MouseMotionListener createMouseMotionListener() {
				return getMouseHandler();
			}

			@Override
			public MouseListener createListMouseListener() {
				return getMouseHandler();
			}

			@Override
			public MouseMotionListener createListMouseMotionListener() {
				return getMouseHandler();
			}

			private AWTEventsHandler getMouseHandler() {
				if (globalListener == null) {
					globalListener = new AWTEventsHandler();
				}
				return globalListener;
			}
			//--------------------------------------------------------------------------------------------------
			//
			// Panneau utilisable uniquement avec un MouseClick :
			//
			//--------------------------------------------------------------------------------------------------
			private class AWTEventsHandler extends MouseAdapter {
				@Override
				public void mousePressed(MouseEvent e) {
					// Only a press on the combo opens or closes the popup: a press on the list
					// chooses its element on release.
					if (   e.getSource() != list
							&& comboBox.isEnabled()
							&& comboBox.isRequestFocusEnabled()
							&& JSliderComboBox.this.contains(e.getPoint()) ) {
						// togglePopup hides a visible popup and shows a hidden one. Unqualified
						// repaint() here resolves to the popup and comboBox.repaint() to the
						// combo, so both are redrawn.
						comboBox.requestFocus();
						togglePopup();
						// pour avoir un retour visuel sur le bouton deroulant
						repaint();
						comboBox.repaint();
						// nouveau repaint une fois le popup mis a jour
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								repaint();
								comboBox.repaint();												
							}
						});
					}
				}

				/**
				 * A release only commits a choice when the scroller exists and the touch pane
				 * reports no drag, so lifting a finger after scrolling leaves the selection alone.
				 */
				@Override
				public void mouseReleased(MouseEvent e) {

					// Fermeture de la Pop Up si le scroll ne se fait pas
					if( scroller != null && !((JTouchScrollPane)scroller).hasDragged() ) {
						//lorsque l'on relâche le clic, on récupère la souris
						if(e.getSource() == list) {
							// A selected index means the list is not empty, so locationToIndex
							// returns the nearest cell rather than -1.
							if (list.getSelectedIndex() >= 0)
							{
								/**Si l'on clique sur un élément qui n'est pas actif, on ne le sélectionne pas. */
								JList<T> tmpList = (JList<T>) e.getComponent();

								int selectedIndex = tmpList.locationToIndex(e.getPoint());
								T selectedValue = (T) tmpList.getModel().getElementAt(selectedIndex);

								boolean isActiveElement = true;
								if(selectedValue instanceof IActivable){
									//Si activé
									isActiveElement = ((IActivable)selectedValue).isActive();
								}
								if( isActiveElement ){
									// The index applied is the list's own selection, while the
									// activity test above used the cell under the release point.
									int selectedIndex2 = list.getSelectedIndex();
									if (list.getModel().getSize() > 0) {
										comboBox.getEditor().setItem(list.getSelectedValue());
										comboBox.setSelectedIndex(selectedIndex2);
										// The log message built from the combo is written only
										// when it is not empty.
										String traceMessage = UiFactory.buildComboBoxLog(comboBox) ;
										if( traceMessage.length() > 0 ){
											Logger.getLogger(this.getClass().getName()).info(traceMessage);
										}
									}
									// Reached only for active elements: releasing on an inactive
									// one leaves the popup open and the selection unchanged.
									comboBox.setPopupVisible(false);
									if (comboBox.isEditable() && comboBox.getEditor() != null) {
										// An editable combo's editor is reloaded with the item
										// just selected.
										comboBox.configureEditor(comboBox.getEditor(), comboBox.getSelectedItem());
									}
									comboBox.repaint();
								}
							}
						}
					}		
				}
			}

			//--------------------------------------------------------------------------------------------------
			//
			// Panneau tactile :
			//
			//--------------------------------------------------------------------------------------------------
			private class JSliderPane extends JTouchScrollPane
			{


				JSliderPane(Component view) {
					super(view);
				}

				//--------------------------------------------------------------------------------------------------
				//
				// Etat vrai => on met a jour la selection en fonction du retour du gestionnaire d'activation
				//
				//--------------------------------------------------------------------------------------------------
				public boolean allowUserInteraction(MouseEvent event) {

					// Applies the same activity rule as mouseReleased to an event on the list:
					// null and non-IActivable elements count as active. The event's component must
					// be the JList, or the cast fails.
					boolean isActiveElement = true;
					JList<T> tmpList = (JList<T>) event.getComponent();
					int selectedIndex = tmpList.locationToIndex(SwingUtilities.convertMouseEvent(event.getComponent(),event,tmpList).getPoint());
					T anObject = (T) tmpList.getModel().getElementAt(selectedIndex);

					if (anObject != null && anObject instanceof IActivable) {
						IActivable activable = (IActivable) anObject;
						isActiveElement = activable.isActive();
					}

					return isActiveElement;
				}

				//--------------------------------------------------------------------------------------------------
				//
				// Viewport de la liste :
				//
				//--------------------------------------------------------------------------------------------------
				@Override
				public JViewport createViewport() {
					// Replaces the standard viewport so that each paint of the list also draws the
					// thumb overlay.
					return new JSliderViewport();
				}


				/**
				 * Holds the thumb image, or null while the list fits in the pane;
				 * verticalScrollBarY is the top at which it was last drawn.
				 */
				private BufferedImage verticalScrollBarImage = null;
				private int verticalScrollBarY = 0;

				private void drawVerticalScrollBar(Graphics g){
					if(verticalScrollBarImage !=null){
						// Maps the scroll value to the free travel of the thumb. Example: pane
						// 200, image 50, maximum 1000, viewport 200 and value 400 give 150 ×
						// 400/800 = 75; at value 800 the thumb reaches 150, the bottom.
						verticalScrollBarY = (int) ( (getHeight() - verticalScrollBarImage.getHeight()) * ((float)verticalScrollBar.getValue()/ (verticalScrollBar.getMaximum()-this.getViewport().getHeight())) );
						g.drawImage(verticalScrollBarImage, getWidth()-verticalScrollBarImage.getWidth()-2 , verticalScrollBarY, null);
					}
				}

				private void initScrollbars(){
					// The image is dropped once the view fits, and it is created only while it is
					// absent, so its length reflects the heights at the time it was created.
					if(this.getViewport().getView().getHeight() <= getHeight() ){
						verticalScrollBarImage = null;
					}

					if( this.getViewport().getView().getHeight() > getHeight() ){
						if(verticalScrollBarImage == null && verticalScrollBar != null ){
							initVerticalScrollBar();
						}
					}				
				}

				private void initVerticalScrollBar(){
					// Thumb length is the pane height times the visible fraction, for example 200
					// × 200/800 = 50; alpha 80 keeps the dark grey translucent over the items.
					verticalScrollBarImage = UIScrollBarFactory.createVerticalSliderScrollBar((int)(getHeight() * ((float)getHeight()/this.getViewport().getView().getHeight())),new Color(51, 51, 51, 80));
				}

				//--------------------------------------------------------------------------------------------------
				//
				// Mise en place du viewPort tactile :
				//
				//--------------------------------------------------------------------------------------------------

				@SuppressWarnings("serial")
				private class JSliderViewport extends JViewport {

					public JSliderViewport() {
						super();
					}

					@Override
					public void paint(Graphics g) {
						// The list is painted first so that the thumb lands on top; the sizes used
						// come from the enclosing JSliderPane, not from this viewport.
						super.paint(g);
						initScrollbars();
						drawVerticalScrollBar(g);
					}
				}

			}
		}

	}

	// Standalone demo: a 1024×600 frame with a 40-element JSliderComboBox in a 500×40 white panel
	// on a black background.
	public static void main( String[] args ){
		JFrame fr = new JFrame();
		fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		fr.setSize(1024, 600);

		JPanel bp = new JPanel();
		bp.setBackground(Color.BLACK);

		JPanel bp2 = new JPanel();
		bp2.setBackground(Color.WHITE);
		bp2.setPreferredSize(new Dimension(500, 40));
		bp2.setLayout(new BorderLayout());

		JComboBox<String> cb = new JSliderComboBox<String>();
		DefaultComboBoxModel<String> cbModel = new DefaultComboBoxModel<String>();
		for(int i =0;i<40;i++){
			cbModel.addElement("Element n\u00b0"+i);			
		}		
		cb.setModel(cbModel);
		bp2.add(cb);

		fr.setContentPane(bp);
		bp.add(bp2);
		fr.setVisible(true);
	}
}
