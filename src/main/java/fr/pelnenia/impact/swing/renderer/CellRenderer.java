package fr.pelnenia.impact.swing.renderer;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.IValidityStateSupport;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.core.utils.tools.SwingTools;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPanel;

/**
 * List cell renderer whose background is set only by update, because the public setBackground and
 * setForeground are overridden to do nothing.
 */
public class CellRenderer<T> extends ADefaultSliderCellRenderer<T> implements IValidityStateSupport {

	/** Couleur pour le fond de ligne lors d'une sélection et de la validité à true. */
	private static Color SELECTED_AND_VALID_BACKGROUND_COLOR = UiColorFactory.PAINT_ROW_SELECTED;
	/** Couleur pour le fond de ligne lors d'une sélection et de la validité à false. */
	private static Color SELECTED_AND_NOT_VALID_BACKGROUND_COLOR = UiColorFactory.General.Validation.Invalid.BACKGROUND_NOT_VALID;

	/**
	 * Composant parent.
	 */
	private Container parent;
	private ImpactLabel label;
	private JPanel panel;
	private final int gap;
	/** Etat de validité de l'objet. */
	private EnumValidityState validity = EnumValidityState.UNKNOWN;

	public CellRenderer(final int gap) {
		super();
		this.gap = gap;
		// This depends on gap already being set, since the label's left inset is read from it when
		// the panel is built.
		initComponents();
	}

	/**
	 * Modifie le parent pour l'objet d'IHM.
	 *
	 * @param parent
	 *		Composant parent.
	 */
	public void setParent(final Container parent) {
		this.parent = parent;
	}

	private void initComponents() {
		// The renderer stays transparent here; combo-box subclasses turn opacity back on after
		// every update.
		this.setOpaque(false);
		this.setLayout(new GridBagLayout());
		((GridBagLayout) this.getLayout()).columnWidths = new int[] { 35, 0 };
		((GridBagLayout) this.getLayout()).rowHeights = new int[] { 35, 0 };
		((GridBagLayout) this.getLayout()).columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		((GridBagLayout) this.getLayout()).rowWeights = new double[] { 1.0, Double.MIN_VALUE };

		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The inner panel fills the cell, less a 2-pixel margin on each side, so a selected row
		// shows its highlight inside the cell background.
		this.add(this.getPanel(), constraints);

		// This calls the inherited no-argument variant, not the four-argument method declared
		// below.
		this.setBackground(getUnselectedBackgroundColor());
	}

	private JPanel getPanel() {
		if (this.panel == null) {
			this.panel = UiPanelFactoryUtils.createNonOpaquePanel();
			this.panel.setLayout(new GridBagLayout());
			((GridBagLayout) this.panel.getLayout()).columnWidths = new int[] { 50, 0 };
			((GridBagLayout) this.panel.getLayout()).rowHeights = new int[] { 10, 0 };
			((GridBagLayout) this.panel.getLayout()).columnWeights = new double[] { 1.0, Double.MIN_VALUE };
			((GridBagLayout) this.panel.getLayout()).rowWeights = new double[] { 1.0, Double.MIN_VALUE };

			final GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.HORIZONTAL;
			// The left inset equals the constructor gap, so each subclass chooses how far the text
			// is indented.
			constraints.insets = new Insets(0, this.gap, 0, 0);

			constraints.gridx = 0;
			constraints.gridy = 0;
			this.panel.add(this.getLabel(), constraints);
		}
		return this.panel;
	}

	public ImpactLabel getLabel() {
		if (this.label == null) {
			this.label = UiLabelFactory.createLabelLibelleAccueil(LocalizedStringEmpty.INSTANCE);
			this.label.setOpaque(false);
		}
		return this.label;
	}

	/**
	 * Retourne la couleur de fond associée à l'état de sélection de l'objet.
	 *
	 * @param o
	 *	Objet sélectionné
	 * @param validity
	 *	Etat de validité de la cellule.
	 * @param isEnabled
	 *	Etat d'activation du composant parent.
	 * @param background
	 *  La couleur de fond du composant parent.
	 *
	 * @return Couleur de fond à appliquer à l'objet courant.
	 */
	public Color getUnselectedBackgroundColor(final T o, final boolean validity, final boolean isEnabled, final Color background) {
		// A null value always gets the disabled background, whatever the validity or enabled
		// state.
		if (o == null) {
			return UiColorFactory.General.TextField.BACKGROUND_DISABLE;
		} else if (!validity) {
			return CellRenderer.SELECTED_AND_NOT_VALID_BACKGROUND_COLOR;
		} else if (isEnabled) {
			// If the parent has no background, the default valid colour is used.
			return (background == null) ? UiColorFactory.General.Validation.Valid.BACKGROUND_VALID : background;
		} else {
			return UiColorFactory.General.TextField.BACKGROUND_DISABLE;
		}
	}

