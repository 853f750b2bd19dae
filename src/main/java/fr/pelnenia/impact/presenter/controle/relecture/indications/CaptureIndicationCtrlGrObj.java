/*
 * Exposes an ICaptureRoiViewContext as the graphical control of an indication. Id, visibility,
 * comment, selection and lock are read and written through the context's value nodes, and each
 * getter casts the node's value. An invalidation trigger depends on the context's ROI instance
 * node, and each invalidation calls every registered resizing callback. release undoes all of this
 * and hands the context back for release.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObjGlobalManager;

import java.util.ArrayList;
import java.util.List;

public final class CaptureIndicationCtrlGrObj implements ICaptureIndicationCtrlGrObj {
 private final ICaptureRoiViewContext captureRoiViewContext;
 public final EIbstTypeView typeView;

 public CaptureIndicationCtrlGrObj(ICaptureRoiViewContext captureRoiViewContext, EIbstTypeView typeView) {
  this.captureRoiViewContext = captureRoiViewContext;
  this.typeView = typeView;
  // Field initializers run before the constructor body, so the trigger already exists here even
  // though it is declared further down.
  this.multiInvalidationTrigger.addDependency(captureRoiViewContext.getRoiInstanceNode());
 }

 /**
  * Callbacks are kept in registration order with no duplicate check, so a callback added twice is
  * notified twice.
  */
 public final List<IRoiResizingCB> listResizing = new ArrayList<>();

 private final AMultiInvalidationTrigger multiInvalidationTrigger = new AMultiInvalidationTrigger() {
  @Override
  public void invalidated() {
   // Each invalidation of the ROI instance node, for example a resize, notifies every callback in
   // the order they were added.
   for (IRoiResizingCB iRoiResizingCB : listResizing) {
    iRoiResizingCB.notifyResizing();
   }
  }
 };
 @Override
 public ICaptureRoiViewContext getRoiViewContext() {
  return captureRoiViewContext;
 }

 @Override
 public void setId(int id) {
  captureRoiViewContext.getIdNode().setValue(id);
 }

 @Override
 public int getId() {
  // Unboxing assumes the id node holds an Integer; a null value throws NullPointerException here,
  // and the same applies to the boolean getters.
  return (int)(captureRoiViewContext.getIdNode().getValue());
 }
 @Override
 public boolean isVisible() {
  return (boolean)captureRoiViewContext.getVisibilityNode().getValue();
 }

 @Override
 public void setVisible(boolean visible) {
  captureRoiViewContext.getVisibilityNode().setValue(visible);
 }
 @Override
 public String getComment() {
  return (String)captureRoiViewContext.getCommentNode().getValue();
 }

 @Override
 public void setComment(String comment) {
  captureRoiViewContext.getCommentNode().setValue(comment);
 }
 @Override
 public boolean isSelected() {
  return (boolean)captureRoiViewContext.getSelectedNode().getValue();
 }

 @Override
 public void setSelected(boolean selected) {
  captureRoiViewContext.getSelectedNode().setValue(selected);
 }

 @Override
 public void notifyOnRoiResizing(IRoiResizingCB callback) {
  this.listResizing.add(callback);
 }

 @Override
 public EIbstTypeView getIbstTypeView() {
  return typeView;
 }
 @Override
 public void setLocked(boolean locked) {
  this.captureRoiViewContext.getLockedNode().setValue(locked);
 }

 @Override
 public boolean isLocked() {
  return (boolean) this.captureRoiViewContext.getLockedNode().getValue();
 }
 @Override
 public void release() {
  // The trigger is detached before the callbacks are cleared, so no invalidation can reach the
  // callbacks while the context is being removed and released.
  this.multiInvalidationTrigger.removeAllDependencies();
  this.listResizing.clear();
  CaptureRoiGrObjGlobalManager.getInstance().getContributorService().removeContributor(captureRoiViewContext);
  this.captureRoiViewContext.releaseContext();
 }
}
