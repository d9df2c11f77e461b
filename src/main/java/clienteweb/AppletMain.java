/*
 * Runs the remote client, either embedded as an applet or standalone through main against a
 * localhost server. startClient loops on a modal login, builds a Basic Authorization header,
 * checks it by fetching the /get0 image and then reads an integer from /inf, repeating until both
 * succeed or the user cancels. The header and that integer are kept in fields and handed to a
 * PanelWeb shown in a blocking modal dialog, after which a status label is updated.
 */
package clienteweb;

import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class AppletMain extends JApplet {
    private URL servidor;
    private String usuario, senha;
    private String auth;
    private int cam;

    /**
     * Set by init so other classes can reach the running applet; stays null when started through
     * main.
     */
    private static JApplet applet; // instancia

    private BufferedImage imagemRetornada = null;

    public static JApplet getApplet() {
        return applet;
    }

    /**
     * Starting app and setting look and feel
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Look-and-feel failures are ignored and the default one stays in place.
        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception e) {
        }

        AppletMain j = new AppletMain();
        try {
            // A standalone run has no code base, so the server root is fixed here before
            // startClient.
            j.setServidor(new URL("http://localhost/"));
            j.startClient();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void init() {
        applet = this;

        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception e) {
        }

        // The code base, the URL the applet was loaded from, is the base against which /get0 and
        // /inf are resolved.
        servidor = this.getCodeBase();

        startClient();
    }

    /**
     * Blocks on the modal dialog; returns the header value, or an empty string when the dialog is
     * cancelled or closed, which startClient treats as quitting.
     */
    public String login() {
        DlgLogin login = new DlgLogin(null, true);
        login.setVisible(true);
        if (login.okClicked()) {
            String usuario = login.getUsuario();
            String senha = login.getSenha();
            return getAuth(usuario, senha);
        } else {
            return "";
        }
    }

    /**
     * Builds an HTTP Basic credential from the upper-cased user name and the password as typed,
     * for example user ana with password x1 gives the bytes of ANA:x1 before encoding.
     */
    private String getAuth(String usuario, String senha) {
        String log = usuario.toUpperCase() + ":" + senha;
        return "Basic " + Base64Converter.encode(log.getBytes());
    }

    private int getCamNum(URL url, String auth) {
        URLConnection conn = null;
        try {
            url = new URL(url, "/inf");
            conn = url.openConnection();

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization", auth);
            conn.setAllowUserInteraction(false);
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String num = rd.readLine();
            rd.close();
            // Parses the first line of the reply; the -1 returned on I/O failure makes startClient
            // prompt for login again.
            return Integer.parseInt(num);
        } catch (IOException ex) {
            ex.printStackTrace();
            return -1;
        }
    }

    private BufferedImage authorization(URL url, String auth) {
        try {
            url = new URL(url, "/get0");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            System.out.println("Invalid url");
        }
        // A null base makes the URL constructor fail and leaves url null, so the method returns
        // here.
        if (url == null) {
            return null;
        }
        try {
            URLConnection uc = url.openConnection();
            uc.setUseCaches(false);
            uc.setDoInput(true);
            uc.setRequestProperty("Authorization", auth);

            InputStream stream = uc.getInputStream();

            // A readable image is the sign that the credentials were accepted; null from here
            // makes startClient show the wrong-credentials alert.
            imagemRetornada = ImageIO.read(stream);
            stream.close();
            return imagemRetornada;
        } catch (IOException ex) {
            ex.printStackTrace();
            if (ex instanceof ConnectException) {
                System.err.println("Could not connect to server" + ex);
            }
            return null;
        }
    }

    private void showDVR() {
        // Modal, so setVisible below blocks until the panel closes the dialog, and dispose then
        // releases it.
        JDialog frm = new JDialog((JFrame)null, true);
        frm.setUndecorated(true);
        frm.setSize(1024,768);
        PanelWeb panel = new PanelWeb(this.getServidor(), auth, cam);
        panel.setMainForm(frm);
        frm.getContentPane().add(panel);
        frm.setTitle(ResourceBundle.getBundle("clienteweb/messages_pt").getString("Cliente_Remoto"));
        frm.setResizable(false);
        frm.pack();
        frm.setLocationByPlatform(true);
        frm.setLocationRelativeTo(null);
        frm.setVisible(true);
        frm.dispose();
    }

    public void startClient() {
        Container content = this.getContentPane();
        content.setLayout(new FlowLayout());
        // -1 is the sentinel that keeps the loop asking for credentials.
        cam = -1;

        while (cam == -1) {
            auth = login();

            if (auth.equals("")) {
                return;
            }
            imagemRetornada = authorization(this.getServidor(), auth);
            if (imagemRetornada == null) {
                MessageBox.showAlertMessage(null, ResourceBundle.getBundle("clienteweb/messages_pt").getString("Usuario_ou_senha_incorretos"), ResourceBundle.getBundle("clienteweb/messages_pt").getString("Login"));
                // Skips getCamNum so the user is asked again.
                continue;
            }
            cam = getCamNum(this.getServidor(), auth);
        }

        JLabel lbl = new JLabel(ResourceBundle.getBundle("clienteweb/messages_pt").getString("Carregando_DVR"));
        content.add(lbl);
        content.revalidate();
        content.repaint();

        // Returns only when the DVR dialog closes, after which the label reports that the client
        // finished.
        showDVR();

        lbl.setText(ResourceBundle.getBundle("clienteweb/messages_pt").getString("O_Cliente_remoto_foi_finalizado"));
    }

    /**
     * @return the servidor
     */
    public URL getServidor() {
        return servidor;
    }

    /**
     * @param servidor the servidor to set
     */
    public void setServidor(URL servidor) {
        this.servidor = servidor;
    }
}
