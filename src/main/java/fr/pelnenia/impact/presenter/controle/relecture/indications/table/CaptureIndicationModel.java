/*
 * Builds the table shown for the indications of a capture. A base table model gives one column per
 * characteristic of the current characteristic provider and one row per indication of the current
 * selectable accessor. An extended model wraps it and, while multi-selection is on, puts a
 * checkbox column, an id column and an optional second id column in front. Property-change
 * listeners on the accessor node, the characteristic provider node, the license feature node and
 * the signal-form nodes re-sort the rows and fire structure or data change events. Selection
 * changes toggle a boolean node so that the computed selected-indication node recomputes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.measurements.table.CaptureTableMeasureManager;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasureManager;
import fr.pelnenia.impact.measurements.table.impl.CaptureTableMeasureId;
import fr.pelnenia.impact.measurements.table.impl.CaptureTableMeasureIdSecond;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureContextSelection;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.edition.CaptureIndicationTableModelEdition;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.ICaptureCharaEditor;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.m2m.capture.license.LICFeature;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Modele pour visualisation des differentes indications sur une capture
 */
public class CaptureIndicationModel implements ICaptureIndicationModel, ICaptureIndicationSelectableAccessor {

  // Le manager de la capture 
  private final CaptureIndicationManager indicationManager;
  /**
   * Wrapping model handed out by getTableModelToDisplay; when extended, its column indexes are
   * shifted by the added columns before reaching the local model.
   */
  private final ExtendedTableModel tableModelToDisplay;
  /**
   * Owns the characteristic provider node; changeCharaListener copies each new provider into
   * characteristicProvider.
   */
  private final ICaptureTableMeasureManager characteristicManager;
  /**
   * Created with column id 0 and Down; it reorders the indication list whenever the structure or
   * the data changes.
   */
  private final ICaptureProviderSorter providerSorter;

  /**
   * Its value is cached in indicationAccessor, and changeStructListener refreshes that cache when
   * the value changes.
   */
  private final INode<ICaptureIndicationSelectableAccessor> indicationAccessorNode;
  private final INode<Boolean> indicationDataChangedNode;
  /**
   * Starts false; setSelected and selectAll set it to false then true, so that a listener
   * comparing old and new values sees a change on every call, even when it already holds true.
   */
  private final INode<Boolean> selectableDataNode;
  /**
   * Maps column ids to column class, editability and editor; both table models query it.
   */
  private final CaptureCharacteristicTableEditorProvider characteristicTableEditorProvider;
  /**
   * Cached accessor through which every row lookup and selection call is delegated; it is replaced
   * when indicationAccessorNode changes.
   */
  private ICaptureIndicationSelectableAccessor indicationAccessor;
  /**
   * Current provider; column i of the local model is characteristic i of this provider, and its id
   * list sets the column count.
   */
  private ICaptureCharacteristicProvider characteristicProvider;
  /**
   * Created lazily by getIndicationSelectedNode on first call.
   */
  private INode<ICaptureIndicationSelected> indicationSelectedNode;
  private final ICaptureTableModel tableModelToDisplayEdition;
  /**
   * License feature flag; while false, no column of the local model is editable, and a change
   * triggers a structure refresh.
   */
  private final IRONode<Boolean> featureNode;

