/*
 * Callback that CamThread calls with each fetched frame and its camera number.
 */
package clienteweb;

import java.awt.image.BufferedImage;

interface IAtualizaImagem {

    public void atualizaImagem(int channel, BufferedImage imagem);
}
