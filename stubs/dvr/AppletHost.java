/*
 * Stand-in for the browser's applet plug-in: shows an AppletMain in a JFrame whose
 * AppletStub.getCodeBase() is the URL given as argument, and calls init() as a browser would.
 */
package dvr;

import clienteweb.AppletMain;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

public class AppletHost {

    public static void main(String[] args) throws Exception {
        URL codeBase = new URL(args.length > 0 ? args[0] : "http://localhost:8080/");
        AppletMain applet = new AppletMain();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return codeBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return null; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
        });
        JFrame frame = new JFrame("AppletHost");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(applet);
        frame.setSize(300, 120);
        frame.setVisible(true);
        applet.init();
    }
}
