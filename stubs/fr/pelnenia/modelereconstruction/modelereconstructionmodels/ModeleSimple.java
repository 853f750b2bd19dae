// Replacement for the outside library fr.pelnenia.modelereconstruction (reconstruction model description): a part of the description given to the simulation engine.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ControleCylindre;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ControlePlan;

/**
 * ModeleSimple: data holder.
 */
public class ModeleSimple {

	private ControlePlan controlePlan;
	private int typeControleSimple;
	private ControleCylindre controleCylindre;

	public void setControlePlan(ControlePlan controlePlan) {
		this.controlePlan = controlePlan;
	}

	public void setTypeControleSimple(int typeControleSimple) {
		this.typeControleSimple = typeControleSimple;
	}

	public void setControleCylindre(ControleCylindre controleCylindre) {
		this.controleCylindre = controleCylindre;
	}
}
