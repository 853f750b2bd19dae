/*
 * Combines up to four cursor lines, a vertical and a horizontal one per pair, into one drawable
 * object that shows one or two crosshairs on a graph. The static build methods create one inner
 * container per pair and group both under a parent that is handed to the superclass. The
 * constructor puts each cursor whose value node is given into its pair's container, and one shared
 * listener watches that cursor's coordinate context and cursor node. Any such change marks the
 * label positions dirty, and the next visible draw moves the labels so they avoid the crossing
 * lines. The visible state comes from which cursors exist and are shown, and a context menu
 * toggles labels and, once initSectionThickness has received both nodes, section thickness.
 */
package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.GrObj;
import fr.pelnenia.civavisu.core.graph.GrObjContainer;
import fr.pelnenia.civavisu.core.graph.curseur.BiHVGraphCursor;
import fr.pelnenia.civavisu.core.graph.curseur.EPositionLabel;
import fr.pelnenia.civavisu.core.graph.curseur.serv.ABiStandardCursor;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.xtools.contrib.menu.AMenuContributor;
import fr.pelnenia.xtools.contrib.menu.CheckBoxAction;
import fr.pelnenia.xtools.contrib.menu.IMenuAction;
import fr.pelnenia.xtools.contrib.menu.IMenuContributor;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.Vector2d;
import fr.pelnenia.xtools.util.Messages;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;

/** Double curseur en croix (vertical et horizontal) avec deux croix possibles. */
public class BiHVGraphCursorDesign extends ABiStandardCursor {
    /** (Un cache pour la fonction transform de BiHVGraphCursorDesign) */
    private final AffineTransform transformCache = new AffineTransform();

    /** Messages */
    private static final Messages uiLabels = new Messages(BiHVGraphCursor.class, "UiLabels");

    /**
     * Vertical cursor of the first pair, drawn in CURSOR_1; null when the constructor got no
     * valueNodeV1, so every use must null-check it.
     */
    private final VGraphCursorDesign xGraphCursor;

    private final HGraphCursorDesign yGraphCursor;

    private final VGraphCursorDesign xGraphCursor2;

    private final HGraphCursorDesign yGraphCursor2;

    /**
     * Set only by initSectionThickness; decides whether the menu offers the thickness toggle.
     */
    private boolean isSectionEnabled = false;

    /** Écoute les changements des curseurs pour recalculer la position des libellés */
    private ANodeListener cursorChangeListener;

    /**
     * Dirty flag for label placement: it starts true, the listener sets it on any watched change,
     * and updatePositionLabels clears it.
     */
    private boolean updatePositionLabels = true;

    /**
     * Both inner containers are CursorContainer instances, whose grab methods return false.
     * Arguments pass on in order, so valueNodeH1 and valueNodeH2 reach the constructor's
     * valueNodeV1 and valueNodeV2 and drive the vertical cursors, while the fourth and fifth nodes
     * drive the horizontal ones.
     */
    public static BiHVGraphCursorDesign build(IValueNode<Double> valueNodeH1, IValueNode<Double> valueNodeH2,
            IUnitNode xUnitNode, IValueNode<Double> valueNodeV1, IValueNode<Double> valueNodeV2, IUnitNode yUnitNode,  boolean isConsumerFor2draw, int[] extentsMinMax) {
        final CursorContainer cursorContainer1 = new CursorContainer();
        final CursorContainer cursorContainer2 = new CursorContainer();
        cursorContainer1.setEvtStopIfHandled(false);
        cursorContainer2.setEvtStopIfHandled(false);
        final GroupCursorContainer container = new GroupCursorContainer(cursorContainer1, cursorContainer2);
        return new BiHVGraphCursorDesign(container, valueNodeH1, valueNodeH2, xUnitNode, valueNodeV1, valueNodeV2, yUnitNode, isConsumerFor2draw, extentsMinMax);
    }