  public CaptureIndicationModel(CaptureIndicationManager indicationManager,
                                INode<ICaptureIndicationSelectableAccessor> indicationAccessorNode,
                                INode<Boolean> indicationDataChangedNode) {
    this.indicationManager = indicationManager;
    this.selectableDataNode = NodeFactory.getInstance().createExternalNode(false);
    featureNode = GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode()
        .getFeatureNode(LICFeature.LICF_Analyze_Edition_Indication);
    characteristicManager = new CaptureTableMeasureManager ();
    LocalTableModel localTableModelToDisplay = new LocalTableModel ();
    tableModelToDisplay = new ExtendedTableModel(localTableModelToDisplay);
    characteristicProvider = (ICaptureCharacteristicProvider) characteristicManager.getCharacteristicProviderNode().getValue();
    // changeCharaListener, like the other listeners, is an instance field initializer, and Java
    // runs those before the constructor body, so it is not null here even though it is declared
    // further down.
    characteristicManager.getCharacteristicProviderNode().addPropertyChangeListener("value", changeCharaListener);
    // Modele de donnees resultant de calculs
    this.indicationDataChangedNode = indicationDataChangedNode;
    // The sorter receives this model, so it is created before any listener can call orderedList.
    providerSorter = new CaptureProviderSorter(this, 0, ICaptureProviderSorter.SortedType.Down);
    // Modele de structure des indexes capturables
    this.indicationAccessorNode = indicationAccessorNode;
    this.indicationAccessor = this.indicationAccessorNode.getValue();
    // An accessor change re-reads the accessor, re-sorts and rebuilds the table structure.
    this.indicationAccessorNode.addPropertyChangeListener("value", changeStructListener);
    this.indicationDataChangedNode.addPropertyChangeListener("value", changeDataListener);
    ListPropertyNode enumSignalFormListNode = DefaultContext.getGlobalContext()
        .getImpactNode().getApplicationNode()
        .getFamilleAppNode().getLayoutAcquisitionNode()
        .getEnumSignalFormListNode();
    // Subscribes to each signal-form element node up to the salvo maximum, so changing one signal
    // form re-sorts the rows and refreshes the cell values.
    for (int i = 0; i < GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax(); i++) {
      INode<EnumSignalForm> n = enumSignalFormListNode.getNodeAt(EnumSignalForm.class, i);
      n.addPropertyChangeListener("value", changeDataListener);
    }
    // The list node itself is also watched, so changes to the list, and not only to its elements,
    // refresh the data.
    DefaultContext.getGlobalContext()
        .getImpactNode().getApplicationNode()
        .getFamilleAppNode().getLayoutAcquisitionNode()
        .getEnumSignalFormListNode().addPropertyChangeListener("value", changeDataListener);
    // Shares the structure listener so that a license change makes the table re-ask isCellEditable
    // and rebuild its columns.
    this.featureNode.addPropertyChangeListener("value", changeStructListener);
    // featureNode must already be assigned here because the editor provider receives it.
    characteristicTableEditorProvider = new CaptureCharacteristicTableEditorProvider (this
    ,featureNode
    );
    // Runs only once characteristicTableEditorProvider exists; it registers the checkbox column
    // editor under the selection column id.
    tableModelToDisplay.enhanceCharaTableEditorProvider();
    // Built last, after every other field is set, because it receives this model.
    this.tableModelToDisplayEdition = new CaptureIndicationTableModelEdition(this);
  }

  @Override
  public IRONode<ICaptureIndicationSelected> getIndicationSelectedNode() {
    // Lazy creation; the compute node depends on the accessor, the multi-selection flag, the
    // manager's context selection and selectableDataNode, so a change in any of them recomputes
    // the value.
    if(indicationSelectedNode == null) {
      this.indicationSelectedNode = new AComputeNode<ICaptureIndicationSelected>(
          ICaptureIndicationSelected.class,
          this.indicationAccessorNode,
          tableModelToDisplay.getMultiSelectionNode(),
          indicationManager.getIndicationSelection().getContextSelectionNode(),
          selectableDataNode) {
        @Override
        public ICaptureIndicationSelected computePropertyValue() {
          // With multi-selection on, the selection is built from this model's checkbox states;
          // otherwise it comes from the manager's current context selection.
          if(tableModelToDisplay.getMultiSelectionNode().getValue()) {
            return CaptureIndicationSelected.build(CaptureIndicationModel.this);
          } else {
            return CaptureIndicationSelected.build((ICaptureContextSelection) indicationManager.getIndicationSelection().getContextSelectionNode().getValue());
          }
        }
      };
    }
    return indicationSelectedNode;
  }

