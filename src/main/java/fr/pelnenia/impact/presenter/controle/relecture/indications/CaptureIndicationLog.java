/*
 * Writes each indication creation as a COMMAND line through java.util.logging and recreates
 * indications from such lines. Writing always uses the version-2 layout; reading picks whichever
 * known layout, 1 or 2, matches the line's "_v=" field. It parses the fields into an Indication
 * model, builds a ROI view context on the view context mapped to the source id and registers it
 * with the global contributor service. The result goes to the manager's indication factory, and
 * all operators are then launched on the new indication.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.operators.CaptureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.RoiDefinition;
import fr.pelnenia.impact.uimodel.RoiRectInstance;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.privenex.impact.roi.CaptureRoiContextBuilder;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObjGlobalManager;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public final class CaptureIndicationLog implements ICaptureIndicationLog {
 private final ICaptureIndicationManager indicationManager;
 private final ICaptureStructLogROI structLogRoiCurrent;
 private final List<ICaptureStructLogROI> listStructLogROI ;

 public CaptureIndicationLog(ICaptureIndicationManager indicationManager){
  this.indicationManager = indicationManager;
  structLogRoiCurrent = new CaptureStructLogROIV2();
  listStructLogROI = new ArrayList<>();
  listStructLogROI.add(new CaptureStructLogROIV1());
  listStructLogROI.add(new CaptureStructLogROIV2());
 }

 @Override
 public void restoreFromLog(String ligne, CaptureConsignCreationROI ctrl) {
  ICaptureStructLogROI captureStructLogROI = null;
  // There is no break, so if several layouts matched the last one would win; with distinct
  // versions at most one matches.
  for (ICaptureStructLogROI structLogROIenCours : this.listStructLogROI) {
   if (structLogROIenCours.isCompatible(ligne)) {
    captureStructLogROI = structLogROIenCours;
   }
  }
  // Lines matching no known version are ignored without error.
  if(captureStructLogROI==null) return;
  ICaptureIndication indication = captureStructLogROI.generateIndicationFromString(ligne, ctrl);
  if(indication!=null){
   CaptureOperatorUtil.launchAllOperators(indication);
  }
 }

 @Override
 public void generateLogCreation(ICaptureIndication indication, String typeRoiVue) {
  // The line reads "COMMAND <typeRoiVue> java.lang.String <payload> TIME <millis>". Splitting it
  // on ';' makes the first field "COMMAND ... _v=2", which still contains "_v" and ends in "=2",
  // so restoreFromLog accepts the whole log line.
  Logger.getLogger(null).info("COMMAND "+typeRoiVue+" "+String.class.getName()+" "+ structLogRoiCurrent.generateStringFromIndication(indication)+" TIME "+System.currentTimeMillis());
 }
private interface ICaptureStructLogROI{
  String generateStringFromIndication(ICaptureIndication indication);
  ICaptureIndication generateIndicationFromString(String value, CaptureConsignCreationROI ctrlROI);
  boolean isCompatible(String value);
  int getVersion();
}

 private abstract class ACaptureStructLogROI implements ICaptureStructLogROI{
  public static final String KEY_VERSION ="_v";
  private final int version;
  public ACaptureStructLogROI(int version) {
   this.version=version;
  }
  @Override
  public final int getVersion(){
   return version;
  }

  @Override
  public final boolean isCompatible(String ligneCommande) {
   if(ligneCommande==null) return false;
   String[] decompose = ligneCommande.split(";");
   if(decompose!=null){
    for (int indexSousCommand = 0; indexSousCommand < decompose.length; indexSousCommand++) {
     if(decompose[indexSousCommand].contains(KEY_VERSION)){
      String[] decompoSousCommande = decompose[indexSousCommand].split("=");
      // A "_v" field with no '=' or with more than one is skipped, and the search continues with
      // later fields.
      if(decompoSousCommande!=null && decompoSousCommande.length==2){
       int imports = Integer.parseInt(decompoSousCommande[1]);
       return imports == this.getVersion();
      }
     }
    } 
   }
   return false;
  }
 }

/**
 * Read-only layout: writing throws. Fields after the version are source id, coordinate system,
 * plan, ROI type, EIbstTypeView name, half height, half width, center X and center Y, with height
 * before width.
 */
private class CaptureStructLogROIV1 extends ACaptureStructLogROI {
 private final static int VERSION = 1;
 public CaptureStructLogROIV1() {
  super(VERSION);

 }

 @Override
 public String generateStringFromIndication(ICaptureIndication indication) {
  throw new RuntimeException();
 }

