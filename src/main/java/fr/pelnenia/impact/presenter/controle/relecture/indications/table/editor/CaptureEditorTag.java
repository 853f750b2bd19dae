package fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor;

import fr.pelnenia.civa.prefs.DefaultIndicationTypes;
import fr.pelnenia.civa.prefs.IIndicationType;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.utils.imaging.ImpactIcon;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectable;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectableAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableColor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableSizing;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureTableModel;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Affichage d&#39;une caractéristique dans un tableau representant le tag a
 * attacher à une indication.
 */
public class CaptureEditorTag implements ICaptureCharaEditor {

	/** Accesseur au ensemble de capture indication */
	public final ICaptureIndicationSelectableAccessor accessor;

	/**
	 * Constructeur
	 * 
	 * @param accessor Accesseur au ensemble de capture indication
	 */
	public CaptureEditorTag(final ICaptureIndicationSelectableAccessor accessor) {
		super();
		this.accessor = accessor;
	}

	/**
	 * 
	 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.ICaptureCharaEditor#getIdentifiant()
	 */
	@Override
	public String getIdentifiant() {
		return CaptureCharacteristicUtil.CaptureCharacteristic.id_tag.getIdentifiant();
	}

	/**
	 * 
	 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.ICaptureCharaEditor#isEditable()
	 */
	@Override
	public boolean isEditable() {
		return true;
	}

	/**
	 * 
	 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.ICaptureCharaEditor#getType()
	 */
	@Override
	public Class<?> getType() {
		return IIndicationType.class;
	}

	/**
	 * 
	 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.ICaptureCharaEditor#customizeTable(javax.swing.JTable,
	 *      fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureTableModel,
	 *      fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableColor,
	 *      fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableColor,
	 *      fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableSizing)
	 */
	@Override
	public void customizeTable(final JTable table, final ICaptureTableModel captureTableModel,
			final ICaptureProviderTableColor captureProviderTableColorNormal,
			final ICaptureProviderTableColor captureProviderTableColorFocus,
			final ICaptureProviderTableSizing captureProviderTableSizing) {
		// The renderer and the editor are registered for the column class returned by getType(),
		// so every column of that class in the table gets them, not only the tag column.
		table.setDefaultRenderer(getType(), new SelectionTagRenderer(captureProviderTableSizing, captureTableModel));
		// The editor is kept in a field so that notifyCommit can stop an edit still in progress;
		// before customizeTable runs it is null and notifyCommit does nothing.
		table.setDefaultEditor(getType(), (editor = new SelectionTagEditor()));

	}

	private SelectionTagEditor editor;

	/**
	 * 
	 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.ICaptureCharaEditor#notifyCommit()
	 */
	@Override
	public void notifyCommit() {
		// Stopping the edit pushes the pending combo box choice into the cell before the data is
		// used, as the interface asks of notifyCommit.
		if (editor != null) {
			editor.stopCellEditing();
		}
	}

	/**
	 * Afficheur graphique de type de tag
	 *
	 */
	final class SelectionTagRenderer extends DefaultTableCellRenderer {
		/** Fournisseur de taille des colonnes */
		public final ICaptureProviderTableSizing captureProviderTableSizing;
		/** Modèle de gestion des colonnes */
		public final ICaptureTableModel captureTableModel;

		/** conteneur graphique pour menu déroulant */
		public ImpactComboBox<IIndicationType> component;

