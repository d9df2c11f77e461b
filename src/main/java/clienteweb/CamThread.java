/*
 * Polls one image URL in a loop, about every 100 ms plus fetch time, and hands each decoded frame
 * with its camera number to an IAtualizaImagem callback. setExecuta(false) ends the loop after the
 * current pass; a ConnectException shows an alert and stops it, while other I/O errors wait one
 * second and retry.
 */
package clienteweb;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

public class CamThread extends Thread {

    /*
     * vai manter o streaming de vídeo de uma câmera
     */
    private BufferedImage imagem;
    private URL url;
    private int camera;
    private IAtualizaImagem ai;
    private String auth;
    private boolean executa;

    public CamThread(int camera, URL host, String auth, IAtualizaImagem ai) {
        super();
        executa = true;
        url = host;
        this.auth = auth;
        this.ai = ai;
        this.camera = camera;
    }

    @Override
    public void run() {
        try {
            while (executa) {
                // An interrupt during this pause ends run.
                sleep(100);
                pintaImagem();
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts consecutive failed fetches; reset after each frame is handed on.
     */
    private int tries = 0;

    protected void pintaImagem() {
        if (url == null) {
            return;
        }
        try {
            // The host URL is fetched as given, without adding a path or the camera number.
            URLConnection uc = url.openConnection();
            uc.setUseCaches(false);
            uc.setDoInput(true);
            uc.setRequestProperty("Authorization", auth);

            InputStream stream = uc.getInputStream();

            imagem = ImageIO.read(stream);
            stream.close();

            if (imagem == null && ai == null) {
                return;
            }

            ai.atualizaImagem(camera, imagem);

            tries = 0;
        } catch (IOException ex) {
            ex.printStackTrace();
            if (ex instanceof ConnectException) {
                MessageBox.showAlertMessage(null, ResourceBundle.getBundle("clienteweb/messages_pt").getString("Nao_foi_possivel_realizar_a_conexao_com_o_servidor"), ResourceBundle.getBundle("clienteweb/messages_pt").getString("Erro"));
                setExecuta(false);
            }
            tries++;
            try {
                // Pauses before the next attempt so a failing server is not polled every 100 ms.
                Thread.sleep(1000);
            } catch (InterruptedException ex2) {
                ex2.printStackTrace();
            }
        }
    }

    public boolean isExecuta() {
        return executa;
    }

    public void setExecuta(boolean executa) {
        this.executa = executa;
    }
}