 @Override
 public ICaptureIndication generateIndicationFromString(String ligneCommande, CaptureConsignCreationROI ctrlROI) {
  if(ligneCommande==null) return null;
  String[] decompose = ligneCommande.split(";");
  // Field 0 holds the version, so parsing starts at field 1; a line with too few fields throws
  // ArrayIndexOutOfBoundsException.
  int indexSousCommand = 1;
  Indication indication = new Indication();
  String sourceUniq = decompose[indexSousCommand++];
  indication.setSourceNameId(sourceUniq);
  indication.setVisible(true);
  indication.setSelected(true);
  indication.setLocked(false);
  indication.setNotes("");
  RoiDefinition rr = new RoiDefinition();
  indication.setRoiDefinition(rr);
  rr.setCoordinateSystem(decompose[indexSousCommand++]);
  rr.setRoiPlan(decompose[indexSousCommand++]);
  rr.setRoiType(decompose[indexSousCommand++]);

  EIbstTypeView view = EIbstTypeView.valueOf(decompose[indexSousCommand++]);
  ViewType viewType = null;
  // The first ViewType whose toCivaType equals the stored view is taken. If none matches, viewType
  // stays null and name() below throws NullPointerException.
  for (ViewType viewType1 : ViewType.values()) {
   if(viewType1.toCivaType()==view){
    viewType = viewType1;
    break;
   }
  }
  rr.setRoiTypeView(viewType.name());
  RoiRectInstance rect = new RoiRectInstance();

  rr.setRoiRectInstance(rect);
  rect.setHalfHeight(Double.parseDouble(decompose[indexSousCommand++]));
  rect.setHalfWidth(Double.parseDouble(decompose[indexSousCommand++]));
  rect.setPosCenterX(Double.parseDouble(decompose[indexSousCommand++]));
  rect.setPosCenterY(Double.parseDouble(decompose[indexSousCommand++]));
  // The source id is turned back into its view context through the manager's accessor and cast to
  // IIbstViewContextImpact.
  Object objctx = CaptureIndicationLog.this.indicationManager.getViewContextToSourceUniqueIdAccessor().getViewContext(indication.getSourceNameId());
  IIbstViewContextImpact viewContextImpact = (IIbstViewContextImpact) objctx;
  ICaptureRoiViewContext captureRoiViewContext = CaptureRoiContextBuilder.buildRoiViewContext(CaptureRoiContextBuilder.buildRoiContext(indication), viewContextImpact, viewType);
  // The context is registered with the global contributor service before the factory builds on it,
  // as in the factory's stored-model path.
  CaptureRoiGrObjGlobalManager.getInstance().getContributorService().addContributor(captureRoiViewContext);
  // A null consign falls back to the default one, and restored indications always get type None.
  return CaptureIndicationLog.this.indicationManager.getIndicationFactory().buildIndication(captureRoiViewContext, ctrlROI==null? CaptureConsignCreationROI.buildDefault() : ctrlROI, CaptureIndicationTypeUtil.CaptureIndicationType.None); //TODO fix operateur?
 }
}
 private class CaptureStructLogROIV2 extends ACaptureStructLogROI {
  private final static int VERSION = 2;
  public CaptureStructLogROIV2() {
   super(VERSION);
  }

  @Override
  public String generateStringFromIndication(ICaptureIndication indication) {
   // Layout: "_v=2;source;viewTypeName;halfDeltaX;halfDeltaY;centerX;centerY;" with a trailing
   // ';'. For example, source S1, view V, half extents 3.0 and 1.5 and center (10.0, 4.0) give
   // "_v=2;S1;V;3.0;1.5;10.0;4.0;".
   StringBuilder builder = new StringBuilder();
   builder.append(KEY_VERSION).append("=").append(VERSION).append(";");
   builder.append(indication.getSourceNameId()).append(";");
   builder.append(indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getViewType().name()).append(";");
   ICaptureRoiInstance roiInstance = (ICaptureRoiInstance)indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiInstanceNode().getValue();
   builder.append(roiInstance.getBoundingBox().getHalfDeltaX()).append(";");
   builder.append(roiInstance.getBoundingBox().getHalfDeltaY()).append(";");
   builder.append(roiInstance.getCenterPoint().getX()).append(";");
   builder.append(roiInstance.getCenterPoint().getY()).append(";");

   return builder.toString();
  }

  @Override
  public ICaptureIndication generateIndicationFromString(String ligneCommande, CaptureConsignCreationROI ctrlROI) {
   if(ligneCommande==null) return null;
   String[] decompose = ligneCommande.split(";");
   int indexSousCommand = 1;
   Indication indication = new Indication();
   String sourceUniq = decompose[indexSousCommand++];
   indication.setSourceNameId(sourceUniq);
   indication.setVisible(true);
   indication.setSelected(true);
   indication.setLocked(false);
   indication.setNotes("");
   RoiDefinition rr = new RoiDefinition();
   indication.setRoiDefinition(rr);
   rr.setRoiTypeView(decompose[indexSousCommand++]);
   RoiRectInstance rect = new RoiRectInstance();
   rr.setRoiRectInstance(rect);

   // Fields are read in the order they are written: halfDeltaX becomes the half width and
   // halfDeltaY the half height. Text after the center Y field, such as the " TIME ..." part of a
   // full log line, is ignored.
   rect.setHalfWidth(Double.parseDouble(decompose[indexSousCommand++]));
   rect.setHalfHeight(Double.parseDouble(decompose[indexSousCommand++]));
   rect.setPosCenterX(Double.parseDouble(decompose[indexSousCommand++]));
   rect.setPosCenterY(Double.parseDouble(decompose[indexSousCommand++]));
   IIbstViewContextImpact viewContextImpact = (IIbstViewContextImpact) CaptureIndicationLog.this.indicationManager.getViewContextToSourceUniqueIdAccessor().getViewContext(indication.getSourceNameId());
   // The view type is stored by ViewType name, so an unknown name makes valueOf throw
   // IllegalArgumentException.
   ICaptureRoiViewContext captureRoiViewContext = CaptureRoiContextBuilder.buildRoiViewContext(CaptureRoiContextBuilder.buildRoiContext(indication), viewContextImpact, ViewType.valueOf(rr.getRoiTypeView()));
   CaptureRoiGrObjGlobalManager.getInstance().getContributorService().addContributor(captureRoiViewContext);
   return CaptureIndicationLog.this.indicationManager.getIndicationFactory().buildIndication(captureRoiViewContext, ctrlROI==null? CaptureConsignCreationROI.buildDefault() : ctrlROI, CaptureIndicationTypeUtil.CaptureIndicationType.None); //TODO fix operateur?
  }
 }

}
