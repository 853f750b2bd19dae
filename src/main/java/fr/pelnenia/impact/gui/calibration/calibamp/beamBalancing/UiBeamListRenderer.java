/*
 * Renders each BeamRenderer row of a beam-balancing list as a three-column row: a status icon, a
 * text label, and a red "no echo" warning. getListCellRendererComponent passes the row to the
 * inherited internalUpdate, forcing selection off for inactive rows. update then sets colours, the
 * icon and the label text from the beam's measured state, its amplitude and the balancing support.
 * The label's shot-or-angle prefix is read from the current rafale node of the global context on
 * every repaint. setSupport must be called before a measured beam is drawn, because update
 * dereferences and casts that support.
 */
package fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing.BeamBalancingSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing.IBeamBalancingSupport;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.Beam;
import fr.pelnenia.impact.uimodel.EnumBeamBalancingMode;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.util.GainTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;

public final class UiBeamListRenderer extends ADefaultSliderCellRenderer<BeamRenderer> {

   private JCheckBox chbxZone;
   private ImpactMatrixPanel contentPanel;
   private Icon activeIcon;
   private Icon inactiveIcon;
   private Icon transparentIcon;
   private JLabel lblTxt;
   private JLabel lblNoEcho;
   /**
    * Fetched once per renderer from the default resource service and reused for every row label.
    */
   private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
   private IIbstViewContext viewCtx;
   private IBeamBalancingSupport support;
   /**
    * Shared by all instances and built when the class loads, so the application and its language
    * manager must exist by then. It prints at most one decimal, for example 12.34 as 12.3 and 7.0
    * as 7.
    */
   private static final DecimalFormat oneDecimalFormatter = GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#");
   /**
    * Built on first call to getAmpFormatterNode and then reused.
    */
   private IRONode<IUnitFormatter> ampFormatterNode;

   public UiBeamListRenderer(UiBeamList uiBeamList) {
      super(uiBeamList.getList());

      initComponents();
   }