  @Override
  public IRONode<Boolean> getDataChangedNode() {
    return indicationDataChangedNode;
  }

  @Override
  public ICaptureIndicationSelectableAccessor getIndicationAccessor() {
    // Returns this model rather than the cached accessor, so callers go through setSelected and
    // selectAll, which pulse selectableDataNode.
    return this;
  }

  @Override
  public final ICaptureIndicationManager getIndicationManager() {
    return indicationManager;
  }

  @Override
  public final ICaptureTableMeasureManager getTableCharacteristicManager() {
    return characteristicManager;
  }

  @Override
  public final ICaptureTableModel getTableModelToDisplay() {
    return tableModelToDisplay;
  }

  @Override
  public final ICaptureProviderSorter getProviderSorter() {
    return providerSorter;
  }

  @Override
  public List<ICaptureIndicationSelectable> getCaptureIndications() {
    // Each delegation reads whichever accessor is cached at call time, so the results follow
    // accessor changes without re-registration.
    return indicationAccessor.getCaptureIndications();
  }

  @Override
  public int getCountIndications() {
    return indicationAccessor.getCountIndications();
  }

  @Override
  public ICaptureIndicationSelectable getCaptureIndications(int index) {
    return indicationAccessor.getCaptureIndications(index);
  }

  @Override
  public int getCaptureRowIndex(ICaptureIndicationSelectable indication) {
    return indicationAccessor.getCaptureRowIndex(indication);
  }

  @Override
  public int getCaptureRowIndex(ICaptureIndication indication) {
    return indicationAccessor.getCaptureRowIndex(indication);
  }

  @Override
  public boolean isSelected(int index) {
    return indicationAccessor.isSelected(index);
  }

  @Override
  public void setSelected(int index, boolean selected) {
    // False before and true after the change, so dependants recompute once the accessor holds the
    // new state.
    selectableDataNode.setValue(false);
    indicationAccessor.setSelected(index, selected);
    selectableDataNode.setValue(true);
  }

  @Override
  public void selectAll(boolean selected) {
    selectableDataNode.setValue(false);
    indicationAccessor.selectAll(selected);
    selectableDataNode.setValue(true);
  }

  @Override
  public ICaptureTableModel getTableModelToDisplayEdition() {
    return tableModelToDisplayEdition;
  }

