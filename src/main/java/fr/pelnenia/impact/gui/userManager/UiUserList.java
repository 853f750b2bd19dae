/*
 * Builds the user list panel: a selectable list of IUser values inside a slider pane fills the top
 * row, and a ribbon panel under it holds delete, add and edit icon buttons from left to right.
 * Every part is created lazily by its getter; initComponents, run from the constructor, calls
 * those getters, so the buttons, list and renderer returned later are the ones placed on screen.
 * The list draws each user with one shared UiUserListRenderer. No listeners are attached here; the
 * getters expose the buttons and the list for other code to wire up.
 */
package fr.pelnenia.impact.gui.userManager;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.capture.authentification.IUser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class UiUserList extends JPanel
	{
	// Composants
	private JShapedButton btnDelete;
	private JShapedButton btnAdd;
	private JShapedButton btnEdit;
	private JList<IUser> list;
	private UiUserListRenderer renderer;
	private JSliderLayeredPane<JList<IUser>> cellPane;
	/**
	 * Public, but set only by getPanel(); the constructor's layout code calls that getter, so the
	 * field is non-null once construction ends.
	 */
	public JPanel panel;

	/**
	 * Create the panel.
	 */
	public UiUserList()
		{
		this.initComponents();
		}

	/**
	 * getter
	 *
	 * @return button Delete
	 */
	public JButton getBtnDelete()
		{
		if (this.btnDelete == null)
			{
			// All three buttons come from the same factory call with a different icon file and the
			// same setHauteur(48) value.
			this.btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
			this.btnDelete.setHauteur(48);
			}

		return this.btnDelete;
		}

	/**
	 * getter
	 *
	 * @return button Add
	 */
	public JButton getBtnAdd()
		{
		if (this.btnAdd == null)
			{
			this.btnAdd = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("plusButton.png");
			this.btnAdd.setHauteur(48);
			}

		return this.btnAdd;
		}

	/**
	 * getter
	 *
	 * @return button Edit
	 */
	public final JButton getBtnEdit()
		{
		if (this.btnEdit == null)
			{
			this.btnEdit = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("edit.png");
			this.btnEdit.setHauteur(48);
			}

		return this.btnEdit;
		}

	/**
	 * @return renderer des utilisateurs
	 */
	public UiUserListRenderer getRenderer()
		{
		if (this.renderer == null)
			{
			this.renderer = new UiUserListRenderer();
			}

		return this.renderer;
		}

	/**
	 * getter
	 *
	 * @return liste des utilisateurs
	 */
	public JList<IUser> getList()
		{
		if (this.list == null)
			{
			this.list = UiFactory.createSliderList();
			// The list draws with the instance returned by getRenderer(), so that getter gives the
			// renderer actually painting the cells.
			this.list.setCellRenderer(this.getRenderer());
			list.setOpaque(false);
			}

		return this.list;
		}

	/**
	 * @return panneau contenant la liste
	 */
	public JSliderLayeredPane<JList<IUser>> getCellPane()
		{
		if (this.cellPane == null)
			{
			// Wrapping getList() here creates the list if needed, so the pane and getList() always
			// share one list.
			this.cellPane = UiFactory.createSliderPane(this.getList());
			this.cellPane.setBorder(null);
			cellPane.setOpaque(false);
			}

		return this.cellPane;
		}

	/**
	 * @return panneau des boutons
	 */
	public JPanel getPanel()
		{
		if (this.panel == null)
			{
			this.panel = UiPanelFactoryUtils.createImpactGradientRibbon();
			}

		return this.panel;
		}

	/**
	 * Design graphique
	 */
	private void initComponents()
		{
		this.setBorder(new LineBorder(UiColorFactory.BORDER_PANEL));

		// Init UI
		final GridBagLayout gbl_this = new GridBagLayout();
		gbl_this.columnWidths = new int[] {0, 0};
		gbl_this.rowHeights = new int[] {0, 0, 0};
		gbl_this.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		// Row 0 (the list) has weight 1.0 and takes all extra height; row 1 (the buttons) keeps
		// its preferred height.
		gbl_this.rowWeights = new double[] {1.0, 0.0, Double.MIN_VALUE};
		this.setLayout(gbl_this);

		// List
		final GridBagConstraints gbc_cellPane = new GridBagConstraints();
		gbc_cellPane.fill = GridBagConstraints.BOTH;
		gbc_cellPane.gridx = 0;
		gbc_cellPane.gridy = 0;
		// The list pane sits at row 0 and fills its cell in both directions.
		this.add(this.getCellPane(), gbc_cellPane);

		// Panel
		final GridBagConstraints gbc_Panel = new GridBagConstraints();
		gbc_Panel.fill = GridBagConstraints.BOTH;
		gbc_Panel.gridx = 0;
		gbc_Panel.gridy = 1;
		// The button panel sits at row 1, directly below the list.
		this.add(this.getPanel(), gbc_Panel);

		// Init Panel
		final GridBagLayout gbl_NorthPanel = new GridBagLayout();
		gbl_NorthPanel.columnWidths = new int[] {0, 0};
		gbl_NorthPanel.rowHeights = new int[] {0, 0, 0};
		// Column 0 of the button panel has weight 1.0 and column 1 has 0.0, so the ribbon placed
		// in column 0 absorbs the extra width and the button ribbon in column 1 stays at its
		// preferred width against the right edge.
		gbl_NorthPanel.columnWeights = new double[] {1.0, 0.0};
		gbl_NorthPanel.rowWeights = new double[] {1.0, 1.0, Double.MIN_VALUE};
		this.getPanel().setLayout(gbl_NorthPanel);

		final JPanel mPnlRibbon = UiPanelFactory.createGradientPanel();
		mPnlRibbon.setOpaque(false);
		final GridBagConstraints gbc_mPnlRibbon = new GridBagConstraints();
		gbc_mPnlRibbon.insets = new Insets(5, 5, 5, 5);
		gbc_mPnlRibbon.fill = GridBagConstraints.BOTH;
		gbc_mPnlRibbon.gridx = 1;
		gbc_mPnlRibbon.gridy = 0;
		// The button ribbon takes column 1, row 0, with 5-pixel insets on every side.
		this.getPanel().add(mPnlRibbon, gbc_mPnlRibbon);

		// Init Ribbon
		final GridBagLayout gbl_mPnlRibbon = new GridBagLayout();
		gbl_mPnlRibbon.columnWidths = new int[] {0, 0, 0, 0};
		gbl_mPnlRibbon.rowHeights = new int[] {0, 0};
		gbl_mPnlRibbon.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_mPnlRibbon.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		mPnlRibbon.setLayout(gbl_mPnlRibbon);

		final JPanel mPnlExport = UiPanelFactoryUtils.createImpactGradientRibbon();
		mPnlExport.setOpaque(false);
		final GridBagConstraints gbc_mPnlExport = new GridBagConstraints();
		gbc_mPnlExport.fill = GridBagConstraints.BOTH;
		gbc_mPnlExport.gridx = 0;
		gbc_mPnlExport.gridy = 0;
		// this.panel is used directly rather than through getPanel(); it is non-null only because
		// getPanel() already ran above, so this line must stay after those calls.
		this.panel.add(mPnlExport, gbc_mPnlExport);

		// Init Ribbon Export
		final GridBagLayout gbl_mPnlExport = new GridBagLayout();
		gbl_mPnlExport.columnWidths = new int[] {0, 0, 0, 0};
		gbl_mPnlExport.rowHeights = new int[] {0, 0};
		gbl_mPnlExport.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_mPnlExport.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		mPnlExport.setLayout(gbl_mPnlExport);

		// Buttons
		final GridBagConstraints gbc_btnDelete = new GridBagConstraints();
		// No right inset: 5 pixels on the left, top and bottom, so neighbouring buttons are kept
		// apart by the next button's 5-pixel left inset.
		gbc_btnDelete.insets = new Insets(5, 5, 5, 0);
		gbc_btnDelete.anchor = GridBagConstraints.WEST;
		gbc_btnDelete.gridx = 0;
		gbc_btnDelete.gridy = 0;
		// Grid columns 0, 1 and 2 of the ribbon give the order delete, add, edit, each anchored
		// WEST within its cell.
		mPnlRibbon.add(this.getBtnDelete(), gbc_btnDelete);

		final GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.insets = new Insets(5, 5, 5, 0);
		gbc_btnAdd.anchor = GridBagConstraints.WEST;
		gbc_btnAdd.gridx = 1;
		gbc_btnAdd.gridy = 0;
		mPnlRibbon.add(this.getBtnAdd(), gbc_btnAdd);

		final GridBagConstraints gbc_btnEdit = new GridBagConstraints();
		gbc_btnEdit.insets = new Insets(5, 5, 5, 0);
		gbc_btnEdit.anchor = GridBagConstraints.WEST;
		gbc_btnEdit.gridx = 2;
		gbc_btnEdit.gridy = 0;
		mPnlRibbon.add(this.getBtnEdit(), gbc_btnEdit);
		}
	}
