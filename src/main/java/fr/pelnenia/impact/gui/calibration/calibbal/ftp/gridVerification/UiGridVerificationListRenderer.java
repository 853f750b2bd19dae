/*
 * Renders each Zone2D of a list as one row showing a one-based zone number, a hyphen, a distance
 * value and a distance unit label. The constructor builds the label layout once through
 * initComponents. After that, update refills the same labels for each cell: it formats the zone's
 * computed center Y through the mm/inch converter and the preferences' decimal format, then
 * restyles every label for selection. checkNormalModeMouseEvent only moves the list selection to
 * the given index, and paintBorder draws a single separator line along the bottom edge.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.model.Zone2DNode;
import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.Zone2D;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * The labels are fields filled in place by update, so each call overwrites what the previous cell
 * left; update never sets the unit label's text, only its style.
 */
public final class UiGridVerificationListRenderer extends ADefaultSliderCellRenderer<Zone2D>
{
	private JPanel contentPanel;

	private ImpactLabel lblArea;
	private ImpactLabel lblHyphen;
	private ImpactLabel lblUnit;
	private ImpactLabel lblZone;

	private int selectionMode;
	private Zone2D zone;
	

	private Icon validIcon;
	private Icon deleteIcon;

	public UiGridVerificationListRenderer()
	{
		initComponents();
	}