		/**
		 * Constructeur
		 * 
		 * @param captureProviderTableSizing Fournisseur de taille des colonnes
		 * @param captureTableModel          Modèle de gestion des colonnes
		 */
		public SelectionTagRenderer(final ICaptureProviderTableSizing captureProviderTableSizing,
				final ICaptureTableModel captureTableModel) {
			super();
			this.captureProviderTableSizing = captureProviderTableSizing;
			this.captureTableModel = captureTableModel;
		}

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value,
				final boolean isSelected, final boolean hasFocus, final int row, final int column) {

			/*
			 * We obtains the type of the indication given the current row
			 */
			IIndicationType typeIndication = null;
			// The cell value is matched by type name; when no name matches, typeIndication stays
			// null and the combo box shows no selection.
			final List<IIndicationType> types = DefaultIndicationTypes.getInstance().getIndicationTypes();
			for (final IIndicationType type : types) {
				if (type.getTypeName().equals(value)) {
					typeIndication = type;
					break;
				}
			}

			// One combo box is built on the first call and reused for every cell, since a renderer
			// only paints and keeps no state per row.
			if (component == null) {
				/*
				 * We build the renderer
				 */

				component = new ImpactComboBox<IIndicationType>(types.toArray(new IIndicationType[types.size()]));
				try {
					UiFactory.putNameOnUiField("Renderer_tag", component, true, true);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				component.setRenderer(new TagRenderer());

			}

			/*
			 * We sets the position
			 */

			component.setSelectedItem(typeIndication);

			/*
			 * We adapt a little bit the column
			 */

			final String idColumn = captureTableModel.getColumnId(column);
			final int sizeColumn = captureProviderTableSizing.getSizeColumn(idColumn,
					captureTableModel.getCaptureCharacteristic(column).getLocalizedLabel());
			// The stored size is applied only when it differs, which avoids setting the column
			// width on every repaint.
			if (sizeColumn != table.getColumnModel().getColumn(column).getMinWidth()) {
				table.getColumnModel().getColumn(column).setMinWidth(sizeColumn);
			}
			if (typeIndication != null && typeIndication.getTypeName() != null) {
				final String name = typeIndication.getTypeName();
				final int min = table.getColumnModel().getColumn(column).getMinWidth();
				// The minimum width grows with the name, for example a 6 letter name gives (6 +
				// 24) * 5 = 150 pixels.
				final int minimalSize = (name.length() + 24) * 5;
				if (minimalSize > min) {
					table.getColumnModel().getColumn(column).setMinWidth(minimalSize);
					// The widened size is saved in the sizing provider, so the next check at the
					// top of this method keeps the column at that width.
					captureProviderTableSizing.setSizeColumn(idColumn, minimalSize);
				}
			}
			return component;
		}

	}

	/**
	 * Editeur graphique de type de tag
	 *
	 */
	final class SelectionTagEditor extends AbstractCellEditor implements TableCellEditor {
		/** le type de tag */
		public IIndicationType type;
		/** conteneur graphique pour menu déroulant */

		public ImpactComboBox<IIndicationType> component;

		/**
		 * Constructeur
		 */
		public SelectionTagEditor() {
			super();
			// The annotation processor subscribes this editor to the "Table_Item_Selection_Tag"
			// topic handled by onTableViewCheckBoxSelection.
			AnnotationProcessor.process(this);
			/*
			 * We obtains the first type
			 */

			type = (IIndicationType) DefaultIndicationTypes.getInstance().getIndicationTypes().get(0);

		}

		/**
		 *
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		@Override
		public Object getCellEditorValue() {

			/*
			 * We return a new instance of button updated
			 */

			return buildTagShape(type);
		}

