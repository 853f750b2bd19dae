/*
 * Shows the current measurement indicator on a UiIndicatorDisplay and handles clicks on it.
 * install() binds the indicator's model nodes (lock state, detection mode, Rafale, gate, data
 * type, names, unit, value, shot, skew, alarm) one way onto the display's labels, often through
 * converters that also supply a fallback for a null source. Lazy getters build AComputeNode
 * instances that derive formatted text and visibility flags from model nodes, cache them in
 * fields, and return the same node on later calls. The subclass supplies the
 * ICaptureIndicatorManager; its measure order (Gate, Cursor, Other) for the current data type
 * decides several labels and visibilities. Presses come back through IPressListener: clicked()
 * toggles the lock or publishes a settings-popup event, but only when a license feature is
 * enabled.
 */
package fr.pelnenia.impact.presenter.controle.navigation;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.DesorientationNode;
import fr.pelnenia.impact.core.node.model.EnumFamilleAppTypeNode;
import fr.pelnenia.impact.core.utils.gesture.IPressListener;
import fr.pelnenia.impact.core.utils.gesture.IPressSupport;
import fr.pelnenia.impact.gui.controle.navigation.UiIndicatorDisplay;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.measurements.CaptureMeasOrder;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicator;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;

import org.bushe.swing.event.EventBus;

public abstract class UiIndicatorBaseDisplayPr extends APresenter<UiIndicatorDisplay> implements IPressListener
{
   /**
    * Built once when the class loads, from the application's language manager, so the decimal
    * separator follows its locale. angleFormatter and formatter keep one decimal, formatterAdv two
    * and formatterInch three; for example 12.3456 becomes "12.3", "12.35" and "12.346".
    */
   private static final DecimalFormat angleFormatter = getApplication().getLangManager().createLocalizedDecimalFormat("0.0");
   private static final DecimalFormat formatter = getApplication().getLangManager().createLocalizedDecimalFormat("0.0");
   private static final DecimalFormat formatterAdv = getApplication().getLangManager().createLocalizedDecimalFormat("0.00");
   private static final DecimalFormat formatterInch = getApplication().getLangManager().createLocalizedDecimalFormat("0.000");

   /**
    * The constructor's context cast to IIndicatorContext; every binding reads the current
    * indicator, Rafale and indicator index through it.
    */
   public final IIndicatorContext context;
   /**
    * Each cached node below stays null until its getter first builds it, and is then reused.
    */
   private AComputeNode<Boolean> currentShotVisibleNode;
   private AComputeNode<Boolean> skewVisibleNode;
   private AComputeNode<Double> skewValueNode;
   private IRONode<ILocalizedString> valueStringNode;
   private IRONode<Boolean> contextVisibilityNode;
   private INode<ILocalizedString> valueShotNode;

   /**
    * When a measure is found for the data type, exactly one of these two is true: the gate label
    * for the Gate order, the type label otherwise. Both are false when no measure is found.
    */
   private INode<Boolean> currentLblGateVisibilityNode;
   private INode<Boolean> currentLblTypeNameVisibilityNode;

   public UiIndicatorBaseDisplayPr(IGlobalContext context, UiIndicatorDisplay display)
   {
      super(context, display);
      // Throws ClassCastException unless the given context also implements IIndicatorContext.
      this.context = (IIndicatorContext) context;
   }