   private void initComponents() {
      setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiColorFactory.BORDER_PANEL));
      setLayout(new BorderLayout(0, 0));

      // The first two columns get only a minimal weight and the third gets 1.0, so any extra width
      // goes to the no-echo label column.
      int[] columnWidths = {0, 0, 0};
      int[] rowHeights = {0};
      double[] columnWeights = {Double.MIN_VALUE, Double.MIN_VALUE, 1.0d};
      double[] rowWeights = {0.0d};

      contentPanel = new ImpactMatrixPanel(columnWidths, rowHeights, columnWeights, rowWeights);
      add(contentPanel, BorderLayout.CENTER);

      chbxZone = UiFactory.createCheckBox("");
      chbxZone.setHorizontalAlignment(SwingConstants.CENTER);
      chbxZone.setOpaque(false);

      // Both the normal and the selected icon start as the inactive image, so ticking the checkbox
      // never changes its look; update later swaps the icon by measured state.
      activeIcon = ResourceService.getDefault().getIconFor("iconEtapeValid.png");
      inactiveIcon = ResourceService.getDefault().getIconFor("iconEtapeActive.png");

      chbxZone.setIcon(inactiveIcon);
      chbxZone.setSelectedIcon(inactiveIcon);
      contentPanel.addComponent(chbxZone, 0, 0);
      contentPanel.addComponent(getLblTxt(), 1, 0);
      contentPanel.addComponent(getLblNoEcho(), 2, 0);
   }

   /**
    * Paints only a one-pixel separator along the bottom and does not call super, so this line is
    * what appears as the row's border.
    */
   @Override
   public void paintBorder(Graphics g) {

      // Graphics Conversion
      Graphics2D g2 = (Graphics2D)g.create();

      // Ligne grise séparatrice en bas
      g2.setColor(UiColorFactory.PAINT_SEPARATOR);
      // The line stops three pixels short of the right edge; drawing on a copy of the Graphics
      // keeps the colour change from leaking to later painting.
      g2.drawLine(0, getHeight() - 1, getWidth() - 3, getHeight() - 1);

      // Libération des ressources
      g2.dispose();
   }

   /**
    * One renderer instance draws every row, so each branch resets the label's colour, enablement
    * and text it relies on.
    */
   @Override
   public void update(JList<? extends BeamRenderer> list, BeamRenderer value, int index, boolean isSelected, boolean cellHasFocus) {
      if (value.isActive()) {
         getLblTxt().setEnabled(true);
         if (isSelected) {
            getLblTxt().setForeground(UiColorFactory.General.Validation.NonActive.FOREGROUND_SELECTED);
            contentPanel.setBackground(UiColorFactory.General.Button.State.Selected.BACKGROUND_GRADIENT_1);
            contentPanel.setOpaque(false);
         } else {
            getLblTxt().setForeground(UiColorFactory.General.Validation.NonActive.FOREGROUND_UNSELECTED);
            contentPanel.setBackground(UiColorFactory.PAINT1_PANEL);
            // Unselected active rows fill their background only for interpolated beams or in
            // ALL_BEAMS mode; other rows stay transparent.
            if (value.getBeam().isInterpolated() || (value.getMode() == EnumBeamBalancingMode.ALL_BEAMS)) {
               contentPanel.setOpaque(true);
            } else {
               contentPanel.setOpaque(false);
            }

         }
      } else {
         // Inactive rows get a disabled label; the panel's background and opacity are not touched
         // in this branch.
         getLblTxt().setForeground(UiColorFactory.General.Validation.NonActive.FOREGROUND_UNSELECTED);
         getLblTxt().setEnabled(false);
      }
      if (value.getBeam().isMeasured()) {
         chbxZone.setIcon(activeIcon);
         // A measured beam with zero amplitude, in all-beams mode before balancing, shows only its
         // shot text plus the no-echo warning.
         if ((value.getBeam().getAmplitude() == 0.0d) && this.support.isAllBeams() && !this.support.isBalanced()) {
            getLblTxt().setText(getShotDisplay(value.getBeam()));
            getLblNoEcho().setVisible(true);
         } else {
            // Otherwise the label reads operator gain plus extra gain. Unbalanced with gain 12.3
            // and a total gain of 20.0, it shows " (12.3dB +7.7 dB)". Once balanced, the second
            // figure is the total of the balancing node's gain value instead.
            double gainFromOperator = value.getBeam().getGain();
            BeamBalancingSupport beamBalancingSupport = (BeamBalancingSupport)this.support;
            if (beamBalancingSupport.getBeamBalancingNode().getValue().isBalanced()) {
               getLblTxt().setText(getShotDisplay(value.getBeam()) + " (" + oneDecimalFormatter.format(gainFromOperator) + "dB +" + oneDecimalFormatter
                  .format(GainTools.getTotalValue(beamBalancingSupport.getBeamBalancingNode()
                     .getGainNode().getValue())) + " dB)");
            } else {
               getLblTxt().setText(getShotDisplay(value.getBeam()) + " (" + oneDecimalFormatter.format(gainFromOperator) + "dB +" + oneDecimalFormatter
                  .format(ImpactCalibrationTools.getGainTotal(value.getBeam()) - gainFromOperator) + " dB)");
            }
            getLblNoEcho().setVisible(false);
         }
      } else {
         // Unmeasured beams get a blank icon the same size as the active one, so the text stays
         // aligned with measured rows.
         chbxZone.setIcon(getTransparentIcon());
         getLblTxt().setText(getShotDisplay(value.getBeam()));
         getLblNoEcho().setVisible(false);
      }
   }

   /**
    * Electronic sweeps show the zero-based shot id plus one (shot id 0 shows as shot 1). Other
    * sweeps show the beam's angle from the current balayage. Both end with a space so gain text
    * can follow.
    */
   private String getShotDisplay(Beam b) {
      if (ImpactTools.isBalayageElectronique(getCurrentRafaleNode().getValue())) {
         return resourceBundle.getString(LocalizedResources.General.Cursors.Long.Shot)
                + " " + (b.getShotId() + 1) + " ";
      } else {
         return resourceBundle.getString(LocalizedResources.General.LBL_ANGLE)
                + " " + getAngle(getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue(), b) + "° ";
      }
   }

   /**
    * {@inheritDoc}.
    */
   @Override
   public boolean checkNormalModeMouseEvent(MouseEvent ev, Point pt, Object o, int index) {
      // A click only selects the clicked row, and false is returned for every event.
      list.setSelectedIndex(index);
      return false;
   }

   @Override
   public Component getListCellRendererComponent(JList<? extends BeamRenderer> list, BeamRenderer value, int index, boolean isSelected, boolean cellHasFocus) {
      // Stores the list's selection mode in the inherited field before drawing.
      selectionMode = list.getSelectionMode();
      if (!value.isActive()) {
         internalUpdate(list, value, index, false, cellHasFocus);
      } else {
         internalUpdate(list, value, index, isSelected, cellHasFocus);
      }
      return this;
   }

   /**
    * Built lazily from activeIcon's size, so it needs initComponents to have run, which the
    * constructor does.
    */
   public Icon getTransparentIcon() {
      if (transparentIcon == null) {
         transparentIcon = UiBeamListRenderer.createTransparentIcon(activeIcon.getIconWidth(), activeIcon.getIconHeight());
      }
      return transparentIcon;
   }

   /**
    * A new ARGB image has every pixel zero, alpha included, so it is fully transparent.
    */
   public static BufferedImage createTransparentImage(int width, int height) {
      return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
   }

   public static Icon createTransparentIcon(int width, int height) {
      return new ImageIcon(createTransparentImage(width, height));
   }

   /**
    * Looks up the angle by the beam's shot id and formats it to one decimal.
    */
   private String getAngle(Balayage balayage, Beam beam) {
      int shotId = beam.getShotId();
      return oneDecimalFormatter.format(ImpactModelUtilities.getAngle(balayage, shotId));
   }

   private RafaleNode getCurrentRafaleNode() {
      return DefaultContext.getGlobalContext().getCurrentRafaleNode();
   }

   /**
    * The dependency is the display-DAC node of the rafale node current at first call. The computed
    * value is a percent formatter when the display is DAC and a decibel formatter otherwise. Both
    * are built from viewCtx's amplitude reference, so setViewCtx must be called before the value
    * is computed.
    */
   public IRONode<IUnitFormatter> getAmpFormatterNode() {
      if (this.ampFormatterNode == null) {
         this.ampFormatterNode = new AComputeNode<IUnitFormatter>(IUnitFormatter.class) {
            {
               this.addDependency(getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode());
            }

            @Override
            public IUnitFormatter computePropertyValue() {
               if (UiBeamListRenderer.this.getCurrentRafaleNode().getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC) {
                  return UnitFormatterBuilder.build(new AmpPercentUnit(UiBeamListRenderer.this.viewCtx.getAmpRefNode().getValue()));
               } else {
                  return UnitFormatterBuilder.build(new AmpDecibelUnit(UiBeamListRenderer.this.viewCtx.getAmpRefNode().getValue()));
               }
            }
         };
      }
      return this.ampFormatterNode;
   }

   public JLabel getLblTxt() {
      if (lblTxt == null) {
         // Created without localization because update replaces its text on every render.
         lblTxt = UiLabelFactory.createUnlocalizedLabelParametre("");
      }
      return lblTxt;
   }

   /**
    * @return the lblNoEcho
    */
   public JLabel getLblNoEcho() {
      if (lblNoEcho == null) {
         lblNoEcho =
            UiLabelFactory.createLabelParametreBold(
               new LocalizedString(
               resourceBundle, LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.BeamBalancing.LBL_NO_ECHO_DETECTED));
         // Shown in red and toggled visible only by update.
         lblNoEcho.setForeground(Color.red);
      }
      return lblNoEcho;
   }

   /**
    * @param viewCtx the viewCtx to set
    */
   public void setViewCtx(IIbstViewContext viewCtx) {
      this.viewCtx = viewCtx;
   }

   /**
    * @return the viewCtx
    */
   public IIbstViewContext getViewCtx() {
      return viewCtx;
   }

   /**
    * Needed before update draws a measured beam; in the non-zero-amplitude path it must be a
    * BeamBalancingSupport or the cast fails.
    */
   public void setSupport(IBeamBalancingSupport support) {
      this.support = support;
   }

   public IBeamBalancingSupport getSupport() {
      return support;
   }

}
