// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node giving the domain of the data shown by a view.
package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * The node giving the domain (ranges of indexes) of the data a view reads, from the cursors
 * (shot, mechanical increment, mechanical scan) and the source; it follows all of them. The
 * source gives no sizes here, so each dimension covers the index under its cursor; the
 * electronic scan and the channel start at 0 and cover one index.
 */
public class DomainDefInstanceNode extends AInstanceNode<IDomainDefinition> {

	private final IROValueNode<Integer> tirNode;
	private final IROValueNode<Integer> incMecNode;
	private final IROValueNode<Integer> balMecNode;
	private final IInstanceNode<IIBSTSrc> sourceNode;

	public DomainDefInstanceNode(IROValueNode<Integer> tirNode, IROValueNode<Integer> incMecNode,
			IROValueNode<Integer> balMecNode, IValueNode<Double> balMecQteNode, IInstanceNode<IIBSTSrc> sourceNode,
			IROValueNode<EFixedCursorID> incMecFixed, IROValueNode<EFixedCursorID> balMecFixed,
			IROValueNode<EFixedCursorID> balElecFixed, IROValueNode<EFixedCursorID> tirFixed) {
		this.tirNode = tirNode;
		this.incMecNode = incMecNode;
		this.balMecNode = balMecNode;
		this.sourceNode = sourceNode;
		listenTo(tirNode);
		listenTo(incMecNode);
		listenTo(balMecNode);
		listenTo(balMecQteNode);
		listenTo(sourceNode);
		listenTo(incMecFixed);
		listenTo(balMecFixed);
		listenTo(balElecFixed);
		listenTo(tirFixed);
	}

	@Override
	public IDomainDefinition newInstance() throws UnavailableInstanceException {
		if (sourceNode.getInstance() == null) {
			throw new UnavailableInstanceException();
		}
		return new CursorDomain(index(incMecNode), index(balMecNode), index(tirNode));
	}

	private static int index(IROValueNode<Integer> node) {
		Integer v = node == null ? null : node.getValue();
		return v == null ? 0 : v;
	}

	/** The domain of one index per dimension. */
	private static final class CursorDomain implements IDomainDefinition {

		private final int incMec;
		private final int balMec;
		private final int tir;

		CursorDomain(int incMec, int balMec, int tir) {
			this.incMec = incMec;
			this.balMec = balMec;
			this.tir = tir;
		}

		@Override
		public int getStartIncMec() {
			return incMec;
		}

		@Override
		public int getEndIncMec() {
			return incMec + 1;
		}

		@Override
		public int getNbIncMec() {
			return 1;
		}

		@Override
		public int getStartBalMec(int inc) {
			return balMec;
		}

		@Override
		public int getEndBalMec(int inc) {
			return balMec + 1;
		}

		@Override
		public int getNbBalMec(int inc) {
			return 1;
		}

		@Override
		public int getStartBalElec() {
			return 0;
		}

		@Override
		public int getEndBalElec() {
			return 1;
		}

		@Override
		public int getNbBalElec() {
			return 1;
		}

		@Override
		public int getStartTir() {
			return tir;
		}

		@Override
		public int getEndTir() {
			return tir + 1;
		}

		@Override
		public int getNbTir() {
			return 1;
		}

		@Override
		public int getStartChannel() {
			return 0;
		}

		@Override
		public int getEndChannel() {
			return 1;
		}

		@Override
		public int getNbChannels() {
			return 1;
		}

		@Override
		public int getAllTirsCount() {
			return 1;
		}

		@Override
		public boolean isIn(int inc, int bal, int balElec) {
			return inc == incMec && bal == balMec && balElec == 0;
		}
	}
}
