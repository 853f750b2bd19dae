package fr.pelnenia.impact.gui.userManager;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.textField.ImpactPasswordField;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.capture.authentification.UserLevel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingConstants;

/**
 * Classe de création et de mise à jour d'un utilisateur.
 * Elle hérite de la classe EmptyImpactPopupCancelValid.
 * <p>
 * Cette classe contient les champs de saisie et d'affichage suivants :
 * <ul>
 * <li>Nom d'utilisateur</li>
 * <li>Niveau d'utilisateur</li>
 * <li>Mot de passe actuel (occulté)</li>
 * <li>Nouveau mot de passe (occulté)</li>
 * <li>Confirmation du mot de passe (occulté)</li>
 * </ul>
 * </p>
 * 
 *
 */
public class UiCreateEditUser extends EmptyImpactPopupCancelValid {

	private ImpactMatrixPanel panel;
	private ImpactLabel lblUserName;
	private ImpactTextField ftfUserName;
	private ImpactLabel lblUserLevel;
	private ImpactComboBox<UserLevel> cbbUserLevel;
	private ImpactLabel lblCurrentPwd;
	private ImpactPasswordField ftfCurrentPwd;
	private ImpactLabel lblNewPwd;
	private ImpactPasswordField ftfNewPwd;
	private ImpactLabel lblConfirmPwd;
	private ImpactPasswordField ftfConfirmPwd;
	private ImpactLabelMulti<ELabelStatus> lblPwdStatus;

	/**
	 * getKey delegates to the wrapped key, so each mode resolves to the same text as its popup
	 * title.
	 */
	public static enum USER_LIST_EDITMODE implements IResourceBundleKey {
		CREATE(LocalizedResources.Specific.Home.PopUpEditUserAccount.TITLE_CREATE),
		EDIT(LocalizedResources.Specific.Home.PopUpEditUserAccount.TITLE_EDIT);

		public IResourceBundleKey key = null;

