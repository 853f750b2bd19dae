/*
 * Wraps a scan (Balayage) value and gives access to the child node of each scan variant, its
 * settings, trajectories, profile and beam data. Several derived nodes are built on the first
 * getter call and cached in fields, so later calls share one instance and its dependencies: the
 * wave type, the scan type and four ray-path lists. The ray-path lists combine this node's
 * trajectories with the global layout-acquisition display settings. Modification flags are
 * separate external boolean nodes that start at false. The focalisation status starts at VALID and
 * is set back to VALID by clearLastValues.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.INativeProfil;
import fr.pelnenia.impact.core.constant.FocalisationStatus;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.BeamCharacteristics;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.NativeRaypathTools;

public class BalayageNode<T extends Balayage> extends APropertyNode<T> {
	/**
	 * One constant for each Balayage subclass recognised by getTypeNode; FTP values are reported
	 * as TFM.
	 */
	public enum BalayageType {
		SECTORIEL,
		ELECTRONIQUE,
		COMPOUND,
		IMPORT_LAW,
		TFM,
		ATFM
	}

	public BalayageNode(IRONode<?> cephNode, IRONode<?> sonsNode, Class<T> nodeClass) {
		super(cephNode, sonsNode, nodeClass);
	}

	/**
	 * Each call creates a new node holding false, so each modification flag below is an
	 * independent node.
	 */
	private static INode<Boolean> createBooleanNode() {
		return NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));
	}

	/**
	 * getTypeOndeNode treats a non-null value in one of these variant children as the active scan
	 * variant.
	 */
	public final BalayageElectroniqueNode getBalayageElectroniqueNode() {
		return (BalayageElectroniqueNode) getChildNode(BalayageElectronique.class);
	}

	public final BalayageImportCivaLawsNode getBalayageImportCivaLawsNode() {
		return (BalayageImportCivaLawsNode) getChildNode(BalayageImportCivaLaws.class);
	}

	public final BalayageSectorielNode getBalayageSectorielNode() {
		return (BalayageSectorielNode) getChildNode(BalayageSectoriel.class);
	}

	public final BalayageCompoundNode getBalayageCompoundNode() {
		return (BalayageCompoundNode) getChildNode(BalayageCompound.class);
	}

	public final FTPNode getFTPNode() {
		return (FTPNode) getChildNode(FTP.class);
	}

	public final ATFMNode getATFMNode() {
		return (ATFMNode) getChildNode(ATFM.class);
	}

	public final BooleanPropertyNode getLawsValidityNode() {
		return getBooleanNode("lawsValidity");
	}

	/**
	 * Null until the first getTypeOndeNode call, then reused so that only one compute node with
	 * one set of dependencies exists.
	 */
	private IRONode<EnumTypeOnde> typeOndeNode = null;

	/**
	 * 	Dummy node that returns the EnumTypeOnde of the activated child node,
	 * 	whatever it might be.
	 */
	public IRONode<EnumTypeOnde> getTypeOndeNode() {
		if (typeOndeNode == null) {
			// Registers the wave-type node of each variant, the FTP mode node and the ATFM child
			// itself, so a change in any of them triggers recomputation.
			typeOndeNode = new AComputeNode<EnumTypeOnde>(EnumTypeOnde.class) {
				{
					// On itère sur les propriétés possibles du balayage afin de
					// mettre à jour la valeur.
					addDependency(BalayageNode.this.getBalayageSectorielNode().getTypeOndeNode());
					addDependency(BalayageNode.this.getBalayageElectroniqueNode().getTypeOndeNode());
					addDependency(BalayageNode.this.getBalayageCompoundNode().getTypeOndeNode());
					addDependency(BalayageNode.this.getBalayageImportCivaLawsNode().getTypeOndeNode());
					addDependency(BalayageNode.this.getFTPNode().getModeNode());
					addDependency(BalayageNode.this.getATFMNode());
				}

				@Override
				public EnumTypeOnde computePropertyValue() {
					// Variants are tested in a fixed order and the first one with a non-null value
					// wins. For example, with sectoriel null and electronique set, the
					// electronique wave type is returned.
					if ((BalayageNode.this.getBalayageSectorielNode()).getValue() != null) {
						return (BalayageNode.this.getBalayageSectorielNode()).getTypeOndeNode().getValue();
					}
					if ((BalayageNode.this.getBalayageElectroniqueNode()).getValue() != null) {
						return (BalayageNode.this.getBalayageElectroniqueNode()).getTypeOndeNode().getValue();
					}
					if ((BalayageNode.this.getBalayageCompoundNode()).getValue() != null) {
						return (BalayageNode.this.getBalayageCompoundNode()).getTypeOndeNode().getValue();
					}
					if ((BalayageNode.this.getBalayageImportCivaLawsNode()).getValue() != null) {
						return (BalayageNode.this.getBalayageImportCivaLawsNode()).getTypeOndeNode().getValue();
					}
					if (BalayageNode.this.getFTPNode().getValue() != null) {
						// Among the listed modes, those starting with L give ONDE_L and those
						// starting with T give ONDE_T (LTT gives L, TLL gives T). Any other mode
						// throws UnsupportedOperationException, and a null mode makes the switch
						// throw NullPointerException.
						switch (BalayageNode.this.getFTPNode().getModeNode().getValue()) {
							case LL :
							case LLL :
							case LLLL :
							case LLLLL :
							case LTT :
							case LLT :
								return EnumTypeOnde.ONDE_L;
							case TT :
							case TTT :
							case TTTT :
							case TTTTT :
							case TLL :
							case TLT :
								return EnumTypeOnde.ONDE_T;
							default :
								throw new UnsupportedOperationException();
						}
					}
					if (BalayageNode.this.getATFMNode() != null) {
						return EnumTypeOnde.ONDE_L;
					}
					return null;
				}
			};
		}
		return typeOndeNode;
	}

	/**
	 * Cached scan-type node, built on the first getTypeNode call.
	 */
	private IRONode<BalayageType> typeNode = null;

	public IRONode<BalayageType> getTypeNode() {
		if (typeNode == null) {
			// Maps the runtime class of the current value to a BalayageType. A null value gives
			// null, and an unrecognised subclass throws UnsupportedOperationException.
			typeNode = new AComputeNode<BalayageType>(BalayageType.class, BalayageNode.this) {
				@Override
				public BalayageType computePropertyValue() {
					if (BalayageNode.this.getValue() == null) {
						return null;
					}
					if (BalayageNode.this.getValue() instanceof BalayageSectoriel) {
						return BalayageType.SECTORIEL;
					} else if (BalayageNode.this.getValue() instanceof BalayageElectronique) {
						return BalayageType.ELECTRONIQUE;
					} else if (BalayageNode.this.getValue() instanceof BalayageCompound) {
						return BalayageType.COMPOUND;
					} else if (BalayageNode.this.getValue() instanceof BalayageImportCivaLaws) {
						return BalayageType.IMPORT_LAW;
					} else if (BalayageNode.this.getValue() instanceof FTP) {
						return BalayageType.TFM;
					} else if (BalayageNode.this.getValue() instanceof ATFM) {
						return BalayageType.ATFM;
					} else {
						throw new UnsupportedOperationException();
					}
				}
			};
		}
		return typeNode;
	}

	public final ReglagesNode getReglagesNode() {
		return (ReglagesNode) getChildNode("reglages", Reglages.class);
	}

	/**
	 * Public, but filled only by its getter, so reading the field before the first getter call
	 * gives null; the same holds for the other flag fields.
	 */
	public INode<Boolean> reglagesIsModifiedNode;

	public final INode<Boolean> getReglagesIsModifiedNode() {
		if (reglagesIsModifiedNode == null) {
			reglagesIsModifiedNode = createBooleanNode();
		}
		return reglagesIsModifiedNode;
	}

	public final INativeTrajetNode getNativeTrajetNode() {
		return (INativeTrajetNode) getChildNode("trajets", INativeTrajet.class);
	}

	/**
	 * Noeud permettant de récupérer l'ensemble des trajets calculé pour un
	 * balayage sur un angle médian.
	 */
	public final INativeTrajetNode getNativeTrajetNominalNode() {
		return (INativeTrajetNode) getChildNode("trajetsNominal", INativeTrajet.class);
	}

	/**
	 * These values are up to date only while getFocalisationStatusNode holds VALID.
	 */
	public final ListPropertyNode<Double> getFocalPointsNode() {
		return getDoubleListNode("focalPoints");
	}


	public INode<Boolean> nativeTrajetIsModifiedNode;

	public final INode<Boolean> getNativeTrajetIsModifiedNode() {
		if (nativeTrajetIsModifiedNode == null) {
			nativeTrajetIsModifiedNode = createBooleanNode();
		}
		return nativeTrajetIsModifiedNode;
	}

	/**
	 * Created on demand, starting at VALID; clearLastValues resets it only if it already exists.
	 */
	private INode<FocalisationStatus> focalisationStatusNode;

	/**
	 * Indique quel est l'état de la propriété getFocalPointsNode() par rapport à un appel
	 * de "computeNavigationCamera". VALID : "computeNavigationCamera" est valide et la propriété
	 * getFocalPointsNode() sera à jour (valeurs remplies). INVALIDATED : "computeNavigationCamera"
	 * doit être rappelée pour mettre à jour la propriété getFocalPointsNode().
	 */
	public INode<FocalisationStatus> getFocalisationStatusNode() {
		if (focalisationStatusNode == null) {
			focalisationStatusNode = NodeFactory.getInstance().createExternalNode(FocalisationStatus.VALID);
		}
		return focalisationStatusNode;
	}

	public INode<Boolean> raysUTModelIsModifiedNode;

	public final INode<Boolean> getRaysUTModelIsModifiedNode() {
		if (raysUTModelIsModifiedNode == null) {
			raysUTModelIsModifiedNode = createBooleanNode();
		}
		return raysUTModelIsModifiedNode;
	}

	public final INativeProfilNode getNativeProfilNode() {
		return (INativeProfilNode) getChildNode("profil", INativeProfil.class);
	}

	public INode<Boolean> profilIsModifiedNode;

	public final INode<Boolean> getProfilIsModifiedNode() {
		if (profilIsModifiedNode == null) {
			profilIsModifiedNode = createBooleanNode();
		}
		return profilIsModifiedNode;
	}

	private IListRONode<RayPath3D> raypathListNode;

	/**
	 * Each ray-path getter builds its own count node, segment node and list node rather than
	 * sharing them with the other getters.
	 */
	public IListRONode<RayPath3D> getRaypathListNode() {
		if (raypathListNode == null) {
			// List size is sequences times shots, for example 4 sequences × 16 shots = 64 entries.
			// It is 0 while no trajectories are set.
			var raypathCountNode = new AComputeNode<Integer>(Integer.class) {
				{
					addDependencies(getNativeTrajetNode());
				}

				@Override
				public Integer computePropertyValue() {
					INativeTrajet trajectories = getNativeTrajetNode().getValue();
					if (trajectories != null) {
						return trajectories.getNbSeq() * trajectories.getNbTir();
					} else {
						return 0;
					}
				}
			};

			// The layout-acquisition settings are looked up in the global context once, when the
			// list is first built, and those same nodes are used from then on.
			var layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode()
					.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
			var reflexionDisplayNode = layoutAcquisitionNode.getEnumReflexionDisplayNode();
			var skipCountNode = layoutAcquisitionNode.getNbSkipsNode();

			// The skip count matters only with RAYPATH_REFLEXION display; in every other display
			// the segment count is computed for zero skips.
			var segmentCountNode = new AComputeNode<Integer>(Integer.class) {
				{
					addDependency(reflexionDisplayNode);
					addDependency(skipCountNode);
				}

				@Override
				public Integer computePropertyValue() {
					var display = reflexionDisplayNode.getValue();
					var skipCount = skipCountNode.getValue();
					if (display == EnumReflexionDisplay.RAYPATH_REFLEXION) {
						return NativeRaypathTools.computeNbSegments(skipCount);
					} else {
						return NativeRaypathTools.computeNbSegments(0);
					}
				}
			};

			// The list is sized by raypathCountNode. Changes to the trajectories or the segment
			// count are registered as dependencies of the list.
			raypathListNode = new AListRONode<RayPath3D>(raypathCountNode) {
				{
					addDependency(getNativeTrajetNode());
					addDependency(addToInternal(segmentCountNode));
					addToInternal(raypathCountNode);
				}

				@Override
				public RayPath3D computeValueAt(int index) {
					// No null check: this relies on the count being 0 whenever trajectories are
					// null.
					INativeTrajet trajectories = getNativeTrajetNode().getValue();
					var segmentCount = segmentCountNode.getValue();
					// The flat index is split into sequence and shot. For example, index 37 with
					// 16 shots per sequence gives sequence 2, shot 5.
					var input = trajectories.getTrajet3D(0, index / trajectories.getNbTir(), index % trajectories.getNbTir(), null);
					// Positions and times are both extracted from the one extended output, so the
					// two arrays stay in step.
					var output = NativeRaypathTools.extendRaypath(input, segmentCount, true);
					var positions = NativeRaypathTools.extractTrajet(output);
					var times = NativeRaypathTools.extractTime(output);
					return new RayPath3D(positions, times);
				}
			};
		}
		return raypathListNode;
	}
	

	private IListRONode<RayPath3D> synchronizedRaypathListNode;

	/**
	 * Same list as getRaypathListNode, except that each path's times are shifted so that the
	 * second time sample becomes zero.
	 */
	public IListRONode<RayPath3D> getSynchronizedRaypathListNode() {
		if (synchronizedRaypathListNode == null) {
			var raypathCountNode = new AComputeNode<Integer>(Integer.class) {
				{
					addDependencies(getNativeTrajetNode());
				}

				@Override
				public Integer computePropertyValue() {
					INativeTrajet trajectories = getNativeTrajetNode().getValue();
					if (trajectories != null) {
						return trajectories.getNbSeq() * trajectories.getNbTir();
					} else {
						return 0;
					}
				}
			};

			var layoutAcquisitionNode = DefaultContext.getGlobalContext().getImpactNode()
					.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
			var reflexionDisplayNode = layoutAcquisitionNode.getEnumReflexionDisplayNode();
			var skipCountNode = layoutAcquisitionNode.getNbSkipsNode();

			var segmentCountNode = new AComputeNode<Integer>(Integer.class) {
				{
					addDependency(reflexionDisplayNode);
					addDependency(skipCountNode);
				}

				@Override
				public Integer computePropertyValue() {
					var display = reflexionDisplayNode.getValue();
					var skipCount = skipCountNode.getValue();
					if (display == EnumReflexionDisplay.RAYPATH_REFLEXION) {
						return NativeRaypathTools.computeNbSegments(skipCount);
					} else {
						return NativeRaypathTools.computeNbSegments(0);
					}
				}
			};

			synchronizedRaypathListNode = new AListRONode<RayPath3D>(raypathCountNode) {
				{
					addDependency(getNativeTrajetNode());
					addDependency(addToInternal(segmentCountNode));
					addToInternal(raypathCountNode);
				}

				@Override
				public RayPath3D computeValueAt(int index) {
					INativeTrajet trajectories = getNativeTrajetNode().getValue();
					var segmentCount = segmentCountNode.getValue();
					var input = trajectories.getTrajet3D(0, index / trajectories.getNbTir(), index % trajectories.getNbTir(), null);
					var output = NativeRaypathTools.extendRaypath(input, segmentCount, true);
					var positions = NativeRaypathTools.extractTrajet(output);
					var times = NativeRaypathTools.extractTime(output);
					// Shifts every time by the second sample. For example, {0, 12.5, 20} becomes
					// {-12.5, 0, 7.5}. A path with fewer than two time samples throws
					// ArrayIndexOutOfBoundsException here.
					var reflexionTime = times[1];
					for (int i = 0; i < times.length; i ++) {
						times[i] -= reflexionTime;
					}
					return new RayPath3D(positions, times);
				}
			};
		}
		return synchronizedRaypathListNode;
	}

	private IListRONode<RayPath3D> directRaypathListNode;

	/**
	 * Converts each path with convertRaypathDirect instead of extending it. It has no
	 * segment-count node, so the reflexion display and skip count settings do not affect it.
	 */
	public IListRONode<RayPath3D> getDirectRaypathListNode() {
		if (directRaypathListNode == null) {
			var raypathCountNode = new AComputeNode<Integer>(Integer.class) {
				{
					addDependencies(getNativeTrajetNode());
				}

				@Override
				public Integer computePropertyValue() {
					INativeTrajet trajectories = getNativeTrajetNode().getValue();
					if (trajectories != null) {
						return trajectories.getNbSeq() * trajectories.getNbTir();
					} else {
						return 0;
					}
				}
			};

			// The list depends only on the trajectories node.
			directRaypathListNode = new AListRONode<RayPath3D>(raypathCountNode) {
				{
					addDependency(getNativeTrajetNode());
					addToInternal(raypathCountNode);
				}

				@Override
				public RayPath3D computeValueAt(int index) {
					INativeTrajet trajectories = getNativeTrajetNode().getValue();
					var input = trajectories.getTrajet3D(0, index / trajectories.getNbTir(), index % trajectories.getNbTir(), null);
					var output = NativeRaypathTools.convertRaypathDirect(input);
					var positions = NativeRaypathTools.extractTrajet(output);
					var times = NativeRaypathTools.extractTime(output);
					return new RayPath3D(positions, times);
				}
			};
		}
		return directRaypathListNode;
	}
	
	private IListRONode<RayPath3D> synchronizedDirectRaypathListNode;

	/**
	 * Combines the direct conversion of getDirectRaypathListNode with the time shift of
	 * getSynchronizedRaypathListNode.
	 */
	public IListRONode<RayPath3D> getSynchronizedDirectRaypathListNode() {
		if (synchronizedDirectRaypathListNode == null) {
			var raypathCountNode = new AComputeNode<Integer>(Integer.class) {
				{
					addDependencies(getNativeTrajetNode());
				}

				@Override
				public Integer computePropertyValue() {
					INativeTrajet trajectories = getNativeTrajetNode().getValue();
					if (trajectories != null) {
						return trajectories.getNbSeq() * trajectories.getNbTir();
					} else {
						return 0;
					}
				}
			};

			synchronizedDirectRaypathListNode = new AListRONode<RayPath3D>(raypathCountNode) {
				{
					addDependencies(getNativeTrajetNode());
					addToInternal(raypathCountNode);
				}

				@Override
				public RayPath3D computeValueAt(int index) {
					INativeTrajet trajectories = getNativeTrajetNode().getValue();
					var input = trajectories.getTrajet3D(0, index / trajectories.getNbTir(), index % trajectories.getNbTir(), null);
					var output = NativeRaypathTools.convertRaypathDirect(input);
					var positions = NativeRaypathTools.extractTrajet(output);
					var times = NativeRaypathTools.extractTime(output);
					// Same shift as the synchronized list: times[1] becomes zero, and at least two
					// time samples are needed.
					var reflexionTime = times[1];
					for (int i = 0; i < times.length; i ++) {
						times[i] -= reflexionTime;
					}
					return new RayPath3D(positions, times);
				}
			};
		}
		return synchronizedDirectRaypathListNode;
	}

	public final ListPropertyNode<BeamCharacteristics> getBeamCharacteristicsNode() {
		return getChildListNode("beamCharacteristics", BeamCharacteristics.class);
	}
	
	public final PatchworkNode getPatchworkNode() {
		return (PatchworkNode) getChildNode("patchwork", Patchwork.class);
	}

	/**
	 * The parent is cleared first, then an existing focalisation status is set back to VALID. A
	 * status node that was never requested is left uncreated.
	 */
	@Override
	public void clearLastValues() {
		super.clearLastValues();
		if (focalisationStatusNode != null) {
			focalisationStatusNode.setValue(FocalisationStatus.VALID);
		}
	}

}
