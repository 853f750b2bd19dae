/*
 * Shows an AVG result as corner text. The public constructor builds a TextNode plus fixed color
 * and top-right position nodes and hands them to IndicatorGrObj, which draws the string. TextNode
 * is a computed String node whose dependencies are attached only while an AVG node is set through
 * changeAvgNode; releaseResources drops them by setting that node to null. Two boolean nodes
 * choose between a calibration text (label, amplitude, result) and an indicator text (label,
 * result). getTxtResult appends the result according to its status, followed by the EFBH unit
 * label.
 */
package fr.pelnenia.impact.imagerie.vue.common.indicator;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AVGNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgTools;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.resources.LocalizedResources;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;

/**
 * The indicator AVG.
 */
public class AvgIndicatorGrObj extends IndicatorGrObj
{
  private final TextNode textNode;

  /**
   * RIGHT | UP is 33, which IndicatorGrObj places at the top-right corner, 5 pixels from the right
   * and top edges; the bold 12-point font replaces the default font and its metrics.
   */
  public AvgIndicatorGrObj( AVGNode avg, IUnitFormatter unitFormatterAmp, IRONode<AvgTools.AvgResult> avgScanResultNode )
  {
    this( avg, 
        new TextNode( unitFormatterAmp, avgScanResultNode ),
        NodeFactory.getInstance(  ).createExternalNode( UiColorFactory.General.View.Indicator.AVG ),
        NodeFactory.getInstance(  ).createExternalNode( Integer.valueOf( RIGHT | UP ) ) );
    setFont( new Font( "EurostileT", Font.BOLD, 12 ) );
  }

  /**
   * Lets one TextNode be passed to super and also kept in the field, since it must exist before
   * the superclass constructor runs.
   */
  private AvgIndicatorGrObj( AVGNode avg, TextNode textNodeFinal, IRONode<Color> colorNode, IRONode<Integer> positionNode )
  {
    super( textNodeFinal, colorNode, positionNode );
    textNode = textNodeFinal;
    // Attaching the AVG node is what registers the text's dependencies.
    textNode.changeAvgNode( avg );
  }

  @Override
  public void releaseResources()
  {
    super.releaseResources();

    // Detach from the AVG node so that the text node dependencies are removed.
    textNode.changeAvgNode( null );
  }

  public TextNode getTextNode()
  {
    return textNode;
  }

  /**
   * Invalidates the text so the next read recomputes it, then asks for a redraw.
   */
  public void updateText()
  {
    textNode.update();
    notifyUpdate();
  }

  /**
   * A node that generates the text to display.
   */
  public static class TextNode extends AComputeNode<String>
  {
    private AVGNode avgNode = null;

    /**
     * The number format is read once, when the node is built.
     */
    private final NumberFormat dm = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDecimalFormatNode( 2, 3 ).getValue();

    private INode<Boolean> displayTxtNode;

    private INode<Boolean> displayAmpNode;

    private final IUnitFormatter unitFormatterAmp;

    private final IRONode<AvgTools.AvgResult> avgScanResultNode;

    /**
     * Constructor.
     * 
     * @param unitFormatterAmp
     *          The formatter of the amplitude.
     * @param avgScanResultNode
     *          The result of AVG scan.
     */
    public TextNode( IUnitFormatter unitFormatterAmp, IRONode<AvgTools.AvgResult> avgScanResultNode )
    {
      super( String.class );
      this.unitFormatterAmp = unitFormatterAmp;
      this.avgScanResultNode = avgScanResultNode;
    }

    /**
     * Changes the AVG node the text depends on.
     */
    public void changeAvgNode( AVGNode p_avgNode )
    {
      // Setting the same node again does nothing; otherwise the old dependencies are removed
      // before the new ones are added, and null leaves the text with none of them.
      if( avgNode != p_avgNode )
      {
        if( avgNode != null )
        {
          removeDependency( avgNode );
          removeDependency( avgScanResultNode );
          removeDependency( getLanguageIdNode() );
          removeDependency( getDisplayTxtNode() );
          removeDependency( getDisplayAmpNode() );
        }
        avgNode = p_avgNode;
        if( avgNode != null )
        {
          addDependency( avgNode );
          addDependency( avgScanResultNode );
          addDependency( getLanguageIdNode() );
          addDependency( getDisplayTxtNode() );
          addDependency( getDisplayAmpNode() );
        }
      }
    }

    /**
     * Find the language id node from the global context.
     * 
     * @return The language id node.
     */
    private IRONode<String> getLanguageIdNode()
    {
      return DefaultContext.getGlobalContext().getPreferencesNode().getLanguageIdNode();
    }

    /**
     * @return the displayTxtNode
     */
    public INode<Boolean> getDisplayTxtNode()
    {
      // Created on first access with value true, so by default both the text and the amplitude are
      // shown.
      if( displayTxtNode == null )
      {
        displayTxtNode = NodeFactory.getInstance().createExternalNode( Boolean.TRUE );
      }
      return displayTxtNode;
    }