   @Override
   public void install()
   {
      // The parent install runs first, then every synchro is registered through addSynchro.
      super.install();

      // The lock icon is visible only when the impact file has more than one Rafale and none of
      // them uses ATFM Balayage.
      addSynchro(getContextVisibilityNode().createUniSynchro(getComponent().getIconLocked(), "visible"));
      addSynchro(getCurrentLblGateVisibilityNode().createUniSynchro(getComponent().getLblGate(), "visible"));
      addSynchro(getCurrentLblTypeNameVisibilityNode().createUniSynchro(getComponent().getLblDataType(), "visible"));
      // Locked
      addSynchro(context.getCurrentIndicatorNode().getLockedNode().createUniSynchro(getComponent().getIconLocked(), "localizedString",
            new AForwardConverterWithNullSource<Boolean, ILocalizedString>()
            {
               // Changes the icon as a side effect and returns null, so the binding only swaps the
               // lock or unlock image. A null lock value goes to getValueIfSourceNull and shows
               // the unlocked icon.
               @Override
               public ILocalizedString convertForward(Boolean value)
               {
                  if (value)
                  {
                     getComponent().getIconLocked().setIcon(ResourceService.getDefault().getIconFor("locked.png", null));
                  }
                  else
                  {
                     getComponent().getIconLocked().setIcon(ResourceService.getDefault().getIconFor("unlocked.png", null));
                  }
                  return null;
               }

               @Override
               public ILocalizedString getValueIfSourceNull()
               {
                  getComponent().getIconLocked().setIcon(ResourceService.getDefault().getIconFor("unlocked.png", null));
                  return null;
               }
            }));

      // A mouse press on the icon inverts the lock value. clicked() below can also invert it when
      // a press lands near the icon.
      getComponent().getIconLocked().addMouseListener(new MouseAdapter()
      {

         @Override
         public void mousePressed(MouseEvent event)
         {
            context.getCurrentIndicatorNode().getLockedNode().setValue(!((Boolean) (context.getCurrentIndicatorNode().getLockedNode().getValue())).booleanValue());
         }
      });

      // Detection mode
      addSynchro(context.getCurrentIndicatorNode().getLblDetectionModeNode().createUniSynchro(getComponent().getLblDetectionMode(), "localizedString",
            new AForwardConverterWithNullSource<ILocalizedString, ILocalizedString>()
            {
               @Override
               public ILocalizedString getValueIfSourceNull()
               {
                  return LocalizedStringEmpty.INSTANCE;
               }

               // Gives an empty prefix unless a gate result exists, a measure is found for the
               // indicator's data type, and the gate id is not a delta gate. Other gives empty,
               // and so does Gate with SCAN_PEAK or INDEX_PEAK. Cursor gives the localized caption
               // of the order plus a space. Every remaining case, including Gate with other data
               // types, gives the source text plus a space.
               @Override
               public ILocalizedString convertForward(ILocalizedString string)
               {

                  Integer gateResultNode = (Integer) context.getCurrentIndicatorNode().getGateResultNode().getValue();

                  if (gateResultNode != null)
                  {
                     // Looks the measure up through the data type of the indicator value itself,
                     // not through the data type node used a few lines later.
                     Optional<ICaptureIndicator> measureOptional = getManager().getMeasure(context.getCurrentIndicatorNode().getValue().getDataType());
                     if (measureOptional.isPresent() && !ImpactTools.isDeltaGateId(gateResultNode))
                     {
                        CaptureMeasOrder measOrder = measureOptional.get().getMeasOrder();
                        if (measOrder == CaptureMeasOrder.Gate)
                        {

                           EnumDataType dataTypeValue = context.getCurrentIndicatorNode().getDataTypeNode().getValue();
                           if (dataTypeValue == EnumDataType.SCAN_PEAK || dataTypeValue == EnumDataType.INDEX_PEAK)
                           {
                              return LocalizedStringEmpty.INSTANCE;
                           }
                        }
                        if (measOrder == CaptureMeasOrder.Other)
                        {
                           return LocalizedStringEmpty.INSTANCE;
                        }
                        else if (measOrder == CaptureMeasOrder.Cursor)
                        {
                           LocalizedString localizedString = new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(measOrder));
                           return new LocalizedStringConcat(localizedString, new LocalizedStringConstant(" "));

                        }

                        // Only reached with a non-null source, because a null source goes to
                        // getValueIfSourceNull.
                        return new LocalizedStringConstant(string.getValue() + " ");

                     }
                  }
                  return LocalizedStringEmpty.INSTANCE;
               }
            }));
      // Salvo name
      addSynchro(context.getCurrentIndicatorNode().getSalvoNode().createUniSynchro(getComponent().getLblSalvo(), "localizedString",
            new AForwardConverterWithNullSource<Integer, ILocalizedString>()
            {
               @Override
               public ILocalizedString convertForward(Integer integer)
               {
                  return getSalvoName(integer);
               }

               @Override
               public ILocalizedString getValueIfSourceNull()
               {
                  return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.LBL_SALVO);
               }
            }));

      // Gate name
      addSynchro(context.getCurrentIndicatorNode().getGateResultNode().createUniSynchro(getComponent().getLblGate(), "localizedString",
            new AForwardConverterWithNullSource<Integer, ILocalizedString>()
            {
               // The synchronised gate name is used only when a salvo index is set, a Rafale
               // exists at that index, the gate is synchronized in it and its synchro id equals
               // 0x1F. Any failing condition falls back to the plain gate name.
               @Override
               public ILocalizedString convertForward(Integer integer)
               {
                  Integer currentSalvo = context.getCurrentIndicatorNode().getSalvoNode().getValue();
                  if (currentSalvo != null)
                  {
                     // Looks the Rafale up in the global context's list by the indicator's salvo
                     // index; an index with no entry yields a null Rafale.
                     Rafale rafale = getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()
                           .getNodeAt(Rafale.class, currentSalvo).getValue();
                     if (rafale != null)
                     {
                        Integer gateID = integer;

                        if (GateTools.isSynchronized(rafale, gateID) && 0x1F == GateTools.getSynchroId(rafale, gateID.intValue()))
                        {
                           return ImpactModelUtilities.getSynchronisedGateName(gateID);
                        }
                     }
                  }
                  return ImpactModelUtilities.getGateName(integer);
               }

               @Override
               public ILocalizedString getValueIfSourceNull()
               {
                  return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.LBL_GATE);
               }
            }));

      // Type name
      addSynchro(context.getCurrentIndicatorNode().getDataTypeNameNode().createUniSynchro(getComponent().getLblDataType(), "localizedString",
            new AForwardConverterWithNullSource<ILocalizedString, ILocalizedString>()
            {
               // Passes the data type name through unchanged; a null name shows the short
               // AMPLITUDE caption.
               @Override
               public ILocalizedString getValueIfSourceNull()
               {
                  return new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(EnumDataType.AMPLITUDE, LangUtils.EnumBundleKeyMode.Short));
               }

               @Override
               public ILocalizedString convertForward(ILocalizedString string)
               {
                  return string;
               }
            }));

      // Indicator name main
      addSynchro(context.getCurrentIndicatorNode().getIndicatorMainNameNode().createUniSynchro(getComponent().getLblIndicatorMainName(), "localizedString",
            new AForwardConverterWithNullSource<ILocalizedString, ILocalizedString>()
            {
               // Passes the name through unchanged, with the same short AMPLITUDE fallback as the
               // type label.
               @Override
               public ILocalizedString getValueIfSourceNull()
               {
                  return new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(EnumDataType.AMPLITUDE, LangUtils.EnumBundleKeyMode.Short));
               }

               @Override
               public ILocalizedString convertForward(ILocalizedString string)
               {
                  return string;
               }
            }));

      // Indicator name sec
      addSynchro(context.getCurrentIndicatorNode().getIndicatorSecNameNode().createUniSynchro(getComponent().getLblIndicatorSecName(), "localizedString",
            new AForwardConverterWithNullSource<ILocalizedString, ILocalizedString>()
            {
               // Same pass-through and AMPLITUDE fallback as the main name.
               @Override
               public ILocalizedString getValueIfSourceNull()
               {
                  return new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(EnumDataType.AMPLITUDE, LangUtils.EnumBundleKeyMode.Short));
               }

               @Override
               public ILocalizedString convertForward(ILocalizedString string)
               {
                  return string;
               }
            }));

      // Unit
      addSynchro(context.getCurrentIndicatorNode().getUnitNode().createUniSynchro(getComponent().getLblUnit(), "localizedString",
            new AForwardConverterWithNullSource<EnumUnit, ILocalizedString>()
            {
               @Override
               public ILocalizedString getValueIfSourceNull()
               {
                  return LocalizedStringEmpty.INSTANCE;
               }

               // A null unit leaves the unit label empty instead of showing a placeholder.
               @Override
               public ILocalizedString convertForward(EnumUnit unit)
               {
                  return UnitStringUtilities.createLocalizedUnit(unit);
               }
            }));

      // Value
      addSynchro(getValueStringNode().createUniSynchro(getComponent().getLblValue(), "localizedString"));

      // Shot
      addSynchro(getValueShotNode().createUniSynchro(getComponent().getLblShot(), "localizedString"));

      // Skew
      addSynchro(getSkewVisibleNode().createUniSynchro(getComponent().getLblSkew(), "visible"));
      // Builds the skew caption followed by the angle with one decimal and a degree sign, so 12.34
      // gives the caption then "12.3°". A null skew value empties the label; its visibility comes
      // from the skew visibility node.
      addSynchro(getSkewValueNode().createUniSynchro(getComponent().getLblSkew(), "localizedString",
            new AForwardConverterWithNullSource<Double, ILocalizedString>()
            {

               @Override
               public ILocalizedString getValueIfSourceNull()
               {
                  return LocalizedStringEmpty.INSTANCE;
               }

               @Override
               public ILocalizedString convertForward(Double skew)
               {
                  return new LocalizedStringConcat(
                        new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.LBL_SKEW),
                        new LocalizedStringConstant(angleFormatter.format(skew) + "\u00b0"));
               }

            }));

      // Picking for click
      getComponent().getPressEventController().addPressListener(this);

      // Visible shot
      addSynchro(getCurrentShotVisibleNode().createUniSynchro(getComponent().getLblShot(), "visible"));

      // Alarm
      addSynchro(context.getCurrentIndicatorNode().getAlarmNode().createUniSynchro(getComponent(), "alarm"));
   }

   /**
    * Display in degrees if one of these scan modes is active, otherwise in shots.
    * 
    * @return true to display the shot as an angle
    */
   private boolean displayInAngle()
   {
      // The local flag named isParallel holds the sectoriel check; any one of the three tests
      // being true switches the shot label to degrees.
      Rafale currentRafale = context.getCurrentRafaleNode().getValue();
      boolean isParallel = ImpactTools.isBalayageSectoriel(currentRafale);
      boolean isCompound = ImpactTools.isBalayageCompound(currentRafale);
      boolean isTofd = ImpactTools.isTOFDMode(currentRafale);
      if (isParallel || isCompound || isTofd)
      {
         return true;
      }
      return false;
   }

   private IRONode<Boolean> getContextVisibilityNode()
   {
      if (contextVisibilityNode == null)
      {
         // Reads the Rafale list through DefaultContext's global context instead of this
         // presenter's context. The node recomputes from that list.
         contextVisibilityNode = new AComputeNode<Boolean>(Boolean.class, DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode()
               .getListRafaleNode())
         {
            @Override
            public Boolean computePropertyValue()
            {
               // Two Rafales with no ATFM Balayage give true. One Rafale gives false. Three
               // Rafales of which one is ATFM give false.
               if (ImpactTools.getCountRafaleForImpactFile(DefaultContext.getGlobalContext().getImpactNode().getValue()) > 1)
               {
                  List<Rafale> rafale = DefaultContext.getGlobalContext().getImpactNode().getValue().getCalibration().getRafales().getRafale();
                  for (int i = 0; i < rafale.size(); i++)
                  {
                     if (ImpactTools.isBalayageATFM(rafale.get(i)))
                        return false;
                  }
                  return true;
               }
               return false;
            }
         };
      }
      return contextVisibilityNode;
   }

   private IRONode<ILocalizedString> getValueStringNode()
   {
      if (valueStringNode == null)
      {
         // One "NA" constant is shared by every computation of this node.
         final LocalizedStringConstant NA = new LocalizedStringConstant("NA");
         // The distance format is fetched once, when the node is built, and reused for every later
         // computation.
         final DecimalFormat distanceDF = (DecimalFormat) getContext().getPreferencesNode().getDecimalFormatNode(2, 3).getValue();
         valueStringNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this, context.getCurrentIndicatorNode().getValueNode())
         {
            {
               addActivityUpdate(this);
            }

            @Override
            public ILocalizedString computePropertyValue()
            {
               Double valueValue = context.getCurrentIndicatorNode().getValueNode().getValue();
               // A missing or NaN value shows "NA" before any unit or type check runs.
               if (valueValue == null || Double.isNaN(valueValue))
                  return NA;

               // For ERS data types a negative value is shown as a bound. For example, -12.5 gives
               // "> " followed by 12.5 after MmInchConverter, formatted with the distance format.
               if ((context.getCurrentIndicatorNode().getDataTypeNode().getValue() == EnumDataType.ERS || context.getCurrentIndicatorNode().getDataTypeNode().getValue() == EnumDataType.ERS_CURSOR)
                     && valueValue < 0)
               {
                  // For ERS display, in case of bad echoes on right, the value is negative.
                  // Replacement by: "> LIMIT"
                  return new LocalizedStringConcat(new LocalizedStringConstant("> "),
                        new LocalizedStringConstant(distanceDF.format(MmInchConverter.get().convertForward(-1 * valueValue))));
               }

               // Inch values always take three decimals, e.g. 0.12345 shows "0.123", whatever the
               // data type.
               if (context.getCurrentIndicatorNode().getUnitNode().getValue() == EnumUnit.INCH)
               {
                  return new LocalizedStringConstant(formatterInch.format(valueValue));
               }

               final DecimalFormat decimalFormat;
               // Only millimetre values choose a precision by data type; every other unit uses one
               // decimal.
               if (context.getCurrentIndicatorNode().getUnitNode().getValue() == EnumUnit.MILIMETER)
               {
                  decimalFormat = getDecimalFormat(valueValue, context.getCurrentIndicatorNode().getDataTypeNode().getValue());
               }
               else
               {
                  decimalFormat = formatter;
               }
               return new LocalizedStringConstant(decimalFormat.format(valueValue));
            }

            // Depth and soundpath types below 100 get two decimals, anything else one. DEPTH
            // 45.678 gives "45.68", DEPTH 150.24 gives "150.2", AMPLITUDE 45.678 gives "45.7".
            // Negative values are below 100 and also get two decimals. The null and NaN branch
            // returns the one-decimal format, though computePropertyValue already answers "NA" for
            // those values.
            private DecimalFormat getDecimalFormat(Double value, EnumDataType indicatorDataType)
            {
               if (value == null || Double.isNaN(value))
               {
                  return formatter;
               }
               if ((indicatorDataType == EnumDataType.DEPTH || indicatorDataType == EnumDataType.TRUE_DEPTH_PEAK || indicatorDataType == EnumDataType.SOUNDPATH_PEAK
                     || indicatorDataType == EnumDataType.DEPTH_CURSOR || indicatorDataType == EnumDataType.TRUE_DEPTH_CURSOR
                     || indicatorDataType == EnumDataType.SOUNDPATH_CURSOR || indicatorDataType == EnumDataType.DEPTH_AVERAGE_AREA
                     || indicatorDataType == EnumDataType.DEPTH_AVERAGE_C_SCAN || indicatorDataType == EnumDataType.DEPTH_MAX_AREA
                     || indicatorDataType == EnumDataType.DEPTH_MIN_AREA || indicatorDataType == EnumDataType.DEPTH_MIN_C_SCAN
                     || indicatorDataType == EnumDataType.SOUNDPATH_AVERAGE_AREA || indicatorDataType == EnumDataType.SOUNDPATH_AVERAGE_C_SCAN)
                     && value < 100)
               {
                  return formatterAdv;
               }
               return formatter;
            }

         };

      }
      return valueStringNode;
   }

   private IRONode<ILocalizedString> getValueShotNode()
   {
      if (valueShotNode == null)
      {
         // Recomputes when the indicator's shot or the current Rafale changes.
         valueShotNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this, context.getCurrentIndicatorNode().getShotNode(),
               context.getCurrentRafaleNode())
         {
            {
               addActivityUpdate(this);
            }

            @Override
            public ILocalizedString computePropertyValue()
            {
               Integer shot = context.getCurrentIndicatorNode().getShotNode().getValue();
               // A missing or negative shot leaves the label empty.
               if (shot == null || shot < 0)
               {
                  return LocalizedStringEmpty.INSTANCE;
               }

               else
               {
                  Balayage balayage = getBalayageNode().getValue();

                  // The shot is shown only when a Balayage exists and the shot does not exceed
                  // this count; the comparison includes equality.
                  int nbShots = ImpactTools.computeNbTirs(context.getCurrentRafaleNode().getValue());

                  if (balayage != null && shot <= nbShots)
                  {

                     // Display in degrees if one of these scan modes is active, otherwise in shots.
                     if (displayInAngle())
                     {
                        // In angle mode the shot becomes its Balayage angle, e.g. " (12.5°)".
                        double angle = ImpactModelUtilities.getAngle(balayage, shot);
                        return new LocalizedStringConcat(new LocalizedStringConstant(" (" + angleFormatter.format(angle) + "\u00b0)"));
                     }
                     // The shot is zero-based, so shot 0 displays as " (#1)".
                     return new LocalizedStringConcat(new LocalizedStringConstant(" (#" + Integer.toString(shot.intValue() + 1) + ")"));

                  }

                  return LocalizedStringEmpty.INSTANCE;
               }
            }

         };

      }
      return valueShotNode;
   }

   private AComputeNode<Boolean> getCurrentShotVisibleNode()
   {

      if (currentShotVisibleNode == null)
      {

         // The cutout and application-family nodes are fetched once and held as dependencies. The
         // family type is never read in computePropertyValue; it only causes a recompute.
         final DecoupageNode decoupageNode = getContext().getCurrentRafaleNode().getTransducerEmissionNode().getSondeNode().getDecoupageNode();
         final EnumFamilleAppTypeNode familleAppTypeNode = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getTypeNode();
         currentShotVisibleNode = new AComputeNode<Boolean>(Boolean.class, this)
         {
            {
               addDependency(decoupageNode);
               addDependency(familleAppTypeNode);
               addDependency(context.getCurrentIndicatorNode().getSalvoNode());
               addDependency(context.getCurrentIndicatorNode().getDataTypeNode());
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {

               // A DecMono cutout hides the shot label whatever the measure order.
               if (decoupageNode.getValue() instanceof DecMono)
               {
                  return false;
               }

               // Outside DecMono, the shot is visible only when the indicator's data type has a
               // Gate-order measure.
               Optional<ICaptureIndicator> measureOptional = getManager().getMeasure(context.getCurrentIndicatorNode().getValue().getDataType());

               if (measureOptional.isPresent())
               {
                  CaptureMeasOrder measOrder = measureOptional.get().getMeasOrder();
                  if (measOrder == CaptureMeasOrder.Gate)
                  {
                     return true;
                  }
               }
               return false;
            }

         };
         addActivityUpdate(currentShotVisibleNode);
      }
      return currentShotVisibleNode;
   }

   private IRONode<Boolean> getCurrentLblGateVisibilityNode()
   {
      if (currentLblGateVisibilityNode == null)
      {

         currentLblGateVisibilityNode = new AComputeNode<Boolean>(Boolean.class, this)
         {
            {
               addDependency(context.getCurrentIndicatorNode().getDataTypeNode());
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
               // Visible only for a Gate-order measure; no measure for the data type hides the
               // gate label.
               Optional<ICaptureIndicator> measureOptional = getManager().getMeasure(context.getCurrentIndicatorNode().getDataTypeNode().getValue());

               if (measureOptional.isPresent())
               {
                  CaptureMeasOrder measOrder = measureOptional.get().getMeasOrder();
                  if (measOrder == CaptureMeasOrder.Gate)
                  {
                     return true;
                  }
               }
               return false;
            }

         };
      }
      return currentLblGateVisibilityNode;
   }

   private IRONode<Boolean> getCurrentLblTypeNameVisibilityNode()
   {
      if (currentLblTypeNameVisibilityNode == null)
      {
         currentLblTypeNameVisibilityNode = new AComputeNode<Boolean>(Boolean.class, this)
         {
            {
               addDependency(context.getCurrentIndicatorNode().getDataTypeNode());
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
               // Visible for any found measure whose order is not Gate; no measure hides the type
               // label.
               Optional<ICaptureIndicator> measureOptional = getManager().getMeasure(context.getCurrentIndicatorNode().getDataTypeNode().getValue());

               if (measureOptional.isPresent())
               {
                  CaptureMeasOrder measOrder = measureOptional.get().getMeasOrder();
                  if (measOrder != CaptureMeasOrder.Gate)
                  {
                     return true;
                  }
               }
               return false;
            }

         };
      }
      return currentLblTypeNameVisibilityNode;
   }

   private AComputeNode<Boolean> getSkewVisibleNode()
   {
      if (skewVisibleNode == null)
      {

         skewVisibleNode = new AComputeNode<Boolean>(Boolean.class, this)
         {
            // Field initializers and instance initializer blocks run in textual order, so this
            // field is already set when the block below registers it as a dependency.
            private final DecMultiMatricielNode decMultiMatricielNode = getContext().getCurrentRafaleNode().getTransducerEmissionNode().getSondeNode().getDecoupageNode()
                  .getDecMultiNode().getDecMultiMatricielNode();
            {
               addDependency(decMultiMatricielNode);
               addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue()
            {
               // The skew label shows only when the current Rafale's probe cutout has a
               // DecMultiMatriciel value.
               return decMultiMatricielNode.getValue() != null;
            }

         };
      }
      return skewVisibleNode;
   }

   private AComputeNode<Double> getSkewValueNode()
   {
      if (skewValueNode == null)
      {
         // Recomputes when the current Rafale index or the indicator's skew changes.
         skewValueNode = new AComputeNode<Double>(Double.class, this, getCurrentRafaleIndexProperty(), context.getCurrentIndicatorNode().getSkewNode())
         {
            {
               addActivityUpdate(this);
            }

            @Override
            public Double computePropertyValue()
            {
               // For FTP the skew comes from the Balayage FTP settings and the indicator skew is
               // ignored. Otherwise the indicator skew is combined with the sectoriel
               // Desorientation, and a missing indicator skew gives NaN.
               if (ImpactModelUtilities.isFTP(getCurrentRafaleNode()))
               {
                  return getBalayageNode().getFTPNode().getSkewAngleNode().getValue();
               }
               else
               {
                  if (context.getCurrentIndicatorNode().getSkewNode().getValue() != null)
                  {
                     return ImpactModelUtilities.getSkew(getDesorientationNode().getValue(), context.getCurrentIndicatorNode().getSkewNode().getValue());
                  }
                  return Double.NaN;
               }
            }
         };
      }
      return skewValueNode;
   }

   @Override
   public void entryRoutine()
   {
      super.entryRoutine();

      // Each entry clears the alarm flag after the parent routine has run.
      context.getCurrentIndicatorNode().getAlarmNode().setValue(false);
   }

   /**
    * The subclass's manager is used for every measure lookup in this class and for model
    * validation.
    */
   public abstract ICaptureIndicatorManager<?> getManager();

   @Override
   public void validateModel()
   {
      // Delegates to the acquisition presenter's indicator check with this context, the facade's
      // factory model and this manager.
      UiAcquisitionDepartPr.checkIndicators(getContext(), getFacade().getFactoryModel(), getManager());
   }

   @Override
   public void preInitModel()
   {}

   /**
    * Resolved anew on each call from the current Rafale, so it follows Rafale changes without
    * caching.
    */
   private BalayageNode<Balayage> getBalayageNode()
   {
      return context.getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
   }

   /**
    * The Desorientation is read from the sectoriel part of the current Balayage.
    */
   private DesorientationNode getDesorientationNode()
   {
      return getBalayageNode().getBalayageSectorielNode().getDesorientationNode();
   }

   /**
    * Marks the display as pressed while the press lasts; unpressed clears the flag.
    */
   @Override
   public void pressed(IPressSupport pressSupport, Point point)
   {
      getComponent().setPressed(true);

   }

   @Override
   public void clicked(IPressSupport pressSupport, Point point)
   {
      // Without the indicator-edition license feature a click does nothing.
      if (getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Indicator).getValue())
      {
         if (isTryClickPadlock(point))
         {
            // A click near the padlock inverts the lock instead of opening the settings.
            context.getCurrentIndicatorNode().getLockedNode().setValue(!(context.getCurrentIndicatorNode().getLockedNode().getValue()));
         }
         else
         {
            // The string is used only in the log line; the event itself carries just the current
            // indicator index.
            String string = Integer.class.getName() + " " + context.getCurrentIndicatorIndex();
            Logger.getLogger(null).info("COMMAND _NavigationBar_Indicator_IndicatorSettingsPopupShow " + string + " TIME " + System.currentTimeMillis());
            // Publishes on the EventBus topic that asks for the settings popup of this indicator.
            EventBus.publish("_NavigationBar_Indicator_IndicatorSettingsPopupShow", context.getCurrentIndicatorIndex());
         }
      }
   }

   @Override
   public void unpressed(IPressSupport pressSupport, Point point)
   {
      getComponent().setPressed(false);

   }

   private ILocalizedString getSalvoName(Integer integer)
   {
      // Looks up the Rafale at the given index in the global context's Rafale list.
      Rafale localRafale = (Rafale) getFacade().getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, integer)
            .getValue();
      // With no salvo at the given index, the generic salvo caption is shown. A null index never
      // reaches here, because the converter handles it separately.
      if (localRafale == null)
      {
         return new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.LBL_SALVO);
      }
      Transducer transducerEmission = localRafale.getTransducerEmission();
      // The name is built from the Rafale, its emission transducer, and the facade's Rafale and
      // transducer lists, then wrapped as a fixed string.
      return new LocalizedStringConstant(ImpactModelUtilities
            .getSalvoName(localRafale, transducerEmission, getFacade().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode(),
                  getFacade().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode()).getValue());
   }

   /**
    * @param point
    *           the clicked point
    * @return true if it's click on padlock, false if it's clicked on a point inside lblName
    */
   private boolean isTryClickPadlock(Point point)
   {

      // A click counts as the padlock when it lies strictly closer than 30 pixels to the icon's
      // location point. With the icon at (100, 10), a click at (120, 25) is 25 away and hits the
      // padlock; a click at (130, 10) is exactly 30 away and does not.
      final int distanceIcon = 30;
      if (point.distance(getComponent().getIconLocked().getLocation()) < distanceIcon)
      {
         return true;
      }

      return false;

   }

}
