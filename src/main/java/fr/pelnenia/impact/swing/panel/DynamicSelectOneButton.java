package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.SelectItemButton;
import fr.pelnenia.impact.core.swing.button.ShapeToggleButton;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.swing.UiFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;

/**
 * Bouton composé d'un {@link ImpactButtonGroup} contenant un
 * certain nombre de boutons identiques {@link SelectItemButton}
 * placés côte à côte.
 * <br/>
 * Chaque bouton possède une clé (Integer de 0 à N-1) décrivant
 * sa position dans la groupe et un texte (par défaut, la clé en
 * chaine de caractères). 
 * <br/>
 * Les boutons peuvent être cachés dynamiquement
 */
public class DynamicSelectOneButton extends JComponent implements I18nSupport {

	/**
	 * Either a one-row GridLayout that shares the width equally, or a leading FlowLayout where
	 * each button keeps its preferred width; chosen once in the constructor.
	 */
	private final LayoutManager layout;

	private final ImpactButtonGroup group;
	
	public ImpactButtonGroup getGroup() {
		return group;
	}
	

	/**
	 * Cached faded snapshot used while disabled; every change that alters the look sets it to null
	 * so the next paint rebuilds it.
	 */
	private BufferedImage disabledImage;
	
	private boolean disabled;
	
	private boolean useSmallMargins = false;
	
	private int nbVisibleButtons;
	public int getNbVisibleButtons() {
		return nbVisibleButtons;
	}

	/**
	 * Only the first nb buttons in group order are shown; the property change fired here is what
	 * triggers updateVisibility, through the listener added in the constructor.
	 */
	public void setNbVisibleButtons(int nb) {
		if (nb != nbVisibleButtons) {
			int old = nbVisibleButtons;
			nbVisibleButtons = nb;
			firePropertyChange("nbVisibleButtons", old, nb);
			
			// Drop the cached snapshot so a disabled paint does not show the old button count.
			disabledImage = null;
			repaint();
		}
	}
	
	/**
	 * The shorter constructors all use a height of 47.
	 */
	public DynamicSelectOneButton(int nbButtons, boolean useSmallMargins) {
		this(47, nbButtons, false, useSmallMargins);
	}
	public DynamicSelectOneButton(int nbButtons) {
		this(47, nbButtons, false, false);
	}
	public DynamicSelectOneButton(int nbButtons, boolean fillSpace, boolean useSmallMargins) {
		this(47, nbButtons, fillSpace, useSmallMargins);
	}
	public DynamicSelectOneButton(int nbButtons, int width, boolean useSmallMargins) {
		this(47, nbButtons, width, useSmallMargins);
	}
	public DynamicSelectOneButton(int hauteur, int nbButtons, boolean fillSpace, boolean useSmallMargins) {
		this(hauteur, nbButtons, fillSpace, -1, useSmallMargins);
	}
	public DynamicSelectOneButton(int hauteur, int nbButtons, int width, boolean useSmallMargins) {
		this(hauteur, nbButtons, true, width, useSmallMargins);
	}
	