    /**
     * Same as the full build, with null unit nodes for both axes passed on to the cursors.
     */
    public static BiHVGraphCursorDesign build(IValueNode<Double> valueNodeH1, IValueNode<Double> valueNodeH2,
            IValueNode<Double> valueNodeV1, IValueNode<Double> valueNodeV2, boolean isConsumerFor2draw, int[] extentsMinMax) {
            return build(valueNodeH1, valueNodeH2, null, valueNodeV1, valueNodeV2, null, isConsumerFor2draw, extentsMinMax);
    }

    /**
     * Each of the four cursors is created only when its value node is non-null; otherwise its
     * final field is null. First-pair cursors use CURSOR_1 and go into cursorContainer1,
     * second-pair ones use CURSOR_2 and cursorContainer2. Vertical cursors take xUnitNode and
     * horizontal ones take yUnitNode.
     */
    public BiHVGraphCursorDesign(GroupCursorContainer container, IValueNode<Double> valueNodeV1, IValueNode<Double> valueNodeV2, IUnitNode xUnitNode,
            IValueNode<Double> valueNodeH1, IValueNode<Double> valueNodeH2, IUnitNode yUnitNode,boolean isConsumerFor2draw, int[] extentsMinMax) {
                
        super(container);
        if(valueNodeV1 != null) {
            xGraphCursor = new VGraphCursorDesign(valueNodeV1, xUnitNode, UiColorFactory.General.View.CURSOR_1, isConsumerFor2draw, false, extentsMinMax);
            container.cursorContainer1.addGraphic(xGraphCursor);        
            // Watching both nodes means a change of the cursor's coordinate context, as well as of
            // its value, triggers label repositioning.
            getCursorChangeListener().listenTo(xGraphCursor.getCoordContextROValueNode());
            getCursorChangeListener().listenTo(xGraphCursor.getCurseurNode());
        } else {
            this.xGraphCursor = null;
        }
        if(valueNodeH1 != null) {
            yGraphCursor = new HGraphCursorDesign(valueNodeH1,  yUnitNode, UiColorFactory.General.View.CURSOR_1, isConsumerFor2draw, false, extentsMinMax);
            container.cursorContainer1.addGraphic(yGraphCursor);
            getCursorChangeListener().listenTo(yGraphCursor.getCoordContextROValueNode());
            getCursorChangeListener().listenTo(yGraphCursor.getCurseurNode());
        } else {
            this.yGraphCursor = null;
        }
        if(valueNodeV2 != null) {
            xGraphCursor2 = new VGraphCursorDesign(valueNodeV2, xUnitNode, UiColorFactory.General.View.CURSOR_2, isConsumerFor2draw, false, extentsMinMax);
            container.cursorContainer2.addGraphic(xGraphCursor2);
            getCursorChangeListener().listenTo(xGraphCursor2.getCoordContextROValueNode());
            getCursorChangeListener().listenTo(xGraphCursor2.getCurseurNode());
        } else {
            this.xGraphCursor2 = null;
        }
        if(valueNodeH2 != null) {
            yGraphCursor2 = new HGraphCursorDesign(valueNodeH2, yUnitNode, UiColorFactory.General.View.CURSOR_2,  isConsumerFor2draw, false, extentsMinMax);
            container.cursorContainer2.addGraphic(yGraphCursor2);
            getCursorChangeListener().listenTo(yGraphCursor2.getCoordContextROValueNode());
            getCursorChangeListener().listenTo(yGraphCursor2.getCurseurNode());
        } else {
            this.yGraphCursor2 = null;
        }
        // Uses the flag's initial true value to place the labels once, now that the set of cursors
        // is known.
        updatePositionLabels();
        getMenuManager().addChild(new MenuContributor());        
    }

    /**
     * Created on first use by the constructor; if all four value nodes are null it is never
     * created.
     */
    private ANodeListener getCursorChangeListener() {
        if(cursorChangeListener == null) {
            cursorChangeListener = new CursorChangeListener();
        }
        return cursorChangeListener;
    }

