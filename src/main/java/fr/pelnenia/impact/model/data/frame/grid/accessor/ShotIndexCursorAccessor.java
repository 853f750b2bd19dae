package fr.pelnenia.impact.model.data.frame.grid.accessor;

import fr.pelnenia.impact.model.data.frame.grid.accessor.base.IShotIndexAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;

/**
 * Shot index read from the first shot cursor of a salvo and a gate, on the first skew.
 */
public class ShotIndexCursorAccessor implements IShotIndexAccessor {

	private final CursorGrObjNodeManager cursorNodeManager;
	private final int salvoId;
	private final int gateId;

	public ShotIndexCursorAccessor(CursorGrObjNodeManager cursorNodeManager, int salvoId, int gateId) {
		this.cursorNodeManager = cursorNodeManager;
		this.salvoId = salvoId;
		this.gateId = gateId;
	}

	@Override
	public int getShotIndex() {
		// Only skew 0 is read. A cursor whose index is still null gives shot 0, so an unset cursor
		// reads as the first shot.
		Integer index = cursorNodeManager.getFirstRawCursorNode(salvoId, gateId, 0, EnumDimension.Shot).getIndexNode().getValue();
		return index == null ? 0 : index;
	}

}
