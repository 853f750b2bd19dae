package fr.pelnenia.impact.presenter.controle.tools;

import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.presenter.controle.acquisition.ViewScanProvider;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;

/**
 * Scan collective data.<br>
 *
 */
public class ScanEssentials {

	/**
	 * Immutable record of the selected gate: salvo tab, soft gate id and gate type.
	 */
	public static class GateSelection {

		private final int tabIndex;

		private final int idSoft;

		private final ViewScanProvider.GATE_TYPE type;

		/**
		 *
		 * Constructor.
		 *
		 * @param tabIndex
		 * @param idSoft
		 * @param type
		 */
		public GateSelection(int tabIndex, int idSoft, ViewScanProvider.GATE_TYPE type) {
			super();
			this.tabIndex = tabIndex;
			this.idSoft = idSoft;
			this.type = type;
		}

		/**
		 * Gets the tabindex.
		 * 
		 * @return
		 */
		public int getTabIndex() {
			return tabIndex;
		}

		/**
		 * Gets the softIndex.
		 * 
		 * @return
		 */
		public int getIdSoft() {
			return idSoft;
		}

		/**
		 * Gets the gate type {@link ViewScanProvider.GATE_TYPE}.
		 * 
		 * @return
		 */
		public ViewScanProvider.GATE_TYPE getType() {
			return type;
		}

	}

	/**
	 * scan node.<br>
	 */
	public ScanNode scanNode;

	/**
	 * pane featured in view.
	 */
	public IScanLayeredPane scanPane;

	/**
	 * raf selected index.
	 */
	public int numRaf;

	/**
	 * Current gate selected by tab index, soft id and type.
	 */
	public GateSelection gateSelection;

	/**
	 * rafale node.
	 */
	public RafaleNode rafaleNode;

	/**
	 * CTOR.<br>
	 *
	 */
	public ScanEssentials(ScanNode scanNode, IScanLayeredPane scanPane, int numRaf, GateSelection gateSelection,
			RafaleNode rafaleNode) {
		super();
		this.scanNode = scanNode;
		this.scanPane = scanPane;
		this.numRaf = numRaf;
		this.gateSelection = gateSelection;
		this.rafaleNode = rafaleNode;
	}

}
