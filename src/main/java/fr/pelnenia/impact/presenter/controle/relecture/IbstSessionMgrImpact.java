/*
 * Builds one view context for each IBST application of a control. When a gates service is given,
 * it resets the gate model and arranges the applications in a tree, where an application on a
 * synchronized gate becomes a child of the application owning the synchronizing gate. It then
 * walks the tree in prefix order, so each parent's adapter node exists before its children build
 * adapters synchronized to it. Without a gates service, each application gets a standalone
 * adapter. In both cases each adapter is configured, then populate picks sum and/or channel
 * operators from the adapter's A-scan flags.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.ceaaccess.us.IIBSTApplication;
import fr.pelnenia.ceaaccess.us.IIbstGatesService;
import fr.pelnenia.civa.tree.IAction;
import fr.pelnenia.civa.tree.INode;
import fr.pelnenia.civa.tree.InternalNode;
import fr.pelnenia.civa.tree.Tree;
import fr.pelnenia.civavisu.src.ibst.app.IbstAppAdapterNode;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContext;
import fr.pelnenia.civavisu.us.ibst.util.QteCursorsBuilder;
import fr.pelnenia.impact.access.CaptureGateUtil;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.paramgates.paramgatesmodels.ParamgatesmodelsFactory;
import fr.pelnenia.visudck.us.ibst.session.channels.IbstImpactChannelsAppOperator;
import fr.pelnenia.visudck.us.ibst.session.sum.IbstImpactSumAppOperator;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.PropertyValueNode;
import fr.pelnenia.xtools.srv.NullService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reconstruction de la liste de session ControleBSTH impact.
 */
public final class IbstSessionMgrImpact  {

	/**
	 * controleView's value supplies the Impact model that populateTree uses to look up gate
	 * synchronization for controleIdx.
	 */
	public static Map<IIBSTApplication, IIbstViewContext> buildApplications(List<IIBSTApplication> applications, IIbstGatesService gatesService, IAppAdapterNodeConfigurator configurator, ImpactNode controleView, int controleIdx) {
		return internalBuildApplications(
				applications.toArray(new IIBSTApplication[applications.size()]),
				gatesService, 
				configurator,
				controleView,
				controleIdx);
	}

	private static Map<IIBSTApplication, IIbstViewContext> internalBuildApplications(IIBSTApplication[] bstApplications, IIbstGatesService bstGatesService, IAppAdapterNodeConfigurator bstAppAdapterNodeConfigurator, ImpactNode controleView, int controleIdx) {
		Map<IIBSTApplication, IbstAppAdapterNode> bstAppAdapterNodes = new LinkedHashMap<IIBSTApplication, IbstAppAdapterNode>();
		// LinkedHashMap keeps insertion order: input order without a gates service, tree prefix
		// order with one.
		Map<IIBSTApplication, IIbstViewContext> bstViewContexts = new LinkedHashMap<IIBSTApplication, IIbstViewContext>();

		if (null != bstGatesService) {
			// The gate model is rebuilt from freshly created param gates before the application
			// tree is built.
			bstGatesService.buildGateModel(ParamgatesmodelsFactory.createParamGates());

			// Reconstruire le modèle des portes à partir des applications.
			Tree<IbstAppGate> applicationTree = new Tree<IbstAppGate>();
			populateTree(applicationTree, bstApplications, controleView.getValue(),controleIdx);

			// Passer le modèle en revue et construire la liste des adaptateurs.
			applicationTree.prefixRun(new IAction<IbstAppGate>() {
				@Override
				public boolean run(INode<IbstAppGate> node) {					
					// Top-level applications have a parent that is null or holds no value, so they
					// take the standalone branch below.
					INode<IbstAppGate> parent = (INode<IbstAppGate>) node.getParent();
					IbstAppGate data = node.getValue();
					if (null != data) {
						IIBSTApplication bstApplication = data.application;
						if (null != bstApplication) {
							if (null != parent && null != parent.getValue()) {
								// Prefix order guarantees the parent's appAdapterNode was set on
								// an earlier visit, so the child can be built synchronized to it.
								data.appAdapterNode = IbstAppAdapterNode.buildSync(bstApplication,(IInstanceNode) ((IbstAppGate)parent.getValue()).appAdapterNode);
							} else {
								data.appAdapterNode = IbstAppAdapterNode.build(bstApplication);
							}
							bstAppAdapterNodes.put(bstApplication, data.appAdapterNode);
							// The adapter is configured before populate reads its A-scan flags.
							bstAppAdapterNodeConfigurator.configure(data.appAdapterNode);
							// Populate
							IIbstViewContext ibstViewContext = populate(data.appAdapterNode, bstApplication, controleIdx, bstApplication.getGateId());
							bstViewContexts.put(bstApplication, ibstViewContext); 
						}
					}
					return true;
				}
			});
		}
		else {
			for (IIBSTApplication bstApplication : bstApplications) {
				IbstAppAdapterNode bstAppAdapterNode = IbstAppAdapterNode.build(bstApplication);
				bstAppAdapterNodes.put(bstApplication, bstAppAdapterNode);
				bstAppAdapterNodeConfigurator.configure(bstAppAdapterNode);
				bstViewContexts.put(bstApplication, populate(bstAppAdapterNode, bstApplication, controleIdx, bstApplication.getGateId()));
			}			
		}

		return bstViewContexts;
	}

