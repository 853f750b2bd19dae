/*
 * Renders and edits the notes column as text fields and writes edited text into the notes of the
 * row's capture indication. customizeTable registers a renderer and an editor, and notifyCommit
 * stops an edit still open. The editor keeps the row and its current text field in a Struct;
 * getCellEditorValue, which the table calls when editing stops, logs a "row=text" command, stores
 * the notes and returns a new text field holding them. The window-decorated property picks how
 * editing ends: with it, Enter or focus loss commits; without it, a proxy field whose setValue
 * commits is published on the "KeyboardGlassPaneEnter" topic. A subscriber applies "row=text"
 * messages.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectable;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectableAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableColor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableSizing;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureTableModel;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.swing.ImpactActionMouseAdapter;
import fr.pelnenia.impact.swing.UiFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The editor inside a cell table to edit a note associated to a capture
 * 
 */
public class CaptureEditorNotes implements ICaptureCharaEditor
{
	public final ICaptureIndicationSelectableAccessor accessor;
	/**
	 * Set by customizeTable; it is null before that call, so notifyCommit then does nothing.
	 */
	private SelectionNotesEditor editor;

	public CaptureEditorNotes(ICaptureIndicationSelectableAccessor accessor)
	{
		this.accessor = accessor;
	}

	@Override
	public final String getIdentifiant()
	{
		return CaptureCharacteristicUtil.CaptureCharacteristic.id_notes.getIdentifiant();
	}

	@Override
	public boolean isEditable()
	{
		return true;
	}

	/**
	 * Serves as the class key for registering the renderer and editor; both of them read the cell
	 * value itself as a String.
	 */
	public static class StringEditable
	{
		private String value;

		public StringEditable(String value)
		{
			this.value = value;
		}

		public void setValue(String value)
		{
			this.value = value;
		}

		public String getValue()
		{
			return value;
		}
	}

	@Override
	public Class<?> getType()
	{
		return StringEditable.class;
	}

	@Override
	public void customizeTable(JTable table, ICaptureTableModel captureTableModel, ICaptureProviderTableColor additionalColor1, ICaptureProviderTableColor additionalColor2, ICaptureProviderTableSizing providerSizing)
	{
		table.setDefaultRenderer(getType(), new SelectionNotesRenderer(captureTableModel, providerSizing));
		table.setDefaultEditor(getType(), editor = new SelectionNotesEditor());
	}

	final class SelectionNotesRenderer extends DefaultTableCellRenderer
	{
		public final ICaptureTableModel captureTableModel;
		public final ICaptureProviderTableSizing captureProviderTableSizing;

		public SelectionNotesRenderer(ICaptureTableModel captureTableModel, ICaptureProviderTableSizing captureProviderTableSizing)
		{
			this.captureTableModel = captureTableModel;
			this.captureProviderTableSizing = captureProviderTableSizing;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// A new text field is built on every paint and holds the cell text as a String.
			JFormattedTextField c = UiFactory.createStringTextField();
			c.setText((String) value);

			String id = captureTableModel.getColumnId(column);
			int newMinWidth = captureProviderTableSizing.getSizeColumn(id, captureTableModel.getCaptureCharacteristic(column).getLocalizedLabel());
			if (newMinWidth != table.getColumnModel().getColumn(column).getMinWidth())
			{
				table.getColumnModel().getColumn(column).setMinWidth(newMinWidth);
			}

			if (value != null)
			{
				String shortLengthValueKey = (String) value;
				int len = shortLengthValueKey.length();
				int val = table.getColumnModel().getColumn(column).getMinWidth();
				// Nine pixels per character, e.g. a 30-character note asks for 270; the width only
				// grows and is saved to the sizing provider for later paints.
				int newValue = len * 9;
				if (newValue > val)
				{
					table.getColumnModel().getColumn(column).setMinWidth(newValue);
					captureProviderTableSizing.setSizeColumn(id, newValue);
				}
			}

			return c;
		}
	}

	@Override
	public void notifyCommit()
	{
		if (editor != null)
		{
			editor.stopCellEditing();
		}
	}

	final class SelectionNotesEditor extends AbstractCellEditor implements TableCellEditor
	{
		/**
		 * Edition d'un valeur
		 */
		@Override
		public Object getCellEditorValue()
		{
			// Each call logs and writes the notes, so every call repeats the write; the text comes
			// from the field of the current Struct.
			StringBuilder sb = new StringBuilder();
			sb.append(struct.row);
			sb.append("=");
			sb.append(struct.ftfFileName.getText());
			String msg = sb.toString();
			Logger.getLogger(null).info("COMMAND Table_Item_Selection_Notes " + String.class.getName() + " " + msg + " TIME " + System.currentTimeMillis());

			// When the accessor returns null nothing is stored, but a text field with the edited
			// text is still returned.
			ICaptureIndicationSelectable captureIndication = accessor.getCaptureIndications(struct.row);
			if (captureIndication != null)
			{
				captureIndication.getCaptureIndication().setNotes(struct.ftfFileName.getText());
			}
			// The value handed back to the table is a new text field carrying the text, not the
			// String itself.
			JFormattedTextField c = UiFactory.createStringTextField();
			c.setText(struct.ftfFileName.getText());
			return c;

		}

