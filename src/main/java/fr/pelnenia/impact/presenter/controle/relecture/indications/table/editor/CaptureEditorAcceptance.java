/*
 * Supplies the renderer and editor for table cells whose value is a StateIndication, and writes a
 * chosen state into the capture indication of the edited row. customizeTable registers both under
 * that type and keeps the editor so notifyCommit can close an edit still open. The renderer reuses
 * one combo box for every cell and can widen the column from the value's text. The editor builds a
 * fresh combo box per edit and opens its popup; a choice sets the state, logs a "row=NAME" command
 * and stops editing. A subscriber to the same topic applies such messages.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor;

import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools.StateIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectable;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectableAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableColor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableSizing;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureTableModel;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.swing.UiFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The editor inside a cell table to choose an acceptance state
 * 
 */
public class CaptureEditorAcceptance implements ICaptureCharaEditor
{
	/**
	 * Maps a table row index to its selectable capture indication; the action listener and the
	 * event subscriber both look rows up through it and skip any row for which it returns null.
	 */
	public final ICaptureIndicationSelectableAccessor accessor;

	public CaptureEditorAcceptance(ICaptureIndicationSelectableAccessor accessor)
	{
		this.accessor = accessor;
	}

	@Override
	public String getIdentifiant()
	{
		return CaptureCharacteristicUtil.CaptureCharacteristic.id_Acceptance.getIdentifiant();
	}

	@Override
	public boolean isEditable()
	{
		return true;
	}

	@Override
	public Class<?> getType()
	{
		// This class is the key under which customizeTable registers the renderer and editor, so
		// they serve only cells whose column class is StateIndication.
		return StateIndication.class;
	}

	@Override
	public void customizeTable(JTable table, ICaptureTableModel captureTableModel, ICaptureProviderTableColor additionalColor1, ICaptureProviderTableColor additionalColor2, ICaptureProviderTableSizing providerSizing)
	{
		table.setDefaultRenderer(getType(), new SelectionAcceptanceRenderer(providerSizing, captureTableModel));
		// The editor is stored as it is registered; before customizeTable runs the field is null
		// and notifyCommit does nothing.
		table.setDefaultEditor(getType(), editor = new SelectionAcceptanceEditor());
	}

	@Override
	public void notifyCommit()
	{
		if (editor != null)
		{
			editor.stopCellEditing();
		}
	}

	/**
	 * Holds the editor from the latest customizeTable call; a second call replaces it, and
	 * notifyCommit stops only that one.
	 */
	private SelectionAcceptanceEditor editor;

	final class SelectionAcceptanceRenderer extends DefaultTableCellRenderer
	{
		public ICaptureProviderTableSizing captureProviderTableSizing;
		public ICaptureTableModel captureTableModel;

		public SelectionAcceptanceRenderer(ICaptureProviderTableSizing captureProviderTableSizing, ICaptureTableModel captureTableModel)
		{
			this.captureProviderTableSizing = captureProviderTableSizing;
			this.captureTableModel = captureTableModel;
		}

