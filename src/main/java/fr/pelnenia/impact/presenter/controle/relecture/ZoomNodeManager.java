/*
 * Keeps, for every salvo, gate and dimension, the full range of an axis and a shared zoomed range,
 * and gives them to ViewZoomManager objects that show and edit a view's zoom. install must run
 * first: it builds the range, minimum-size, cursor and selection nodes for every key and links the
 * zoomed ranges of all Scan keys together and of all Increment keys together.
 * createViewZoomManager only looks these nodes up, and uninstall closes them and releases every
 * view made since install. A selection is either one slider (salvo, gate, dimension) or one axis
 * of one view, held in five shared nodes; listeners keep the two kinds exclusive and clear both
 * when the cursor manager reports a newly selected cursor key. Each ViewZoomManager switches
 * between the shared zoomed ranges and its own per-view ranges according to its zoom link node.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.MapKey3;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.algo.fft.FFTUtil;
import fr.pelnenia.impact.imagerie.vue.view2d.IViewZoomManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Gère le zoom et les curseurs de selection (sliders)
 *
 */
public class ZoomNodeManager {

  /**
   * Gives install and computeExternalBoundsNode their raw cursor nodes, first cursor nodes and
   * step values, and holds the selected cursor key node that is watched for deselection.
   */
  private final CursorGrObjNodeManager cursorManager;
  /**
   * Names which axis of a view is selected; it is stored in selectedViewXYNode together with the
   * view itself.
   */
  private enum EnumXY {X, Y}

  //---
  private final Map<MapKey3<Integer, Integer, EnumDimension>, IRONode<Interval>> externalBoundsNodeMap = new HashMap<>();
  /**
   * Zoomed range per key, created with no value in install, where null means no zoom; each
   * ViewZoomManager receives it as its linked range, so all views of one key share it.
   */
  private final Map<MapKey3<Integer, Integer, EnumDimension>, INode<Interval>> zoomedBoundsNodeMap = new HashMap<>();

  /**
   * Smallest width that setZoomedFrame accepts for each key, seeded with the cursor manager's step
   * for that key.
   */
  private final Map<MapKey3<Integer, Integer, EnumDimension>, IRONode<Double>> zoomedMinimumSizeNodeMap = new HashMap<>();

  /**
   * First raw cursor node per key, holding the data index the cursor points at; a key whose
   * dimension has no raw cursor has no entry. These nodes come from the cursor manager, so
   * uninstall clears the map without closing them.
   */
  private final Map<MapKey3<Integer, Integer, EnumDimension>, IRONode<Double>> cursorDataIndexNodeMap = new HashMap<>();

  //--
  private final Set<INode<Interval>> scanZoomedBoundsNodeSet = new HashSet<>();
  /**
   * Working sets filled in install and passed to linkNode, through which the Scan and Increment
   * zoomed ranges are shared across all salvos and gates.
   */
  private final Set<INode<Interval>> incrementZoomedBoundsNodeSet = new HashSet<>();

  /**
   * Every pairwise link made by linkNode, kept so that uninstall can call unlink on each one.
   */
  private final Set<NodeDualLink<Interval>> nodeDualLinkSet = new HashSet<>();

  /**
   * Slider selectionné
   */
  private final INode<Integer> selectedSliderSalvoIdNode;
  /**
   * Together with selectedSliderSalvoIdNode and selectedSliderTypeNode this names the selected
   * slider; a slider counts as selected only when all three hold a value.
   */
  private final INode<Integer> selectedSliderGateIdNode;
  private final INode<EnumDimension> selectedSliderTypeNode;

  /**
   * View Zoom Selectionnee
   */
  private final INode<ViewZoomManager> selectedViewZoomManagerNode;
  /**
   * Together with selectedViewZoomManagerNode this names the selected view axis, which counts as
   * selected only when both hold a value. Both nodes are handed to every ViewZoomManager, whose
   * unlinked slider nodes read and write them.
   */
  private final INode<EnumXY> selectedViewXYNode;

  /**
   * Map : pour les SelectedSliderNode
   */
  private final Map<MapKey3<Integer, Integer, EnumDimension>, INode<Boolean>> selectedSliderNodeMap = new HashMap<>();

  /**
   * Listener sur le changement de curseur selectionne
   */
  private final ChangeListener<CursorGrObjNodeManager.CursorKey> cursorChangeListener;

  /**
   * Listener sur le changement de slider selectionne
   */
  private final InvalidationListener invalidationLinkedListener;

  /**
   * Listener sur le changement de view selectionnee
   */
  private final InvalidationListener invalidationUnlinkedListener;

  /**
   * Liste de tous les viewZoomManager
   */
  private final List<ViewZoomManager> viewZoomManagerList = new ArrayList<>(36);

  /**
   * Node qui contient la valeur boolean du SliderSelected.
   */
  private IRONode<Boolean> isSliderSelectedNode;

  /**
   * Creates the five empty selection nodes and the three listeners; nothing is registered until
   * install, so between construction and install the listeners stay inactive.
   */
  public ZoomNodeManager(CursorGrObjNodeManager cursorManager) {

    this.cursorManager = cursorManager;

    this.selectedSliderSalvoIdNode = NodeFactory.getInstance().createExternalNode(Integer.class);
    this.selectedSliderGateIdNode = NodeFactory.getInstance().createExternalNode(Integer.class);
    this.selectedSliderTypeNode = NodeFactory.getInstance().createExternalNode(EnumDimension.class);
    this.selectedViewZoomManagerNode = NodeFactory.getInstance().createExternalNode(ViewZoomManager.class);
    this.selectedViewXYNode = NodeFactory.getInstance().createExternalNode(EnumXY.class);

    /**
     * Permet de deselectionner sliders, views...
     */
    this.cursorChangeListener = new ChangeListener<CursorGrObjNodeManager.CursorKey>() {
      @Override
      public void changed(ObservableValue<? extends CursorGrObjNodeManager.CursorKey> observable, CursorGrObjNodeManager.CursorKey oldCursorKey, CursorGrObjNodeManager.CursorKey newCursorKey) {
        // Only a newly selected cursor clears the selection; a change to null leaves the slider
        // and view selections as they are.
        if (newCursorKey != null) {
          unselectSlider();
        }
      }
    };

    /**
     * Permet de deselectionner view
     */
    invalidationLinkedListener = new InvalidationListener() {
      @Override
      public void invalidated(Observable observable) {
        // Runs on every change of any of the three slider nodes, but clears the view selection
        // only once all three are set, so a slider filled in one node at a time drops the view
        // selection only when complete.
        Integer salvoId = selectedSliderSalvoIdNode.getValue();
        Integer gateId = selectedSliderGateIdNode.getValue();
        EnumDimension type = selectedSliderTypeNode.getValue();
        if (salvoId != null && gateId != null && type != null) {
          // These null writes fire invalidationUnlinkedListener, which then finds no complete view
          // selection and does nothing, so the two listeners do not keep clearing each other.
          selectedViewZoomManagerNode.setValue(null);
          selectedViewXYNode.setValue(null);
        }
      }
    };

    /**
     * Permet de deselectionner sliders
     */
    invalidationUnlinkedListener = new InvalidationListener() {
      @Override
      public void invalidated(Observable observable) {
        // Mirror of invalidationLinkedListener: a complete view axis selection clears the slider
        // selection, and the nulls written here make invalidationLinkedListener do nothing.
        ViewZoomManager viewZoom = selectedViewZoomManagerNode.getValue();
        EnumXY xy = selectedViewXYNode.getValue();
        if (viewZoom != null && xy != null) {
          selectedSliderSalvoIdNode.setValue(null);
          selectedSliderGateIdNode.setValue(null);
          selectedSliderTypeNode.setValue(null);
        }
      }
    };
  }