	/**
	 * Création des différentes vues
	 * @param node
	 * @param bstApplication
	 * @param controleIdx
	 * @param gate_id
	 * @return le contexte de vue
	 */
	public static IIbstViewContext populate(IbstAppAdapterNode node, IIBSTApplication bstApplication, int controleIdx, int gate_id) {
		IPropertyValueNode[] qteNodes = QteCursorsBuilder.build(bstApplication);
		/* valider le ruban Bin Color Map. */
		qteNodes[14] = new PropertyValueNode();
		qteNodes[15] = new PropertyValueNode();

		IbstSessionViewContext ibstSessionViewContext = new IbstSessionViewContext(qteNodes, node, new NullService(null));
		boolean isMonoChannelAscanStyle = node.isAscanElem();
		boolean isMonoChannelAscanSumStyle = node.isAscanSomme();
		IbstImpactSumAppOperator ibstImpactSumAppOperator;
		IbstImpactChannelsAppOperator ibstImpactChannelsAppOperator;

		// Cases: neither flag gives a sum operator with no channel context; the sum flag alone
		// gives a sum operator with null; both flags build the channel operator first and feed its
		// context to the sum operator; the element flag alone gives a channel operator only.
		if (!isMonoChannelAscanSumStyle && !isMonoChannelAscanStyle) {
			ibstImpactSumAppOperator = IbstImpactSumAppOperator.build(ibstSessionViewContext, node, null);
			return new ColorMapViewContext(controleIdx, gate_id, 0, ibstImpactSumAppOperator.getViewContext());
		} else {
			if (isMonoChannelAscanSumStyle) {
				IIbstViewContext ibstViewContext = null;
				if (isMonoChannelAscanStyle) {
					ibstImpactChannelsAppOperator = new IbstImpactChannelsAppOperator(ibstSessionViewContext, node);
					ibstViewContext = ibstImpactChannelsAppOperator.getViewContext();
				}

				ibstImpactSumAppOperator = IbstImpactSumAppOperator.build(ibstSessionViewContext, node, ibstViewContext);
				return new ColorMapViewContext(controleIdx, gate_id, 0, ibstImpactSumAppOperator.getViewContext());				
			} else {
				ibstImpactChannelsAppOperator = new IbstImpactChannelsAppOperator(ibstSessionViewContext, node);
				return new ColorMapViewContext(controleIdx, gate_id, 0, ibstImpactChannelsAppOperator.getViewContext());
			}
		}
	}

