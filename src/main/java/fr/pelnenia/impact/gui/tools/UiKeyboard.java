/*
 * Provides an on-screen keyboard panel, shared through a lazily built singleton, that edits one
 * target at a time: a text field, password field, number field, editor pane, text area or file
 * name. A start method copies the target's value into an inner formatted field and records a mode.
 * Letter buttons feed that field by focusing it and pressing real keys through a Robot, while
 * symbol buttons insert their character directly. Validate or cancel publishes an EventBus topic
 * chosen by the mode. stop(Object) dispatches to the mode's stop method, which writes the text
 * back only when validation has cleared ignoreModification.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.effect.ITransitionEffect;
import fr.pelnenia.impact.core.effect.ITransitionEffectSupport;
import fr.pelnenia.impact.core.effect.TransitionEffectFactory;
import fr.pelnenia.impact.core.imaging.BasicComponentImagedListener;
import fr.pelnenia.impact.core.imaging.IComponentImageListener;
import fr.pelnenia.impact.core.imaging.IRedrawableComponent;
import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.IValueRequestedProcessor;
import fr.pelnenia.impact.core.swing.textField.ImpactPasswordField;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.validator.FileTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.core.utils.validator.NumberTextFieldValidator;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.presenter.tools.FileSaveEssentials;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.group.LabelTextAreaUnit;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.EnumKeyboardLayout;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.AnnotationProcessor;

public class UiKeyboard extends JPanel implements ITransitionEffectSupport, IRedrawableComponent, IComponentImageListener {

    /**
     * Eight symbol labels used in pairs by the four symbol buttons. A button shows and types one
     * of KEY_NAME_5 to KEY_NAME_8 normally, and the matching KEY_NAME_1 to KEY_NAME_4 while Caps
     * Lock is on. For example, the button showing "#" types an apostrophe when the lock is set,
     * and "_" becomes "=".
     */
    private static final String KEY_NAME_1 = "'";

    private static final String KEY_NAME_2 = "°";

    private static final String KEY_NAME_3 = "+";

    private static final String KEY_NAME_4 = "=";

    private static final String KEY_NAME_5 = "#";

    private static final String KEY_NAME_6 = "%";

    private static final String KEY_NAME_7 = "@";

    private static final String KEY_NAME_8 = "_";

    /**
     * Determine si une touche est valide pour une palateforme donnée
     * 
     * @param platform
     * @param value la touche
     * @return
     */
    public static boolean keyValidForPlatform(final EnumPlatform platform, final String value) {
        // A null key is rejected on every platform, before the platform is even looked at.
        if (value == null) {
            return false;
        }

        // On PANTHER and PANTHER_EMU a value is refused if it contains any of the apostrophe, "=",
        // "#", "%" or "@". "°", "+" and "_" stay allowed. For example "a_b" gives true but "a@b"
        // gives false. Every other platform accepts any non-null value.
        if (platform == EnumPlatform.PANTHER || platform == EnumPlatform.PANTHER_EMU) {
            return (!(value.contains(KEY_NAME_1) || value.contains(KEY_NAME_4) || value.contains(KEY_NAME_5) || value
                    .contains(KEY_NAME_6) || value.contains(KEY_NAME_7)));
        }
        return true;
    }

    /**
     * Built once, at the size of the first paint, by paintComponent and reused for every later
     * paint.
     */
    private BufferedImage backgroundImage = null;
    private JShapedButton btnValider;
    private JShapedButton btnAnnuler;
    private JShapedButton btnPrevious;
    private JShapedButton btnNext;
    /**
     * The decimal-separator key of the numeric pad. Each start method enables or disables it: off
     * for passwords, and on in numeric mode only when the target holds Double values.
     */
    private final JButton commaButton;
    private JShapedButton sliderButton;
    /**
     * Run at the end of stopFileEditorKeyboard. The other start methods reset it to null.
     * startFileEditor replaces it only when the repository supplies an action.
     */
    private Runnable commandEnd = null;
    /**
     * The field the session edits. For editor panes, text areas and file names it is a fresh
     * ImpactTextField that only holds a copy of the text. exitKeyboard clears it, so it is null
     * between sessions.
     */
    private ImpactTextField currentTextField;
    private ImpactPasswordField currentPasswordField;
    private ImpactEditorPane editorPane;
    private LabelTextAreaUnit textArea;
    private FileTextFieldValidator fileTextFieldValidator = null;
    /**
     * The inner field where all typing lands. It shares its holder with formattedPasswordField,
     * and grabFocusFtf and replaceSelection pick whichever of the two is visible.
     */
    private final JFormattedTextField formattedTextField;
    private final JPasswordField formattedPasswordField;
    /**
     * When true, the stop methods discard the typed text and only release the target. Every start
     * sets it to true, and cancel sets it to true again. Only the validate listener and the
     * existing-file popup set it to false, just before they publish the closing topic.
     */
    private boolean ignoreModification = true;
    /**
     * The letter keys, the Caps Lock key, the space bar and the four symbol keys. The delete key,
     * the arrow keys and the numeric pad are not in this list. Case changes, numeric-mode
     * disabling and the margin loop act on exactly these buttons.
     */
    private final List<JButton> keyboardButtons;
    private KeyboardMode keyboardMode;
    private ImpactPopupCancelValid keyboardPopup = null;
    private final ImpactLabel lblNewLabel;
    private NumberTextFieldValidator numberTextFieldValidator = null;
    private final PanelPad numericPanel;
    private FileSaveEssentials saveRepository = null;
    private ITransitionEffect transitionEffect = null;
    /**
     * Shared by every key button. It injects key events at the operating-system level, so they
     * reach whichever component has focus.
     */
    public Robot robot = null;
    public ResourceService rservice = ResourceService.getDefault();
    private static final int shadowSize = 7;
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    private ImageAdviserListener imageListener;
    /**
     * Volatile so that the double-checked locking in getSingleton publishes a fully built instance
     * to other threads.
     */
    private static volatile UiKeyboard singleton;
    private PropertyChangeListener pclLanguageChanged;

    /**
     * The first null test avoids locking once the instance exists. The second test, inside the
     * class lock, stops two threads that both saw null from each building a keyboard.
     */
    public static UiKeyboard getSingleton() {
        if (singleton == null) {
            synchronized (UiKeyboard.class) {
                if (singleton == null) {
                    singleton = createSingleton();
                }
            }
        }

        return singleton;
    }

    private static UiKeyboard createSingleton() {
        return new UiKeyboard();
    }

    public Runnable getIntermediateCommand() {
        return null;
    }

    /**
     * Shows the keyboard alone in a 1024x768 frame, using a new instance rather than the
     * singleton. Because launchTransition runs its runnables at once, the text is selected as soon
     * as the frame is visible.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        final UiKeyboard keyboard = new UiKeyboard();
        frame.getContentPane().add(keyboard);
        frame.pack();
        frame.setSize(1024, 768);
        frame.setVisible(true);
        keyboard.launchTransition(
                TransitionEffectFactory.getTransitionEffectMoveIn(ITransitionEffect.TRANSITION_DIRECTION.BOTTOM),
                new Runnable() {
                    @Override
                    public void run() {
                        keyboard.selectTextFieldContent();
                    }
                });
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * Press and release are paired, so each call is a single keystroke. The event goes to the
     * focused component, which is why every caller runs grabFocusFtf first.
     */
    private void sendKey(int keyCode) {
        robot.keyPress(keyCode);
        robot.keyRelease(keyCode);
    }

    /**
     * Centres a 1024x766 panel horizontally and pins it to the bottom of the content pane. With a
     * 1280x800 content pane, x is (1280-1024)/2 = 128 and y is 800-766 = 34.
     */
    public void updateBounds() {
        this.setBounds((GekkoUtil.getFrame().getContentPane().getWidth() - 1024) / 2, GekkoUtil.getFrame()
                .getContentPane().getHeight() - 766, 1024, 766);
    }

    /**
     * Private so that instances come only from getSingleton, apart from the demo in main. It
     * builds every key, wires the key listeners, and syncs labels with the current layout and Caps
     * Lock state.
     */
    private UiKeyboard() {
        setOpaque(false);
        // Must exist before any button is created, because each key registers itself here as it is
        // built.
        keyboardButtons = new ArrayList<>();
        try {
            robot = new Robot();
            // Action listeners run on the event dispatch thread, where Robot's wait-for-idle is
            // not allowed. With auto-wait off, keyPress only queues the events and returns.
            robot.setAutoWaitForIdle(false);
        } catch (AWTException e) {
            // A Robot cannot be created when the platform refuses low-level input control. The
            // failure is rethrown unchecked, so getSingleton fails as well.
            throw new RuntimeException(e);
        }

        // Registers any EventBus annotations on this instance with the bus.
        AnnotationProcessor.process(this);
        setBackground(UiColorFactory.PAINT1_PANEL);
        // With a null layout, children keep the bounds set on them. keyPanel at y=480 is the only
        // direct child, so the upper area of the transparent panel shows what lies beneath it.
        setLayout(null);
        // Both arrow buttons are created here because getButtonPrevious and getButtonNext, used
        // further down, only return the fields and never build them.
        createBtnPrevious();
        createBtnNext();

        lblNewLabel = UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.Keyboard.LBL_NEW_NAME), IFontFactory.FontType.FONT_TITLE_POPUP);
        lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        lblNewLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        lblNewLabel.setForeground(Color.WHITE);
        JPanel keyPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        // The key area starts at y=480, just under row 478 where paintComponent begins drawing the
        // background, so the painted strip sits behind the keys.
        keyPanel.setBounds(0, 480, 1023, 308);
        add(keyPanel);
        GridBagLayout gbl_panel_menu = new GridBagLayout();
        // Two grid columns. Row 0 holds the field panel across both columns; row 1 holds the
        // letter grid in column 0 and the numeric pad in column 1.
        gbl_panel_menu.columnWidths = new int[] { 20, 0, 0 };
        gbl_panel_menu.rowHeights = new int[] { 40, 0, 0, 0 };
        gbl_panel_menu.columnWeights = new double[] { 1.0, 1.0, Double.MIN_VALUE };
        gbl_panel_menu.rowWeights = new double[] { 0.0, 0.0, 1.0, Double.MIN_VALUE };
        keyPanel.setLayout(gbl_panel_menu);
        JPanel fieldPanel = UiPanelFactoryUtils.createNonOpaquePanel();
        GridBagConstraints gridBConstraintsFieldPanel = new GridBagConstraints();
        gridBConstraintsFieldPanel.anchor = GridBagConstraints.WEST;
        gridBConstraintsFieldPanel.insets = new Insets(10, 24, 13, 0);
        gridBConstraintsFieldPanel.gridwidth = 2;
        gridBConstraintsFieldPanel.gridx = 0;
        gridBConstraintsFieldPanel.gridy = 0;
        keyPanel.add(fieldPanel, gridBConstraintsFieldPanel);
        GridBagLayout gbl_panelField = new GridBagLayout();
        // Field row columns, left to right: the label, the 375-px text holder, the two 72-px arrow
        // buttons, then the validate button in column 4.
        gbl_panelField.columnWidths = new int[] { 0, 375, 72, 72, 0, 0 };
        gbl_panelField.rowHeights = new int[] { 45, 0 };
        gbl_panelField.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        gbl_panelField.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
        fieldPanel.setLayout(gbl_panelField);
        GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
        gbc_lblNewLabel.insets = new Insets(0, 0, 0, 5);
        gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
        gbc_lblNewLabel.gridx = 0;
        gbc_lblNewLabel.gridy = 0;
        fieldPanel.add(getLblNewLabel(), gbc_lblNewLabel);
        formattedTextField = UiFactory.createStringTextField(false);
        numberTextFieldValidator = new NumberTextFieldValidator();
        // Both validators must exist before getBtnValider is first called further down, because
        // that method links the validate button to fileTextFieldValidator. The file validator is
        // given the nine characters that Windows file names forbid.
        fileTextFieldValidator = new FileTextFieldValidator();
        fileTextFieldValidator.setForbiddentElements("/", "\\", ":", "*", "?", "\"", "<", ">", "|");
        // Ensemble de formatage des differents textfield
        formattedTextField.setFont(FontManager.getSingleton().getCurrentFontFactory()
                .getFontForType(IFontFactory.FontType.FONT_PARAMETRE_BIG));
        // A factory built with no formatters leaves the field holding plain text. Conversion to
        // numbers happens later, in stopNumericKeyboard.
        formattedTextField.setFormatterFactory(new DefaultFormatterFactory());
        formattedTextField.setMargin(new Insets(0, 5, 0, 0));
        formattedTextField.setPreferredSize(new Dimension(375, 45));
        JPanel textFieldHolder = new JPanel();
        textFieldHolder.setOpaque(false);
        textFieldHolder.setLayout(new BoxLayout(textFieldHolder, BoxLayout.X_AXIS));
        GridBagConstraints gbc_textFieldHolder = new GridBagConstraints();
        gbc_textFieldHolder.anchor = GridBagConstraints.CENTER;
        gbc_textFieldHolder.fill = GridBagConstraints.BOTH;
        gbc_textFieldHolder.insets = new Insets(0, 0, 0, 5);
        gbc_textFieldHolder.gridx = 1;
        gbc_textFieldHolder.gridy = 0;
        fieldPanel.add(textFieldHolder, gbc_textFieldHolder);
        formattedPasswordField = UiFactory.createPasswordField(false);
        formattedPasswordField.setFont(FontManager.getSingleton().getCurrentFontFactory()
                .getFontForType(IFontFactory.FontType.FONT_PARAMETRE_BIG));
        formattedPasswordField.setMargin(new Insets(0, 5, 0, 0));
        formattedPasswordField.setPreferredSize(new Dimension(375, 45));
        // Swing's text UI reads this client property; setting it lets cut and copy act on the
        // password field.
        formattedPasswordField.putClientProperty("JPasswordField.cutCopyAllowed", true);
        // Hidden until start(ImpactPasswordField) swaps it in. stopPasswordFieldKeyboard hides it
        // again.
        formattedPasswordField.setVisible(false);
        textFieldHolder.add(formattedTextField);
        textFieldHolder.add(formattedPasswordField);

        GridBagConstraints gbc_btnPrevious = new GridBagConstraints();
        gbc_btnPrevious.insets = new Insets(0, 0, 0, 5);
        gbc_btnPrevious.gridx = 2;
        gbc_btnPrevious.gridy = 0;
        getButtonPrevious().setPreferredSize(new Dimension(72, 45));
        fieldPanel.add(getButtonPrevious(), gbc_btnPrevious);
        GridBagConstraints gbc_btnNext = new GridBagConstraints();
        gbc_btnNext.insets = new Insets(0, 0, 0, 5);
        gbc_btnNext.gridx = 3;
        gbc_btnNext.gridy = 0;
        getButtonNext().setPreferredSize(new Dimension(72, 45));
        fieldPanel.add(getButtonNext(), gbc_btnNext);
        // The key in the top-left letter position. Its label (set in setKeyboardLayout) and the
        // code it sends both follow the layout: AZERTY shows and sends A, QWERTY shows and sends
        // Q. Any other layout value throws. btnZ, btnQ and btnW switch the same way, swapping Z
        // with W and Q with A.
        btnA = UiButtonFactory.createKeyBoardImpactButton("A");
        keyboardButtons.add(btnA);
        btnA.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                switch (GekkoUtil.getApplication().getLangManager().getCurrentLocale().getKeyboardLayout()) {
                    case AZERTY:
                        sendKey(KeyEvent.VK_A);
                        break;
                    case QWERTY:
                        sendKey(KeyEvent.VK_Q);
                        break;
                    default:
                        throw new RuntimeException();
                }

                // Focus is requested again after the key is queued, so the inner field still owns
                // focus when the queued events are dispatched.
                grabFocusFtf();
            }
        });

        JPanel panelQWERTY = UiPanelFactory.createGradientPanel();
        GridBagConstraints gbc_panelQWERTY = new GridBagConstraints();
        gbc_panelQWERTY.insets = new Insets(0, 0, 5, 5);
        gbc_panelQWERTY.gridy = 1;
        gbc_panelQWERTY.gridx = 0;
        keyPanel.add(panelQWERTY, gbc_panelQWERTY);
        panelQWERTY.setOpaque(false);
        GridBagLayout gbl_panelQWERTY = new GridBagLayout();
        // Seventeen columns. A key that spans a 36 and a 37 column is 73 px wide, matching the
        // single 73-px columns 6 to 9. Column 3 is 76 px, so S and Z there come out slightly
        // wider.
        gbl_panelQWERTY.columnWidths = new int[] { 10, 36, 37, 76, 36, 37, 73, 73, 73, 73, 36, 37, 36, 37, 36, 37, 10,
                0 };
        // Four 50-px key rows and a 20-px bottom gap. Each key also has a 5-px inset below and to
        // its right.
        gbl_panelQWERTY.rowHeights = new int[] { 50, 50, 50, 50, 20, 0 };
        gbl_panelQWERTY.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
                0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        gbl_panelQWERTY.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        panelQWERTY.setLayout(gbl_panelQWERTY);
        GridBagConstraints gbc_btnA = new GridBagConstraints();
        gbc_btnA.gridwidth = 2;
        gbc_btnA.fill = GridBagConstraints.BOTH;
        gbc_btnA.insets = new Insets(0, 0, 5, 5);
        // Columns 1 and 2 give this key 36+37 = 73 px, the same width as R, T, Y and U in columns
        // 6 to 9.
        gbc_btnA.gridx = 1;
        gbc_btnA.gridy = 0;
        panelQWERTY.add(btnA, gbc_btnA);
        JButton btnE = UiButtonFactory.createKeyBoardImpactButton("E");
        keyboardButtons.add(btnE);
        btnE.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_E);
            }
        });
        btnZ = UiButtonFactory.createKeyBoardImpactButton("Z");
        keyboardButtons.add(btnZ);
        btnZ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();

                // Under QWERTY this button is labelled W and sends VK_W, so the sent code always
                // matches the label that setKeyboardLayout gave it.
                switch (GekkoUtil.getApplication().getLangManager().getCurrentLocale().getKeyboardLayout()) {
                    case AZERTY:
                        sendKey(KeyEvent.VK_Z);
                        break;
                    case QWERTY:
                        sendKey(KeyEvent.VK_W);
                        break;
                    default:
                        throw new RuntimeException();
                }
            }
        });
        GridBagConstraints gbc_btnZ = new GridBagConstraints();
        gbc_btnZ.fill = GridBagConstraints.BOTH;
        gbc_btnZ.insets = new Insets(0, 0, 5, 5);
        gbc_btnZ.gridx = 3;
        gbc_btnZ.gridy = 0;
        panelQWERTY.add(btnZ, gbc_btnZ);
        GridBagConstraints gbc_btnE = new GridBagConstraints();
        gbc_btnE.gridwidth = 2;
        gbc_btnE.fill = GridBagConstraints.BOTH;
        gbc_btnE.insets = new Insets(0, 0, 5, 5);
        gbc_btnE.gridx = 4;
        gbc_btnE.gridy = 0;
        panelQWERTY.add(btnE, gbc_btnE);
        btnQ = UiButtonFactory.createKeyBoardImpactButton("Q");
        keyboardButtons.add(btnQ);
        btnQ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();

                // Under QWERTY this position is labelled A and sends VK_A, mirroring btnA.
                switch (GekkoUtil.getApplication().getLangManager().getCurrentLocale().getKeyboardLayout()) {
                    case AZERTY:
                        sendKey(KeyEvent.VK_Q);
                        break;
                    case QWERTY:
                        sendKey(KeyEvent.VK_A);
                        break;
                    default:
                        throw new RuntimeException();
                }
            }
        });
        JButton btnP = UiButtonFactory.createKeyBoardImpactButton("P");
        keyboardButtons.add(btnP);
        btnP.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_P);
            }
        });
        JButton btnO = UiButtonFactory.createKeyBoardImpactButton("O");
        keyboardButtons.add(btnO);
        btnO.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_O);
            }
        });
        JButton btnI = UiButtonFactory.createKeyBoardImpactButton("I");
        keyboardButtons.add(btnI);
        btnI.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_I);
            }
        });
        JButton btnU = UiButtonFactory.createKeyBoardImpactButton("U");
        keyboardButtons.add(btnU);
        btnU.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_U);
            }
        });
        JButton btnY = UiButtonFactory.createKeyBoardImpactButton("Y");
        keyboardButtons.add(btnY);
        btnY.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_Y);
            }
        });
        JButton btnT = UiButtonFactory.createKeyBoardImpactButton("T");
        keyboardButtons.add(btnT);
        btnT.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_T);
            }
        });
        JButton btnR = UiButtonFactory.createKeyBoardImpactButton("R");
        keyboardButtons.add(btnR);
        btnR.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_R);
            }
        });
        GridBagConstraints gbc_btnR = new GridBagConstraints();
        gbc_btnR.fill = GridBagConstraints.BOTH;
        gbc_btnR.insets = new Insets(0, 0, 5, 5);
        gbc_btnR.gridx = 6;
        gbc_btnR.gridy = 0;
        panelQWERTY.add(btnR, gbc_btnR);
        GridBagConstraints gbc_btnT = new GridBagConstraints();
        gbc_btnT.fill = GridBagConstraints.BOTH;
        gbc_btnT.insets = new Insets(0, 0, 5, 5);
        gbc_btnT.gridx = 7;
        gbc_btnT.gridy = 0;
        panelQWERTY.add(btnT, gbc_btnT);
        GridBagConstraints gbc_btnY = new GridBagConstraints();
        gbc_btnY.fill = GridBagConstraints.BOTH;
        gbc_btnY.insets = new Insets(0, 0, 5, 5);
        gbc_btnY.gridx = 8;
        gbc_btnY.gridy = 0;
        panelQWERTY.add(btnY, gbc_btnY);
        GridBagConstraints gbc_btnU = new GridBagConstraints();
        gbc_btnU.fill = GridBagConstraints.BOTH;
        gbc_btnU.insets = new Insets(0, 0, 5, 5);
        gbc_btnU.gridx = 9;
        gbc_btnU.gridy = 0;
        panelQWERTY.add(btnU, gbc_btnU);
        GridBagConstraints gbc_btnI = new GridBagConstraints();
        gbc_btnI.gridwidth = 2;
        gbc_btnI.fill = GridBagConstraints.BOTH;
        gbc_btnI.insets = new Insets(0, 0, 5, 5);
        gbc_btnI.gridx = 10;
        gbc_btnI.gridy = 0;
        panelQWERTY.add(btnI, gbc_btnI);
        GridBagConstraints gbc_btnO = new GridBagConstraints();
        gbc_btnO.gridwidth = 2;
        gbc_btnO.fill = GridBagConstraints.BOTH;
        gbc_btnO.insets = new Insets(0, 0, 5, 5);
        gbc_btnO.gridx = 12;
        gbc_btnO.gridy = 0;
        panelQWERTY.add(btnO, gbc_btnO);
        GridBagConstraints gbc_btnP = new GridBagConstraints();
        gbc_btnP.gridwidth = 2;
        gbc_btnP.fill = GridBagConstraints.BOTH;
        gbc_btnP.insets = new Insets(0, 0, 5, 5);
        gbc_btnP.gridx = 14;
        gbc_btnP.gridy = 0;
        panelQWERTY.add(btnP, gbc_btnP);
        GridBagConstraints gbc_btnQ = new GridBagConstraints();
        gbc_btnQ.gridwidth = 2;
        gbc_btnQ.fill = GridBagConstraints.BOTH;
        gbc_btnQ.insets = new Insets(0, 0, 5, 5);
        gbc_btnQ.gridx = 1;
        gbc_btnQ.gridy = 1;
        panelQWERTY.add(btnQ, gbc_btnQ);
        JButton btnD = UiButtonFactory.createKeyBoardImpactButton("D");
        keyboardButtons.add(btnD);
        btnD.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_D);
            }
        });
        JButton btnS = UiButtonFactory.createKeyBoardImpactButton("S");
        keyboardButtons.add(btnS);
        btnS.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_S);
            }
        });
        GridBagConstraints gbc_btnS = new GridBagConstraints();
        gbc_btnS.fill = GridBagConstraints.BOTH;
        gbc_btnS.insets = new Insets(0, 0, 5, 5);
        gbc_btnS.gridx = 3;
        gbc_btnS.gridy = 1;
        panelQWERTY.add(btnS, gbc_btnS);
        GridBagConstraints gbc_btnD = new GridBagConstraints();
        gbc_btnD.gridwidth = 2;
        gbc_btnD.fill = GridBagConstraints.BOTH;
        gbc_btnD.insets = new Insets(0, 0, 5, 5);
        gbc_btnD.gridx = 4;
        gbc_btnD.gridy = 1;
        panelQWERTY.add(btnD, gbc_btnD);
        // Shows one image or the other depending on its selected state. The button itself only
        // toggles the system Caps Lock through the Robot; the selected state and key labels are
        // updated by the dispatcher registered below.
        final JShapedButton btnMaj = UiButtonFactory.createKeyBoardImpactButtonWithSelectedMode("", "flecheMAJ.png",
                "flecheMAJSelected.png");
        keyboardButtons.add(btnMaj);
        btnMaj.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                sendKey(KeyEvent.VK_CAPS_LOCK);
            }
        });

        // Registered with the global focus manager, so it sees Caps Lock presses from the Robot
        // and from a physical keyboard while any component of the application has focus. It reads
        // the real lock state rather than flipping a flag, so the button and labels follow the
        // system. Returning false lets each event continue normal dispatch.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {

            @Override
            public boolean dispatchKeyEvent(KeyEvent evt) {
                if (evt.getExtendedKeyCode() == KeyEvent.VK_CAPS_LOCK && evt.getID() == KeyEvent.KEY_PRESSED) {
                    btnMaj.setSelected(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK));
                    UiKeyboard.this.updateKeyboardCase(btnMaj.isSelected());
                }
                return false;
            }
        });

        JButton btnM = UiButtonFactory.createKeyBoardImpactButton("M");
        keyboardButtons.add(btnM);
        btnM.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_M);
            }
        });
        JButton btnL = UiButtonFactory.createKeyBoardImpactButton("L");
        keyboardButtons.add(btnL);
        btnL.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_L);
            }
        });
        JButton btnK = UiButtonFactory.createKeyBoardImpactButton("K");
        keyboardButtons.add(btnK);
        btnK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_K);
            }
        });
        JButton btnJ = UiButtonFactory.createKeyBoardImpactButton("J");
        keyboardButtons.add(btnJ);
        btnJ.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_J);
            }
        });
        JButton btnH = UiButtonFactory.createKeyBoardImpactButton("H");
        keyboardButtons.add(btnH);
        btnH.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_H);
            }
        });
        JButton btnG = UiButtonFactory.createKeyBoardImpactButton("G");
        keyboardButtons.add(btnG);
        btnG.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_G);
            }
        });
        JButton btnF = UiButtonFactory.createKeyBoardImpactButton("F");
        keyboardButtons.add(btnF);
        btnF.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_F);
            }
        });
        GridBagConstraints gbc_btnF = new GridBagConstraints();
        gbc_btnF.fill = GridBagConstraints.BOTH;
        gbc_btnF.insets = new Insets(0, 0, 5, 5);
        gbc_btnF.gridx = 6;
        gbc_btnF.gridy = 1;
        panelQWERTY.add(btnF, gbc_btnF);
        GridBagConstraints gbc_btnG = new GridBagConstraints();
        gbc_btnG.fill = GridBagConstraints.BOTH;
        gbc_btnG.insets = new Insets(0, 0, 5, 5);
        gbc_btnG.gridx = 7;
        gbc_btnG.gridy = 1;
        panelQWERTY.add(btnG, gbc_btnG);
        GridBagConstraints gbc_btnH = new GridBagConstraints();
        gbc_btnH.fill = GridBagConstraints.BOTH;
        gbc_btnH.insets = new Insets(0, 0, 5, 5);
        gbc_btnH.gridx = 8;
        gbc_btnH.gridy = 1;
        panelQWERTY.add(btnH, gbc_btnH);
        GridBagConstraints gbc_btnJ = new GridBagConstraints();
        gbc_btnJ.fill = GridBagConstraints.BOTH;
        gbc_btnJ.insets = new Insets(0, 0, 5, 5);
        gbc_btnJ.gridx = 9;
        gbc_btnJ.gridy = 1;
        panelQWERTY.add(btnJ, gbc_btnJ);
        GridBagConstraints gbc_btnK = new GridBagConstraints();
        gbc_btnK.gridwidth = 2;
        gbc_btnK.fill = GridBagConstraints.BOTH;
        gbc_btnK.insets = new Insets(0, 0, 5, 5);
        gbc_btnK.gridx = 10;
        gbc_btnK.gridy = 1;
        panelQWERTY.add(btnK, gbc_btnK);
        GridBagConstraints gbc_btnL = new GridBagConstraints();
        gbc_btnL.gridwidth = 2;
        gbc_btnL.fill = GridBagConstraints.BOTH;
        gbc_btnL.insets = new Insets(0, 0, 5, 5);
        gbc_btnL.gridx = 12;
        gbc_btnL.gridy = 1;
        panelQWERTY.add(btnL, gbc_btnL);
        GridBagConstraints gbc_btnM = new GridBagConstraints();
        gbc_btnM.gridwidth = 2;
        gbc_btnM.fill = GridBagConstraints.BOTH;
        gbc_btnM.insets = new Insets(0, 0, 5, 5);
        gbc_btnM.gridx = 14;
        gbc_btnM.gridy = 1;
        panelQWERTY.add(btnM, gbc_btnM);
        GridBagConstraints gbc_btnMaj = new GridBagConstraints();
        gbc_btnMaj.fill = GridBagConstraints.BOTH;
        gbc_btnMaj.gridwidth = 2;
        gbc_btnMaj.insets = new Insets(0, 0, 5, 5);
        // Row 2 starts one column later than rows 0 and 1, so this key and the letters after it
        // are staggered like a physical keyboard.
        gbc_btnMaj.gridx = 2;
        gbc_btnMaj.gridy = 2;
        panelQWERTY.add(btnMaj, gbc_btnMaj);
        btnW = UiButtonFactory.createKeyBoardImpactButton("W");
        keyboardButtons.add(btnW);
        btnW.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                // AZERTY sends VK_W and QWERTY sends VK_Z, which matches the label swap done in
                // setKeyboardLayout.
                switch (GekkoUtil.getApplication().getLangManager().getCurrentLocale().getKeyboardLayout()) {
                    case AZERTY:
                        sendKey(KeyEvent.VK_W);
                        break;
                    case QWERTY:
                        sendKey(KeyEvent.VK_Z);
                        break;
                    default:
                        throw new RuntimeException();
                }
            }
        });
        GridBagConstraints gbc_btnW = new GridBagConstraints();
        gbc_btnW.gridwidth = 2;
        gbc_btnW.fill = GridBagConstraints.BOTH;
        gbc_btnW.insets = new Insets(0, 0, 5, 5);
        gbc_btnW.gridx = 4;
        gbc_btnW.gridy = 2;
        panelQWERTY.add(btnW, gbc_btnW);
        JButton btnX = UiButtonFactory.createKeyBoardImpactButton("X");
        keyboardButtons.add(btnX);
        btnX.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_X);
            }
        });
        GridBagConstraints gbc_btnX = new GridBagConstraints();
        gbc_btnX.fill = GridBagConstraints.BOTH;
        gbc_btnX.insets = new Insets(0, 0, 5, 5);
        gbc_btnX.gridx = 6;
        gbc_btnX.gridy = 2;
        panelQWERTY.add(btnX, gbc_btnX);
        JButton btnC = UiButtonFactory.createKeyBoardImpactButton("C");
        keyboardButtons.add(btnC);
        btnC.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_C);
            }
        });
        GridBagConstraints gbc_btnC = new GridBagConstraints();
        gbc_btnC.fill = GridBagConstraints.BOTH;
        gbc_btnC.insets = new Insets(0, 0, 5, 5);
        gbc_btnC.gridx = 7;
        gbc_btnC.gridy = 2;
        panelQWERTY.add(btnC, gbc_btnC);
        JButton btnV = UiButtonFactory.createKeyBoardImpactButton("V");
        keyboardButtons.add(btnV);
        btnV.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_V);
            }
        });
        GridBagConstraints gbc_btnV = new GridBagConstraints();
        gbc_btnV.fill = GridBagConstraints.BOTH;
        gbc_btnV.insets = new Insets(0, 0, 5, 5);
        gbc_btnV.gridx = 8;
        gbc_btnV.gridy = 2;
        panelQWERTY.add(btnV, gbc_btnV);
        JButton btnB = UiButtonFactory.createKeyBoardImpactButton("B");
        keyboardButtons.add(btnB);
        btnB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_B);
            }
        });
        GridBagConstraints gbc_btnB = new GridBagConstraints();
        gbc_btnB.fill = GridBagConstraints.BOTH;
        gbc_btnB.insets = new Insets(0, 0, 5, 5);
        gbc_btnB.gridx = 9;
        gbc_btnB.gridy = 2;
        panelQWERTY.add(btnB, gbc_btnB);
        JButton btnN = UiButtonFactory.createKeyBoardImpactButton("N");
        keyboardButtons.add(btnN);
        btnN.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_N);
            }
        });
        GridBagConstraints gbc_btnN = new GridBagConstraints();
        gbc_btnN.gridwidth = 2;
        gbc_btnN.fill = GridBagConstraints.BOTH;
        gbc_btnN.insets = new Insets(0, 0, 5, 5);
        gbc_btnN.gridx = 10;
        gbc_btnN.gridy = 2;
        panelQWERTY.add(btnN, gbc_btnN);
        // Not in keyboardButtons, so it stays enabled in numeric mode and keeps the factory
        // margin. Spanning columns 12 to 14 makes it 36+37+36 = 109 px wide.
        JShapedButton btnDelete = UiButtonFactory.createKeyBoardImpactButton("", "DELKeyBoard.png");
        btnDelete.setRepeatButtonAction(true);
        btnDelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_BACK_SPACE);
            }
        });
        GridBagConstraints gbc_btnDelete = new GridBagConstraints();
        gbc_btnDelete.fill = GridBagConstraints.BOTH;
        gbc_btnDelete.insets = new Insets(0, 0, 5, 5);
        gbc_btnDelete.gridwidth = 3;
        gbc_btnDelete.gridx = 12;
        gbc_btnDelete.gridy = 2;
        panelQWERTY.add(btnDelete, gbc_btnDelete);
        JButton btnSpace = UiButtonFactory.createKeyBoardImpactButton("", "espaceKeyboard.png");
        keyboardButtons.add(btnSpace);
        btnSpace.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_SPACE);
            }
        });
        GridBagConstraints gbc_btnSpace = new GridBagConstraints();
        gbc_btnSpace.fill = GridBagConstraints.BOTH;
        // Eight columns from column 4: 36+37+73+73+73+73+36+37 = 438 px.
        gbc_btnSpace.gridwidth = 8;
        gbc_btnSpace.insets = new Insets(0, 0, 5, 5);
        gbc_btnSpace.gridx = 4;
        gbc_btnSpace.gridy = 3;
        panelQWERTY.add(btnSpace, gbc_btnSpace);

        // Touches de symboles : caractere alternatif quand le verrouillage majuscule est actif.
        btnDiez = UiButtonFactory.createKeyBoardImpactButton(KEY_NAME_5);
        keyboardButtons.add(btnDiez);
        btnDiez.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                // The lock state is read from the Toolkit at click time, not from btnMaj. The
                // character is inserted with replaceSelection rather than through the Robot, so
                // the result does not depend on which key the system layout maps to the symbol.
                if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK)) {
                    replaceSelection(KEY_NAME_1);
                } else {
                    replaceSelection(KEY_NAME_5);
                }

            }
        });

        GridBagConstraints gbc_btnSharp = new GridBagConstraints();
        gbc_btnSharp.gridwidth = 2;
        gbc_btnSharp.fill = GridBagConstraints.BOTH;
        gbc_btnSharp.insets = new Insets(0, 0, 5, 5);
        gbc_btnSharp.gridx = 1;
        gbc_btnSharp.gridy = 3;
        panelQWERTY.add(btnDiez, gbc_btnSharp);

        // Sits alone in the 37-px column 3, below S. It types "%" or, with Caps Lock on, "°".
        btnPct = UiButtonFactory.createKeyBoardImpactButton(KEY_NAME_6);
        keyboardButtons.add(btnPct);
        btnPct.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK)) {
                    replaceSelection(KEY_NAME_2);
                } else {
                    replaceSelection(KEY_NAME_6);
                }
            }
        });

        GridBagConstraints gbc_btnPct = new GridBagConstraints();
        gbc_btnPct.fill = GridBagConstraints.BOTH;
        gbc_btnPct.insets = new Insets(0, 0, 5, 5);
        gbc_btnPct.gridx = 3;
        gbc_btnPct.gridy = 3;
        panelQWERTY.add(btnPct, gbc_btnPct);

        // Types "@" or, with Caps Lock on, "+", at the current caret or over the current
        // selection.
        btnAt = UiButtonFactory.createKeyBoardImpactButton(KEY_NAME_7);
        keyboardButtons.add(btnAt);
        btnAt.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK)) {
                    replaceSelection(KEY_NAME_3);
                } else {
                    replaceSelection(KEY_NAME_7);
                }
            }
        });

        GridBagConstraints gbc_btnAt = new GridBagConstraints();
        gbc_btnAt.gridwidth = 2;
        gbc_btnAt.fill = GridBagConstraints.BOTH;
        gbc_btnAt.insets = new Insets(0, 0, 5, 5);
        gbc_btnAt.gridx = 12;
        gbc_btnAt.gridy = 3;
        panelQWERTY.add(btnAt, gbc_btnAt);

        // Types "_" or, with Caps Lock on, "=". The four symbol keys fill row 3 around the space
        // bar.
        btnUnderscore = UiButtonFactory.createKeyBoardImpactButton(KEY_NAME_8);
        keyboardButtons.add(btnUnderscore);
        btnUnderscore.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK)) {
                    replaceSelection(KEY_NAME_4);
                } else {
                    replaceSelection(KEY_NAME_8);
                }
            }
        });

        GridBagConstraints gbc_btnUnderscore = new GridBagConstraints();
        gbc_btnUnderscore.gridwidth = 2;
        gbc_btnUnderscore.fill = GridBagConstraints.BOTH;
        gbc_btnUnderscore.insets = new Insets(0, 0, 5, 5);
        gbc_btnUnderscore.gridx = 14;
        gbc_btnUnderscore.gridy = 3;
        panelQWERTY.add(btnUnderscore, gbc_btnUnderscore);

        // The numeric pad supplies its own comma and minus keys. It is pointed at the inner text
        // field here; start(ImpactPasswordField) points it at the password field.
        numericPanel = new PanelPad();
        commaButton = numericPanel.getCommaButton();
        GridBagConstraints gbc_padPanel = new GridBagConstraints();
        gbc_padPanel.insets = new Insets(0, 0, 5, 0);
        gbc_padPanel.gridx = 1;
        gbc_padPanel.gridy = 1;
        keyPanel.add(numericPanel, gbc_padPanel);
        numericPanel.setOpaque(false);
        numericPanel.setCurrentTextField(formattedTextField);
        GridBagConstraints gbc_btnValider = new GridBagConstraints();
        gbc_btnValider.fill = GridBagConstraints.HORIZONTAL;
        gbc_btnValider.gridx = 4;
        gbc_btnValider.gridy = 0;
        // First call to getBtnValider, which builds the button. This must follow the creation of
        // fileTextFieldValidator above.
        fieldPanel.add(getBtnValider(), gbc_btnValider);
        JPanel sliderPanel = UiPanelFactory.createGradientPanel();
        sliderPanel.setOpaque(false);
        GridBagConstraints gbc_panel_menu = new GridBagConstraints();
        gbc_panel_menu.anchor = GridBagConstraints.EAST;
        gbc_panel_menu.insets = new Insets(0, 0, 5, 18);
        gbc_panel_menu.gridx = 1;
        gbc_panel_menu.gridy = 0;
        keyPanel.add(sliderPanel, gbc_panel_menu);
        GridBagLayout gbl_panel_menu_2 = new GridBagLayout();
        gbl_panel_menu_2.columnWidths = new int[] { 0, 0, 0 };
        gbl_panel_menu_2.rowHeights = new int[] { 45, 0 };
        gbl_panel_menu_2.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        gbl_panel_menu_2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
        sliderPanel.setLayout(gbl_panel_menu_2);
        // Assigns sliderButton directly. The number validator link further down needs the button
        // to exist at that point.
        createSliderButton();
        GridBagConstraints gbc_sliderButton = new GridBagConstraints();
        gbc_sliderButton.insets = new Insets(0, 5, 0, 0);
        gbc_sliderButton.gridx = 0;
        gbc_sliderButton.gridy = 0;
        sliderPanel.add(sliderButton, gbc_sliderButton);
        GridBagConstraints gbc_btnAnnuler = new GridBagConstraints();
        gbc_btnAnnuler.fill = GridBagConstraints.HORIZONTAL;
        gbc_btnAnnuler.insets = new Insets(0, 5, 0, 10);
        gbc_btnAnnuler.gridx = 1;
        gbc_btnAnnuler.gridy = 0;
        sliderPanel.add(getBtnAnnuler(), gbc_btnAnnuler);
        numericPanel.getMinusButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                // VK_SUBTRACT is the keypad minus key; like the letter keys, it goes through the
                // Robot into the focused inner field.
                sendKey(KeyEvent.VK_SUBTRACT);
            }
        });
        // Placed after getBtnValider and createSliderButton, so neither button is null when it is
        // linked.
        numberTextFieldValidator.addLinkedElement(btnValider);
        numberTextFieldValidator.addLinkedElement(sliderButton);
        pclLanguageChanged = new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                UiKeyboard.this.updateKeyboardLayout();
            }
        };
        // Applied once now for the current locale. The listener registered next reapplies it on
        // every property change reported by the language manager.
        updateKeyboardLayout();
        GekkoUtil.getApplication().getLangManager().addPropertyChangeListener(pclLanguageChanged);

        // Syncs the Caps Lock key and the labels with the lock state at construction. After this,
        // only the key event dispatcher keeps them in step.
        btnMaj.setSelected(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK));
        updateKeyboardCase(btnMaj.isSelected());

        // Uses the 5-px side margins so the labels fit the narrow keys. It only reaches buttons in
        // keyboardButtons.
        for (JButton button : keyboardButtons) {
            button.setMargin(new Insets(0, 5, 0, 5));
        }
    }

    /**
     * Reads the current Caps Lock state from the Toolkit and relabels the keys to match.
     */
    private void updateKeyboardCase() {
        updateKeyboardCase(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK));
    }

    /**
     * The symbol labels are chosen first, since case mapping cannot turn "#" into an apostrophe.
     * The loop then upper- or lower-cases every listed label: "a" becomes "A" with the lock on.
     * Symbols and the empty labels of image keys come through unchanged.
     */
    private void updateKeyboardCase(boolean upperCase) {
        if (upperCase) {
            btnDiez.setText(KEY_NAME_1);
            btnPct.setText(KEY_NAME_2);
            btnAt.setText(KEY_NAME_3);
            btnUnderscore.setText(KEY_NAME_4);
        } else {
            btnDiez.setText(KEY_NAME_5);
            btnPct.setText(KEY_NAME_6);
            btnAt.setText(KEY_NAME_7);
            btnUnderscore.setText(KEY_NAME_8);
        }

        for (JButton button : keyboardButtons) {
            button.setText(upperCase ? button.getText().toUpperCase() : button.getText().toLowerCase());
        }
    }

    private void updateKeyboardLayout() {
        setKeyboardLayout(GekkoUtil.getApplication().getLangManager().getCurrentLocale().getKeyboardLayout());
    }

    /**
     * Relabels the four positions that differ between layouts. For example, QWERTY puts "Q" on
     * btnA. updateKeyboardCase must follow, because these upper-case labels would otherwise show
     * "Q" while Caps Lock is off.
     */
    private void setKeyboardLayout(EnumKeyboardLayout layout) {
        switch (layout) {
            case AZERTY:
                btnA.setText("A");
                btnZ.setText("Z");
                btnQ.setText("Q");
                btnW.setText("W");
                break;
            case QWERTY:
                btnA.setText("Q");
                btnZ.setText("W");
                btnQ.setText("A");
                btnW.setText("Z");
                break;
            default:
                // Any layout other than AZERTY or QWERTY is refused with an unchecked exception,
                // as in the key listeners.
                throw new RuntimeException();
        }

        updateKeyboardCase();
    }

    /**
     * Built on first call. Setting ignoreModification before closing makes the stop method reached
     * through the mode's exit topic discard what was typed.
     */
    private JShapedButton getBtnAnnuler() {
        if (btnAnnuler == null) {
            btnAnnuler = UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault()
                    .getBundle(), LocalizedResources.General.Keyboard.BTN_CANCEL));
            btnAnnuler.setHauteur(38);
            btnAnnuler.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    ignoreModification = true;
                    launchTransition(TransitionEffectFactory
                            .getTransitionEffectMoveOut(ITransitionEffect.TRANSITION_DIRECTION.TOP), new Runnable() {
                        @Override
                        public void run() {
                            executeActionOnClosing(e);
                        }
                    });
                }
            });
        }
        return btnAnnuler;
    }

    /**
     * Built on first call and linked to the file validator. The listener added here is stripped at
     * every start by manageBtnValiderActions, which installs the mode-aware listener that actually
     * commits.
     */
    public JShapedButton getBtnValider() {
        if (btnValider == null) {
            btnValider = UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault()
                    .getBundle(), LocalizedResources.General.Keyboard.BTN_OK));
            btnValider.setHauteur(38);
            btnValider.setFontType(IFontFactory.FontType.FONT_BOUTON_VALIDER_KEYBOARD);
            fileTextFieldValidator.addLinkedElement(btnValider);
            btnValider.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    launchTransition(TransitionEffectFactory
                            .getTransitionEffectMoveOut(ITransitionEffect.TRANSITION_DIRECTION.TOP), new Runnable() {
                        @Override
                        public void run() {
                            executeActionOnClosing(e);
                        }
                    });
                }
            });
        }
        return btnValider;
    }

    /**
     * The ">" key sends a right-arrow press to the focused inner field, moving its caret one
     * position.
     */
    private void createBtnNext() {
        btnNext = UiButtonFactory.createKeyBoardImpactButton(">");
        btnNext.setHauteur(43);
        btnNext.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_RIGHT);
            }
        });
    }

    /**
     * The "<" key sends a left-arrow press to the focused inner field.
     */
    private void createBtnPrevious() {
        btnPrevious = UiButtonFactory.createKeyBoardImpactButton("<");
        btnPrevious.setHauteur(43);
        btnPrevious.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                grabFocusFtf();
                sendKey(KeyEvent.VK_LEFT);
            }
        });
    }

    /**
     * Builds the button on demand. Within the constructor, createSliderButton has already run by
     * the time the button is used.
     */
    public JShapedButton getSliderButton() {
        if (sliderButton == null) {
            createSliderButton();
        }
        return sliderButton;
    }

    private void createSliderButton() {
        sliderButton = UiButtonFactory.createKeyBoardImpactButton("", "slider.png");
        sliderButton.setHauteur(43);
        sliderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                launchTransition(TransitionEffectFactory
                        .getTransitionEffectMoveOut(ITransitionEffect.TRANSITION_DIRECTION.TOP), new Runnable() {
                    @Override
                    public void run() {
                        // Only acts on a numeric session with a live target; the cast relies on
                        // numeric mode having been started with a NumberImpactTextField. The field
                        // is switched to slider editing, the numeric pad is dismissed and the
                        // slider is entered with the same field.
                        if (currentTextField != null && keyboardMode == KeyboardMode.MODE_NUMERIC_KEYBOARD) {
                            NumberImpactTextField field = (NumberImpactTextField) currentTextField;
                            field.setEditor(ImpactTextField.EnumEditor.SLIDER);
                            EventBus.publish("NumericPadGlassPaneExit", null);
                            EventBus.publish("SliderGlassPaneEnter", field);
                        }
                    }
                });
            }
        });
    }

    public JButton getButtonPrevious() {
        return btnPrevious;
    }

    public JButton getButtonNext() {
        return btnNext;
    }

    @Override
    public JComponent getComponentTransiting() {
        return this;
    }

    public JLabel getLblNewLabel() {
        return lblNewLabel;
    }

    @Override
    public Area getScreenshotClippingArea() {
        // Covers the full frame width from y=471 down. A 1024x768 frame gives a 1024x297 area.
        return new Area(new Rectangle(0, 471, GekkoUtil.getFrame().getFrameSize().width, GekkoUtil.getFrame()
                .getFrameSize().height - 471));
    }

    /**
     * Runs the runnables at once, in the given order, on the calling thread. So closing actions
     * finish inside the button click that requested them.
     */
    @Override
    public void launchTransition(ITransitionEffect effect, Runnable... runnables) {
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }

    @Override
    public void paint(Graphics graphics) {
        // When paintEffects draws nothing, ordinary Swing painting of the panel and its children
        // takes over.
        if (!paintEffects(graphics)) {
            super.paint(graphics);
        }
    }

    public void setCurrentTextField(ImpactTextField currentTextField) {
        this.currentTextField = currentTextField;
    }

    @Override
    public boolean paintEffects(Graphics graphics) {
        // With no transition effect there is nothing to draw, and false hands painting back to
        // paint.
        if (transitionEffect == null) {
            return false;
        }
        return transitionEffect.paintEffects(graphics);
    }

    /**
     * An empty field is first filled with the localized default name. Selecting all of it lets the
     * first typed key replace the whole text.
     */
    public final void selectTextFieldContent() {
        if (formattedTextField != null && formattedTextField.getText() != null) {
            if (formattedTextField.getText().length() == 0) {
                formattedTextField.setText(resourceBundle.getString(LocalizedResources.General.Keyboard.LBL_NEW_NAME));
            }

            grabFocusFtf();
            formattedTextField.select(0, formattedTextField.getText().length());
        }
    }

    /**
     * Used for text areas. The area's text and UI name are copied into a fresh ImpactTextField.
     * The wrapper is assigned before initKeyboardTypeVariables, which reads currentTextField when
     * deciding whether to show the slider; a plain text field gives no slider.
     */
    public void startTextArea(LabelTextAreaUnit textArea) {
        commaButton.setEnabled(true);
        lblNewLabel.setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.Keyboard.LBL_NEW_NAME));
        commandEnd = null;
        this.textArea = textArea;
        currentTextField = new ImpactTextField();
        currentTextField.setText(this.textArea.getText());
        currentTextField.setUiName(this.textArea.getUiName());
        initKeyboardTypeVariables(KeyboardMode.MODE_KEYBOARD_TEXT_AREA);
        this.textArea.setFocused(true);
        formattedTextField.setText(currentTextField.getText());
    }

    /**
     * Afffichage UI Keyboard lors de la selection d'un champ texte de JPasswordField.
     * 
     * @param currentPasswordField le champ texte ImpactPasswordField
     */
    public void start(ImpactPasswordField currentPasswordField) {
        // The inner field is cleared before typing starts, so the edit begins empty rather than
        // showing the stored password.
        formattedTextField.setVisible(false);
        formattedPasswordField.setVisible(true);
        numericPanel.setCurrentPasswordField(formattedPasswordField);
        commaButton.setEnabled(false);
        lblNewLabel.setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.Keyboard.LBL_NEW_PASSWORD));
        initKeyboardTypeVariables(KeyboardMode.MODE_KEYBOARD_PASSWORD);
        commandEnd = null;
        this.currentPasswordField = currentPasswordField;
        this.currentPasswordField.setFocused(true);
        formattedPasswordField.setText("");
    }

    /**
     * Shows the target's value, via toString, when it has one, and falls back to its raw text
     * otherwise. The target is stored before the mode is set up because slider availability is
     * read from it.
     */
    public void start(ImpactTextField currentTextField) {
        commaButton.setEnabled(true);
        lblNewLabel.setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.Keyboard.LBL_NEW_NAME));
        commandEnd = null;
        this.currentTextField = currentTextField;
        this.currentTextField.setFocused(true);
        initKeyboardTypeVariables(KeyboardMode.MODE_KEYBOARD_CLASSIC);

        formattedTextField.setText(this.currentTextField.getValue() != null ? this.currentTextField.getValue()
                .toString() : this.currentTextField.getText());
    }

    /**
     * Edits an editor pane through a fresh ImpactTextField holding a copy of its text.
     * stopEditorKeyboard writes the result back to the pane.
     */
    public void startEditor(ImpactEditorPane editorPane) {
        commaButton.setEnabled(true);
        lblNewLabel.setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.Keyboard.LBL_NEW_NAME));
        commandEnd = null;
        this.editorPane = editorPane;
        currentTextField = new ImpactTextField();
        currentTextField.setText(this.editorPane.getText());
        currentTextField.setFocused(true);
        initKeyboardTypeVariables(KeyboardMode.MODE_KEYBOARD_EDITOR_PANE);
        formattedTextField.setText(currentTextField.getText());
    }

    /**
     * The name shown comes from calling getIdNom by reflection on the repository's object. Any
     * failure, such as a missing method or a non-String result, becomes an unchecked exception and
     * the session does not start.
     */
    public void startFileEditor(FileSaveEssentials saveRepository) {
        this.saveRepository = saveRepository;
        lblNewLabel.setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.Keyboard.LBL_NEW_NAME));

        if (saveRepository.getAction() != null) {
            this.commandEnd = saveRepository.getAction();
        }

        currentTextField = new ImpactTextField();
        String name = "Néant";
        try {
            Method method = this.saveRepository.getClasse().getMethod("getIdNom");
            name = ((String) method.invoke(this.saveRepository.getPojo()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        currentTextField.setText(name);
        currentTextField.setFocused(true);
        initKeyboardTypeVariables(KeyboardMode.MODE_KEYBOARD_FILE_EDITOR);
        fileTextFieldValidator.setTextFieldToControl(formattedTextField);
        formattedTextField.setText(currentTextField.getText());
    }

    /**
     * The comma key is enabled only for Double fields, so integer fields cannot receive a decimal
     * separator from the pad. The two-argument validator call comes after
     * initKeyboardTypeVariables, so it overrides the one-argument target that manageAddValidators
     * just set.
     */
    public void startNumericKeyboard(NumberImpactTextField<?> currentTextField) {
        lblNewLabel.setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.Keyboard.LBL_NEW_VALUE));
        this.currentTextField = currentTextField;
        commaButton.setEnabled(currentTextField.getType().equals(Double.class));
        this.commandEnd = null;
        this.currentTextField.setFocused(true);
        initKeyboardTypeVariables(KeyboardMode.MODE_NUMERIC_KEYBOARD);
        numberTextFieldValidator.setTextFieldToControl(currentTextField, formattedTextField);
        // The current value is shown through the field's own DecimalFormat, the same format
        // stopNumericKeyboard parses with.
        formattedTextField.setText(currentTextField.getDecimalFormat().format(this.currentTextField.getValue()));
    }

    /**
     * On cancel, the target is released untouched. On validate, the typed text becomes the new
     * value. A change is logged when the old value was null and the new is not, or when they
     * differ: null to "abc" logs, "abc" to "abc" does not.
     */
    public void stopClassicKeyboard() {
        if (ignoreModification) {
            exitKeyboard();
            return;
        }
        Object oldValue = currentTextField.getValue();
        currentTextField.setValue(formattedTextField.getText());

        if ((oldValue == null && currentTextField.getValue() != null)
                || (oldValue != null && !oldValue.equals(currentTextField.getValue()))) {
            Logger.getLogger(this.getClass().getName()).info(
                    "FIELD " + UiFactory.getName(currentTextField) + " \"" + oldValue + "\" \""
                            + currentTextField.getValue() + "\" TIME " + System.currentTimeMillis());
        }
        exitKeyboard();
    }

    /**
     * Joins the characters into a String. An empty field yields "".
     */
    private String getPassword() {
        String inputPassword = "";
        for (char c : formattedPasswordField.getPassword()) {
            inputPassword += c;
        }
        return inputPassword;
    }

    /**
     * Like the other stop methods, this one writes the typed password back only when
     * ignoreModification is false. It always restores the plain text field for the next session.
     */
    public void stopPasswordFieldKeyboard() {
        if (!ignoreModification) {
            currentPasswordField.setText(getPassword());
        }
        formattedPasswordField.setVisible(false);
        formattedTextField.setVisible(true);
        // One star per character, so the log records only the length: "abc" gives "***".
        String star = "";
        for (int i = 0; i < getPassword().length(); i++) {
            star += "*";
        }
        // Logs only when the password was committed and is non-empty.
        if (!ignoreModification && getPassword() != null && !getPassword().isEmpty()) {
            Logger.getLogger(this.getClass().getName()).info(
                    "FIELD " + UiFactory.getName(currentPasswordField) + " \"*\" \"" + star + "\" TIME "
                            + System.currentTimeMillis());
        }
        exitKeyboard();
    }

    /**
     * Same commit-and-log rules as the classic mode, and the typed text is also pushed into the
     * editor pane.
     */
    public void stopEditorKeyboard() {
        if (ignoreModification) {
            exitKeyboard();
            return;
        }
        Object oldValue = currentTextField.getValue();
        currentTextField.setValue(formattedTextField.getText());
        editorPane.setText(formattedTextField.getText());
        if ((oldValue == null && currentTextField.getValue() != null)
                || (oldValue != null && !oldValue.equals(currentTextField.getValue()))) {
            Logger.getLogger(this.getClass().getName()).info(
                    "FIELD " + UiFactory.getName(currentTextField) + " " + oldValue + " " + currentTextField.getValue()
                            + " TIME " + System.currentTimeMillis());
        }
        exitKeyboard();
    }

    /**
     * Same commit-and-log rules as the classic mode, and the typed text is also written into the
     * text area.
     */
    public void stopTextAreaKeyboard() {
        if (ignoreModification) {
            exitKeyboard();
            return;
        }
        Object oldValue = currentTextField.getValue();
        currentTextField.setValue(formattedTextField.getText());
        textArea.setText(formattedTextField.getText());
        if ((oldValue == null && currentTextField.getValue() != null)
                || (oldValue != null && !oldValue.equals(currentTextField.getValue()))) {
            Logger.getLogger(this.getClass().getName()).info(
                    "FIELD " + UiFactory.getName(currentTextField) + " " + oldValue + " " + currentTextField.getValue()
                            + " TIME " + System.currentTimeMillis());
        }
        exitKeyboard();
    }

    /**
     * Builds the path as the folder path, a backslash, the typed name and ".xml": folder F and
     * name "run1" give F\run1.xml. The repository's object is saved there through the model
     * facade, then commandEnd runs when one was set.
     */
    public void stopFileEditorKeyboard() {
        if (ignoreModification) {
            exitKeyboard();
            return;
        }

        lblNewLabel.setLocalizedString(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.Keyboard.LBL_NEW_NAME));
        File file = new File(saveRepository.getFolder().getAbsolutePath() + "\\" + formattedTextField.getText()
                + ".xml");
        GekkoUtil.getApplication().getImpactModelFacade()
                .save(file, saveRepository.getPojo(), (Class<Pojo>) saveRepository.getClasse());
        // Lancement de la commande de fin.
        if (this.commandEnd != null) {
            this.commandEnd.run();
        }
    }

    public void stopNumericKeyboard(Object ignoredParameter) {
        // Commits only when validated and given a non-null parameter. Otherwise the target is
        // released with its value unchanged.
        if (!ignoreModification && ignoredParameter != null) {
            NumberImpactTextField currentTextField = (NumberImpactTextField) this.currentTextField;
            String fieldValue = formattedTextField.getText();
            Object oldValue = this.currentTextField.getValue();
            INumberValidator validator = currentTextField.getValidator();
            DecimalFormat df = currentTextField.getDecimalFormat();
            try {
                Number newValue;
                // The text is parsed with the field's own format, then narrowed by the validator's
                // type. With a format whose decimal separator is ".", "12.7" becomes 12 for an
                // Integer field and 12.7 for a Double field. Any other type throws.
                if (validator.getType().equals(Integer.class)) {
                    newValue = validator.formatValue(df.parse(fieldValue).intValue());
                } else if (validator.getType().equals(Double.class)) {
                    newValue = validator.formatValue(df.parse(fieldValue).doubleValue());
                } else {
                    throw new UnsupportedOperationException();
                }
                // Without a processor, the value is set on the field and logged only when it
                // changed. With a processor, the processor receives the value and the change is
                // always logged.
                IValueRequestedProcessor valueRequestedProcessor = currentTextField.getValueRequestedProcessor();
                if (valueRequestedProcessor == null) {
                    this.currentTextField.setValue(newValue);
                    if (!oldValue.equals(newValue)) {
                        Logger.getLogger(this.getClass().getName()).info(
                                "FIELD " + UiFactory.getName(this.currentTextField) + " " + oldValue + " " + newValue
                                        + " TIME " + System.currentTimeMillis());
                    }
                } else {
                    valueRequestedProcessor.process(newValue);
                    Logger.getLogger(this.getClass().getName()).info(
                            "FIELD " + UiFactory.getName(this.currentTextField) + " " + oldValue + " " + newValue
                                    + " TIME " + System.currentTimeMillis());
                }
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            exitKeyboard();
            return;
        }

        exitKeyboard();
    }

    @Override
    public void transitionEnded() {
        // Clearing the effect makes paintEffects return false, so normal painting resumes.
        transitionEffect = null;
    }

    /**
     * Uses the same folder, backslash and ".xml" rule as stopFileEditorKeyboard. When the file
     * already exists, the existing-file popup is shown and false stops the save; confirming in the
     * popup commits instead.
     */
    private boolean controlBeforeSave() {
        // fichier deja existant
        File fs = new File(saveRepository.getFolder().getAbsolutePath() + "\\" + formattedTextField.getText() + ".xml");
        if (fs.exists()) {
            showPopup();
            return false;
        }

        return true;
    }

    /**
     * The popup is built once and reused. Its cancel button just removes it, while its validate
     * button, wired in initPopupActions, commits the session.
     */
    private void showPopup() {
        if (keyboardPopup == null) {
            keyboardPopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault()
                    .getBundle(), LocalizedResources.General.PopUp.Generic.LBL_FILE_EXISTING));
            keyboardPopup.setMessage(new LocalizedString(resourceBundle,
                    LocalizedResources.General.PopUp.Generic.MSG_FILE_EXISTING));
            keyboardPopup.getBtnAnnuler().addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    GekkoUtil.getFrame().removePanel(keyboardPopup);
                }
            });
            initPopupActions();
        }
        GekkoUtil.getFrame().putPanel(keyboardPopup);
    }

    private void deleteBtnValiderActionListener() {
        // Removes every action listener on the validate button, including the one added in
        // getBtnValider. This way each start leaves exactly one commit listener.
        ActionListener[] actionListener = btnValider.getActionListeners();
        for (int i = 0; i < actionListener.length; i++) {
            btnValider.removeActionListener(actionListener[i]);
        }
    }

    private void enableButtonsRoutine() {
        // The slider key is hidden as well as disabled whenever isSliderAvailable is false.
        boolean sliderAvailable = isSliderAvailable();
        sliderButton.setEnabled(sliderAvailable);
        sliderButton.setVisible(sliderAvailable);

        // Letter, symbol, space and Caps Lock keys are disabled in numeric mode and enabled in
        // every other mode. Input then comes from the numeric pad.
        for (int i = 0; i < keyboardButtons.size(); i++) {
            keyboardButtons.get(i).setEnabled(keyboardMode != KeyboardMode.MODE_NUMERIC_KEYBOARD);
        }
    }

    /**
     * True only for a numeric field marked editable with a slider whose validator has finite,
     * distinct bounds. For example min 0 and max 100 gives true, min = max = 5 gives false, and an
     * infinite max gives false. A field without a validator also gives false.
     */
    public boolean isSliderAvailable() {
        boolean available = false;
        if (currentTextField != null && currentTextField.isNumeric()
                && ((NumberImpactTextField<?>) currentTextField).isEditableWithSlider()) {
            INumberValidator validator = ((NumberImpactTextField<?>) currentTextField).getValidator();
            if (validator != null) {
                double minValue = validator.getMinValue().doubleValue();
                double maxValue = validator.getMaxValue().doubleValue();
                available = !Double.isInfinite(minValue) && !Double.isInfinite(maxValue) && maxValue != minValue;
            }
        }

        return available;
    }

    /**
     * Each mode has its own exit topic. If no session was ever started the mode is null, no branch
     * matches and nothing is published.
     */
    private void executeActionOnClosing(ActionEvent event) {
        if (keyboardMode == KeyboardMode.MODE_NUMERIC_KEYBOARD) {
            EventBus.publish("NumericPadGlassPaneExit", event);
        } else if (keyboardMode == KeyboardMode.MODE_KEYBOARD_CLASSIC) {
            EventBus.publish("KeyboardGlassPaneExit", event);
        } else if (keyboardMode == KeyboardMode.MODE_KEYBOARD_PASSWORD) {
            EventBus.publish("KeyboardPasswordFieldExit", event);
        } else if (keyboardMode == KeyboardMode.MODE_KEYBOARD_FILE_EDITOR) {
            EventBus.publish("KeyboardFileEditorExit", event);
        } else if (keyboardMode == KeyboardMode.MODE_KEYBOARD_EDITOR_PANE) {
            EventBus.publish("KeyboardEditorPaneExit", event);
        } else if (keyboardMode == KeyboardMode.MODE_KEYBOARD_TEXT_AREA) {
            EventBus.publish("KeyboardTextAreaExit", event);
        }
    }

    /**
     * Unfocuses the target and drops the reference, so currentTextField is null until the next
     * start. The text area is unfocused but its reference is kept.
     */
    private void exitKeyboard() {
        if (currentTextField != null) {
            currentTextField.setFocused(false);
            currentTextField = null;
        }

        if (textArea != null) {
            textArea.setFocused(false);
        }

    }

    /**
     * Confirming overwrite commits like the validate button. Because launchTransition runs
     * synchronously, the exit topic is published before the topic that hides the popup.
     */
    private void initPopupActions() {
        keyboardPopup.getBtnValider().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                launchTransition(TransitionEffectFactory
                        .getTransitionEffectMoveOut(ITransitionEffect.TRANSITION_DIRECTION.TOP), new Runnable() {
                    @Override
                    public void run() {
                        ignoreModification = false;
                        executeActionOnClosing(e);
                    }
                });

                EventBus.publish("HidePanelOnModalLayer", keyboardPopup);
            }
        });
    }

    /**
     * The mode is stored first because all three helpers read it. ignoreModification is reset so a
     * new session commits only if it is validated.
     */
    private void initKeyboardTypeVariables(KeyboardMode keyboardMode) {
        this.keyboardMode = keyboardMode;
        this.ignoreModification = true;
        enableButtonsRoutine();
        manageBtnValiderActions();
        manageAddValidators();
    }

    private void manageAddValidators() {
        // The classic and file-editor modes check the inner text field with the file validator,
        // and the numeric mode checks it with the number validator. The editor-pane and text-area
        // modes detach both. The password mode sets only the file validator, leaving the number
        // validator as the previous session left it.
        switch (keyboardMode) {
            case MODE_KEYBOARD_CLASSIC:
                numberTextFieldValidator.setTextFieldToControl(null);
                fileTextFieldValidator.setTextFieldToControl(formattedTextField);
                break;
            case MODE_KEYBOARD_FILE_EDITOR:
                numberTextFieldValidator.setTextFieldToControl(null);
                fileTextFieldValidator.setTextFieldToControl(formattedTextField);
                break;
            case MODE_NUMERIC_KEYBOARD:
                numberTextFieldValidator.setTextFieldToControl(formattedTextField);
                fileTextFieldValidator.setTextFieldToControl(null);
                break;
            case MODE_KEYBOARD_EDITOR_PANE:
                numberTextFieldValidator.setTextFieldToControl(null);
                fileTextFieldValidator.setTextFieldToControl(null);
                break;
            case MODE_KEYBOARD_TEXT_AREA:
                numberTextFieldValidator.setTextFieldToControl(null);
                fileTextFieldValidator.setTextFieldToControl(null);
                break;
            case MODE_KEYBOARD_PASSWORD:
                fileTextFieldValidator.setTextFieldToControl(formattedPasswordField);
                break;
            default:
                throw new RuntimeException();
        }
    }

    private void manageBtnValiderActions() {
        deleteBtnValiderActionListener();
        btnValider.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // Outside the file-editor mode validation always proceeds. In that mode
                // controlBeforeSave must report no existing file first.
                if (keyboardMode != KeyboardMode.MODE_KEYBOARD_FILE_EDITOR || controlBeforeSave()) {
                    launchTransition(TransitionEffectFactory
                            .getTransitionEffectMoveOut(ITransitionEffect.TRANSITION_DIRECTION.TOP), new Runnable() {
                        @Override
                        public void run() {
                            // Set just before the exit topic is published, so the stop method that
                            // follows commits the typed text.
                            ignoreModification = false;
                            executeActionOnClosing(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * One mode per kind of target. Each has a start method that sets it, a stop method chosen by
     * stop(Object), and an exit topic chosen by executeActionOnClosing.
     */
    private enum KeyboardMode {
        MODE_KEYBOARD_CLASSIC,
        MODE_KEYBOARD_FILE_EDITOR,
        MODE_NUMERIC_KEYBOARD,
        MODE_KEYBOARD_EDITOR_PANE,
        MODE_KEYBOARD_TEXT_AREA,
        MODE_KEYBOARD_PASSWORD
    }

    @Override
    public void paintComponent(Graphics graphics) {
        if (backgroundImage == null) {
            // The background image is filled top to bottom with the background gradient. From y=67
            // down, a 5x5 tile carrying one diagonal line is laid over it to form stripes.
            backgroundImage = ImageFactory.createCompatibleImage(getWidth(), getHeight(),
                    java.awt.Transparency.TRANSLUCENT);
            Graphics2D imageGraphics = backgroundImage.createGraphics();
            imageGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            imageGraphics.setPaint(new GradientPaint(new Point(0, 0),
                    UiColorFactory.Specific.Background.DARKER_GRADIENT,
                    new Point(0, getHeight()),
                    UiColorFactory.Specific.Background.BRIGHTER_GRADIENT));
            imageGraphics.fillRect(0, 0, getWidth(), getHeight());
            // Dessine le pattern de panel

            BufferedImage patternImage = new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB);
            Graphics2D patternImageGraphics = patternImage.createGraphics();
            patternImageGraphics.setColor(UiColorFactory.Specific.Background.STRIPED_PATTERN);
            patternImageGraphics.drawLine(0, 4, 4, 0);
            imageGraphics.setPaint(new TexturePaint(patternImage, new Rectangle(0, 0, 5, 5)));
            imageGraphics.fillRect(0, 67, getWidth(), getHeight());
        }
        // Only the part from y=478 down is copied, scaled to fit the panel size. The transparent
        // area above stays unpainted.
        graphics.drawImage(backgroundImage, 0, 478, getWidth(), getHeight(), 0, 478,
                backgroundImage.getWidth(), backgroundImage.getHeight(), null);
    }

    public void stop(Object ignoreParameterInfo) {
        // A stop before any start switches on a null mode, which throws NullPointerException. The
        // parameter matters only in the numeric mode.
        switch (keyboardMode) {
            case MODE_NUMERIC_KEYBOARD:
                stopNumericKeyboard(ignoreParameterInfo);
                break;
            case MODE_KEYBOARD_CLASSIC:
                stopClassicKeyboard();
                break;
            case MODE_KEYBOARD_FILE_EDITOR:
                stopFileEditorKeyboard();
                break;
            case MODE_KEYBOARD_PASSWORD:
                stopPasswordFieldKeyboard();
                break;
            case MODE_KEYBOARD_EDITOR_PANE:
                stopEditorKeyboard();
                break;
            case MODE_KEYBOARD_TEXT_AREA:
                stopTextAreaKeyboard();
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public ImageAdviserListener getImageAdviserListener() {
        // Built on first request and reused by every later call.
        if (imageListener == null) {
            imageListener = new BasicComponentImagedListener(this);
        }
        return imageListener;
    }

    public final ImpactTextField getCurrentTextField() {
        return currentTextField;
    }

    public void grabFocusFtf() {
        // The inner text field wins when visible. It is hidden only during a password session,
        // when the password field gets focus instead.
        if (formattedTextField.isVisible()) {
            formattedTextField.grabFocus();
        } else if (formattedPasswordField.isVisible()) {
            formattedPasswordField.grabFocus();
        }
    }

    private void replaceSelection(String replacementString) {
        // Inserts at the caret, or over the selection, of whichever inner field is visible,
        // bypassing the Robot and the system layout.
        if (formattedTextField.isVisible()) {
            formattedTextField.replaceSelection(replacementString);
        } else if (formattedPasswordField.isVisible()) {
            formattedPasswordField.replaceSelection(replacementString);
        }

    }

    /**
     * Assigned in the constructor. With no initializer, Java does not reset them after the
     * constructor body. setKeyboardLayout relabels these four keys, and their listeners choose key
     * codes by layout.
     */
    private JButton btnA;

    private JButton btnZ;

    private JButton btnQ;

    private JButton btnW;

    /**
     * The four symbol keys, relabelled by updateKeyboardCase according to the Caps Lock state.
     */
    private JButton btnDiez;

    private JButton btnPct;

    private JButton btnAt;

    private JButton btnUnderscore;
}
