/*
 * Produces corner annotations for a multi-element transducer cutting, with each label showing an
 * element number near an end or corner element. computeState only reports how many labels there
 * are: 2 for a linear cutting, 4 for a matrix cutting, and 0 otherwise or when annotations are
 * hidden. getStateNode builds each label from three compute nodes: LabelNode for the text,
 * AnchorNode for the point and ShiftDirectionNode for the offset. These three must agree on what
 * an index means. One DelayLawNode, built in the constructor, turns the rafale index into an
 * emission, reception or disabled state. LabelNode and ShiftDirectionNode both read that state.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer.decoupage;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.V3DImpactTransducerContext;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.IV3DLabelListStateNode;
import fr.pelnenia.impact.v3d.statenodes.V3DLabelStateNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.decoupage.V3DDecoupageMultiRectangleStateNode.ListDelayHeightsNode;
import fr.pelnenia.impact.v3d.states.V3DLabelListState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMultiRectangleState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMultiRectangleState.EElemState;

public class V3DDecoupageLabelListStateNode extends AV3DImpactStateNode<V3DLabelListState> implements IV3DLabelListStateNode
{
	private final IRONode<Boolean> displayAnnotationNode;
	private final TransducerNode transducerNode;
	
	/// RO Input
	private final IV3DReferenceNode referenceNode;
	/**
	 * Live cutting value, which can hold a linear or a matrix cutting. It drives both the label
	 * count and every per-index node.
	 */
	private final DecMultiNode<DecMulti> decoupageNode;
	/**
	 * Delay heights of the rafale; ShiftDirectionNode pushes labels below the tallest of these
	 * heights.
	 */
	private final ListDelayHeightsNode lsdelayHeightsNode;
	/**
	 * Shared by every label built by getStateNode, so all labels switch between emission and
	 * reception together.
	 */
	private final DelayLawNode delayLawNode;
	
	public V3DDecoupageLabelListStateNode(IActivity activity,
			IV3DImpactContext context,
			Registerer<IV3DStateNode<?>> snRegisterer,
			IRONode<Repere3D> referenceNode,
			TransducerNode transducerNode,
			IRONode<Integer> rafaleIndexNode)
	{
		super(activity, context, snRegisterer);
		this.transducerNode = transducerNode;
		this.referenceNode = (IV3DReferenceNode) referenceNode;
		decoupageNode = transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode();
		// Only the rafale at position 0 of the transducer's rafale list is used. The heights node
		// below is looked up with the index value read once here, so a later index change only
		// reaches the labels through delayLawNode.
		final RafaleNode rafaleNode = (RafaleNode) super.getContext().getTransducerRafaleListNode(transducerNode).getNodeAt(Rafale.class, 0);
		
		// current rafale chosen anyway
		this.lsdelayHeightsNode = (V3DDecoupageMultiRectangleStateNode.ListDelayHeightsNode) context.getListDelayHeightsNode(rafaleNode, rafaleIndexNode.getValue());
		// True only when the context is a V3DImpactTransducerContext.
		final boolean displayEmissionEvenIfRxMode = context instanceof V3DImpactTransducerContext;
		delayLawNode = new DelayLawNode(rafaleNode, rafaleIndexNode, displayEmissionEvenIfRxMode);
		
		displayAnnotationNode = context.getElemRefAnnotationVisibilityNode();
		// The label count depends only on visibility and on the cutting, so these are the only
		// dependencies of the list state itself.
		addDependency(this.displayAnnotationNode);
		addDependency(this.decoupageNode);
	}
	
	/**
	 * Builds three new compute nodes on every call. The index must be in 0..1 for a linear cutting
	 * and 0..3 for a matrix cutting, matching the count from computeState.
	 */
	@Override
	public V3DLabelStateNode getStateNode(int index)
	{
		final LabelNode labelNode = new LabelNode(transducerNode, decoupageNode, delayLawNode, index);
		final ShiftDirectionNode shiftDirNode = new ShiftDirectionNode(referenceNode, decoupageNode, lsdelayHeightsNode, delayLawNode, index);
		final AnchorNode anchorNode = new AnchorNode(referenceNode, decoupageNode, index);
		return new V3DLabelStateNode(getActivity(), getContext(), getStateNodeRegisterer(), anchorNode, labelNode, shiftDirNode);
	}
	
	@Override
	public V3DLabelListState computeState()
	{
		// Hidden annotations give an empty list whatever the cutting type.
		if (!displayAnnotationNode.getValue())
		{
			return new V3DLabelListState(0);
		}
		
		final DecMulti decoupage = this.decoupageNode.getValue();
		if (decoupage instanceof DecMultiLineaire)
		{
			return new V3DLabelListState(2);
		}
		else if (decoupage instanceof DecMultiMatriciel)
		{
			return new V3DLabelListState(4);
		}
		return new V3DLabelListState(0);
	}
	
	/**
	 * Label text: the one-based number of the element at the corner selected by index, numbered
	 * for emission or reception depending on delayLawNode.
	 */
	private static class LabelNode extends AComputeNode<String>
	{
		private final TransducerNode transducerNode;
		/// RO Input
		private final DecMultiNode<DecMulti> decoupageNode;
		private final DelayLawNode delayLawNode;
		private final int index;
		
		public LabelNode(TransducerNode transducerNode, DecMultiNode<DecMulti> decoupageNode, DelayLawNode delayLawNode, int index)
		{
			super(String.class, transducerNode, decoupageNode, delayLawNode);
			this.transducerNode = transducerNode;
			this.delayLawNode = delayLawNode;
			this.index = index;
			this.decoupageNode = decoupageNode;

			
			this.addDependency(transducerNode.getSabotNode());
			// liste des dependances du calcul des numéros d'éléments
			this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
			this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getInvertDecNode());

			// Both the linear and matrix sub-nodes are registered whatever the current cutting
			// type. Edits to either one, or a switch of type, therefore invalidate the text.
			this.addDependency(decoupageNode.getDecMultiLineaireNode().getPitchNode());
			this.addDependency(decoupageNode.getDecMultiLineaireNode().getNbElementNode());
			this.addDependency(decoupageNode.getDecMultiLineaireNode().getEspaceInterNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getPitchLongueurNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getNbEltLongueurNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getEspaceInterLongueurNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getPitchLargeurNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getNbEltLargeurNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getEspaceInterLargeurNode());
			this.addDependency(decoupageNode.getDecMultiLineaireNode().getXInvertionNode());
			this.addDependency(decoupageNode.getDecMultiLineaireNode().getYInvertionNode());
			this.addDependency(decoupageNode.getDecMultiLineaireNode().getTranspositionNode());
			
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getXInvertionNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getYInvertionNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getTranspositionNode());
			
			this.addDependency(decoupageNode.getTranspositionNode());
			this.addDependency(decoupageNode.getXInvertionNode());
			this.addDependency(decoupageNode.getYInvertionNode());

		}
		
		@Override
		public String computePropertyValue()
		{
			final DecMulti decMulti = decoupageNode.getValue();
			if (decMulti instanceof DecMultiMatriciel || decMulti instanceof DecMultiLineaire)
			{
				final V3DDecoupageMultiRectangleState.EElemState state = delayLawNode.getValue();
				final int elemNbList[][];
				// A disabled state falls back to emission numbering.
				if (state == V3DDecoupageMultiRectangleState.EElemState.Transmission || state == V3DDecoupageMultiRectangleState.EElemState.Disable)
				{
					elemNbList = ImpactTools.computeEmissionElementNumbers(transducerNode.getValue());
				}
				else if (state == V3DDecoupageMultiRectangleState.EElemState.Reception)
				{
					elemNbList = ImpactTools.computeReceptionElementNumbers(transducerNode.getValue());
				}
				else
				{
					// DelayLawNode yields only the three states handled above, so this branch is
					// reached only if that node changes.
					throw new IllegalAccessError();
				}
				// nbElt1 is the length of the first row and nbElt2 is the number of rows; both
				// arrays must be non-empty or the corner lookups go out of bounds.
				final int nbElt1 = elemNbList[0].length;
				final int nbElt2 = elemNbList.length;
				if (decMulti instanceof DecMultiLineaire)
				{
					if (index == 0)
					{
						// Stored numbers are zero-based, hence the +1. With a row {0..15}, index 0
						// shows "16" (last element, on the +Dx side of AnchorNode) and index 1
						// shows "1".
						return String.valueOf(1 + elemNbList[0][nbElt1 - 1]);
					}
					else
					{
						return String.valueOf(1 + elemNbList[0][0]);
					}
				}
				else // DecMultiMatriciel
				{
					if (index == 0)
					{
						// Matrix index mapping mirrors AnchorNode: the last row goes with +Dy and
						// the last column with +Dx. Indices 0 to 3 are therefore (+Dx,+Dy),
						// (+Dx,-Dy), (-Dx,+Dy) and (-Dx,-Dy).
						return String.valueOf(1 + elemNbList[nbElt2 - 1][nbElt1 - 1]);
					}
					else if (index == 1)
					{
						return String.valueOf(1 + elemNbList[0][nbElt1 - 1]);
					}
					else if (index == 2)
					{
						return String.valueOf(1 + elemNbList[nbElt2 - 1][0]);
					}
					else
					{
						return String.valueOf(1 + elemNbList[0][0]);
					}
				}
			}
			// Non-array cuttings get a single space.
			return " ";
		}
	}
	
	/**
	 * Label anchor: the centre of the end or corner element, placed from the reference frame
	 * origin along Dx and Dy. Elements are assumed to be centred on that origin.
	 */
	private static class AnchorNode extends AComputeNode<Point3D>
	{
		private final IV3DReferenceNode referenceNode;
		/// RO Input
		private final DecMultiNode<DecMulti> decoupageNode;
		private final int index;
		
		public AnchorNode(IV3DReferenceNode referenceNode, DecMultiNode<DecMulti> decoupageNode, int index)
		{
			super(Point3D.class, referenceNode, decoupageNode);
			this.referenceNode = referenceNode;
			this.decoupageNode = decoupageNode;
			this.index = index;
			
			this.addDependency(decoupageNode.getDecMultiLineaireNode().getPitchNode());
			this.addDependency(decoupageNode.getDecMultiLineaireNode().getNbElementNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getPitchLongueurNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getNbEltLongueurNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getPitchLargeurNode());
			this.addDependency(decoupageNode.getDecMultiMatricielNode().getNbEltLargeurNode());
		}
		
		@Override
		public Point3D computePropertyValue()
		{
			final DecMulti decMulti = decoupageNode.getValue();
			// An index outside the label count of the current type falls through to ORIGINE.
			if (decMulti instanceof DecMultiLineaire && index < 2)
			{
				final DecMultiLineaire elem = (DecMultiLineaire) decMulti;
				final int nbElem = elem.getNbElements();
				final double pitch = elem.getPitch();
				// Distance from the array centre to the centre of the last element, (n-1)*pitch/2.
				// For n=16 and pitch 0.6 this is 4.8 - 0.3 = 4.5. The double cast keeps odd counts
				// exact: n=5 gives 2.5p - 0.5p = 2p.
				final double longShift = ((double) nbElem) / 2 * pitch - pitch / 2.0;
				
				final Repere3D referenceRepere = referenceNode.getValue();
				final Vecteur3D shiftVect = referenceRepere.getDx().getVecteur().mult(longShift);
				
				if (index == 0)
				{
					return referenceRepere.getOrigine().add(shiftVect);
				}
				// Index 1 mirrors index 0, giving the element at the -Dx end.
				return referenceRepere.getOrigine().add(shiftVect.inv());
			}
			else if (decMulti instanceof DecMultiMatriciel && index < 4)
			{
				final DecMultiMatriciel elem = (DecMultiMatriciel) decMulti;
				final int nbElem1 = elem.getNbEltLongueur();
				final double pitch1 = elem.getPitchLongueur();
				final int nbElem2 = elem.getNbEltLargeur();
				final double pitch2 = elem.getPitchLargeur();
				// Same centre-to-end formula applied separately to the length axis (Dx) and the
				// width axis (Dy).
				final double longShift = ((double) nbElem1) / 2 * pitch1 - pitch1 / 2.0;
				final double widthShift = ((double) nbElem2) / 2 * pitch2 - pitch2 / 2.0;
				
				final Repere3D referenceRepere = referenceNode.getValue();
				final Vecteur3D shiftVect1 = referenceRepere.getDx().getVecteur().mult(longShift);
				final Vecteur3D shiftVect2 = referenceRepere.getDy().getVecteur().mult(widthShift);
				
				// The signs of the Dx and Dy shifts per index match the element picked by
				// LabelNode for the same index.
				if (index == 0)
				{
					return referenceRepere.getOrigine().add(shiftVect1).add(shiftVect2);
				}
				else if (index == 1)
				{
					return referenceRepere.getOrigine().add(shiftVect1).add(shiftVect2.inv());
				}
				else if (index == 2)
				{
					return referenceRepere.getOrigine().add(shiftVect1.inv()).add(shiftVect2);
				}
				else
				{
					return referenceRepere.getOrigine().add(shiftVect1.inv()).add(shiftVect2.inv());
				}
			}
			
			return Point3D.ORIGINE;
		}
	}
	
	/**
	 * Label offset vector, always along -Dz of the reference frame. Its length is chosen so the
	 * label clears the array and the drawn delay heights.
	 */
	private static class ShiftDirectionNode extends AComputeNode<Vecteur3D>
	{
		private final IV3DReferenceNode referenceNode;
		/// RO Input
		private final DecMultiNode<DecMulti> decoupageNode;
		private final ListDelayHeightsNode lsdelayHeightsNode;
		private final DelayLawNode delayLawNode;
		private final int index;
		
		public ShiftDirectionNode(IV3DReferenceNode referenceNode,
				DecMultiNode<DecMulti> decoupageNode,
				ListDelayHeightsNode lsdelayHeightsNode,
				DelayLawNode delayLawNode,
				int index)
		{
			super(Vecteur3D.class, referenceNode, lsdelayHeightsNode, decoupageNode, delayLawNode);
			this.referenceNode = referenceNode;
			this.decoupageNode = decoupageNode;
			this.lsdelayHeightsNode = lsdelayHeightsNode;
			this.delayLawNode = delayLawNode;
			this.index = index;
		}
		
		@Override
		public Vecteur3D computePropertyValue()
		{
			final DecMulti decMulti = decoupageNode.getValue();
			
			final double pitch1;
			final double espaceInter1;
			final int nbElem;
			final int nbElem2;
			final double pitch2;
			final double espaceInter2;
			if (decMulti instanceof DecMultiLineaire)
			{
				final DecMultiLineaire elem = (DecMultiLineaire) decMulti;
				nbElem = elem.getNbElements();
				espaceInter1 = elem.getEspaceInter();
				// pitch1 becomes the element size (pitch minus inter-element gap), so that width1
				// rebuilds the full aperture. A linear cutting counts as one element across, with
				// its largeur as the size.
				pitch1 = elem.getPitch() - espaceInter1;
				nbElem2 = 1;
				espaceInter2 = 0.0;
				pitch2 = elem.getLargeur();
			}
			else if (decMulti instanceof DecMultiMatriciel)
			{
				final DecMultiMatriciel elem = (DecMultiMatriciel) decMulti;
				nbElem = elem.getNbEltLongueur();
				espaceInter1 = elem.getEspaceInterLongueur();
				pitch1 = elem.getPitchLongueur() - espaceInter1;
				nbElem2 = elem.getNbEltLargeur();
				espaceInter2 = elem.getEspaceInterLargeur();
				pitch2 = elem.getPitchLargeur() - espaceInter2;
			}
			else
			{
				// Unsupported cutting types get a fixed unit X vector.
				return Vecteur3D.VX;
			}
			
			// Aperture length is n elements plus n-1 gaps. For 16 elements of 0.5 with a 0.1 gap:
			// 16*0.5 + 15*0.1 = 9.5.
			final double width1 = nbElem * pitch1 + (nbElem - 1) * espaceInter1;
			final double width2 = nbElem2 * pitch2 + (nbElem2 - 1) * espaceInter2;
			
			// The base offset is 30% of the smaller aperture side. With sides 9.5 and 10 this
			// gives 2.85.
			final double shiftFromEcho = 0.3 * Math.min(width1, width2);
			
			// Direction haut/bas suivant le type d'élément
			if (delayLawNode.getValue() == V3DDecoupageMultiRectangleState.EElemState.Disable)
			{
				// A disabled state ignores delay heights and sits one base offset below the frame.
				final Vecteur3D directionVecteur = referenceNode.getValue().getDz().getVecteur().mult(-shiftFromEcho);
				return directionVecteur;
			}
			
			// Starts at 0, so an empty heights list or all-negative heights contribute nothing.
			double maxLSHeights = 0.0;
			for (Double height : lsdelayHeightsNode.getValue())
			{
				if (height > maxLSHeights)
				{
					maxLSHeights = height;
				}
			}
			
			// Matrix indices 1 and 3 are the -Dy corners. They are pushed two extra base offsets
			// further, so they do not sit at the same depth as the +Dy corners.
			if (decMulti instanceof DecMultiMatriciel && (index == 3 || index == 1))
			{
				maxLSHeights += shiftFromEcho * 2.0;
			}
			// Reception adds four more base offsets, placing reception labels further out than
			// emission labels.
			if (delayLawNode.getValue() == V3DDecoupageMultiRectangleState.EElemState.Reception)
			{
				maxLSHeights += shiftFromEcho * 4.0;
			}
			
			final double upperValue = Math.max(maxLSHeights, shiftFromEcho);
			
			// Final length is max(tallest height, base) + base. With a tallest height of 1.0, a
			// base of 2.85 and transmission on a linear cutting: 2.85 + 2.85 = 5.7 along -Dz.
			final Vecteur3D directionVecteur = referenceNode.getValue().getDz().getVecteur().mult(-(upperValue + shiftFromEcho));
			
			return directionVecteur;
		}
		
	}
	
	/**
	 * Element state from the rafale: no rafale gives Disable, an index of 0 or -1 gives
	 * Transmission, and any other index gives Reception.
	 */
	private static class DelayLawNode extends AComputeNode<EElemState>
	{
		private final RafaleNode rafaleNode;
		private final IRONode<Integer> indexNode;
		private final boolean isViewEquipment;
		
		public DelayLawNode(RafaleNode rafaleNode, IRONode<Integer> indexNode, boolean isViewEquipment)
		{
			super(V3DDecoupageMultiRectangleState.EElemState.class);
			this.rafaleNode = rafaleNode;
			this.indexNode = indexNode;
			this.isViewEquipment = isViewEquipment;
			this.addDependency(indexNode);
		}
		
		@Override
		public EElemState computePropertyValue()
		{
			Rafale rafale = rafaleNode.getValue();
			final EElemState result;
			if (rafale != null)
			{
				if (indexNode.getValue() == 0)
				{
					result = EElemState.Transmission;
				}
				else if (indexNode.getValue() == -1)
				{
					result = EElemState.Transmission;
				}
				else
				{
					result = EElemState.Reception;
				}
			}
			else
			{
				result = EElemState.Disable;
			}
			return result;
		}
	}
}
