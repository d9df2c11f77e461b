/*
 * Shows a modal login form with a user field, a password field and OK and Cancel buttons. OK, or
 * Enter in the password field, checks that both fields are non-empty, sets the ok flag and
 * disposes the dialog; otherwise focus moves to the first empty field and the dialog stays open.
 * Cancel or closing the window disposes it with ok still false. Because the dialog is modal,
 * setVisible(true) returns only after disposal, and the caller then reads okClicked, getUsuario
 * and getSenha.
 */
package clienteweb;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class DlgLogin extends JDialog {
    /**
     * Password text copied out of the field at each submit attempt, used only for the empty check.
     */
    String passComparison;
    /**
     * Parent passed to the constructor; the cast means it must be null or a JFrame, otherwise a
     * ClassCastException is thrown.
     */
    public JFrame frame = null;

    /**
     * Becomes true only after a submit with both fields filled, and is never reset.
     */
    boolean ok = false;
    private JButton cmdCancelar;
    private JButton cmdOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPasswordField txtSenha;
    private JTextField txtUsuario;

    public DlgLogin(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        frame = (JFrame) parent;
        setLocationRelativeTo(null);
    }

    /**
     * Builds the widgets, wires each event to the private handler below, sets fixed bounds and
     * packs the dialog.
     */
    private void initComponents() {// GEN-BEGIN:initComponents
                jPanel1 = new JPanel();
                jLabel1 = new JLabel();
                jLabel2 = new JLabel();
                txtUsuario = new JTextField();
                txtSenha = new JPasswordField();
                cmdOk = new JButton();
                cmdCancelar = new JButton();

                // Closing the window disposes without touching ok, so it reads as a cancel.
                setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                setTitle("Login");
                setModal(true);
                setResizable(false);
                // The content pane uses absolute constraints, while jPanel1 has no layout manager
                // and places each child by the setBounds call that follows it.
                getContentPane().setLayout(new AbsoluteLayout());

                jPanel1.setBorder(BorderFactory.createEtchedBorder());
                jPanel1.setLayout(null);

                jLabel1.setText("Usuário:");
                jPanel1.add(jLabel1);
                jLabel1.setBounds(10, 12, 130, 14);

                jLabel2.setText("Senha:");
                jPanel1.add(jLabel2);
                jLabel2.setBounds(10, 54, 140, 14);

                // Enter in the user field moves focus on to the next component instead of
                // submitting.
                txtUsuario.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                txtUsuarioActionPerformed(evt);
                            }
                    });
                // Focus highlighting: light gray while editing, white when focus leaves.
                txtUsuario.addFocusListener(new FocusAdapter() {
                        @Override
                        public void focusGained(FocusEvent evt) {
                                txtUsuarioFocusGained(evt);
                            }

                        @Override
                        public void focusLost(FocusEvent evt) {
                                txtUsuarioFocusLost(evt);
                            }
                    });
                jPanel1.add(txtUsuario);
                txtUsuario.setBounds(10, 26, 146, 20);

                txtSenha.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                txtSenhaActionPerformed(evt);
                            }
                    });
                txtSenha.addFocusListener(new FocusAdapter() {
                        @Override
                        public void focusGained(FocusEvent evt) {
                                txtSenhaFocusGained(evt);
                            }

                        @Override
                        public void focusLost(FocusEvent evt) {
                                txtSenhaFocusLost(evt);
                            }
                    });
                jPanel1.add(txtSenha);
                txtSenha.setBounds(10, 68, 146, 20);

                getContentPane().add(jPanel1, new AbsoluteConstraints(0, 2, 166, 98));

                cmdOk.setText("OK");
                cmdOk.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                cmdOkActionPerformed(evt);
                            }
                    });
                // A -1 width or height in these constraints keeps the component's preferred size.
                getContentPane().add(cmdOk, new AbsoluteConstraints(104, 106, 60, -1));

                cmdCancelar.setText("Cancelar");
                cmdCancelar.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                cmdCancelarActionPerformed(evt);
                            }
                    });
                getContentPane().add(cmdCancelar, new AbsoluteConstraints(22, 106, -1, -1));

                pack();
            }// GEN-END:initComponents

    private void cmdCancelarActionPerformed(ActionEvent evt) {// GEN-FIRST:event_cmdCancelarActionPerformed
        // Leaves ok false, so okClicked reports a cancel.
        dispose();
    }// GEN-LAST:event_cmdCancelarActionPerformed

    private void cmdOkActionPerformed(ActionEvent evt) {// GEN-FIRST:event_cmdOkActionPerformed
        passComparison = new String(txtSenha.getPassword());

        // Checks run in order, so with both fields empty only the user field gets focus.
        if (txtUsuario.getText().equals("")) {
            txtUsuario.requestFocus();
        } else if (passComparison.equals("")) {
            txtSenha.requestFocus();
        } else {
            ok = true;
            dispose();
        }
    }// GEN-LAST:event_cmdOkActionPerformed

    private void txtUsuarioActionPerformed(ActionEvent evt) {// GEN-FIRST:event_txtUsuarioActionPerformed
        ((JTextField) evt.getSource()).transferFocus();
    }// GEN-LAST:event_txtUsuarioActionPerformed

    private void txtUsuarioFocusGained(FocusEvent evt) {// GEN-FIRST:event_txtUsuarioFocusGained
        ((JTextField) evt.getSource()).setBackground(Color.lightGray);
    }// GEN-LAST:event_txtUsuarioFocusGained

    private void txtUsuarioFocusLost(FocusEvent evt) {// GEN-FIRST:event_txtUsuarioFocusLost
        ((JTextField) evt.getSource()).setBackground(Color.white);
    }// GEN-LAST:event_txtUsuarioFocusLost

    private void txtSenhaActionPerformed(ActionEvent evt) {// GEN-FIRST:event_txtSenhaActionPerformed
        // Repeats the OK check so Enter in the password field submits the form.
        passComparison = new String(txtSenha.getPassword());

        if (txtUsuario.getText().equals("")) {
            txtUsuario.requestFocus();
        } else if (passComparison.equals("")) {
            txtSenha.requestFocus();
        } else {
            ok = true;
            dispose();
        }
    }// GEN-LAST:event_txtSenhaActionPerformed

    /**
     * The cast works because JPasswordField is a JTextField.
     */
    private void txtSenhaFocusGained(FocusEvent evt) {// GEN-FIRST:event_txtSenhaFocusGained
        ((JTextField) evt.getSource()).setBackground(Color.lightGray);
    }// GEN-LAST:event_txtSenhaFocusGained

    private void txtSenhaFocusLost(FocusEvent evt) {// GEN-FIRST:event_txtSenhaFocusLost
        ((JTextField) evt.getSource()).setBackground(Color.white);
    }// GEN-LAST:event_txtSenhaFocusLost

    /**
     * Still readable after dispose, since disposal releases the native window but keeps the
     * components and their text.
     */
    public String getUsuario() {
        return txtUsuario.getText();
    }

    public String getSenha() {
        // Returns a fresh String built from the char array the field hands out.
        return new String(txtSenha.getPassword());
    }

    public boolean okClicked() {
        return ok;
    }
}