    /**
     * Initialise les noeuds d'épaisseur de section des curseurs.
     *
     * S'ils ne sont pas null, il active l'affichage de l'épaisseur dans le menu.
     *
     * @param xSectionNode l'épaisseur de section en X.
     * @param ySectionNode l'épaisseur de section en Y.
     */
    public void initSectionThickness(IROValueNode<Double> xSectionNode, IROValueNode<Double> ySectionNode ){
        if(xGraphCursor != null) {
            xGraphCursor.initSectionNode(xSectionNode);
        }

        if(yGraphCursor != null) {
            yGraphCursor.initSectionNode(ySectionNode);
        }
        // Thickness is offered in the menu only when both nodes are non-null, although each
        // first-pair cursor is handed its node even when it is null.
        isSectionEnabled =xSectionNode!= null && ySectionNode !=null ;
    }

    @Override
    public void draw(Graphics2D g, CoordContext ctx) {
        if (!isVisible()) {
            return;
        }
        // Labels are repositioned just before drawing so they match the current cursor shapes;
        // while hidden, the dirty flag stays set until a visible draw.
        updatePositionLabels();
        super.draw(g, ctx);
    }

    public boolean isVisible() {
        return CursorState.NONE != getCursorState();
    }

    /**
     * ONE needs both first-pair cursors to exist and be visible, and TWO needs the second pair as
     * well. A visible second pair with a hidden first pair still gives NONE.
     */
    public CursorState getCursorState() {
        CursorState result = CursorState.NONE;
        if(null != xGraphCursor && xGraphCursor.isVisible()  &&  null != yGraphCursor && yGraphCursor.isVisible()) {
            result = CursorState.ONE;
        }
        if(CursorState.ONE == result && null != xGraphCursor2 && xGraphCursor2.isVisible() && null != yGraphCursor2 && yGraphCursor2.isVisible() ) {
            result = CursorState.TWO;
        }
        return result;
    }

    /**
     * Shows or hides each pair as a whole: NONE hides both pairs, ONE shows only the first pair,
     * and TWO shows both.
     */
    public void setCursorState(CursorState state)  {
        switch(state)   {
            case NONE :
                xGraphCursor.setVisible(false);
                xGraphCursor2.setVisible(false);
                yGraphCursor.setVisible(false);
                yGraphCursor2.setVisible(false);
                break;
            case ONE:
                xGraphCursor.setVisible(true);
                xGraphCursor2.setVisible(false);
                yGraphCursor.setVisible(true);
                yGraphCursor2.setVisible(false);
                break;
            case TWO:
                xGraphCursor.setVisible(true);
                xGraphCursor2.setVisible(true);
                yGraphCursor.setVisible(true);
                yGraphCursor2.setVisible(true);
                break;
            default :
                // ne rien faire
                break;
        }
    }


    /**
     * True only if every present cursor shows its label, and true when there are no cursors. Mixed
     * label states give false, so the menu toggle then turns all labels on.
     */
    public boolean isLabelVisible() {
        boolean result = true;
        if(xGraphCursor != null) {
            result = result && xGraphCursor.isLabelVisible();
        }
        if(yGraphCursor != null) {
            result = result && yGraphCursor.isLabelVisible();
        }
        if(xGraphCursor2 != null) {
            result = result && xGraphCursor2.isLabelVisible();
        }
        if(yGraphCursor2 != null) {
            result = result && yGraphCursor2.isLabelVisible();
        }
        return result;
    }

    public void setLabelVisible(boolean visible) {
        if(xGraphCursor != null) {
            xGraphCursor.setLabelVisible(visible);
        }
        if(yGraphCursor != null) {
            yGraphCursor.setLabelVisible(visible);
        }
        if(xGraphCursor2 != null) {
            xGraphCursor2.setLabelVisible(visible);
        }
        if(yGraphCursor2 != null) {
            yGraphCursor2.setLabelVisible(visible);
        }
    }

    public void setColor1(Color c) {
        if(xGraphCursor != null) {
            xGraphCursor.setColor(c);
        }

        if(yGraphCursor != null) {
            yGraphCursor.setColor(c);
        }
    }

