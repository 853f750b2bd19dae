/*
 * Keeps one column editor builder per attribute identifier and answers table queries by
 * identifier, falling back to fixed defaults for identifiers it does not know. customizeTable and
 * notifyCommit fan out to every registered builder.
 */
package fr.privenex.impact.table.editor;

import fr.privenex.impact.table.ICaptureTableColorProvider;
import fr.privenex.impact.table.ICaptureTableContext;
import fr.privenex.impact.table.ICaptureTableSizingProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;

public class CaptureTableEditorManager implements ICaptureTableEditorManager {

    public static ICaptureTableEditorManager buildDefault() {
        // No builders: every lookup takes the fallback path.
        return new CaptureTableEditorManager(new ArrayList<ICaptureTableEditorBuilder>());
    }

    public static ICaptureTableEditorManager build(final List<ICaptureTableEditor> defaultEditors) {
        final List<ICaptureTableEditorBuilder> builders = new ArrayList<>();
        for (final ICaptureTableEditor editor : defaultEditors) {
            // Each editor is wrapped in a CaptureTableEditorBuilder keyed by its attribute's
            // identifier.
            builders.add(new CaptureTableEditorBuilder(editor));
        }
        return new CaptureTableEditorManager(builders);
    }

    private final HashMap<String, ICaptureTableEditorBuilder> mapAttributsEditor;


    public CaptureTableEditorManager(final List<ICaptureTableEditorBuilder> builders) {
        super();
        this.mapAttributsEditor = new HashMap<>();

        for (final ICaptureTableEditorBuilder builder : builders) {
            addInternalEditor(builder.getIdentifiant(),builder);
        }
    }

    private void addInternalEditor(final String id, final ICaptureTableEditorBuilder builder) {
        // Identifiers must be unique: two editors for the same attribute id make the constructor
        // throw instead of one replacing the other.
        if (this.mapAttributsEditor.containsKey(id)) {
            throw new RuntimeException("ID unique only");
        }

        this.mapAttributsEditor.put(id, builder);
     }


    @Override
    public Class<?> getTypeAttributFromId(final String idAttribut) {
       if (this.mapAttributsEditor.containsKey(idAttribut)) {
             return this.mapAttributsEditor.get(idAttribut).getType();
       }
       // Unknown identifiers are treated as String columns.
       return String.class;
    }


    @Override
    public void customizeTable( final JTable table,  final ICaptureTableContext context,final ICaptureTableColorProvider colorProvider, final ICaptureTableColorProvider headerColorProvider,  final ICaptureTableSizingProvider captureProviderTableSizing) {
        // HashMap iteration order is unspecified, so builders customize the table in no defined
        // order.
        for (final ICaptureTableEditorBuilder attribut : this.mapAttributsEditor.values()) {
            attribut.customizeTable(table, context, colorProvider,headerColorProvider,captureProviderTableSizing);
        }
    }


    @Override
    public boolean isTableExtendedBehaviour(final String idAttribut) {
        // True exactly when a builder is registered for the id, whatever its editor does.
        if (this.mapAttributsEditor.containsKey(idAttribut)) {
            return true;
        }
        return false;
    }


    @Override
    public ICaptureTableExtendedBehaviour getTableExtendedBehaviour(final String idAttribut) {
        if (this.mapAttributsEditor.containsKey(idAttribut)) {
            return this.mapAttributsEditor.get(idAttribut).getTableExtendedBehaviour();
        }
        // Unknown identifiers get the shared no-op behaviour instead of null.
        return this.behaviourEmpty;
    }


    @Override
    public boolean isAttributEditableFromId(final String idAttribut) {
        if (this.mapAttributsEditor.containsKey(idAttribut)) {
            return this.mapAttributsEditor.get(idAttribut).isEditable();
        }
        // Unknown identifiers are not editable.
        return false;
    }

    @Override
    public void notifyCommit() {
        // Lets every builder end an in-progress cell edit.
        for (final ICaptureTableEditorBuilder builder : this.mapAttributsEditor.values()) {
            builder.notifyCommit();
        }
    }

    /**
     * Shared fallback whose two methods do nothing.
     */
    public final ICaptureTableExtendedBehaviour behaviourEmpty= new ICaptureTableExtendedBehaviour() {

        @Override
        public void action(final ICaptureTableContext context, final int rawNumber, final int columnIndex,
                final int[] lineArray) {
            //Do Nothing
        }

        @Override
        public void actionHeader(final ICaptureTableContext context) {
          //Do Nothing
        }
    };

}