  /**
   * Initialisation des donnees
   * @param context
   */
  public void install(IZoomNodeContext context) {

    // Builds the nodes for every salvo, every gate of that salvo and each of the ten dimensions
    // below. Example: two salvos with three gates each give 60 keys, each with an external range,
    // a zoomed range, a minimum size, a selection node and, when a raw cursor exists, a cursor
    // index.
    for (int salvoId : context.getSalvoIds()) {
      for (int gateId : context.getGateIds(salvoId)) {
        for (EnumDimension dimension : EnumSet.of(
                EnumDimension.Scan,
                EnumDimension.Increment,
                EnumDimension.Shot,
                EnumDimension.ShotAngle,
                EnumDimension.Soundpath,
                EnumDimension.Amplitude,
                EnumDimension.Distance,
                EnumDimension.Depth,
                EnumDimension.Frequency,
                EnumDimension.Channel
        )) {
          // Every later lookup builds a MapKey3 the same way, so createViewZoomManager, increment
          // and getExternalBoundsNode find these entries only with the same salvo, gate and
          // dimension.
          MapKey3<Integer, Integer, EnumDimension> key = new MapKey3<>(salvoId, gateId, dimension);

          // external
          IRONode<Interval> externalBoundsNode = computeExternalBoundsNode(context, salvoId, gateId, dimension);
          // Every dimension in the set above has a case in computeExternalBoundsNode, so its
          // throwing default branch is not reached from install.
          externalBoundsNodeMap.put(key, externalBoundsNode);

          // internal
          ANode<Interval> zoomedBoundsNode = NodeFactory.getInstance().createExternalNode(Interval.class);
          // Starts without a value, meaning unzoomed; the linked SwitchedNode of each
          // ViewZoomManager for this key reads and writes it.
          zoomedBoundsNodeMap.put(key, zoomedBoundsNode);

          // Only Scan and Increment ranges are gathered for linking; the zoomed ranges of the
          // other dimensions stay private to their salvo and gate.
          if (dimension == EnumDimension.Scan) {
            scanZoomedBoundsNodeSet.add(zoomedBoundsNode);
          } else if (dimension == EnumDimension.Increment) {
            incrementZoomedBoundsNodeSet.add(zoomedBoundsNode);
          }

          // cursorDataIndex
          int skewId = context.getSkewId();
          // The skew id comes from the context, not from the key, so every key built in one
          // install uses the same skew.
          ICursorNode firstRawCursorNode = cursorManager.getFirstRawCursorNode(salvoId, gateId, skewId, dimension);

          // A dimension without a raw cursor gets no entry, so createViewZoomManager passes null
          // for it. ViewZoomManager then adds no cursor listener for it.
          if (firstRawCursorNode != null) {
            cursorDataIndexNodeMap.put(key, firstRawCursorNode);
          }

          // zoomedMinimumSize
          ANode<Double> zoomedMinimumSizeNode = NodeFactory.getInstance().createExternalNode(cursorManager.getStepCursor(salvoId, gateId, dimension));
          // The cursor step for this key is the zoom floor: setZoomedFrame widens any requested
          // box narrower than one step on that axis.
          zoomedMinimumSizeNodeMap.put(key, zoomedMinimumSizeNode);

          // selectedSliderNode
          SelectedSliderNode selectedSliderNode = new SelectedSliderNode(selectedSliderSalvoIdNode, selectedSliderGateIdNode, selectedSliderTypeNode,
                  key);
          // Each selection node compares the three shared slider nodes with its own key and writes
          // them when set; see SelectedSliderNode.
          selectedSliderNodeMap.put(key, selectedSliderNode);
        }
      }
    }
    // lien entre zoomed bounds de scan
    linkNode(scanZoomedBoundsNodeSet);
    // lien entre zoomed bounds de increment
    linkNode(incrementZoomedBoundsNodeSet);

    // listeners
    cursorManager.getSelectedCursorKeyNode().addListener(cursorChangeListener);
    // Listeners are registered only after all nodes exist and are removed in uninstall; the slider
    // listener goes on each of the three slider nodes and the view listener on both view nodes.
    selectedSliderSalvoIdNode.addListener(invalidationLinkedListener);
    selectedSliderGateIdNode.addListener(invalidationLinkedListener);
    selectedSliderTypeNode.addListener(invalidationLinkedListener);
    selectedViewZoomManagerNode.addListener(invalidationUnlinkedListener);
    selectedViewXYNode.addListener(invalidationUnlinkedListener);
  }

  /**
   * Lie les Node en entree
   * @param set
   */
  private void linkNode(Set<INode<Interval>> set) {
    // Takes one node out at a time and links it to every node still in the set, so each pair is
    // linked once: four nodes give 3 + 2 + 1 = 6 links. The set is empty when the loop ends.
    while (!set.isEmpty()) {
      INode<Interval> first = set.iterator().next();
      // Removing the node before the inner loop keeps it from being linked to itself and from
      // being taken again as first.
      set.remove(first);
      for (INode<Interval> other : set) {
        NodeDualLink<Interval> link = NodeDualLink.link(first, other);
        nodeDualLinkSet.add(link);
      }
    }
  }

  /**
   * Reinitialisation des donnees
   */
  public void uninstall() {
    // externalBoundsNodeMap
    externalBoundsNodeMap.forEach((k, node) -> {node.close();});
    // Undoes install: owned nodes are closed and then dropped, so a later install starts from
    // empty maps and sets.
    externalBoundsNodeMap.clear();

    // zoomedBoundsNodeMap
    zoomedBoundsNodeMap.forEach((k, node) -> {node.close();});
    zoomedBoundsNodeMap.clear();

    // viewZoomManagerList
    viewZoomManagerList.forEach(ViewZoomManager::releaseResources);
    // Releases every ViewZoomManager created by createViewZoomManager, which removes its cursor
    // listeners and closes its own nodes; these views are not meant to be used after uninstall.
    viewZoomManagerList.clear();

    // zoomedMinimumSizeNodeMap
    zoomedMinimumSizeNodeMap.forEach((k, node) -> {node.close();});
    zoomedMinimumSizeNodeMap.clear();

    // scanZoomedBoundsNodeSet
    scanZoomedBoundsNodeSet.forEach(node -> {node.close();});
    scanZoomedBoundsNodeSet.clear();

    // incrementZoomedBoundsNodeSet
    incrementZoomedBoundsNodeSet.forEach(node -> {node.close();});
    incrementZoomedBoundsNodeSet.clear();

    //cursorDataIndexNodeMap
    cursorDataIndexNodeMap.clear();

    // nodeDualLinkSet
    nodeDualLinkSet.forEach(link -> {link.unlink();});
    // Unlinking each pair separates the Scan and Increment zoomed ranges again.
    nodeDualLinkSet.clear();

    // selectedSliderNodeMap
    selectedSliderNodeMap.forEach((k, node) -> {node.close();});
    selectedSliderNodeMap.clear();

    // listeners
    cursorManager.getSelectedCursorKeyNode().removeListener(cursorChangeListener);
    selectedSliderSalvoIdNode.removeListener(invalidationLinkedListener);
    selectedSliderGateIdNode.removeListener(invalidationLinkedListener);
    selectedSliderTypeNode.removeListener(invalidationLinkedListener);
    selectedViewZoomManagerNode.removeListener(invalidationUnlinkedListener);
    selectedViewXYNode.removeListener(invalidationUnlinkedListener);
  }

  /**
   * RAZ des selections : slider et viewZoomManager
   */
  private void unselectSlider() {
    // Clears both kinds of selection; each null write fires the invalidation listeners, which find
    // no complete selection and do nothing.
    selectedSliderSalvoIdNode.setValue(null);
    selectedSliderGateIdNode.setValue(null);
    selectedSliderTypeNode.setValue(null);
    selectedViewZoomManagerNode.setValue(null);
    selectedViewXYNode.setValue(null);
  }

  /**
   * @return selectedViewZoomManagerNode
   */
  public INode<ViewZoomManager> getSelectedViewZoomManagerNode() {
    // The same instance is passed to every ViewZoomManager, so all views see one shared view
    // selection.
    return selectedViewZoomManagerNode;
  }
  
