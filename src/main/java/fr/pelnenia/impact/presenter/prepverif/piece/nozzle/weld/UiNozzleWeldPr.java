/*
 * Presents the nozzle-weld card of the modify-weld popup, working on the WeldContext owned by the
 * UiModifyWeldPr presenter. install wires the Previous and Next buttons to event topics. It also
 * binds the card panel, the title label and the profile image to the context's nozzle weld node.
 * The Next and Previous handlers cycle the weld kind through set-on V, set-in V and set-in K using
 * TempNozzleWeldManager. The manager keeps one prototype per kind, so values entered for one kind
 * are still there after switching away and back. The manager is built lazily from the current
 * nozzle and dropped in leaveRoutine.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.nozzle.weld;

import fr.m2m.resources.IResourceBundleKey;
import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.converter.ForwardConverter;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld.UiNozzleWeld;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInV;
import fr.pelnenia.impact.uimodel.NozzleWeldSetOnV;
import fr.pelnenia.impact.util.ObjectFactoryEx;

import java.awt.Image;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiNozzleWeldPr extends AContextPresenter<UiNozzleWeld, WeldContext> {	
	/**
	 * Null until the first Next or Previous press, and reset to null in leaveRoutine.
	 */
	private TempNozzleWeldManager tempNozzleWeldManager; 
	/**
	 * Built on first use by getChamferImageNode and then reused.
	 */
	private AComputeNode<Image> chamferImageNode;
	
	public UiNozzleWeldPr(final UiNozzleWeld component) {
		super(component);
	}

    @Override
    public void install() {
        super.install();

        // actions instanciation
        addAction("Equipment_WeldTab_ModifyWeldPopup_NozzleWeldTab_Previous", getComponent().getBtnPrevious());
		addAction("Equipment_WeldTab_ModifyWeldPopup_NozzleWeldTab_Next",     getComponent().getBtnNext());

		// Panel card synchro
		addSynchro(
		        ((WeldContext) getContext())
		                .getNozzleWeldNode()
		                .createUniSynchro(
		                        getComponent().getCardPanel(),
		                        "selectedItem", // $NON-NLS-1$
		                        new ForwardConverter<NozzleWeld, UiNozzleWeld.EnumCardNozzleWeld>() {
		                            @Override
		                            public UiNozzleWeld.EnumCardNozzleWeld convertForward(final NozzleWeld source) {
		                                // The visible card is chosen from the runtime class of the
		                                // weld, so replacing the node value with another weld kind
		                                // switches the card.
		                                fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld.UiNozzleWeld.EnumCardNozzleWeld result =
		                                        UiNozzleWeld.EnumCardNozzleWeld.getValue(source.getClass());
		                                return result;
		                            }
		                        }));

		// set text on the profile title centered label
		addSynchro(((WeldContext) getContext())
		        .getNozzleWeldNode()
		        .createUniSynchro(
		                getComponent().getLblProfileTitle(),
		                "text", // $NON-NLS-1$
		                new AForwardConverter<NozzleWeld, String>() {
		                    @Override
		                    public String convertForward(final NozzleWeld source) {
		                        // The title text is the resource bundle entry for the key
		                        // LangUtils derives from the weld.
		                        final IResourceBundleKey bundelKey = LangUtils.getBundleKey(source);
		                        final String result =
		                                ResourceService.getDefault().getBundle().getString(bundelKey);
		                        return result;
		                    }
		                }));

		// set the image of the profile
		addSynchro(
				getChamferImageNode().createUniSynchro(getComponent().getImgProfileImage(), "image")); // $NON-NLS-1$
	}
    
    @Override
    public WeldContext createContext() {
        // Reuses the modify-weld presenter's context, so this presenter and the profile presenters
        // all work on the same weld nodes.
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class).getContext();
    }

    @Override
    public void preInitModel() {
    }
    
    @EventTopicSubscriber(topic="Equipment_WeldTab_ModifyWeldPopup_NozzleWeldTab_Next")
	public void onNextNozzleWeldType(final String topic, final Object obj) {
		// The current weld is stored as the prototype for its kind, and the next kind's prototype
		// is written back to the node, which updates the card, title and image bindings; for
		// example, set-on V goes to set-in V, then set-in K, then back to set-on V.
		NozzleWeld weld = (NozzleWeld) ((WeldContext) getContext()).getNozzleWeldNode().getValue();
		weld = getTempNozzleWeldManager().getNextPrototype(weld);
		((WeldContext)getContext()).getNozzleWeldNode().setValue(weld);
	}
	
	@EventTopicSubscriber(topic="Equipment_WeldTab_ModifyWeldPopup_NozzleWeldTab_Previous")
	public void onPreviousNozzleWeldType(final String topic, final Object obj) {
		// Same as Next but walks the ring the other way; for example, set-on V goes to set-in K.
		NozzleWeld weld = (NozzleWeld) ((WeldContext) getContext()).getNozzleWeldNode().getValue();
		weld = getTempNozzleWeldManager().getPreviousPrototype(weld);
		((WeldContext)getContext()).getNozzleWeldNode().setValue(weld);
	}
	
    @Override
    public void leaveRoutine() {
        super.leaveRoutine();
        // Dropping the manager means the next entry builds new prototypes from the nozzle current
        // at that time.
        tempNozzleWeldManager=null;
    }
	    
	/**
	 * The image node depends on both the weld node and the set-on V variable-angle node, so the
	 * picture is recomputed when either changes.
	 */
	private IRONode<Image> getChamferImageNode() {
		if (chamferImageNode == null) {
		    final NozzleWeldNode nozzleWeldNode = ((WeldContext) getContext()).getNozzleWeldNode(); 
		    final BooleanPropertyNode variableAngleNode = nozzleWeldNode.getNozzleWeldVNode().getNozzleWeldSetOnVNode().getVariableAngleNode();
			
			chamferImageNode = new AComputeNode<Image>(Image.class, this, nozzleWeldNode, variableAngleNode){
				@Override
				public Image computePropertyValue() {
					Image image = null;
					NozzleWeld weld = (NozzleWeld) nozzleWeldNode.getValue();

					if (weld != null) {
						// The image path is the weld's simple class name, with "_VariableAngle"
						// appended for a set-on V weld with variable angle; for example,
						// "NozzleWeldProfile/NozzleWeldSetOnV_VariableAngle.png".
						StringBuilder sb = new StringBuilder(weld.getClass().getSimpleName());
						if (weld instanceof NozzleWeldSetOnV) {
							NozzleWeldSetOnV setOnV = (NozzleWeldSetOnV)weld;
							if (setOnV.isVariableAngle()) {
								sb.append("_VariableAngle");
							}
						}

						image = ResourceService.getImageFor("NozzleWeldProfile/"+sb+".png");
					}
					return image;
				}

				{
					// This instance initializer runs at construction and registers the node with
					// the enclosing presenter through addActivityUpdate.
					UiNozzleWeldPr.this.addActivityUpdate(this);
				}
			};
		}
		 
		return chamferImageNode;
    }
	
	private TempNozzleWeldManager getTempNozzleWeldManager(){
		if(tempNozzleWeldManager==null){
			// The nozzle is read once, when the manager is first created, and the prototypes are
			// built from it.
			Nozzle nozzle = getContext().getGeometrieNode().getNozzleNode().getValue();
			tempNozzleWeldManager = new TempNozzleWeldManager(nozzle);
		}
		return tempNozzleWeldManager;
	}

	/**
	 * Holds one editable weld per kind and knows the cyclic order in which the Previous and Next
	 * buttons move between kinds.
	 */
	private static class TempNozzleWeldManager{
		private static class ClassNode{
			public final Class<? extends NozzleWeld>  previousClass;
			public final Class<? extends NozzleWeld>  nextClass;
			
			public ClassNode(final Class<? extends NozzleWeld>  previousClass, final Class<? extends NozzleWeld>  nextClass){
				this.previousClass=previousClass;
				this.nextClass=nextClass;

			}
		}
		
		/**
		 * Static ring shared by all managers: set-on V goes next to set-in V, set-in V goes next
		 * to set-in K, and set-in K goes next to set-on V; each previous link is the reverse.
		 */
		private static Map<Class<? extends NozzleWeld>, ClassNode> classNodesMap = new LinkedHashMap<>();
		static
		{
			classNodesMap.put(NozzleWeldSetOnV.class,new ClassNode(NozzleWeldSetInK.class, NozzleWeldSetInV.class));
			classNodesMap.put(NozzleWeldSetInV.class,new ClassNode(NozzleWeldSetOnV.class, NozzleWeldSetInK.class));
			classNodesMap.put(NozzleWeldSetInK.class,new ClassNode(NozzleWeldSetInV.class, NozzleWeldSetOnV.class));
		}


		
		/**
		 * Keyed by concrete class, so it holds at most one weld per kind.
		 */
		private final Map<Class<? extends NozzleWeld>, NozzleWeld> prototypesMap = new HashMap<>();
	
		public TempNozzleWeldManager(final Nozzle nozzle){
			// Seeds one prototype per kind; the keys are the runtime classes of the created
			// objects, so they must equal the classes in classNodesMap for the Next and Previous
			// lookups to find them.
			Arrays.asList(new NozzleWeld[]{
					ObjectFactoryEx.createNozzleWeldSetInV(nozzle),
					ObjectFactoryEx.createNozzleWeldSetInK(nozzle),
					ObjectFactoryEx.createNozzleWeldSetOnV(nozzle)
					}).forEach(w -> {NozzleWeld oldW = prototypesMap.put(w.getClass(), w);});
		}
		
		public NozzleWeld getNextPrototype(final NozzleWeld w){
			// Storing w first keeps the user's edits as that kind's prototype; w must be non-null
			// and of one of the three mapped classes, otherwise the ClassNode lookup is null and
			// .nextClass throws NullPointerException.
			prototypesMap.put(w.getClass(), w);
			return prototypesMap.get(classNodesMap.get(w.getClass()).nextClass);
		}
		
		public NozzleWeld getPreviousPrototype(final NozzleWeld w){
			// Same rule as getNextPrototype, following previousClass instead.
			prototypesMap.put(w.getClass(), w);
			return prototypesMap.get(classNodesMap.get(w.getClass()).previousClass);
		}
	}	

}
