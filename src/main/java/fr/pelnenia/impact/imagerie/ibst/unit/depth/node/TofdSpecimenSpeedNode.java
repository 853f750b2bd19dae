package fr.pelnenia.impact.imagerie.ibst.unit.depth.node;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * speed of sound for Tofd Converters managing only two mode (l and t)
 *
 */
public class TofdSpecimenSpeedNode extends SwitchedNumberNode<EnumTypeOnde,Double>{
    public TofdSpecimenSpeedNode( final PieceParametriqueNode node, final IRONode<Transducer> transducerNode ) {
        // The wave type is taken from the current transducer and selects which material speed is
        // used; the transducer is a dependency so a change of transducer switches the speed.
        super( Double.class, new AComputeNode<EnumTypeOnde>( EnumTypeOnde.class, transducerNode ) {
            @Override
            public EnumTypeOnde computePropertyValue() {
                return ImpactTools.getTypeOnde( transducerNode.getValue() );
            }
        } );
        // Only longitudinal and transverse waves are mapped; any other wave type from the
        // transducer has no reference speed node here.
        addRefNode( EnumTypeOnde.ONDE_L, node.getPieceParametriqueNode().getMateriauNode().getVitesseOndeLNode() );
        addRefNode( EnumTypeOnde.ONDE_T, node.getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode() );
    }
  
}