    public void setColor2(Color c) {
        if(xGraphCursor2 != null) {
            xGraphCursor2.setColor(c);
        }

        if(yGraphCursor2 != null) {
            yGraphCursor2.setColor(c);
        }
    }

    public void setStroke1(Stroke s) {
        if(xGraphCursor != null) {
            xGraphCursor.setStroke(s);
        }

        if(yGraphCursor != null) {
            yGraphCursor.setStroke(s);
        }
    }

    public void setStroke2(Stroke s) {
        if(xGraphCursor2 != null) {
            xGraphCursor2.setStroke(s);
        }
        if(yGraphCursor2 != null) {
            yGraphCursor2.setStroke(s);
        }
    }

    /**
     * Checks the cursors in a fixed order and stops at the first one under the point.
     */
    public boolean isOver(CoordContext ctx, Point p) {
        boolean result = false;
        if(xGraphCursor != null) {
            result = xGraphCursor.isOver(ctx, p);
        }
        if(!result && yGraphCursor != null) {
            result = yGraphCursor.isOver(ctx, p);
        }
        if(!result && xGraphCursor2 != null) {
            result = xGraphCursor2.isOver(ctx, p);
        }
        if(!result && yGraphCursor2 != null) {
            result = yGraphCursor2.isOver(ctx, p);
        }
        return result;
    }

    /**
     * Capture les évènements souris tant que le clic est géré par un curseur.
     */
    @Override
    public boolean mousePressed(final MouseEvent e, CoordContext ctx) {
        // The grab starts before the superclass handles the press, so a drag that follows keeps
        // reaching this object.
        startGrabEvents();

        if (super.mousePressed(e, ctx)) {
            return true;
        }

        // Clic non géré : on relâche la capture
        stopGrabEvents();
        return false;
    }

    /**
     * Relâche la capture des évènements lorsque le relâchement est géré.
     */
    @Override
    public boolean mouseReleased(final MouseEvent e, CoordContext ctx) {
        // Only a release that the superclass handled ends the grab; an unhandled release leaves it
        // in place.
        boolean result = super.mouseReleased(e, ctx);
        if(result){
            stopGrabEvents();
        }

        return result;

    }

    /**
     * Returns null when hidden, when ctx or its transform is null, or when the component reports
     * no mouse position. Being over a vertical line and a horizontal line at once, from either
     * pair, gives a crosshair.
     */
    public Cursor getCurrentCursor(CoordContext ctx) {
        if(!isVisible()) {
            return null;
        }
        Cursor result = null;
        Point p = null;
        AffineTransform draw2UserTransform = null;
        if (null != ctx && null != (draw2UserTransform = ctx.getUser2DrawTransform(transformCache)) && null != (p = getDestinationComponent().getMousePosition())) {

            boolean xIsOver = false;
            boolean yIsOver = false;
            if(xGraphCursor != null) {
                xIsOver = xGraphCursor.isOver(ctx, p);
            }
            if(!xIsOver && null != xGraphCursor2) {
                xIsOver = xGraphCursor2.isOver(ctx, p);
            }
            if(yGraphCursor != null) {
                yIsOver = yGraphCursor.isOver(ctx, p);
            }
            if(!yIsOver && null != yGraphCursor2) {
                yIsOver = yGraphCursor2.isOver(ctx, p);
            }
            boolean crossIsOver = xIsOver && yIsOver;
            if (crossIsOver) {
                result = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
            } else if (!crossIsOver) {
                if (xIsOver) {
                    // The unit X step is mapped through the transform from getUser2DrawTransform
                    // to see which screen axis it runs along. With no rotation, (1,0) stays
                    // horizontal and gives E_RESIZE; after a quarter turn it becomes (0,±1) and
                    // gives N_RESIZE.
                    Vector2d drawVector = new Vector2d(1.0d, 0.0d).getTransformed(draw2UserTransform);
                    result = (Math.abs(drawVector.getX()) > Math.abs(drawVector.getY())) ? Cursor
                            .getPredefinedCursor(Cursor.E_RESIZE_CURSOR) : Cursor
                            .getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                } else if (yIsOver) {
                    // Same test with the unit Y step for a horizontal line: unrotated, (0,1) has a
                    // zero X part and gives N_RESIZE.
                    Vector2d drawVector = new Vector2d(0.0d, 1.0d).getTransformed(draw2UserTransform);
                    result = (Math.abs(drawVector.getX()) > Math.abs(drawVector.getY())) ? Cursor
                            .getPredefinedCursor(Cursor.E_RESIZE_CURSOR) : Cursor
                            .getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                }
            }
        }
        return result;
    }

