/*
 * Builds a fixed 1024x768 camera-monitoring screen that tiles up to sixteen live views over a
 * background image fetched from the server, and drives pan, tilt, zoom, focus, iris and presets of
 * one chosen camera. The constructor lays out one PaintPanelWeb per camera and then iniciar starts
 * one CamThread per view, each given its view index, a per-camera URL, the credentials and this
 * panel; atualizaImagem routes an incoming frame to the view with that index. Movement buttons
 * send a command on mouse press and a shared stop on release through one RemotePTZ, addressed to
 * the camera picked in the combo box. A one-second Swing timer refreshes the clock and date
 * labels, and parar stops the threads and that timer, so it relies on iniciar having run first.
 */
package clienteweb;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Time;
import java.util.Calendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class PanelWeb extends JPanel implements IAtualizaImagem {
    /**
     * Slots for the tiled views, indexed like the camera threads; only the first camNum entries
     * are filled and the rest stay null, so camNum can be at most 16.
     */
    private PaintPanelWeb[] cameras = new PaintPanelWeb[16];
    /**
     * Worker for each view, sharing its index with cameras; parar sets each entry back to null
     * after joining it.
     */
    private CamThread[] thread = new CamThread[16];
    /**
     * Server base URL; the background image, each per-camera /getN path and the RemotePTZ commands
     * are all resolved against it.
     */
    private URL endereco;
    private String authentication;
    private int camNum;
    /**
     * True while one view is enlarged and all the others are hidden; locsave and dimsave then hold
     * that view's grid bounds so the next double-click can restore them.
     */
    private boolean telacheia = false;
    private Point locsave;
    private Dimension dimsave;
    private RemotePTZ ptz;
    /**
     * Selects what the shared preset popup does: 1 (set by the G button) sends goPreset, 2 (set by
     * the S button) sends goSetPreset.
     */
    private int presetType = 1;
    /**
     * Optional owning dialog, hidden by the exit button; it stays null unless setMainForm is
     * called, and the exit handler checks for that.
     */
    private JDialog mainForm;
    /**
     * Background fetched through Toolkit, which loads it asynchronously; stays null if the URL
     * cannot be built.
     */
    private Image image;
    /**
     * Clock timer created in iniciar and stopped in parar.
     */
    private Timer timer;
    /** Creates new form PanelWeb */
    public PanelWeb(URL endereco, String auth,int camNum) {
        // Runs first so the null layout and the fixed controls exist before the camera views are
        // added and placed with setBounds.
        initComponents();
        // Cell width, cell height and columns per row; these defaults of 200x150 in four columns
        // also apply to 12, 16 and any count the switch does not list.
        int largura = 200;
        int altura = 150;
        int fator = 4;
        // Each layout keeps the grid about 800 pixels wide: two columns of 400 for 4 cameras,
        // three of 266 (798) for 8, four of 200 otherwise.
        switch (camNum){
            case 4:
                largura = 400;
                altura = 300;
                fator = 2;
                break;
            case 8:
                largura = 266;
                altura = 200;
                fator = 3;
                break;
            case 12:
                largura = 200;
                altura = 150;
                fator = 4;
                break;
            case 16:
                largura = 200;
                altura = 150;
                fator = 4;
                break;
        }
        for (int i=0;i<camNum;i++){
            PaintPanelWeb temp = new PaintPanelWeb();
            // Every view gets the same double-click handler, which toggles it between its grid
            // cell and the enlarged view.
            temp.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    panelClicked(evt);
                }
            });
            this.add(temp);
            // Column is i modulo the column count and row is i divided by it; with 8 cameras, i =
            // 7 gives column 1 and row 2, so bounds (312, 480, 266, 200).
            temp.setBounds(46+(i%fator)*largura,80+(i/fator)*altura,largura,altura);
            cameras[i]=temp;
        }
        this.endereco = endereco;
        this.authentication = auth;
        this.camNum = camNum;
        try {
            // A relative spec starting with a slash replaces the base URL's path, so the image
            // comes from /bg.jpg at the server root; on a malformed URL image stays null and
            // paintComponent draws only the normal panel background.
            image = Toolkit.getDefaultToolkit().getImage(new URL(endereco,"/bg.jpg"));
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        // Streaming, PTZ and the clock start as soon as the panel is built, with no separate start
        // call needed.
        iniciar();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JMenuItem mnuPreset1;
    private JMenuItem mnuPreset10;
    private JMenuItem mnuPreset11;
    private JMenuItem mnuPreset12;
    private JMenuItem mnuPreset13;
    private JMenuItem mnuPreset14;
    private JMenuItem mnuPreset15;
    private JMenuItem mnuPreset16;
    private JMenuItem mnuPreset2;
    private JMenuItem mnuPreset3;
    private JMenuItem mnuPreset4;
    private JMenuItem mnuPreset5;
    private JMenuItem mnuPreset6;
    private JMenuItem mnuPreset7;
    private JMenuItem mnuPreset8;
    private JMenuItem mnuPreset9;
    private JPopupMenu popupPreset;
    private JButton btnFocoMais;
    private JButton btnFocoMenos;
    private JButton btnGoPreset;
    private JButton btnIrisMais;
    private JButton btnIrisMenos;
    private JButton btnPTZCima;
    private JButton btnPTZDireita;
    private JButton btnPTZEsquerda;
    private JButton btnPTZBaixo;
    private JButton btnParar;
    private JButton btnSetPreset;
    private JButton btnZoomMais;
    private JButton btnZoomMenos;
    private JComboBox cboCam;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel lblData;
    private JLabel lblHorario;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {//GEN-BEGIN:initComponents
        // Each preset item's position in popupPreset, from 0 to 15, is the number
        // presetMenuClicked sends, so the order of the add calls below fixes which preset each
        // item selects.
        popupPreset = new JPopupMenu();
        mnuPreset1 = new JMenuItem();
        mnuPreset2 = new JMenuItem();
        mnuPreset3 = new JMenuItem();
        mnuPreset4 = new JMenuItem();
        mnuPreset5 = new JMenuItem();
        mnuPreset6 = new JMenuItem();
        mnuPreset7 = new JMenuItem();
        mnuPreset8 = new JMenuItem();
        mnuPreset9 = new JMenuItem();
        mnuPreset10 = new JMenuItem();
        mnuPreset11 = new JMenuItem();
        mnuPreset12 = new JMenuItem();
        mnuPreset13 = new JMenuItem();
        mnuPreset14 = new JMenuItem();
        mnuPreset15 = new JMenuItem();
        mnuPreset16 = new JMenuItem();
        lblHorario = new JLabel();
        lblData = new JLabel();
        btnParar = new JButton();
        cboCam = new JComboBox<>();
        jLabel3 = new JLabel();
        btnPTZCima = new JButton();
        btnPTZBaixo = new JButton();
        btnPTZDireita = new JButton();
        btnPTZEsquerda = new JButton();
        jLabel9 = new JLabel();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        btnSetPreset = new JButton();
        btnGoPreset = new JButton();
        btnIrisMais = new JButton();
        btnIrisMenos = new JButton();
        btnFocoMais = new JButton();
        btnFocoMenos = new JButton();
        btnZoomMenos = new JButton();
        btnZoomMais = new JButton();

        // Added first, so this item has index 0; every label reads one higher than the preset
        // number actually sent.
        mnuPreset1.setText("Preset 1");
        mnuPreset1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset1);

        mnuPreset2.setText("Preset 2");
        mnuPreset2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset2);

        mnuPreset3.setText("Preset 3");
        mnuPreset3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset3);

        mnuPreset4.setText("Preset 4");
        mnuPreset4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset4);

        mnuPreset5.setText("Preset 5");
        mnuPreset5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset5);

        mnuPreset6.setText("Preset 6");
        mnuPreset6.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset6);

        mnuPreset7.setText("Preset 7");
        mnuPreset7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset7);

        mnuPreset8.setText("Preset 8");
        mnuPreset8.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset8);

        mnuPreset9.setText("Preset 9");
        mnuPreset9.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset9);

        mnuPreset10.setText("Preset 10");
        mnuPreset10.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset10);

        mnuPreset11.setText("Preset 11");
        mnuPreset11.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset11);

        mnuPreset12.setText("Preset 12");
        mnuPreset12.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset12);

        mnuPreset13.setText("Preset 13");
        mnuPreset13.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset13);

        mnuPreset14.setText("Preset 14");
        mnuPreset14.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset14);

        mnuPreset15.setText("Preset 15");
        mnuPreset15.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset15);

        mnuPreset16.setText("Preset 16");
        mnuPreset16.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                presetMenuClicked(evt);
            }
        });
        popupPreset.add(mnuPreset16);

        // Fixed size with a null layout: every child is placed in absolute pixels through
        // setBounds, matching the grid arithmetic in the constructor and the 800x600 enlarged
        // view.
        this.setMaximumSize(new java.awt.Dimension(1024, 768));
        this.setMinimumSize(new java.awt.Dimension(1024, 768));
        this.setPreferredSize(new java.awt.Dimension(1024, 768));
        this.setRequestFocusEnabled(false);
        this.setLayout(null);

        lblHorario.setFont(new java.awt.Font("Verdana", 1, 10)); // NOI18N
        lblHorario.setForeground(new java.awt.Color(51, 51, 51));
        lblHorario.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder only; the timer overwrites this and the date label on its first tick, one
        // second after iniciar.
        lblHorario.setText("12:30:45");
        lblHorario.setDoubleBuffered(true);
        lblHorario.setHorizontalTextPosition(SwingConstants.CENTER);
        this.add(lblHorario);
        lblHorario.setBounds(930, 550, 60, 14);

        lblData.setFont(new java.awt.Font("Verdana", 1, 10)); // NOI18N
        lblData.setForeground(new java.awt.Color(51, 51, 51));
        lblData.setHorizontalAlignment(SwingConstants.CENTER);
        lblData.setText("22/03/43");
        lblData.setDoubleBuffered(true);
        lblData.setHorizontalTextPosition(SwingConstants.CENTER);
        this.add(lblData);
        lblData.setBounds(920, 560, 82, 14);

        btnParar.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/btndesligar.jpg"))); // NOI18N
        btnParar.setToolTipText("Sair");
        btnParar.setBorder(null);
        btnParar.setBorderPainted(false);
        btnParar.setContentAreaFilled(false);
        btnParar.setDoubleBuffered(true);
        btnParar.setFocusPainted(false);
        // Exit stops every camera thread and the timer, then hides the owning dialog if one was
        // set.
        btnParar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnPararActionPerformed(evt);
            }
        });
        this.add(btnParar);
        btnParar.setBounds(70, 705, 50, 50);

        cboCam.setBackground(new java.awt.Color(153, 153, 153));
        // Always lists sixteen cameras whatever camNum is; entry index 0 to 15 becomes camera
        // number 1 to 16 through getSelectedIndex() + 1 in the PTZ handlers.
        cboCam.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16" }));
        this.add(cboCam);
        cboCam.setBounds(970, 510, 46, 20);

        jLabel3.setFont(new java.awt.Font("Verdana", 1, 10)); // NOI18N
        jLabel3.setForeground(new java.awt.Color(255, 255, 255));
        jLabel3.setText("Câmera:");
        this.add(jLabel3);
        jLabel3.setBounds(920, 514, 48, 14);

        btnPTZCima.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/btnpcimainativo.jpg"))); // NOI18N
        btnPTZCima.setBorderPainted(false);
        btnPTZCima.setContentAreaFilled(false);
        btnPTZCima.setFocusPainted(false);
        // Press-and-hold control: pressing starts upward motion and releasing sends stop; every
        // other movement, zoom, focus and iris button reuses this same release handler, so any
        // release stops the selected camera.
        btnPTZCima.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                btnPTZCimaMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                btnPTZCimaMouseReleased(evt);
            }
        });
        this.add(btnPTZCima);
        btnPTZCima.setBounds(954, 319, 20, 20);

        btnPTZBaixo.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/btnpbaixoinativo.jpg"))); // NOI18N
        btnPTZBaixo.setBorderPainted(false);
        btnPTZBaixo.setContentAreaFilled(false);
        btnPTZBaixo.setFocusPainted(false);
        btnPTZBaixo.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                btnPTZBaixoMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                // Down has no release handler of its own and sends the shared stop.
                btnPTZCimaMouseReleased(evt);
            }
        });
        this.add(btnPTZBaixo);
        btnPTZBaixo.setBounds(954, 363, 20, 20);

        btnPTZDireita.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/ptzdireita.jpg"))); // NOI18N
        btnPTZDireita.setBorderPainted(false);
        btnPTZDireita.setContentAreaFilled(false);
        btnPTZDireita.setFocusPainted(false);
        btnPTZDireita.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                btnPTZDireitaMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                btnPTZCimaMouseReleased(evt);
            }
        });
        this.add(btnPTZDireita);
        btnPTZDireita.setBounds(978, 347, 20, 10);

        btnPTZEsquerda.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/ptzesquerda.jpg"))); // NOI18N
        btnPTZEsquerda.setBorderPainted(false);
        btnPTZEsquerda.setContentAreaFilled(false);
        btnPTZEsquerda.setFocusPainted(false);
        btnPTZEsquerda.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                btnPTZEsquerdaMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                btnPTZCimaMouseReleased(evt);
            }
        });
        this.add(btnPTZEsquerda);
        btnPTZEsquerda.setBounds(932, 343, 20, 20);

        jLabel9.setFont(new java.awt.Font("Verdana", 1, 18)); // NOI18N
        jLabel9.setText("PTZ");
        this.add(jLabel9);
        jLabel9.setBounds(947, 270, 44, 23);

        jLabel4.setFont(new java.awt.Font("Verdana", 1, 12)); // NOI18N
        jLabel4.setForeground(new java.awt.Color(51, 51, 51));
        jLabel4.setText("Z");
        this.add(jLabel4);
        jLabel4.setBounds(916, 410, 8, 16);

        jLabel6.setFont(new java.awt.Font("Verdana", 1, 12)); // NOI18N
        jLabel6.setForeground(new java.awt.Color(51, 51, 51));
        jLabel6.setText("F");
        this.add(jLabel6);
        jLabel6.setBounds(943, 410, 8, 16);

        jLabel7.setFont(new java.awt.Font("Verdana", 1, 12)); // NOI18N
        jLabel7.setForeground(new java.awt.Color(51, 51, 51));
        jLabel7.setText("I");
        this.add(jLabel7);
        jLabel7.setBounds(970, 410, 6, 16);

        jLabel8.setFont(new java.awt.Font("Verdana", 1, 12)); // NOI18N
        jLabel8.setForeground(new java.awt.Color(51, 51, 51));
        jLabel8.setText("P");
        this.add(jLabel8);
        jLabel8.setBounds(995, 410, 9, 16);

        btnSetPreset.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/buttonS.png"))); // NOI18N
        btnSetPreset.setBorder(null);
        btnSetPreset.setBorderPainted(false);
        btnSetPreset.setContentAreaFilled(false);
        btnSetPreset.setFocusPainted(false);
        // Opens the shared preset popup in store mode.
        btnSetPreset.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                btnSetPresetMouseClicked(evt);
            }
        });
        this.add(btnSetPreset);
        btnSetPreset.setBounds(988, 430, 21, 21);

        btnGoPreset.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/buttonG.png"))); // NOI18N
        btnGoPreset.setBorder(null);
        btnGoPreset.setBorderPainted(false);
        btnGoPreset.setContentAreaFilled(false);
        btnGoPreset.setFocusPainted(false);
        btnGoPreset.setIconTextGap(0);
        btnGoPreset.setInheritsPopupMenu(true);
        btnGoPreset.setMargin(new Insets(0, 0, 0, 0));
        // Opens the shared preset popup in recall mode.
        btnGoPreset.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                btnGoPresetMouseClicked(evt);
            }
        });
        this.add(btnGoPreset);
        btnGoPreset.setBounds(988, 460, 21, 21);

        btnIrisMais.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/button1.png"))); // NOI18N
        btnIrisMais.setBorder(null);
        btnIrisMais.setBorderPainted(false);
        btnIrisMais.setContentAreaFilled(false);
        btnIrisMais.setFocusPainted(false);
        // Iris, focus and zoom buttons follow the same pattern as the arrows: a command on press
        // and the shared stop on release.
        btnIrisMais.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                btnIrisMaisMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                btnPTZCimaMouseReleased(evt);
            }
        });
        this.add(btnIrisMais);
        btnIrisMais.setBounds(962, 430, 21, 21);

        btnIrisMenos.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/button2.png"))); // NOI18N
        btnIrisMenos.setBorder(null);
        btnIrisMenos.setBorderPainted(false);
        btnIrisMenos.setContentAreaFilled(false);
        btnIrisMenos.setFocusPainted(false);
        btnIrisMenos.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                btnIrisMenosMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                btnPTZCimaMouseReleased(evt);
            }
        });
        this.add(btnIrisMenos);
        btnIrisMenos.setBounds(962, 460, 21, 21);

        btnFocoMais.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/button1.png"))); // NOI18N
        btnFocoMais.setBorder(null);
        btnFocoMais.setBorderPainted(false);
        btnFocoMais.setContentAreaFilled(false);
        btnFocoMais.setFocusPainted(false);
        btnFocoMais.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                btnFocoMaisMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                btnPTZCimaMouseReleased(evt);
            }
        });
        this.add(btnFocoMais);
        btnFocoMais.setBounds(936, 430, 21, 21);

        btnFocoMenos.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/button2.png"))); // NOI18N
        btnFocoMenos.setBorder(null);
        btnFocoMenos.setBorderPainted(false);
        btnFocoMenos.setContentAreaFilled(false);
        btnFocoMenos.setFocusPainted(false);
        btnFocoMenos.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                btnFocoMenosMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                btnPTZCimaMouseReleased(evt);
            }
        });
        this.add(btnFocoMenos);
        btnFocoMenos.setBounds(936, 460, 21, 21);

        btnZoomMenos.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/button2.png"))); // NOI18N
        btnZoomMenos.setBorder(null);
        btnZoomMenos.setBorderPainted(false);
        btnZoomMenos.setContentAreaFilled(false);
        btnZoomMenos.setFocusPainted(false);
        btnZoomMenos.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                btnZoomMenosMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                btnPTZCimaMouseReleased(evt);
            }
        });
        this.add(btnZoomMenos);
        btnZoomMenos.setBounds(910, 460, 21, 21);

        btnZoomMais.setIcon(new ImageIcon(getClass().getResource("/clienteweb/recursos/button1.png"))); // NOI18N
        btnZoomMais.setBorder(null);
        btnZoomMais.setBorderPainted(false);
        btnZoomMais.setContentAreaFilled(false);
        btnZoomMais.setFocusPainted(false);
        btnZoomMais.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                btnZoomMaisMousePressed(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                btnPTZCimaMouseReleased(evt);
            }
        });
        this.add(btnZoomMais);
        btnZoomMais.setBounds(910, 430, 21, 21);
    }//GEN-END:initComponents

    private void presetMenuClicked(ActionEvent evt) {
        // The clicked item's index in the popup is the preset number, so "Preset 1" sends 0; no
        // camera number from cboCam is passed here, unlike the movement commands.
        int preset = popupPreset.getComponentIndex((Component)evt.getSource());
        if (presetType==1)
            ptz.goPreset(preset);
        else
            ptz.goSetPreset(preset);
    }

    private void btnGoPresetMouseClicked(MouseEvent evt) {
        presetType=1;
        // Click coordinates are relative to the button, while show positions the popup relative to
        // this panel; shifting by the button's location makes the menu open at the pointer, e.g. a
        // click at (5, 5) on the button at (988, 460) opens it at (993, 465).
        evt.translatePoint(btnGoPreset.getX(),btnGoPreset.getY());
        popupPreset.show(this, evt.getX(), evt.getY());
    }

    private void btnSetPresetMouseClicked(MouseEvent evt) {
        // Same popup as the G button, switched to store mode before it is shown so the item chosen
        // next saves a preset instead of recalling it.
        presetType=2;
        evt.translatePoint(btnSetPreset.getX(),btnSetPreset.getY());
        popupPreset.show(this, evt.getX(), evt.getY());
    }

    private void btnIrisMenosMousePressed(MouseEvent evt) {
        // The zero-based combo index becomes a one-based camera number, so choosing entry "1"
        // sends 1.
        ptz.goIrisMinus(cboCam.getSelectedIndex()+1);
    }

    private void btnIrisMaisMousePressed(MouseEvent evt) {
        ptz.goIrisPlus(cboCam.getSelectedIndex()+1);
    }

    private void btnFocoMenosMousePressed(MouseEvent evt) {
        ptz.goFocusMinus(cboCam.getSelectedIndex()+1);
    }

    private void btnFocoMaisMousePressed(MouseEvent evt) {
        ptz.goFocusPlus(cboCam.getSelectedIndex()+1);
    }

    private void btnZoomMenosMousePressed(MouseEvent evt) {
        ptz.goZoomMinus(cboCam.getSelectedIndex()+1);
    }

    private void btnZoomMaisMousePressed(MouseEvent evt) {
        ptz.goZoomPlus(cboCam.getSelectedIndex()+1);
    }

    private void btnPTZBaixoMousePressed(MouseEvent evt) {
        ptz.goDown(cboCam.getSelectedIndex()+1);
    }

    private void btnPTZDireitaMousePressed(MouseEvent evt) {
        ptz.goRight(cboCam.getSelectedIndex()+1);
    }

    private void btnPTZEsquerdaMousePressed(MouseEvent evt) {
        ptz.goLeft(cboCam.getSelectedIndex()+1);
    }

    private void btnPTZCimaMouseReleased(MouseEvent evt) {
        // Shared release handler for every press-and-hold button; it sends stop to whichever
        // camera is selected at release time.
        ptz.stop(cboCam.getSelectedIndex()+1);
    }

    private void btnPTZCimaMousePressed(MouseEvent evt) {
        ptz.goUp(cboCam.getSelectedIndex()+1);
    }

    private void btnPararActionPerformed(ActionEvent evt) {
        // parar joins each camera thread before returning, so this click blocks the event thread
        // until all of them have finished.
        parar();
        if (mainForm!=null)
            mainForm.setVisible(false);
    }
    @Override
    public void atualizaImagem(int cam, BufferedImage img) {
        // The null check drops frames for indices that have no view, i.e. at or beyond camNum.
        if(cameras[cam]!=null)
            cameras[cam].setImage(img);
    } 

     /**
      * Builds the per-camera stream address at the server root, e.g. camera 0 gives /get0; a
      * malformed result prints a message and returns null, which is then passed to CamThread as
      * is.
      */
     private URL getURL(URL codeBase, int camera){
        try {
            return new URL(codeBase,"/get"+Integer.toString(camera));
        } catch (MalformedURLException e) {
            System.out.println("URL incorreta");
            return null;
        }
    }
     /**
      * Call parar before calling this again, since it overwrites the thread entries and the timer
      * field.
      */
     public void iniciar(){ 
        for(int i=0;i<camNum;i++){
            // The index given to each thread is the same index used for cameras, which
            // atualizaImagem relies on to find the right view.
            thread[i]=new CamThread(i,getURL(endereco,i),authentication,this);
            thread[i].start();
        }
        ptz = new RemotePTZ();
        ptz.setEndereco(endereco);
        ptz.setAuth(authentication);
        ActionListener timerPerformer = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Time.toString formats as hh:mm:ss in 24-hour form.
                Time t = new Time(Calendar.getInstance().getTime().getTime());
                lblHorario.setText(t.toString());
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH counts from 0, hence the +1; no zero padding is added, so a
                // single-digit day or month shows one digit.
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int year = Calendar.getInstance().get(Calendar.YEAR);
                lblData.setText(Integer.toString(day) + "/" + Integer.toString(month) + "/" + Integer.toString(year));
            }
        }; 
        // A Swing Timer fires on the event dispatch thread every 1000 ms, so the labels can be
        // updated directly from its listener.
        timer = new Timer (1000, timerPerformer);
        timer.start();
    }

     /**
      * Stops the threads one at a time: setExecuta(false) asks each one to end and join waits
      * until it has, so total time is the sum of their shutdowns; null slots are skipped, and an
      * interrupted join is printed but the entry is still cleared.
      */
     public void parar(){
        for(int i=0;i<camNum;i++){
            if(thread[i]!=null){
                thread[i].setExecuta(false);
                try {
                    thread[i].join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                thread[i]=null;
            }
        }
        // timer comes from iniciar, so this assumes iniciar has already run.
        timer.stop();
    }
    public void panelClicked(MouseEvent evt){
        // Reacts only when the click count is exactly 2, so single and triple clicks are ignored.
        if(evt.getClickCount()!=2)
            return;
        if (!telacheia){
            // All views are hidden first, then the clicked one alone is moved, resized and shown
            // again.
            for (int i=0;i<camNum;i++)
                cameras[i].setVisible(false);
            PaintPanelWeb temp = (PaintPanelWeb)evt.getSource();
            locsave=temp.getLocation();
            dimsave=temp.getSize();
            // The enlarged view covers the grid area, 800x600 starting at (43, 80).
            temp.setLocation(43,80);
            temp.setSize(800,600);
            temp.setVisible(true);
            telacheia=true;
        }else{
            // In this state only the enlarged view is visible, so the clicked source is the same
            // panel whose bounds were saved.
            PaintPanelWeb temp = (PaintPanelWeb)evt.getSource();
            temp.setLocation(locsave);
            temp.setSize(dimsave);
            for (int i=0;i<camNum;i++)
                cameras[i].setVisible(true);
            telacheia=false;
        }
    }
    @Override
    public void paintComponent(Graphics g){
        // The superclass paints the plain background first; the image is then stretched to the
        // panel's current size, and passing this as ImageObserver makes the panel repaint as
        // Toolkit finishes loading it.
        super.paintComponent(g);
        if(image!=null)
            g.drawImage(image, 0, 0, this.getWidth(), this.getHeight(), this);
    }

    /**
     * Returns the dialog set through setMainForm, or null if none was set.
     */
    public JDialog getMainForm() {
        return mainForm;
    }

    /**
     * Links the dialog that the exit button hides after stopping the threads.
     */
    public void setMainForm(JDialog mainForm) {
        this.mainForm = mainForm;
    }
}
