/*
 * Abstract popup base that places Cancel and Validate buttons, right-aligned, below a content
 * area. It attaches no listeners, so subclasses wire the actions. Each button is built lazily
 * through an overridable factory method, which lets a subclass change its style or label while the
 * final getter keeps a single instance.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Renvoi un ImpactPopup avec 2 boutons valider et annuler
 */
@SuppressWarnings("serial")
public abstract class EmptyImpactPopupCancelValid extends ModelImpactPopup {
	/**
	 * Bouton valider.
	 */
	private JShapedButton btnValider;

	/**
	 * Bouton annuler.
	 */
	private JShapedButton btnAnnuler;

	public EmptyImpactPopupCancelValid() {
		super();
	}

	public EmptyImpactPopupCancelValid(ILocalizedString message, int icon) {
		super(message, icon);
	}

	public EmptyImpactPopupCancelValid(ILocalizedString message, int icon, boolean isMultiline) {
		super(message, icon, isMultiline);
	}

	public EmptyImpactPopupCancelValid(ILocalizedString message) {
		super(message, -1);
	}

	@Override
	public void initIHM() {
		super.initIHM();
		initComponents();
	}

	private void initComponents() {
		// Conteneur principal.
		this.getContentPanel().setLayout(new BorderLayout());
		this.getContentPanel().setBorder(new EmptyBorder(15, 12, 15, 12));

		// Conteneur de bouton.
		this.getButtonPanel().setLayout(new BorderLayout(5, 0));
		// The cast relies on createNonOpaquePanel returning a FlowLayout panel. Cancel is added
		// before Validate, which puts Validate at the far right.
		JPanel boutonsPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		((FlowLayout) boutonsPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
		boutonsPanel.add(getBtnAnnuler());
		boutonsPanel.add(getBtnValider());
		this.getButtonPanel().add(boutonsPanel, BorderLayout.EAST);
	}

	/**
	 * Bouton annuler.
	 */
	public final JShapedButton getBtnAnnuler() {
		// The first call builds the button through createBtnAnnuler, and later calls return that
		// same instance, so listeners added by subclasses stay on the button that is placed.
		if (this.btnAnnuler == null) {
			this.btnAnnuler = createBtnAnnuler();
		}
		return this.btnAnnuler;
	}

	public JShapedButton createBtnAnnuler() {
		return UiButtonFactory.createBackUpImpactButton(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_CANCEL));
	}

	/**
	 * Bouton valider.
	 */
	public final JShapedButton getBtnValider() {
		if (this.btnValider == null) {
			this.btnValider = createBtnValider();
		}
		return this.btnValider;
	}

	/**
	 * By default the Validate button uses the generic OK label; subclasses may override this to
	 * change it.
	 */
	public JShapedButton createBtnValider() {
		return UiButtonFactory.createValidImpactButton(
				new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
	}

}
