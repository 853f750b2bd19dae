/*
 * Keeps a node whose value mirrors a source node of firmware properties. At construction and after
 * each change of the source, a standard-type value is wrapped in a
 * HALFwStandardPropertiesWrapperForBart, and any other value leaves this node holding null.
 */
package fr.pelnenia.impact.model.data;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.m2m.hal.fw.properties.EHALFwPropertiesType;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class HALFwStandardPropertiesWrapperForBartNode extends ANode<IHALFirmwareProperties> {

	private final IRONode<IHALFirmwareProperties> fwPropertiesSourceNode;

	public HALFwStandardPropertiesWrapperForBartNode(IRONode<IHALFirmwareProperties> fwPropertiesSourceNode) {
		// Starts as null; the real value is set by the updateValue call at the end of the
		// constructor.
		super(null);
		this.fwPropertiesSourceNode = fwPropertiesSourceNode;
		
		fwPropertiesSourceNode.addListener(new ChangeListener<IHALFirmwareProperties>() {
			@Override
			public void changed(ObservableValue<? extends IHALFirmwareProperties> observable, IHALFirmwareProperties oldValue, IHALFirmwareProperties newValue) {
				updateValue(newValue);
			}
		});
		
		// Initial sync, since the listener reacts only to later changes of the source.
		updateValue(fwPropertiesSourceNode.getValue());
	}

	private void updateValue(IHALFirmwareProperties properties) {
		// A null source value or a non-standard firmware type yields null, so readers of this node
		// must handle null. A standard value gets a new wrapper on every update.
		if(properties == null || properties.type() != EHALFwPropertiesType.EHALFwStandardProperties)
			setValue(null);
		else
			setValue(new HALFwStandardPropertiesWrapperForBart(properties.asFwStandardProperties()));
	}
}
