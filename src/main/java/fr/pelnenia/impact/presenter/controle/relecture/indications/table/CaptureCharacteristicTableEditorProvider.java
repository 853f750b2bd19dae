/*
 * Holds a registry of characteristic editors keyed by their identifier, filled in the constructor
 * with four editors, and answers the table's per-column questions by looking up a column id in
 * that registry. Table customisation and commit notifications are broadcast to every registered
 * editor. Type, editability and extended-behaviour lookups fall back to String.class, false and a
 * no-op behaviour for unknown ids. Editing and extended actions are also gated by featureNode,
 * which is re-read on each call, so toggling it takes effect without rebuilding the table.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.CaptureEditorAcceptance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.CaptureEditorImage;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.CaptureEditorNotes;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.CaptureEditorTag;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor.ICaptureCharaEditor;

import java.util.HashMap;

import javax.swing.JTable;

public class CaptureCharacteristicTableEditorProvider implements  ICaptureCharacteristicTableEditorProvider{

    /**
     * Keys are editor identifiers, and addCharaEditor keeps both keys and editor types unique;
     * HashMap iteration order is unspecified, so the broadcast loops reach editors in no fixed
     * order.
     */
    public final HashMap<String, ICaptureCharaEditor> mapCharaEditor = new HashMap<>();

    /**
     * Returned for unknown ids, so no editor may report this type, or an unknown column could not
     * be told apart from a registered one.
     */
    public final Class<?> typeForbid = String.class;

    public final ICaptureIndicationSelectableAccessor accessor;
    public final IRONode<Boolean> featureNode;
    public CaptureCharacteristicTableEditorProvider(
            ICaptureIndicationSelectableAccessor accessor,
            IRONode<Boolean> featureNode
    ) {
        this.accessor = accessor;
        this.featureNode = featureNode;

        // Each registration goes through addCharaEditor, so the constructor throws if two of these
        // editors share an id or a type.
        ICaptureCharaEditor acceptance = new CaptureEditorAcceptance(accessor);
        addCharaEditor(acceptance.getIdentifiant(), acceptance );

        ICaptureCharaEditor tag = new CaptureEditorTag(accessor);
        addCharaEditor(tag.getIdentifiant(), tag );

        ICaptureCharaEditor notes = new CaptureEditorNotes(accessor);
        addCharaEditor(notes.getIdentifiant(), notes );

        ICaptureCharaEditor image = new CaptureEditorImage(accessor);
        addCharaEditor(image.getIdentifiant(), image );
    }

    @Override
    public void customizeTable(JTable jTable, ICaptureTableModel iCaptureTableModel, ICaptureProviderTableColor iCaptureProviderTableColor, ICaptureProviderTableColor iCaptureProviderTableColor1, ICaptureProviderTableSizing iCaptureProviderTableSizing) {
        // Every editor gets the same table, model and providers, with the two colour providers
        // passed on in their received order.
        for (ICaptureCharaEditor charaEditor : mapCharaEditor.values()) {
            charaEditor.customizeTable(jTable, iCaptureTableModel, iCaptureProviderTableColor, iCaptureProviderTableColor1, iCaptureProviderTableSizing );

        }
    }

    @Override
    public void notifyCommit() {
        for (ICaptureCharaEditor charaEditor : mapCharaEditor.values()) {
            charaEditor.notifyCommit();
        }
    }

    @Override
    public Class<?> getTypeCharacteristicFromId(String id) {
        // For example, "notes" yields the notes editor's type, while an unregistered id yields
        // String.class.
        if(mapCharaEditor.containsKey(id)){
            return mapCharaEditor.get(id).getType();
        }
        return typeForbid;
    }

    @Override
    public boolean isCellEditableFromId(String id) {
        // Checked before the lookup, so while the feature is off no column is editable, whatever
        // its editor reports.
        if( !featureNode.getValue()){
            return false;
        }
        if(mapCharaEditor.containsKey(id)){
            return mapCharaEditor.get(id).isEditable();
        }
        return false;
    }

    @Override
    public boolean isExtendedBehaviour(String id) {
        // Unlike editability, this ignores featureNode; the gating happens inside the adapter
        // instead.
        if(mapCharaEditor.containsKey(id)){
            return true;
        }
        return false;
    }

    // Forwards actions only while the feature node is enabled.
    private class ExtendedBehaviourAdapter implements IExtendedBehaviour{

        public final IExtendedBehaviour proxy;
        public ExtendedBehaviourAdapter(IExtendedBehaviour proxy){
            this.proxy = proxy;
        }
        @Override
        public void action(int column, int row, int[] selection) {
            if(!featureNode.getValue()){
                return;
            }
            proxy.action(column, row, selection);
        }

        @Override
        public void actionHeader() {
            if(!featureNode.getValue()){
                return;
            }
            proxy.actionHeader();
        }
    }
    /**
     * Shared no-op used as the target for ids with no editor.
     */
    public final IExtendedBehaviour behaviourEmpty = new IExtendedBehaviour() {
        @Override
        public void action(int column, int row, int[] selection) {
        }
        @Override
        public void actionHeader() {
        }
    };

    @Override
    public IExtendedBehaviour getExtendedBehaviour(String id) {
        // A new adapter is built on each call, and unknown ids still get one, wrapping the no-op
        // behaviour.
        if(mapCharaEditor.containsKey(id)){
            return new ExtendedBehaviourAdapter(mapCharaEditor.get(id).getExtendedBehaviour());
        }
        return new ExtendedBehaviourAdapter(behaviourEmpty);
    }


    public void addCharaEditor(String identifiant,  ICaptureCharaEditor edito){
        // Each check throws before the put, so a rejected editor leaves the map unchanged.
        if(mapCharaEditor.containsKey(identifiant)){
            throw new RuntimeException("ID unique only");
        }
        if(edito.getType() == typeForbid){
            throw new RuntimeException("\"Type unique only\"");
        }

        // Types are compared by identity, which for Class objects from the same loader means the
        // same class.
        for (ICaptureCharaEditor charaEditor : mapCharaEditor.values()) {
            if(charaEditor.getType() == edito.getType()){
                throw new RuntimeException("Type unique only");
            }
        }
        mapCharaEditor.put(identifiant, edito);
    }

    public void removeCharaEditor(String identifiant){
        // Removing an unknown id does nothing; after removal the id gets the unknown-id fallbacks.
        mapCharaEditor.remove(identifiant);
    }
}
