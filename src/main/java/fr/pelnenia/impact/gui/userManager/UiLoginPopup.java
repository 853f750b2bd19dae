/*
 * Builds a login popup: a localized title goes to the parent, and when initIHM runs, a matrix
 * panel is laid out with a user-name combo box, a password field and an "incorrect password"
 * label, then put in the centre of the parent's content panel. Each component is created lazily by
 * its getter and kept in a field, so callers that read the typed password or the chosen name get
 * the same instances that were laid out. The combo box is filled from the application's
 * authentication services on its first request.
 */
package fr.pelnenia.impact.gui.userManager;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.CellRenderer;
import fr.m2m.capture.authentification.IUser;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class UiLoginPopup extends EmptyImpactPopupCancelValid
	{
	//Composants
	private ImpactMatrixPanel panel;
	private ImpactLabel lblUserLevel;
	private ImpactComboBox<String> cbbUser;
	private ImpactLabel lblPwd;
	private JPasswordField ftfPwd;
	private ImpactLabel lblIncorrectPwd;
	

	/**
	 * Constructeur
	 */
	public UiLoginPopup()
		{
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				                  LocalizedResources.Specific.Home.PopUpLogin.TITLE), 310);
		}

	@Override
	public void initIHM()
		{
		// The parent's initialization runs first; getContentPanel() is only used afterwards, in
		// initComponents.
		super.initIHM();
		initComponents();
		}

	/**
	 * Initialisation des composants
	 */
	private void initComponents()
		{
		// Four columns: the outer 10-wide ones frame the form, column 1 (60) holds the labels and
		// column 2 (180) the inputs; the three rows match the three lines added below.
		final int[] psColumnWidth = {10, 60, 180, 10};
		final int[] psRowWidth = {0, 0, 0};

		this.panel = new ImpactMatrixPanel();
		this.panel.setDefaultInsets(new Insets(8, 5, 5, 5));
		this.panel.setLayout(true, psColumnWidth, psRowWidth);

		int piIndexLine = 0;
		// The row index is post-incremented only on the second add of each line, so a label and
		// its field share a row: name on row 0, password on row 1, message on row 2.
		this.panel.addComponent(this.getLblUserLevel(), 1, piIndexLine);
		this.panel.addComponent(this.getCbbUser(), 2, piIndexLine++);

		this.panel.addComponent(this.getLblPwd(), 1, piIndexLine);
		this.panel.addComponent(this.getFtfPwd(), 2, piIndexLine++);

		//password incorrect
		this.panel.addComponent(this.getLblIncorrectPwd(), 1, piIndexLine, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);

		// The whole form goes into the CENTER region of the content panel provided by the parent.
		this.getContentPanel().add(this.panel, BorderLayout.CENTER);
		}

	/**
	 * getter
	 */
	public ImpactLabel getLblUserLevel()
		{
		if (this.lblUserLevel == null)
			{
			this.lblUserLevel = UiLabelFactory.createLabelParametre(new LocalizedString(
					                                                                    ResourceService.getDefault()
							                                                                   .getBundle(),
					                                                                    LocalizedResources.Specific.Home.Login.LBL_LOGIN));
			this.lblUserLevel.setHorizontalAlignment(SwingConstants.TRAILING);
			}

		return this.lblUserLevel;
		}

	/**
	 * getter
	 */
	public ImpactComboBox<String> getCbbUser()
		{
		if (this.cbbUser == null)
			{
			// The combo box stores plain names, not IUser objects, so code reading the selection
			// has to map the name back to a user.
			this.cbbUser = UiFactory.createComboBox(new CellRenderer(2));

			//Iterateur sur la collection d'utilisateur
			int piIndex = 0;
			Collection<IUser> users = this.getApplication().getAuthentificationServices().getUsers();
			// The array is sized from users.size() and filled in iteration order, which sets the
			// order of the names; an empty collection gives an empty combo box, and two users with
			// the same name appear twice.
			String[] tabNameUser = new String[users.size()];
			for (IUser user : users)
				{
				tabNameUser[piIndex] = user.getName();
				piIndex++;
				}

			// The model is set only when the combo box is first created, so users added later do
			// not show up in this instance.
			this.cbbUser.setModel(new DefaultComboBoxModel<>(tabNameUser));
			}

		return this.cbbUser;
		}

	/**
	 * getter
	 */
	public ImpactLabel getLblPwd()
		{
		if (this.lblPwd == null)
			{
			this.lblPwd = UiLabelFactory.createLabelParametre(new LocalizedString(
					                                                              ResourceService.getDefault().getBundle(),
					                                                              LocalizedResources.Specific.Home.Login.LBL_PASSWORD));
			this.lblPwd.setHorizontalAlignment(SwingConstants.TRAILING);
			}

		return this.lblPwd;
		}

	/**
	 * getter
	 */
	public JPasswordField getFtfPwd()
		{
		if (this.ftfPwd == null)
			{
			// Created once; initComponents and later readers of the password both go through this
			// getter, so they share the field shown on screen.
			this.ftfPwd = UiFactory.createPasswordField(true);

			this.ftfPwd.setHorizontalAlignment(SwingConstants.LEFT);
			}

		return this.ftfPwd;
		}

	/**
	 * getter
	 */
	public ImpactLabel getLblIncorrectPwd()
		{
		if (this.lblIncorrectPwd == null)
			{
			this.lblIncorrectPwd = UiLabelFactory
					                                          .createLabelParametre(new LocalizedString(
							                                                                                    ResourceService
									                                                                                    .getDefault()
									                                                                                    .getBundle(),
							                                                                                    LocalizedResources.Specific.Home.Login.MSG_INCORRECT_PASSWORD));

			// Drawn in the theme's invalid-text colour and centred in its row; nothing in this
			// class hides it, so its visibility is left to the code using the popup.
			this.lblIncorrectPwd.setForeground(UiColorFactory.General.Validation.Invalid.TEXT_NOT_VALID);

			this.lblIncorrectPwd.setHorizontalAlignment(SwingConstants.CENTER);
			}

		return this.lblIncorrectPwd;
		}
	}
