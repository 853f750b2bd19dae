/*
 * Keeps the list of capture indications under review and publishes views of it through nodes.
 * These are an accessor node over the full list, a selectable accessor node for the table, a
 * context selection node holding the selected indications and their previous and next neighbours,
 * and a boolean node flipped whenever an indication status changes. Each add, remove or selection
 * change rebuilds the affected nodes and then calls onActionSelection, which recomputes the
 * context selection in display order. Removals consult the indication group tree so that duplicate
 * instances left without a parent are removed and closed with the requested ones. closeManager
 * closes all indications, detaches listeners, releases the services and puts empty values back
 * into the nodes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.presenter.controle.relecture.CaptureViewContextToSourceUniqueIdAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.CaptureAvgManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureIndicationAvgManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.conversion.CivaIndicationsConverter;
import fr.pelnenia.impact.presenter.controle.relecture.indications.conversion.ICaptureIndicationsConverter;
import fr.pelnenia.impact.presenter.controle.relecture.indications.persistence.CaptureSaveLoadManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.snapshot.CaptureIndicationSnapshotService;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.CaptureIndicationModel;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.CaptureIndicationSelectableAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationModel;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectableAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorsFactory;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ICaptureOperatorsFactory;
import fr.m2m.capture.license.LICFeature;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import javafx.beans.InvalidationListener;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;

/**
 * Implements both the manager and the selection interfaces on one object, so
 * getIndicationSelection hands back this same instance.
 */
