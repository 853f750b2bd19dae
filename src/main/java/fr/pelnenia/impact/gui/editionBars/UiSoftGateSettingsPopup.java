/*
 * Builds a fixed-size settings popup for soft gates. It reuses the type, synchronization,
 * detection, phase and colour controls inherited from the gate-creation base class and adds a
 * "floating" row with Yes/No radios and an icon button. initIHM sets the localized title, and
 * initComponents places every row on the centre grid and adds the Cancel/Validate buttons. The
 * floating radios are enabled or disabled through setFloatingGateEnabled, which reports each real
 * change as a PN_FLOATINGGATE_ENABLED property event. Every child component is created lazily by
 * its getter, so repeated calls return the same instance.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.calibration.portes.UiCreationPorteBase;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class UiSoftGateSettingsPopup extends UiCreationPorteBase
{

	private JLabel lblFloating;
	private JPanel pnlFloating;
	private JRadioButton rdbFloatingYes;
	private JRadioButton rdbFloatingNo;
	private ImpactButtonGroup bgFloating;
	private JShapedButton btnFloating;
	private UiFloatingGatePopup floatingGatePopup;

	/**
	 * Property name used by setFloatingGateEnabled; listeners get the previous and new boolean
	 * values.
	 */
	public static final String PN_FLOATINGGATE_ENABLED = "floatingGateEnabled";
	/**
	 * Starts true, so an initial setFloatingGateEnabled(true) changes nothing and fires no event;
	 * only passing false first disables the radios.
	 */
	private boolean floatingGateEnabled = true;

	public UiSoftGateSettingsPopup()
	{
		super(true);
	}

	@Override
	public void initIHM()
	{
		super.initIHM();
		setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.SoftGate.SOFT_GATE_SETTINGS));

	}

	@Override
	public void initComponents()
	{
		// Width is fixed at 500 and height is preferred at 490, giving room for the six rows plus
		// the button bar.
		this.setFixedWidth(500);
		this.setPreferredSize(new Dimension(500, 490));
		
		// Row counter starts at 1 and advances once per row, so the six rows go to grid rows 1 to
		// 6; for example, the floating row is row 3.
		int iRow = 1;
		getPanelCenter().addComponent(getLblType(), 1, iRow, 1, 1, GridBagConstraints.EAST);
		// Value controls start at column 2 and span three columns, ending in column 4, where the
		// floating button sits in its own row.
		getPanelCenter().addComponent(getPnlType(), 2, iRow, 3, 1, GridBagConstraints.WEST);

		++iRow;

		getPanelCenter().addComponent(getLblSynchronization(), 1, iRow, 1, 1, GridBagConstraints.EAST);
		getPanelCenter().addComponent(getCbbSynchronization(), 2, iRow, 3, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		++iRow;

		getPanelCenter().addComponent(getLblFloating(), 1, iRow, 1, 1, GridBagConstraints.EAST);
		// The radio panel spans only columns 2 and 3, leaving column 4 free for the floating
		// button anchored EAST.
		getPanelCenter().addComponent(getPnlFloating(), 2, iRow, 2, 1, GridBagConstraints.WEST);
		getPanelCenter().addComponent(getBtnFloating(), 4, iRow, 1, 1, GridBagConstraints.EAST);

		++iRow;

		getPanelCenter().addComponent(getLblDetection(), 1, iRow, 1, 1, GridBagConstraints.EAST);
		getPanelCenter().addComponent(getCbbDetection(), 2, iRow, 3, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		++iRow;

		getPanelCenter().addComponent(getLblPhase(), 1, iRow, 1, 1, GridBagConstraints.EAST);
		getPanelCenter().addComponent(getCbbPhase(), 2, iRow, 3, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		
		++iRow;

		getPanelCenter().addComponent(getLblColor(), 1, iRow, 1, 1, GridBagConstraints.EAST);
		getPanelCenter().addComponent(getCbbCouleur(), 2, iRow, 3, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		// Buttons are right-aligned in insertion order, so Cancel appears left of Validate.
		getButtonPanel().setLayout(new FlowLayout(FlowLayout.RIGHT));
		getButtonPanel().add(getBtnAnnuler());
		getButtonPanel().add(getBtnValider());

		getContentPanel().add(getPanelCenter(), BorderLayout.CENTER);
	}

	public enum FloatingType
	{
		Activated, Deactivated;
	}

	public JLabel getLblFloating()
	{
		// Built on first request and cached; every later call returns the same label.
		if (lblFloating == null)
		{
			lblFloating = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_LBL));
			lblFloating.setHorizontalAlignment(SwingConstants.TRAILING);
		}

		return lblFloating;
	}

	public JPanel getPnlFloating()
	{
		if (pnlFloating == null)
		{
			pnlFloating = UiPanelFactoryUtils.createNonOpaquePanel();
			FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
			pnlFloating.setLayout(flowLayout);

			pnlFloating.add(getRdbFloatingYes());
			pnlFloating.add(getRdbFloatingNo());
		}

		return pnlFloating;
	}

	public JRadioButton getRdbFloatingYes()
	{
		if (rdbFloatingYes == null)
		{
			rdbFloatingYes = UiButtonFactory.createRadioButton(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_RDB_YES));
		}

		return rdbFloatingYes;
	}

	public JRadioButton getRdbFloatingNo()
	{
		if (rdbFloatingNo == null)
		{
			rdbFloatingNo = UiButtonFactory.createRadioButton(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.Gates.Interior.NewGate.FLOATING_RDB_NO));
			// No starts selected, so a fresh popup shows floating as not chosen.
			rdbFloatingNo.setSelected(true);
		}
		return rdbFloatingNo;
	}

	public ImpactButtonGroup getBgFloating()
	{
		if (bgFloating == null)
		{
			bgFloating = UiFactory.createImpactButtonGroup();
			// Each radio is bound to one FloatingType key; the group exists only once
			// getBgFloating has been called, and initComponents does not call it.
			bgFloating.addButtonForKey(FloatingType.Activated, getRdbFloatingYes());
			bgFloating.addButtonForKey(FloatingType.Deactivated, getRdbFloatingNo());
		}
		return bgFloating;
	}

	public JShapedButton getBtnFloating()
	{
		if (btnFloating == null)
		{
			btnFloating = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newControl.png");
		}
		return btnFloating;
	}

	public UiFloatingGatePopup getFloatingGatePopup()
	{
		// Created on first request and then reused; nothing in this class displays it.
		if (floatingGatePopup == null)
		{
			floatingGatePopup = new UiFloatingGatePopup();
		}
		return floatingGatePopup;
	}

	/**
	 * @param floatingGateEnabled the floatingGateEnabled to set
	 */
	public void setFloatingGateEnabled(boolean floatingGateEnabled)
	{
		// The guard fires the event only on an actual change, which is why !floatingGateEnabled is
		// a correct old value.
		if (this.floatingGateEnabled != floatingGateEnabled)
		{
			// Both radios follow the flag together, and the current selection is left untouched.
			getRdbFloatingYes().setEnabled(floatingGateEnabled);
			getRdbFloatingNo().setEnabled(floatingGateEnabled);
			
			this.floatingGateEnabled = floatingGateEnabled;
			firePropertyChange(PN_FLOATINGGATE_ENABLED, !floatingGateEnabled, floatingGateEnabled);
		}
	}

	/**
	 * @return the floatingGateEnabled
	 */
	public boolean isFloatingGateEnabled()
	{
		return floatingGateEnabled;
	}
}
