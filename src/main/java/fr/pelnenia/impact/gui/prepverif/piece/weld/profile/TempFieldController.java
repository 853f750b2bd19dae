/*
 * Rebuilds a field display whenever the enabled state of a registered field changes.
 * UpdateDisplayListener.registerField groups fields into FieldSets and subscribes the listener to
 * each field. On each notification the listener keeps only the sets with at least one active
 * field, finds the largest of them, clears an IFieldUpdater and hands it those sets. ProfileField
 * adapts a label, an input and a unit label to IField: the input's enabled flag is its active
 * state, and it forwards only enabled changes.
 */
package fr.pelnenia.impact.gui.prepverif.piece.weld.profile;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Temporary class that implements the observer pattern to update the displayed fields
 * when the enabled state of a registered field changes.
 */
public class TempFieldController {

    /**
     * addActiveChangeListener is how UpdateDisplayListener learns that isActive may have changed.
     */
    public interface IField {
        boolean isActive();
        void  addActiveChangeListener(PropertyChangeListener propertyChangeListener);
    }

    /**
     * Receives clearFields once, then one addFieldSet call per active set in registration order,
     * with count equal to the size of the largest active set.
     */
    public interface IFieldUpdater<FieldType extends IField> {
        void clearFields();
        void addFieldSet(FieldSet<FieldType> fieldsSet, int count);
    }
    
    /**
     * A set is filled only through UpdateDisplayListener.registerField, since addField is private
     * to the enclosing class. getFields returns the list itself.
     */
    public static class FieldSet<FieldType extends IField>{
        private final ArrayList<FieldType> fields;

        public FieldSet() {
            this.fields = new ArrayList<>();
        }

        private void addField (FieldType field) {
            this.fields.add(field);
        }

        public ArrayList<FieldType> getFields() {
            return fields;
        }
    }

    public static class UpdateDisplayListener<FieldType extends IField> implements PropertyChangeListener {

        private final ArrayList<FieldType> registered = new ArrayList<>();
        /**
         * Each set appears once, in the order of its first registration. FieldSet does not
         * override equals, so contains compares by identity.
         */
        private final ArrayList<FieldSet<FieldType>> registeredSets = new ArrayList<>();

        private final IFieldUpdater<FieldType> fieldUpdater;

        public UpdateDisplayListener(IFieldUpdater<FieldType> fieldUpdater) {
            this.fieldUpdater = fieldUpdater;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            updateDisplay();
        }

        /**
         * Example: set A has 3 fields with one enabled, B has 2 fields with none enabled, and C
         * has 1 enabled field. The active sets are A and C and maxSize is 3, so the updater gets
         * clearFields, then addFieldSet(A, 3), then addFieldSet(C, 3).
         */
        private void updateDisplay () {
            ArrayList<FieldSet<FieldType>> activeFieldSets = new ArrayList<>();
            int maxSize = 0;

            for (FieldSet<FieldType> set : registeredSets) {
                boolean isActiveSet = false;
                for (IField field : set.getFields()) {
                    if (field.isActive()) {
                        isActiveSet = true;
                    }
                }
                if (isActiveSet) {
                    activeFieldSets.add(set);
                    if (set.getFields().size() > maxSize) {
                        maxSize = set.getFields().size();
                    }
                }
            }
            // Clearing happens even when no set is active, which leaves the display empty.
            fieldUpdater.clearFields();
            for (FieldSet<FieldType> set : activeFieldSets) {
                fieldUpdater.addFieldSet(set, maxSize);
            }
        }

        /**
         * Registering does not refresh the display; the first rebuild waits for the first
         * active-state change. A null set puts the field in a new set of its own. Registering the
         * same field twice attaches a second listener and lists the field twice in its set.
         */
        public void registerField (FieldType field, FieldSet<FieldType> fieldSet) {
            field.addActiveChangeListener(this);
            this.registered.add(field);

            if (fieldSet == null) {
                fieldSet = new FieldSet<>();
            }

            fieldSet.addField(field);

            if (!this.registeredSets.contains(fieldSet)) {
                this.registeredSets.add(fieldSet);
            }
        }

        public void registerField (FieldType field) {
            this.registerField(field, null);
        }
    }
    
    public static class ProfileField implements IField {
        /** Label de chaque champ */
        private final JLabel label;
        
        /** Zone de saisie d'un parametre de geometrie de profil */
        private final JComponent fieldH;
        
        /** Label de l'unite : mm ou mm2 ou deg ... */
        private final JLabel unitLabel;

        public JLabel getLabel() {
            return label;
        }

        public JComponent getField() {
            return fieldH;
        }

        public JLabel getUnitLabel() {
            return unitLabel;
        }

        public ProfileField(JLabel label, JComponent fieldH, JLabel unitLabel) {
            this.label = label;
            this.fieldH = fieldH;
            this.unitLabel = unitLabel;

        }
        
        @Override
        public boolean isActive() {
            // Only the input's enabled flag counts; the label and the unit label are not
            // consulted.
            return getField().isEnabled();
        }

        @Override
        public void addActiveChangeListener(PropertyChangeListener propertyChangeListener) {
            // Each call adds a new wrapper that passes on only the input component's "enabled"
            // property changes.
            getField().addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("enabled")) {
                        propertyChangeListener.propertyChange(evt);
                    }
                }
            });
        }
    }
}
