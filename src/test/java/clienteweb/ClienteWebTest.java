/*
 * Drives the Swing client end to end as a user would, against a DvrServer on an OS-chosen loopback
 * port that is shared by all tests and records every command it gets. Tests open dialogs on pool
 * threads and then find, fill and click them from the test thread through helpers. Each Swing
 * change goes through naEDT, and each wait goes through esperar, which polls instead of sleeping a
 * fixed time. Most screen tests open the screen with abrirTela and close it with sair, so later
 * searches by title don't find a window left over from an earlier test.
 */
package clienteweb;

import static org.junit.jupiter.api.Assertions.*;

import dvr.AppletHost;
import dvr.DvrServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Drives the client as a user would, against the DVR stand-in on a free loopback port. */
class ClienteWebTest {

    /**
     * Started once for the class; tests that check commands clear its comandos list first, because
     * the list keeps what every earlier test sent.
     */
    static DvrServer dvr;
    static URL url;
    /**
     * Holds the startClient task of the latest abrirTela; sairParaAsCamerasEFechaATela waits on it
     * to see the client finish after exit.
     */
    static CompletableFuture<Void> fluxo;
    /**
     * DvrServer upper-cases the user name when it builds the header it expects, so "admin" must be
     * sent as "ADMIN:1234"; tests that build PanelWeb or CamThread directly pass this header.
     */
    static final String AUTH = "Basic " + Base64Converter.encode("ADMIN:1234".getBytes());

    @BeforeAll
    static void iniciarDvr() throws Exception {
        // Port 0 lets the OS pick a free port, so the URL can only be built after the server
        // exists, from getPort.
        dvr = new DvrServer(0, "admin", "1234", 4);
        url = new URL("http://127.0.0.1:" + dvr.getPort() + "/");
    }

    @AfterAll
    static void pararDvr() {
        dvr.stop();
    }

    // ---- helpers ----

    static <T> T esperar(Supplier<T> s) {
        // Polls every 50 ms for up to 15 s; a result counts as ready when it is neither null nor
        // Boolean.FALSE, so the same helper waits for a found object or for a true condition.
        long fim = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < fim) {
            T v = s.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Failing with AssertionError makes a missing window fail the test instead of hanging it.
        throw new AssertionError("timed out");
    }

    static void naEDT(Runnable r) throws Exception {
        // invokeAndWait blocks until r has run on the event thread, so state read afterwards
        // already shows the change; it throws if called from the event thread itself.
        SwingUtilities.invokeAndWait(r);
    }

    static String msg(String chave) {
        return ResourceBundle.getBundle("clienteweb/messages_pt").getString(chave);
    }

    /**
     * Depth-first and pre-order: the component comes first, then its children in getComponents
     * order, so get(0) is the first match in tree order.
     */
    static <T> List<T> achar(Component c, Class<T> tipo) {
        List<T> r = new ArrayList<>();
        if (tipo.isInstance(c)) r.add(tipo.cast(c));
        if (c instanceof Container)
            for (Component f : ((Container) c).getComponents()) r.addAll(achar(f, tipo));
        return r;
    }

    /**
     * Only a showing dialog of the exact class and title matches, so hidden or disposed dialogs
     * are ignored; the first such window in getWindows order wins.
     */
    static <T extends JDialog> T dialogo(Class<T> tipo, String titulo) {
        return esperar(() -> {
            for (Window w : Window.getWindows())
                if (tipo.isInstance(w) && w.isShowing() && titulo.equals(((JDialog) w).getTitle())) return tipo.cast(w);
            return null;
        });
    }

    static void clicar(Component c, String texto) throws Exception {
        // get() throws NoSuchElementException when no button has exactly this text.
        AbstractButton b = achar(c, AbstractButton.class).stream().filter(x -> texto.equals(x.getText())).findFirst().get();
        naEDT(b::doClick);
    }

