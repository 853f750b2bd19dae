/*
 * Builds an FFT overlay that draws dotted horizontal lines at the −3 dB and −6 dB levels of a
 * spectrum, with five text labels: fmax, a cutoff frequency and a bandwidth for each level. Every
 * position, text and line end is an AComputeNode that reads the single fftAccessorNode passed to
 * the constructor. Each of them also handles a null accessor by returning a placeholder: a
 * one-element array holding an empty string, or negative-infinity coordinates. SegmentNode joins
 * three Double nodes into one Segment2d. All the sub-objects share the caller's visibility node,
 * the FFT_TOOLS indicator colour and one font node.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.fft;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTInfoAccessor;
import fr.pelnenia.impact.presenter.tools.graphic.Anchor;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.LabelGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.SegmentGrObj;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;

import java.text.DecimalFormat;

/**
 * Container whose whole graph of nodes and sub-objects is built once in the constructor; it has no
 * other members besides the shared number format.
 */
public class FFTGrObj extends CaptureContainerGrObj
{   // Attributes
    /**
     * Prints at most one decimal digit and drops a trailing zero, so 123.42 prints as "123.4" and
     * 5.0 prints as "5". The compute nodes read this field through FFTGrObj.this.
     */
    private final DecimalFormat format = new DecimalFormat("0.#");


    // Constructor
    public FFTGrObj(IRONode<IFFTInfoAccessor> fftAccessorNode, IRONode<Boolean> visibleNode)
    {   super();

        // A single dotted stroke node, 0.5 wide, is reused by both the −3 dB and −6 dB segments.
        ANode strokeNode = NodeFactory.getInstance().createExternalNode(StrokeFactory.createDottedStroke(0.5f));
        // The font is read from the current font factory once, at construction, and the same node
        // is handed to all five labels.
        ANode fontNode   = NodeFactory.getInstance().createExternalNode(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_IMPACT_SCALE));