  /**
   * Cree si besoin le node indiquant si un slider ou un axe de view est selectionne
   * @return isSliderSelectedNode
   */
  public IRONode<Boolean> getIsSliderSelectedNode(){

    // Built on the first call and reused afterwards; depending on all five selection nodes makes
    // it recompute whenever any of them changes.
    if (isSliderSelectedNode == null) {
      isSliderSelectedNode = new AComputeNode<Boolean>(Boolean.class) {
        {
          addDependency(selectedSliderSalvoIdNode);
          addDependency(selectedSliderGateIdNode);
          addDependency(selectedSliderTypeNode);
          addDependency(selectedViewZoomManagerNode);
          addDependency(selectedViewXYNode);
        }

        @Override
        public Boolean computePropertyValue() {
          boolean selected = false;
          // True when either a complete view axis or a complete slider is selected; a partial
          // slider, such as a salvo and gate without a type, counts as not selected.
          if (selectedViewZoomManagerNode.getValue() != null && selectedViewXYNode.getValue() != null) {
            selected = true;
          } else if (selectedSliderSalvoIdNode.getValue() != null && selectedSliderGateIdNode.getValue() != null && selectedSliderTypeNode.getValue() != null) {
            selected = true;
          }
          return selected;
        }
      };
    }
    return isSliderSelectedNode;
  }

  /**
   * Increment Slider selectionné
   * @param rotation
   */
  public void increment(int rotation) {
    // Moves the zoomed range of the selected slider by rotation steps; it does nothing when no
    // complete slider is selected, when the key has no nodes, or when either range is null, as
    // before any zoom is set.
    Integer salvoId = selectedSliderSalvoIdNode.getValue();
    Integer gateId = selectedSliderGateIdNode.getValue();
    EnumDimension dim = selectedSliderTypeNode.getValue();
    if (salvoId != null && gateId != null && dim != null) {
      MapKey3<Integer, Integer, EnumDimension> key = new MapKey3<>(salvoId, gateId, dim);
      INode<Interval> zoomedBoundsNode = zoomedBoundsNodeMap.get(key);
      IRONode<Interval> externalBoundsNode = externalBoundsNodeMap.get(key);
      if (zoomedBoundsNode != null && zoomedBoundsNode.getValue() != null) {
        if (externalBoundsNode != null && externalBoundsNode.getValue() != null) {
          zoomedBoundsNode.setValue(getConstrainedInside(zoomedBoundsNode.getValue(), externalBoundsNode.getValue(), rotation));
        }
      }
    }
  }

  /**
   * Shifts the interval by a tenth of its own width per step, then keeps it within the outer
   * interval through getConstrainedInside. Example: [10, 20] with pas 3 moves by 0.1 * 3 * 10 = 3
   * to [13, 23] before being constrained; a negative pas moves it the other way.
   */
  public static Interval getConstrainedInside(Interval interval, Interval intervalToConstrainInside, int pas) {
    Interval translatedInterval = interval.getTranslated(0.1 * pas * interval.getDelta());
    return translatedInterval.getConstrainedInside(intervalToConstrainInside);
  }

  /**
   * Calcul les bounds selon la dimension
   * @param context
   * @param salvoId
   * @param gateId
   * @param dimension
   * @return externalBounds
   */
  private IRONode<Interval> computeExternalBoundsNode(IZoomNodeContext context, int salvoId, int gateId, EnumDimension dimension) {
    // Chooses how the full range of an axis is computed; each branch returns a computed node that
    // recomputes when the context nodes it reads change.
    switch (dimension) {
      case Scan:
        return computeExternalMecanicalBoundsNode(context.getScanningPositionAccessorNode());
      case Increment:
        return computeExternalMecanicalBoundsNode(context.getIncrementPositionAccessorNode());
      // Shot, ShotAngle and Channel all use the shot count as an index range.
      case Shot:
      case ShotAngle:
      case Channel: {
        return computeExternalIndexedBoundsNode(context.getShotCountNode(salvoId, gateId));
      }
      // The Soundpath range follows the shot chosen by the first Shot cursor: its index picks the
      // start and end time of that shot.
      case Soundpath: {
        int skewId = context.getSkewId();
        return computeExternalSoundpathBoundsNode(
                cursorManager.getFirstCursorNode(salvoId, gateId, skewId, EnumDimension.Shot).getIndexNode(),
                context.getStartTimeListNode(salvoId, gateId),
                context.getEndTimeListNode(salvoId, gateId)
        );
      }
      // Distance and Depth both scan the ray paths of all shots within their time windows and
      // differ only in the coordinate they read.
      case Distance: {
        IListRONode<RayPath3D> raypathListNode = context.getRaypathListNode(salvoId, gateId);
        IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
        return computeExternalDistanceBoundsNode(raypathListNode,
                context.getStartTimeListNode(salvoId, gateId),
                context.getEndTimeListNode(salvoId, gateId), shotCountNode);
      }
      case Depth: {
        IListRONode<RayPath3D> raypathListNode = context.getRaypathListNode(salvoId, gateId);
        IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
        return computeExternalDepthBoundsNode(raypathListNode,
                context.getStartTimeListNode(salvoId, gateId),
                context.getEndTimeListNode(salvoId, gateId), shotCountNode);
      }
      // Amplitude depends on the salvo alone, not on the gate.
      case Amplitude:
        return computeExternalAmplitudeBoundsNode(
                context.getAmpRefNode(salvoId),
                context.getDynamicNode(salvoId),
                context.getSignalFormNode(salvoId)
        );
      // Frequency uses the same shot index as Soundpath plus the fech and compression nodes that
      // FFTUtil derives from the salvo's rafale node.
      case Frequency: {
        int skewId = context.getSkewId();

        return computeExternalFrequencyBoundsNode(
                cursorManager.getFirstCursorNode(salvoId, gateId, skewId, EnumDimension.Shot).getIndexNode(),
                context.getStartTimeListNode(salvoId, gateId),
                context.getEndTimeListNode(salvoId, gateId),
                FFTUtil.computeFechNode(CaptureIndicationTools.getRafaleNode(salvoId), salvoId, gateId),
                FFTUtil.computeFactorCompressionNode(CaptureIndicationTools.getRafaleNode(salvoId))
        );
      }
      default:
        // Reached only for a dimension with no case above.
        throw new UnsupportedOperationException();
    }
  }


  /**
   * Range of a mechanical axis from its first to its last position. Positions closer than 0.1 are
   * widened by 0.1 on both sides, so an axis with first = last = 5 still gets a range of nonzero
   * width.
   */
  private static IRONode<Interval> computeExternalMecanicalBoundsNode(IRONode<IAxisPositionAccessor> positionAccessorNode) {
    return new AComputeNode<Interval>(Interval.class, positionAccessorNode) {
      @Override
      public Interval computePropertyValue() {
        IAxisPositionAccessor positionAccessor = positionAccessorNode.getValue();
        if (Math.abs(positionAccessor.getLastPosition() - positionAccessor.getFirstPosition()) < 0.1) {
          return new Interval(positionAccessor.getFirstPosition(), positionAccessor.getLastPosition()).getEnlargedBothSides(0.1);
        }
        return new Interval(positionAccessor.getFirstPosition(), positionAccessor.getLastPosition());
      }
    };
  }

  /**
   * Index range for count items: count 5 gives [0, 4]. A count of 0 or 1 gives [-0.5, 0.5], so a
   * single index sits in the middle of a range of width 1.
   */
  private static IRONode<Interval> computeExternalIndexedBoundsNode(IRONode<Integer> countNode) {
    return new AComputeNode<Interval>(Interval.class, countNode) {
      @Override
      public Interval computePropertyValue() {
        int count = countNode.getValue();
        if (count <= 1) {
          return new Interval(-0.5, 0.5);
        }
        return new Interval(0.0, count - 1);
      }
    };
  }


