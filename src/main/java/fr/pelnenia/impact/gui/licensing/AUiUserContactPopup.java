/*
 * Builds a contact form of five labelled text fields (first name, last name, company, email, phone
 * number) and appends it to the popup's content panel. The form is a label column beside a field
 * column. Each control comes from a public getter that creates it on first call and stores it, so
 * initComponents and outside callers share one instance per control. The form exists only after
 * initIHM has run, and nothing here reads the typed text.
 */
package fr.pelnenia.impact.gui.licensing;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

public abstract class AUiUserContactPopup extends EmptyImpactPopupCancelValid {
	private ImpactLabel lblFirstName;
	private JTextField firstName;
	private ImpactLabel lblLastName;
	private JTextField lastName;
	private ImpactLabel lblCompany;
	private JTextField company;
	private ImpactLabel lblEmail;
	private JTextField email1;
	private ImpactLabel lblPhoneNumber;
	private JTextField phoneNumber;

	public AUiUserContactPopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Home.PopUpUserContact.TITLE),450);
		// Applied after super(...) because the superclass constructor must run first; the fixed
		// width of 500 is separate from the 450 passed to that constructor.
		setFixedWidth(500);
	}

	@Override
	public void initIHM() {
		// The base popup's own initialization runs before the form is appended to
		// getContentPanel().
		super.initIHM();
		initComponents();
	}
	
	private void initComponents() {
		
		ImpactMatrixPanel contentTab = new ImpactMatrixPanel();
		GridBagLayout gBLayoutcontentTab = new GridBagLayout();
		// The field column gets twice the extra width of the label column, 1.0 against 0.5, so
		// widening the popup mostly stretches the text fields.
		gBLayoutcontentTab.columnWeights = new double[] { 0.5, 1.0, 0.1, 1.0};
		// One constraints object serves every add, because GridBagLayout keeps its own copy at
		// each add. Moving gridx and gridy later does not shift controls already placed, while
		// fill carries over to every cell.
		GridBagConstraints gBcontentTab = new GridBagConstraints();
		gBcontentTab.fill = GridBagConstraints.HORIZONTAL;
		contentTab.setLayout(gBLayoutcontentTab);

		// Rows 0 to 4 hold first name, last name, company, email and phone in that order, each
		// with its label at gridx 0 and its field at gridx 1.
		gBcontentTab.gridx = 0;
		gBcontentTab.gridy = 0;
		// Set once before the first add, giving every cell a 5-pixel margin on all sides.
		gBcontentTab.insets = new Insets(5, 5, 5, 5);
		contentTab.add(getLblFirstName(), gBcontentTab);
		gBcontentTab.gridx = 1;
		contentTab.add(getFirstName(), gBcontentTab);

		gBcontentTab.gridx = 0;
		gBcontentTab.gridy = 1;
		contentTab.add(getLblLastName(), gBcontentTab);
		gBcontentTab.gridx = 1;
		contentTab.add(getLastName(), gBcontentTab);

		gBcontentTab.gridx = 0;
		gBcontentTab.gridy = 2;
		contentTab.add(getLblCompany(), gBcontentTab);
		gBcontentTab.gridx = 1;
		contentTab.add(getCompany(), gBcontentTab);

		gBcontentTab.gridx = 0;
		gBcontentTab.gridy = 3;
		contentTab.add(getLblEmail(), gBcontentTab);
		gBcontentTab.gridx = 1;
		contentTab.add(getEmail1(), gBcontentTab);

		gBcontentTab.gridx = 0;
		gBcontentTab.gridy = 4;
		contentTab.add(getLblPhoneNumber(), gBcontentTab);
		gBcontentTab.gridx = 1;
		contentTab.add(getPhoneNumber(), gBcontentTab);

		
		getContentPanel().add(contentTab);
	}

	/**
	 * Created on the first call and cached, so later calls, including the one from initComponents,
	 * return the same instance; the other getters below follow this pattern.
	 */
	public ImpactLabel getLblFirstName() {
		if (lblFirstName == null) {
			lblFirstName = createLabel(LocalizedResources.Specific.Home.UserContact.LBL_USER_FIRST_NAME);
		}
		return lblFirstName;
	}

	public JTextField getFirstName() {
		if (firstName == null) {
			firstName = createTextFeild();
		}
		return firstName;
	}

	public ImpactLabel getLblLastName() {
		if (lblLastName == null) {
			lblLastName = createLabel(LocalizedResources.Specific.Home.UserContact.LBL_USER_LAST_NAME);
		}
		return lblLastName;
	}

	public JTextField getLastName() {
		if (lastName == null) {
			lastName = createTextFeild();
		}
		return lastName;
	}

	public ImpactLabel getLblCompany() {
		if (lblCompany == null) {
			lblCompany = createLabel(LocalizedResources.Specific.Home.UserContact.LBL_USER_COMPANY);
		}
		return lblCompany;
	}

	public JTextField getCompany() {
		if (company == null) {
			company = createTextFeild();
		}
		return company;
	}

	public ImpactLabel getLblEmail() {
		if (lblEmail == null) {
			lblEmail = createLabel(LocalizedResources.Specific.Home.UserContact.LBL_USER_EMAIL);
		}
		return lblEmail;
	}

	public JTextField getEmail1() {
		if (email1 == null) {
			email1 = createTextFeild();
		}
		return email1;
	}

	public ImpactLabel getLblPhoneNumber() {
		if (lblPhoneNumber == null) {
			lblPhoneNumber = createLabel(LocalizedResources.Specific.Home.UserContact.LBL_USER_PHONE_NUMBER);
		}
		return lblPhoneNumber;
	}

	public JTextField getPhoneNumber() {
		if (phoneNumber == null) {
			phoneNumber = createTextFeild();
		}
		return phoneNumber;
	}

	private ImpactLabel createLabel(IResourceBundleKey text) {
		return UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService
				.getDefault().getBundle(), text));
	}

	/**
	 * Common builder for all five fields: left-aligned text and a preferred size of 150 by 45
	 * pixels; with HORIZONTAL fill the grid may widen a field but keeps that height.
	 */
	private JTextField createTextFeild() {
		JTextField obj = UiFactory.createStringTextField();
		obj.setHorizontalAlignment(SwingConstants.LEFT);
		obj.setPreferredSize(new Dimension(150, 45));
		return obj;
	}
}
