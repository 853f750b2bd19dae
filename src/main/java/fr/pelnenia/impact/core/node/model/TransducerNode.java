/*
 * Wraps a Transducer value as a node of the model tree, giving typed access to child nodes such as
 * sonde, sabot, equilibrage and reglageHardTransducer, and to string and boolean properties looked
 * up by field name. It also links this transducer to the rafales held under the calibration node
 * of the global context. A filtered rafale list and a computed list of rafale indices are built
 * lazily and cached in fields. Undo is special: the no-argument form refuses, and callers must
 * pass the rafales so that their references to this transducer follow the restored instance.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.ObservableListImpact;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.core.node.TransducerRafaleListNode;
import fr.pelnenia.impact.uimodel.Equilibrage;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.RepereTransducer;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.VerificationSabotAngleHauteur;
import fr.pelnenia.impact.uimodel.VerificationSabotVitesse;
import fr.pelnenia.impact.uimodel.ZeroCalibration;

import java.util.ArrayList;
import java.util.List;

public class TransducerNode extends EtapeNode<Transducer> {

    /**
     * Cached by getSalvoIdListNode; null until its first call.
     */
    private IListRONode<Integer> salvoIdListNode;
    /**
     * Cached by getRafaleListNode and built once over the full rafale list.
     */
    private IListPropertyNode<Rafale> rafaleListNode;

    public TransducerNode(IRONode<?> parent, IRONode<?> root, Class<Transducer> clazz) {
        super(parent, root, clazz);
    }

    public SondeNode getSondeNode() {
        return (SondeNode) getChildNode("sonde", Sonde.class);
    }

    public SabotNode getSabotNode() {
        return (SabotNode) getChildNode("sabot", Sabot.class);
    }

    public EquilibrageNode getEquilibrageNode() {
        return (EquilibrageNode) getChildNode("equilibrage", Equilibrage.class);
    }

    public RepereTransducerNode<RepereTransducer> getRepereTransducerNode() {
        return (RepereTransducerNode<RepereTransducer>) getChildNode("repereTransducer", RepereTransducer.class);
    }

    public VerificationSabotAngleHauteurNode getVerificationSabotAngleHauteurNode() {
        return (VerificationSabotAngleHauteurNode) getChildNode("verificationSabotAngleHauteur", VerificationSabotAngleHauteur.class);
    }

    public ZeroCalibrationNode getZeroCalibrationNode() {
        return (ZeroCalibrationNode) getChildNode("zeroCalibration", ZeroCalibration.class);
    }

    public VerificationSabotVitesseNode getVerificationSabotVitesseNode() {
        return (VerificationSabotVitesseNode) getChildNode("verificationSabotVitesse", VerificationSabotVitesse.class);
    }

    public StringPropertyNode getIdNomNode() {
        return getStringNode("idNom");
    }

    public StringPropertyNode getTransducerIdNode() {
        return getStringNode("transducerID");
    }

    public final StringPropertyNode getIdImageNode() {
        return getStringNode("idImage");
    }

    public ReglageHardTransducerNode getReglageHardTransducerNode() {
        return (ReglageHardTransducerNode) getChildNode("reglageHardTransducer", ReglageHardTransducer.class);
    }


    public BooleanPropertyNode getAutoFirFilterNode() {
        return getBooleanNode("autoFir");
    }

    public BooleanPropertyNode getAutoPulseWidthNode() {
        return getBooleanNode("autoPulseWidth");
    }


    /**
     * Goes through the global context rather than this node's parents, so the result depends on
     * which impact node is global; this node is the key into the positioning map.
     */
    @Deprecated
    public TransducerPositionningNode getTransducerPositionningNode() {
        return DefaultContext.getGlobalContext().getImpactNode()
                .getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(this);
    }

    /**
     * Always throws, so every undo of a transducer must go through undo(List<Rafale>).
     */
    @Override
    public void undo() {
        //On applique le même processus que dans ImpactNode : on calcule l'undo avec notre map de sauvegarde et
        //ensuite on modifie la nouvelle instance de meta-donnee (et donc de rafales) afin d'utiliser la bonne instance
        //de transducer.
        //Sauf qu'ici on a une entrelacement particulier puisque les rafales appartiennent à un objet dont les instances sont
        // modifiées par l'undo --> il faut préserver les références...
        throw new UnsupportedOperationException("This node has a particular way of undoing its changes as some objects have references on objects held by it.");
    }

    /**
     * Records, before anything changes, which emission and reception references of each rafale
     * point to the current instance. Then super.undo() restores the value, and each recorded
     * action reads getValue() again so the rafale points to the restored instance. Example: a
     * rafale whose emission is this value and whose reception is another transducer gets only its
     * emission re-pointed. With a null value nothing is recorded and only super.undo() runs.
     */
    public void undo(List<Rafale> rafales) {
        Transducer value = getValue();

        List<Runnable> actions2do = new ArrayList<Runnable>();

        if (value != null) {
            //On conserve les éventuelles références aux transducer, aux rafales.
            for (final Rafale r : rafales) {
                // Identity (==) rather than equals: only rafales holding this exact object are
                // re-pointed.
                if (r.getTransducerEmission() == value && r.getTransducerReception() == value) {
                    actions2do.add(new Runnable() {
                        @Override
                        public void run() {
                            // getValue() is evaluated when the action runs, after super.undo(), so
                            // it yields the restored instance rather than the one captured above.
                            r.setTransducerEmission(getValue());
                            r.setTransducerReception(getValue());
                        }
                    });
                } else {
                    //Si l'une des deux références est différente de la valeur d'origine
                    if (r.getTransducerEmission() == value) {
                        actions2do.add(new Runnable() {
                            @Override
                            public void run() {
                                r.setTransducerEmission(getValue());
                            }
                        });
                    } else {
                        if (r.getTransducerReception() == value) {
                            actions2do.add(new Runnable() {
                                @Override
                                public void run() {
                                    r.setTransducerReception(getValue());
                                }
                            });
                        }
                    }
                }
            }
        }

        // Must follow the recording loop: the identity tests need the pre-undo instance.
        super.undo();

        //On applique les actions pour réestablir les rafales avec leurs transducers initiaux.
        for (Runnable runnable : actions2do) {
            runnable.run();
        }
        actions2do.clear();
    }

    /**
     * Only sets the modified flag on this node.
     */
    @Override
    public void setAsModified() {
        this.setModified(true);
    }

    /**
     * Lazily builds a computed list of the positions, in the global rafale list, of rafales whose
     * emission transducer has the same transducerID as this node. Example: emission IDs [A, B, A]
     * with this ID A give [0, 2]. The reception transducer is not compared.
     */
    private IListRONode<Integer> getSalvoIdListNode() {
        if (this.salvoIdListNode == null) {
            this.salvoIdListNode = new AComputeListNode<Integer>() {
                // Resolved once, when the computed node is created, from the impact node that is
                // global at that moment.
                public final RafalesNode rafalesNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode();

                {
                    // Both the rafale list and this transducer's ID node are registered as
                    // dependencies of the computed list.
                    addDependency(rafalesNode.getListRafaleNode());
                    addDependency(getTransducerIdNode());
                }

                @Override
                public ObservableListCore<Integer> computePropertyValue() {
                    ObservableListImpact<Integer> result = new ObservableListImpact<Integer>();
                    for (int i = 0; i < rafalesNode.getListRafaleNode().size(); i++) {
                        // IDs are compared with equals, so a rafale matches even when it holds a
                        // different Transducer instance with the same ID.
                        if (rafalesNode.getListRafaleNode().get(i).getTransducerEmission().getTransducerID().equals(getTransducerIdNode().getValue())) {
                            result.add(i);
                        }
                    }
                    return result;
                }
            };
        }
        return salvoIdListNode;
    }

    /**
     * Cached on first call; later calls return the same node built over the rafale list resolved
     * then.
     */
    public IListPropertyNode<Rafale> getRafaleListNode() {
        if (rafaleListNode == null) {
            //Pour les rafales, on les doit les considérer toutes puisque l'on peut spécifier un récepteur qui n'est pas l'émetteur.
            RafalesNode rafalesNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode();

            this.rafaleListNode = new TransducerRafaleListNode(rafalesNode.getListRafaleNode(), this);
        }
        return rafaleListNode;
    }
}
