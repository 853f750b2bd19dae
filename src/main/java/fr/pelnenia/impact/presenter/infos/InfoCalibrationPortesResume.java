/*
 * Builds an HTML summary of a salvo's gates into a caller-supplied StringBuffer through
 * HTMLInfoBuilder. It writes the salvo title, then a table for the synchronising gate if there is
 * one, then one table per gate in list order, or a "none" line when the gate list is empty. Each
 * table holds detection and threshold rows and a row giving the gate's extent with its start and
 * end bounds. Sound-path ranges are turned into depths through a converter built from the impact
 * node, the unit preference and this salvo's model. The number format is chosen once per call and
 * shared by every gate written in that call.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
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
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactUnitTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.m2m.resources.IResourceBundle;

import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.beansbinding.Converter;

/**
 * Summary panel for one salvo node; the constructor only forwards the activity, the node and the
 * parent component to AInfoRafale.
 */
public class InfoCalibrationPortesResume extends AInfoRafale {

  /**
   * Shared by every instance and resolved once when the class loads; every label below is looked
   * up through it.
   */
  private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
  /**
   * Pattern "0.#" prints at most one fraction digit with the locale's separator, e.g. 12.34 prints
   * as 12.3 and 12.0 as 12; it is used only in TOFD or TOF mode.
   */
  private static final DecimalFormat formatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");

  public InfoCalibrationPortesResume(final IActivity _activity, final RafaleNode _rafaleNode, final JComponent _parentComponent) {
    super(_activity, _rafaleNode, _parentComponent);
  }

  @Override
  public void listen() {
    // Keeps the parent's registrations, then passes to add() the unit preferences, the wedge
    // geometry nodes (velocity, inclined height and angle, flat height), the TOFD calibration
    // node, both scan wave types, the material velocity nodes, and the gate start and depth nodes.
    super.listen();
    add(getPreferencesNode().getAmpUnitNode());
    add(getPreferencesNode().getEnumUnitNode());
    add(getPreferencesNode().getEnumAScanUnitNode());
    add(getSabotNode().getGeometrieSabotNode());
    add(getSabotNode().getGeometrieSabotNode().getVitesseNode());
    add(getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getHaNode());
    add(getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getAngleNode());
    add(getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getHauteurNode());
    add(getCalibrationTofdConvNode());
    add(getBalayageNode().getBalayageSectorielNode().getTypeOndeNode());
    add(getBalayageNode().getBalayageElectroniqueNode().getTypeOndeNode());
    add(getPieceNode().getMateriauNode().getVitesseOndeLNode());
    add(getPieceNode().getMateriauNode().getVitesseOndeTNode());

    add(getModel().getPortesNode().getDepartNode());
    add(getModel().getPortesNode().getProfondeurNode());
  }

  private PreferencesNode getPreferencesNode() {
    return getFacade().getPreferencesNode();
  }

  private SabotNode getSabotNode() {
    return getModel().getTransducerEmissionNode().getSabotNode();
  }

  private CalibrationTofdConvNode getCalibrationTofdConvNode() {
    // The cast is needed to reach getCalibrationTirsNode, which RafaleNode exposes; the
    // constructor only accepts a RafaleNode.
    return ((RafaleNode) getModel()).getCalibrationTirsNode().getCalibrationTofdConvNode();
  }

  private BalayageNode<Balayage> getBalayageNode() {
    return ((RafaleNode) getModel()).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
  }

  private PieceParametriqueNode getPieceNode() {
    return getFacade().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
  }

