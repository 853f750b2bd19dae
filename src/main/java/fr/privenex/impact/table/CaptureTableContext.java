/*
 * Binds a table to two observable nodes: one supplies the row accessor and the other supplies the
 * attribute provider. It caches their current values and fires a structure change on the display
 * model whenever either node's "value" changes. Row queries are passed on to whichever line
 * accessor is cached at that moment, and the context itself is handed out as line accessor and
 * selection context. Display goes through an extended model that puts a selection column at index
 * 0 in front of a local model built from the attribute provider, so every other column index is
 * shifted by one. Selected lines, boxed lines and PC mode are published through separate nodes.
 */
package fr.privenex.impact.table;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.privenex.impact.table.attribut.CaptureAttributSelection;
import fr.privenex.impact.table.attribut.ICaptureAttribut;
import fr.privenex.impact.table.attribut.ICaptureAttributAccessor;
import fr.privenex.impact.table.attribut.ICaptureAttributProvider;
import fr.privenex.impact.table.editor.CaptureTableEditorSelection;
import fr.privenex.impact.table.editor.ICaptureTableEditorManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class CaptureTableContext implements ICaptureTableContext, ICaptureLineSelectableAccessor, ICaptureTableSelectionContext {
	/**
	 * Noeud contenant l'accesseur aux lignes à afficher
	 */
	private final IRONode<ICaptureLineSelectableAccessor> lineAccessorNode;
	/**
	 * Noeud contenant l'accesseur vers les attributs
	 */
	private final IRONode<ICaptureAttributProvider> attributProviderNode;
	/**
	 * Table contenant une première colonne associée à l'attribut de sélection supplémentaire
	 */
	private final ICaptureTableModel extendedTableModel;
	/**
	 * Accesseur des lignes
	 */
	private ICaptureLineSelectableAccessor lineAccessor;
	/**
	 * Accesseur des attributs pour l'affichage
	 */
	private ICaptureAttributProvider attributAccessor;
	/**
	 * Ligne enregistré par le tableau
	 */
	private final INode<ICaptureLineSelected> lineSelectedNode;

	/**
	 * Holds the boxed-line state; starts empty and gets a new value built from this context on
	 * each notifyBoxedChanged call.
	 */
	private final INode<ICaptureLineSelected> lineBoxedNode;
	/**
	 * Colonne de l'attribut de sélection
	 */
	private final ICaptureAttribut attributSelection;
	/**
	 * Le mode PC activée ou non pour ce tableau
	 */
	private final INode<Boolean> modePcNode;
	/**
	 * Identifiant de la table
	 */
	private final String tableIndentity;

	@Override
	public final String getTableIdentity() {
		return tableIndentity;
	}

	/**
	 * 
	 * @param tableIdentity, ne doit pas être null
	 * @param lineAccessorNode
	 * @param attributProviderNode
	 */
	public CaptureTableContext(final String tableIdentity, final IRONode<ICaptureLineSelectableAccessor> lineAccessorNode, final IRONode<ICaptureAttributProvider> attributProviderNode){
		this.lineAccessorNode=lineAccessorNode;
		this.attributProviderNode=attributProviderNode;
		this.tableIndentity=tableIdentity;
		// The current node values are read here because the listeners registered below only react
		// to later changes.
		this.attributAccessor=attributProviderNode.getValue();
		this.lineAccessor=lineAccessorNode.getValue();
		// The selection attribute receives this context and must exist before the extended model
		// is used, since that model reads attributSelection for column 0.
		this.attributSelection=new CaptureAttributSelection(this);
		// The local model is wrapped so the table always sees the selection column first.
		this.extendedTableModel=new ExtendedTableModel(new LocalTableModel());
		this.lineSelectedNode=NodeFactory.getInstance().createExternalNode(CaptureLineSelected.buildEmpty());
		this.lineBoxedNode=NodeFactory.getInstance().createExternalNode(CaptureLineSelected.buildEmpty());
		// PC mode starts from the value of the application's window-decorated node at
		// construction; no listener on that node is registered here, so it changes afterwards only
		// through switchModePcNode.
		this.modePcNode=NodeFactory.getInstance().createExternalNode(GekkoUtil.getApplication().getAppPropertyNodesProvider().getWindowDecoratedNode().getValue());
		// The listener fields are declared below the constructor, but instance initializers run
		// before the constructor body, so they are already set here.
		this.lineAccessorNode.addPropertyChangeListener("value", changeStructListener);
		this.attributProviderNode.addPropertyChangeListener("value", changeAttributListener);
	}
	/**
	 * Listener du changement d'attributs à afficher
	 */
	private final PropertyChangeListener changeAttributListener=new PropertyChangeListener() {
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Refresh the cache before firing, so the table rebuilds its columns against the new
			// provider and not the previous one.
			attributAccessor=attributProviderNode.getValue();				
			extendedTableModel.fireCaptureTableStructureChanged();
		}
	};
	/**
	 * Listener du changement d'accesseur des données
	 */
	private final PropertyChangeListener changeStructListener=new PropertyChangeListener() {
		
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// A structure change rather than a data change makes the table rebuild everything,
			// including row count, from the new accessor.
			lineAccessor=lineAccessorNode.getValue();
			extendedTableModel.fireCaptureTableStructureChanged();
		}
	};
	/***
	 * Modification de la propriété du mode PC
	 */
	@Override
	public void switchModePcNode(boolean modePC){
		this.modePcNode.setValue(modePC);
	}
	@Override
	public IRONode<Boolean> getModePCNode(){
		return this.modePcNode;
	}
	@Override
	public IRONode<ICaptureLineSelectableAccessor> getLineAccessorNode() {
		return lineAccessorNode;
	}

	@Override
	public IRONode<ICaptureAttributProvider> getAttributProviderNode() {
		return attributProviderNode;
	}

	@Override
	public IRONode<ICaptureLineSelected> getLineSelectedNode() {
		return lineSelectedNode;
	}
	@Override
	public IRONode<ICaptureLineSelected> getLineBoxedNode(){
		return this.lineBoxedNode;
	}
	@Override
	public void notifyBoxedChanged() {
		// Replaces the boxed node's value with one built from this context, so observers of
		// getLineBoxedNode see the change.
		this.lineBoxedNode.setValue(CaptureLineSelected.build(this));
	}
	/**
	 * Sélection unique 
	 */
	@Override
	public void selectOnlyLine(Object line) {
		// Single and multiple selection both write the same node, so a single selection replaces
		// any previous list.
		this.lineSelectedNode.setValue(CaptureLineSelected.build(line));
	}
	/**
	 * La liste de lignes sélectionnées
	 */
	@Override
	public void selectMultiLines(List<Object> linesSelected) {
		this.lineSelectedNode.setValue(CaptureLineSelected.build(linesSelected));
	}

	@Override
	public ICaptureTableSelectionContext getTableSelectionContext() {
		// Returns itself, so callers reach the line accessor through this context's delegating
		// methods.
		return this;
	}

	@Override
	public ICaptureLineSelectableAccessor getLineAccessor() {
		// Callers get this context instead of the cached accessor, so they keep following the
		// accessor installed by later node changes.
		return this;
	}

	@Override
	public ICaptureTableModel getTableModelToDisplay() {
		return this.extendedTableModel;
	}

	@Override
	public List<ICaptureLineSelectable> getCaptureLines() {
		// Each row query below forwards to the cached lineAccessor, which must be non-null for
		// these calls to succeed.
		return lineAccessor.getCaptureLines();
	}

	@Override
	public ICaptureLineSelectable getCaptureLines(int index) {
		return lineAccessor.getCaptureLines(index);
	}

	@Override
	public int getCaptureRowIndex(ICaptureLineSelectable selectable) {
		return lineAccessor.getCaptureRowIndex(selectable);
	}

	@Override
	public int getCaptureRowIndex(Object line) {
		return lineAccessor.getCaptureRowIndex(line);
	}

	@Override
	public int getCountLines() {
		return lineAccessor.getCountLines();
	}

	@Override
	public boolean isSelected(int row) {
		return lineAccessor.isSelected(row);
	}

	@Override
	public void setSelected(int row, boolean isSelected) {
		lineAccessor.setSelected(row, isSelected);
	}

	/**
	 * Table model gérant la liste d'auditeurs à notifier sur le changement du tableau
	 * coté ui
	 *
	 */
	private abstract class ATableModel extends AbstractTableModel implements ICaptureTableModel{

		/**
		 * Listeners notified by notifyOnTableChanged; additions skip an instance already present
		 * by equals, so each is called once per notification.
		 */
		private final List<ICaptureTableChanged> changed=new ArrayList<>();
		public void addNotifierTableChanged(final ICaptureTableChanged changed) {
			if(this.changed.contains(changed))
				return;
			this.changed.add(changed);
		};
		public void removeNotifierTableChanged(final ICaptureTableChanged changed) {
				this.changed.remove(changed);
		}
		
		public void notifyOnTableChanged() {
			// Listeners are called in the order they were added.
			for(ICaptureTableChanged l:changed){
				l.changed();
			}
		}

	}
	/**
	 * Le modèle 'réel' associé aux attributs de la table
	 *
	 */
	private class LocalTableModel extends ATableModel {
		private static final long serialVersionUID = 1L;
		/**
		 * One buffer is reused by every getValueAt call; the accessor fills it and the needed
		 * field is read right away.
		 */
		private final ICaptureAttributAccessor.RData data=new ICaptureAttributAccessor.RData();
		public LocalTableModel(){}
		@Override
		public String getColumnId(int column) {
			// Column indexes here are relative to the attributes and exclude the selection column.
			return attributAccessor.getAttributsIds().get(column);
		}
		@Override
		public int getColumnId(String columnId) {
			return attributAccessor.getIndexAttribut(columnId);
		}
		@Override
		public String getColumnName(int column) {
			return attributAccessor.getAttributs().get(column).getLocalizedLabelWithUnit();
		}
		@Override
		public ICaptureAttribut getCaptureAttribut(int columnIndex) {
			return attributAccessor.getAttributs().get(columnIndex);
		}
		@Override
		public void setValueAt(Object value, int row, int column) {
			// The row index is turned into a capture line through the outer context, then the
			// attribute's accessor writes the value to that line.
			attributAccessor.getAttributs().get(column).getAttributAccessor().setData(getCaptureLines(row).getCaptureLine(), value);
		}
		@Override
		public Object getValueAt(int row, int column) {
			attributAccessor.getAttributs().get(column).getAttributAccessor().getData(getCaptureLines(row).getCaptureLine(), data);
			// String-typed columns return the formatted text, others return the raw value, e.g. an
			// Integer column yields data.value so a type-based renderer gets the number.
			if(attributAccessor.getAttributs().get(column).getDataType()==String.class)
				return data.valueFormat;
			else{
				return data.value;
			}
		}
		@Override
		public int getRowCount() {
			return getCountLines();
		}
		@Override
		public int getColumnCount() {
			// The count comes from the id list while the other methods index getAttributs(), so
			// both lists must stay aligned.
			return attributAccessor.getAttributsIds().size();
 		}
		@Override
		public Class<?> getColumnClass(int column) {
			return attributAccessor.getAttributs().get(column).getDataType();
		}
		@Override
		public boolean isCellEditable(int row, int column) {
			return attributAccessor.getAttributs().get(column).isEditable();
		}
		@Override
		public void fireCaptureTableDataChanged() {
			this.fireTableDataChanged();
		}
		@Override
		public void fireCaptureTableStructureChanged() {
			this.fireTableStructureChanged();
		}
	}
	/**
	 * Table model avec une colonne de sélection
	 *
	 */
	private class ExtendedTableModel extends ATableModel{
		/**
		 * Colonne de sélection
		 */
		private static final int COLUMN_SELECTION_ID=0;
		/**
		 * Every local column is shifted by this amount, e.g. extended column 3 maps to local
		 * column 2.
		 */
		private static final int COUNT_COLUMN_ADDED=1;
		private final ICaptureTableModel localTableModel;
		/**
		 * Separate buffer for the selection column, filled the same way as the local model's
		 * buffer.
		 */
		private final ICaptureAttributAccessor.RData data;
		public ExtendedTableModel(ICaptureTableModel localTableModel){
			this.localTableModel=localTableModel;
			this.data=new ICaptureAttributAccessor.RData();
		}

		@Override
		public int getColumnCount() {
			return localTableModel.getColumnCount()+COUNT_COLUMN_ADDED;
		}

		@Override
		public int getRowCount() {
			return localTableModel.getRowCount();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if(columnIndex==COLUMN_SELECTION_ID){
				// The selection value comes from the selection attribute's accessor for the
				// capture line of this row.
				attributSelection.getAttributAccessor().getData(getCaptureLines(rowIndex).getCaptureLine(), data);
				return data.value;
			}
			return this.localTableModel.getValueAt(rowIndex, columnIndex-COUNT_COLUMN_ADDED);
		}
		@Override
		public String getColumnName(int column){
			if(column==COLUMN_SELECTION_ID)
				return attributSelection.getLocalizedLabelWithUnit();
			else
				return this.localTableModel.getColumnName(column-COUNT_COLUMN_ADDED);
		}
		@Override
		public Class<?> getColumnClass(int column) {
			if(column==COLUMN_SELECTION_ID)
				return attributSelection.getDataType();
			else
				return this.localTableModel.getColumnClass(column-COUNT_COLUMN_ADDED);
		}
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(columnIndex==COLUMN_SELECTION_ID)
				return attributSelection.isEditable();
			else
				return localTableModel.isCellEditable(rowIndex, columnIndex-COUNT_COLUMN_ADDED);
		}
		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// The finally block notifies listeners even when the write throws; the exception still
			// propagates afterwards.
			try{
				if(columnIndex==COLUMN_SELECTION_ID)
					attributSelection.getAttributAccessor().setData(getCaptureLines(rowIndex).getCaptureLine(), value);
				else
					localTableModel.setValueAt(value, rowIndex, columnIndex-COUNT_COLUMN_ADDED);
			}finally{
				this.notifyOnTableChanged();
			}
		}
		@Override
		public String getColumnId(int columnIndex) {
			if(columnIndex==COLUMN_SELECTION_ID)
				return attributSelection.getIdentifiant();
			return localTableModel.getColumnId(columnIndex-COUNT_COLUMN_ADDED);
		}
		@Override
		public int getColumnId(String identifiant) {
			// identifiant must be non-null because equals is called on it.
			if(identifiant.equals(attributSelection.getIdentifiant()))
				return COLUMN_SELECTION_ID;
			int columnIndex=localTableModel.getColumnId(identifiant);
			// A -1 from the local model stays -1; shifting it would give 0 and wrongly point at
			// the selection column. A local index of 2 becomes 3.
			if(columnIndex!=-1)
				return columnIndex+COUNT_COLUMN_ADDED;
			return -1;
		}
		@Override
		public void fireCaptureTableDataChanged() {
			// Firing on this model notifies only the Swing listeners registered on the extended
			// model.
			this.fireTableDataChanged();
		}
		@Override
		public void fireCaptureTableStructureChanged() {
			this.fireTableStructureChanged();
		}
		@Override
		public ICaptureAttribut getCaptureAttribut(int columnIndex) {
			if(columnIndex==COLUMN_SELECTION_ID)
				return attributSelection;
			else
				return localTableModel.getCaptureAttribut(columnIndex-COUNT_COLUMN_ADDED);
		}

		@Override
		public void enhanceTableEditorProvider(ICaptureTableEditorManager.ICaptureTableEditorContributor provider) {
			// Registers the editor for the selection column only; the attribute columns get none
			// from this method.
			provider.enhance(new CaptureTableEditorSelection(attributSelection));
		}
	}
}