    static DlgLogin logar(String usuario, String senha) throws Exception {
        DlgLogin d = dialogo(DlgLogin.class, "Login");
        naEDT(() -> {
            // JPasswordField extends JTextField, so the get(0) on the next line needs the user
            // field to come before the password field in tree order, or it would overwrite the
            // password.
            achar(d, JPasswordField.class).get(0).setText(senha);
            achar(d, JTextField.class).get(0).setText(usuario);
        });
        clicar(d, "OK");
        return d;
    }

    static long descritores() {
        // Works only where the platform MXBean is the Unix variant; elsewhere this cast throws
        // ClassCastException.
        return ((com.sun.management.UnixOperatingSystemMXBean) java.lang.management.ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    static void mouse(Component c, int id, int cliques) throws Exception {
        // Dispatching straight to the component on the event thread skips the system queue, so
        // listeners have run by the time naEDT returns; the event is a BUTTON1 event at (5,5) with
        // no modifiers.
        naEDT(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 5, 5, cliques, false, MouseEvent.BUTTON1)));
    }

    /** Starts the client against the stand-in, logs in and returns the DVR screen. */
    static JDialog abrirTela(AppletMain app) throws Exception {
        app.setServidor(url);
        // startClient runs on a pool thread, which keeps the test thread free to answer the login
        // dialog it shows.
        fluxo = CompletableFuture.runAsync(app::startClient);
        logar("admin", "1234");
        return dialogo(JDialog.class, msg("Cliente_Remoto"));
    }

    static PanelWeb painel(JDialog tela) {
        return achar(tela, PanelWeb.class).get(0);
    }

    static List<PaintPanelWeb> vistas(JDialog tela) {
        return achar(tela, PaintPanelWeb.class);
    }

    static void sair(JDialog tela) throws Exception {
        // The exit button is found by its position in PanelWeb's coordinates, so moving it breaks
        // every test that calls sair.
        AbstractButton sair = (AbstractButton) painel(tela).getComponentAt(80, 715);
        naEDT(sair::doClick);
        // Returns only once the screen has been disposed, which is what isDisplayable turning
        // false shows.
        esperar(() -> !tela.isDisplayable());
    }

    // ---- jobs ----

    @Test
    void programaAbreLoginECancelarTermina() throws Exception {
        CompletableFuture<Void> main = CompletableFuture.runAsync(() -> AppletMain.main(new String[0]));
        DlgLogin d = dialogo(DlgLogin.class, "Login");
        // Checks that the Windows look and feel was not installed.
        assertNotEquals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
        clicar(d, "Cancelar");
        main.get(10, TimeUnit.SECONDS);
        assertFalse(d.isDisplayable());
    }

    @Test
    void appletMostraCarregandoEFinalizado() throws Exception {
        CompletableFuture<Void> init = CompletableFuture.runAsync(() -> {
            // The URL becomes the applet's code base, which is how the applet reaches this
            // DvrServer.
            try { AppletHost.main(new String[]{url.toString()}); } catch (Exception e) { throw new RuntimeException(e); }
        });
        logar("admin", "1234");
        javax.swing.JApplet applet = AppletMain.getApplet();
        JDialog tela = dialogo(JDialog.class, msg("Cliente_Remoto"));
        // The label must have a nonzero width, which shows it has been laid out inside the applet.
        JLabel carregando = esperar(() -> achar(applet.getContentPane(), JLabel.class).stream().filter(l -> l.getWidth() > 0).findFirst().orElse(null));
        assertEquals(msg("Carregando_DVR"), carregando.getText());
        sair(tela);
        init.get(10, TimeUnit.SECONDS);
        // The same label object now carries the finished text, so the applet reuses its label
        // instead of replacing it.
        assertEquals(msg("O_Cliente_remoto_foi_finalizado"), carregando.getText());
        // Disposing does not fire the frame's EXIT_ON_CLOSE, which keeps the JVM running for the
        // other tests.
        SwingUtilities.getWindowAncestor(applet).dispose();
    }

