/*
 * Builds the trial-license request form: a title label above rows for first name, last name,
 * company, a two-part email split by an @ sign, phone and comments. Labels and fields are created
 * lazily by their getters and cached. The five starred labels mark the fields checked for
 * completeness. Every edit in any field recomputes whether the six required inputs, both email
 * parts included, are non-empty, and stores that Boolean in the presenter's information node.
 */
package fr.pelnenia.impact.gui.licensing;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.ImpactTextArea;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.presenter.licensing.UiLicenseTrialRequestPopupPr;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class UiLicenseTrialRequestPopup extends EmptyImpactPopupCancelValid {

	private ImpactLabel lblInformation;

	private ImpactLabel lblFirstName;
	private JTextField firstName;
	private ImpactLabel lblLastName;
	private JTextField lastName;
	private ImpactLabel lblCompany;
	private JTextField company;
	private ImpactLabel lblEmail;
	private JTextField email1;
	private JTextField email2;
	private ImpactLabel lblPhoneNumber;
	private JTextField phoneNumber;
	private ImpactLabel lblComments;
	private JTextField comments;

	public UiLicenseTrialRequestPopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
			LocalizedResources.Specific.Home.PopUpLicenseTrial.TITLE), 550);
		// Pins the popup at a fixed width of 650.
		setFixedWidth(650);
	}

	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	/**
	 * Validate is relabelled as the trial request action; cancel below uses the back-up button
	 * style with the generic cancel text.
	 */
	@Override
	public JShapedButton createBtnValider() {
		return UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
			LocalizedResources.Specific.Home.PopUpLicenseTrial.LBL_REQUEST_TRIAL));
	}

	@Override
	public JShapedButton createBtnAnnuler() {
		return UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
			LocalizedResources.General.PopUp.Generic.LBL_CANCEL));
	}

	private void initComponents() {
		ImpactMatrixPanel tableIMPACTPanel = new ImpactMatrixPanel();

		GridBagLayout gbl = new GridBagLayout();
		// The four weights cover the label, the email user part, the @ sign and the domain. The
		// small 0.1 keeps the @ column narrow when spare width is shared out. Cells spanning 4 or
		// 5 columns reach past this array into an unweighted fifth column.
		gbl.columnWeights = new double[] { 0.5, 1.0, 0.1, 1.0 };

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;

		tableIMPACTPanel.setLayout(gbl);

		c.insets = new Insets(5, 5, 5, 5);

		// Titre - Ligne 0
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 5;
		tableIMPACTPanel.add(getInformation(), c);

		// Ligne 1
		c.gridy = 1;
		// Cells go back to single width; gridx still holds 0 from the title, so the first-name
		// label lands in column 0.
		c.gridwidth = 1;
		tableIMPACTPanel.add(getLblFirstName(), c);
		c.gridx = 1;
		tableIMPACTPanel.add(getFirstName(), c);

		// Ligne 2
		c.gridx = 0;
		c.gridy = 2;
		tableIMPACTPanel.add(getLblLastName(), c);
		c.gridx = 1;
		tableIMPACTPanel.add(getLastName(), c);

		// Ligne 3
		c.gridx = 0;
		c.gridy = 3;
		tableIMPACTPanel.add(getLblCompany(), c);
		c.gridx = 1;
		tableIMPACTPanel.add(getCompany(), c);

		// Ligne 4
		c.gridx = 0;
		c.gridy = 4;
		tableIMPACTPanel.add(getLblEmail(), c);
		c.gridx = 1;
		tableIMPACTPanel.add(getEmail1(), c);
		c.gridx = 2;
		// A plain @ label splits the address into a local part (column 1) and a domain (column 3).
		// The two fields are read separately and never joined in this class.
		tableIMPACTPanel.add(new JLabel("@"), c);
		c.gridx = 3;
		tableIMPACTPanel.add(getEmail2(), c);

		// Ligne 5
		c.gridx = 0;
		c.gridy = 5;
		tableIMPACTPanel.add(getLblPhoneNumber(), c);
		c.gridx = 1;
		tableIMPACTPanel.add(getPhoneNumber(), c);

		// Ligne 6
		c.gridx = 0;
		c.gridy = 6;
		tableIMPACTPanel.add(getLblComments(), c);
		c.gridx = 1;
		// Comments spans columns 1 to 4, the same width as the email row. gridwidth is not reset
		// because this is the last cell.
		c.gridwidth = 4;
		tableIMPACTPanel.add(getComments(), c);

		getContentPanel().add(tableIMPACTPanel);

		// Validate starts disabled; the listeners below only write the fill state to the
		// presenter's node and never touch the button themselves.
		getBtnValider().setEnabled(false);
	}

	/**
	 * Each getter builds its component once on first call and caches it in its field; the five
	 * user-contact labels pass mandatory=true.
	 */
	public ImpactLabel getLblFirstName() {
		if (lblFirstName == null) {
			lblFirstName = createLabel(LocalizedResources.Specific.Home.UserContact.LBL_USER_FIRST_NAME, true);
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
			lblLastName = createLabel(LocalizedResources.Specific.Home.UserContact.LBL_USER_LAST_NAME, true);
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
			lblCompany = createLabel(LocalizedResources.Specific.Home.UserContact.LBL_USER_COMPANY, true);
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
			lblEmail = createLabel(LocalizedResources.Specific.Home.UserContact.LBL_USER_EMAIL, true);
		}
		return lblEmail;
	}

	public JTextField getEmail1() {
		if (email1 == null) {
			email1 = createTextFeild();
		}
		return email1;
	}

	public JTextField getEmail2() {
		if (email2 == null) {
			email2 = createTextFeild();
		}
		return email2;
	}

	public ImpactLabel getLblPhoneNumber() {
		if (lblPhoneNumber == null) {
			lblPhoneNumber = createLabel(LocalizedResources.Specific.Home.UserContact.LBL_USER_PHONE_NUMBER, true);
		}
		return lblPhoneNumber;
	}

	public JTextField getPhoneNumber() {
		if (phoneNumber == null) {
			phoneNumber = createTextFeild();
		}
		return phoneNumber;
	}

	/**
	 * Neither the title nor the comments label is starred, and comments is also left out of the
	 * completeness check.
	 */
	public ImpactLabel getInformation() {
		if (lblInformation == null) {
			lblInformation = createLabel(LocalizedResources.Specific.Home.PopUpLicenseTrial.LBL_INFORMATION, false);
		}
		return lblInformation;
	}

	public ImpactLabel getLblComments() {
		if (lblComments == null) {
			lblComments = createLabel(LocalizedResources.Specific.Home.PopUpLicenseTrial.LBL_COMMENTS, false);
		}
		return lblComments;
	}

	public JTextField getComments() {
		if (comments == null) {
			comments = createTextFeild();
		}
		return comments;
	}

	/**
	 * A mandatory label gets an anonymous string that resolves the key again on every getValue
	 * call and appends an asterisk, so a key that resolves to Company shows as Company*. Optional
	 * labels use the plain localized string.
	 */
	private ImpactLabel createLabel(final IResourceBundleKey key, final boolean mandatory) {
		ImpactLabel label;
		if (mandatory) {
			label = UiLabelFactory.createLabelParametre(new ILocalizedString() {

				@Override
				public String getValue() {
					final ILocalizedString labelToDisplay = new LocalizedString(ResourceService.getDefault().getBundle(), key);
					return labelToDisplay.getValue() + "*";
				}
			});
		} else {
			label = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), key));
		}
		return label;
	}

	/**
	 * Every field, comments included, gets this same listener, which ignores which field changed
	 * and rescans all six required ones.
	 */
	private JTextField createTextFeild() {
		final JTextField textFeild = UiFactory.createStringTextField();
		textFeild.setHorizontalAlignment(SwingConstants.LEFT);
		textFeild.setPreferredSize(new Dimension(150, 45));
		textFeild.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void removeUpdate(final DocumentEvent pE) {
				updateData();
			}

			@Override
			public void insertUpdate(final DocumentEvent pE) {
				updateData();
			}

			@Override
			public void changedUpdate(final DocumentEvent pE) {
				updateData();
			}

			private void updateData() {
				// The presenter must be a UiLicenseTrialRequestPopupPr, or this cast throws
				// ClassCastException on the first edit.
				final INode instance = ((UiLicenseTrialRequestPopupPr) getPresenter()).getInformationFiled();
				// Starts true and ANDs in each field's non-emptiness, and a field not yet created
				// is skipped, so it counts as filled. For example, with all six created and only
				// phoneNumber empty, the result is false. Text made only of spaces counts as
				// filled, since isEmpty does not trim.
				boolean isInstanceFilled = true;
				if (firstName != null) {
					isInstanceFilled &= !firstName.getText().isEmpty();
				}
				if (lastName != null) {
					isInstanceFilled &= !lastName.getText().isEmpty();
				}
				if (company != null) {
					isInstanceFilled &= !company.getText().isEmpty();
				}
				if (email1 != null) {
					isInstanceFilled &= !email1.getText().isEmpty();
				}
				if (email2 != null) {
					isInstanceFilled &= !email2.getText().isEmpty();
				}
				if (phoneNumber != null) {
					isInstanceFilled &= !phoneNumber.getText().isEmpty();
				}
				// Written on every edit, even when the result has not changed.
				instance.setValue(isInstanceFilled);
			}
		});
		return textFeild;
	}

	/**
	 * Returns a new line-wrapping text area in the current font factory's Impact text font; each
	 * call makes a separate area, and nothing here adds it to the form.
	 */
	public final ImpactTextArea createTextArea() {
		ImpactTextArea area = new ImpactTextArea();
		area.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_TEXT));
		area.setLineWrap(true);
		return area;
	}
}