	private void initComponents()
	{
		// Because paintBorder is overridden, this border's colour is never painted; it only
		// reserves one pixel at the bottom, where paintBorder draws its own line.
		setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiColorFactory.BORDER_PANEL));

		GridBagLayout gridBagLayout = new GridBagLayout();
		// A single cell at least 50 pixels tall, weighted 1.0 both ways so the content panel
		// stretches over the whole row.
		gridBagLayout.columnWidths = new int[]{0};
		gridBagLayout.rowHeights = new int[]{50};
		gridBagLayout.columnWeights = new double[]{1.0};
		gridBagLayout.rowWeights = new double[]{1.0};
		setLayout(gridBagLayout);

		contentPanel = UiPanelFactoryUtils.createBasicPanel();
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		// Column 0 keeps 73 pixels but holds no component, so the zone label starts after that
		// gap. Column 4 (the unit) takes weight 1.0 and absorbs all extra width, which keeps the
		// area and unit packed to the left.
		gbl_contentPanel.columnWidths = new int[]{73, 73, 15, 0, 0, 0};
		gbl_contentPanel.rowHeights = new int[]{10, 0};
		gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.insets = new Insets(2, 2, 2, 2);
		add(contentPanel, gbc_panel);

		validIcon = ResourceService.getDefault().getIconFor("iconEtapeValid.png");
		deleteIcon = ResourceService.getDefault().getIconFor("iconToDelete.png");

		lblZone = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_ZONE));
		lblZone.setText("Zone X");

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(0, 0, 0, 5);
		constraints.gridx = 1;
		constraints.gridy = 0;
		contentPanel.add(lblZone, constraints);

		lblHyphen = UiLabelFactory.createUnlocalizedLabelParametre("-");
		GridBagConstraints constraints_1 = new GridBagConstraints();
		constraints_1.insets = new Insets(0, 0, 0, 14);
		constraints_1.gridx = 2;
		constraints_1.gridy = 0;
		contentPanel.add(lblHyphen, constraints_1);
		lblArea = UiLabelFactory.createUnlocalizedLabelParametre("");
		lblArea.setText("15");
		GridBagConstraints constraints_2 = new GridBagConstraints();
		constraints_2.insets = new Insets(0, 0, 0, 5);
		constraints_2.anchor = GridBagConstraints.WEST;
		constraints_2.gridx = 3;
		constraints_2.gridy = 0;
		contentPanel.add(lblArea, constraints_2);
		GridBagConstraints constraints_3 = new GridBagConstraints();
		constraints_3.anchor = GridBagConstraints.WEST;
		constraints_3.gridx = 4;
		constraints_3.gridy = 0;
		contentPanel.add(getLblUnit(), constraints_3);
	}

	/**
	 * Created on first call, so initComponents and setSelectionLabels share one unit label
	 * whichever runs first.
	 */
	public ImpactLabel getLblUnit()
	{
		if (lblUnit == null)
		{
			lblUnit = new ImpactDistanceUnitLabel();
		}
		return lblUnit;
	}

	private void setSelectionLabels(boolean selected)
	{
		setSelectionLabelsParameters(lblArea, selected);
		setSelectionLabelsParameters(lblZone, selected);
		setSelectionLabelsParameters(getLblUnit(), selected);
		setSelectionLabelsParameters(lblHyphen, selected);

	}

	/**
	 * Every call also sets the content panel's opacity and background, so the four calls from
	 * setSelectionLabels repeat the same panel change. Selected rows get the bigger font, white
	 * text and an opaque panel in the selection colour. Unselected rows get black standard-size
	 * text and a non-opaque panel.
	 */
	private void setSelectionLabelsParameters(ImpactLabel label, boolean selected)
	{
		if (selected)
		{
			label.setFontType(IFontFactory.FontType.FONT_PARAMETRE_BIG);
			label.setForeground(UiColorFactory.IMPACT_WHITE);
			contentPanel.setOpaque(true);
			contentPanel.setBackground(UiColorFactory.PAINT_ROW_SELECTED);
		}
		else
		{
			label.setFontType(IFontFactory.FontType.FONT_PARAMETRE);
			label.setForeground(Color.BLACK);
			contentPanel.setOpaque(false);
		}
	}

	/**
	 * Passing index as both ends replaces any existing selection with that single row; the result
	 * is false for every event.
	 */
	public boolean checkNormalModeMouseEvent(final MouseEvent e, final Point p, final Object c, final int index)
	{
		list.setSelectionInterval(index, index);
		return false;
	}

	@Override
	public void paintBorder(Graphics g)
	{
		// Drawing on a copy keeps the colour change from leaking into the caller's Graphics; the
		// copy is disposed afterwards.
		final Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(UiColorFactory.PAINT_SEPARATOR);
		// Runs along the last pixel row and stops 3 pixels short of the right edge: a
		// 200-pixel-wide row gets a line from x=0 to x=197.
		g2.drawLine(0, getHeight() - 1, getWidth() - 3, getHeight() - 1);
		g2.dispose();
	}

	@Override
	public void update(JList<? extends Zone2D> list, Zone2D value, int index, boolean isSelected, boolean cellHasFocus)
	{
		selectionMode = this.getSelectionMode();

		this.zone = value;
		// Ids are zero-based here, so id 0 shows as "Zone 1"; value must not be null.
		lblZone.setText("Zone "+(zone.getId()+1));
		
		// The cast needs the preference node's value to be a DecimalFormat.
		final DecimalFormat df = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
		// The center Y comes from the zone's geometry, is converted forward by the mm/inch
		// converter, then formatted.
		lblArea.setText(df.format(MmInchConverter.get().convertForward(Zone2DNode.computeCenterYZone(zone))).toString());
		
		if (isSelected)
		{
			contentPanel.setBackground(UiColorFactory.PAINT_ROW_SELECTED);
		}
		else
		{
			contentPanel.setBackground(UiColorFactory.PAINT1_PANEL);
		}
		// Runs after the background choice; for selected rows it sets the same selection colour
		// again and makes the panel opaque.
		setSelectionLabels(isSelected);
	}

	/**
	 * Draws nothing, so multiple-selection painting adds no foreground to these rows.
	 */
	@Override
	public void setForegroundMultipleSelection(Graphics g)
	{
	}

	/**
	 * Looked up from the application on every call rather than stored.
	 */
	public final IFacade getFacade()
	{
		return GekkoUtil.getApplication().getImpactModelFacade();
	}

}