		/**
		 * Reaction au changement de type de tag
		 * 
		 * @param topic le sujet de l&#39;événement
		 * @param event les données de l&#39;événement
		 */
		@EventTopicSubscriber(topic = "Table_Item_Selection_Tag")
		public void onTableViewCheckBoxSelection(final String topic, final String event) {
			// The combo box built in this method is named but never shown or returned.
			final List<IIndicationType> types = DefaultIndicationTypes.getInstance().getIndicationTypes();

			final ImpactComboBox<IIndicationType> component = new ImpactComboBox<IIndicationType>(
					types.toArray(new IIndicationType[types.size()]));
			try {
				UiFactory.putNameOnUiField("Editor_tag", component, true, true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// The event has the form "row=typeName", for example "3=Crack"; an event without "="
			// is ignored, while a row that is not an integer makes parseInt throw.
			final String[] data = event.split("=");
			if (data == null || data.length < 2) {
				return;
			}
			final int row = Integer.parseInt(data[0]);
			final ICaptureIndicationSelectable selectable = accessor.getCaptureIndications(row);
			if (selectable != null) {
				selectable.getCaptureIndication().setTag(data[1]);
			}

		}

		/**
		 *
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
		 *      java.lang.Object, boolean, int, int)
		 */
		@Override
		public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
				final int row, final int column) {
			/*
			 * We obtains the type of the indication given the current row
			 */
			final List<IIndicationType> types = DefaultIndicationTypes.getInstance().getIndicationTypes();
			// When no name matches the cell value, the first type of the list is used as the
			// default.
			type = types.get(0);
			for (final IIndicationType otherType : types) {
				if (otherType.getTypeName().equals(value)) {
					type = otherType;
					break;
				}
			}

			IIndicationType iTypeList[] = null;

			// A GSegment tag can only be kept as it is, so its list holds just that type; every
			// other tag may be changed to any type except GSegment.
			if (type.getTypeName().equals(CaptureIndicationTypeUtil.CaptureIndicationType.GSegment.name())) {
				iTypeList = new IIndicationType[] { type };

			} else {
				// The size minus one assumes GSegment is in the list exactly once; if it is
				// missing, the last slot stays null, and if it appears twice, the index runs past
				// the end.
				iTypeList = new IIndicationType[types.size() - 1];
				int index = 0;
				for (final IIndicationType otherType : types) {
					if (otherType.getTypeName().equals(CaptureIndicationTypeUtil.CaptureIndicationType.GSegment.name())) {
						continue;
					}
					iTypeList[index++] = otherType;
				}

			}

			// A new combo box is built for each edit so that the listener below captures the row
			// being edited.
			final ImpactComboBox<IIndicationType> componentLocal = new ImpactComboBox<IIndicationType>(iTypeList);
			try {
				UiFactory.putNameOnUiField("Editor_tag", componentLocal, true, true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			componentLocal.setRenderer(new TagRenderer());
			// The position is set before the listener is attached, so the initial value does not
			// fire it.
			componentLocal.setSelectedItem(type);

			componentLocal.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					final ICaptureIndicationSelectable selectable = accessor.getCaptureIndications(row);
					if (selectable != null) {
						type = (IIndicationType) componentLocal.getSelectedItem();
						selectable.getCaptureIndication().setTag(type.getTypeName());

						final String eventData = row + "=" + type.getTypeName();
						// The logged line repeats the topic and the "row=typeName" data read by
						// onTableViewCheckBoxSelection.
						Logger.getLogger((String) null).info("COMMAND Table_Item_Selection_Tag "
								+ String.class.getName() + " " + eventData + " TIME " + System.currentTimeMillis());

						stopCellEditing();

					}
				}
			});

			// The popup is opened later because the combo box is only displayable once the table
			// has added it; if the edit has already ended by then, nothing is shown.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (componentLocal.isDisplayable()) {
						componentLocal.showPopup();
					}
				}
			});

			return (componentLocal);
		}
	}

	/**
	 * Conteneur graphique avec fond de couleur representant le tag
	 *
	 */
	public static final class TagRenderer extends ADefaultSliderCellRenderer<IIndicationType> {

		/**
		 * Ignore les événements souris en mode normal.
		 */
		public boolean checkNormalModeMouseEvent(final MouseEvent mouseEvent, final Point pointInScrollPane,
				final Object reserved, final int index) {

			// Returning false makes the list ignore mouse events in normal mode.
			return false;
		}

		/**
		 * 
		 * @see fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer#update(javax.swing.JList,
		 *      java.lang.Object, int, boolean, boolean)
		 */
		@Override
		public void update(final JList<? extends IIndicationType> list, final IIndicationType value, final int index,
				final boolean isSelected, final boolean cellHasFocus) {

			if (value == null) {
				return;

			}
			// The Nothingness type is shown as an empty cell with no button.
			if (value.getTypeName().equals(CaptureIndicationTypeUtil.CaptureIndicationType.Nothingness.name())) {
				removeAll();
				return;
			}
			final JShapedButton iconeSelection = buildTagShape(value);
			if (isSelected) {
				iconeSelection.setSelected(true);
			} else {
				iconeSelection.setSelected(false);
			}
			removeAll();
			this.add(iconeSelection);

		}

	}

	/* Private *****************************************************************/

	/**
	 * Fourni une icône d&#39;une couleur
	 * 
	 * @param color la couleur
	 * @return l&#39;icône pour la couleur
	 */
	private static Icon createIndicationTypeIcon(final Color color) {
		// The icon is a 10 by 10 square filled with the tag background color.
		final BufferedImage bufferedImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		final Graphics graphics = bufferedImage.createGraphics();
		graphics.setColor(color);
		graphics.fillRect(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
		graphics.dispose();
		return new ImpactIcon(bufferedImage);
	}

	/**
	 * Construction d&#39;une forme avec le nom et la couleur d&#39;un tag
	 * 
	 * @param value le type de tag a afficher
	 * @return la forme d&#39;un tag
	 */
	private static JShapedButton buildTagShape(final IIndicationType value) {
		final JShapedButton iconeSelection = UiButtonFactory.createUnlocalizedIndicationTypeButton(
				CaptureIndicationTypeUtil.buildCaptureIndicationTypeTranslated(value).getTypeName());
		iconeSelection.setIcon(createIndicationTypeIcon(value.getTypeBackgroundColor()));

		return iconeSelection;
	}
}
