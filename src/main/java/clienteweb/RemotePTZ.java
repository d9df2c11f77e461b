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

    private void makeConn(URL url) {
        URLConnection uc = null;
        try {
            uc = url.openConnection();
            uc.setDoInput(true);
            uc.setRequestProperty("Authorization", auth);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (uc == null) {
            return;
        }
        InputStream stream = null;
        try {
            stream = uc.getInputStream();
            stream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (stream != null && stream.toString().equals("OK")) {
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
        URL up = getCommandURL("cmdUP", cam);
        makeConn(up);
    }

    public void goDown(int cam) {
        URL up = getCommandURL("cmdDO", cam);
        makeConn(up);
    }

    public void goLeft(int cam) {
        URL up = getCommandURL("cmdLE", cam);
        makeConn(up);
    }

    public void goRight(int cam) {
        URL up = getCommandURL("cmdRI", cam);
        makeConn(up);
    }

    public void goZoomPlus(int cam) {
        URL up = getCommandURL("cmdTE", cam);
        makeConn(up);
    }

    public void goZoomMinus(int cam) {
        URL up = getCommandURL("cmdWI", cam);
        makeConn(up);
    }

    public void goFocusMinus(int cam) {
        URL up = getCommandURL("cmdFA", cam);
        makeConn(up);
    }

    public void goFocusPlus(int cam) {
        URL up = getCommandURL("cmdNE", cam);
        makeConn(up);
    }

    public void goIrisMinus(int cam) {
        URL up = getCommandURL("cmdCL", cam);
        makeConn(up);
    }

    public void goIrisPlus(int cam) {
        URL up = getCommandURL("cmdOP", cam);
        makeConn(up);
    }

    public void goPreset(int cam) {
        URL up = getCommandURL("cmdGO", cam);
        makeConn(up);
    }

    public void goSetPreset(int cam) {
        URL up = getCommandURL("cmdSE", cam);
        makeConn(up);
    }

    public void stop(int cam) {
        URL up = getCommandURL("cmdST", cam);
        makeConn(up);
    }
}
