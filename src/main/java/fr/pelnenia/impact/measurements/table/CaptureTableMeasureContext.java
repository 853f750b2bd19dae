/*
 * Holds the state of one table row and ties it to a capture characteristic. bind copies the
 * characteristic's unit, measure identity and label into the inherited nodes, then listens to
 * those nodes so that any later edit makes the general context rebuild its characteristic
 * provider. unBind clears the flag and detaches the listener again.
 */
package fr.pelnenia.impact.measurements.table;

import fr.pelnenia.impact.measurements.CaptureMeasContext;
import fr.pelnenia.impact.measurements.CaptureMeasDestination;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Optional;

public class CaptureTableMeasureContext extends CaptureMeasContext implements ICaptureTableMeasureContext{

	private final ICaptureTableMeasureManager manager;
	private final ICaptureTableMeasureGeneralContext generalContext; 
	private final int index;
	
	public transient boolean bind;
	
	public CaptureTableMeasureContext(int index,final ICaptureTableMeasureManager manager) {
		this.manager = manager;
		this.generalContext =  (ICaptureTableMeasureGeneralContext)manager.getMeasGeneralContext(); 
		this.index = index;
	}
	@Override
	public final int getIndex() {
		return index;
	}
	
	/**
	 * One listener instance is shared by the unit, measure and label nodes, so unBind can detach
	 * it from all three by reference.
	 */
	public final PropertyChangeListener listenerMeasure = new PropertyChangeListener() {
		@Override public void propertyChange(final PropertyChangeEvent evt) {
			generalContext.buildProviderFromContext();
		}
	};

	@Override
	public boolean isBind() {
		return bind;
	}

	@Override
	public void bind(ICaptureCharacteristic icaptureCharacteristic) {
		bind = true;
		final Optional<ICaptureTableMeasure> captureTableMeasure = manager.getMeasure(icaptureCharacteristic.getCaptureCharacteristic());
		// If the manager has no displayable measure for this characteristic, the nodes keep their
		// previous values, but the row still counts as bound.
		if(captureTableMeasure.isPresent()) {
			getUnitNode().setValue(icaptureCharacteristic.getEnumUnit());
			getMeasureNode().setValue(captureTableMeasure.get().getIdentite());
			getLabelNode().setValue(captureTableMeasure.get().getBundleKeyDescription(CaptureMeasDestination.Indication,getCursorNode().getValue()));
		}
		
		// Listeners are attached only after the values are written, so the initial copy does not
		// trigger a provider rebuild for each node.
		getUnitNode().addPropertyChangeListener("value",listenerMeasure);
		getMeasureNode().addPropertyChangeListener("value",listenerMeasure);
		getLabelNode().addPropertyChangeListener("value",listenerMeasure);
	}

	@Override
	public void unBind() {
		bind = false;
		getUnitNode().removePropertyChangeListener("value",listenerMeasure);
		getMeasureNode().removePropertyChangeListener("value",listenerMeasure);
		getLabelNode().removePropertyChangeListener("value",listenerMeasure);
	}

}