	/**
	 * @param hauteur la hauteur de chaque bouton
	 * @param nbButtons le nombre de boutons
	 * @param width la largeur de chaque bouton. En passant une largeur non nulle, on s'assure que les boutons
	 * 		  auront tous cette taille et que les boutons cachés ne prendront pas la place des boutons actif. (par défaut -1)
	 * @param useSmallMargins utilise de petites marges
	 */
	private DynamicSelectOneButton(int hauteur, int nbButtons, boolean fillSpace, int width, boolean useSmallMargins) {
		super();
		
		this.useSmallMargins = useSmallMargins;

		// il peut y avoir nbButtons boutons
		this.nbVisibleButtons = nbButtons;

		// Equal-width grid only when filling space without a fixed width; with a fixed width,
		// FlowLayout keeps the hidden buttons from giving their space to the visible ones.
		if (fillSpace && width == -1) {
			layout = new GridLayout(1, nbButtons, 1, 0);
		} else {
			layout = new FlowLayout(FlowLayout.LEADING, 1, 0);
		}

		this.setLayout(layout);
		// création du group de boutons
		group = UiFactory.createImpactButtonGroup(this);
		// Relays the group's selection change as this component's own "selectedItem" event, after
		// dropping the snapshot so a disabled paint shows the new selection.
		group.addPropertyChangeListener("selectedItem", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				disabledImage = null;
				repaint();

				firePropertyChange("selectedItem", evt.getOldValue(), evt.getNewValue());
			}
		});
		
		// génère les boutons
		for (int i = 0; i < nbButtons; i++) {
			// textMap is still empty here, so every button starts with its index as text, for
			// example "0", "1", "2".
			SelectItemButton currentButton = new SelectItemButton(getLabel(i).getValue());

			if (useSmallMargins) {
				currentButton.setMargin(new Insets(2, 5, 2, 5));
			}

			// A fixed width applies with or without small margins; without one each button keeps
			// its own preferred size.
			if (fillSpace && width > -1) {
				currentButton.setPreferredSize(new Dimension(width, hauteur));
			}

			currentButton.setHauteur(hauteur);
			this.add(currentButton);
			// Keys are the Integer indices 0 to nbButtons-1, so setSelectedItem and
			// setButtonEnabled take an Integer position.
			group.addButtonForKey(i, currentButton);
		}
		
		updateVisibility();


		// Registered after the first updateVisibility, so only later changes to nbVisibleButtons
		// go through it. The name is compared with ==, which matches because the literal passed to
		// firePropertyChange is the same interned string.
		addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName() == "nbVisibleButtons") {
					updateVisibility();
				}					
			}
		});

	}

	/**
	 * Label for index i: the text from setLabel if there is one, otherwise the index as a constant
	 * string.
	 */
	private ILocalizedString getLabel(int i) {
		ILocalizedString text = textMap.get(i);

		if (text == null) {
			return new LocalizedStringConstant(Integer.toString(i));
		} else {
			return text;
		}
	}

	/**
	 * A key with no button is ignored.
	 */
	public void setButtonEnabled(Object key, boolean active) {
		ButtonModel bm = getGroup().getButtonModelForKey(key);

		if (bm != null) {
			bm.setEnabled(active);
		}
	}
	
	
	@Override
	/**
	 * Si le composant est désactivé, on ne dessine pas l'image actuelle, mais une
	 * version pâlie du composant. 
	 */
	public final void paint(Graphics g) {
		// When disabled, the children are not painted live, so the buttons under the image get no
		// visual feedback.
		if (isDisabled()) {
			g.drawImage(getDisabledImage(), 0, 0, null);
		} else {
			super.paint(g);
		}
	}



	/**
	 * Renvoie l'image de ce bouton pour qu'il soit désactivé
	 */
	private BufferedImage getDisabledImage() {
		if (disabledImage == null) {
			buildDisabledImage();
		}

		return disabledImage;
	}

	/**
	 * construit l'image du bouton pour qu'il soit desactivé.
	 */
	private void buildDisabledImage() {
		// Sized to the current bounds; if the component has zero width or height, BufferedImage
		// throws, and a later resize does not refresh the cache.
		disabledImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2d = disabledImage.createGraphics();
		// Children are drawn at 70% opacity over a transparent image, which gives the faded look.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));

		super.paint(g2d);

		g2d.dispose();
	}

	/**
	 * Does not call setEnabled, so the buttons still take clicks; only the drawing changes.
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		
		repaint();
	}


	/**
	 * @return true si le bouton est désactivé, c'est à dire si l'on affiche l'image stockée.
	 */
	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * Met à jour la visibilité et la forme des boutons.
	 */
	private void updateVisibility() {
		// Assumes the group order matches the key order 0..N-1, which holds for buttons added in
		// the constructor loop.
		Enumeration<AbstractButton> elements = group.getButtonGroup().getElements();

		int count = 0;
		
		while (elements.hasMoreElements()) {
			SelectItemButton swingButton = (SelectItemButton) elements.nextElement();

			// The shape depends on position among visible buttons: one visible gives COMPLET;
			// several give DEBUT, INTERMEDIARE..., FIN. With nbVisibleButtons of 0 or less, every
			// button is hidden.
			if (count < nbVisibleButtons) {
				swingButton.setVisible(true);
				
				// cas des boutons actifs
				
				if (count == 0) {
					// premier bouton
					if (count < nbVisibleButtons - 1 ) {
						// premier de plusieurs boutons
						swingButton.setType(ShapeToggleButton.EnumTypeButton.DEBUT);
					} else {
						// premier et dernier bouton
						swingButton.setType(ShapeToggleButton.EnumTypeButton.COMPLET);
					}
				} else {
					// pas premier bouon
					if (count < nbVisibleButtons-1) {
						// pas dernier bouton
						swingButton.setType(ShapeToggleButton.EnumTypeButton.INTERMEDIARE);
					} else {
						// dernier bouton
						swingButton.setType(ShapeToggleButton.EnumTypeButton.FIN);
					}
				}
				
			} else {
				// Autres boutons
				swingButton.setVisible(false);
			}
			count++;
		}
		
		// Revalidate so the layout takes up or gives back the space of buttons that were shown or
		// hidden.
		revalidate();
		disabledImage = null;
	}

	@Override
	public void updateI18n() {
		// Reads getValue() again for every label, so custom texts and index defaults follow a
		// change of language.
		for(int i = 0, max = group.getButtonGroup().getButtonCount(); i < max; i++) {
			group.getButtonAtIndex(i).setText(getLabel(i).getValue());
		}
	}


	private final Map<Integer, ILocalizedString> textMap = new HashMap<>();
	
	/**
	 * Change le texte du bouton
	 */
	public void setLabel(ILocalizedString s, int index) {

		// The text is stored before the button is looked up, so an index out of range may still
		// leave an entry in the map.
		textMap.put(index, s);
		
		SelectItemButton swingButton = (SelectItemButton) group.getButtonAtIndex(index);

		swingButton.setText(s.getValue());

		// Labels under 3 characters get wider side margins (10) so that short buttons do not look
		// cramped; longer ones get 5 with small margins, or else keep their current margin.
		if (s.getValue().length() < 3) {
			swingButton.setMargin(new Insets(2, 10, 2, 10));
		} else if (useSmallMargins) {
			swingButton.setMargin(new Insets(2, 5, 2, 5));
		}

		disabledImage = null;
		repaint();
	}


	/**
	 * Renvoie le bouton à une position donnée 
	 */
	public SelectItemButton getButtonAt(int pos) {
		return (SelectItemButton) group.getButtonAtIndex(pos);
	}


	public void setSelectedItem(Object object) {
		// The returned value is not used.
		getSelectedItem();

		group.setSelectedItem(object);
	}


	public Object getSelectedItem() {
		return group.getSelectedItem();
	}


}