  // Quand l'acces a la structure des indexes change
  private final PropertyChangeListener changeStructListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // The cache must be refreshed before sorting, or the old list would be sorted.
      indicationAccessor = indicationAccessorNode.getValue();
      providerSorter.orderedList(indicationAccessor.getCaptureIndications());
      // A structure event makes the JTable rebuild its columns and re-read classes and
      // editability.
      tableModelToDisplay.fireTableCaptureStructureChanged();
    }
  };

  // Quand l'acces au provider caracteristique change
  private final PropertyChangeListener changeCharaListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Drops a sort column that no longer exists in the new provider. For example, a sort on id 5
      // against a provider with 4 characteristics is reset to null, while id 3 is kept.
      characteristicProvider = (ICaptureCharacteristicProvider) characteristicManager.getCharacteristicProviderNode().getValue();
      Integer idSorted = providerSorter.getIdSorted();
      if (idSorted != null) {
        if (idSorted < 0 || idSorted >= characteristicProvider.getCharacteristics().size()) {
          providerSorter.setIdSorted(null);
        }
      }
      tableModelToDisplay.fireTableCaptureStructureChanged();
    }
  };

  // Quand les donnees de l'acces a la structure des indexes change
  private final PropertyChangeListener changeDataListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      providerSorter.orderedList(indicationAccessor.getCaptureIndications());
      tableModelToDisplay.fireTableCaptureDataChanged();
    }
  };

  /**
   * Le modele pour la table simple.
   */
  private class LocalTableModel extends AbstractTableModel implements ICaptureTableModel {
    /** Serialisation. */
    private static final long serialVersionUID = 1L;

    /**
     * Reusable buffer that getData fills for each getValueAt; the needed field is read right after
     * filling, before the next call overwrites it.
     */
    private final ICaptureCharacteristicAccessor.Data data = new ICaptureCharacteristicAccessor.Data ();

    /**
     * Multi-selection flag, initially TRUE; ExtendedTableModel mirrors it in isExtended to show or
     * hide the added columns.
     */
    public final INode<Boolean> iroNode = NodeFactory.getInstance().createExternalNode (Boolean.TRUE);
    
    /**
     * Initially FALSE; ExtendedTableModel mirrors it to show or hide the second id column.
     */
    public final INode<Boolean> displayGSegmentsNode = NodeFactory.getInstance().createExternalNode (Boolean.FALSE);

    @Override
    public void switchMultiSelectionNode() {
      // Inverts the current value; listeners on the node react to the change.
      iroNode.setValue(!iroNode.getValue());
    }

    @Override
    public INode<Boolean> getMultiSelectionNode() {
      return iroNode;
    }

    @Override
    public void switchDisplayChildsNode() {
      displayGSegmentsNode.setValue(!displayGSegmentsNode.getValue());
    }

    @Override
    public INode<Boolean> getDisplayChildsNode() {
      return displayGSegmentsNode;
    }

    @Override
    public String getColumnId(int columnIndex) {
      return characteristicProvider.getCharacteristicIds().get(columnIndex);
    }

    /** retour le nom de la colonne. */
    @Override
    public String getColumnName(int columnIndex) {
      return characteristicProvider.getCharacteristics().get(columnIndex).getLocalizedLabelWithUnit();
    }
    
    @Override
    public ICaptureCharacteristic getCaptureCharacteristic (final int columnIndex) {
      return characteristicProvider.getCharacteristics().get(columnIndex);
    }

    /** retour la valeur. */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
      String id  = characteristicProvider.getCharacteristicIds().get(columnIndex);
      characteristicProvider.getCharacteristics().get(columnIndex).getCharacteristicAccessor().getData(getCaptureIndications(rowIndex).getCaptureIndication(), data);
      // Columns whose registered type is String return the formatted text; any other type returns
      // the raw value, which matches what getColumnClass reports.
      if (characteristicTableEditorProvider.getTypeCharacteristicFromId (id) == String.class) {
        return data.valueFormat;
      } else {
        return data.value;  
      }
    }

    /** retour le nombre de ligne. */
    @Override
    public int getRowCount() {
      // Row count follows the accessor current at call time.
      return getCountIndications();
    }

    /** retour le nombre de colonne. */
    @Override
    public int getColumnCount() {
      return characteristicProvider.getCharacteristicIds().size();
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
      return characteristicTableEditorProvider.getTypeCharacteristicFromId (characteristicProvider.getCharacteristicIds().get(columnIndex));
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // The license flag is checked first, so without the feature the provider's per-column
      // editability is never consulted.
      if (!featureNode.getValue()) {return false;}
      return characteristicTableEditorProvider.isCellEditableFromId (characteristicProvider.getCharacteristicIds().get(columnIndex));
    }

    /** maj. */
    @Override
    public void fireTableCaptureDataChanged() {
      fireTableDataChanged();
    }

    /** maj. */
    @Override
    public void fireTableCaptureStructureChanged() {
      // Rebuilds the columns, needed when the provider or its characteristic count changes.
      fireTableStructureChanged();
    }

    @Override
    public ICaptureCharacteristicTableEditorProvider getCharaTableEditorProvider() {
      return characteristicTableEditorProvider;
    }
  }

  /**
   * Le modele que l'on va afficher au final.
   */
  private class ExtendedTableModel extends AbstractTableModel implements ICaptureTableModel {

    private static final String COLUMN_SELECTED_ID = "EXTENDED_COLUMN_SELECTED";
    private static final int COLUMN_SELECTED_POSITION = 0;
    private static final int COLUMN_ID_POSITION = 1;
    private static final int COLUMN_ID_SECOND_POSITION = 2;
    private static final int COUNT_COLUMN_ADDED = 3;

    /** Serialisation. */
    private static final long serialVersionUID = 1L;

    private final LocalTableModel localTableModel;
    
    /**
     * Mirror of the multi-selection node; starts true to match that node's initial TRUE.
     */
    public boolean isExtended = true;
    
    /**
     * Mirror of the display-children node; starts false to match that node's initial FALSE.
     */
    public boolean displayGSegments = false;
    
    private final ICaptureCharacteristic captureCharacteristicId;
    private final ICaptureCharacteristic captureCharacteristicIdSecond;

    /** constructeur. */
    public ExtendedTableModel(final LocalTableModel localModelTable) {
      this.localTableModel = localModelTable;
      // The listener fields are initialized before this constructor body runs, so both
      // registrations get non-null listeners.
      this.localTableModel.getMultiSelectionNode().addPropertyChangeListener("value", this.listener);
      this.localTableModel.getDisplayChildsNode().addPropertyChangeListener("value", this.listenerGSegments);
      // Default characteristics for the two id columns, built once and reused for names, values,
      // classes and editability.
      captureCharacteristicId = CaptureTableMeasureId.INSTANCE.buildDefaultCaptureCharacteristic();
      captureCharacteristicIdSecond = CaptureTableMeasureIdSecond.INSTANCE.buildDefaultCaptureCharacteristic();
    }

    private final PropertyChangeListener listener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // The mirror is updated before firing, because the structure event makes the JTable
        // re-read getColumnCount.
        ExtendedTableModel.this.isExtended = localTableModel.getMultiSelectionNode().getValue();
        fireTableCaptureStructureChanged();
      }
    };
    
    private final PropertyChangeListener listenerGSegments = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        ExtendedTableModel.this.displayGSegments = localTableModel.getDisplayChildsNode().getValue();
        fireTableCaptureStructureChanged();
      }
    };

    @Override
    public INode<Boolean> getDisplayChildsNode() {
      return localTableModel.getDisplayChildsNode();
    }

    @Override
    public void switchDisplayChildsNode() {
      localTableModel.switchDisplayChildsNode();
    }

    @Override
    public void switchMultiSelectionNode() {
      localTableModel.switchMultiSelectionNode();
    }

    /** retour iroNode. */
    @Override
    public INode<Boolean> getMultiSelectionNode() {
      return localTableModel.getMultiSelectionNode();
    }
    
    /**
     * Two added columns without the second id and three with it; without segments, position 2
     * falls through to local column 0.
     */
    private int getCountColumnAdded () {
      return displayGSegments ? 3 : 2;
    }

    @Override
    public String getColumnId(final int columnIndex) {
      if (isExtended) {
        if (columnIndex == COLUMN_SELECTED_POSITION) {
          return COLUMN_SELECTED_ID;
        } else if (columnIndex == COLUMN_ID_POSITION) {
          return captureCharacteristicId.getIdentifiant();
        } else if (displayGSegments && columnIndex == COLUMN_ID_SECOND_POSITION) {
          return captureCharacteristicIdSecond.getIdentifiant();
        } else {
          return localTableModel.getColumnId(columnIndex - getCountColumnAdded ());
        }
      } else {
        return localTableModel.getColumnId(columnIndex);
      }
    }

    @Override
    public ICaptureCharacteristic getCaptureCharacteristic (final int columnIndex) {
      if (isExtended) {
        if (columnIndex == COLUMN_SELECTED_POSITION) {
          // No characteristic backs the checkbox column, so callers get null for index 0 while
          // extended.
          return null;
        } else if (columnIndex == COLUMN_ID_POSITION) {
          return captureCharacteristicId;
        } else if (displayGSegments && columnIndex == COLUMN_ID_SECOND_POSITION) {
          return captureCharacteristicIdSecond;
        } else {
          return localTableModel.getCaptureCharacteristic(columnIndex - getCountColumnAdded ());
        }
      } else {
        return localTableModel.getCaptureCharacteristic(columnIndex);
      }
    }
    
    /** retour le nom de la colonne. */
    @Override
    public String getColumnName(final int columnIndex) {
      if (isExtended) {
        if (columnIndex == COLUMN_SELECTED_POSITION) {
          // Empty name; column 0's header is drawn by SelectionHeaderRenderer installed in
          // customizeTable.
          return "";
        } else if (columnIndex == COLUMN_ID_POSITION) {
          return captureCharacteristicId.getLocalizedLabelWithUnit();
        } else if (displayGSegments && columnIndex == COLUMN_ID_SECOND_POSITION) {
          return captureCharacteristicIdSecond.getLocalizedLabelWithUnit();
        } else  {
          return localTableModel.getColumnName(columnIndex - getCountColumnAdded ());
        }
      } else {
        return localTableModel.getColumnName(columnIndex);
      }
    }

    /** retour la valeur. */
    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
      if (isExtended) {
        if (columnIndex == COLUMN_SELECTED_POSITION) {
          // The checkbox state is read from the indication itself, so it follows setSelected and
          // selectAll.
          return getCaptureIndications(rowIndex).isSelected();
        } else if (columnIndex == COLUMN_ID_POSITION) {
          // Both id columns return formatted text only.
          return captureCharacteristicId.getCharacteristicAccessor().getData(getCaptureIndications(rowIndex).getCaptureIndication()).valueFormat;
        } else if (displayGSegments && columnIndex == COLUMN_ID_SECOND_POSITION) {
          return captureCharacteristicIdSecond.getCharacteristicAccessor().getData(getCaptureIndications(rowIndex).getCaptureIndication()).valueFormat;
        } else {
          return localTableModel.getValueAt(rowIndex, columnIndex - getCountColumnAdded ());
        }
      } else {
        return localTableModel.getValueAt(rowIndex, columnIndex);
      }
    }

    /** retour le nombre de ligne. */
    @Override
    public int getRowCount() {
      return localTableModel.getRowCount();
    }

    /** retour le nombre de colonne. */
    @Override
    public int getColumnCount() {
      // For example, 5 characteristics give 8 columns when extended with the second id, 7 when
      // extended without it, and 5 when not extended.
      if (isExtended) {
        return localTableModel.getColumnCount() + getCountColumnAdded ();
      } else {
        return localTableModel.getColumnCount();
      }
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
      if (isExtended) {
        if (columnIndex == COLUMN_SELECTED_POSITION) {
          // Boolean makes the JTable use the Boolean default renderer, which customizeTable
          // replaces with SelectionRenderer.
          return Boolean.class;
        } else if (columnIndex == COLUMN_ID_POSITION) {
          return characteristicTableEditorProvider.getTypeCharacteristicFromId (captureCharacteristicId.getIdentifiant());
        } else if (displayGSegments && columnIndex == COLUMN_ID_SECOND_POSITION) {
          return characteristicTableEditorProvider.getTypeCharacteristicFromId (captureCharacteristicIdSecond.getIdentifiant());
        } else {
          return localTableModel.getColumnClass(columnIndex - getCountColumnAdded ());
        }
      } else {
        return localTableModel.getColumnClass(columnIndex);
      }
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
      if (isExtended) {
        if (columnIndex == COLUMN_SELECTED_POSITION) {
          // Never editable through the table; toggling goes through IExtendedBehaviour.action
          // instead.
          return false;
        } else if (columnIndex == COLUMN_ID_POSITION) {
          return characteristicTableEditorProvider.isCellEditableFromId (captureCharacteristicId.getIdentifiant());
        } else if (displayGSegments && columnIndex == COLUMN_ID_SECOND_POSITION) {
          return characteristicTableEditorProvider.isCellEditableFromId (captureCharacteristicIdSecond.getIdentifiant());
        } else {
          return localTableModel.isCellEditable(rowIndex, columnIndex - getCountColumnAdded ());
        }
      } else {
        return localTableModel.isCellEditable(rowIndex, columnIndex);
      }
    }

    /** maj. */
    @Override
    public void fireTableCaptureDataChanged() {
      fireTableDataChanged();
    }

    /** maj. */
    @Override
    public void fireTableCaptureStructureChanged() {
      fireTableStructureChanged();
    }

    @Override
    public ICaptureCharacteristicTableEditorProvider getCharaTableEditorProvider() {
      return characteristicTableEditorProvider;
    }

    /**
     * Registered under COLUMN_SELECTED_ID, the id that getColumnId returns for position 0, so the
     * provider finds this editor for that column.
     */
    public void enhanceCharaTableEditorProvider () {
      characteristicTableEditorProvider.addCharaEditor (COLUMN_SELECTED_ID, editorSelected);
    }

    /**
     * Editor for the selection column: it is not editable, reports Boolean as its type, and owns
     * the header checkbox that mirrors whether every row is selected.
     */
    private final ICaptureCharaEditor editorSelected = new ICaptureCharaEditor () {

      // Shared by the header renderer, the select-all event handler and actionHeader, so its state
      // is the single header checkbox state.
      public final ImpactCheckBox component = UiFactory.createCheckBox("", false);

      {
        component.setOpaque(true);
        component.setSelected(false);
        // Registers onTableViewSelectAll with the event bus for its topic; this must run after
        // component is created.
        AnnotationProcessor.process(this);
      }

      @Override
      public boolean isEditable() {
        return false;
      }

      @Override
      public String getIdentifiant() {
        return COLUMN_SELECTED_ID;
      }

      @Override
      public Class<?> getType() {
        return Boolean.class;
      }

      @Override
      public void notifyCommit() {
      }

      @Override
      public void customizeTable(JTable table, ICaptureTableModel tableModel, final ICaptureProviderTableColor colorProvider,
          final ICaptureProviderTableColor providerTableColorHeader, final ICaptureProviderTableSizing captureProviderTableSizing) {
        // Caps the selection column at 36 pixels; the header renderer applies this limit when
        // drawing.
        captureProviderTableSizing.setSizeMax(getIdentifiant(), 36);
        // Replaces the renderer for every Boolean-class column of the table, not only the
        // selection column.
        table.setDefaultRenderer(Boolean.class, new SelectionRenderer ());
        // A structure change makes a JTable that auto-creates columns recreate its TableColumn
        // objects and lose their header renderers, so the header renderer is installed again on
        // each column addition.
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
          @Override
          public void columnMoved(TableColumnModelEvent e) {
          }

          @Override
          public void columnAdded(TableColumnModelEvent e) {
            table.getColumnModel().getColumn(0).setHeaderRenderer(
                new SelectionHeaderRenderer(providerTableColorHeader, captureProviderTableSizing));
          }

          @Override
          public void columnMarginChanged(ChangeEvent e) {
          }

          @Override
          public void columnRemoved(TableColumnModelEvent e) {
          }

          @Override
          public void columnSelectionChanged(ListSelectionEvent e) {
          }
        });

        // Initial installation, for the columns that exist before any later structure change.
        table.getColumnModel().getColumn(0).setHeaderRenderer(
            new SelectionHeaderRenderer(providerTableColorHeader, captureProviderTableSizing));
      }

      // Draws each row's Boolean value with one reused checkbox per renderer instance.
      final class SelectionRenderer extends DefaultTableCellRenderer {
        public ImpactCheckBox componentLocal = UiFactory.createCheckBox("", false);
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
          componentLocal.setSelected((Boolean) value);
          return componentLocal;
        }
      }

      // Extends JCheckBox but returns the shared component, so the header shows the same checkbox
      // that the select-all handlers toggle.
      final class SelectionHeaderRenderer extends JCheckBox implements TableCellRenderer {
        public final ICaptureProviderTableColor providerTableColor;
        public final ICaptureProviderTableSizing captureProviderTableSizing;

        public SelectionHeaderRenderer(final ICaptureProviderTableColor providerTableColor,
                                       final ICaptureProviderTableSizing captureProviderTableSizing) {
          this.providerTableColor = providerTableColor;
          this.captureProviderTableSizing = captureProviderTableSizing;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
          providerTableColor.colorComponent(component, isSelected, row, column);
          // Applies the width limit recorded in customizeTable each time the header is drawn.
          if (this.captureProviderTableSizing.hasSizeMax(getIdentifiant())) {
            table.getColumnModel().getColumn(column).setMaxWidth(this.captureProviderTableSizing.getSizeMax(getIdentifiant()));
          }
          // Checked only when there is at least one row and every row is selected; an empty table
          // gives false. For example, with 3 rows and row 1 unselected, the loop stops at idx 1
          // and returns false.
          boolean select = false;
          for (int idx = 0; idx < getCountIndications(); idx++) {
            select = true;
            if(!CaptureIndicationModel.this.isSelected(idx)) {
              select = false;
              break;
            }
          }
          component.setSelected(select);
          return component;
        }
      }

      /** evenement de selection globale. */
      @EventTopicSubscriber(topic = "Table_Item_Select_All")
      public void onTableViewSelectAll(String topic, String evt) {
        // The payload is expected as key=value; only a value of exactly "true" selects everything,
        // and any other value deselects. A payload without "=" is ignored.
        final String[] strs = evt.split("=");
        if ((strs != null) && (strs.length >= 2)) {
          boolean isActive = false;
          if ((strs[1] != null) && strs[1].equals("true")) {
            isActive = true;
          }
          component.setSelected(isActive);
          // Goes through the outer selectAll, so selectableDataNode is pulsed and the
          // selected-indication node recomputes.
          selectAll(component.isSelected());
        }
      }

      @Override
      public ICaptureCharacteristicTableEditorProvider.IExtendedBehaviour getExtendedBehaviour() {
        return new ICaptureCharacteristicTableEditorProvider.IExtendedBehaviour () {
          @Override
          public void actionHeader () {
            // Toggles the header, then passes every indication to the manager when checked, or
            // null when unchecked.
            component.setSelected(!component.isSelected());
            if(component.isSelected()) {
              final List<ICaptureIndication> selectableIndication = new ArrayList<> ();
              for (int idx = 0; idx < getCountIndications(); idx++) {
                selectableIndication.add(getCaptureIndications(idx).getCaptureIndication());
              }
              indicationManager.getIndicationSelection().selectMultiIndication(selectableIndication);
            } else {
              indicationManager.getIndicationSelection().selectMultiIndication(null);
            }
            // on log la commande
            String value = "select" + "=" + component.isSelected();

            // Records the command as topic, payload type and select=state with the current time in
            // milliseconds, in the same key=value form that onTableViewSelectAll parses.
            Logger.getLogger(null).info("COMMAND "+"Table_Item_Select_All" +" "+String.class.getName()+" "+value +" TIME "+System.currentTimeMillis());

          }

          @Override
          public void action (final int row, final int column, final int[] rows) {
            // Inverts the selection of each listed row, one setSelected call per row; a null array
            // does nothing, and row and column are not used.
            if(rows != null) {
              for (int idx = 0; idx < rows.length; idx++) {
                boolean select = CaptureIndicationModel.this.isSelected(rows[idx]);
                CaptureIndicationModel.this.setSelected(rows[idx], !select);
              }
            }
          }
        };
      }
    };
  }
}
