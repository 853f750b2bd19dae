/*
 * Lays out the salvo, view-type and gate combo boxes side by side in a single GridBagLayout row.
 * Each box is created lazily through UiFactory, but all three are built during construction, and
 * their background colour is set together. The panel reports the view-type box's height as its
 * own, and that height also sets its preferred height.
 */
package fr.pelnenia.impact.gui.reglages.layouts.component;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.presenter.reglages.layouts.SalvoComboBoxModel;
import fr.pelnenia.impact.swing.UiFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class LayoutViewConfiguration extends JPanel
{
	private ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> cboSalvo;
	private ImpactComboBox<Object> cboViewType;
	private ImpactComboBox<Object> cboGate;

	/**
	 * Create the panel.
	 */
	public LayoutViewConfiguration() {
		initComponents();
		
	}

	private void initComponents() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{20, 20, 20, 0};
		gridBagLayout.rowHeights = new int[]{0, 0};
		// Spare width is shared in proportion to these weights, so 23 extra pixels go roughly 10,
		// 8 and 5 to the three columns.
		gridBagLayout.columnWeights = new double[]{1.0, 0.8, 0.5, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_cboSalvo = new GridBagConstraints();
		gbc_cboSalvo.fill = GridBagConstraints.BOTH;
		// The 5-pixel right inset separates the salvo box from the view-type box; the view-type
		// box has no inset, and the gate box keeps one at the panel's right edge.
		gbc_cboSalvo.insets = new Insets(0, 0, 0, 5);
		gbc_cboSalvo.gridx = 0;
		gbc_cboSalvo.gridy = 0;
		add(getCboSalvo(), gbc_cboSalvo);
		GridBagConstraints gbc_cboViewType = new GridBagConstraints();
		gbc_cboViewType.fill = GridBagConstraints.BOTH;
		gbc_cboViewType.gridx = 1;
		gbc_cboViewType.gridy = 0;
		add(getCboViewType(), gbc_cboViewType);
		GridBagConstraints gbc_cboGate = new GridBagConstraints();
		gbc_cboGate.fill = GridBagConstraints.BOTH;
		gbc_cboGate.insets = new Insets(0, 0, 0, 5);
		gbc_cboGate.gridx = 2;
		gbc_cboGate.gridy = 0;
		add(getCboGate(), gbc_cboGate);
		
		setBackground(UiColorFactory.TRANSPARENT);
	}

	public ImpactComboBox<SalvoComboBoxModel.RafaleCellItem> getCboSalvo() {
		if(cboSalvo == null) {
			cboSalvo = UiFactory.createComboBox(false);
		}
		return cboSalvo;
	}

	public ImpactComboBox<Object> getCboViewType() {
		if(cboViewType == null) {
			cboViewType = UiFactory.createComboBox(false);
		}
		return cboViewType;
	}

	public ImpactComboBox<Object> getCboGate() {
		if(cboGate == null) {
			cboGate = UiFactory.createComboBox(false);
		}
		return cboGate;
	}
	
	
	public Color getCboBgColor() {
		// The gate box is the reference, so this matches the other boxes only while colours are
		// changed through setCboBgColor.
		return getCboGate().getBackground();
	}
	
	
	public void setCboBgColor(Color c) {
		getCboGate().setBackground(c);
		getCboSalvo().setBackground(c);
		getCboViewType().setBackground(c);
	}
	
	@Override
	public int getHeight() {
		// Reads the field directly; it is set once construction finishes, because initComponents
		// calls getCboViewType.
		return cboViewType.getHeight();
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// The preferred height is forced to the current height of the view-type combo once the
		// panel is laid out; before that the layout's own preferred height is kept.
		if(getHeight() > 0) {
			dim.height = getHeight();
		}
		return dim;
	}

}
