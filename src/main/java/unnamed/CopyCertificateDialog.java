/*
 * Shows a certificate text in a modal, fixed-size dialog so the user can select and copy it, with
 * one OK button that closes it. The constructor only stores the owner frame and the text. show
 * builds the panel, and createPanel reads certificateText at that moment, so a change to the
 * public field counts only if it is made before show.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.text.DefaultCaret;

public class CopyCertificateDialog {

    private JFrame owner;
    private JDialog copyDialog;

    private final JPanel contentPanel = new JPanel();
    private JTextArea certificateArea;
    public String certificateText;
    public CopyCertificateDialog(JFrame master, String value) {
        owner = master;
        certificateText = value;
    }
    private JPanel createPanel() {

        // Content panel of the dialog.
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel.setLayout(null);


        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The button exists only once show has run, so copyDialog is already set when this
                // fires.
                getDialog(CopyCertificateDialog.this).dispose();
            }
        });
        okButton.setBounds(150, 238, 89, 23);
        panel.add(okButton);

        certificateArea = new JTextArea();
        DefaultCaret caret = (DefaultCaret)certificateArea.getCaret();
        // With NEVER_UPDATE the caret stays at the start when setText below fills the area, so the
        // scroll pane shows the top of the text rather than its end.
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
        certificateArea.setLineWrap(true);
        certificateArea.setBounds(10, 34, 341, 179);
        certificateArea.setText(certificateText);
        certificateArea.setEditable(false);

        JLabel lblHostNames = new JLabel("Copy Export Certificate to Server");
        lblHostNames.setBounds(10, 11, 341, 14);
        panel.add(lblHostNames);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBounds(10, 34, 341, 179);
        scrollPane.setViewportView(certificateArea);
        panel.add(scrollPane);
        return panel;

    }

    public void show()
    {
        copyDialog = new JDialog(owner, "Copy Export Certificate", true);
        copyDialog.setBounds(400, 400, 400, 400);
        copyDialog.setResizable(false);
        copyDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        copyDialog.setContentPane(createPanel());
        copyDialog.setLocationRelativeTo(owner);
        // The dialog is modal, so this call blocks until OK or the close box disposes it.
        copyDialog.setVisible(true);
    }

    /**
     * Returns null until show has run on that instance.
     */
    public static JDialog getDialog(CopyCertificateDialog owner)
    {
        return owner.copyDialog;
    }

}
