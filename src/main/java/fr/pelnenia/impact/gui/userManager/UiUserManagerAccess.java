/*
 * Builds a password prompt laid out like the login popup, but its combo box offers only the
 * administrator's name, read from the authentication services on first request. Components are
 * created lazily by their getters and placed by initComponents once initIHM has run the parent's
 * initialization. The popup also owns a UiUserListManager, created through UiFactory.createUi only
 * when getUiUserListManager is first called and then reused.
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
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class UiUserManagerAccess extends EmptyImpactPopupCancelValid
	{
	//Composants
	private ImpactMatrixPanel panel;
	private ImpactLabel lblUserLevel;
	private ImpactComboBox<String> cbbUser;
	private ImpactLabel lblPwd;
	private JPasswordField ftfPwd;
	private ImpactLabel lblIncorrectPwd;

	/**
	 * Not part of the layout; held only so the same manager popup is returned on every call.
	 */
	private UiUserListManager uiUserManager;

	/**
	 * Constructeur
	 */
	public UiUserManagerAccess()
		{
		// Only passes the title and 300 to the parent; components are built later, in initIHM.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				                  LocalizedResources.Specific.Home.PopUpUserManagerAccess.TITLE), 300);
		}

	@Override
	public void initIHM()
		{
		super.initIHM();
		this.initComponents();
		}

	/**
	 * Initialisation des composants
	 */
	private void initComponents()
		{
		// Same grid as the login popup: labels in column 1 (60), inputs in column 2 (180), 10-wide
		// outer columns and three rows.
		final int[] psColumnWidth = {10, 60, 180, 10};
		final int[] psRowWidth = {0, 0, 0};

		this.panel = new ImpactMatrixPanel();
		this.panel.setDefaultInsets(new Insets(8, 5, 5, 5));
		this.panel.setLayout(true, psColumnWidth, psRowWidth);

		int piIndexLine = 0;
		// The post-increment on the second add of each line keeps a label and its field on one
		// row: name on row 0, password on row 1, message on row 2.
		this.panel.addComponent(this.getLblUserLevel(), 1, piIndexLine);
		this.panel.addComponent(this.getCbbUser(), 2, piIndexLine++);

		this.panel.addComponent(this.getLblPwd(), 1, piIndexLine);
		this.panel.addComponent(this.getFtfPwd(), 2, piIndexLine++);

		//password incorrect
		this.panel.addComponent(this.getLblIncorrectPwd(), 2, piIndexLine, 2, 1, GridBagConstraints.CENTER);

		// Unlike the login popup, the message label above is placed from column 2 and given no
		// fill argument.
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
			this.cbbUser = UiFactory.createComboBox(new CellRenderer(2));

			// A one-element array, so the administrator is the only choice and the selection
			// cannot point to another account.
			String[] tabNameUser = new String[1];

			tabNameUser[0] = this.getApplication().getAuthentificationServices().getAdministrator().getName();
			// Set only when the combo box is first created; if the administrator changes later,
			// this instance keeps the old name.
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
			// Created once, so initComponents and code reading the typed password share the same
			// field.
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
							                                                      ResourceService.getDefault().getBundle(),
							                                                      LocalizedResources.Specific.Home.Login.MSG_INCORRECT_PASSWORD));

			// Drawn in the theme's invalid-text colour and centred; nothing in this class hides
			// it.
			this.lblIncorrectPwd.setForeground(UiColorFactory.General.Validation.Invalid.TEXT_NOT_VALID);

			this.lblIncorrectPwd.setHorizontalAlignment(SwingConstants.CENTER);
			}

		return this.lblIncorrectPwd;
		}

	/**
	 * getter
	 */
	public UiUserListManager getUiUserListManager()
		{
		if (this.uiUserManager == null)
			{
			// Created on the first call and kept in uiUserManager, so its state carries over
			// between calls.
			this.uiUserManager = UiFactory.createUi(UiUserListManager.class);
			}
		return this.uiUserManager;
		}
	}
