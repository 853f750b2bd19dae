package fr.pelnenia.impact.gui.tools.popup.saveas;

import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * <p>
 * Classe qui étend d'une popup avec un message et deux boutons Annuler Valider.
 * </p>
 *
 */
public class MessagePopup extends EmptyImpactPopupCancelValid {
	private final ILocalizedString lsMessage;

	/**
	 * Instancie une nouvelle MessagePopup avec un titre et un message donné. Appelle le constructeur parent et stocke le
	 * message fourni.
	 * @param lsLocalizedString - Le titre de la popup.
	 * @param lsMessage- Le message de la popup.
	 */
	public MessagePopup(ILocalizedString lsLocalizedString, ILocalizedString lsMessage) {
		super(lsLocalizedString);
		this.lsMessage = lsMessage;
	}

	/**
	 * Initialise les composants graphiques de la popup. Utilise un GridBagLayout pour organiser les composants.
	 * Crée et ajoute au cotenur un JLabel avec le message fourni.
	 */
	private void initComponents() {

		GridBagLayout gridBagLayout = new GridBagLayout();
		// The 200 px second column stays empty; only the label in column 0 is added, so the layout
		// keeps the same width as the text-field popups.
		gridBagLayout.columnWidths = new int[]{100, 200, 0};
		gridBagLayout.rowHeights = new int[]{41, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		getContentPanel().setLayout(gridBagLayout);

		JLabel label = UiLabelFactory.createLabelParametre(lsMessage);
		// Forces black text whatever colour the label factory applies.
		label.setForeground(Color.BLACK);
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		getContentPanel().add(label, gbc_lblNewLabel);
	}

	/**
	 * Redéfinit la méthode initIHM pour appeler initComponents() après l'initialisation parente.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		// Runs after super.initIHM() so that the content panel exists.
		initComponents();
	}
}