  /**
   * Appends the gate summary of _rafale to _strBuff, using _insets as the indentation; when
   * getPortes() is null nothing is written, not even the title.
   */
  public void createBodyResume(final StringBuffer _strBuff, final Rafale _rafale, final int _numRafale, final int _insets) {
    final boolean isTOFD = ImpactTools.isTOFDMode(_rafale);

    // In time-of-flight A-scan mode the extents are printed as computed, without the
    // MmInchConverter step used in the other branch.
    final boolean isTOF = getFacade().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF;
    DecimalFormat currentFormatter;
    // on ne tronque par les valeurs pour le cas du TOFD
    if (isTOFD || isTOF) {
      currentFormatter = InfoCalibrationPortesResume.formatter;
    } else {
      // Otherwise the format comes from the preferences node (arguments 2, 3) and is cast, so that
      // node's value must be a DecimalFormat or a ClassCastException follows.
      currentFormatter = (DecimalFormat) getFacade().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
    }
    // Rows go straight into _strBuff; each startTable below is paired with a finishTable before
    // the next gate's heading.
    HTMLInfoBuilder infoBuilder = new HTMLInfoBuilder(_strBuff, _insets);

    // Both lists are read from the static facade and are used only to resolve the salvo title.
    final TransducersNode transducerNodes = APresenter.getFacade().getImpactNode().getPrepVerifNode().getTransducersNode();
    final RafalesNode rafalesNode = APresenter.getFacade().getImpactNode().getCalibrationNode().getRafalesNode();
    if (_rafale.getPortes() != null) {
      // Récupere le nom de la salve
      final String titleRafale = ImpactModelUtilities.getSalvoName(_rafale, _rafale.getTransducerReception(), rafalesNode.getListRafaleNode(), transducerNodes.getListTransducerNode()).getValue();
      infoBuilder.addPIVText(titleRafale);
      infoBuilder.addBreak();

      // The synchronising gate gets its own table ahead of the numbered gates, named through
      // SYNCHRO_GATE_ID, and it has no mode or synchronised row.
      final Porte gateSynchro = _rafale.getPortes().getPorteSynchro();
      if (gateSynchro != null) {
        infoBuilder.addPIVIndentText(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Sumary.LBL_GATE) + " " + ImpactModelUtilities.getGateName(ModelConstants.SYNCHRO_GATE_ID).getValue());
        infoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

        final PreferencesNode preferencesNode = getFacade().getPreferencesNode();
        // Threshold levels are formatted with the amplitude unit node obtained for 1.0, and the
        // depth suffix depends on the salvo.
        final IUnitFormatter unitFormatter = UnitFormatterBuilder.build(ImpactUnitTools.get().getAmpUnitNode(1.0));
        final String depthsUnitStr = ImpactUnitTools.get().getDepthUnitSuffix(_rafale);
        // This converter passes false as the final flag, whereas each numbered gate passes true
        // only when it is SYNCHRONISEE.
        final Converter depthConverter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(getFacade().getImpactNode().getValue(), preferencesNode.getEnumUnitNode().getValue(),
                                                                                                    getModel().getValue(), false);

        // synchronisation pour la porte globales
        infoBuilder.addRow();
        // Porte synchro : synchronisante
        final String synchronisante = resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.LBL_SYNCHRONISANTE);
        // Single-cell row that labels the gate as synchronising, with no separator and no value.
        infoBuilder.addColumn(synchronisante);
        infoBuilder.addEndRow();
        // detection
        infoBuilder.addRow();
        final String detection = resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_DETECTION);
        infoBuilder.addColumn(detection);
        infoBuilder.addColumnSeparator();
        // The detection enum is turned into a bundle key, so each detection value is shown through
        // its own resource entry.
        final String detectionValue = resourceBundle.getString(LangUtils.getBundleKey(gateSynchro.getDetection()));
        infoBuilder.addColumn(detectionValue);
        infoBuilder.addEndRow();
        // level threshold
        infoBuilder.addRow();
        final String threshold = resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Sumary.LBL_THRESHOLD);
        infoBuilder.addColumn(threshold);
        infoBuilder.addColumnSeparator();
        // The level is read through getThreshold(), so a gate without a threshold object ends in a
        // NullPointerException.
        final String thresholdValue = unitFormatter.formatWithUnit(gateSynchro.getThreshold().getLevel());
        infoBuilder.addColumn(thresholdValue);
        infoBuilder.addEndRow();

        // Width
        double startValue;
        double endValue;
        // A sound-path range is converted to depth at both ends and a depth range is used as is;
        // any other range type throws UnsupportedOperationException after the title and earlier
        // rows are already in _strBuff.
        if (gateSynchro.getRange() instanceof SoundpathRange) {
          // Convert from sound path to depth
          final double startSoundPathDouble = ((SoundpathRange) gateSynchro.getRange()).getStart();
          final double endSoundPathDouble = ((SoundpathRange) gateSynchro.getRange()).getEnd();

          // convertForward returns an Object; the cast requires a Double, otherwise a
          // ClassCastException follows, and a null result fails when it is unboxed.
          startValue = (Double) depthConverter.convertForward(startSoundPathDouble);
          endValue = (Double) depthConverter.convertForward(endSoundPathDouble);
        } else if (gateSynchro.getRange() instanceof DepthRange) {
          startValue = ((DepthRange) gateSynchro.getRange()).getStart();
          endValue = ((DepthRange) gateSynchro.getRange()).getEnd();
        } else {
          throw new UnsupportedOperationException();
        }
        infoBuilder.addRow();
        // Width
        final String width = resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.LBL_WIDTH);
        infoBuilder.addColumn(width);
        infoBuilder.addColumnSeparator();
        // TOF example: start 10 and end 25 print as "15 <unit> [10 - 25 <unit>]", with the
        // difference taken before formatting.
        if (isTOF) {
          infoBuilder.addColumn(
                  currentFormatter.format(endValue - startValue) + " " + depthsUnitStr + " [" +
                          currentFormatter.format(startValue) + " - " +
                          currentFormatter.format(endValue) + " " + depthsUnitStr + "]");

        } else {
          // Outside TOF, the extent and both bounds each go through MmInchConverter before
          // formatting; the extent is the converted difference, not the difference of the
          // converted bounds.
          infoBuilder.addColumn(
                  currentFormatter.format(MmInchConverter.get().convertForward(endValue - startValue)) + " " + depthsUnitStr + " [" +
                          currentFormatter.format(MmInchConverter.get().convertForward(startValue)) + " - " +
                          currentFormatter.format(MmInchConverter.get().convertForward(endValue)) + " " + depthsUnitStr + "]");

        }
        infoBuilder.addEndRow();
        infoBuilder.finishTable();

      }

      // Gates are named by their list index, so getGateName(i) follows the order of the list
      // rather than each gate's id.
      final List<Porte> portes = _rafale.getPortes().getPorte();
      for (int i = 0; i < portes.size(); i++) {
        final Porte porte = portes.get(i);
        infoBuilder.addPIVIndentText(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Sumary.LBL_GATE) + " " + ImpactModelUtilities.getGateName(i).getValue());
        infoBuilder.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);

        // Worked out for every gate but shown only in the mode row below.
        final String modeStr = porte.getRange() instanceof SoundpathRange
                ? resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_SOUNDPATH)
                : resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.RDB_TYPE_TRUEDEPTH);
        final PreferencesNode preferencesNode = getFacade().getPreferencesNode();
        final IUnitFormatter unitFormatter = UnitFormatterBuilder.build(ImpactUnitTools.get().getAmpUnitNode(1.0));
        final String depthsUnitStr = ImpactUnitTools.get().getDepthUnitSuffix(_rafale);
        // Built again for each gate because its final flag depends on whether this gate is
        // SYNCHRONISEE.
        final Converter depthConverter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(getFacade().getImpactNode().getValue(), preferencesNode.getEnumUnitNode().getValue(),
                                                                                                    getModel().getValue(), porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE);

        if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE) {
          infoBuilder.addRow();
          final String synchronisee = resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.LBL_SYNCHRONISEE);
          infoBuilder.addColumn(synchronisee);
          infoBuilder.addColumnSeparator();
          // A synchronised gate whose synchroId equals its own id shows the "none" label;
          // otherwise the gate it points to is named from that id.
          if (porte.getSynchroId() != porte.getId()) {
            infoBuilder.addColumn(ImpactModelUtilities.getGateName(porte.getSynchroId()).getValue());
          } else {
            final String none = resourceBundle.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.AxisType.NONE);
            infoBuilder.addColumn(none);
          }
          infoBuilder.addEndRow();
        }
        // The mode row appears only when ImpactTools reports the salvo as neither an L0 scan nor
        // mono.
        if (!ImpactTools.isBalayageL0(_rafale) && !ImpactTools.isMono(_rafale)) {

          infoBuilder.addRow();
          final String mode = resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Sumary.LBL_MODE);
          infoBuilder.addColumn(mode);
          infoBuilder.addColumnSeparator();
          infoBuilder.addColumn(modeStr);
          infoBuilder.addEndRow();
        }

        // detection
        infoBuilder.addRow();
        final String detection = resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.NewGate.LBL_DETECTION);
        infoBuilder.addColumn(detection);
        infoBuilder.addColumnSeparator();
        final String detectionValue = resourceBundle.getString(LangUtils.getBundleKey(porte.getDetection()));
        infoBuilder.addColumn(detectionValue);
        infoBuilder.addEndRow();
        // level threshold
        infoBuilder.addRow();
        final String threshold = resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Sumary.LBL_THRESHOLD);
        infoBuilder.addColumn(threshold);
        infoBuilder.addColumnSeparator();
        final String thresholdValue = unitFormatter.formatWithUnit(porte.getThreshold().getLevel());
        infoBuilder.addColumn(thresholdValue);
        infoBuilder.addEndRow();

        // Width
        double startValue;
        double endValue;
        // This is the same range handling as for the synchronising gate, but the depths come from
        // this gate's own converter.
        if (porte.getRange() instanceof SoundpathRange) {
          // Convert from sound path to depth
          final double startSoundPathDouble = ((SoundpathRange) porte.getRange()).getStart();
          final double endSoundPathDouble = ((SoundpathRange) porte.getRange()).getEnd();

          startValue = (Double) depthConverter.convertForward(startSoundPathDouble);
          endValue = (Double) depthConverter.convertForward(endSoundPathDouble);
        } else if (porte.getRange() instanceof DepthRange) {
          startValue = ((DepthRange) porte.getRange()).getStart();
          endValue = ((DepthRange) porte.getRange()).getEnd();
        } else {
          throw new UnsupportedOperationException();
        }
        infoBuilder.addRow();
        // Width
        final String width = resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Interior.LBL_WIDTH);
        infoBuilder.addColumn(width);
        infoBuilder.addColumnSeparator();
        if (isTOF) {
          infoBuilder.addColumn(
                  currentFormatter.format(endValue - startValue) + " " + depthsUnitStr + " [" +
                          currentFormatter.format(startValue) + " - " +
                          currentFormatter.format(endValue) + " " + depthsUnitStr + "]");

        } else {
          infoBuilder.addColumn(
                  currentFormatter.format(MmInchConverter.get().convertForward(endValue - startValue)) + " " + depthsUnitStr + " [" +
                          currentFormatter.format(MmInchConverter.get().convertForward(startValue)) + " - " +
                          currentFormatter.format(MmInchConverter.get().convertForward(endValue)) + " " + depthsUnitStr + "]");

        }
        infoBuilder.addEndRow();

        infoBuilder.finishTable();

      }
      // Checked after the loop, so an empty list yields the title followed by the "none" line; a
      // second builder writes into the same buffer.
      if (_rafale.getPortes().getPorte().isEmpty()) {
        final HTMLInfoBuilder noGateBuilder = new HTMLInfoBuilder(_strBuff, _insets);
        noGateBuilder.addText(resourceBundle.getString(LocalizedResources.Specific.Settings.Gates.Sumary.LBL_NONE));
        noGateBuilder.addBreak();

      }
    }

  }

  /**
   * Derives a one-based salvo number from the position of _previousRafale in the calibration salvo
   * list (index 0 gives 1) and delegates to the four-argument overload.
   */
  @Override
  public void createBodyResume(final StringBuffer _strBuff, final Rafale _previousRafale, final int _insets) {
    // Retourne la rafale index de la rafale courante
    final int numRafale = ImpactModelUtilities.getIndexRafale(_previousRafale,
        APresenter.getFacade().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()) + 1;
    createBodyResume(_strBuff, _previousRafale, numRafale, _insets);
  }

}
