/*
 * Asks the platform to open the given URL, then exits the app even when that request fails.
 */
package ValviFen;

import javax.microedition.io.ConnectionNotFoundException;

public final class UrlLauncher {

    public UrlLauncher(String url) {
        try {
            mainMIDlet.instance.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }

        mainMIDlet.exitApp();
    }
}