	/**
	 * ajouter la carte couleur
	 * @param node
	 * @param bstApplication
	 * @param rafaleNode
	 * @return le contexte de vue
	 */
	public static IIbstViewContext populateAtfmProfil(IbstAppAdapterNode node, IIBSTApplication bstApplication, RafaleNode rafaleNode) {
		// Same operator choice as populate, but the result is wrapped with rafaleNode instead of a
		// control index and gate id.
		IPropertyValueNode[] qteNodes = QteCursorsBuilder.build(bstApplication);
		/* valider le ruban Bin Color Map. */
		qteNodes[14] = new PropertyValueNode();
		qteNodes[15] = new PropertyValueNode();

		IbstSessionViewContext ibstSessionViewContext = new IbstSessionViewContext(qteNodes, node, new NullService(null));
		boolean isMonoChannelAscanStyle = node.isAscanElem();
		boolean isMonoChannelAscanSumStyle = node.isAscanSomme();
		IbstImpactSumAppOperator ibstImpactSumAppOperator;
		IbstImpactChannelsAppOperator ibstImpactChannelsAppOperator;
		// Same four-way case table as in populate.
		if (!isMonoChannelAscanSumStyle && !isMonoChannelAscanStyle) {
			ibstImpactSumAppOperator = IbstImpactSumAppOperator.build(ibstSessionViewContext, node, null);
			return new ColorMapAtfmProfileViewContext(rafaleNode, ibstImpactSumAppOperator.getViewContext());
		} else {
			if (isMonoChannelAscanSumStyle) {
				IIbstViewContext ibstViewContext = null;
				if (isMonoChannelAscanStyle) {
					ibstImpactChannelsAppOperator = new IbstImpactChannelsAppOperator(ibstSessionViewContext, node);
					ibstViewContext = ibstImpactChannelsAppOperator.getViewContext();
				}

				ibstImpactSumAppOperator = IbstImpactSumAppOperator.build(ibstSessionViewContext, node, ibstViewContext);
				return new ColorMapAtfmProfileViewContext(rafaleNode, ibstImpactSumAppOperator.getViewContext());				
			} else {
				ibstImpactChannelsAppOperator = new IbstImpactChannelsAppOperator(ibstSessionViewContext, node);
				return new ColorMapAtfmProfileViewContext(rafaleNode, ibstImpactChannelsAppOperator.getViewContext());
			}
		}
	}

	/**
	 * Récupération des données de navigation
	 * @param tree
	 * @param ibstApplications
	 * @param impactModel
	 * @param controleIdx
	 */
	private static void populateTree(Tree<IbstAppGate> tree, IIBSTApplication[] ibstApplications, Impact impactModel, int controleIdx) {
		// The first pass creates a node for each application, so the second pass can attach a
		// child to any application regardless of array order.
		Map<IIBSTApplication, InternalNode<IbstAppGate>> appGateMap = new LinkedHashMap<IIBSTApplication, InternalNode<IbstAppGate>>();
		for (IIBSTApplication application : ibstApplications) {
			appGateMap.put(application, new InternalNode<IbstAppGate>(new IbstAppGate(application)));
		}

		for (IIBSTApplication application : ibstApplications) {
			InternalNode<IbstAppGate> currentNode = appGateMap.get(application);
			// A synchronized gate hangs under the application whose gate id matches the
			// synchronizing id and which has synch event times. Any other gate goes to the tree's
			// top level.
			if( CaptureGateUtil.isGateSynchronized(impactModel, controleIdx, application.getGateId())){
				int synchroId = CaptureGateUtil.getSynchronizingGateId(impactModel, controleIdx,  application.getGateId());
				IIBSTApplication synchApp =  findSyncApplication(ibstApplications, synchroId);
				if (null == synchApp) {
					// No matching application aborts the whole build with a RuntimeException that
					// carries no message.
					throw new RuntimeException();
				}
				InternalNode<IbstAppGate> parentNode = appGateMap.get(synchApp);
				parentNode.add(currentNode);					
			} else {
				tree.add(currentNode);
			}
		}
	}	

	private static IIBSTApplication findSyncApplication(IIBSTApplication[] applications, int synchroId) {
		for (IIBSTApplication application: applications) {
			try {
				// The first match in array order wins. An InterruptedException from
				// hasSynchEvtTimes is rethrown as a RuntimeException.
				if (application.getGateId() == synchroId && application.hasSynchEvtTimes()) {
					return application;
				}
			} catch (InterruptedException e) {				
				throw new RuntimeException(e);
			}
		}
		return null;
	}

	/**
	 * Tree payload pairing an application with the adapter node assigned to it during traversal,
	 * null until then.
	 */
	private static class IbstAppGate {
		private final IIBSTApplication application;

		private IbstAppAdapterNode appAdapterNode = null;

		public IbstAppGate(IIBSTApplication application) {
			super();
			this.application = application;
		}		
	}

}