public final class CaptureIndicationManager implements ICaptureIndicationManager, ICaptureIndicationSelection
{
	/**
	 * The constructor is private, so this is the only way to create a manager. Callers receive the
	 * CaptureIndicationManagerEdt built around the new instance, not the instance itself.
	 */
	static public ICaptureIndicationManager build()
	{
		CaptureIndicationManager impactIndicationManager = new CaptureIndicationManager();
		return new CaptureIndicationManagerEdt(impactIndicationManager);
	}
	private CaptureIndicationManager()
	{
		this.indicationAvgManager = new CaptureAvgManager(true);
		
		this.captureIndicationRoiService = new CaptureIndicationRoiService(this);
		
		this.listImpactIndications = new ArrayList<ICaptureIndication>();
		this.captureIndicationService = new CaptureIndicationService(this);
		
		this.captureViewContextToSourceUniqueIdAccessor = new CaptureViewContextToSourceUniqueIdAccessor();
		
		this.listenersTransientSelection = new ArrayList<InvalidationListener>();
		this.listenersPersistantSelection = new ArrayList<PropertyChangeListener>();
		
		this.captureUnitNodeProvider = new CaptureUnitNodeProvider();
		this.captureIndicationPersistence = new CaptureSaveLoadManager(this);
		
		// Selection changes reported for the view contexts of registered indications end in
		// onActionSelection, which recomputes the context selection node.
		this.captureNodeSelectionListener = new CaptureNodeSelectionListener(new CaptureNodeSelectionListener.IListener()
		{
			@Override
			public void onChanged()
			{
				CaptureIndicationManager.this.onActionSelection();	
			}
		});

		//node
		this.indicationContextSelectionNode = NodeFactory.getInstance().<ICaptureContextSelection>createExternalNode(CaptureContextSelection.ImpactContextSelectionEmpty.buildContextSelectionEmpty());
		// Each node starts with an empty accessor or empty selection instead of null, and
		// closeManager puts the same kind of empty values back.
		this.indicationAccessorModelNode = NodeFactory.getInstance().<ICaptureIndicationSelectableAccessor>createExternalNode(CaptureIndicationSelectableAccessor.buildAccessorEmpty());
		this.indicationAccessorNode = NodeFactory.getInstance().<ICaptureIndicationAccessor>createExternalNode(CaptureIndicationAccessor.buildAccessorEmpty());
		// Starts as false; only its flips matter, since CaptureNodeStatusListener negates it on
		// every status change.
		this.indicationDataChangedNode = NodeFactory.getInstance().<Boolean>createExternalNode(Boolean.valueOf(false));
		// Must come after indicationAccessorNode exists, because GeneratorIdLocal subscribes to
		// that node and reads it at once in its own constructor.
		this.generatorId = new GeneratorIdLocal(this.indicationAccessorNode);
		
		//listener
		this.captureNodeStatusListener = new CaptureNodeStatusListener();
		this.operatorFactory = new CaptureOperatorsFactory();
		// The factory receives the same generator, so ids it hands out share the counter that
		// renumbering sets.
		this.indicationFactory = new CaptureIndicationFactory(this,this.operatorFactory,this.generatorId);
		this.captureIndicationModel = new CaptureIndicationModel(this,this.indicationAccessorModelNode,this.indicationDataChangedNode);
		
		//converter
		this.captureIndicationConverter = new CivaIndicationsConverter(this);
		
		//snapshot
		this.captureIndicationSnapshotService = new CaptureIndicationSnapshotService(this);
		//group
		this.indicationGroup = new CaptureIndicationGroup(this);
		// listenerGroup is a field initializer, which Java runs before this constructor body, so
		// it is already set here. A change of the group's activable flag or of the table's
		// display-children flag rebuilds the selectable accessor and recomputes the selection.
		this.indicationGroup.getActivableNode().addPropertyChangeListener("value",this.listenerGroup);
		this.captureIndicationModel.getTableModelToDisplay().getDisplayChildsNode().addPropertyChangeListener("value",this.listenerGroup);
		
		// key manager
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {	
			@Override
			public void eventDispatched(AWTEvent event) {
				// Registered on the default Toolkit, this listener receives key events from every
				// window of the application. The license feature is read on each dispatched event,
				// so a licence change takes effect on the next key.
				boolean permission = (boolean)GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Analyze_Edition_Indication).getValue();
					
				if(permission && event instanceof KeyEvent) {
					KeyEvent keyEvent = (KeyEvent)event; 
					
					boolean keyDeletePress = false;
					// Delete and Ctrl+D count as the same command, and only on KEY_PRESSED, so the
					// released and typed events of the same keystroke do not publish it again.
					if(keyEvent.getID() == KeyEvent.KEY_PRESSED && 
					   keyEvent.getKeyCode() == KeyEvent.VK_DELETE)
					   keyDeletePress = true;
					else if(keyEvent.getID() == KeyEvent.KEY_PRESSED && 
					   	    keyEvent.isControlDown() &&
						    keyEvent.getKeyCode() == KeyEvent.VK_D)
						keyDeletePress = true;	
							
					if(keyDeletePress) {
						String unid_sCmdDeleteIndication  = "Analysis_DeleteIndication";
						Logger.getLogger(null).info("COMMAND "+unid_sCmdDeleteIndication+" noinfoclass noinfo TIME "
								+System.currentTimeMillis());
						// Nothing is deleted here: the command name is logged with a timestamp and
						// published on the EventBus topic with a null payload, and subscribers to
						// that topic do the work.
						EventBus.publish(unid_sCmdDeleteIndication, null);
					}	
				}
			}
		},AWTEvent.KEY_EVENT_MASK);		
	}
	
	/**
	 * Rebuilds the selectable accessor from the current list, the group tree and the
	 * display-children flag, then recomputes the context selection. The event argument is never
	 * read, which is why forceGenerationIndicationAccessorModel can pass null.
	 */
	private final PropertyChangeListener listenerGroup = new PropertyChangeListener() 
	{
		@Override
		public void propertyChange(PropertyChangeEvent arg0) 
		{
			CaptureIndicationManager.this.indicationAccessorModelNode.setValue(CaptureIndicationSelectableAccessor.buildAccessor(CaptureIndicationManager.this.listImpactIndications,CaptureIndicationManager.this, CaptureIndicationManager.this.indicationGroup,(boolean)CaptureIndicationManager.this.captureIndicationModel.getTableModelToDisplay().getDisplayChildsNode().getValue()));
			CaptureIndicationManager.this.onActionSelection();
		}
	};
	
	/**
	 * Runs the listenerGroup rebuild directly, without any change on the watched nodes.
	 */
	public void forceGenerationIndicationAccessorModel()
	{
		this.listenerGroup.propertyChange(null);
	}

	/**
	 * Hands out indication ids and renumbers the existing ones each time the accessor node reports
	 * a new value.
	 */
	private class GeneratorIdLocal implements ICaptureIndicationGeneratorId
	{
		/**
		 * First id given after reset, or when renumbering finds no indication to number.
		 */
		static public final int START_VALUE = 1;
		
		//attributes
		public final AtomicInteger atomicInteger; 
		public final INode<ICaptureIndicationAccessor> indicationAccessorNode;
		public final PropertyChangeListener listener;
		
		public GeneratorIdLocal(INode<ICaptureIndicationAccessor> indicationAccessorNode)
		{
			this.atomicInteger = new AtomicInteger(START_VALUE);
			this.indicationAccessorNode = indicationAccessorNode; 
			// Renumbers in list order only indications that are not G segments and have no parent
			// in the group, then sets the counter to the next free number. Example: with three
			// indications where the second has a parent, the first gets 1, the third gets 2, and
			// the counter becomes 3.
			this.listener = new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt) 
				{
					ICaptureIndicationAccessor captureIndicationAccessor = GeneratorIdLocal.this.indicationAccessorNode.getValue();
					int current = GeneratorIdLocal.START_VALUE;
					for(int index = 0; index < captureIndicationAccessor.getCountIndications();index++)
					{
						if(!CaptureIndicationTools.isGSegmentIndication(captureIndicationAccessor.getCaptureIndications(index)) 
						   && !CaptureIndicationManager.this.getIndicationGroup().hasParent(captureIndicationAccessor.getCaptureIndications(index)))
							captureIndicationAccessor.getCaptureIndications(index).setId(current++);
					}
					GeneratorIdLocal.this.atomicInteger.set(current);
				}
			};
			this.indicationAccessorNode.addPropertyChangeListener("value", this.listener);
			// Called once with a null event to align the counter with the node's current value;
			// the event is not read.
			this.listener.propertyChange(null);
		}
		
		@Override
		public int generateId()
		{
			// Returns the current value, then advances it: after a renumbering that leaves the
			// counter at 3, the next two calls give 3 and 4.
			return this.atomicInteger.getAndIncrement();
		}
		@Override
		public void reset()
		{
			// Renumbers nothing; existing ids keep their values until the accessor node changes
			// again.
			this.atomicInteger.set(START_VALUE);
		}
		@Override
		public void setIdCurrent(int id)
		{
			// The given value becomes the next id that generateId returns.
			this.atomicInteger.set(id);
		}
	}
	
	@Override
	public ICaptureIndicationAvgManager getIndicationAvgManager()
	{
		return this.indicationAvgManager;
	}
	@Override
	public ICaptureOperatorsFactory getOperatorsFactory()
	{
		return this.operatorFactory;
	}
	@Override
	public ICaptureIndicationRoiService getIndicationRoiService()
	{
		return this.captureIndicationRoiService;
	}
	
	
	/**
	 * Watches the status node of each registered indication and, on any value change of one, flips
	 * indicationDataChangedNode on the Swing event thread.
	 */
	private class CaptureNodeStatusListener
	{
		public final Runnable action;
		public final List<StatusInternal> statusInternals; 
		public CaptureNodeStatusListener()
		{
			this.statusInternals = new ArrayList<StatusInternal>();
			// One shared action serves all status nodes. invokeLater moves the flip onto the event
			// dispatch thread whatever thread reported the change, and negating the flag instead
			// of setting true makes every flip store a value different from the previous one.
			this.action =  new Runnable() 
			{
				@Override
				public void run() 
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run() 
						{
							//change la valeur du flag dataChanged afin de mettre a jours table ihm
							CaptureIndicationManager.this.indicationDataChangedNode.setValue(!(boolean)CaptureIndicationManager.this.indicationDataChangedNode.getValue());

						}
					});
				};
			};
		}
		/**
		 * Listens to one status node from construction on; release detaches it again, and
		 * removeNode calls it.
		 */
		private class StatusInternal implements PropertyChangeListener
		{
			public final INode<NodeStatus> indicationStatusNode;
			public final Runnable actionInSucces;
			
			public StatusInternal(INode<NodeStatus> indicationStatusNode,Runnable actionInSucces)
			{
				this.indicationStatusNode = indicationStatusNode; 
				this.actionInSucces = actionInSucces;
				this.indicationStatusNode.addPropertyChangeListener("value", this);
			}
			@Override
			public void propertyChange(PropertyChangeEvent evt) 
			{
				this.actionInSucces.run();
			}
			public INode<NodeStatus> getIndicationStatusNode()
			{
				return this.indicationStatusNode;
			}
			public void release()
			{
				this.indicationStatusNode.removePropertyChangeListener("value", this);
			}
		}
		public void addNode(INode<NodeStatus> indicationStatusNode)
		{
			// No duplicate check here: adding the same node twice attaches two listeners, and
			// removeNode detaches only the first match.
			StatusInternal statusInternal = new StatusInternal(indicationStatusNode,this.action);
			this.statusInternals.add(statusInternal);
		}
		public void removeNode(INode<NodeStatus> indicationStatusNode)
		{
			//test localisation 
			StatusInternal statusInternalFind = null;
			// Matches by identity, not equals. If nothing matches, statusInternalFind stays null
			// and the remove below changes nothing, because null is never added to the list.
			for(StatusInternal statusInternal : this.statusInternals)
			{
				if(statusInternal.getIndicationStatusNode() == indicationStatusNode)
				{
					statusInternalFind = statusInternal;
					statusInternalFind.release();
					break;
				}
			}
			this.statusInternals.remove(statusInternalFind);
		}
	}
	@Override
	public ICaptureIndicationService getIndicationService()
	{
		return this.captureIndicationService;
	}
	@Override
	public IRONode<ICaptureIndicationAccessor> getIndicationAccessorNode()
	{
		return this.indicationAccessorNode;
	}
	@Override
	public ICaptureIndicationGeneratorId getIndicationGeneratorId()
	{
		return this.generatorId;
	}
	@Override
	public ICaptureUnitNodeProvider getUnitNodeProvider()
	{
		return this.captureUnitNodeProvider;
	}
	@Override
	public ICaptureIndicationModel getIndicationModel()
	{
		return this.captureIndicationModel;
	}
	
	@Override
	public ICaptureIndicationFactory getIndicationFactory()
	{
		return this.indicationFactory;
	}
	

	@Override
	public ICaptureIndicationSelection getIndicationSelection()
	{
		return this;
	}

	@Override
	public ICaptureIndicationPersistence getIndicationPersistence()
	{
		return this.captureIndicationPersistence;
	}
	@Override
	public IRONode<ICaptureContextSelection> getContextSelectionNode()
	{
		return this.indicationContextSelectionNode;
	}
	@Override
	public void addListenerTransientSelection(InvalidationListener invalidationListener) 
	{
		// A listener instance can be registered once; a second add throws. The local list lets
		// closeManager detach every transient listener.
		if(this.listenersTransientSelection.contains(invalidationListener))
			throw new RuntimeException("exist");
		
		this.indicationContextSelectionNode.addListener(invalidationListener);
		this.listenersTransientSelection.add(invalidationListener);
	}
	@Override
	public void removeListenerTransientSelection(InvalidationListener invalidationListener) 
	{
		// Unlike the add, there is no presence check before removing.
		this.indicationContextSelectionNode.removeListener(invalidationListener);
		this.listenersTransientSelection.remove(invalidationListener);
	}
	@Override
	public void addListenerPersistantSelection(PropertyChangeListener propertyChangeListener)
	{
		// Persistent listeners hear "value" property changes of the context selection node, while
		// transient ones are InvalidationListeners on the same node.
		if(this.listenersPersistantSelection.contains(propertyChangeListener))
			throw new RuntimeException("exist");
		
		this.indicationContextSelectionNode.addPropertyChangeListener("value",propertyChangeListener);
		this.listenersPersistantSelection.add(propertyChangeListener);
	}
	@Override
	public void removeListenerPersistantSelection(PropertyChangeListener propertyChangeListener)
	{
		this.indicationContextSelectionNode.removePropertyChangeListener("value", propertyChangeListener);
		this.listenersPersistantSelection.remove(propertyChangeListener);
	}
	@Override
	public void selectOnlyIndication(ICaptureIndication indication) 	
	{
		// actionGroup stays true across the whole batch of setSelected calls and the explicit
		// onActionSelection, and is cleared only afterwards. A null indication just clears every
		// selection.
		this.captureNodeSelectionListener.actionGroup = true;
		for(ICaptureIndication indic : this.listImpactIndications)
			indic.setSelected(false);
		if(indication != null)
			indication.setSelected(true);
	
		this.onActionSelection();
		this.captureNodeSelectionListener.actionGroup = false;
	}
	@Override
	public void selectMultiIndication(List<ICaptureIndication> listIndication)
	{
		// Same batching as selectOnlyIndication. A null list clears every selection, and entries
		// of the list are marked selected even when this manager does not hold them.
		this.captureNodeSelectionListener.actionGroup = true;
		for(ICaptureIndication indic : this.listImpactIndications)
			indic.setSelected(false);
		if(listIndication != null)
		{
			for(ICaptureIndication indic : listIndication)
				indic.setSelected(true);
		}
		this.onActionSelection();
		this.captureNodeSelectionListener.actionGroup = false;
	}
	@Override
	public void selectAllIndication(boolean select) 
	{
		// Sets every held indication to the given state, then recomputes the context selection
		// once for the whole batch.
		this.captureNodeSelectionListener.actionGroup = true;
		for(ICaptureIndication indication : this.listImpactIndications)
			indication.setSelected(select);
		this.onActionSelection();
		this.captureNodeSelectionListener.actionGroup = false;
	}
	@Override
	public List<ICaptureIndication> getIndications()
	{
		// Returns a new list on each call, so callers can change it without altering the manager's
		// list; the indication objects themselves are shared.
		List<ICaptureIndication> list = new ArrayList<ICaptureIndication>();
		for(ICaptureIndication indication : this.listImpactIndications)
			list.add(indication);
		return list;
	}
	@Override
	public int getCountIndications()
	{
		return this.listImpactIndications.size();
	}
	
	@Override
	public void addIndication(ICaptureIndication indication)
	{
		// contains compares with equals, so an indication equal to one already held is refused by
		// throwing.
		if(this.listImpactIndications.contains(indication))
			throw new RuntimeException("exist");
		
		// The view context's selected node and the status node are registered next, so later
		// selection or status changes reach this manager; both removal methods undo these
		// registrations.
		this.listImpactIndications.add(indication);
		
		//contex selection unit
		this.captureNodeSelectionListener.addNode(indication.getIndicationCtrlGrObj().getRoiViewContext().getSelectedNode());
		this.captureNodeStatusListener.addNode(indication.getIndicationStatusNode());
		
		// Both accessor nodes are rebuilt after the list changes; the selectable one also depends
		// on the group tree and the display-children flag.
		this.indicationAccessorModelNode.setValue(CaptureIndicationSelectableAccessor.buildAccessor(this.listImpactIndications,this, this.indicationGroup,(boolean)this.captureIndicationModel.getTableModelToDisplay().getDisplayChildsNode().getValue()));
		this.indicationAccessorNode.setValue(CaptureIndicationAccessor.buildAccessor(this.listImpactIndications));
		
		//force maj context selection list
		this.onActionSelection();
	}
	
	public final void reorderlistImpactIndications()
	{
		// Sorts by ascending id, so ids 3, 1, 2 become 1, 2, 3. Only indicationAccessorNode is
		// rebuilt, not the selectable accessor, and since GeneratorIdLocal listens to that node,
		// setting it can renumber ids.
		this.listImpactIndications.sort(new Comparator<ICaptureIndication>() {
			@Override
			public int compare(ICaptureIndication o1, ICaptureIndication o2)
			{
				return o1.getId() - o2.getId();
			}
		});
		
		this.indicationAccessorNode.setValue(CaptureIndicationAccessor.buildAccessor(this.listImpactIndications) );
	}
	
	@Override
	public void removeIndication(ICaptureIndication indication) 
	{
		// A null indication is ignored. Otherwise the indication leaves the group tree first, so
		// the parent checks below see the tree without it.
		if(indication == null)
			return;
		//suprimme l'indication de l'arbre de group
		this.indicationGroup.removeIndication(indication);
		List<ICaptureIndication> listToRemove = new ArrayList<ICaptureIndication>();
		//find childs in other parent
		if(indication instanceof CaptureIndicationDuplicate == false) 
		{
			// For an indication that is not a duplicate, all instances sharing its identifiant are
			// looked up. With one instance, the indication itself is removed; otherwise the first
			// other instance is removed and the given one stays. Example: instances [A, B] with A
			// passed gives listToRemove = [B].
			List<ICaptureIndication> listInstances = CaptureIndicationGroup.fromIdentifiantParent(indication.getIdentifiant(), this.listImpactIndications);
			if(listInstances.size() == 1)
				listToRemove.add(indication);
			else
			{
				for(ICaptureIndication indica : listInstances)
				{
					if(indica != indication)
					{
						listToRemove.add(indica);
						break;
					}
				}
			}
		}
		else
			listToRemove.add(indication);

		//recherche instance
		for(ICaptureIndication indica : this.listImpactIndications)
		{
			// Duplicates that have no parent in the current tree are removed as well.
			if(indica instanceof CaptureIndicationDuplicate)
			{
				if(this.indicationGroup.hasParent(indica) == false)//no childs orphelins
					listToRemove.add(indica);
			}
		}
		
		// The group is refreshed with the list as it will be after removal, and a second scan then
		// catches duplicates that became orphans only through that refresh.
		List<ICaptureIndication> listValid =  new ArrayList<>();
		listValid.addAll(this.listImpactIndications);
		listValid.removeAll(listToRemove);
		//maj group
		this.indicationGroup.refresh(listValid);
		
		//recherche instance
		for(ICaptureIndication indica : listValid)
		{
			if(indica instanceof CaptureIndicationDuplicate)
			{
				if(this.indicationGroup.hasParent(indica) == false)//no childs orphelins
					listToRemove.add(indica);
			}
		}
		
		// Each removed indication is detached from both node listeners before close is called on
		// it.
		for(ICaptureIndication toRemove : listToRemove)
		{
			this.listImpactIndications.remove(toRemove);
			//capitte unitaires
			this.captureNodeSelectionListener.removeNode(toRemove.getIndicationCtrlGrObj().getRoiViewContext().getSelectedNode());
			this.captureNodeStatusListener.removeNode(toRemove.getIndicationStatusNode());
			//dispose
			toRemove.close();
		}
		
		//maj
		this.indicationAccessorModelNode.setValue(CaptureIndicationSelectableAccessor.buildAccessor(this.listImpactIndications,this, this.indicationGroup,(boolean)this.captureIndicationModel.getTableModelToDisplay().getDisplayChildsNode().getValue()));
		this.indicationAccessorNode.setValue(CaptureIndicationAccessor.buildAccessor(this.listImpactIndications));

		//maj selection contxt
		
		this.onActionSelection();
	}
	@Override
	public void removeIndications(List<ICaptureIndication> listIndication)
	{
		// A null list is ignored; otherwise the whole batch leaves the group tree before any
		// parent check.
		if(listIndication == null)
			return;
		
		this.indicationGroup.removeIndications(listIndication);
	
		List<ICaptureIndication> listIndicationToDelete = new ArrayList<ICaptureIndication>();
		//identifiant unique
		for(ICaptureIndication indication : listIndication)
		{
			// Duplicates named in the request are deleted as given, with no lookup of other
			// instances.
			if(indication instanceof CaptureIndicationDuplicate)
			{
				listIndicationToDelete.add(indication);
			}
			else
			{
				// For a non-duplicate with several instances: when the request names all of them,
				// all are deleted; otherwise one instance that is neither this indication nor
				// requested is deleted in its place. Example: instances [A, B] with request [A]
				// deletes B; request [A, B] deletes both.
				List<ICaptureIndication> listInstance = CaptureIndicationGroup.fromIdentifiantParent(indication.getIdentifiant(), this.listImpactIndications);
				//liste simple
				if(listInstance.size() == 1)
					listIndicationToDelete.add(indication);
				else
				{
					//test indication de la liste parent
					if(listIndication.containsAll(listInstance) == true)
						listIndicationToDelete.addAll(listInstance);
					else
					{
						//si pas tous les utiliser ajiute le duplicate
						for(ICaptureIndication indica : listInstance)
						{
							if(indica != indication && listIndication.contains(indica) == false)
							{
								listIndicationToDelete.add(indica);	
								break;
							}
						}
					}
				}
			}
		}
		
		//recherche instance
		for(ICaptureIndication indication : this.listImpactIndications)
		{
			if(indication instanceof CaptureIndicationDuplicate)
			{
				if(this.indicationGroup.hasParent(indication) == false)//no childs orphelins
					listIndicationToDelete.add(indication);
			}
		}
		//no utilisable apres supprime cet indication recherche les insatnce qui ne posseder aucun parent
		List<ICaptureIndication> listValid =  new ArrayList<>();
		// As in removeIndication, the refresh uses the survivors, and orphaned duplicates among
		// them are then deleted too.
		listValid.addAll(this.listImpactIndications);
		listValid.removeAll(listIndicationToDelete);
		//maj group
		this.indicationGroup.refresh(listValid);
		
		//recherche instance
		for(ICaptureIndication indication : listValid)
		{
			if(indication instanceof CaptureIndicationDuplicate)
			{
				if(this.indicationGroup.hasParent(indication) == false)//no childs orphelins
					listIndicationToDelete.add(indication);
			}
		}
		// Each entry is detached from the selection and status listeners, then closed.
		for(ICaptureIndication toDelete : listIndicationToDelete)
		{
			this.listImpactIndications.remove(toDelete);
			//contex selection unit
			this.captureNodeSelectionListener.removeNode(toDelete.getIndicationCtrlGrObj().getRoiViewContext().getSelectedNode());
			this.captureNodeStatusListener.removeNode(toDelete.getIndicationStatusNode());
			//libere resource
			toDelete.close();
		}
		
		
		this.indicationAccessorModelNode.setValue(CaptureIndicationSelectableAccessor.buildAccessor(this.listImpactIndications,this, this.indicationGroup,(boolean)this.captureIndicationModel.getTableModelToDisplay().getDisplayChildsNode().getValue()));
		this.indicationAccessorNode.setValue(CaptureIndicationAccessor.buildAccessor(this.listImpactIndications));
		
		//force maj context selection list
		this.onActionSelection();
		
	}
	
	@Override
	public ICaptureViewContextToSourceUniqueIdAccessor getViewContextToSourceUniqueIdAccessor()
	{
		return this.captureViewContextToSourceUniqueIdAccessor;
	}
	@Override
	public void closeManager()
	{
		// Transient listeners are detached from the selection node and their list is cleared
		// below.
		for(InvalidationListener invalidationListeners : this.listenersTransientSelection)
			this.indicationContextSelectionNode.removeListener(invalidationListeners);	
		
		// Each indication's status listener is removed before the indication is closed.
		for(ICaptureIndication indication : this.listImpactIndications)
		{
			this.captureNodeStatusListener.removeNode(indication.getIndicationStatusNode());
			indication.close();
		}
		
		// The counter goes back to START_VALUE before the nodes are reset to empty values.
		this.generatorId.reset();
		this.listenersTransientSelection.clear();
		this.listImpactIndications.clear();
		this.captureNodeSelectionListener.release();
			
		// Subscribers then see an empty selection and empty accessors instead of indications that
		// were just closed.
		this.indicationContextSelectionNode.setValue(CaptureContextSelection.ImpactContextSelectionEmpty.buildContextSelectionEmpty());
		this.indicationAccessorModelNode.setValue(CaptureIndicationSelectableAccessor.buildAccessorEmpty());
		this.indicationAccessorNode.setValue(CaptureIndicationAccessor.buildAccessorEmpty());
		
		//unit unode provider
		this.captureUnitNodeProvider.release();
		this.captureIndicationRoiService.release();
		this.captureViewContextToSourceUniqueIdAccessor.clear();
		this.captureIndicationConverter.reset();
		this.indicationAvgManager.releaseManager();
		this.captureIndicationService.release();
		this.indicationGroup.reset();
	}
	
	//methode prive
	private void onActionSelection()
	{	
		// Builds the display order, collects the selected indications in that order and picks the
		// neighbours before and after the selection, wrapping around both ends.
		List<ICaptureIndication> listIndicationSelected = new ArrayList<ICaptureIndication>();
		ICaptureIndication absIndication = null;
		ICaptureIndication fordIndication = null;
		{

			// ne pas tenir compte des duplication et ajouter les indications du group ensuite elle doive etre visible dans l'arbre
			boolean displayChilds = (boolean)this.captureIndicationModel.getTableModelToDisplay().getDisplayChildsNode().getValue();
			// Indications are split by whether the group gives them a parent.
			List<ICaptureIndication> listAllIndicationRoot = new ArrayList<>(); 
			List<ICaptureIndication> listAllIndicationRootNoParent = new ArrayList<>(); 
			for(ICaptureIndication indica : this.listImpactIndications)
			{
				if(this.getIndicationGroup().hasParent(indica) == true)
					listAllIndicationRoot.add(indica);
				else
					listAllIndicationRootNoParent.add(indica);
			}
			
			List<ICaptureIndication> listAllIndication = null;
			//liste complete
			if(displayChilds == true)
			{
				// With children shown, each parentless indication is followed by its group
				// children; indications that have a parent but were not reached as anyone's child
				// are appended at the end.
				List<ICaptureIndication> listIndica = new ArrayList<>(); 
				for(ICaptureIndication indica : listAllIndicationRootNoParent)
				{
					listIndica.add(indica);
					if(this.getIndicationGroup().hasChild(indica) == true)
					{
						for(ICaptureIndication captureIndica : this.getIndicationGroup().getChilds(indica))
						{
							listIndica.add(captureIndica);
							listAllIndicationRoot.remove(captureIndica);
						}
					}
				}
				for(ICaptureIndication indica : listAllIndicationRoot)
					listIndica.add(indica);
				listAllIndication = listIndica;
			}
			else
			{
				// With children hidden, only parentless indications count, and G-segment ones are
				// dropped by the add-then-remove.
				List<ICaptureIndication> listIndica = new ArrayList<>(); 
				for(ICaptureIndication indica : listAllIndicationRootNoParent)
				{
					listIndica.add(indica);
					if(CaptureIndicationTools.isGSegmentIndication(indica))
						listIndica.remove(indica);
				}	
				listAllIndication = listIndica;
			}
			
			int allIndicationSize = listAllIndication.size();
			
			for(int index = 0; index < allIndicationSize; index++)
			{
				if(listAllIndication.get(index).isSelected())
				{
					listIndicationSelected.add(listAllIndication.get(index));
					
					// floorMod and % wrap both ends: with four entries and index 0 selected, abs
					// is 3 and ford is 1; with index 3, abs is 2 and ford is 0. With several
					// selected, the last selected entry decides both neighbours.
					int abs = Math.floorMod(index - 1,allIndicationSize);
					int ford = (index + 1) % allIndicationSize;
					if(abs > -1 && abs < allIndicationSize)
						absIndication = listAllIndication.get(abs);
					if(ford > -1 && ford < allIndicationSize)
						fordIndication = listAllIndication.get(ford);
				}
			}
			// With nothing selected, the previous neighbour is the last entry and the next is the
			// first; an empty list leaves both null and the selection empty.
			if(listIndicationSelected.isEmpty())
			{
				if(allIndicationSize > 0)
				{
					absIndication = listAllIndication.get(allIndicationSize - 1);
					fordIndication = listAllIndication.get(0);
				}
			}
		}

		// A new selection object is set each time, even when the selected entries have not
		// changed.
		this.indicationContextSelectionNode.setValue( new CaptureContextSelection(listIndicationSelected, absIndication, fordIndication) );
	}
	@Override
	public ICaptureIndicationsConverter getIndicationsConverter()
	{
		return this.captureIndicationConverter;
	}
	@Override
	public ICaptureIndicationSnapshotService getIndicationSnapshotService()
	{
		return this.captureIndicationSnapshotService;
	}

	@Override
	public ICaptureIndicationGroup getIndicationGroup()
	{
		return this.indicationGroup;
	}
	

	//annexe
	private final ICaptureIndicationAvgManager indicationAvgManager;
	private final ICaptureOperatorsFactory operatorFactory;
	private final ICaptureIndicationRoiService captureIndicationRoiService;
	/**
	 * Master list, in insertion order until reorderlistImpactIndications sorts it; the accessors
	 * and the context selection are all built from it.
	 */
	private final List<ICaptureIndication> listImpactIndications;
	private final CaptureViewContextToSourceUniqueIdAccessor captureViewContextToSourceUniqueIdAccessor;
	/**
	 * Its actionGroup flag is raised by the three select methods around their batched changes.
	 */
	private final CaptureNodeSelectionListener captureNodeSelectionListener;
	private final CaptureIndicationService captureIndicationService;
	//listener selection sur le component
	private final List<InvalidationListener> listenersTransientSelection;
	/**
	 * Used only to refuse a duplicate persistent listener on add and to drop one on remove.
	 */
	private final List<PropertyChangeListener> listenersPersistantSelection;
	private final CaptureUnitNodeProvider captureUnitNodeProvider;
	//persistence model
	private final ICaptureIndicationPersistence captureIndicationPersistence;
	//context selection notifer
	private final INode<ICaptureContextSelection> indicationContextSelectionNode;
	//indication manager factory
	private final ICaptureIndicationFactory indicationFactory;
	//indication model;
	private final ICaptureIndicationModel captureIndicationModel;
	//indication accessor model
	private final INode<ICaptureIndicationSelectableAccessor> indicationAccessorModelNode;
	//indication accessor 
	private final INode<ICaptureIndicationAccessor> indicationAccessorNode;
	//indication data changed //model ihm
	private final INode<Boolean> indicationDataChangedNode;
	//listener status
	private final CaptureNodeStatusListener captureNodeStatusListener;

	//generator
	private final GeneratorIdLocal generatorId;
	//converter
	private final CivaIndicationsConverter captureIndicationConverter;
	//snapshot
	private final ICaptureIndicationSnapshotService captureIndicationSnapshotService;
	/**
	 * Parent and child tree consulted by removal, id renumbering and the display order of the
	 * context selection.
	 */
	private final ICaptureIndicationGroup indicationGroup;
}