  /**
   * The range runs from the chosen shot's start time to its end time. Missing or non-finite times
   * fall back to the zero interval widened by 0.1, and windows under 0.1 are widened by 0.1; for
   * example start 2.00 and end 2.05 give [2.00, 2.05] enlarged.
   */
  private static IRONode<Interval> computeExternalSoundpathBoundsNode(
          IRONode<Integer> indexNode,
          IListRONode<Double> startTimeListNode,
          IListRONode<Double> endTimeListNode) {
    // ListElementRONode reads the element of each time list at the index held by indexNode, so
    // moving the Shot cursor changes the range.
    ListElementRONode<Double> startTimeNode = new ListElementRONode<>(Double.class, startTimeListNode, indexNode);
    ListElementRONode<Double> endTimeNode = new ListElementRONode<>(Double.class, endTimeListNode, indexNode);

    return new AComputeNode<Interval>(Interval.class, startTimeNode, endTimeNode) {

      {
        // The two element nodes are created here rather than passed in, and besides being
        // dependencies they are handed to addToInternal.
        addToInternal(startTimeNode);
        addToInternal(endTimeNode);
      }
      @Override
      public Interval computePropertyValue() {
        if (startTimeNode.getValue() == null || endTimeNode.getValue() == null) {
          return new Interval(0.0, 0.0).getEnlargedBothSides(0.1);
        }
        if (!Double.isFinite(startTimeNode.getValue()) || !Double.isFinite(endTimeNode.getValue())) {
          return new Interval(0.0, 0.0).getEnlargedBothSides(0.1);
        }
        if (endTimeNode.getValue() - startTimeNode.getValue() < 0.1) {
          return new Interval(startTimeNode.getValue(), endTimeNode.getValue()).getEnlargedBothSides(0.1);
        }
        return new Interval(startTimeNode.getValue(), endTimeNode.getValue());
      }
    };
  }

  private static IRONode<Interval> computeExternalFrequencyBoundsNode(
          IRONode<Integer> indexNode,
          IListRONode<Double> startTimeListNode,
          IListRONode<Double> endTimeListNode,
          IRONode<Double> fechNode,
          IRONode<Integer> compressionNode) {
    // Built the same way as in the soundpath range, with the time element nodes following the Shot
    // cursor index.
    ListElementRONode<Double> startTimeNode = new ListElementRONode<>(Double.class, startTimeListNode, indexNode);
    ListElementRONode<Double> endTimeNode = new ListElementRONode<>(Double.class, endTimeListNode, indexNode);
    return new AComputeNode<Interval>(Interval.class, startTimeNode, endTimeNode, fechNode) {
      {
        addToInternal(startTimeNode);
        addToInternal(endTimeNode);
      }

      @Override
      public Interval computePropertyValue() {
        // As with the soundpath bounds, a missing time, or equal start and end times, falls back
        // to [-0.1, 0.1].
        if (startTimeNode.getValue() == null || endTimeNode.getValue() == null) {
          return new Interval(0.0, 0.0).getEnlargedBothSides(0.1);
        }
        double startTime = startTimeNode.getValue();
        double endTime = endTimeNode.getValue();
        // Exact equality is tested here, unlike the 0.1 threshold of the soundpath range, because
        // a zero window would make 1 / (endTime - startTime) infinite.
        if (endTime == startTime) {
          return new Interval(0.0, 0.0).getEnlargedBothSides(0.1);
        }
        double step = fechNode.getValue() / compressionNode.getValue();
        // Bounds run from 1/(endTime - startTime), the lowest frequency the time window resolves,
        // to half of fech/compression. Example: window 0.002, fech 100, compression 2 gives [500,
        // 25]. Compression is divided as an Integer
        // node value.
        return new Interval(1. / (endTime - startTime), step / 2);
      }
    };
  }

  /**
   * Distance range over all shots: for each shot with a ray path and a start not after its end,
   * the path is cut to that time window and the x of its start point and of each segment end widen
   * [min, max]. Example: two shots whose cut paths reach x = 1.5, 4 and 2 give [1.5, 4].
   */
  private IRONode<Interval> computeExternalDistanceBoundsNode(
          IListRONode<RayPath3D> raypathListNode,
          IListRONode<Double> startTimeListNode,
          IListRONode<Double> endTimeListNode,
          IRONode<Integer> shotCountNode) {
    return new AComputeNode<Interval>(Interval.class, raypathListNode, startTimeListNode, endTimeListNode, shotCountNode) {
      @Override
      public Interval computePropertyValue() {
        // min starts at positive infinity and max at negative infinity, so the first point seen
        // sets both; if no shot contributes they stay infinite and the fallback below applies.
        double min = +Double.POSITIVE_INFINITY;
        double max = -Double.POSITIVE_INFINITY;
        for (int shotIndex : MathUtil.count(shotCountNode.getValue())) {
          RayPath3D raypath = raypathListNode.getValueAt(shotIndex);
          Double startTime = startTimeListNode.getValueAt(shotIndex);
          Double endTime = endTimeListNode.getValueAt(shotIndex);
          // A shot missing any input, or with its start after its end, is skipped rather than
          // failing the whole range.
          if (raypath == null || startTime == null || endTime == null) {
            continue;
          } else if (startTime > endTime) {
            continue;
          }
          RayPath3D limitedPath = raypath.limit(startTime, endTime);
          // limit may return null, in which case this shot adds nothing.
          if (limitedPath != null) {
            min = Math.min(min, limitedPath.startX(0));
            max = Math.max(max, limitedPath.startX(0));
            for (int segmentIndex : MathUtil.count(limitedPath.getNbSegments())) {
              min = Math.min(min, limitedPath.endX(segmentIndex));
              max = Math.max(max, limitedPath.endX(segmentIndex));
            }
          }
        }
        // Infinite bounds here mean no point was found, so the zero interval widened by 0.1 is
        // returned instead.
        if (Double.isInfinite(max) || Double.isInfinite(min)) {
          return new Interval(0.0, 0.0).getEnlargedBothSides(0.1);
        }
        // A spread under 0.1, such as every point at x = 3, is widened by 0.1 on both sides.
        if (max - min < 0.1) {
          if (!Double.isFinite(max) || !Double.isFinite(min)) {
            return new Interval(0.0, 0.0).getEnlargedBothSides(0.1);
          }
          return new Interval(min, max).getEnlargedBothSides(0.1);
        }
        return new Interval(min, max);
      }
    };
  }

  /**
   * Same procedure as the distance range, but over the z of the start point and of each segment
   * end.
   */
  private IRONode<Interval> computeExternalDepthBoundsNode(
          IListRONode<RayPath3D> raypathListNode,
          IListRONode<Double> startTimeListNode,
          IListRONode<Double> endTimeListNode,
          IRONode<Integer> shotCountNode) {
    return new AComputeNode<Interval>(Interval.class, raypathListNode, startTimeListNode, endTimeListNode, shotCountNode) {
      @Override
      public Interval computePropertyValue() {
        double min = +Double.POSITIVE_INFINITY;
        double max = -Double.POSITIVE_INFINITY;
        for (int shotIndex : MathUtil.count(shotCountNode.getValue())) {
          RayPath3D raypath = raypathListNode.getValueAt(shotIndex);
          Double startTime = startTimeListNode.getValueAt(shotIndex);
          Double endTime = endTimeListNode.getValueAt(shotIndex);
          if (raypath == null || startTime == null || endTime == null) {
            continue;
          } else if (startTime > endTime) {
            continue;
          }
          RayPath3D limitedPath = raypath.limit(startTime, endTime);
          if (limitedPath != null) {
            min = Math.min(min, limitedPath.startZ(0));
            max = Math.max(max, limitedPath.startZ(0));
            for (int segmentIndex : MathUtil.count(limitedPath.getNbSegments())) {
              min = Math.min(min, limitedPath.endZ(segmentIndex));
              max = Math.max(max, limitedPath.endZ(segmentIndex));
            }
          }
        }
        if (Double.isInfinite(max) || Double.isInfinite(min)) {
          return new Interval(0.0, 0.0).getEnlargedBothSides(0.1);
        }
        if (max - min < 0.1) {
          if (!Double.isFinite(max) || !Double.isFinite(min)) {
            return new Interval(0.0, 0.0).getEnlargedBothSides(0.1);
          }
          return new Interval(min, max).getEnlargedBothSides(0.1);
        }
        return new Interval(min, max);
      }
    };
  }