    @Test
    void dialogoDeLoginValidaCampos() throws Exception {
        DlgLogin d = new DlgLogin(null, true);
        // setVisible on this modal dialog blocks, so it runs on a pool thread.
        CompletableFuture.runAsync(() -> d.setVisible(true));
        dialogo(DlgLogin.class, "Login");
        // The password field is filtered out because it is also a JTextField.
        JTextField usuario = achar(d, JTextField.class).stream().filter(c -> !(c instanceof JPasswordField)).findFirst().get();
        JPasswordField senha = achar(d, JPasswordField.class).get(0);
        // Steps: Enter in the user field moves focus to the password field; Enter with an empty
        // user sends focus back; OK with an empty password keeps the dialog open and focuses the
        // password field; Enter with both fields filled closes it with okClicked true.
        naEDT(() -> { usuario.setText("admin"); usuario.postActionEvent(); });
        esperar(senha::isFocusOwner);
        naEDT(() -> usuario.setText(""));
        naEDT(senha::postActionEvent);
        esperar(usuario::isFocusOwner);
        naEDT(() -> usuario.setText("admin"));
        clicar(d, "OK");
        esperar(senha::isFocusOwner);
        assertTrue(d.isShowing());
        assertFalse(d.okClicked());
        naEDT(() -> { senha.setText("1234"); senha.postActionEvent(); });
        esperar(() -> !d.isDisplayable());
        assertTrue(d.okClicked());
        assertEquals("admin", d.getUsuario());
        assertEquals("1234", d.getSenha());
    }

    @Test
    void senhaErradaAvisaEPedeDeNovo() throws Exception {
        AppletMain app = new AppletMain();
        app.setServidor(url);
        // This local fluxo hides the static field, so exiting here doesn't change what other tests
        // wait on.
        CompletableFuture<Void> fluxo = CompletableFuture.runAsync(app::startClient);
        logar("admin", "errada");
        JDialog aviso = dialogo(JDialog.class, msg("Login"));
        // The warning and the login dialog are both titled Login, so this makes sure the warning
        // was the one found.
        assertFalse(aviso instanceof DlgLogin);
        assertEquals(msg("Usuario_ou_senha_incorretos"), achar(aviso, JOptionPane.class).get(0).getMessage());
        clicar(aviso, msg("Ok"));
        logar("admin", "1234");
        JDialog tela = dialogo(JDialog.class, msg("Cliente_Remoto"));
        sair(tela);
        fluxo.get(10, TimeUnit.SECONDS);
    }

    @Test
    void telaTemGradeConformeNumeroDeCameras() throws Exception {
        JDialog tela = abrirTela(new AppletMain());
        assertTrue(tela.isUndecorated());
        assertEquals(1024, tela.getWidth());
        assertEquals(768, tela.getHeight());
        List<PaintPanelWeb> v = vistas(tela);
        assertEquals(4, v.size());
        assertEquals(new Rectangle(446, 380, 400, 300), v.get(3).getBounds());
        sair(tela);
        // Columns are: camera count, index of the view checked, x, y, width, height; for example,
        // with 8 cameras view 7 lies at (312,480) and is 266x200.
        int[][] casos = {{8, 7, 312, 480, 266, 200}, {16, 15, 646, 530, 200, 150}};
        for (int[] c : casos) {
            PanelWeb p = new PanelWeb(url, AUTH, c[0]);
            // parar is called before any check, and only the panel's layout is asserted.
            p.parar();
            List<PaintPanelWeb> vs = achar(p, PaintPanelWeb.class);
            assertEquals(c[0], vs.size());
            assertEquals(new Rectangle(c[2], c[3], c[4], c[5]), vs.get(c[1]).getBounds());
        }
    }

    @Test
    void cadaVistaMostraSeuQuadro() throws Exception {
        JDialog tela = abrirTela(new AppletMain());
        PaintPanelWeb vista = vistas(tela).get(2);
        esperar(() -> {
            // View 2 is painted into an off-screen 400x300 image. The pixel at (399,5), near the
            // right edge, only shows camera content if the 320x240 frame was stretched over the
            // whole view. Frames are DARK_GRAY (64,64,64), and the 8-level tolerance allows for
            // JPEG loss.
            BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            try { naEDT(() -> vista.paint(img.getGraphics())); } catch (Exception e) { throw new RuntimeException(e); }
            Color c = new Color(img.getRGB(399, 5));
            return Math.abs(c.getRed() - 64) < 8 && Math.abs(c.getBlue() - 64) < 8;
        });
        // The test only needs this call to return without an exception.
        naEDT(() -> painel(tela).atualizaImagem(9, null)); // beyond the count: dropped
        sair(tela);
    }