		private USER_LIST_EDITMODE(IResourceBundleKey key) {
			this.key = key;
		}
		@Override
		public String getKey() {
			return key.getKey();
		}
	}
	/**
	 * Built once per instance so that setEditMode can switch titles without looking up the bundle
	 * again.
	 */
	private final ILocalizedString CREATE_LSTR = 
		new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpEditUserAccount.TITLE_CREATE);
	private final ILocalizedString EDIT_LSTR  = 
		new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpEditUserAccount.TITLE_EDIT);

	/**
	 * Null until setEditMode is called; the constructor sets the create title but not this mode.
	 */
	private USER_LIST_EDITMODE editMode;

	/**
	 * Etats possibles du label d'état du mot de passe
	 */
	public static enum ELabelStatus implements IResourceBundleKey {
		INVALID_CURRENT_PWD(LocalizedResources.Specific.Home.PopUpEditUserAccount.INVALID_CURRENT_PWD),
		INVALID_CONFIRM_PWD(LocalizedResources.Specific.Home.PopUpEditUserAccount.INVALID_CONFIRM_PWD),
		USER_EXISTS(LocalizedResources.Specific.Home.PopUpEditUserAccount.USER_EXISTS),
		/**
		 * DISPLAY_NONE is registered with the label like the error states, so it also uses the
		 * invalid text colour.
		 */
		DISPLAY_NONE(LocalizedResources.Specific.Home.PopUpEditUserAccount.DISPLAY_NONE);
		public IResourceBundleKey key = null;

		ELabelStatus(IResourceBundleKey key) {
			this.key = key;
		}
		@Override
		public String getKey() {
			return key.getKey();
		}
	}

	public UiCreateEditUser() {
		// The create title and a width of 440 are set up front; setEditMode replaces the title
		// later.
		super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpEditUserAccount.TITLE_CREATE),440);
	}

	/**
	 * Initialisation de la vue
	 * {@inheritDoc}
	 */
	@Override
	public void initIHM() {
		super.initIHM();

		// Initialisation des composants de la popup
		initComponents();
	}

	/**
	 * Initialisation des composants de la vue
	 */
	private void initComponents() {
		// Initialisation de la matrice des composants
		int[] columnWidths = {90, 80, 80, 20};
		// Six rows, one for each row index used below (0 to 5).
		int[] rowHeights = {0, 0, 0, 0, 0, 0};

		panel = new ImpactMatrixPanel();
		panel.setLayout(true, columnWidths, rowHeights);

		// Ajout de chaque composant sur la vue
		int row = 0;
		// Column 0 is left empty on the field rows; only the status label spans into it.
		panel.addComponent(getLblUserName(), 1, row);
		panel.addComponent(getFtfUserName(), 2, row);

		row++; // Ajout d'une ligne
		panel.addComponent(getLblUserLevel(), 1, row);
		panel.addComponent(getCbbUserLevel(), 2, row);

		row++; // Ajout d'une ligne
		panel.addComponent(getLblCurrentPwd(), 1, row);
		panel.addComponent(getFtfCurrentPwd(), 2, row);

		row++; // Ajout d'une ligne
		panel.addComponent(getLblNewPwd(), 1, row);
		panel.addComponent(getFtfNewPwd(), 2, row);

		row++; // Ajout d'une ligne
		panel.addComponent(getLblConfirmPwd(), 1, row);
		panel.addComponent(getFtfConfirmPwd(), 2, row);

		row++; // Ajout d'une ligne
		// The status label spans all 4 columns of the last row.
		panel.addComponent(getLblPwdStatus(), 0, row, 4, 1, GridBagConstraints.CENTER);

		// Ajout du panel sur la fenêtre
		getContentPanel().add(panel, BorderLayout.CENTER);
	}
	/**
	 * Getter du label "Nom d'utilisateur"
	 * @return le label "Nom d'utilisateur"
	 */
	public ImpactLabel getLblUserName() {
		if(lblUserName == null) {
			lblUserName = UiLabelFactory.createLabelParametre(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.Login.LBL_USER_NAME));
			lblUserName.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblUserName;
	}
	/**
	 * Getter du champ texte "Nom d'utilisateur"
	 * @return le champ texte "Nom d'utilisateur"
	 */
	public ImpactTextField getFtfUserName() {
		if(ftfUserName == null) {
			ftfUserName = UiFactory.createStringTextField();
		}
		return ftfUserName;
	}
	/**
	 * Getter du label "Niveau d'utilisateur"
	 * @return le label "Niveau d'utilisateur"
	 */
	public ImpactLabel getLblUserLevel() {
		if(lblUserLevel == null) {
			lblUserLevel = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.Login.LBL_USER_LEVEL));
			lblUserLevel.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblUserLevel;
	}
	/**
	 * Getter du champ comboBox "Niveau d'utilisateur"
	 * @return le champ comboBox "Niveau d'utilisateur"
	 */
	@SuppressWarnings("unchecked")
	public ImpactComboBox<UserLevel> getCbbUserLevel() {
		if(cbbUserLevel == null) {
			cbbUserLevel = UiFactory.createComboBox(new UserLevelCellRenderer(ResourceService.getDefault().getBundle()));
			// The model lists every UserLevel in declaration order, so the first constant is
			// selected by default.
			DefaultComboBoxModel<UserLevel> cbbModelType = new DefaultComboBoxModel<UserLevel>(UserLevel.values());
			cbbUserLevel.setModel(cbbModelType);
		}
		return cbbUserLevel;
	}
	/**
	 * Getter du label "Mot de passe actuel"
	 * @return le label "Mot de passe actuel"
	 */
	public ImpactLabel getLblCurrentPwd() {
		if(lblCurrentPwd == null) {
			lblCurrentPwd = UiLabelFactory.createLabelParametre(new LocalizedString(
				ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.Login.LBL_CURRENT_PASSWORD));
			lblCurrentPwd.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblCurrentPwd;
	}
	/**
	 * Getter du champ texte "Mot de passe actuel"
	 * @return le champ texte "Mot de passe actuel"
	 */
	public ImpactPasswordField getFtfCurrentPwd() {
		if(ftfCurrentPwd == null) {
			// All three password fields are created with the same factory flag and left alignment.
			ftfCurrentPwd = UiFactory.createPasswordField(true);
			ftfCurrentPwd.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return ftfCurrentPwd;
	}
	/**
	 * Getter du label "Nouveau mot de passe"
	 * @return le label "Nouveau mot de passe"
	 */
	public ImpactLabel getLblNewPwd() {
		if(lblNewPwd == null) {
			lblNewPwd = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.Login.LBL_NEW_PASSWORD));
			lblNewPwd.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblNewPwd;
	}
	/**
	 * Getter du champ texte "Nouveau mot de passe"
	 * @return le champ texte "Nouveau mot de passe"
	 */
	public ImpactPasswordField getFtfNewPwd() {
		if(ftfNewPwd == null) {
			ftfNewPwd = UiFactory.createPasswordField(true);
			ftfNewPwd.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return ftfNewPwd;
	}
	/**
	 * Getter du label "Confirmation du mot de passe"
	 * @return le label "Confirmation du mot de passe"
	 */
	public ImpactLabel getLblConfirmPwd() {
		if(lblConfirmPwd == null) {
			lblConfirmPwd = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.Login.LBL_CONFIRM_PASSWORD));
			lblConfirmPwd.setHorizontalAlignment(SwingConstants.TRAILING);
		}
		return lblConfirmPwd;
	}
	/**
	 * Getter du champ texte "Confirmation du mot de passe"
	 * @return le champ texte "Confirmation du mot de passe"
	 */
	public ImpactPasswordField getFtfConfirmPwd() {
		if(ftfConfirmPwd == null) {
			ftfConfirmPwd = UiFactory.createPasswordField(true);
			ftfConfirmPwd.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return ftfConfirmPwd;
	}
	/**
	 * Getter du label d'état du mot de passe
	 * @return le label d'état du mot de passe
	 */
	public ImpactLabelMulti<ELabelStatus> getLblPwdStatus() {
		if(lblPwdStatus == null) {
			lblPwdStatus = UiLabelFactory.createLabelMulti(ELabelStatus.class);
			for ( ELabelStatus e : ELabelStatus.values() ) {
				// Every status, including DISPLAY_NONE, is registered with the same invalid-text
				// colour; the text is resolved from each constant's key.
				lblPwdStatus.addValue(e, new LocalizedString(ResourceService.getDefault().getBundle(), e.key), UiColorFactory.General.Validation.Invalid.TEXT_NOT_VALID);
			}
			lblPwdStatus.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return lblPwdStatus;
	}

	/**
	 * @return editMode
	 */
	public USER_LIST_EDITMODE getEditMode() {
		return editMode;
	}

	/**
	 * @param editMode la valeur à définir pour editMode
	 */
	public void setEditMode(USER_LIST_EDITMODE editMode) {
		this.editMode = editMode;
		// Any mode other than CREATE, null included, gets the edit title, while getEditMode still
		// returns the value that was passed.
		if(editMode == USER_LIST_EDITMODE.CREATE)
			setPopupTitle(CREATE_LSTR);
		else
			setPopupTitle(EDIT_LSTR);
	}
}
