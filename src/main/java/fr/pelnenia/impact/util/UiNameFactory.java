/*
 * Keeps one process-wide registry that ties UI names to IUiField instances and maps each
 * registered object back to its name. A name is bound either to a single field in the singleton
 * map or to a set of fields. getField resolves a name by checking the singleton map first, then
 * picking the one field in the set that is showing. putNameOnUiField also writes the name into
 * objects that implement IUIName, and getName falls back to that stored name when the reverse map
 * has none.
 */
package fr.pelnenia.impact.util;

import fr.pelnenia.impact.core.node.IUiField;
import fr.pelnenia.impact.core.swing.textField.IUIName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UiNameFactory {

    private static UiNameFactory singleton = null;
    private final Map<String, IUiField<?, ?>> mapUiFieldSingleton = new HashMap<String, IUiField<?, ?>>();
    private final Map<String, Set<IUiField<?, ?>>> mapUiField = new HashMap<String, Set<IUiField<?, ?>>>();

    /**
     * Keyed by the object passed to putNameOnUiField, which need not be the field itself.
     */
    private final Map<Object, String> mapRevUiField = new HashMap<Object, String>();

    private UiNameFactory() {
    }

    /**
     * Creates the instance on the first call; the method is synchronized so that concurrent first
     * calls still share a single instance.
     */
    public static synchronized UiNameFactory getSingleton() {
        if (singleton == null) {
            singleton = new UiNameFactory();
        }
        return singleton;
    }

    /**
     * With allowDuplicate true, an existing singleton name is rebound to the new field. Re-adding
     * a field already in a name's set leaves the set unchanged, because it is a HashSet.
     */
    public final void putNameOnUiField(String name, Object object, IUiField<?, ?> field, boolean isSingleton, boolean allowDuplicate) throws Exception {
        if (isSingleton) {
            if (!allowDuplicate && mapUiFieldSingleton.containsKey(name)) {
                throw new Exception("this name :: " + name + " already exist");
            }
            mapUiFieldSingleton.put(name, field);
        } else {
            Set<IUiField<?, ?>> set = mapUiField.get(name);
            if (set == null) {
                set = new HashSet<IUiField<?, ?>>();
                mapUiField.put(name, set);
            }
            if (!allowDuplicate && set.contains(field)) {
                throw new Exception("this field <" + field + "> for name :: " + name + " already exist");
            }
            set.add(field);
        }
        if (object instanceof IUIName) {
            ((IUIName) object).setUiName(name);
        }
        mapRevUiField.put(object, name);
    }

    /**
     * Drops the object's reverse entry and the singleton binding of its name. Does nothing when
     * the object was never registered.
     */
    public void remove(Object object) {
        if (mapRevUiField.get(object) != null) {
            String name = mapRevUiField.remove(object);
            mapUiFieldSingleton.remove(name);
        }
    }

    /**
     * Throws for any object without a registered, non-empty name that does not implement IUIName,
     * including null.
     */
    public final String getName(Object object) {
        String name = mapRevUiField.get(object);
        if (name == null || name.isEmpty()) {
            if (object instanceof IUIName) {
                name = ((IUIName) object).getUiName();
            } else {
                throw new RuntimeException("Unknown field [" + (object == null ? null : object.toString()) + "]");
            }
        }
        return name;
    }

    /**
     * Returns the singleton binding if there is one. Otherwise it returns the only showing field
     * in the name's set, or null when none is showing or the name is unknown. It throws when two
     * or more fields in the set are showing.
     */
    public final IUiField<?, ?> getField(String name) {
        IUiField<?, ?> field = mapUiFieldSingleton.get(name);
        if (field == null) {
            Set<IUiField<?, ?>> set = mapUiField.get(name);
            if (set != null) {
                for (IUiField<?, ?> f : set) {
                    if (f.isShowing()) {
                        if (field == null) {
                            field = f;
                        } else {
                            throw new RuntimeException("Multiple instances of field <" + name + "> are showing !");
                        }
                    }
                }
            }
        }
        return field;
    }
}
