/*
 * Builds a compact status panel that shows two battery widgets and a system icon beside a date and
 * time readout, with battery level and temperature readouts underneath. Children are created
 * lazily by getters and cached, so initComponents and outside callers work on the same instances.
 * initComponents places them in a two-by-two grid inside the inner JPanelBatteryIcon, which is the
 * only child of this BorderLayout panel. Painting draws a cached gradient image chosen by the
 * background type, which is dark unless LIGHT is set. The inner panel must receive its two readout
 * panels before setBatteryType is called, and the build step does this.
 */
package fr.pelnenia.impact.gui.tools.navigation.homebattery;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.BatteryPanel;
import fr.pelnenia.impact.presenter.tools.navigation.homeicon.SystemIconPanel;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.uimodel.EnumBatteryType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UiHomeBattery extends APanel {
        
    /**
     * Lazily created by getFirstBattery; initComponents goes through the getter rather than the
     * field, so the panel it lays out is the one handed to callers.
     */
    private BatteryPanel firstBatteryPnl;
    private BatteryPanel secondBatteryPnl;
    private SystemIconPanel iconSystemPanel;
    private JPanelBatteryIcon panelBatteryIcon;
    
    private ImpactLabel lblHour;
    private ImpactLabel lblDate;

    private ImpactLabel lblBatLevel;

    private ImpactLabel lblBatLevelUnit;

    private ImpactLabel lblTemperature;

    private ImpactLabel lblTemperatureUnit;

    /**
     * These fonts are shared by the date and hour labels; the value and unit labels each build
     * their own 12 pt bold font instead.
     */
    private final Font dateFont = new Font("Arial", Font.PLAIN, 12); // NOI18N
    private final Font hourFont = new Font("Arial", Font.BOLD, 13); // NOI18N
 
    /**
     * Each image is rendered once, on first need, at the panel's size at that moment, and is
     * reused on every later paint. The two are cached independently, so switching the type does
     * not discard either.
     */
    private BufferedImage darkBackgroundImage;
    private BufferedImage lightBackgroundImage;
    /**
     * Starts null, which getBackgroundImage treats like DARK because it only checks for LIGHT.
     */
    private UiHomeBattery.EnumBackgroundType enumBackgroundType;

    /**
     * Static, so it is resolved once when the class loads and is shared by the four value and unit
     * labels.
     */
    private static Color lblDefaultlColor = UiColorFactory.getColor(Color.WHITE, UiColorFactory.Specific.HomeBattery.Label.LBL_DEFAULT);

    public enum EnumBackgroundType {
        DARK,
        LIGHT
    };
    
    public UiHomeBattery() {
        initComponents();
    }
    
    /**
     * Created on first call; initComponents calls it twice and both calls return the same panel.
     */
    public BatteryPanel getFirstBattery(){
        if(firstBatteryPnl == null)
            firstBatteryPnl = new BatteryPanel();
        return firstBatteryPnl;
    }
    
    public BatteryPanel getSecondBattery(){
        if(secondBatteryPnl == null)
            secondBatteryPnl = new BatteryPanel();
        return secondBatteryPnl;
    }
    
    public SystemIconPanel getIconSystem(){
        if(iconSystemPanel== null)
            iconSystemPanel= new SystemIconPanel();
        return iconSystemPanel;
    }
    
    private Paint createDarkBackgroundPaint() {
        // Vertical gradient: colour 1 at y = 0 fading to colour 2 at the bottom edge, with x = 0
        // at both ends so the colour varies only with height. The height is read at call time, so
        // it matches the image being built.
        return  new GradientPaint(0, 0, UiColorFactory.PAINT1_NAVIGATION_PANEL,
                                0, this.getHeight(), UiColorFactory.PAINT2_NAVIGATION_PANEL);
    }
    
    private Paint createLightBackgroundPaint() {
        return  new GradientPaint(0, 0, UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1,
                                0, this.getHeight(), UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_2);
    }
    
    @Override
    public void paintComponent(Graphics g) {
        // super runs first so the cached image is drawn over whatever the superclass paints; the
        // image is placed at the origin without scaling.
        super.paintComponent(g);
        g.drawImage(getBackgroundImage(), 0, 0, null);
    }
    
    private void initDarkBackgroundImage() {
        // BufferedImage rejects a zero width or height with IllegalArgumentException, so the panel
        // must already have a non-zero size the first time it paints.
        darkBackgroundImage = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);

        Graphics2D gg = darkBackgroundImage.createGraphics();
        gg.setPaint(createDarkBackgroundPaint());
        gg.fillRect(0, 0, darkBackgroundImage.getWidth(), darkBackgroundImage.getHeight());

        // Draws a one-pixel black line down the last column, x = width - 1; for a width of 120 it
        // fills column 119. The right inset of 1 set in initComponents keeps children out of that
        // column, so the line stays visible.
        gg.setColor(Color.BLACK);
        gg.fillRect(darkBackgroundImage.getWidth() - 1, 0, 1, darkBackgroundImage.getHeight());

        gg.dispose();
    }
    
    private void initLightBackgroundImage() {
        // Same steps as the dark image, with only the gradient colours different; keep the two in
        // step when changing one.
        lightBackgroundImage = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_ARGB);

        Graphics2D gg = lightBackgroundImage.createGraphics();
        gg.setPaint(createLightBackgroundPaint());
        gg.fillRect(0, 0, lightBackgroundImage.getWidth(), lightBackgroundImage.getHeight());

        gg.setColor(Color.BLACK);
        gg.fillRect(lightBackgroundImage.getWidth() - 1, 0, 1, lightBackgroundImage.getHeight());

        gg.dispose();
    }
    
    public ImpactLabel getLblHour() {
        // Styling is applied only when the label is first created, so changes callers make later
        // persist across calls.
        if (lblHour == null) {
            lblHour = new ImpactLabel();
            lblHour.setOpaque(false);
            lblHour.setForeground(Color.WHITE);
            lblHour.setFont(hourFont);
            lblHour.setHorizontalAlignment(ImpactLabel.CENTER);
            lblHour.setVerticalAlignment(ImpactLabel.CENTER);
        }
        return lblHour;
    }

    public ImpactLabel getLblDate() {
        if (lblDate == null) {
            lblDate = new ImpactLabel();
            lblDate.setOpaque(false);
            lblDate.setForeground(Color.WHITE);
            lblDate.setFont(dateFont);
            lblDate.setHorizontalAlignment(ImpactLabel.CENTER);
            lblDate.setVerticalAlignment(ImpactLabel.CENTER);
        }
        return lblDate;
    }

    public ImpactLabel getLblBatLevel() {
        if (lblBatLevel == null) {
            lblBatLevel = new ImpactLabel();
            lblBatLevel.setOpaque(false);
            lblBatLevel.setForeground(lblDefaultlColor);
            lblBatLevel.setFont(new Font("Arial", Font.BOLD, 12));
            lblBatLevel.setHorizontalAlignment(ImpactLabel.CENTER);
            lblBatLevel.setVerticalAlignment(ImpactLabel.CENTER);
            // The placeholder shown until a caller sets a real value.
            lblBatLevel.setText("--");
        }
        return lblBatLevel;
    }

    public ImpactLabel getLblBatLevelUnit() {
        if (lblBatLevelUnit == null) {
            lblBatLevelUnit = new ImpactLabel();
            lblBatLevelUnit.setOpaque(false);
            lblBatLevelUnit.setForeground(lblDefaultlColor);
            lblBatLevelUnit.setFont(new Font("Arial", Font.BOLD, 12));
            lblBatLevelUnit.setHorizontalAlignment(ImpactLabel.CENTER);
            lblBatLevelUnit.setVerticalAlignment(ImpactLabel.CENTER);
            lblBatLevelUnit.setText("%");
        }
        return lblBatLevelUnit;
    }

    public ImpactLabel getLblTemperature() {
        if (lblTemperature == null) {
            lblTemperature = new ImpactLabel();
            lblTemperature.setOpaque(false);
            lblTemperature.setForeground(lblDefaultlColor);
            lblTemperature.setFont(new Font("Arial", Font.BOLD, 12));
            lblTemperature.setHorizontalAlignment(ImpactLabel.CENTER);
            lblTemperature.setVerticalAlignment(ImpactLabel.CENTER);
            lblTemperature.setText("--");
        }
        return lblTemperature;
    }

    public ImpactLabel getLblTemperatureUnit() {
        if (lblTemperatureUnit == null) {
            lblTemperatureUnit = new ImpactLabel();
            lblTemperatureUnit.setOpaque(false);
            lblTemperatureUnit.setForeground(lblDefaultlColor);
            lblTemperatureUnit.setFont(new Font("Arial", Font.BOLD, 12));
            lblTemperatureUnit.setHorizontalAlignment(ImpactLabel.CENTER);
            lblTemperatureUnit.setVerticalAlignment(ImpactLabel.CENTER);
            lblTemperatureUnit.setText("°C");
        }
        return lblTemperatureUnit;
    }
            
    /**
     * Runs from the constructor and again from initIHM; the children come from the cached getters,
     * while the four grouping panels are created anew on each run.
     */
    private void initComponents() {        
     
        setOpaque(false);
        // Reserves the rightmost pixel for the black edge line drawn into the background image.
        setBorder(new EmptyBorder(0, 0, 0, 1));
        setLayout(new BorderLayout());
           
        JPanel batteriesPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        batteriesPanel.setLayout(new BoxLayout(batteriesPanel, BoxLayout.X_AXIS));

        // All three children share bottom alignment so that, in the horizontal BoxLayout, items of
        // different heights line up along their bottom edges.
        getFirstBattery().setAlignmentY(Component.BOTTOM_ALIGNMENT);
        batteriesPanel.add(getFirstBattery());

        getSecondBattery().setAlignmentY(Component.BOTTOM_ALIGNMENT);
        batteriesPanel.add(getSecondBattery());

        getIconSystem().setAlignmentY(Component.BOTTOM_ALIGNMENT);
        batteriesPanel.add(getIconSystem());
      
        JPanel datePanel = UiPanelFactoryUtils.createNonOpaquePanel();
        datePanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        // 3 pixels above, 1 left, 2 below and 1 right of each label.
        gbc1.insets = new java.awt.Insets(3, 1, 2, 1);
        datePanel.add(getLblDate(), gbc1);

        // the hour label keeps the date label's insets
        gbc1.gridx = 0;
        gbc1.gridy = 1;
        // Adds 5 pixels of internal padding to the hour label's height; the date label was added
        // with ipady 0, so only the hour gets it.
        gbc1.ipady = 5;
        datePanel.add(getLblHour(), gbc1);
        
        JPanel batteryLevelsPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        batteryLevelsPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Both readout subpanels leave their weights at 0, so each cell takes its label's
        // preferred size and the value and unit sit side by side, centred as a pair.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        batteryLevelsPanel.add(getLblBatLevel(), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        batteryLevelsPanel.add(getLblBatLevelUnit(), gridBagConstraints);

        JPanel temperaturePanel = UiPanelFactoryUtils.createNonOpaquePanel();
        temperaturePanel.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        temperaturePanel.add(getLblTemperature(), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        temperaturePanel.add(getLblTemperatureUnit(), gridBagConstraints);

        JPanelBatteryIcon batteryIconPanel = getPanelBatteryIcon();
        batteryIconPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        //col 1 row 1
        gbc.gridx = 0;
        gbc.gridy = 0;
        // GridBagLayout uses the largest weightx in a column. Column 0 also holds a row-two cell
        // at 0.60, so both columns end at 0.60 and extra width splits evenly.
        gbc.weightx = 0.40;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.ABOVE_BASELINE;
        batteryIconPanel.add(batteriesPanel, gbc);

        //col 2 row 1
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 0.60;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        batteryIconPanel.add(datePanel, gbc);
        
        //col 1 row 2 (keeps the previous weightx)
        gbc.gridx = 0;
        gbc.gridy = 1;
        // Row 0 has weighty 0, so all extra height goes to row 1, whatever the exact 0.10 value
        // is.
        gbc.weighty = 0.10;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        batteryIconPanel.add(batteryLevelsPanel, gbc);

        //col 2 row 2
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weighty = 0.10;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        batteryIconPanel.add(temperaturePanel, gbc);
        
        // These two references let setBatteryType show or hide the readouts; they must be set
        // before any call to setBatteryType, or it fails on a null panel.
        batteryIconPanel.setTempLevelPanel(temperaturePanel);
        batteryIconPanel.setBatteryLevelPanel(batteryLevelsPanel);
        
        add(batteryIconPanel, BorderLayout.CENTER);
    }
    
    @Override
    public void initIHM() {
        initComponents();
    }

    public BufferedImage getBackgroundImage() {
        // Any value other than LIGHT, including null, selects the dark image.
        if (getEnumBackgroundType() == UiHomeBattery.EnumBackgroundType.LIGHT){
            return getLightBackgroundImage();
        }
        return getDarkBackgroundImage();
    }
    
    private BufferedImage getDarkBackgroundImage() {
        if (darkBackgroundImage == null) {
            initDarkBackgroundImage();
        }
        return darkBackgroundImage;
    }

    private BufferedImage getLightBackgroundImage() {
        if (lightBackgroundImage == null) {
            initLightBackgroundImage();
        }
        return lightBackgroundImage;
    }
    
    public EnumBackgroundType getEnumBackgroundType() {
        return enumBackgroundType;
    }

    public void setEnumBackgroundType(EnumBackgroundType enumBackgroundType) {
        // The repaint makes the next paintComponent pick up the other cached image without
        // rebuilding either.
        this.enumBackgroundType = enumBackgroundType;
        repaint();
    }

    public JPanelBatteryIcon getPanelBatteryIcon() {
        // Cached like the other getters, so initComponents and callers configure the same
        // instance.
        if (panelBatteryIcon == null) {
            panelBatteryIcon = new JPanelBatteryIcon();
        }
        return panelBatteryIcon;
    }
    
    /**
     * Non-static inner class, so each instance is tied to an enclosing UiHomeBattery; its layout
     * and children are set by initComponents, not by its constructor.
     */
    public class JPanelBatteryIcon extends JPanel {

        private JPanel tempLevelPanel;
        private JPanel batteryLevelPanel;
        /**
         * Public, so it can be written directly, but only setBatteryType also updates the
         * visibility of the readouts.
         */
        public EnumBatteryType batteryType;

        public JPanelBatteryIcon() {
            setOpaque(false);

        }

        public void setTempLevelPanel(JPanel tempLevelPanel) {
            this.tempLevelPanel = tempLevelPanel;
        }

        public void setBatteryLevelPanel(JPanel batteryLevelPanel) {
            this.batteryLevelPanel = batteryLevelPanel;
        }

        public EnumBatteryType getBatteryType() {
            return batteryType;
        }

        public void setBatteryType(EnumBatteryType batteryType) {
            // The field is assigned before the switch. A null argument is therefore stored and
            // then raises NullPointerException, and any constant not listed below is stored before
            // UnsupportedOperationException is thrown.
            this.batteryType = batteryType;
            switch (batteryType) {
                case EXTERNAL_BATTERY:
                case INTERNAL_BATTERY:
                    // Both battery types show the level and temperature readouts. NO_BATTERY hides
                    // them, and because GridBagLayout skips invisible components, the second row
                    // then takes no space.
                    tempLevelPanel.setVisible(true);
                    batteryLevelPanel.setVisible(true);
                    break;
                case NO_BATTERY:
                    tempLevelPanel.setVisible(false);
                    batteryLevelPanel.setVisible(false);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }
    
}