  /**
   * Amplitude range scaled by ampRef * dynamic: WAVE is symmetric around zero, while RECTIFIED and
   * ENVELOPE start at zero. Example: ampRef 2 and dynamic 3 give [-6, 6] for WAVE and [0, 6] for
   * the other two; any other signal form throws.
   */
  private IRONode<Interval> computeExternalAmplitudeBoundsNode(IRONode<Double> ampRefNode, IRONode<Double> dynamicNode, IRONode<EnumSignalForm> signalFormNode) {
    return new AComputeNode<Interval>(Interval.class, ampRefNode, dynamicNode, signalFormNode) {
      @Override
      public Interval computePropertyValue() {
        EnumSignalForm signalForm = signalFormNode.getValue();
        double ampRef = ampRefNode.getValue();
        double dynamic = dynamicNode.getValue();
        switch (signalForm) {
          case WAVE:
            return new Interval(-ampRef * dynamic, +ampRef * dynamic);
          case RECTIFIED:
          case ENVELOPE:
            return new Interval(0.0, ampRef * dynamic);
          default:
            throw new UnsupportedOperationException();
        }
      }
    };
  }


  /**
   * Returns null for any key install did not build, including every key before install or after
   * uninstall.
   */
  public IRONode<Interval> getExternalBoundsNode(int salvoId, int gateId, EnumDimension dimension) {
    return externalBoundsNodeMap.get(new MapKey3<>(salvoId, gateId, dimension));
  }

  /**
   * Wires a new view to the nodes of two keys that share salvo and gate, one per axis. It must
   * follow install, since a key missing from the maps yields null nodes. A missing cursor index is
   * allowed and means the zoom of that axis does not follow the cursor. The view is kept so
   * uninstall can release it.
   */
  public IViewZoomManager createViewZoomManager(int salvoId, int gateId, EnumDimension xDimension, EnumDimension yDimension, boolean absoluteY, INode<Boolean> zoomLinkedNode) {
    MapKey3<Integer, Integer, EnumDimension> xKey = new MapKey3<>(salvoId, gateId, xDimension);
    MapKey3<Integer, Integer, EnumDimension> yKey = new MapKey3<>(salvoId, gateId, yDimension);
    ViewZoomManager viewZoomManager = new ViewZoomManager(
            externalBoundsNodeMap.get(xKey),
            externalBoundsNodeMap.get(yKey),

            zoomedBoundsNodeMap.get(xKey),
            zoomedBoundsNodeMap.get(yKey),

            zoomedMinimumSizeNodeMap.get(xKey),
            zoomedMinimumSizeNodeMap.get(yKey),

            cursorDataIndexNodeMap.get(xKey),
            cursorDataIndexNodeMap.get(yKey),

            absoluteY,
            zoomLinkedNode,

            selectedSliderNodeMap.get(xKey),
            selectedSliderNodeMap.get(yKey),
            selectedViewZoomManagerNode, selectedViewXYNode
    );
    viewZoomManagerList.add(viewZoomManager);
    return viewZoomManager;
  }

  /**
   * Zoom of one view on two axes. Each axis has an external range, a zoomed range that a
   * SwitchedNode takes either from the shared linked node or from this view's own unlinked node
   * according to zoomLinkedNode, and a current range that is the zoom fitted into the external
   * range, or the external range when no zoom is set. Frames, switched nodes and slider selection
   * nodes are built lazily and closed in releaseResources; nodes handed in by ZoomNodeManager are
   * not closed here.
   */
  public static class ViewZoomManager implements IViewZoomManager, IReleaseResources {

    private final IRONode<Interval> externalXBoundsNode;
    private final IRONode<Interval> externalYBoundsNode;

    private final IRONode<Interval> currentXBoundsNode;
    private final IRONode<Interval> currentYBoundsNode;

    private final IRONode<Double> zoomedXMinimumSizeNode;
    private final IRONode<Double> zoomedYMinimumSizeNode;

    /**
     * When true, y ranges are folded into absolute values where FrameNode and
     * createCurrentBoundsNode build ranges.
     */
    private final boolean absoluteY;

    private IRONode<RectangularArea> externalFrameNode;
    private IRONode<RectangularArea> currentFrameNode;

    private final INode<Boolean> zoomLinkedNode;

    private final INode<Interval> zoomedXBoundsLinkedNode;
    private final INode<Interval> zoomedYBoundsLinkedNode;
    /**
     * Per-view zoomed ranges used while the zoom link is off; they start without a value and are
     * cleared whenever the link is switched off.
     */
    private final INode<Interval> zoomedXBoundsUnlinkedNode;
    private final INode<Interval> zoomedYBoundsUnlinkedNode;
    private INode<Interval> zoomedXBoundsNode;
    /**
     * Lazily built switches between the linked and unlinked ranges; see getZoomXBoundsNode.
     */
    private INode<Interval> zoomedYBoundsNode;

    private INode<Boolean> selectedSliderXNode;
    private INode<Boolean> selectedSliderYNode;
    private final INode<Boolean> selectedSliderXLinkedNode;
    private final INode<Boolean> selectedSliderYLinkedNode;
    private INode<Boolean> selectedSliderXUnlinkedNode;
    /**
     * Per-view selection nodes mapping this view's axis onto the shared view selection, built on
     * first use.
     */
    private INode<Boolean> selectedSliderYUnlinkedNode;

    private final INode<ViewZoomManager> selectedViewZoomManagerNode;
    private final INode<EnumXY> selectedViewXYNode;

    /**
     * Dernier zoom en X et Y enregistre
     * Pour pouvoir faire un retour apres cancelZoom
     */
    private final INode<RectangularArea> RectangularAreaRecordedNode;

    private final IRONode<Double> cursorDataXIndexNode;
    private final IRONode<Double> cursorDataYIndexNode;
    /**
     * Kept so that releaseResources removes exactly the listener that was added.
     */
    private ChangeListener<Double> cursorDataXIndexChangeListener;
    private ChangeListener<Double> cursorDataYIndexChangeListener;


    public ViewZoomManager(
            IRONode<Interval> externalXBoundsNode,
            IRONode<Interval> externalYBoundsNode,

            INode<Interval> zoomedXBoundsLinkedNode,
            INode<Interval> zoomedYBoundsLinkedNode,

            IRONode<Double> zoomedXMinimumSizeNode,
            IRONode<Double> zoomedYMinimumSizeNode,

            IRONode<Double> cursorDataXIndexNode,
            IRONode<Double> cursorDataYIndexNode,

            boolean absoluteY,
            INode<Boolean> zoomLinkedNode,

            INode<Boolean> selectedSliderXLinkedNode,
            INode<Boolean> selectedSliderYLinkedNode,
            INode<ViewZoomManager> selectedViewZoomManagerNode, INode<EnumXY> selectedViewXYNode) {

      this.externalXBoundsNode = externalXBoundsNode;
      this.externalYBoundsNode = externalYBoundsNode;

      this.zoomedXBoundsLinkedNode = zoomedXBoundsLinkedNode;
      this.zoomedYBoundsLinkedNode = zoomedYBoundsLinkedNode;

      this.zoomedXMinimumSizeNode = zoomedXMinimumSizeNode;
      this.zoomedYMinimumSizeNode = zoomedYMinimumSizeNode;

      this.absoluteY = absoluteY;

      this.zoomLinkedNode = zoomLinkedNode;

      // The unlinked nodes must exist before createCurrentBoundsNode runs below, because
      // getZoomXBoundsNode builds its switch from them and from the linked nodes assigned above.
      this.zoomedXBoundsUnlinkedNode = NodeFactory.getInstance().createExternalNode(Interval.class);
      this.zoomedYBoundsUnlinkedNode = NodeFactory.getInstance().createExternalNode(Interval.class);

      // The current range depends on the switched zoom node, so it follows whichever zoom range
      // the link state selects.
      currentXBoundsNode = createCurrentBoundsNode(externalXBoundsNode, getZoomXBoundsNode(), absoluteY);
      currentYBoundsNode = createCurrentBoundsNode(externalYBoundsNode, getZoomYBoundsNode(), absoluteY);

      // cursorDataIndex
      this.cursorDataXIndexNode = cursorDataXIndexNode;
      this.cursorDataYIndexNode = cursorDataYIndexNode;
      // A null cursor index node means the key had no raw cursor; then no listener is added and
      // releaseResources has none to remove.
      if (this.cursorDataXIndexNode != null) {
        this.cursorDataXIndexNode.addListener(getCursorDataXIndexChangeListener());
      }
      if (this.cursorDataYIndexNode != null) {
        this.cursorDataYIndexNode.addListener(getCursorDataYIndexChangeListener());
      }

      zoomLinkedNode.addListener(new InvalidationListener() {
        @Override
        public void invalidated(Observable observable) {
          // A null link value changes nothing, and turning the link on leaves the unlinked state
          // untouched.
          if (zoomLinkedNode.getValue() == null) {
            return;
          }
          // Turning the link off starts this view unzoomed and unselected in its own state instead
          // of returning to an older unlinked zoom.
          if (!zoomLinkedNode.getValue()) {
            zoomedXBoundsUnlinkedNode.setValue(null);
            zoomedYBoundsUnlinkedNode.setValue(null);
            getSelectedSliderXUnlinkedNode().setValue(false);
            getSelectedSliderYUnlinkedNode().setValue(false);
          }
        }
      });

      // The unlinked slider nodes built lazily by getSelectedSliderXUnlinkedNode and
      // getSelectedSliderYUnlinkedNode read the two shared view selection nodes, so those slider
      // nodes must not be built before these assignments.
      this.selectedSliderXLinkedNode = selectedSliderXLinkedNode;
      this.selectedSliderYLinkedNode = selectedSliderYLinkedNode;
      this.selectedViewZoomManagerNode = selectedViewZoomManagerNode;
      this.selectedViewXYNode = selectedViewXYNode;
      RectangularAreaRecordedNode = NodeFactory.getInstance().createExternalNode(RectangularArea.class);

    }

