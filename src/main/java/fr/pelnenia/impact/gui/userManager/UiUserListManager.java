/*
 * Builds the user management popup: a row with an on/off selector next to an activation label, and
 * under it the UiUserList panel across both content columns. The getters for the buttons, list and
 * renderer forward to the single lazily created UiUserList, so the components a caller wires up
 * are the ones in the layout. Two further popups are created only on first request and then
 * reused: a UiCreateEditUser built through UiFactory.createUi, and a cancel/validate popup whose
 * title and message come from the delete-user resource keys. Layout happens in initIHM, after the
 * parent's own initialization, not in the constructor.
 */
package fr.pelnenia.impact.gui.userManager;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.CustomedBoolChoiceSelector;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.capture.authentification.IUser;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UiUserListManager extends EmptyImpactPopupCancelValid
	{
	//Composants
	private ImpactMatrixPanel panel;
	private ImpactLabel lblActivation;
	private UiUserList userList;
	private JPanel pnlList;
	private CustomedBoolChoiceSelector selectAuthentification;
	private UiCreateEditUser uiCreateEditUser;
	private ImpactPopupCancelValid deletePopup;
	
	/**
	 * Constructeur
	 */
	public UiUserListManager()
		{
		// Only passes the title and 450 to the parent; no component is built until initIHM runs.
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				                  LocalizedResources.Specific.Home.PopUpUserManager.TITLE), 450);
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
		// Rows are 60 for the activation line and 220 for the user list; columns 1 (280) and 2
		// (100) carry the content between 10-wide margins.
		final int[] psColumnWidth = {10, 280, 100, 10};
		final int[] psRowWidth = {60, 220, 0};

		this.panel = new ImpactMatrixPanel();
		this.panel.setDefaultInsets(new Insets(8, 5, 5, 5));
		this.panel.setLayout(true, psColumnWidth, psRowWidth);

		int piIndexLine = 0;
		//activation
		this.panel.addComponent(this.getLblActivation(), 1, piIndexLine);
		// Label in column 1 and selector in column 2 of row 0; the post-increment moves the list
		// to row 1.
		this.panel.addComponent(this.getSelectAuthentification(), 2, piIndexLine++);

		//liste utilisateur
		this.panel.addComponent(this.getPnlList(), 1, piIndexLine, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);

		this.getContentPanel().add(this.panel, BorderLayout.CENTER);
		}

	/**
	 * getter
	 */
	public ImpactLabel getLblActivation()
		{
		if (this.lblActivation == null)
			{
			this.lblActivation = UiLabelFactory.createLabelParametre(new LocalizedString(
					                                                                            ResourceService.getDefault()
							                                                                           .getBundle(),
					                                                                            LocalizedResources.Specific.Home.PopUpUserManager.MSG_ACTIVATE_AUTHENTIFICATION));
			this.lblActivation.setHorizontalAlignment(SwingConstants.LEFT);

			}

		return this.lblActivation;
		}

	/**
	 * getter
	 */
	public UiUserList getUiUserList()
		{
		if (this.userList == null)
			{
			this.userList = new UiUserList();
			}

		return this.userList;
		}

	/**
	 * getter
	 */
	public JPanel getPnlList()
		{
		if (this.pnlList == null)
			{
			this.pnlList = UiPanelFactoryUtils.createBasicPanel();

			// A BorderLayout wrapper with the user list in CENTER, so the list takes all the space
			// the matrix cell gives the wrapper.
			this.pnlList.setLayout(new BorderLayout(0, 0));
			this.pnlList.add(this.getUiUserList(), BorderLayout.CENTER);
			}

		return this.pnlList;
		}

	/**
	 * getter
	 */
	public CustomedBoolChoiceSelector getSelectAuthentification()
		{
		if (this.selectAuthentification == null)
			{
			// Only the ON_OFF_MODE is chosen here; the initial state is left to the selector's
			// default.
			this.selectAuthentification = new CustomedBoolChoiceSelector(CustomedBoolChoiceSelector.PredefinedMode.ON_OFF_MODE);
			}

		return this.selectAuthentification;
		}

	/**
	 * getter
	 */
	public JButton getBtnDelete()
		{
		// Each forwarder goes through getUiUserList(), which creates the list panel if needed, so
		// these may be called before initIHM and still return the components later laid out.
		return this.getUiUserList().getBtnDelete();
		}

	/**
	 * getter
	 */
	public JButton getBtnAdd()
		{
		return this.getUiUserList().getBtnAdd();
		}

	/**
	 * getter
	 */
	public JButton getBtnEdit()
		{
		return this.getUiUserList().getBtnEdit();
		}

	/**
	 * getter
	 */
	public UiUserListRenderer getRenderer()
		{
		return this.getUiUserList().getRenderer();
		}

	/**
	 * getter
	 */
	public JList<IUser> getList()
		{
		return this.getUiUserList().getList();
		}

	/**
	 * getter
	 */
	public UiCreateEditUser getUiCreateEditUser()
		{
		if (this.uiCreateEditUser == null)
			{
			// Created through UiFactory.createUi on the first call and kept, so every call returns
			// the same popup.
			this.uiCreateEditUser = UiFactory.createUi(UiCreateEditUser.class);
			}
		return this.uiCreateEditUser;
		}
	/**
	 * getter
	 */
	public ImpactPopupCancelValid getDeletePopup()
		{
		if (this.deletePopup == null)
			{
			// Built once; title and message are both set only at creation, so every delete request
			// shows the same popup with the same text.
			this.deletePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(
					                                                                     ResourceService
							                                                                     .getDefault()
							                                                                     .getBundle(),
					                                                                     LocalizedResources.Specific.Home.PopUpEditUserAccount.DELETE_USER));
			this.deletePopup.setMessage(new LocalizedString(
					                                            ResourceService.getDefault().getBundle(),
					                                            LocalizedResources.Specific.Home.PopUpEditUserAccount.MSG_DELETE_USER));
			}
		return this.deletePopup;
		}

	}
