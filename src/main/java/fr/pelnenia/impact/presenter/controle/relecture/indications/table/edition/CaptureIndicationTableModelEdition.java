/*
 * Supplies the column structure for the edition table: columns come from the characteristic
 * provider held in the general context's edition node, and the table is rebuilt when that node's
 * value changes. It reports a single row whose cells hold no value and cannot be edited, while the
 * display-childs and multi-selection nodes are taken from the indication model's main table model.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table.edition;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasureGeneralContext;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureCharacteristicTableEditorProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationModel;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureTableModel;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;

public class CaptureIndicationTableModelEdition extends AbstractTableModel implements ICaptureTableModel {

	private static final long serialVersionUID = 1L;

	private final ICaptureIndicationModel captureIndicationModel;
	/**
	 * Not final because the listener replaces it whenever the edition node's value changes.
	 */
	private ICaptureCharacteristicProvider characteristicProvider;
	private final ICaptureTableMeasureGeneralContext generalContext;

	public CaptureIndicationTableModelEdition(ICaptureIndicationModel indicationModel) {
		this.captureIndicationModel = indicationModel;

		this.generalContext = (ICaptureTableMeasureGeneralContext) indicationModel.getTableCharacteristicManager().getMeasGeneralContext();
		// Registration precedes reading the current value; changeCharaListener is already set here
		// because field initializers run before the constructor body.
		this.generalContext.getCharacteristicProviderEditionNode().addPropertyChangeListener("value", changeCharaListener);
		this.characteristicProvider = this.generalContext.getCharacteristicProviderEditionNode().getValue();
	}

	private final PropertyChangeListener changeCharaListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			characteristicProvider = generalContext.getCharacteristicProviderEditionNode().getValue();
			// A structure change makes the JTable rebuild its columns, so count, names and widths
			// follow the new provider.
			fireTableCaptureStructureChanged();
		}
	};
	
	/**
	 * These four methods delegate to the main table model, so both tables share the same nodes.
	 */
	@Override
	public INode<Boolean> getDisplayChildsNode() {
		return captureIndicationModel.getTableModelToDisplay().getDisplayChildsNode();
	}

	@Override
	public void switchDisplayChildsNode() {
		captureIndicationModel.getTableModelToDisplay().switchDisplayChildsNode();
	}

	@Override
	public void switchMultiSelectionNode() {
		captureIndicationModel.getTableModelToDisplay().switchMultiSelectionNode();
	}

	@Override
	public INode<Boolean> getMultiSelectionNode() {
		return captureIndicationModel.getTableModelToDisplay().getMultiSelectionNode();
	}

	@Override
	public String getColumnId(int column) {
		// Ids and characteristics are read by the same column index; an index beyond the
		// provider's size throws IndexOutOfBoundsException.
		return characteristicProvider.getCharacteristicIds().get(column);
	}

	@Override
	public String getColumnName(int column) {
		// Header text is the characteristic's localized label with its unit.
		return characteristicProvider.getCharacteristics().get(column).getLocalizedLabelWithUnit();
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return null;
	}

	@Override
	public ICaptureCharacteristic getCaptureCharacteristic(int column) {
		return characteristicProvider.getCharacteristics().get(column);
	}

	@Override
	public int getColumnCount() {
		// Column count follows the id list, so with an empty provider the table has no columns.
		return characteristicProvider.getCharacteristicIds().size();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public void fireTableCaptureDataChanged() {
		fireTableDataChanged();
	}

	@Override
	public void fireTableCaptureStructureChanged() {
		fireTableStructureChanged();
	}

	@Override
	public ICaptureCharacteristicTableEditorProvider getCharaTableEditorProvider() {
		return null;
	}

}
