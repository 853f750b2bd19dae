package fr.pelnenia.impact.gui.tools.popup.saveas;

import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;

/**
 * <p>
 * Classe qui étend d'une popup avec un JTextField et deux boutons Annuler Valider.
 * </p>
 *
 */
public class ATextFieldPopup extends EmptyImpactPopupCancelValid {

	/**
	 * Created lazily so that getFtfName can be called before initIHM.
	 */
	private JFormattedTextField ftfName;
	private final ILocalizedString lsMessage;

	/**
	 * Instancie une nouvelle ATextFieldPopup avec un titre et un message donné.
	 * @param lsLocalizedString - Le titre de la popup.
	 * @param lsMessage- Le message de la popup.
	 */
	public ATextFieldPopup(ILocalizedString lsLocalizedString, ILocalizedString lsMessage) {
		super(lsLocalizedString);
		this.lsMessage = lsMessage;
	}

	/**
	 * Initialise les composants graphiques de la popup. Utilise un GridBagLayout pour organiser les composants.
	 * Crée et ajoute au cotenur un JLabel avec le message fourni. Crée et ajoute un JFormattedTextField pour le nom.
	 */
	private void initComponents() {

		GridBagLayout gridBagLayout = new GridBagLayout();
		// Same layout as the save-as popup: a 100 px label column, a 200 px field column that
		// takes all extra width, and a filler column and row.
		gridBagLayout.columnWidths = new int[]{100, 200, 0};
		gridBagLayout.rowHeights = new int[]{41, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		getContentPanel().setLayout(gridBagLayout);

		JLabel label = UiLabelFactory.createLabelParametre(lsMessage);
		label.setForeground(Color.BLACK);
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
		gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		getContentPanel().add(label, gbc_lblNewLabel);

		GridBagConstraints gbc_ftfName = new GridBagConstraints();
		gbc_ftfName.fill = GridBagConstraints.BOTH;
		gbc_ftfName.gridx = 1;
		gbc_ftfName.gridy = 0;
		// The field is added through the getter, so any instance fetched earlier is the one placed
		// in the layout.
		getContentPanel().add(getFtfName(), gbc_ftfName);
	}

	/**
	 * Obtenir le JFormattedTextField.
	 * @return ftfName JFormattedTextField
	 */
	public JFormattedTextField getFtfName() {
		if (ftfName == null) {
			ftfName = UiFactory.createStringTextField();
		}
		return ftfName;
	}

	/**
	 * Redéfinit la méthode initIHM pour appeler initComponents() après l'initialisation parente.
	 */
	@Override
	public void initIHM() {
		super.initIHM();
		// Components are built only after the parent has created the content panel.
		initComponents();
	}
}
