// Replacement for the outside library fr.pelnenia.civavisu (inspection data views): the cursors in the numbering of the acquisition.
package fr.pelnenia.civavisu.us.ibst.data;

import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The cursors in the numbering of the acquisition (real line, salvo, sequence, shot).
 */
public final class RealCurseursSet {

	private RealCurseursSet() {
	}

	/**
	 * The four cursors of a source in this numbering. A source made of one acquisition numbers its
	 * data as the cursors do, so the nodes are the cursors themselves.
	 */
	public static class Node {

		private final IInstanceNode<?> src;
		private final IIntegerNode lineNode;
		private final IIntegerNode rafNode;
		private final IIntegerNode seqNode;
		private final IIntegerNode tirNode;

		public Node(IInstanceNode<?> src, IIntegerNode line, IIntegerNode raf, IIntegerNode seq, IIntegerNode tir) {
			this.src = src;
			this.lineNode = line;
			this.rafNode = raf;
			this.seqNode = seq;
			this.tirNode = tir;
		}

		public IIntegerNode getLineNode() {
			return lineNode;
		}

		public IIntegerNode getRafNode() {
			return rafNode;
		}

		public IIntegerNode getSeqNode() {
			return seqNode;
		}

		public IIntegerNode getTirNode() {
			return tirNode;
		}
	}
}