    /**
     * @return cursorDataXIndexChangeListener
     */
    private ChangeListener<Double> getCursorDataXIndexChangeListener() {
      if (cursorDataXIndexChangeListener == null) {
        cursorDataXIndexChangeListener = new ChangeListener<Double>() {
          @Override
          public void changed(ObservableValue<? extends Double> observable, Double value, Double newValue) {
            // The index is read from the node rather than from newValue; the zoom is moved only
            // when the index leaves it.
            double newIndex = cursorDataXIndexNode.getValue();
            Interval zoomedBounds = getZoomXBoundsNode().getValue();
            if (zoomedBounds == null) {
              // valeur est deja coherent avec tout l'intervale
              return;
            }
            if (!zoomedBounds.isInside(newIndex)) {
              // Si la valeur est hors du zoom, on deplace le zoom pour que la nouvelle valeur soit dedans
              getZoomXBoundsNode().setValue(getIntervalIncludesValue(zoomedBounds, newIndex));
            }
          }
        };
      }
      return cursorDataXIndexChangeListener;
    }

    /**
     * @return cursorDataYIndexChangeListener
     */
    private ChangeListener<Double> getCursorDataYIndexChangeListener() {
      if (cursorDataYIndexChangeListener == null) {
        cursorDataYIndexChangeListener = new ChangeListener<Double>() {
          @Override
          public void changed(ObservableValue<? extends Double> observable, Double value, Double newValue) {
            // Same handling as the X listener, for the y axis and its cursor index.
            double newIndex = cursorDataYIndexNode.getValue();
            Interval zoomedBounds = getZoomYBoundsNode().getValue();
            if (zoomedBounds == null) {
              // valeur est deja coherent avec tout l'intervale
              return;
            }
            if (!zoomedBounds.isInside(newIndex)) {
              // Si la valeur est hors du zoom, on deplace le zoom pour que la nouvelle valeur soit dedans
              getZoomYBoundsNode().setValue(getIntervalIncludesValue(zoomedBounds, newIndex));
            }
          }
        };
      }
      return cursorDataYIndexChangeListener;
    }

    @Override
    public void releaseResources() {
      // Frames and lazily built nodes may never have been created, hence the null checks; the
      // linked range nodes and the cursor index nodes come from ZoomNodeManager and stay open
      // here.
      if (externalFrameNode != null) {
        externalFrameNode.close();
      }
      if (currentFrameNode != null) {
        currentFrameNode.close();
      }
      zoomedXBoundsUnlinkedNode.close();
      zoomedYBoundsUnlinkedNode.close();
      currentXBoundsNode.close();
      currentYBoundsNode.close();
      if (zoomedXBoundsNode != null) {
        zoomedXBoundsNode.close();
      }
      if (zoomedYBoundsNode != null) {
        zoomedYBoundsNode.close();
      }
      if (selectedSliderXNode != null) {
        selectedSliderXNode.close();
      }
      if (selectedSliderYNode != null) {
        selectedSliderYNode.close();
      }
      if (selectedSliderXUnlinkedNode != null) {
        selectedSliderXUnlinkedNode.close();
      }
      if (selectedSliderYUnlinkedNode != null) {
        selectedSliderYUnlinkedNode.close();
      }
      RectangularAreaRecordedNode.close();

      // Each listener field is reset to null so that a second call does not try to remove it
      // again.
      if (cursorDataXIndexChangeListener != null) {
        cursorDataXIndexNode.removeListener(cursorDataXIndexChangeListener);
        cursorDataXIndexChangeListener = null;
      }
      
      if (cursorDataYIndexChangeListener != null) {
        cursorDataYIndexNode.removeListener(cursorDataYIndexChangeListener);
        cursorDataYIndexChangeListener = null;
      }

    }

    /**
     * @return selectedSliderXUnlinkedNode
     */
    private INode<Boolean> getSelectedSliderXUnlinkedNode() {
      if (selectedSliderXUnlinkedNode == null) {
        // A Boolean node computed from the shared view selection: true only when this very view
        // and axis X are selected. Writing true selects them; writing false sets both shared view
        // nodes to null.
        selectedSliderXUnlinkedNode = new ANode<Boolean>(Boolean.class) {
          {
            // Depending on both shared nodes makes the value refresh whenever any view changes the
            // selection.
            addDependency(selectedViewZoomManagerNode);
            addDependency(selectedViewXYNode);
          }

          /**
           * Cree un IPropertyManager pour le selectedSliderX afin de le selectionner
           */
          @Override
          public IPropertyManager<Boolean> createPropertyManager() {
            return new IPropertyManager<Boolean>() {
              @Override
              public void setPropertyValue(Boolean value) {
                if (value) {
                  selectedViewZoomManagerNode.setValue(ViewZoomManager.this);
                  selectedViewXYNode.setValue(EnumXY.X);
                } else {
                  selectedViewZoomManagerNode.setValue(null);
                  selectedViewXYNode.setValue(null);
                }
              }

              @Override
              public Boolean getPropertyValue() {
                return selectedViewZoomManagerNode.getValue() == ViewZoomManager.this && selectedViewXYNode.getValue() == EnumXY.X;
              }
            };
          }
        };
      }
      return selectedSliderXUnlinkedNode;
    }

    /**
     * @return selectedSliderYUnlinkedNode
     */
    private INode<Boolean> getSelectedSliderYUnlinkedNode() {
      if (selectedSliderYUnlinkedNode == null) {
        // Same construction as the X node, for axis Y.
        selectedSliderYUnlinkedNode = new ANode<Boolean>(Boolean.class) {
          {
            addDependency(selectedViewZoomManagerNode);
            addDependency(selectedViewXYNode);
          }

          @Override
          public IPropertyManager<Boolean> createPropertyManager() {
            return new IPropertyManager<Boolean>() {
              @Override
              public void setPropertyValue(Boolean value) {
                if (value) {
                  selectedViewZoomManagerNode.setValue(ViewZoomManager.this);
                  selectedViewXYNode.setValue(EnumXY.Y);
                } else {
                  selectedViewZoomManagerNode.setValue(null);
                  selectedViewXYNode.setValue(null);
                }
              }

              @Override
              public Boolean getPropertyValue() {
                return selectedViewZoomManagerNode.getValue() == ViewZoomManager.this && selectedViewXYNode.getValue() == EnumXY.Y;
              }
            };
          }
        };
      }
      return selectedSliderYUnlinkedNode;
    }