    @Test
    void relogioEDataAtualizam() throws Exception {
        JDialog tela = abrirTela(new AppletMain());
        LocalDate hoje = LocalDate.now();
        // Day and month have no zero padding, so the fifth day of the third month gives 5/3/ and
        // then the year.
        String data = hoje.getDayOfMonth() + "/" + hoje.getMonthValue() + "/" + hoje.getYear();
        esperar(() -> achar(tela, JLabel.class).stream().anyMatch(l -> data.equals(l.getText())));
        String hora = achar(tela, JLabel.class).stream().map(JLabel::getText).filter(t -> t.matches("\\d\\d:\\d\\d:\\d\\d")).findFirst().get();
        assertTrue(Math.abs(LocalTime.parse(hora).toSecondOfDay() - LocalTime.now().toSecondOfDay()) <= 3);
        sair(tela);
    }

    @Test
    void botoesPtzEnviamComandoEParada() throws Exception {
        JDialog tela = abrirTela(new AppletMain());
        PanelWeb p = painel(tela);
        // With combo index 2 chosen, every expected command ends in 3, the number sent for that
        // selection.
        naEDT(() -> achar(p, JComboBox.class).get(0).setSelectedIndex(2));
        // Each row gives x and y in PanelWeb coordinates and the command that the press should
        // send; the release must then send cmdST3.
        Object[][] botoes = {{955, 320, "cmdUP3"}, {955, 364, "cmdDO3"}, {933, 344, "cmdLE3"}, {979, 348, "cmdRI3"},
                {911, 431, "cmdTE3"}, {911, 461, "cmdWI3"}, {937, 431, "cmdNE3"}, {937, 461, "cmdFA3"},
                {963, 431, "cmdOP3"}, {963, 461, "cmdCL3"}};
        for (Object[] b : botoes) {
            Component c = p.getComponentAt((Integer) b[0], (Integer) b[1]);
            dvr.comandos.clear();
            mouse(c, MouseEvent.MOUSE_PRESSED, 1);
            mouse(c, MouseEvent.MOUSE_RELEASED, 1);
            assertEquals(List.of(b[2], "cmdST3"), new ArrayList<>(dvr.comandos));
        }
        // Thirty press and release pairs send 60 commands; if the open-descriptor count grew by 30
        // or more, connections would be piling up.
        long antes = descritores();
        Component cima = p.getComponentAt(955, 320);
        for (int i = 0; i < 30; i++) {
            mouse(cima, MouseEvent.MOUSE_PRESSED, 1);
            mouse(cima, MouseEvent.MOUSE_RELEASED, 1);
        }
        assertTrue(descritores() - antes < 30, "each command's connection is released");
        sair(tela);
    }

    @Test
    void presetsChamamOuGravam() throws Exception {
        JDialog tela = abrirTela(new AppletMain());
        PanelWeb p = painel(tela);
        // Each row gives the button position, the menu item to pick and the command expected. The
        // item text counts from 1 while the command counts from 0: Preset 3 sends GO2, and Preset
        // 16 on the upper button sends SE15.
        Object[][] casos = {{989, 461, "Preset 3", "cmdGO2"}, {989, 431, "Preset 16", "cmdSE15"}};
        for (Object[] c : casos) {
            dvr.comandos.clear();
            mouse(p.getComponentAt((Integer) c[0], (Integer) c[1]), MouseEvent.MOUSE_CLICKED, 1);
            // Every window is searched, since a popup menu can be shown in a window of its own.
            JMenuItem item = esperar(() -> java.util.Arrays.stream(Window.getWindows()).flatMap(w -> achar(w, JMenuItem.class).stream())
                    .filter(i -> c[2].equals(i.getText()) && i.isShowing()).findFirst().orElse(null));
            naEDT(item::doClick);
            assertEquals(List.of(c[3]), new ArrayList<>(dvr.comandos));
        }
        sair(tela);
    }

