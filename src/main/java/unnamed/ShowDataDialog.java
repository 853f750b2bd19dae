/*
 * Opens a modal, fixed-size dialog that holds an empty editable text area between OK and Cancel
 * buttons; both buttons only dispose the dialog. The constructor stores the owner frame and show
 * builds the panel, so getDialog returns null before show runs.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class ShowDataDialog {
    private JFrame shown;
    private JDialog dialog;

    private final JPanel contentPanel = new JPanel();

    public ShowDataDialog(JFrame master) {
        shown = master;
    }
    private JPanel createPanel() {

        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        // With a null layout, every component sits at the pixel bounds set on it, so the text area
        // and buttons must be placed by hand.
        panel.setLayout(null);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getDialog(ShowDataDialog.this).dispose();
            }
        });
        okButton.setBounds(40, 238, 89, 23);
        panel.add(okButton);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getDialog(ShowDataDialog.this).dispose();
            }
        });
        cancelButton.setBounds(231, 238, 89, 23);
        panel.add(cancelButton);

        // Kept only in this local, so nothing reads what the user types once the dialog closes.
        JTextArea textArea = new JTextArea();
        textArea.setBounds(10, 11, 341, 202);
        panel.add(textArea);

        return panel;
    }

    public void show()
    {
        dialog = new JDialog(shown, "Show Data", true);
        dialog.setBounds(400, 400, 400, 400);
        dialog.setResizable(false);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setContentPane(createPanel());
        dialog.setLocationRelativeTo(shown);
        // Blocks until a button or the close box disposes the modal dialog.
        dialog.setVisible(true);
    }

    public static JDialog getDialog(ShowDataDialog owner)
    {
        return owner.dialog;
    }
}