		public ImpactComboBox<StateIndication> component;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int gridRow, int gridColumn)
		{
			// The combo box is built on the first paint and then shared by all cells, which works
			// because each call resets its selection before returning it.
			if (component == null)
			{
				component = UiFactory.createComboBox(StateIndication.values());
				try
				{
					UiFactory.putNameOnUiField("Render_acceptance", component, true, true);
				}
				catch (Exception e_Null)
				{
					// A failure while naming the field is rethrown unchecked, so painting the cell
					// fails instead of showing an unnamed combo box.
					throw new RuntimeException(e_Null);
				}
			}

			component.setSelectedItem(value);
			String id = captureTableModel.getColumnId(gridColumn);
			// The sizing provider returns the stored width for this column id, given its localized
			// label; the minimum width is set only when it differs.
			int newMinWidth = captureProviderTableSizing.getSizeColumn(id, captureTableModel.getCaptureCharacteristic(gridColumn).getLocalizedLabel());
			if (newMinWidth != table.getColumnModel().getColumn(gridColumn).getMinWidth())
			{
				table.getColumnModel().getColumn(gridColumn).setMinWidth(newMinWidth);
			}
			if (value != null)
			{
				String shortLengthValueKey = value.toString();
				int len = shortLengthValueKey.length();
				int val = table.getColumnModel().getColumn(gridColumn).getMinWidth();

				// Five pixels per character plus 24, e.g. a 7-character name gives (7 + 24) * 5 =
				// 155; the width only grows, and the new value is saved to the sizing provider so
				// later paints read it back.
				int newValue = (len + 24) * 5;
				if (newValue > val)
				{
					table.getColumnModel().getColumn(gridColumn).setMinWidth(newValue);
					captureProviderTableSizing.setSizeColumn(id, newValue);
				}
			}

			return component;
		}
	}

	class SelectionAcceptanceEditor extends AbstractCellEditor implements TableCellEditor
	{
		/**
		 * Value being edited, returned by getCellEditorValue; it is Pending until an edit begins.
		 */
		public StateIndication type;

		public SelectionAcceptanceEditor()
		{
			// Registers the annotated method with the event bus, so each editor instance receives
			// "Table_Item_Selection_Acceptance" messages.
			AnnotationProcessor.process(this);
			this.type = StateIndication.Pending;
		}

		@Override
		public Object getCellEditorValue()
		{
			return type;
		}

		@EventTopicSubscriber(topic = "Table_Item_Selection_Acceptance")
		public void onTableViewAcceptance(String topic, String msg)
		{
			ImpactComboBox<StateIndication> component = UiFactory.createComboBox(StateIndication.values());
			try
			{
				UiFactory.putNameOnUiField("Editor_acceptance", component, true, true);
			}
			catch (Exception e_Null)
			{
				throw new RuntimeException(e_Null);
			}

			// Messages have the form "row=STATE", e.g. "3=Pending" sets row 3 to Pending; a
			// message without '=' is ignored, a non-numeric row throws NumberFormatException and
			// an unknown name throws IllegalArgumentException.
			String[] split = msg.split("=");
			if (split == null || split.length < 2)
			{
				return;
			}

			int row = Integer.parseInt(split[0]);
			ICaptureIndicationSelectable captureIndication = accessor.getCaptureIndications(row);
			if (captureIndication != null)
			{
				captureIndication.getCaptureIndication().setStateIndication(StateIndication.valueOf(split[1]));
			}
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, final int col)
		{
			// The cast expects the cell value to be a StateIndication or null.
			this.type = (StateIndication) value;
			final ImpactComboBox<StateIndication> component = UiFactory.createComboBox(StateIndication.values());
			try
			{
				UiFactory.putNameOnUiField("Editor_acceptance", component, true, true);
			}
			catch (Exception e_Null)
			{
				throw new RuntimeException(e_Null);
			}
			// Set before the listener is attached, so it does not fire for the initial value.
			component.setSelectedItem(type);
			// The row is resolved on each choice; when the accessor returns null the choice
			// neither changes type nor stops editing.
			component.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					ICaptureIndicationSelectable captureIndication = accessor.getCaptureIndications(row);
					if (captureIndication != null)
					{
						type = (StateIndication) component.getSelectedItem();
						captureIndication.getCaptureIndication().setStateIndication(type);
						StringBuilder sb = new StringBuilder();
						sb.append(row);
						sb.append("=");
						sb.append(type.name());
						String msg = sb.toString();
						// The logged command uses the same "row=NAME" form the subscriber parses,
						// e.g. choosing Pending on row 2 yields "2=Pending".
						Logger.getLogger(null).info("COMMAND Table_Item_Selection_Acceptance " + String.class.getName() + " " + msg + " TIME " + System.currentTimeMillis());
						// Stopping makes the table read getCellEditorValue, which now holds the
						// chosen state, and remove the combo box.
						SelectionAcceptanceEditor.this.stopCellEditing();
					}
				}
			});
			// The popup is opened later on the event thread because the combo box is not yet in
			// the table when this method returns it.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					component.showPopup();
				}
			});
			return component;
		}
	}
}