    @Test
    void duploCliqueAmpliaERestaura() throws Exception {
        JDialog tela = abrirTela(new AppletMain());
        List<PaintPanelWeb> v = vistas(tela);
        Rectangle antes = v.get(1).getBounds();
        // A single click must leave the layout alone; a double click enlarges the view to 800x600
        // at (43,80) and hides the rest, and a second double click restores them all.
        mouse(v.get(1), MouseEvent.MOUSE_CLICKED, 1);
        assertEquals(antes, v.get(1).getBounds());
        mouse(v.get(1), MouseEvent.MOUSE_CLICKED, 2);
        assertEquals(new Rectangle(43, 80, 800, 600), v.get(1).getBounds());
        assertTrue(v.get(1).isVisible());
        assertFalse(v.get(0).isVisible() || v.get(2).isVisible() || v.get(3).isVisible());
        mouse(v.get(1), MouseEvent.MOUSE_CLICKED, 2);
        assertEquals(antes, v.get(1).getBounds());
        assertTrue(v.stream().allMatch(Component::isVisible));
        sair(tela);
    }

    @Test
    void sairParaAsCamerasEFechaATela() throws Exception {
        JDialog tela = abrirTela(new AppletMain());
        sair(tela);
        fluxo.get(10, TimeUnit.SECONDS);
        // After exit, no CamThread may still be alive.
        assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof CamThread));
    }

    @Test
    void conexaoPerdidaAvisaUmaVezEPara() throws Exception {
        // A separate server means stopping it can't break the shared dvr that other tests use.
        DvrServer outro = new DvrServer(0, "admin", "1234", 4);
        List<Integer> quadros = new CopyOnWriteArrayList<>();
        // The callback gets the camera number and the frame; only the number is kept, to check
        // which camera delivered.
        CamThread t = new CamThread(1, new URL("http://127.0.0.1:" + outro.getPort() + "/get1"), AUTH,
                (c, img) -> quadros.add(c));
        t.start();
        esperar(() -> !quadros.isEmpty());
        assertEquals(1, quadros.get(0));
        // Stopping the server must give exactly one error dialog; after OK the thread ends within
        // 5 s, and the loop checks that no second error dialog is showing.
        outro.stop();
        JDialog erro = dialogo(JDialog.class, msg("Erro"));
        assertEquals(msg("Nao_foi_possivel_realizar_a_conexao_com_o_servidor"), achar(erro, JOptionPane.class).get(0).getMessage());
        clicar(erro, msg("Ok"));
        t.join(5000);
        assertFalse(t.isAlive());
        assertFalse(erro.isShowing());
        for (Window w : Window.getWindows())
            assertFalse(w.isShowing() && w instanceof JDialog && msg("Erro").equals(((JDialog) w).getTitle()));
    }

    @Test
    void caixasDeMensagem() throws Exception {
        // Both message boxes are modal, so they run on pool threads. Clicking Nao gives 1, and the
        // alert, which has a single button, gives 0 for Ok.
        CompletableFuture<Integer> pergunta = CompletableFuture.supplyAsync(() -> MessageBox.showConfirmMessage(null, "Sair?", "Q"));
        JDialog d = dialogo(JDialog.class, "Q");
        assertEquals(JOptionPane.QUESTION_MESSAGE, achar(d, JOptionPane.class).get(0).getMessageType());
        assertNotNull(achar(d, AbstractButton.class).stream().filter(b -> msg("Sim").equals(b.getText())).findFirst().orElse(null));
        clicar(d, msg("Nao"));
        assertEquals(1, pergunta.get(10, TimeUnit.SECONDS));
        CompletableFuture<Integer> alerta = CompletableFuture.supplyAsync(() -> MessageBox.showAlertMessage(null, "Pronto", "A"));
        JDialog a = dialogo(JDialog.class, "A");
        assertEquals(1, achar(a, AbstractButton.class).size());
        clicar(a, msg("Ok"));
        assertEquals(0, alerta.get(10, TimeUnit.SECONDS));
    }
}