    /**
     * Only the default menu key is served. For it, actions come from the menu manager only while
     * the click point is over a cursor; otherwise the status holds null actions. Any other key
     * returns null.
     */
    public MenuActionsStatus getMenuActions(String menuKey, MouseEvent e) {
        if(menuKey.equals(IMenuContributor.defaultMenuKey)) {
            IMenuAction[] actions = null;
            if(isOver(getCurrentCoordContext(), e.getPoint() )) {
                actions = getMenuManager().getMenuActions(menuKey, e);
            }
            return new MenuActionsStatus(false, actions);
        } else {
          return null;
        }
    }

    /** Conteneur qui refuse la capture des évènements. */
    protected static class CursorContainer extends GrObjContainer {
        public CursorContainer() {
        }

        public boolean startGrabEvents(GrObj grob) {
            return false;
        }

        public boolean stopGrabEvents(GrObj grob) {
            return false;
        }
    }

    /**
     * Holds the two pair containers as its children, first pair added first; the constructor
     * reaches them through these fields to place the cursors.
     */
    protected static class GroupCursorContainer extends GrObjContainer{
        private final CursorContainer cursorContainer1;
        private final CursorContainer cursorContainer2;

        public GroupCursorContainer(CursorContainer cursorContainer1, CursorContainer cursorContainer2){
            this.cursorContainer1 = cursorContainer1;
            this.cursorContainer2 = cursorContainer2;
            addGraphic(cursorContainer1);
            addGraphic(cursorContainer2);
        }
    }


    /**
     * Always offers the label toggle and offers the thickness toggle only when isSectionEnabled.
     * Each checkbox is built with the current state, so it reflects the cursors at the moment the
     * menu is requested.
     */
    private class MenuContributor extends AMenuContributor<MouseEvent> {
        @Override
        public IMenuAction[] getMenuActions(String menuKey, MouseEvent e) {
            if(menuKey.equals(IMenuContributor.defaultMenuKey)) {
                if(isSectionEnabled) {
                    return new IMenuAction[] {
                        new CheckBoxAction(new ActionLabelVisible(), isLabelVisible()),
                        new CheckBoxAction(new SectionThicknessVisible(), isSectionThicknessVisible())
                    };
                } else {
                    return new IMenuAction[] {
                        new CheckBoxAction(new ActionLabelVisible(), isLabelVisible())
                    };
                }

            }

            return null;
        }

        public String[] getMenuKeys() {
            return new String [] {IMenuContributor.defaultMenuKey};
        }
    }

    private class ActionLabelVisible extends AbstractAction {

        private static final long serialVersionUID = -752571355568344940L;