    /**
     * @param displayTxtNode
     *          the displayTxtNode to set
     */
    public void setDisplayTxtNode( INode<Boolean> displayTxtNode )
    {
      // Only replaces the field; changeAvgNode registers and removes whatever node the getter
      // returns when it runs.
      this.displayTxtNode = displayTxtNode;
    }

    /**
     * @return the displayAmpNode
     */
    public INode<Boolean> getDisplayAmpNode()
    {
      if( displayAmpNode == null )
      {
        displayAmpNode = NodeFactory.getInstance().createExternalNode( Boolean.TRUE );
      }
      return displayAmpNode;
    }

    /**
     * @param displayAmpNode
     *          the displayAmpNode to set
     */
    public void setDisplayAmpNode( INode<Boolean> displayAmpNode )
    {
      this.displayAmpNode = displayAmpNode;
    }

    /**
     * Invalidation du texte.
     */
    public void update()
    {
      invalidate();
    }

    @Override
    public String computePropertyValue()
    {
      // Returns the empty string when text display is off, which IndicatorGrObj then does not
      // draw; the amplitude flag picks between the two texts.
      if( getDisplayTxtNode().getValue() )
      {
        if( getDisplayAmpNode().getValue() )
        {
          return getTxtForCalibration();
        }
        return getTxtForIndicator();
      }
      return "";
    }

    /**
     * @return the text with the amplitude and the result.
     */
    private String getTxtForCalibration()
    {
      StringBuilder strBuilder = new StringBuilder( "" );
      // Nothing is written unless the AVG node holds a calibration reference, so the result is
      // then the empty string.
      if( getDisplayTxtNode().getValue() && avgNode.getCalibrationAVGRefNode().getValue() != null )
      {
        strBuilder.append(
            GekkoUtil.getApplication().getLangManager().getResourceBundleSwitcher().getString( LocalizedResources.General.Views.Indicators.AVG ) );
        if( avgScanResultNode.getValue() != null )
        {
          // A result without an amplitude shows a question mark and the decibel unit label in
          // place of the formatted value.
          if( avgScanResultNode.getValue().getAmp() == null )
          {
            strBuilder.append( "?" );
            strBuilder.append( " " );
            strBuilder.append( GekkoUtil.getApplication().getLangManager().getResourceBundleSwitcher()
                .getString( LocalizedResources.General.Units.LBL_DECIBEL ) );
          }
          else
          {
            strBuilder.append( unitFormatterAmp.formatWithUnit( avgScanResultNode.getValue().getAmp().doubleValue() ) );
          }
          // Separates the amplitude from the result text; it is skipped, along with the amplitude,
          // when there is no result.
          strBuilder.append( " " );
        }
        getTxtResult( strBuilder );
      }
      return strBuilder.toString();
    }

    /**
     * @return the text with the result only.
     */
    private String getTxtForIndicator()
    {
      StringBuilder strBuilder = new StringBuilder( "" );
      if( getDisplayTxtNode().getValue() && avgNode.getCalibrationAVGRefNode().getValue() != null )
      {
        strBuilder.append(
            GekkoUtil.getApplication().getLangManager().getResourceBundleSwitcher().getString( LocalizedResources.Specific.Analysis.Rapport.Generation.AVG ) );
        strBuilder.append( ": " );
        getTxtResult( strBuilder );
      }
      return strBuilder.toString();
    }

    /**
     * @param strBuilder
     */
    public void getTxtResult( StringBuilder strBuilder )
    {
      // We are waiting the abaque.
      if( avgScanResultNode.getValue() == null || avgScanResultNode.getValue().getStatus() == AvgTools.AvgResultStatus.WAITING )
      {
        // A missing result counts as waiting, giving ". . . " followed by the EFBH unit label.
        strBuilder.append( ". . . " );
      }
      else if( avgScanResultNode.getValue().getStatus() == AvgTools.AvgResultStatus.INVALID )
      {
        strBuilder.append( "? " );
      }
      else if( avgScanResultNode.getValue().getStatus() == AvgTools.AvgResultStatus.GREATER_ELEVATION )
      {
        // The elevation is shown as a lower bound, converted by MmInchConverter and formatted with
        // dm.
        strBuilder.append( " > " );
        strBuilder.append( dm.format( MmInchConverter.get().convertForward( avgScanResultNode.getValue().getElevation() ) ) );
        strBuilder.append( " " );
      }
      else if( avgScanResultNode.getValue().getStatus() == AvgTools.AvgResultStatus.VALID )
      {
        Double pce = avgScanResultNode.getValue().getEfbh();
        // A negative value is printed as its absolute value after "> ": -2.5 gives "> " followed
        // by the converted 2.5.
        if( pce < 0 )
        {
          pce = -1 * pce;
          strBuilder.append( "> " );
        }
        strBuilder.append( dm.format( MmInchConverter.get().convertForward( pce ) ) );
        strBuilder.append( " " );
      }
      // The EFBH unit label ends the text in every case, even for a status that none of the
      // branches handles.
      strBuilder.append(
        GekkoUtil.getApplication().getLangManager().getResourceBundleSwitcher().getString( LocalizedResources.General.Units.LBL_EFBH ) );
    }
  }
}
