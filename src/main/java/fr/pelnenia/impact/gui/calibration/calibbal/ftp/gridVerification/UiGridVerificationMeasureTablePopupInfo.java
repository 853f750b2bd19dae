/*
 * Shows an OK popup with an editor pane for text above a read-only table of grid verification
 * measures. The constructor fixes the width at 500, and initIHM lays out the content, creating the
 * editor pane and the slider scroll pane. setTable then builds a new table from a row array and
 * column names, installs a centered renderer that paints every cell with one given background, and
 * puts the table into the scroll pane. setTable reads the scrollPane field directly, so initIHM
 * must have run first or the call fails with a NullPointerException.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.pelnenia.impact.core.utils.renderer.ImpactTableCellRenderer;
import fr.pelnenia.impact.gui.tools.PopUpOK;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

public class UiGridVerificationMeasureTablePopupInfo extends PopUpOK
{
	private JSliderLayeredPane<JSliderTable> scrollPane;
	private JEditorPane parametersInfoPane;
	private JSliderTable table;

	private final static int WIDTH = 500;
	private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
	public UiGridVerificationMeasureTablePopupInfo()
	{
		super(new LocalizedString(resourceBundle, LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.GridVerification.GridVerificationMeasure.TTL_GRID_VERIFICATION_TABLE));

		this.setFixedWidth(WIDTH);

	}

	@Override
	public void initIHM()
	{
		super.initIHM();

		this.initComponents();

	}

	private void initComponents()
	{
		this.getContentPanel().setBorder(new EmptyBorder(10, 10, 10, 10));
		this.getContentPanel().setLayout(new BorderLayout(0, 5));
		this.getContentPanel().setBackground(new Color(242, 242, 242));
		
		this.getContentPanel().add(getParametersInfoPane(), BorderLayout.NORTH);
		this.getContentPanel().add(getScrollPane(), BorderLayout.CENTER);
		// The content asks for 400 by 500 pixels while the popup width stays fixed at 500.
		this.getContentPanel().setPreferredSize(new Dimension(400,500));

		this.getButtonPanel().setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.getButtonPanel().add(this.getBtnOK());
	}

	private JSliderLayeredPane<JSliderTable> getScrollPane()
	{
		if (scrollPane == null)
		{
			// When initIHM calls this before any setTable, table is still null; setTable later
			// puts the real table in with setView.
			scrollPane = UiFactory.createSliderTable(table);
		}
		return scrollPane;
	}

	@Override
	public JButton createButtonOK()
	{
		return UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.Generic.LBL_OK));
	}

	public JEditorPane getParametersInfoPane()
	{
		if (parametersInfoPane == null)
		{
			parametersInfoPane = UiPanelFactoryUtils.createEditorPane();
		}
		return parametersInfoPane;
	}
	
	/**
	 * Each call builds a fresh table and replaces the one shown. Rows of value may be shorter than
	 * columnNames. Both arrays are read by reference by the model, not copied.
	 */
	public void setTable(final Object[][] value, final String[] columnNames, final Color background) 
	{
		table = new JSliderTable(value,columnNames);

        final ImpactTableCellRenderer renderer = new ImpactTableCellRenderer()
		{
            @Override
			public Component getTableCellRendererComponent(final JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column)
			{
                final Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value,
                                                                                                 isSelected, hasFocus,
                                                                                                 row, column);
                // Overrides whatever background the parent renderer chose, selected or not, so
                // every cell shares the given colour.
                tableCellRendererComponent.setBackground(background);

                return tableCellRendererComponent;
            }
        };

        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        // Because the model does not override getColumnClass, every column reports Object and uses
        // this renderer.
        table.setDefaultRenderer(Object.class, renderer);


		// Replaces the model the constructor built; this one serves value and columnNames
		// directly.
		table.setModel(new AbstractTableModel()
		{
			@Override
			public String getColumnName(int col)
			{
				return columnNames[col].toString();
			}
			
			@Override
			public int getRowCount()
			{
				return value.length;
			}
			
			@Override
			public int getColumnCount()
			{
				// The column count comes from the header, so extra entries in a longer row are
				// never read.
				return columnNames.length;
			}
			
			@Override
			public Object getValueAt(int rowIndex, int columnIndex)
			{
				// Rows shorter than the header show a placeholder
				if(value[rowIndex].length > columnIndex)
					return value[rowIndex][columnIndex];
				else
					return "-";
			}
			
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}
			
			// Edits are discarded, matching isCellEditable returning false.
			@Override
			public void setValueAt(Object aValue, int rowIndex, int columnIndex)
			{

			}
		});

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// Column 0 is capped at 100 pixels, and the other columns share 400 by integer division:
		// with 5 columns each gets 400/4 = 100. The table needs at least two columns, otherwise
		// the division by zero throws.
		table.getColumnModel().getColumn(0).setMaxWidth(100);
		int length = 400/(table.getColumnCount()-1);
		for (int i = 1; i < table.getColumnCount(); i++) 
		{
			table.getColumnModel().getColumn(i).setMaxWidth(length);

		}
		table.getTableHeader().setPreferredSize(new Dimension(30,30));
		table.getTableHeader().setBackground(new Color(191, 191, 191));

		table.setColumnSelectionAllowed(false);

		scrollPane.setView(table);
		repaint();
	}
}