        public ActionLabelVisible() {
            super( uiLabels.getString("showLabels"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Inverts the combined state, so a mixed state, reported as false, turns every label
            // on.
            boolean newValue = !isLabelVisible();
            setLabelVisible(newValue);
        }
    }

    private class SectionThicknessVisible extends AbstractAction {

        private static final long serialVersionUID = -9042264448386883782L;

        public SectionThicknessVisible() {
            super(uiLabels.getString("showSectionThickness"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            boolean newValue = !isSectionThicknessVisible();
            setSectionThicknessVisible(newValue);
        }
    }

    /**
     * Only the first pair carries section thickness; the second pair is left untouched.
     */
    public void setSectionThicknessVisible(boolean visible) {
        if(xGraphCursor != null) {
            xGraphCursor.setThicknessVisible(visible);
        }
        if(yGraphCursor != null) {
            yGraphCursor.setThicknessVisible(visible);
        }
    }

    /**
     * True only if each present first-pair cursor shows its thickness, and true when neither
     * exists.
     */
    public boolean isSectionThicknessVisible() {
        boolean result = true;
        if(xGraphCursor != null) {
            result = result && xGraphCursor.isSectionThicknessVisible();
        }
        if(yGraphCursor != null) {
            result = result && yGraphCursor.isSectionThicknessVisible();
        }
        return result;
    }


    private class CursorChangeListener extends ANodeListener {

        @Override
        public void handlePropertyChangeEvent(PropertyChangeEvent evt) {
            super.handlePropertyChangeEvent(evt);
            // Only marks the labels dirty; the work waits for the next draw, so a burst of changes
            // costs a single recomputation.
            updatePositionLabels = true;
        }
    }

    /**
     * Does nothing unless the flag is set, and clears it afterwards in every state, so in NONE
     * nothing is placed until another change. In ONE, the vertical line's label goes right and the
     * horizontal line's label goes down, each placed against the other line's shape.
     */
    private void updatePositionLabels() {
        if(!updatePositionLabels) {
            return;
        }

        switch(getCursorState()) {
            case ONE:
                xGraphCursor.ensureLabelVisibility(yGraphCursor.getCurseurShape(), EPositionLabel.POSITION_LABEL_RIGHT);
                yGraphCursor.ensureLabelVisibility(xGraphCursor.getCurseurShape(), EPositionLabel.POSITION_LABEL_DOWN);
            break;
            case TWO:
                // The defaults put the two vertical labels on opposite sides, and the two
                // horizontal labels too. The comparisons below run only when all four label-free
                // shapes exist.
                EPositionLabel ePositionX1 = EPositionLabel.POSITION_LABEL_RIGHT;
                EPositionLabel ePositionX2 = EPositionLabel.POSITION_LABEL_LEFT;
                EPositionLabel ePositionY1 = EPositionLabel.POSITION_LABEL_DOWN;
                EPositionLabel ePositionY2 = EPositionLabel.POSITION_LABEL_UP;
                if(null != xGraphCursor.getCurseurShapeWithoutLabel() && null != xGraphCursor2.getCurseurShapeWithoutLabel()
                    && null != yGraphCursor.getCurseurShapeWithoutLabel() && null != yGraphCursor2.getCurseurShapeWithoutLabel()) {
                    // The labels face away from each other: if the first vertical line's bounds
                    // start at x=100 and the second's at x=300, the first label goes left and the
                    // second right. Otherwise the defaults, right and left, hold.
                    if( xGraphCursor.getCurseurShapeWithoutLabel().getBounds().x < xGraphCursor2.getCurseurShapeWithoutLabel().getBounds().x ) {
                        ePositionX1 = EPositionLabel.POSITION_LABEL_LEFT;
                        ePositionX2 = EPositionLabel.POSITION_LABEL_RIGHT;
                    }
                    // Same rule vertically: when the first horizontal line has the smaller y, its
                    // label goes up and the second line's label goes down.
                    if( yGraphCursor.getCurseurShapeWithoutLabel().getBounds().y < yGraphCursor2.getCurseurShapeWithoutLabel().getBounds().y ) {
                        ePositionY1 = EPositionLabel.POSITION_LABEL_UP;
                        ePositionY2 = EPositionLabel.POSITION_LABEL_DOWN;
                    }
                }

                // Each label is then placed against a first-pair shape: the vertical labels
                // against the first horizontal line, and the horizontal labels against the first
                // vertical line.
                xGraphCursor.ensureLabelVisibility(yGraphCursor.getCurseurShape(), ePositionX1);
                xGraphCursor2.ensureLabelVisibility(yGraphCursor.getCurseurShape(), ePositionX2);
                yGraphCursor.ensureLabelVisibility(xGraphCursor.getCurseurShape(), ePositionY1);
                yGraphCursor2.ensureLabelVisibility(xGraphCursor.getCurseurShape(), ePositionY2);
            break;
            default:
            break;
        }
        updatePositionLabels = false;
    }

}
