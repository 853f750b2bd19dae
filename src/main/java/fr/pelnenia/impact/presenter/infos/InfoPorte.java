/*
 * Builds the HTML summary shown for one gate (Porte) and registers the model nodes whose values
 * that summary depends on. listen() registers the displayed model, every gate of the current
 * rafale (the synchronisation gate plus each numbered one), the unit preferences, the shoe
 * geometry, the TOFD calibration, the scan and material nodes and the rafale's gate start and
 * depth nodes. createBodyResume() renders either an instruction text or a table of type,
 * detection, threshold, width, synchronizing and synchronised rows. Each rafale-specific node is
 * reached again through the facade's current rafale node at every call. Range bounds pass through
 * a converter chosen from the range class, then possibly through MmInchConverter, and are printed
 * with a format chosen from the TOFD, time-of-flight and imported-laws modes.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.navigation.converter.TimeDepthConverterBuilder;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.beansbinding.Converter;

public class InfoPorte extends AInfoTool<INode<Porte>, Porte>
{
   private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
   /**
    * Localized pattern with at most one decimal, so 12.34 prints as 12.3 and 12.0 as 12. It is
    * shared by all instances and used instead of the preference format in TOFD, TOF A-scan or
    * imported-laws modes.
    */
   private static final DecimalFormat formatter        = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");
   /**
    * Read each time content is built to name the gate in the title, rather than taking the name
    * from the Porte's own id.
    */
   private final IRONode<Integer>      gateIdNode;

   public InfoPorte(IActivity activity, INode<Porte> nodeModel, IRONode<Integer> gateIdNode, JComponent owner)
   {
      super(activity, nodeModel, owner);
      this.gateIdNode = gateIdNode;
   }

   @Override
   public void listen()
   {
      add(getModel());

      // Capacity is the hardware gate maximum plus one for the synchronisation gate, which is
      // added first.
      List<PorteNode> listPorteNode = new ArrayList<PorteNode>(HardwarePropertiesManager.getCountOfGateMax() + 1);
      listPorteNode.add(getPorteSynchroNode());
      // One PorteNode per index that MathUtil.count yields for the hardware maximum, fetched from
      // the current rafale at the moment listen() runs.
      for (Integer i : MathUtil.count(HardwarePropertiesManager.getCountOfGateMax()))
      {
         listPorteNode.add(getPorteNode(i));
      }

      // All gates are registered, not only the displayed one, so that a change in any gate's
      // detection, recording, threshold, synchronisation or range bounds reaches this tool.
      for (PorteNode node : listPorteNode)
      {
         add(node.getDetectionNode());
         add(node.getEnregistrementNode());
         add(node.getThresholdNode().getTypeNode());
         add(node.getThresholdNode().getLevelNode());
         add(node.getSynchronizationNode());
         add(node.getRangeNode().getSoundpathRangeNode().getStartNode());
         add(node.getRangeNode().getSoundpathRangeNode().getEndNode());
         add(node.getRangeNode().getDepthRangeNode().getStartNode());
         add(node.getRangeNode().getDepthRangeNode().getEndNode());
      }

      // Length unit, A-scan unit and amplitude unit are the same preferences that
      // createModelContent reads to pick the format, converter and unit strings.
      add(getPreferencesNode().getEnumUnitNode());
      add(getPreferencesNode().getEnumAScanUnitNode());
      add(getPreferencesNode().getAmpUnitNode());

      add(getSabotNode().getGeometrieSabotNode());
      add(getSabotNode().getGeometrieSabotNode().getVitesseNode());
      add(getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getHaNode());
      add(getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getAngleNode());
      add(getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getHauteurNode());

      add(getCalibrationTofdConvNode());

      add(getBalayageNode().getNativeTrajetNode());
      add(getBalayageNode().getBalayageSectorielNode().getTypeOndeNode());
      add(getBalayageNode().getBalayageElectroniqueNode().getTypeOndeNode());
      add(getPieceNode().getMateriauNode().getVitesseOndeLNode());
      add(getPieceNode().getMateriauNode().getVitesseOndeTNode());

      // Gate start and depth settings held at the rafale level rather than on individual gates.
      add(getRafaleNode().getPortesNode().getDepartNode());
      add(getRafaleNode().getPortesNode().getProfondeurNode());
   }

   private PreferencesNode getPreferencesNode()
   {
      return getFacade().getPreferencesNode();
   }

   private RafaleNode getRafaleNode()
   {
      return getFacade().getGlobalContext().getCurrentRafaleNode();
   }

   /**
    * The synchronisation gate is held apart from the numbered gate list.
    */
   private PorteNode getPorteSynchroNode()
   {
      return getRafaleNode().getPortesNode().getPorteSynchroNode();

   }

   private PorteNode getPorteNode(int i)
   {
      // The node is looked up by Porte class and index, then cast to PorteNode.
      return (PorteNode) getRafaleNode().getPortesNode().getListPorteNode().getNodeAt(Porte.class, i);
   }

   private SabotNode getSabotNode()
   {
      return getRafaleNode().getTransducerEmissionNode().getSabotNode();
   }

   private CalibrationTofdConvNode getCalibrationTofdConvNode()
   {
      return getRafaleNode().getCalibrationTirsNode().getCalibrationTofdConvNode();
   }
   
   private BalayageNode<Balayage> getBalayageNode()
   {
      return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
   }

   private PieceParametriqueNode getPieceNode()
   {
      return getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
   }

   /**
    * Wraps an external value node so it can be registered like the model nodes, then calls
    * doClearCache right after the registration.
    */
   public <V> void listenTo(IValueNode<V> node, Class<V> type)
   {
      add(new XToolsValueNode<V>(node, type));
      doClearCache();
   }

   @Override
   public void createBodyResume(StringBuffer output, final Porte porte, int color)
   {
      HTMLInfoBuilder hib = new HTMLInfoBuilder(output, color);
      if (porte != null)
      {
         createModelContent(porte, hib);
      }
      else
      {
         createEmptyContent(hib);
      }
   }

   private void createEmptyContent(HTMLInfoBuilder hib)
   {
      hib.addText(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.LBL_INSTRUCTIONS));
   }

   private void createModelContent(Porte porte, HTMLInfoBuilder hib)
   {
      // The rafale is read once here and every mode test and converter below uses this same value.
      Rafale rafale = getRafaleNode().getValue();
      boolean tofd = ImpactTools.isTOFDMode(rafale);
      boolean atof = getFacade().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF;
      boolean sectorielCivaLaws = ImpactTools.isBalayageImportCivaLaws(rafale);
      
      DecimalFormat format;
      // Any one of the three modes selects the one-decimal formatter; otherwise the preference
      // node built with arguments 2 and 3 supplies the format.
      if (tofd || atof || sectorielCivaLaws)
      {
         format = formatter;
      }
      else
      {
         format = getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
      }

      hib.addPIVText(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_GATE) + " "
            + ImpactModelUtilities.getGateName(gateIdNode.getValue()).getValue());
      hib.addBreak();
      // The table opened here is closed by finishTable at the end; every row in between is added
      // with addRow and addEndRow.
      hib.startTable("cellspacing=\"0\" cellpadding=\"2px\"", true);

      // The type row is skipped for L0 scans and mono rafales; otherwise the range class decides
      // between the soundpath and true-depth labels.
      if (!ImpactTools.isBalayageL0(rafale) && !ImpactTools.isMono(rafale))
      {
         hib.addRow();
         hib.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_TYPE));
         hib.addColumnSeparator();
         IResourceBundleKey resourceBundleKey = (porte.getRange() instanceof SoundpathRange) ? LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_SOUNDPATH : LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_TRUEDEPTH;
         hib.addColumn(resourceBundle.getString(LangUtils.getBundleKey(resourceBundleKey)));
         hib.addEndRow();
      }
      
      hib.addRow();
      hib.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_DETECTION));
      hib.addColumnSeparator();
      hib.addColumn(resourceBundle.getString(LangUtils.getBundleKey(porte.getDetection())));
      hib.addEndRow();

      // The threshold level is printed with the unit formatter built from the amplitude unit node
      // at 1.0.
      IUnitFormatter amplitudeUnit = UnitFormatterBuilder.build(ImpactUnitTools.get().getAmpUnitNode(1.0));
      hib.addRow();
      hib.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Sumary.LBL_THRESHOLD));
      hib.addColumnSeparator();
      hib.addColumn(amplitudeUnit.formatWithUnit(porte.getThreshold().getLevel()));
      hib.addEndRow();

      
      String depthUnit = ImpactUnitTools.get().getDepthUnitSuffix(rafale);
      double startValue;
      double endValue;
      Converter<Double, Double> localConverter;
      // Soundpath bounds go through the central-path depth converter, which is told whether the
      // gate is synchronised; depth bounds use NoneDoubleConverter. Any other range class throws,
      // so rendering stops for that gate.
      if (porte.getRange() instanceof SoundpathRange)
      {
         startValue = ((SoundpathRange) porte.getRange()).getStart();
         endValue = ((SoundpathRange) porte.getRange()).getEnd();
         localConverter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(getFacade().getImpactNode().getValue(), getPreferencesNode().getEnumUnitNode().getValue(), rafale, porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE);
      }
      else if (porte.getRange() instanceof DepthRange)
      {
         startValue = ((DepthRange) porte.getRange()).getStart();
         endValue = ((DepthRange) porte.getRange()).getEnd();
         localConverter = NoneDoubleConverter.get();
      }
      else
      {
         throw new UnsupportedOperationException();
      }
      
      // Both bounds are converted first, so the width below is the difference of converted values
      // and not of stored values.
      double start = localConverter.convertForward(startValue);
      double end = localConverter.convertForward(endValue);
      
      hib.addRow();
      hib.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_WIDTH));
      hib.addColumnSeparator();
      // In TOF A-scan or imported-laws mode the converted values are printed directly; otherwise
      // each is also passed through MmInchConverter. For example, with the one-decimal format, a
      // start of 10 and an end of 25 print as "15 unit [10 - 25 unit]". TOFD alone uses the
      // one-decimal format but still takes the MmInchConverter path.
      if (atof || sectorielCivaLaws)
      {
         hib.addColumn(format.format(end - start) + " " + depthUnit + " [" + format.format(start) + " - "
               + format.format(end) + " " + depthUnit + "]");
      }
      else
      {
         hib.addColumn(format.format(MmInchConverter.get().convertForward(end - start)) + " " + depthUnit + " [" + format.format(MmInchConverter.get().convertForward(start)) + " - "
               + format.format(MmInchConverter.get().convertForward(end)) + " " + depthUnit + "]");
      }
      
      hib.addEndRow();

      hib.addRow();
      hib.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.LBL_SYNCHRONISANTE));
      hib.addColumnSeparator();
      // Whether this gate synchronizes others is decided by GateTools from the rafale and the gate
      // id, and is shown as a yes or no label.
      if (GateTools.isSynchronizing(rafale, porte.getId()))
      {
         hib.addColumn(resourceBundle.getString(LocalizedResources.General.LBL_YES));
      }
      else
      {
         hib.addColumn(resourceBundle.getString(LocalizedResources.General.LBL_NO));
      }
      hib.addEndRow();

      // The synchronised-to row appears only for gates whose synchronisation type is SYNCHRONISEE.
      if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE)
      {
         hib.addRow();
         hib.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.LBL_SYNCHRONISEE));
         hib.addColumnSeparator();
         // A gate whose synchronisation id equals its own id shows the generic "none" label from
         // the motion axis-type resources; otherwise it shows the referenced gate's name.
         if (porte.getSynchroId() != porte.getId())
         {
            hib.addColumn(ImpactModelUtilities.getGateName(porte.getSynchroId()).getValue());
         }
         else
         {
            hib.addColumn(resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.AxisType.NONE));
         }
         hib.addEndRow();
      }

      hib.finishTable();
   }
}
