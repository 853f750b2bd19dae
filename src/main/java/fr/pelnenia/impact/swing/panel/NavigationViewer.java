package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.application.GekkoUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Row of small bars, one per component of the listened container, with the visible run highlighted
 * and framed by a selection rectangle.
 */
public class NavigationViewer extends JComponent{
    //DIMENSIONS
    private static final int navigationElementHeight = 4;
    private static final int navigationElementWidth = 11;
    private static final int spaceBetweenNavigationElement = 3;
    //IMAGE
    private static final Color navigationColorElement = new Color(59, 76, 80);
    private static final Color navigationSelectionBorderColor = new Color(167, 169, 170);
    private static final Color activeElementColor = new Color(242, 157, 37);
    private static final int strokeSize = 1;

    //COMPONENTS
    private BufferedImage navigationImage;
    private int firstNavigationElementActive;
    private int nbNavigationElementsActive;
    private int nbNavigationElements;

    private Container containerListened;
    private boolean initProperties;

    /***
     * A class which allows to draw a sort of printer viewer according to a listened Container
     * (see setContainerListened)
     */
    public NavigationViewer(){
        this.firstNavigationElementActive = 0;
        this.nbNavigationElementsActive = -1;
        this.nbNavigationElements = 0;
        this.navigationImage = null;
        this.containerListened = null;
        this.initProperties = false;
        this.setSize(0, 0);
    }

    public void setContainerListened(Container container){
        this.containerListened = container;
    }
    /***
     * Provides the image dimension according to the generated image
     * @return a Dimension which is the navigation bar dimension
     */
    private Dimension getImageDimensions(){
        // Width is the elements plus a gap before each and after the last, plus the stroke on both
        // sides; for 5 elements that is 55 + 18 + 2 = 75. Height is three element heights, 12.
        return new Dimension((nbNavigationElements * navigationElementWidth) + ((nbNavigationElements +1) * spaceBetweenNavigationElement) + (strokeSize * 2), navigationElementHeight * 3);
    }

    private void initProperties(){

        // Runs once only: later changes to the container's component count are not picked up after
        // the first successful pass.
        if(containerListened != null && containerListened.getComponentCount() > 0 && !initProperties){
            nbNavigationElements = containerListened.getComponentCount();
            int currentWidth = 0;
            int nbComps = 0;
            for(int i = 0; i < containerListened.getComponentCount(); i++){
                currentWidth += containerListened.getComponent(i).getSize().width;
                // Components are counted as active while their summed widths stay below 103% of
                // the frame width; the first one that crosses it ends the count.
                if(currentWidth < GekkoUtil.getFrame().getFrameSize().width * 1.03){
                    nbComps++;
                }else{
                    break;
                }
            }
            initProperties = true;
            nbNavigationElementsActive = nbComps;
        }

    }
    /***
     * Controls the settings applied to this navigation bar. Indeed, an incorrect settings value
     * may implies the non displaying of the navigation bar in its displayable container
     * @param firstNavigationElementActive The first navigation element index (Must be >= 0)
     * @param nbNavigationElementsActive The number of active navigation(s) element(s) (Must be > 0)
     * @return The settings choices validation in form a boolean. The choices will be valid is they are correct
     * (TRUE) else, the choices are wrong (FALSE).
     */
    private boolean controlActiveElementsSettings(int firstNavigationElementActive, int nbNavigationElementsActive){
        boolean result = firstNavigationElementActive >= 0 && nbNavigationElementsActive > 0;
        if(result){
            result &= firstNavigationElementActive < nbNavigationElements;
            // The last active index, first + count - 1, must also stay inside the element range,
            // so the window can never slide past the end.
            result &= (firstNavigationElementActive + (nbNavigationElementsActive - 1)) < nbNavigationElements;
        }
        return result;
    }

    /***
     * Control the size of this component
     * @return Return TRUE is the size of this navigation bar is correct, otherwise FALSE
     */
    private boolean isSizeValid(){
        return this.getWidth() > 0 && this.getHeight() > 0;
    }

    /***
     * Control the conditions to paint this elements (size, ...)
     * @return Return TRUE if the conditions are correct so the navigation bar may be painted,
     * otherwise FALSE
     */
    private boolean controlPaintingConditions(){
        boolean result = this.isSizeValid();

        if(result){
            result &= nbNavigationElements > 0;
            if(!result){
                System.err.println("There are no navigation elements to draw");
                return result;
            }
        }else{
            System.err.println("The " + this.getClass().getName() + " cannot be painted because the size is incorrect");
        }
        return result;
    }

    @Override
    public void setBounds(int x, int y, int width, int height){
        super.setBounds(x, y, width, height);
        this.navigationImage = null;
    }

    /***
     * Update the size of this navigation bar according to its parent displayable container
     * @return Return TRUE is the operation is succeeded, otherwise FALSE
     * is returned due to some error during the operation.
     */
    private boolean updateSize(){
        // Size follows the parent only while no image is cached; once an image exists the size is
        // kept and the call succeeds.
        if(this.isParentSizeValid() && this.navigationImage == null){
            this.setSize(this.getParent().getSize());
        }else{
            if(this.navigationImage != null){
                return true;
            }
        }
        return this.isParentSizeValid() ;
    }

