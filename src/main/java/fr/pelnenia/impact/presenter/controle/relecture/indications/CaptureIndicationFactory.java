/*
 * Builds CaptureIndication objects, either from a live ROI view context or from a stored
 * Indication model. Both paths build an operators contributor for the view type and salvo, write a
 * newly generated id into the context's id node and look up the source unique id through the
 * manager. They then wrap the context in a CaptureIndicationCtrlGrObj, register the indication
 * with the manager, and only then let the contributor attach its operators. The stored-model path
 * also registers the context with the global contributor service and seeds the id generator. It
 * also chooses the consign from the stored sizing type and afterwards restores segmentation,
 * characteristics, lock and selection.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.presenter.controle.relecture.operators.ICaptureOperatorsContributor;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ICaptureOperatorsFactory;
import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.CaptureSegmentationReadOnlyOperator;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureConsignCreationROI;
import fr.pelnenia.impact.presenter.controle.relecture.roi.ICaptureRoiFactory;
import fr.pelnenia.impact.uimodel.EnumTypeSizing;
import fr.pelnenia.impact.uimodel.Indication;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObjGlobalManager;

import java.util.UUID;

public final class CaptureIndicationFactory implements ICaptureIndicationFactory {
 private final ICaptureIndicationManager managerIndications;
 private final ICaptureOperatorsFactory operatorsFactory;
 private final ICaptureIndicationGeneratorId iGeneratorId;

 public CaptureIndicationFactory(ICaptureIndicationManager managerIndications, ICaptureOperatorsFactory operatorsFactory, ICaptureIndicationGeneratorId iGeneratorId){
  this.managerIndications = managerIndications;
  this.operatorsFactory = operatorsFactory;
  this.iGeneratorId = iGeneratorId;
 }

 @Override
 public ICaptureIndication buildIndication(ICaptureRoiViewContext captureRoiViewContext, CaptureConsignCreationROI ctrlROI, CaptureIndicationTypeUtil.CaptureIndicationType type) {
  // The contributor is created first but used last, so the operators it contributes see an
  // indication that the manager already holds.
  ICaptureOperatorsContributor contributor = operatorsFactory.buildContributor(captureRoiViewContext.getIdentifiantView().getViewType().toCivaType(), ctrlROI, captureRoiViewContext.getIdentifiantView().getSalvoId());
  // The generated id is written into the context before the control object is built, so getId on
  // the new control returns this id.
  int idIndication = this.iGeneratorId.generateId();
  captureRoiViewContext.getIdNode().setValue(idIndication);
  String sourceUniqueId = managerIndications.getViewContextToSourceUniqueIdAccessor().getSourceUniqueId(captureRoiViewContext.getIdentifiantView().getViewContextImpact());
  CaptureIndicationCtrlGrObj controlGrObj = new CaptureIndicationCtrlGrObj(captureRoiViewContext, captureRoiViewContext.getIdentifiantView().getViewType().toCivaType());
  // A new indication gets a random UUID as its identifiant, and its type name comes from the
  // caller's enum value.
  CaptureIndication indication = new CaptureIndication(
          this.managerIndications, captureRoiViewContext.getIdentifiantView().getViewContextImpact(), sourceUniqueId,
          captureRoiViewContext.getIdentifiantView().getSalvoId(), captureRoiViewContext.getIdentifiantView().getGateId(),
          controlGrObj, type.name(), UUID.randomUUID().toString());
  managerIndications.addIndication(indication);
  contributor.contribute(indication);
  return indication;
 }

 @Override
 public ICaptureIndication buildIndication(Indication xmlIndication, ICaptureRoiFactory captureRoiFactory){
  ICaptureRoiViewContext captureRoiViewContext = captureRoiFactory.buildRoiViewContext(xmlIndication);
  CaptureRoiGrObjGlobalManager.getInstance().getContributorService().addContributor(captureRoiViewContext);
  // Seeds the generator with the stored id. It has to precede the generateId call further down for
  // the seed to affect the id that call returns.
  this.iGeneratorId.setIdCurrent(xmlIndication.getId());
  CaptureConsignCreationROI consignCreationROI = CaptureConsignCreationROI.buildDefault();
  // With no sizing consign, or any sizing type other than DEPTH, the default consign is kept.
  // DEPTH switches to the WT sizing consign.
  if(xmlIndication.getOperatorSizingConsign()!=null && xmlIndication.getOperatorSizingConsign().getTypeSizing()== EnumTypeSizing.DEPTH){
   consignCreationROI = CaptureConsignCreationROI.buildSizingWT();
  }
  ICaptureOperatorsContributor contributor = operatorsFactory.buildContributor(captureRoiViewContext.getIdentifiantView().getViewType().toCivaType(), consignCreationROI, captureRoiViewContext.getIdentifiantView().getSalvoId());
  int idIndication = this.iGeneratorId.generateId();
  captureRoiViewContext.getIdNode().setValue(idIndication);
  String sourceUniqueId = managerIndications.getViewContextToSourceUniqueIdAccessor().getSourceUniqueId(captureRoiViewContext.getIdentifiantView().getViewContextImpact());
  CaptureIndicationCtrlGrObj controlGrObj = new CaptureIndicationCtrlGrObj(captureRoiViewContext, captureRoiViewContext.getIdentifiantView().getViewType().toCivaType());
  // Unlike the live path, the stored identifiant is reused instead of a new UUID, and the type
  // comes from the stored tag.
  CaptureIndication indication = new CaptureIndication(this.managerIndications, captureRoiViewContext.getIdentifiantView().getViewContextImpact(), sourceUniqueId, captureRoiViewContext.getIdentifiantView().getSalvoId(), captureRoiViewContext.getIdentifiantView().getGateId(), controlGrObj, CaptureIndicationTypeUtil.getCaptureIndicationTypeEnum(xmlIndication.getTag()).name(), xmlIndication.getIdentifiant());
  managerIndications.addIndication(indication);
  contributor.contribute(indication);
  // A read-only segmentation operator is attached only when a segmentation result was stored.
  if(xmlIndication.getOperatorSegmentationResult()!=null){
   CaptureSegmentationReadOnlyOperator.buildOperator(indication);
  }
  // Characteristics, lock and selection are applied after registration and operator contribution,
  // so they act on a fully built indication.
  this.managerIndications.getIndicationModel().getTableCharacteristicManager().loadCaptureCharacteristic(indication, xmlIndication);
  indication.setLocked(xmlIndication.isLocked());
  indication.setSelected(xmlIndication.isSelected());
  return indication;
 }

}
