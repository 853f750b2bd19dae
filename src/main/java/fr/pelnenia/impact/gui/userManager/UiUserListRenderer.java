/*
 * Draws each row of the user list with one reused panel holding a checkbox-style selection icon
 * and a label, which update reconfigures for every cell with the user's name and localized level.
 * The checkbox mirrors the row's selection state, and a click on a row selects that row alone. A
 * bottom separator line is drawn by paintBorder in place of default border painting.
 */
package fr.pelnenia.impact.gui.userManager;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.capture.authentification.IUser;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class UiUserListRenderer extends ADefaultSliderCellRenderer<IUser>
	{
	private JCheckBox chckbxZone;
	private JPanel contentPanel;
	private Icon activeIcon;
	private Icon inactiveIcon;
	private JLabel lblTxt;
	
	/**
	 * The bundle is looked up once at construction and reused for every level text built in
	 * update.
	 */
	private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/**
	 * Create the panel.
	 */
	public UiUserListRenderer()
		{
		this.initComponents();
		}

	/**
	 * Initialisation des composants
	 */
	private void initComponents()
		{
		// A bottom-only matte border that reserves one pixel under the cell, which the overridden
		// paintBorder draws in.
		this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiColorFactory.BORDER_PANEL));
		this.setLayout(new BorderLayout(0, 0));

		this.contentPanel = new JPanel();
		this.contentPanel.setOpaque(false);
		this.add(this.contentPanel, BorderLayout.CENTER);

		this.chckbxZone = UiFactory.createCheckBox("");
		this.chckbxZone.setHorizontalAlignment(SwingConstants.CENTER);
		this.chckbxZone.setOpaque(false);

		this.activeIcon = ResourceService.getDefault().getIconFor("iconEtapeValid.png");
		this.inactiveIcon = ResourceService.getDefault().getIconFor("iconEtapeInactive.png");

		this.contentPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
		// The plain icon stays fixed here; update only swaps the selected icon.
		this.chckbxZone.setIcon(ResourceService.getDefault().getIconFor("iconEtapeDesactive.png"));
		this.chckbxZone.setSelectedIcon(this.activeIcon);
		this.contentPanel.add(this.chckbxZone);
		this.contentPanel.add(this.getLblTxt());
		}

	@Override
	public boolean checkNormalModeMouseEvent(MouseEvent peEvent, Point ppPoint, Object poValue, int piIndex)
		{
		// Replaces any previous selection with just the clicked index; the method always returns
		// false.
		this.list.setSelectionInterval(piIndex, piIndex);

		return false;
		}

	/**
	 * dessin de la ligne de séparation en bas de la cellule
	 */
	public void paintBorder(Graphics pGraphics)
		{
		// Drawing on a copy and disposing it keeps the colour change out of the caller's Graphics;
		// for a 200x30 cell the line runs from (0,29) to (197,29), stopping 2 pixels short of the
		// right edge.
		final Graphics2D g2 = (Graphics2D) pGraphics.create();
		g2.setColor(UiColorFactory.PAINT_SEPARATOR);
		g2.drawLine(0, this.getHeight() - 1, this.getWidth() - 3, this.getHeight() - 1);
		g2.dispose();
		}

	@Override
	public void update(JList<? extends IUser> poList, IUser poValue, int piIndex, boolean pbIsSelected, boolean pbSelectionIsLeading)
		{
		// The checkbox follows pbIsSelected, so the selected icon (activeIcon, set in the branch
		// below) only appears on selected rows.
		this.chckbxZone.setSelected(pbIsSelected);
		if (pbIsSelected)
			{
			this.chckbxZone.setSelectedIcon(this.activeIcon);
			this.getLblTxt().setForeground(UiColorFactory.General.Validation.NonActive.FOREGROUND_SELECTED);
			this.contentPanel.setBackground(UiColorFactory.General.Button.State.Selected.BACKGROUND_GRADIENT_1);
			this.contentPanel.setOpaque(false);
			}
		else
			{
			this.chckbxZone.setSelectedIcon(this.inactiveIcon);
			this.getLblTxt().setForeground(UiColorFactory.General.Validation.NonActive.FOREGROUND_UNSELECTED);
			this.contentPanel.setBackground(UiColorFactory.PAINT1_PANEL);
			this.contentPanel.setOpaque(false);
			}
		// The text is the name, " - ", then the level's bundle key from LangUtils resolved through
		// the shared bundle; a user named "admin" shows "admin - " followed by the localized text
		// of its level.
		this.getLblTxt().setText(poValue.getName() + " - " + new LocalizedString(this.resourceBundle, LangUtils.getBundleKey(poValue.getLevel())).getValue());
		}

	/**
	 * @return libellé de l'utilisateur
	 */
	public JLabel getLblTxt()
		{
		if (this.lblTxt == null)
			{
			// Starts empty and unlocalized; update sets its text every time a cell is drawn.
			this.lblTxt = UiLabelFactory.createUnlocalizedLabelParametre("");
			}

		return this.lblTxt;
		}
	}
