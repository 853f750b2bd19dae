/*
 * Builds a panel with a slider-wrapped list on top and a gradient ribbon below that holds delete,
 * add and edit icon buttons. The constructor runs initComponents, which obtains every part through
 * its lazy getter. As a result, each getter afterwards returns the very instance already placed in
 * the layout. The list draws its cells with a UiBeamListRenderer built with this panel. Callers
 * reach the list, its pane and the buttons through the public getters.
 */
package fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.jlist.ImpactSliderList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class UiBeamList extends JPanel {
	private JShapedButton btnDeleteBeam;
	private JShapedButton btnAddBeam;
	private JShapedButton btnEditBeam;
	
	private ImpactSliderList<BeamRenderer> list;
	private UiBeamListRenderer renderer;
	private JSliderLayeredPane<JList<BeamRenderer>> beamPane;
	public JPanel panel;
	
	public UiBeamList() {
		initComponents();
	}
	
	public JButton getBtnDelete() {
		if (btnDeleteBeam == null) {
			btnDeleteBeam = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
			// Each button is built once with its icon and a setHauteur(48) call. Later calls
			// return the same button that sits in the ribbon.
			btnDeleteBeam.setHauteur(48);
		}
		return btnDeleteBeam;
	}
	public JButton getBtnAddBeam() {
		if (btnAddBeam == null) {
			btnAddBeam = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("plusButton.png");
			btnAddBeam.setHauteur(48);
		}
		return btnAddBeam;
	}
	public final JButton getBtnEditBeam() {
		if (btnEditBeam == null) {
			btnEditBeam = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("edit.png");
			btnEditBeam.setHauteur(48);
		}
		return btnEditBeam;
	}
	
	public UiBeamListRenderer getRenderer() {
		// The renderer receives this panel when it is built. It is created once and then shared
		// through getList.
		if (renderer == null)
			renderer = new UiBeamListRenderer(this);
		
		return renderer;
	}
	
	public ImpactSliderList<BeamRenderer> getList() {
		if (list == null) {
			list = UiFactory.createImpactSliderList();
			// The renderer is installed when the list is first built, so any list returned by
			// getList already uses it.
			list.setCellRenderer(getRenderer());
			// The list is non-opaque so the background behind it shows through. The slider pane
			// that wraps it is likewise non-opaque and borderless.
			list.setOpaque(false);
		}
		
		return list;
	}
	
	public JSliderLayeredPane<JList<BeamRenderer>> getBeamPane() {
		if (beamPane == null) {
			// The pane wraps the list from getList, so calling this first also creates the list
			// and its renderer.
			beamPane = UiFactory.createSliderPane(getList());
			beamPane.setBorder(null);
			beamPane.setOpaque(false);
		}
		
		return beamPane;
	}
	
	public JPanel getPanel() {
		if (panel == null) {
			panel = UiPanelFactoryUtils.createImpactGradientRibbon();
		}
		return panel;
	}
		
	private void initComponents() {
		this.setBorder(new LineBorder(UiColorFactory.BORDER_PANEL));
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Row 0 takes all extra height (weight 1.0) and row 1 takes none. When the panel is
		// resized, the list pane grows while the ribbon keeps its preferred height. The last
		// weight entry belongs to no row.
		gridBagLayout.rowWeights = new double[]{1.0,0.0, Double.MIN_VALUE};
		this.setLayout(gridBagLayout);
		GridBagConstraints gridBagPane = new GridBagConstraints();
		gridBagPane.fill = GridBagConstraints.BOTH;
		gridBagPane.gridx = 0;
		gridBagPane.gridy = 0;
		this.add(getBeamPane(), gridBagPane);
		
		GridBagConstraints gridBagPanel = new GridBagConstraints();
		gridBagPanel.fill = GridBagConstraints.BOTH;
		gridBagPanel.gridx = 0;
		gridBagPanel.gridy = 1;
		this.add(getPanel(), gridBagPanel);
		
		GridBagLayout gridBagLayoutPanel = new GridBagLayout();
		gridBagLayoutPanel.columnWidths = new int[]{0, 0};
		gridBagLayoutPanel.rowHeights = new int[]{0, 0, 0};
		// Inside the ribbon, column 0 takes the extra width, so the button strip placed there can
		// stretch horizontally.
		gridBagLayoutPanel.columnWeights = new double[]{1.0, 0.0};
		gridBagLayoutPanel.rowWeights = new double[]{1.0,1.0, Double.MIN_VALUE};
		getPanel().setLayout(gridBagLayoutPanel);
		
		JPanel panelSpace = UiPanelFactoryUtils.createImpactGradientRibbon();
		// The inner ribbon is made non-opaque so the outer ribbon's gradient shows behind the
		// buttons.
		panelSpace.setOpaque(false);
		GridBagConstraints gridBagSpace = new GridBagConstraints();
		gridBagSpace.fill = GridBagConstraints.BOTH;
		gridBagSpace.gridx = 0;
		gridBagSpace.gridy = 0;
		// The field panel is used directly here. It is non-null only because getPanel() ran above,
		// so this line must stay after that call.
		panel.add(panelSpace, gridBagSpace);
		
		GridBagLayout gridBagLayoutSpace = new GridBagLayout();
		gridBagLayoutSpace.columnWidths = new int[]{0, 0, 0, 0};
		gridBagLayoutSpace.rowHeights = new int[]{0, 0};
		// All three button columns have zero weight, so the buttons keep their preferred widths
		// and stay packed against the west side.
		gridBagLayoutSpace.columnWeights = new double[]{0.0,0.0,0.0, Double.MIN_VALUE};
		gridBagLayoutSpace.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panelSpace.setLayout(gridBagLayoutSpace);
		
		GridBagConstraints gridBagBtnDelete = new GridBagConstraints();
		// The insets leave 5 pixels above, left of and below each button and none on the right, so
		// neighbouring buttons end up 5 pixels apart.
		gridBagBtnDelete.insets = new Insets(5, 5, 5, 0);
		gridBagBtnDelete.anchor = GridBagConstraints.WEST;
		gridBagBtnDelete.gridx = 0;
		gridBagBtnDelete.gridy = 0;
		panelSpace.add(getBtnDelete(), gridBagBtnDelete);
		
		GridBagConstraints gridBagBtnAdd = new GridBagConstraints();
		gridBagBtnAdd.insets = new Insets(5, 5, 5, 0);
		gridBagBtnAdd.anchor = GridBagConstraints.WEST;
		gridBagBtnAdd.gridx = 1;
		gridBagBtnAdd.gridy = 0;
		panelSpace.add(getBtnAddBeam(), gridBagBtnAdd);
		
		GridBagConstraints gridBagBtnEdit = new GridBagConstraints();
		gridBagBtnEdit.insets = new Insets(5, 5, 5, 0);
		gridBagBtnEdit.anchor = GridBagConstraints.WEST;
		gridBagBtnEdit.gridx = 2;
		gridBagBtnEdit.gridy = 0;
		panelSpace.add(getBtnEditBeam(), gridBagBtnEdit);
		
		
	}

}