    /**
     * Si la valeur n'est pas dans l'intervale, alors deplace cet interval afin
     * d'inclure la valeur en gardant le meme delta
     * @param interval
     * @param value
     * @return Interval
     */
    private Interval getIntervalIncludesValue(Interval interval, double value) {
      // Called only from the two cursor listeners, and only when the value lies outside the
      // interval. The interval keeps its width and moves just far enough to put the value on its
      // nearer edge: [10, 20] with 5 gives [5, 15], and with 25 gives [15, 25].
      interval.getMin();
      interval.getMax();
      double min;
      double max;
      if (value < interval.getMin()) {
        min = value;
        max = min + interval.getDelta();
      }else {
        max = value;
        min = max - interval.getDelta();
      }
      return new Interval(min, max);
    }

    /**
     * Permet d'incrementer le zoom
     */
    public void increment(int rotation) {
      // X is checked first, so if both axes report selected only X moves. The shift is limited by
      // the external frame, whose y range is the folded one when absoluteY is set.
      if (getSelectedSliderXNode().getValue()) {
        Interval zoomX = getZoomXBoundsNode().getValue();
        Interval xInterval = getExternalFrameNode().getValue().getXRange();
        if (zoomX != null) {
          getZoomXBoundsNode().setValue(getConstrainedInside(zoomX, xInterval, rotation));
        }
      } else if (getSelectedSliderYNode().getValue()) {
        Interval zoomY = getZoomYBoundsNode().getValue();
        Interval yInterval = getExternalFrameNode().getValue().getYRange();
        if (zoomY != null) {
          getZoomYBoundsNode().setValue(getConstrainedInside(zoomY, yInterval, rotation));
        }
      }
    }

    @Override
    public IRONode<RectangularArea> getExternalFrameNode() {
      // Built once on first call: the two external ranges as one rectangle, with y folded when
      // absoluteY is set.
      if (externalFrameNode == null) {
        externalFrameNode = new FrameNode(externalXBoundsNode, externalYBoundsNode, absoluteY);
      }
      return externalFrameNode;
    }

    @Override
    public IRONode<RectangularArea> getCurrentFrameNode() {
      // The shown rectangle, built from the current ranges, which fall back to the external ones
      // when no zoom is set.
      if (currentFrameNode == null) {
        currentFrameNode = new FrameNode(currentXBoundsNode, currentYBoundsNode, absoluteY);
      }
      return currentFrameNode;
    }

    /**
     * Modifie le zoom selon les directées entree en parametres
     * Sauvegarde la valeur avant d'etre modifie
     * @param zoomedRectangularArea
     */
    @Override
    public void setZoomedFrame(RectangularArea zoomedRectangularArea) {
      // verification que le rectangle est non nulle ainsi que l'intervalle en x et en y
      RectangularArea externalFrame = getExternalFrameNode().getValue();
      // The requested box is first clipped to the full frame; without a frame it is used as given.
      RectangularArea intersectionRectangularArea;
      if (externalFrame != null) {
        intersectionRectangularArea = externalFrame.getIntersection(zoomedRectangularArea);
      } else {
        intersectionRectangularArea = zoomedRectangularArea;
      }
      Interval xInterval;
      // An axis narrower than its minimum size is widened by that size on both sides. Example:
      // minimum 1 and a clipped x range [4, 4.2] of width 0.2 is enlarged by 1 on each side
      // instead of being kept.
      if (intersectionRectangularArea.getXRange().getLength() >= getZoomedXMinimumSizeNode().getValue()) {
        xInterval = intersectionRectangularArea.getXRange();
      }else {
        xInterval = intersectionRectangularArea.getXRange().getEnlargedBothSides(getZoomedXMinimumSizeNode().getValue());
      }
      
      Interval yInterval;
      if (intersectionRectangularArea.getYRange().getLength() >= getZoomedYMinimumSizeNode().getValue()) {
        yInterval = intersectionRectangularArea.getYRange();
      }else {
        yInterval = intersectionRectangularArea.getYRange().getEnlargedBothSides(getZoomedYMinimumSizeNode().getValue());
      }
      // An empty range, such as from a box lying wholly outside the frame, leaves the zoom
      // unchanged and records nothing.
      if (xInterval.isEmpty() || yInterval.isEmpty()) {
        return;
      }
      
      // The previous zoom is read before writing so it can be recorded for cancelZoom; only one
      // level is kept and each new zoom overwrites it.
      Interval previousZoomedXBounds = getZoomXBoundsNode().getValue();
      Interval previousZoomedYBounds = getZoomYBoundsNode().getValue();
      getZoomXBoundsNode().setValue(xInterval);
      getZoomYBoundsNode().setValue(yInterval);
      // If neither axis was zoomed there is nothing to return to, so a following cancelZoom resets
      // instead.
      if (previousZoomedXBounds == null && previousZoomedYBounds == null) {
        RectangularAreaRecordedNode.setValue(null);
      }else {
        RectangularAreaRecordedNode.setValue(new RectangularArea(previousZoomedXBounds, previousZoomedYBounds));
      }

    }

    /**
     * Annule le dernier zoom
     */
    @Override
    public void cancelZoom() {
      // One-step undo: after zooming to A and then to B from no zoom, a first cancel restores A
      // and clears the record, and a second cancel resets to the full range.
      if (RectangularAreaRecordedNode.getValue() != null) {
        // Si on peut cancel : une derniere valeur qui n'a pas encore ete cancel stocke dans RectangularAreaRecordedNode
        getZoomXBoundsNode().setValue(RectangularAreaRecordedNode.getValue().getXRange());
        getZoomYBoundsNode().setValue(RectangularAreaRecordedNode.getValue().getYRange());
        RectangularAreaRecordedNode.setValue(null);
        return;
      }
      resetZoom();
    }

    /**
     * Fait un reset complet du zoom
     */
    private void resetZoom()
    {
      // Also clears this view's axis selection through the switched slider nodes.
      getZoomXBoundsNode().setValue(null);
      getSelectedSliderXNode().setValue(false);
      getZoomYBoundsNode().setValue(null);
      getSelectedSliderYNode().setValue(false);
    }

    /**
     * Set le zoomedXBoundsNode
     * @param bounds
     */
    @Override
    public void setZoomedXBounds(Interval bounds) {
      // Writes through the switched node, so with the link on this also moves every view sharing
      // the linked range; unlike setZoomedFrame, no clipping, minimum size or recording applies.
      getZoomXBoundsNode().setValue(bounds);
    }

    /**
     * Permet de faire un reset du zoom en X
     *  le dernier zoom ne sera pas sauvegarde
     */
    @Override
    public void resetZoomX() {
      getZoomXBoundsNode().setValue(null);
      getSelectedSliderXNode().setValue(false);
      // Dropping the record makes a later cancelZoom do a full reset rather than restore a zoom
      // that included the old x range.
      RectangularAreaRecordedNode.setValue(null);
    }

    /**
     * Set le zoomedYBoundsNode
     * @param bounds
     */
    @Override
    public void setZoomedYBounds(Interval bounds) {
      // Same as setZoomedXBounds, for the y axis.
      getZoomYBoundsNode().setValue(bounds);
    }

    /**
     * Permet de faire un reset du zoom en Y
     *  le dernier zoom ne sera pas sauvegarde
     */
    @Override
    public void resetZoomY() {
      getZoomYBoundsNode().setValue(null);
      getSelectedSliderYNode().setValue(false);
      RectangularAreaRecordedNode.setValue(null);
    }

    /**
     * gere le zoom minimum pour X
     * @return zoomedXMinimumSizeNode
     */
    @Override
    public IRONode<Double> getZoomedXMinimumSizeNode() {
      return zoomedXMinimumSizeNode;
    }

    /**
     * Gere le zoom minimum pour Y
     * @return zoomedYMinimumSizeNode
     */
    @Override
    public IRONode<Double> getZoomedYMinimumSizeNode() {
      return zoomedYMinimumSizeNode;
    }

    /**
     * @return zoomLinkedNode
     */
    @Override
    public INode<Boolean> getZoomLinkNode() {
      return zoomLinkedNode;
    }