		public SelectionNotesEditor()
		{
			// Registers the annotated method with the event bus so this editor receives
			// "Table_Item_Selection_Notes" messages.
			AnnotationProcessor.process(this);
		}

		@EventTopicSubscriber(topic = "Table_Item_Selection_Notes")
		public void onTableViewNotes(String topic, String msg)
		{
			// Split on every '=', so "4=a=b" sets notes "a", and "4=" splits to one element
			// because trailing empty parts are dropped, so it is ignored; a non-numeric row throws
			// NumberFormatException.
			String[] split = msg.split("=");
			if (split == null || split.length < 2)
			{
				return;
			}

			int row = Integer.parseInt(split[0]);
			ICaptureIndicationSelectable captureIndication = accessor.getCaptureIndications(row);
			if (captureIndication != null)
			{
				captureIndication.getCaptureIndication().setNotes(split[1]);
			}

		}

		/*
		 * Struct pour vars
		 */
		final class Struct
		{
			public int row;
			/**
			 * Champ pour enregistrer le filename
			 */
			public ImpactTextField ftfFileName;
		}

		/**
		 * One Struct per editor, overwritten on each edit, so getCellEditorValue always works on
		 * the latest row and field.
		 */
		public Struct struct = new Struct();

		@Override
		public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, final int row, final int column)
		{
			// The application property is unboxed here and selects which of the two commit paths
			// below is wired.
			boolean windowDecoredted = (Boolean) GekkoUtil.getApplication().getAppPropertyNodesProvider().getWindowDecoratedNode().getValue();

			struct.row = row;
			// A new field is created per edit, and the listeners below attach only to it.
			struct.ftfFileName = UiFactory.createStringTextField(false);
			struct.ftfFileName.setText((String) value);
			struct.ftfFileName.setFocused(true);
			struct.ftfFileName.requestFocusInWindow();
			struct.ftfFileName.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e_Null)
				{
					try
					{
						// commitEdit turns the typed text into the field's value, and a
						// ParseException is rethrown unchecked; stopCellEditing then makes the
						// table call getCellEditorValue.
						struct.ftfFileName.commitEdit();
						SelectionNotesEditor.this.stopCellEditing();
					}
					catch (ParseException e)
					{
						throw new RuntimeException(e);
					}
				}
			});
			if (windowDecoredted)
			{
				// Losing focus commits too, so clicking elsewhere keeps the typed text.
				struct.ftfFileName.addFocusListener(new FocusListener()
				{
					@Override
					public void focusLost(FocusEvent e_Null)
					{
						try
						{
							struct.ftfFileName.commitEdit();
							SelectionNotesEditor.this.stopCellEditing();
						}
						catch (ParseException e)
						{
							throw new RuntimeException(e);
						}
					}

					@Override
					public void focusGained(FocusEvent e_Null)
					{
						// nothing
					}
				});
				// Focus is requested again later on the event thread, once the table has placed
				// the returned field.
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						struct.ftfFileName.requestFocusInWindow();
					}
				});
			}
			else
			{
				/**
				 * Venant des props Utiliser une fenêtre undécorated
				 */
				final ImpactTextField textFieldTmp = new ImpactTextField()
				{
					// The handler of the published event ends the edit by calling setValue, which
					// copies the text into the real field, commits it and stops editing; getValue
					// exposes that field's current text.
					@Override
					public void setValue(Object newValue)
					{
						struct.ftfFileName.setText((String) newValue);
						try
						{
							struct.ftfFileName.commitEdit();
							SelectionNotesEditor.this.stopCellEditing();
						}
						catch (ParseException e)
						{
							throw new RuntimeException(e);
						}
					}

					@Override
					public Object getValue()
					{
						return struct.ftfFileName.getText();
					}
				};
				// Clicking the field publishes the same request again.
				struct.ftfFileName.addMouseListener(new ImpactActionMouseAdapter(struct.ftfFileName, new Runnable()
				{
					@Override
					public void run()
					{
						EventBus.publish("KeyboardGlassPaneEnter", textFieldTmp);
					}
				}));
				// The request is published as soon as editing starts, with no click needed.
				EventBus.publish("KeyboardGlassPaneEnter", textFieldTmp);
			}
			return struct.ftfFileName;
		}
	}
}
