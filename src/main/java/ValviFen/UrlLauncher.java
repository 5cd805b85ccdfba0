package ValviFen;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public final class UrlLauncher {

    /**
     * Hands the url to the platform and then always exits the MIDlet.
     */
    public UrlLauncher(String url) {
        if (url != null) {
            url.equals("");
        }

        try {
            ((MIDlet) mainMIDlet.instance).platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }

        // Exit happens even when platformRequest throws, because the exception is only printed.
        mainMIDlet.exitApp();
    }
}