    /***
     * Control the parent container of this navigation bar in order to know if it is displayed
     * correctly
     * @return Return TRUE is the parent container is correct, otherwise FALSE
     */
    private boolean isParentSizeValid(){
        return this.getParent() != null && this.getParent().getWidth() > 0 && this.getParent().getHeight() > 0;
    }

    @Override
    public void paintComponent(Graphics g){

        this.initProperties();
        if(!this.controlPaintingConditions() || !this.updateSize()){
            return;
        }

        if(this.navigationImage == null){
            this.initImage();
        }

        Graphics2D g2d = (Graphics2D) g.create();
        // The image is centred horizontally and drawn at a fixed offset of 18 pixels from the top.
        g2d.drawImage(this.navigationImage,(this.getWidth() / 2) - (this.navigationImage.getWidth() / 2), 18, null);
        g2d.dispose();
    }
    /***
     * Sets the next state in order to draw a different rectangle selection
     */
    public void activateNextState(){

        // Moves the highlighted window one step right only when the whole window still fits;
        // otherwise nothing changes.
        if(this.controlActiveElementsSettings(firstNavigationElementActive + 1, nbNavigationElementsActive)){
            this.firstNavigationElementActive++;
            this.navigationImage = null;
            this.repaint();
        }
    }

    public void activatePreviousState(){

        // Stops at index 0, since a negative start fails the settings check.
        if(this.controlActiveElementsSettings(firstNavigationElementActive - 1, nbNavigationElementsActive)){
            this.firstNavigationElementActive--;
            this.navigationImage = null;
            this.repaint();
        }
    }

    /***
     * Initialize the image with a background with some navigation's elements and
     * a rectangle selection
     * @see NavigationViewer#drawNavigationElements(Graphics)
     * @see NavigationViewer#drawRectangleSelection(Graphics)
     */
    private  void initImage(){
        navigationImage = new BufferedImage(this.getImageDimensions().width, this.getImageDimensions().height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = navigationImage.createGraphics();
        drawNavigationElements(g);
        drawRectangleSelection(g);
        g.dispose();
    }
    /***
     * Draws all navigation elements
     * @param g Graphics is the related Graphics object on which the draw is applied
     */
    private void drawNavigationElements(Graphics g){

        for(int i = 0; i < this.nbNavigationElements; i++){
            g.setColor(navigationColorElement);
            // Indices from the first active one through first + count - 1 inclusive get the active
            // colour.
            if(i >= firstNavigationElementActive && i <= firstNavigationElementActive + this.nbNavigationElementsActive - 1 ){
                g.setColor(activeElementColor);
            }
            // Element i starts at stroke + gap + i * 14, e.g. i = 2 gives 1 + 3 + 28 = 32, and at
            // y = 4.
            this.drawNavigationElement(g, strokeSize + spaceBetweenNavigationElement + (i * (navigationElementWidth + spaceBetweenNavigationElement)), (strokeSize * 4));
        }
    }

    /***
     * Draws a single navigation element
     * @param g Graphics is the related Graphics object on which the draw is applied
     * @param firstX is the x position of the first pixel to draw
     * @param firstY is the y position of the first pixel to draw
     */
    private void drawNavigationElement(Graphics g, int firstX, int firstY){
        g.fillRect(firstX, firstY, navigationElementWidth, navigationElementHeight);
    }

    /***
     * Control the states of the navigation elements (is there some active navigation elements ?)
     * @return Return TRUE if there are some active navigation elements, otherwise FALSE
     */
    private boolean areNavigationElementsActive(){

        return firstNavigationElementActive >= 0 && nbNavigationElements >= 0 && nbNavigationElementsActive > 0;
    }

    /***
     * Calculates the size of the rectangle selection according to the number of active
     * (to draw) elements displayed on navigation panel
     * @return a Dimension according to the number of active elements and the
     * size of each element
     */
    private Dimension getRectangleSelectionDimension(){
        // Width spans the active elements and their gaps, less one pixel; for 3 active elements
        // that is 33 + 12 - 1 = 44. Height is 4 + 5 = 9.
        return new Dimension(( nbNavigationElementsActive * navigationElementWidth) + ((nbNavigationElementsActive +1) * spaceBetweenNavigationElement) - 1
                        , navigationElementHeight + (strokeSize * 5));
    }

    /***
     * Draw the rectangle selection on the image on which elements have been drawn
     * @param g Graphics is the related Graphics object on which the draw is applied
     */
    private void drawRectangleSelection(Graphics g){
        if(this.areNavigationElementsActive()){
            Graphics2D g2d = (Graphics2D)g;
            Stroke backupStroke = g2d.getStroke();

            Dimension rectDim = this.getRectangleSelectionDimension();
            g2d.setColor(navigationSelectionBorderColor);
            g2d.setStroke(new BasicStroke(strokeSize));
            // The frame starts one pixel before the first active element's gap and at y = 1, so it
            // encloses the elements drawn at y = 4.
            g2d.drawRect(firstNavigationElementActive * (navigationElementWidth + spaceBetweenNavigationElement) + 1, strokeSize, rectDim.width, rectDim.height);
            g2d.setStroke(backupStroke);
        }

    }
}
