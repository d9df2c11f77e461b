/*
 * Wraps JOptionPane option dialogs with button labels read from the messages_pt bundle.
 */
package clienteweb;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class MessageBox {

    public static int showConfirmMessage(Component main, String message, String titulo) {
        String[] textMessages = new String[2];
        textMessages[0]= ResourceBundle.getBundle("clienteweb/messages_pt").getString("Sim");
        textMessages[1]= ResourceBundle.getBundle("clienteweb/messages_pt").getString("Nao");
        // Returns the index of the chosen label, 0 for the first and 1 for the second, or
        // JOptionPane.CLOSED_OPTION, -1, if the dialog is closed.
        return JOptionPane.showOptionDialog(main, message, titulo, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, textMessages, null);
    }

    public static int showAlertMessage(Component main, String message, String titulo) {
        String[] textMessages = {ResourceBundle.getBundle("clienteweb/messages_pt").getString("Ok")};
        // The single label replaces the yes and no buttons, so the result is 0 or -1.
        return JOptionPane.showOptionDialog(main, message, titulo, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, textMessages, null);
    }
}
