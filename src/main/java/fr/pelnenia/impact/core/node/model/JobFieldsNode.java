/*
 * Wraps a JobFields value as a property node and keeps the localized name of each predefined field
 * in step with the application language. Two listeners trigger the same refresh: one on the fields
 * list's "value" property and one on the application's language manager. The refresh walks the
 * fields list, skips entries with no value, and writes a translated label looked up from each
 * field's type.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.EnumJobFieldType;
import fr.pelnenia.impact.uimodel.JobField;
import fr.pelnenia.impact.uimodel.JobFields;
import fr.m2m.resources.IResourceBundleKey;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class proposes methods to manage properties of JobFields for IRO.
 */
public class JobFieldsNode extends APropertyNode<JobFields> {

	private final PropertyChangeListener pclUpdateI18n;

	public JobFieldsNode(IRONode<?> root, IRONode<?> parent, Class<JobFields> type) {
		super(root, parent, type);
		// Re-runs the translation whenever the fields list's value changes, so a newly set list
		// gets localized names without waiting for a locale change.
		getFieldsNode().addPropertyChangeListener("value", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				updateI18n();
			}
		});
		this.pclUpdateI18n = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName() == "LangManager.LocaleChanged") {
					updateI18n();
				}
			}
		};
		GekkoUtil.getApplication().getLangManager().addPropertyChangeListener(pclUpdateI18n);
	}


    public ListPropertyNode<JobField> getFieldsNode() {
    	return getChildListNode("fields", JobField.class);
    }


    private void updateI18n() {
    	if (getFieldsNode().getValue()==null || getFieldsNode().getValue().size()==0) {
    		return;
    	}
		for (int i=0; i<getFieldsNode().getValue().size(); i++) {
    		// The cast assumes every element node of this list is a JobFieldNode; any other node
    		// class here would throw ClassCastException.
    		JobFieldNode modelNode = (JobFieldNode)getFieldsNode().getNodeAt(JobField.class, i);
    		if (modelNode.getValue()==null) {
    			continue;
    		}
			// User-defined fields keep the name they were given; only predefined types have their
			// name replaced by the translation of their type's bundle key.
			if (modelNode.geFieldTypeNode().getValue()!=EnumJobFieldType.USER_DEFINED) {
				IResourceBundleKey bundleKey = LangUtils.getBundleKey(modelNode.geFieldTypeNode().getValue());
				modelNode.getLocalizedNameNode().setValue(LangUtils.translate(bundleKey));
			}
		}
    }

    
}
