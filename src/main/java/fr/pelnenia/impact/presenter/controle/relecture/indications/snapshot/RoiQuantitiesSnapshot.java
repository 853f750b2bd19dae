/*
 * Holds the ordered list of per-axis quantity snapshots for one indication. equals defers to List
 * equality, so two instances match only when they hold equal elements in the same order. copy
 * builds a new list of element copies.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.snapshot;

import java.util.ArrayList;
import java.util.List;

public class RoiQuantitiesSnapshot {
	private List<RoiQuantitySnapshot> roiQuantity;

	/**
	 * Default constructor of RoiQuantities
	 */
	public RoiQuantitiesSnapshot(){
		// Starts empty so the builder can append through getRoiQuantity().
		this.roiQuantity = new ArrayList<>();
	}

	/**
	 * Constructor with parameters of RoiQuantities
	 * @param roiQuantity
	 */
	private RoiQuantitiesSnapshot(List<RoiQuantitySnapshot> roiQuantity){
		// Used by copy() with a list that is already copied.
		this.roiQuantity = roiQuantity;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RoiQuantitiesSnapshot other = (RoiQuantitiesSnapshot) obj;
		if (roiQuantity == null) {
			if (other.roiQuantity != null)
				return false;
		} else if (!roiQuantity.equals(other.roiQuantity))
			return false;
		return true;
	}

	public List<RoiQuantitySnapshot> getRoiQuantity() {
		return roiQuantity;
	}

	public void setRoiQuantity(List<RoiQuantitySnapshot> roiQuantity) {
		this.roiQuantity = roiQuantity;
	}

	/**
	 * Offers copy of current RoiQuantities
	 * @return the roiquantities copied
	 */
	public RoiQuantitiesSnapshot copy() {
		List<fr.pelnenia.impact.presenter.controle.relecture.indications.snapshot.RoiQuantitySnapshot> list = new ArrayList<>();
		// Each element is copied, so edits to a copy's quantities never reach the source.
		for (RoiQuantitySnapshot roi : this.roiQuantity) {
			list.add(roi.copy());
		}
		return new RoiQuantitiesSnapshot(list);
	}
}