	public Color getUnselectedForegroundColor(final T o, final boolean validity, final Color backgroundColor, final boolean isEnabled, final Color parentForeground) {
		if (!isEnabled) {
			// The check compares references, so an equal colour held in a different Color object
			// still gets black text.
			if (backgroundColor == UiColorFactory.IMPACT_WHITE) {
				return Color.LIGHT_GRAY;
			}
			return Color.BLACK;
		}
		// When enabled, the text colour depends only on the lightness of the background.
		return getAdaptedForegroundColor(backgroundColor);
	}

	/**
	 * Met à jour le renderer pour les cellules de ce composant.
	 */
	public void update(final JList<? extends T> jList, final T value, final int index, final boolean isSelected, final boolean hasFocus) {

		// seule la valeur affichée hors de la liste (index == -1) peut apparaître invalide
		final boolean valid = this.getEnumValidityState() != EnumValidityState.INVALID || index != -1 ? true : false;
		// If no parent has been set, the cell is treated as enabled.
		final boolean enabled = parent == null || parent.isEnabled();

		final Color parentBackground = (parent != null) ? parent.getBackground() : null;
		final Color backgroundColor = getUnselectedBackgroundColor(value, valid, enabled, parentBackground);
		final Color foregroundColor = getUnselectedForegroundColor(value, valid, backgroundColor, enabled, parentBackground);
		// super is needed here because this class's setBackground ignores every call.
		super.setBackground(backgroundColor);

		// Selected rows always get white text on the selection colour, whatever the validity or
		// background.
		if (isSelected) {
			this.getLabel().setFontType(IFontFactory.FontType.FONT_PARAMETRE_BIG);
			this.getLabel().setForeground(UiColorFactory.IMPACT_WHITE);
			this.getPanel().setBackground(CellRenderer.SELECTED_AND_VALID_BACKGROUND_COLOR);
			this.getPanel().setOpaque(true);
		} else {
			this.getLabel().setFontType(IFontFactory.FontType.FONT_PARAMETRE);
			this.getLabel().setForeground(foregroundColor);
			this.getPanel().setOpaque(false);
		}

		if (value == null) {
			this.getLabel().setLocalizedString(this.getTextForNullValue());
		} else if (value instanceof String) {
			this.getLabel().setText((String) value);
		} else {
			this.getLabel().setLocalizedString(this.getTextForLabel(value));
		}
	}

	public ILocalizedString getTextForNullValue() {
		return LocalizedStringEmpty.INSTANCE;
	}

	@Override
	public final void setBackground(final Color newBackgroundColor) {
		// Inhibe le paramètre de couleur de fond.
	}

	@Override
	public final void setForeground(final Color newForegroundColor) {
		// Inhibe le paramètre de couleur.
	}

	/**
	 * Lightness is rounded before comparison. For example, 159.4 rounds to 159, giving white text,
	 * while 159.5 rounds to 160, giving black text.
	 */
	public static Color getAdaptedForegroundColor(final Color backgroundColor) {

		// Foreground
		final double valueLightness = SwingTools.getLightness(backgroundColor);

		final long lightnessLimit = Math.round(160);
		if (Math.round(valueLightness) < lightnessLimit) {
			return Color.WHITE;
		} else {
			return Color.BLACK;
		}

	}

	/*
	 * Get the default text to use for the label in the renderer from the tree object
	 */
	public ILocalizedString getTextForLabel(final T node) {
		if (node instanceof ILocalizedString) {
			return (ILocalizedString) node;
		} else {
			return new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(node));
		}
	}

	/**
	 * Mouse events in normal mode are never consumed here.
	 */
	public boolean checkNormalModeMouseEvent(final MouseEvent e, final Point cellLocation, final Object value, final int row) {
		return false;
	}

	/**
	 * Donne l'état de validité, utilisé pour le changement de la couleur de fond.
	 *
	 * @return L'état de validité de l'objet.
	 */
	public EnumValidityState getEnumValidityState() {
		return this.validity;
	}

	/**
	 * Modifie l'état de validité de l'objet d'IHM.
	 *
	 * @param validity
	 *		L'état de validité de l'objet.
	 */
	@Override
	public void setEnumValidityState(final EnumValidityState validity) {
		// Setting the same state again does nothing.
		if (this.validity == validity) {
			return;
		}
		this.validity = validity;
	}

}
