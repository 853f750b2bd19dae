/*
 * Node over the Transducers value, holding the transducer list as a child list node and an
 * autoSamplingFreq flag. It adds a deprecated undo that keeps rafales pointing at transducers by
 * list position across an undo. It also offers a lazily built computed node giving the highest
 * sampling frequency among the transducers, read through the global context.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Transducers;

import java.util.ArrayList;
import java.util.List;

public class TransducersNode extends EtapeNode<Transducers> {

    /**
     * Cached by getMaxSamplingFrequencyNode; null until first call.
     */
    private IRONode<Double> maxSamplingFrequencyNode;

    public TransducersNode(IRONode<?> parent, IRONode<?> root, Class<Transducers> clazz) {
        super(parent, root, clazz);
    }

    public final ListPropertyNode<Transducer> getListTransducerNode() {
        return getChildListNode("transducer", Transducer.class);
    }

    /**
     * Same scheme as TransducerNode.undo(List), but for the whole list and by position. Before
     * super.undo(), each rafale reference is matched by identity against the transducer at index
     * i. Afterwards it is set to whatever transducer sits at index i in the restored list.
     * Example: a rafale whose emission is element 2 gets the restored element 2 as emission. The
     * restored list must still have an element at every recorded index.
     */
    @Deprecated
    public void undo(List<Rafale> rafales) {
        ListPropertyNode<Transducer> listTransducerNode = getListTransducerNode();

        List<Runnable> actions2do = new ArrayList<Runnable>();
        for (int i = 0; i < listTransducerNode.size(); i++) {
            final Transducer transducer = listTransducerNode.get(i);
            // Index kept in a final local so the action can fetch the restored element when it
            // runs.
            final int currentTransducerIndex = i;
            //On conserve les éventuelles références aux transducer, aux rafales.
            for (final Rafale r : rafales) {
                if (r.getTransducerEmission() == transducer && r.getTransducerReception() == transducer) {
                    actions2do.add(new Runnable() {
                        @Override
                        public void run() {
                            r.setTransducerEmission(getListTransducerNode().get(currentTransducerIndex));
                            r.setTransducerReception(getListTransducerNode().get(currentTransducerIndex));
                        }
                    });
                } else {
                    //Si l'une des deux références est différente de la valeur d'origine
                    if (r.getTransducerEmission() == transducer) {
                        actions2do.add(new Runnable() {
                            @Override
                            public void run() {
                                r.setTransducerEmission(getListTransducerNode().get(currentTransducerIndex));
                            }
                        });
                    } else {
                        if (r.getTransducerReception() == transducer) {
                            actions2do.add(new Runnable() {
                                @Override
                                public void run() {
                                    r.setTransducerReception(getListTransducerNode().get(currentTransducerIndex));
                                }
                            });
                        }
                    }
                }
            }
        }

        // Placed after recording because the identity comparisons need the pre-undo instances.
        super.undo();

        //On applique les actions pour réestablir les rafales avec leurs transducers initiaux.
        for (Runnable runnable : actions2do) {
            runnable.run();
        }
        actions2do.clear();
    }

    /**
     * Lazily creates, then caches, a computed Double equal to the largest sampling frequency among
     * the transducers.
     */
    public IRONode<Double> getMaxSamplingFrequencyNode() {
        if (maxSamplingFrequencyNode == null) {
            // The owner passed here and every lookup below use the transducers node of the global
            // prep-verif node, which is not necessarily this instance.
            maxSamplingFrequencyNode = new AComputeNode<Double>(Double.class,
                    DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode()) {
                {
                    //On ajoute tous les noeuds de fréquence d'échantillonnage de tous les transducers
                    for (int i = 0; i < GekkoUtil.getApplication().getAppProperties().getCountOfTransducerMax(); i++) {
                        // Dependencies are registered for every index from 0 up to the configured
                        // maximum count of transducers, whatever the current list size.
                        addDependency(((TransducerNode) DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, i))
                                .getReglageHardTransducerNode().getSamplingFrequencyNode());
                    }
                }

                @Override
                public Double computePropertyValue() {
                    // Starts at 0, so an empty list yields 0.0 and negative frequencies never
                    // become the maximum. Example: 50, 100, 80 give 100.
                    double max = 0;
                    double value;
                    for (int i = 0; i < DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().size(); i++) {
                        TransducerNode node = (TransducerNode) DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, i);

                        value = node.getReglageHardTransducerNode().getSamplingFrequencyNode().getValue();
                        if (value > max) {
                            max = value;
                        }
                    }
                    return max;
                }
            };
        }

        return maxSamplingFrequencyNode;
    }

    public BooleanPropertyNode getAutoSamplingFreqNode() {
        return getBooleanNode("autoSamplingFreq");
    }
}
