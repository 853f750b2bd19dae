package fr.pelnenia.impact.gui.tools.popup.saveas;

import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFormattedTextField;

/**
 * <p>
 * Classe popup qui a une zone de texte pour saisir une remarque.
 * </p>
 *
 */
public class IndicationRemarkPopup extends EmptyImpactPopupCancelValid {

	/**
	 * Created lazily; callers read the remark through getFtfName().
	 */
	private JFormattedTextField ftfName;

	/**
	 * Instancie une nouvelle IndicationRemarkPopup avec un titre. Appelle le constructeur parent.
	 */
	public IndicationRemarkPopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.PopUp.Generic.LBL_INDICATION_REMARK));
	}

	/**
	 * Initialise les composants graphiques de la popup. Utilise un GridBagLayout pour organiser les composants.
	 * Crée et ajoute un JFormattedTextField pour le nom.
	 */
	private void initComponents() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// A single cell with weight 1.0 on both axes, so the text field takes all the content
		// panel's space, with no label column.
		gridBagLayout.columnWidths = new int[]{200};
		gridBagLayout.rowHeights = new int[]{41};
		gridBagLayout.columnWeights = new double[]{1.0};
		gridBagLayout.rowWeights = new double[]{1.0};
		getContentPanel().setLayout(gridBagLayout);

		GridBagConstraints gbc_ftfName = new GridBagConstraints();
		gbc_ftfName.fill = GridBagConstraints.BOTH;
		gbc_ftfName.gridx = 0;
		gbc_ftfName.gridy = 0;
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
		// Runs after super.initIHM() so that getContentPanel() already exists.
		initComponents();
	}
}
