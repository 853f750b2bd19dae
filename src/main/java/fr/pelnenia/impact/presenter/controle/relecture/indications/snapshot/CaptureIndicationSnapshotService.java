/*
 * Keeps a baseline of indication snapshots plus characteristic ids, and reports whether the
 * current state differs from it. snapshotAll records the baseline and turns checking back on.
 * hasModification rebuilds snapshots of the current indications and compares them with the
 * baseline, then compares the characteristic id lists. releaseSnapshots empties both. An event on
 * the "Computing_All_Indications" topic turns checking off until the next snapshotAll.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.snapshot;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationSnapshot;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationSnapshotService;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicProvider;

import java.util.ArrayList;
import java.util.List;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class CaptureIndicationSnapshotService implements ICaptureIndicationSnapshotService {

	private List<ICaptureIndicationSnapshot> listImpactIndicationsSnapshot;
	public ICaptureIndicationManager manager;
	private List<String> charaIds;
	public boolean checkModification;

	public CaptureIndicationSnapshotService(ICaptureIndicationManager indicationManager) {
		this.checkModification = true;
		this.manager = indicationManager;
		this.listImpactIndicationsSnapshot = new ArrayList<ICaptureIndicationSnapshot>();
		this.charaIds = new ArrayList<>();
		// Registers the annotated subscriber methods with the event bus; without this call
		// onComputingAllIndications would never run.
		AnnotationProcessor.process(this);
	}

	@Override
	public void snapshotAll() {
		this.checkModification = true;
		List<ICaptureIndicationSnapshot> listIndicationsSnapshots = new ArrayList<>();
		for (ICaptureIndication indication : this.manager.getIndications())
			listIndicationsSnapshots.add(new CaptureIndicationSnapshot(indication).copy());
		this.listImpactIndicationsSnapshot = listIndicationsSnapshots;
		// The ids come from the characteristic provider node of the indication model's table
		// characteristic manager, cast to ICaptureCharacteristicProvider.
		charaIds = ((ICaptureCharacteristicProvider) manager.getIndicationModel().getTableCharacteristicManager().getCharacteristicProviderNode().getValue()).getCharacteristicIds();
	}


	/**
	 * Offers copy of current indications snapshot
	 * @return IndicationsSnapshots
	 */
	private List<ICaptureIndicationSnapshot> snapshotCurrentIndications(){
		List<ICaptureIndicationSnapshot> listIndicationsSnapshots = new ArrayList<>();
		for (ICaptureIndication indication : this.manager.getIndications())
			listIndicationsSnapshots.add(new CaptureIndicationSnapshot(indication).copy());
		return listIndicationsSnapshots;
	}

	@EventTopicSubscriber(topic="Computing_All_Indications")
	public void onComputingAllIndications(String topic, String data){
		this.checkModification = false;
	}

	@Override
	public boolean hasModification() {
		/** We don't want to show modification dialog when we 
		 * computing
		 */
		if(!this.checkModification)
			return false;
		// List equality is order-sensitive, so the same indications returned in a different order
		// count as a modification. After releaseSnapshots, any non-empty current indication list
		// also reports one.
		return !listImpactIndicationsSnapshot.equals(snapshotCurrentIndications()) ||
				(!charaIds.equals(((ICaptureCharacteristicProvider) manager.getIndicationModel().getTableCharacteristicManager().getCharacteristicProviderNode().getValue()).getCharacteristicIds()));
	}

	@Override
	public void releaseSnapshots() {
		this.listImpactIndicationsSnapshot = new ArrayList<>();
		this.charaIds = new ArrayList<>();
	}
}