        //functionnal domain : IRONode< String[] > and IRONode< Point2d>
        AComputeNode<String[]> fmaxTextNode = new AComputeNode<String[]> (String[].class, fftAccessorNode) {
			@Override
			public String[] computePropertyValue() {
				// The accessor is fetched again on every computation and never cached, so a null
				// check is needed each time.
				IFFTInfoAccessor accessorValue = fftAccessorNode.getValue();
				if( accessorValue != null) {
					// With getFMax() returning 123.42, the label reads "fmax= 123.4 MHz".
					return new String[] { "fmax= " + FFTGrObj.this.format.format(accessorValue.getFMax()) + " MHz"};
				}else {
					// A one-element array holding an empty string gives the label a blank line
					// instead of a null or empty array.
					return new String[] {""};
				}
			}
     	};
        // Positions the fmax label at x 0 and at the height of the normalized amplitude.
        AComputeNode<Point2d> fmaxPointNode = new AComputeNode<Point2d> (Point2d.class, fftAccessorNode) {
			@Override
			public Point2d computePropertyValue() {
				IFFTInfoAccessor accessorValue = fftAccessorNode.getValue();
				if( accessorValue != null) {
					// The y value is the full normalized level, the reference that both thresholds
					// below are divided from.
					return new Point2d(0,accessorValue.normalized());
				}else {
					// Negative-infinity coordinates stand in for a position while no FFT data is
					// present.
					return  new Point2d(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
				}
			}
     	};
     	//create LabelGDObj
        addSubGrObj(new LabelGrObj(fmaxPointNode, fmaxTextNode,
                                    NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.Indicator.FFT_TOOLS),
                                    fontNode,
                                    NodeFactory.getInstance().createExternalNode(Anchor.TOP_LEFT), visibleNode,
                                    NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.OUTLINE),
                                    NodeFactory.getInstance().createExternalNode(false)));
        
        //Dessin Segment -3dB  
        //debut spectre = IRONode<Double>
        AComputeNode<Double> start3dBNode = new AComputeNode<Double>(Double.class, fftAccessorNode) {
			// The line starts at the spectrum's first abscissa, t0.
			@Override
			public Double computePropertyValue() {
				IFFTInfoAccessor accessorValue = fftAccessorNode.getValue();
				
				if( accessorValue != null) {
					return accessorValue.getT0();
				}else {
					return Double.NEGATIVE_INFINITY;
				}
			}
     	};
     	//fin spectre = IRONode<Double>
        AComputeNode<Double> end3dBNode = new AComputeNode<Double>(Double.class, fftAccessorNode) {
			// The line ends at the last abscissa of the spectrum.
			@Override
			public Double computePropertyValue() {
				IFFTInfoAccessor accessorValue = fftAccessorNode.getValue();
				
				if( accessorValue != null) {
					// End is t0 + dt·count; with t0 0, dt 0.5 and 200 samples it is 100.
					return accessorValue.getT0()+accessorValue.getDt()*accessorValue.getCountSamples();
				}else {
					return Double.NEGATIVE_INFINITY;
				}
			}
     	};
     	//seuil -3dB : amplitude normalisée / racine de 2
        AComputeNode<Double> threshold3dBNode = new AComputeNode<Double>(Double.class, fftAccessorNode) {
			// Height of the −3 dB line.
			@Override
			public Double computePropertyValue() {
				IFFTInfoAccessor accessorValue = fftAccessorNode.getValue();
				
				if( accessorValue != null) {
					// Dividing by √2 gives the −3 dB point: a normalized level of 1.0 gives
					// 0.7071, and 20·log10(0.7071) ≈ −3.01 dB.
					Double S=accessorValue.normalized();
			     	Double r= Math.sqrt(2);
			     	return S/r;
				}else {
					return Double.NEGATIVE_INFINITY;
				}
			}
     	};
     	//create segment
     	SegmentNode segmentAt3dB = new SegmentNode(start3dBNode, end3dBNode, threshold3dBNode);//classe static en bas
     	// Colour, stroke and visibility match the labels, so the line and its labels appear
     	// together.
     	SegmentGrObj  SegmentAt3dBGDobj = new SegmentGrObj(segmentAt3dB, NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.Indicator.FFT_TOOLS), null, strokeNode, visibleNode);
     	//ajout du subGDobj (-3dB)
     	addSubGrObj(SegmentAt3dBGDobj, NodeFactory.getInstance().createExternalNode(Integer.valueOf(0)));
        // valeur fc à -3dB = IRONode<String[]>
        AComputeNode<String[]> fc3dBTextNode = new AComputeNode<String[]> (String[].class, fftAccessorNode) {
			// Text of the −3 dB cutoff label, formatted like the fmax label.
			@Override
			public String[] computePropertyValue() {
				IFFTInfoAccessor accessorValue = fftAccessorNode.getValue();
				if( accessorValue != null) {
					return new String[] { "fc= " + FFTGrObj.this.format.format(accessorValue.getFc3dB()) + " MHz"};
				}else {
					return new String[] {""};
				}
			}
     	};
     	//choix de la position pour ecrire fc à -3dB
        AComputeNode<Point2d> fc3dBPointNode = new AComputeNode<Point2d> (Point2d.class, fftAccessorNode) {
			// Places the fc label at x 0, level with the −3 dB line.
			@Override
			public Point2d computePropertyValue() {
				IFFTInfoAccessor accessorTemp = fftAccessorNode.getValue();
				if( accessorTemp != null) {
					// The threshold is computed again here instead of read from threshold3dBNode,
					// so both formulas must be kept equal for the label to stay on the line.
					return new Point2d(0,accessorTemp.normalized()/Math.sqrt(2));
				}else {
					return  new Point2d(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
				}
			}
     	};
    	//ajout de LabelGDObj fc à -3dB
        addSubGrObj(new LabelGrObj(fc3dBPointNode, fc3dBTextNode,
                                    NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.Indicator.FFT_TOOLS),
                                    fontNode,
                                    NodeFactory.getInstance().createExternalNode(Anchor.TOP_LEFT), visibleNode,
                                    NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.OUTLINE),
                                    NodeFactory.getInstance().createExternalNode(false)));
    	//Bw -3dB IRONode<String[]>
        AComputeNode<String[]> bw3dBTextNode = new AComputeNode<String[]> (String[].class, fftAccessorNode) {
			// Text of the −3 dB bandwidth label.
			@Override
			public String[] computePropertyValue() {
				IFFTInfoAccessor accessorTemp = fftAccessorNode.getValue();
				if( accessorTemp != null) {
					return new String[] { "Bw= " + FFTGrObj.this.format.format(accessorTemp.getBw3dB()) + " MHz"};
				}else {
					return new String[] {""};
				}
			}
     	};
     	//IRONde <Point2d>
     	AComputeNode<Point2d> bw3dBPointNode = new AComputeNode<Point2d> (Point2d.class, fftAccessorNode, end3dBNode) {
			// end3dBNode is listed as an input alongside the accessor because its value supplies
			// the x coordinate.
			@Override
			public Point2d computePropertyValue() {
				IFFTInfoAccessor accessorTemp = fftAccessorNode.getValue();
				if( accessorTemp != null) {
					// Unboxing is safe because end3dBNode returns a non-null Double in both of its
					// branches. The bandwidth label is thus anchored at the right end of the −3 dB
					// line.
					double xPoint = end3dBNode.getValue();// calcul de fin de spectre 
					return new Point2d(xPoint,accessorTemp.normalized()/Math.sqrt(2));
				}else {
					return  new Point2d(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
				}
			}
     	};
     	//ajout du labelGDObj
        addSubGrObj(new LabelGrObj(bw3dBPointNode, bw3dBTextNode,
                                    NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.Indicator.FFT_TOOLS),
                                    fontNode,
                                    NodeFactory.getInstance().createExternalNode(Anchor.TOP_LEFT), visibleNode,
                                    NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.OUTLINE),
                                    NodeFactory.getInstance().createExternalNode(false)));
 	    
        
        
        //Dessin Segment -6dB
        //debut spectre = IRONode<Double>
        AComputeNode<Double> start6dBNode = new AComputeNode<Double>(Double.class, fftAccessorNode) {
			// The −6 dB line uses its own start node, although its formula is the same as the −3
			// dB one.
			@Override
			public Double computePropertyValue() {
				IFFTInfoAccessor accessorValue = fftAccessorNode.getValue();
				
				if( accessorValue != null) {
					return accessorValue.getT0();
				}else {
					return Double.NEGATIVE_INFINITY;
				}
			}
     	};
     	//fin spectre = IRONode<Double>
        AComputeNode<Double> end6dBNode = new AComputeNode<Double>(Double.class, fftAccessorNode) {
			// Same end formula as end3dBNode, t0 + dt·count, kept as a separate node for the −6 dB
			// line and its bandwidth label.
			@Override
			public Double computePropertyValue() {
				IFFTInfoAccessor accessorValue = fftAccessorNode.getValue();
				
				if( accessorValue != null) {
					return accessorValue.getT0()+accessorValue.getDt()*accessorValue.getCountSamples();
				}else {
					return Double.NEGATIVE_INFINITY;
				}
			}
     	};
     	
     	//seuil -6dB : amplitude normalisée / 2
        AComputeNode<Double> threshold6dBNode = new AComputeNode<Double>(Double.class, fftAccessorNode) {
			// Height of the −6 dB line.
			@Override
			public Double computePropertyValue() {
				IFFTInfoAccessor accessorValue = fftAccessorNode.getValue();
				
				if( accessorValue != null) {
					// Halving the level gives the −6 dB point: 1.0 gives 0.5, and 20·log10(0.5) ≈
					// −6.02 dB.
					return (accessorValue.normalized()/2);
				}else {
					return Double.NEGATIVE_INFINITY;
				}
			}
     	};
     	
     	//create segment
     	SegmentNode segmentAt6dB = new SegmentNode(start6dBNode, end6dBNode, threshold6dBNode);//classe static en bas
     	// Drawn with the same colour, dotted stroke and visibility node as the −3 dB segment.
     	SegmentGrObj  SegmentAt6dBGDobj = new SegmentGrObj(segmentAt6dB, NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.Indicator.FFT_TOOLS), null, strokeNode, visibleNode);
     	//ajout du subGDobj (-6dB)
     	addSubGrObj(SegmentAt6dBGDobj, NodeFactory.getInstance().createExternalNode(Integer.valueOf(0)));
        // valeur fc à -6dB = IRONode<String[]>
        AComputeNode<String[]> fc6dBTextNode = new AComputeNode<String[]> (String[].class, fftAccessorNode) {
			// Text of the −6 dB cutoff label.
			@Override
			public String[] computePropertyValue() {
				IFFTInfoAccessor accessorValue = fftAccessorNode.getValue();
				if( accessorValue != null) {
					return new String[] { "fc= " + FFTGrObj.this.format.format(accessorValue.getFc6dB()) + " MHz"};
				}else {
					return new String[] {""};
				}
			}
     	};
     	//choix de la position pour ecrire fc à -6dB
        AComputeNode<Point2d> fc6dBPointNode = new AComputeNode<Point2d> (Point2d.class, fftAccessorNode) {
			// Places the −6 dB fc label at x 0, at the height of the −6 dB line.
			@Override
			public Point2d computePropertyValue() {
				IFFTInfoAccessor accessorTemp = fftAccessorNode.getValue();
				if( accessorTemp != null) {
					// Must match the threshold6dBNode formula, half the normalized level, for the
					// label to sit on the line.
					return new Point2d(0,(accessorTemp.normalized())/2);
				}else {
					return  new Point2d(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
				}
			}
     	};
    	//ajout de LabelGDObj fc à -6dB
        addSubGrObj(new LabelGrObj(fc6dBPointNode, fc6dBTextNode,
                                    NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.Indicator.FFT_TOOLS),
                                    fontNode,
                                    NodeFactory.getInstance().createExternalNode(Anchor.TOP_LEFT), visibleNode,
                                    NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.OUTLINE),
                                    NodeFactory.getInstance().createExternalNode(false)));
        
    	 //Bw -6dB IRONode<String[]>
        AComputeNode<String[]> bw6dBTextNode = new AComputeNode<String[]> (String[].class, fftAccessorNode) {
			// Text of the −6 dB bandwidth label.
			@Override
			public String[] computePropertyValue() {
				IFFTInfoAccessor accessorTemp = fftAccessorNode.getValue();
				if( accessorTemp != null) {
					return new String[] { "Bw= " + FFTGrObj.this.format.format(accessorTemp.getBw6dB()) + " MHz"};
				}else {
					return new String[] {""};
				}
			}
     	};
     	//IRONde <Point2d>
     	AComputeNode<Point2d> bw6dBPointNode = new AComputeNode<Point2d> (Point2d.class, fftAccessorNode, end6dBNode) {
			// Anchors the −6 dB bandwidth label at the right end of the −6 dB line.
			@Override
			public Point2d computePropertyValue() {
				IFFTInfoAccessor accessorTemp = fftAccessorNode.getValue();
				if( accessorTemp != null) {
					// end6dBNode never returns null, so unboxing it here cannot fail.
					double xPoint = end6dBNode.getValue();// calcul de fin de spectre 
					return new Point2d(xPoint,(accessorTemp.normalized())/2);
				}else {
					return  new Point2d(Double.NEGATIVE_INFINITY,Double.NEGATIVE_INFINITY);
				}
			}
     	};
     	//ajout du labelGDObj
        addSubGrObj(new LabelGrObj(bw6dBPointNode, bw6dBTextNode,
                                    NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.Indicator.FFT_TOOLS),
                                    fontNode,
                                    NodeFactory.getInstance().createExternalNode(Anchor.TOP_LEFT), visibleNode,
                                    NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.OUTLINE),
                                    NodeFactory.getInstance().createExternalNode(false)));
    }


        // segment IRONODE <double>
        private static class SegmentNode extends AComputeNode<Segment2d>
        {   // Attributes
            /**
             * The three inputs are kept so that computePropertyValue can read them. They are also
             * passed to super as the node's declared inputs.
             */
            private final IRONode<Double> startNode, endNode,thresholdNode;

            // Constructor
            public SegmentNode(IRONode<Double> startNode, IRONode<Double> endNode,IRONode<Double> thresholdNode)
            {   super(Segment2d.class, startNode, endNode,thresholdNode);
                // Stores the abscissa where the segment starts.
                this.startNode = startNode;
                // Stores the abscissa where the segment ends.
                this.endNode   = endNode;
                // Stores the ordinate shared by both ends.
                this.thresholdNode = thresholdNode;
            }

            // Override
            @Override
            public Segment2d computePropertyValue()
            {   Double start = startNode.getValue();
                // Reads the end abscissa.
                Double end   = endNode.getValue();
                // S is the ordinate shared by both ends of the segment.
                Double S   = thresholdNode.getValue();
                
                // A missing input gives a null segment. The nodes built in the constructor return
                // negative infinity instead of null, so with no FFT data they yield a segment at
                // infinite coordinates rather than null.
                if (start != null && end != null && S != null)
                //segment horizontal au seuil S, du debut a la fin du spectre
                    return new Segment2d(new Point2d(start, S), new Point2d(end, S));
                else
                    return null;
            }
        }
    }
