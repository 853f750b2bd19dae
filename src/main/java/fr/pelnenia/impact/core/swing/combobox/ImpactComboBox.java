package fr.pelnenia.impact.core.swing.combobox;

import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;
import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class ImpactComboBox<T> extends JSliderComboBox<T> implements IValidityStateSupport {

	//---------------------------------------------------------------------------------------------------------
	//   Enumérés
	//---------------------------------------------------------------------------------------------------------
	public enum EnumEditor{
		SLIDER,
		KEYPAD
	}

	//---------------------------------------------------------------------------------------------------------
	//   Attributs
	//---------------------------------------------------------------------------------------------------------	
	/** Focusable sans mettre en place un mecanisme de propagation d'ecouteurs	 */
	private boolean focusable;	

	/** Etat de validité lu pour la jcombo box	 */
	private EnumValidityState enumValidityState = EnumValidityState.UNKNOWN; 
	/** couleur sauvegardée correspondant au fond blanc ou gris les combos box sont toujours dans un etat valide	 */
	private Color validColor = UiColorFactory.General.Validation.Valid.BACKGROUND_VALID;

	/**
	 * Fixed height in pixels; getHeight and repaint both force it whatever the layout assigns.
	 */
	private final int height = 40;
	
	
	//-------------------------------------------------------------------------
	//
	//  Constructeurs
	//
	//-------------------------------------------------------------------------

	public ImpactComboBox(){
		this(true);
	}

	public ImpactComboBox(boolean focusable) {
		super();
		this.focusable = focusable;
		setBorder(defaultBorder);
	}

	public ImpactComboBox(final T[] items) {
		super(items);
		this.focusable = true;
		setBorder(defaultBorder);
	}

	//---------------------------------------------------------------------------------------------------------
	//   Internes - Bordures
	//---------------------------------------------------------------------------------------------------------

	//Bordures
	public final Border innerBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, UiColorFactory.BORDER1_CHECK_COMBO_BOX);
	/**
	 * Border fields are initialised before the constructor body runs, so the constructors can use
	 * defaultBorder.
	 */
	public final Border defaultBorder=BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, UiColorFactory.BORDER2_CHECK_COMBO_BOX), innerBorder);
	public final Border enabledInnerBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, UiColorFactory.BORDER2_CHECK_COMBO_BOX_ENABLED);
	public final Border enabledBorder=BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, UiColorFactory.BORDER1_CHECK_COMBO_BOX_ENABLED), enabledInnerBorder);

	//---------------------------------------------------------------------------------------------------------
	//   Implémentation de l'interface IValidityStateSupport
	//---------------------------------------------------------------------------------------------------------	

	public void focus(boolean gainFocus) {
		if(gainFocus){
			// Gaining focus while disabled leaves the current border as it is; losing focus always
			// restores the default border.
			if(this.isEnabled()){
				this.setBorder(enabledBorder);
			}
		}
		else{
			this.setBorder(defaultBorder);
		}
	}

	@Override
	public final int getHeight(){
		return height;
	}

	@Override
	public void setModel(ComboBoxModel<T> aModel) {
		super.setModel(aModel);		
		repaint();
	}

	@Override
	public void repaint() {
		final Rectangle  oldBounds = this.getBounds();
		// Every repaint snaps the height back to 40 while keeping x, y and width, so a layout that
		// resizes the box is undone on the next repaint.
		this.setBounds(oldBounds.x, oldBounds.y, oldBounds.width, height);		
		super.repaint();
	}	

	/**
	 * Récupére l'état de validité de la combolist. Par defaut : EnumValidityState.UNKNOWN
	 */
	public EnumValidityState getEnumValidityState() {
		return enumValidityState;
	}

	/**
	 * Set EnumValidityState de la combo box
	 * @param enumValidityState
	 *            L'état de validité @see EnumValidityState
	 */
	@Override
	public void setEnumValidityState( EnumValidityState enumValidityState ) {
		ListCellRenderer<?> renderer = getRenderer();
		if( renderer instanceof IValidityStateSupport ){
			// si le renderer gère l'aspect valide/invalide, on laisse le renderer faire mais il faut forcer le repaint de la combo car ce n'est PAS le getListCellRendererComponent() du renderUI qui le notifie
			((IValidityStateSupport)renderer).setEnumValidityState(enumValidityState);
			repaint();
		}
		else{
			// Setting the same state again returns early, so the background is not recomputed and
			// a saved valid colour is not overwritten.
			if(this.enumValidityState ==enumValidityState){
				return;
			}
			else{
				this.enumValidityState = enumValidityState;
			}
			updateBgColor();			
		}

	}

	/**
	 * Invariant: validColor holds the background from before the last switch to INVALID, so going
	 * INVALID then VALID restores it. Two INVALID updates in a row cannot happen because
	 * setEnumValidityState skips unchanged states.
	 */
	private void updateBgColor(){
		Color color;

		switch (getEnumValidityState()) {
		case INVALID:
			// on memorise la couleur issue de l'apparence (LaF) pour la restituer au passage INVALID=>VALID
			// evite de se mettre en dependance vis-a-vis d'un LAF / d'un theme
			validColor = this.getBackground();

			color = UiColorFactory.General.Validation.Invalid.BACKGROUND_NOT_VALID;
			break;

		case VALID:
		case UNKNOWN:
			color = validColor;
			break;

		default:
			// Any state outside INVALID, VALID and UNKNOWN fails loudly rather than leaving the
			// background unchanged.
			throw new RuntimeException();
		}

		// mise a jour de la couleur effective de fond
		setBackground(color);		
	}

	@Override
	public boolean hasFocus() {
		// When built as non-focusable, this always reports no focus even if Swing gave it focus.
		if(focusable){
			return super.hasFocus();
		}
		else{
			return false;
		}
	}

	@Override
	public void setSelectedItem(Object anObject) {
		Object old = getSelectedItem();
		super.setSelectedItem(anObject);
		// An explicit "selectedItem" property event lets listeners observe selection through
		// property change listeners as well; it does not fire when old equals anObject.
		firePropertyChange("selectedItem", old, anObject);
	}

}
