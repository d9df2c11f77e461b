/*
 * Holds the latest camera frame and draws it stretched over the whole panel on each repaint;
 * setImage swaps the frame and asks Swing to repaint.
 */
package clienteweb;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class PaintPanelWeb extends JPanel {

    /*
     * mostra o ultimo quadro recebido de uma camera
     */
    private BufferedImage imagem;

    public void setImage(BufferedImage imagem) {
        this.imagem = imagem;
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (imagem != null)
            g.drawImage(imagem, 0, 0, this.getWidth(), this.getHeight(), this);
    }
}
