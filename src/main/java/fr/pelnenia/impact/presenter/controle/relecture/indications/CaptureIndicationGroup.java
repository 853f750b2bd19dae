/*
 * Keeps a one-level parent-to-children link between indications in two maps that mirror each
 * other. Links arrive as identifier maps through createLink; these are resolved against the
 * manager's indications, and the activable node is then set to true. getLink returns the same
 * identifier shape. Removals keep both maps consistent and make the manager regenerate its
 * accessor model. reset clears everything and turns the activable node off.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaptureIndicationGroup implements ICaptureIndicationGroup {
 /**
  * Invariant: each child in a parent's list has an entry in childs pointing back to that parent,
  * and only parents are keys here.
  */
 private final HashMap<ICaptureIndication, List<ICaptureIndication>> parents = new HashMap<>(); //Only parent First
 private final HashMap<ICaptureIndication, ICaptureIndication> childs = new HashMap<>(); //IndicationChild -> IndicationParent

 private final ICaptureIndicationManager manager;
 private final INode<Boolean> activableNode;

 public CaptureIndicationGroup(ICaptureIndicationManager manager){
  this.manager = manager;
  this.activableNode = NodeFactory.getInstance().createExternalNode(false);
 }

 @Override
 public IRONode<Boolean> getActivableNode() {
  return this.activableNode;
 }

 @Override
 public List<ICaptureIndication> getChilds(ICaptureIndication captureIndication) {
  // Returns the stored list itself, or null for an indication with no children, so editing the
  // result changes the group.
  return this.parents.get(captureIndication);
 }

 @Override
 public ICaptureIndication getParent(ICaptureIndication captureIndication) {
  return this.childs.get(captureIndication);
 }

 @Override
 public boolean hasParent(ICaptureIndication indication) {
  return this.childs.containsKey(indication);
 }

 @Override
 public boolean hasChild(ICaptureIndication indication) {
  return this.parents.containsKey(indication);
 }

 @Override
 public HashMap<String, List<String>> getLink() {
  HashMap<String, List<String>> map = new HashMap<>();
  // A parent whose child list has become empty is still written out, with an empty list.
  for(ICaptureIndication parent: this.parents.keySet()){
   List<ICaptureIndication> childs = this.parents.get(parent);
   List<String> req = new ArrayList<>();
   for(ICaptureIndication child : childs){
    req.add(child.getIdentifiant());
   }
   map.put(parent.getIdentifiant(), req);
  }
  return map;
 }

 @Override
 public void removeIndication(ICaptureIndication captureIndication) {
  // Removing a parent drops the back links of all its children but leaves the children themselves
  // in the manager. An indication in neither map changes nothing, but regeneration is still
  // forced.
  if(this.parents.containsKey(captureIndication)){
   List<ICaptureIndication> toRemove = this.parents.get(captureIndication);
   for(ICaptureIndication child: toRemove){
    this.childs.remove(child);
   }
   this.parents.remove(captureIndication);
  }else if(this.childs.containsKey(captureIndication)){
   ICaptureIndication parent = this.childs.get(captureIndication);
   this.childs.remove(captureIndication);
   // The parent keeps its entry even when this was its last child, so hasChild stays true for it.
   this.parents.get(parent).remove(captureIndication);
  }
  ((CaptureIndicationManager)this.manager).forceGenerationIndicationAccessorModel();
 }

 @Override
 public void refresh(List<ICaptureIndication> indications) {
  // Replaces duplicate children by the indication whose identifier equals the duplicate's parent
  // identifier, when that indication is in the given list and not already a child. For example,
  // parent P with duplicate child D whose parent identifier is "A", and an unlinked indication A
  // in the list, ends with A in P's list and childs mapping A to P.
  for(ICaptureIndication parent: parents.keySet()){
   List<ICaptureIndication> childs = parents.get(parent);
   List<ICaptureIndication> toRemoved = new ArrayList<>();
   List<ICaptureIndication> newIndicationChilds = new ArrayList<>();
   for(ICaptureIndication child : childs){
    if(child instanceof CaptureIndicationDuplicate) {
     ICaptureIndication pos = fromIdentifiant(((CaptureIndicationDuplicate) child).getIdentifiantParent(), indications);
     // Duplicates whose original is missing from the list or already linked elsewhere stay as they
     // are.
     if (pos != null && !this.childs.containsKey(pos)) {
      toRemoved.add(child);
      newIndicationChilds.add(pos);
     }
    }
   }

   // Changes are collected first and applied after the loop, because editing the child list while
   // iterating it would throw ConcurrentModificationException.
   childs.removeAll(toRemoved);
   childs.addAll(newIndicationChilds);
   for(ICaptureIndication child: toRemoved){
    this.childs.remove(child);
   }
   for(ICaptureIndication add : newIndicationChilds){
    this.childs.put(add, parent);
   }
  }
 }

 @Override
 public void removeIndications(List<ICaptureIndication> to) {
  for(ICaptureIndication indication: to){
   this.removeIndication(indication);
  }
 }

 @Override
 public void createLink(HashMap<String, List<String>> link){
  buildInternal(link);
 }

 private void buildInternal(HashMap<String,List<String>> link){
  // An empty link returns early without turning the activable node on or forcing regeneration.
  if(link.isEmpty()){
   return;
  }
  for(String keyParent : link.keySet()){
   ICaptureIndication parent = fromIdentifiant(keyParent, this.manager.getIndications());
   // Any identifier not found among the manager's indications throws, and entries already
   // processed stay in both maps.
   if(parent==null){
    throw new UnsupportedOperationException();
   }
   List<ICaptureIndication> childs = new ArrayList<>();
   for(String id :link.get(keyParent)){
    ICaptureIndication child = fromIdentifiant(id, this.manager.getIndications());
    if(child==null){
     throw new UnsupportedOperationException();
    }
    childs.add(child);
    this.childs.put(child, parent);
   }
   this.parents.put(parent, childs);
  }
  this.activableNode.setValue(true);
  ((CaptureIndicationManager)this.manager).forceGenerationIndicationAccessorModel();
 }
 /**
  * Duplicates match on their parent identifier and other indications on their own identifier, so
  * for "A" the result holds A itself plus every duplicate made from it.
  */
 public static List<ICaptureIndication> fromIdentifiantParent(String identifiant, List<ICaptureIndication>  liste){
  List<ICaptureIndication> result = new ArrayList<>();
  for(ICaptureIndication indication: liste){
   if(indication instanceof CaptureIndicationDuplicate){
    CaptureIndicationDuplicate indicationDuplicate = (CaptureIndicationDuplicate) indication;
    if(indicationDuplicate.getIdentifiantParent().equals(identifiant)){
     result.add(indicationDuplicate);
    }
   }else if(indication.getIdentifiant()!=null && indication.getIdentifiant().equals(identifiant)){
    result.add(indication);
   }
  }
  return result;
 }
 /**
  * Returns the first indication whose identifier equals the given one, skipping null identifiers,
  * or null when none matches.
  */
 public static ICaptureIndication fromIdentifiant(String identifiant, List<ICaptureIndication>  liste){
  for(ICaptureIndication indication: liste){
   if(indication.getIdentifiant()!=null && indication.getIdentifiant().equals(identifiant)){
    return indication;
   }
  }
  return null;
 }

 @Override
 public void reset() {
  this.activableNode.setValue(false);
  this.parents.clear();
  this.childs.clear();
 }

}
