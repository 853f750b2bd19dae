/*
 * Keeps capture ROI graphic objects in step with the review views. Each contributor holds one
 * capture ROI view context. It places a freshly built graphic object in every available view whose
 * salvo and skew identifiers match that context's own view. addContributor builds a contributor
 * and contributes it at once, contribute refreshes all registered contributors, and
 * removeContributor takes a contributor's objects out of their views and releases their contexts.
 * The per-view map inside each contributor is the state that lets a later pass replace or remove
 * what an earlier pass added.
 */
package fr.privenex.impact.roi.grobj.service;

import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObj;
import fr.privenex.impact.roi.grobj.ICaptureRoiGrObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaptureRoiContributorService {

  /**
   * Two view contexts have the same definition when both their salvo identifiers and their skew
   * identifiers compare equal with ==.
   */
  private static boolean sameDef(IIbstViewContextImpact viewContext1,
                                 IIbstViewContextImpact viewContext2) {
    if (viewContext1.getSalvoId() == viewContext2.getSalvoId()
        && viewContext1.getSkewId() == viewContext2.getSkewId()){
      return true;
    }
    return false;
  }

  public static class Contributor {

    private final ICaptureRoiViewContext captureRoiViewContext;
    /**
     * Holds one graphic object for each view this contributor has drawn into; put hands back the
     * object it replaces, so that object can be taken out again.
     */
    private final HashMap<IView, ICaptureRoiGrObj> maps = new HashMap<>();

    public Contributor(ICaptureRoiViewContext captureRoiViewContext) {
      this.captureRoiViewContext = captureRoiViewContext;
    }

    /**
     * Adds a fresh graphic object to every available view that matches the context. Calling it
     * again replaces the object previously added to a view and releases its context.
     */
    public void contribute() {
      for (IView view : RelectureViewProvider.getSingleton().getUtilities().getViews()) {
        if (view.getRoiGrObjManager().isAvailable()) {
          // The cast expects each view's context to be an IIbstViewContextImpact; any other type
          // throws ClassCastException here.
          if (sameDef(captureRoiViewContext.getIdentifiantView().getViewContextImpact(),
              (IIbstViewContextImpact) view.getViewEssentials().getViewContext())) {
            // The ROI context is rebuilt for each view, so every view gets its own context and its
            // own graphic object.
            ICaptureRoiGrObj captureRoiGrobj = CaptureRoiGrObj.build(captureRoiViewContext.rebuildRoiContext(view));
            view.getRoiGrObjManager().addRoi(captureRoiGrobj);
            // The new object is added before the old one is removed, so the view always holds at
            // least one object between the two steps.
            ICaptureRoiGrObj previous = maps.put(view, captureRoiGrobj);
            if (previous != null) {
              view.getRoiGrObjManager().removeRoi(previous);
              previous.getCaptureRoiContext().releaseContext();
            }
          }
        }
      }
    }

    /**
     * Removes each mapped object from its view and releases that object's context.
     */
    public void unContribute() {
      for (IView view : maps.keySet()) {
        ICaptureRoiGrObj grobj = maps.get(view);
        view.getRoiGrObjManager().removeRoi(grobj);
        grobj.getCaptureRoiContext().releaseContext();
      }
    }
  }

  private final List<Contributor> contributors = new ArrayList<>();

  public void addContributor(ICaptureRoiViewContext viewContext) {
    Contributor contributor = new Contributor(viewContext);
    contributor.contribute();
    contributors.add(contributor);
  }

  /**
   * Matching uses reference identity (==), not equals; when nothing matches, contributor stays
   * null and the list does not change, because add never stores null.
   */
  public void removeContributor(ICaptureRoiViewContext viewContext) {
    Contributor contributor = null;
    for (Contributor contributor2 : contributors) {
      if (contributor2.captureRoiViewContext == viewContext) {
        contributor = contributor2;
        contributor.unContribute();
      }
    }
    contributors.remove(contributor);
  }

  /**
   * Reruns contribute on every registered contributor in insertion order, replacing the object
   * each one holds in every matching view.
   */
  public void contribute() {
    for(Contributor contributor : contributors) {
      contributor.contribute();
    }
  }
}
