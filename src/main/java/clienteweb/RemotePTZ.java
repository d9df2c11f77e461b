/*
 * Sends camera control commands to a server as GET requests whose path is a command code followed
 * by a number, resolved against endereco and carrying the auth header. endereco and auth must be
 * set before any command; the reply body is not read and failures are only printed.
 */
package clienteweb;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class RemotePTZ {

    private String auth;
    private URL endereco;

    public RemotePTZ() {
    }

    /**
     * @return the auth
     */
    public String getAuth() {
        return auth;
    }

    /**
     * @param auth the auth to set
     */
    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * @return the endereco
     */
    public URL getEndereco() {
        return endereco;
    }

    /**
     * @param endereco the endereco to set
     */
    public void setEndereco(URL endereco) {
        this.endereco = endereco;
    }

    /**
     * Opening the input stream is what sends the request; it is closed at once since the reply is
     * ignored.
     */
    private void makeConn(URL url) {
        URLConnection uc = null;
        try {
            uc = url.openConnection();
            uc.setDoInput(true);
            uc.setRequestProperty("Authorization", auth);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // uc is null only when openConnection threw.
        if (uc == null) {
            return;
        }
        try {
            InputStream stream = uc.getInputStream();
            stream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public URL getCommandURL(String cmd, int cam) {
        URL url = null;
        
        try {
            url = new URL(endereco, cmd + Integer.toString(cam));
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        return url;
    }

    public void goUp(int cam) {
        makeConn(getCommandURL("cmdUP", cam));
    }

    public void goDown(int cam) {
        makeConn(getCommandURL("cmdDO", cam));
    }

    public void goLeft(int cam) {
        makeConn(getCommandURL("cmdLE", cam));
    }

    public void goRight(int cam) {
        makeConn(getCommandURL("cmdRI", cam));
    }

    public void goZoomPlus(int cam) {
        makeConn(getCommandURL("cmdTE", cam));
    }

    public void goZoomMinus(int cam) {
        makeConn(getCommandURL("cmdWI", cam));
    }

    public void goFocusMinus(int cam) {
        makeConn(getCommandURL("cmdFA", cam));
    }

    public void goFocusPlus(int cam) {
        makeConn(getCommandURL("cmdNE", cam));
    }

    public void goIrisMinus(int cam) {
        makeConn(getCommandURL("cmdCL", cam));
    }

    public void goIrisPlus(int cam) {
        makeConn(getCommandURL("cmdOP", cam));
    }

    /**
     * Sends the preset number where the other commands put the camera number.
     */
    public void goPreset(int preset) {
        makeConn(getCommandURL("cmdGO", preset));
    }

    public void goSetPreset(int preset) {
        makeConn(getCommandURL("cmdSE", preset));
    }

    public void stop(int cam) {
        makeConn(getCommandURL("cmdST", cam));
    }
}