    /**
     * @return zoomedXBoundsNode
     */
    private INode<Interval> getZoomXBoundsNode() {
      if (zoomedXBoundsNode == null) {
        // SwitchedNode keyed on zoomLinkedNode: true reads and writes the shared linked range,
        // false this view's own unlinked range.
        zoomedXBoundsNode = new SwitchedNode<Boolean, Interval>(Interval.class, zoomLinkedNode) {

          {
            addRefNode(true, zoomedXBoundsLinkedNode);
            addRefNode(false, zoomedXBoundsUnlinkedNode);
          }

        };
      }
      return zoomedXBoundsNode;
    }

    /**
     * @return zoomedYBoundsNode
     */
    private INode<Interval> getZoomYBoundsNode() {
      if (zoomedYBoundsNode == null) {
        zoomedYBoundsNode = new SwitchedNode<Boolean, Interval>(Interval.class, zoomLinkedNode) {
          {
            addRefNode(true, zoomedYBoundsLinkedNode);
            addRefNode(false, zoomedYBoundsUnlinkedNode);
          }

        };
      }
      return zoomedYBoundsNode;
    }

    /**
     * @param externalBoundsNode
     * @param zoomedBoundsNode
     * @param absoluteY
     * @return IRONode<Interval>
     */
    private IRONode<Interval> createCurrentBoundsNode(IRONode<Interval> externalBoundsNode, IRONode<Interval> zoomedBoundsNode, boolean absoluteY) {
      // The zoom is fitted into the full range and then aligned to the full range with getAligned;
      // when absoluteY is set the full range is folded to absolute values first. Example: [-3, 5]
      // has mixed signs and folds to [0, 5]; [-5, -2] gives the absolute values 5 and 2 passed
      // through getDirect.
      return new AComputeNode<Interval>(Interval.class, externalBoundsNode, zoomedBoundsNode) {

        @Override
        public Interval computePropertyValue() {
          Interval zoomedBoundsInterval = zoomedBoundsNode.getValue();
          Interval externalBoundsInterval = externalBoundsNode.getValue();

          // With no zoom the full range is returned as is, without folding.
          if (zoomedBoundsInterval != null) {
            Interval temp = externalBoundsInterval;
            if (absoluteY) {
              // Math.signum of 0 is 0, so a range starting at 0, such as [0, 5], takes the second
              // branch and gives [0, max(0, 5)] = [0, 5].
              if (Math.signum(externalBoundsInterval.getMin()) == Math.signum(externalBoundsInterval.getMax())) {
                temp = new Interval(Math.abs(externalBoundsInterval.getMin()), Math.abs(externalBoundsInterval.getMax())).getDirect();
              } else {
                temp = new Interval(0., Math.max(Math.abs(externalBoundsInterval.getMin()), Math.abs(externalBoundsInterval.getMax())));
              }
            }
            return zoomedBoundsInterval.getConstrainedInside(temp).getAligned(externalBoundsInterval);
          } else {
            return externalBoundsInterval;
          }
        }
      };
    }

    /**
     * @return selectedSliderXNode
     */
    @Override
    public INode<Boolean> getSelectedSliderXNode() {
      if (selectedSliderXNode == null) {
        // Same switch as the zoom nodes: with the link on, this axis's selection is the
        // ZoomNodeManager's SelectedSliderNode for the key, otherwise this view's unlinked node.
        selectedSliderXNode = new SwitchedNode<Boolean, Boolean>(Boolean.class, zoomLinkedNode) {
          {
            addRefNode(true, selectedSliderXLinkedNode);
            addRefNode(false, getSelectedSliderXUnlinkedNode());
          }

        };
      }
      return selectedSliderXNode;
    }

    /**
     * @return selectedSliderYNode
     */
    @Override
    public INode<Boolean> getSelectedSliderYNode() {
      if (selectedSliderYNode == null) {
        selectedSliderYNode = new SwitchedNode<Boolean, Boolean>(Boolean.class, zoomLinkedNode) {
          {
            addRefNode(true, selectedSliderYLinkedNode);
            addRefNode(false, getSelectedSliderYUnlinkedNode());
          }

        };
      }
      return selectedSliderYNode;
    }

  }

  /**
   * Les FRAME pour les zoom
   */
  private static class FrameNode extends AComputeNode<RectangularArea> {

    private final IRONode<Interval> xBoundNode;
    private final IRONode<Interval> yBoundNode;
    private final boolean absoluteY;

    /**
     * Depends on the two range nodes given, so the rectangle is rebuilt when either of them
     * changes.
     */
    public FrameNode(IRONode<Interval> xBoundNode, IRONode<Interval> yBoundNode, boolean absoluteY) {
      super(RectangularArea.class, xBoundNode, yBoundNode);
      this.xBoundNode = xBoundNode;
      this.yBoundNode = yBoundNode;
      this.absoluteY = absoluteY;
    }

    @Override
    public RectangularArea computePropertyValue() {
      Interval xBound = xBoundNode.getValue();
      Interval yBound = yBoundNode.getValue();
      RectangularArea frame;
      // Only y is folded: equal signs give the absolute values through getDirect, while mixed
      // signs or a 0 give [0, largest absolute value]. Example: [-4, 2] gives [0, 4].
      if (absoluteY) {
        if (Math.signum(yBound.getMin()) == Math.signum(yBound.getMax())) {
          frame = new RectangularArea(xBound, new Interval(Math.abs(yBound.getMin()), Math.abs(yBound.getMax())).getDirect());
        } else {
          frame = new RectangularArea(xBound, new Interval(0., Math.max(Math.abs(yBound.getMin()), Math.abs(yBound.getMax()))));
        }
      } else {
        frame = new RectangularArea(xBound, yBound);
      }
      return frame;
    }
  }

  /**
   * Selection du slider
   */
  private static class SelectedSliderNode extends ANode<Boolean> {

    /**
     * A Boolean node per key, computed from the three shared slider nodes and true when they hold
     * this key; writing it selects or deselects this key's slider.
     */
    private final INode<Integer> selectedSliderSalvoIdNode;
    private final INode<Integer> selectedSliderGateIdNode;
    private final INode<EnumDimension> selectedSliderTypeNode;
    private final MapKey3<Integer, Integer, EnumDimension> key;

    public SelectedSliderNode(
            INode<Integer> selectedSliderSalvoIdNode,
            INode<Integer> selectedSliderGateIdNode,
            INode<EnumDimension> selectedSliderTypeNode,
            MapKey3<Integer, Integer, EnumDimension> key) {
      super(Boolean.class);
      this.selectedSliderSalvoIdNode = selectedSliderSalvoIdNode;
      this.selectedSliderGateIdNode = selectedSliderGateIdNode;
      this.selectedSliderTypeNode = selectedSliderTypeNode;
      this.key = key;
      // Depending on all three shared nodes makes the value refresh whenever any slider is
      // selected or cleared.
      addDependency(selectedSliderSalvoIdNode);
      addDependency(selectedSliderGateIdNode);
      addDependency(selectedSliderTypeNode);
    }

    @Override
    public IPropertyManager<Boolean> createPropertyManager() {
      return new IPropertyManager<Boolean>() {
        @Override
        public Boolean getPropertyValue() {
          Integer salvoId = selectedSliderSalvoIdNode.getValue();
          Integer gateId = selectedSliderGateIdNode.getValue();
          EnumDimension type = selectedSliderTypeNode.getValue();
          // A partly filled selection counts as not selected.
          if (salvoId == null || gateId == null || type == null) {
            return false;
          }
          return salvoId == key.getKey1() && gateId == key.getKey2() && type == key.getKey3();
        }

        @Override
        public void setPropertyValue(Boolean value) {
          if (value) {
            // The three writes are separate, so listeners see partial states in between;
            // invalidationLinkedListener clears the view selection only after the third.
            selectedSliderSalvoIdNode.setValue(key.getKey1());
            selectedSliderGateIdNode.setValue(key.getKey2());
            selectedSliderTypeNode.setValue(key.getKey3());
          } else {
            // Clearing only when this key is the selected one keeps a false write on one slider
            // from dropping another slider's selection.
            if (getValue()) {
              selectedSliderSalvoIdNode.setValue(null);
              selectedSliderGateIdNode.setValue(null);
              selectedSliderTypeNode.setValue(null);
            }
          }
        }
      };
    }
  }
}
