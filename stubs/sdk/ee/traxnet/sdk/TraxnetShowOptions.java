/*
 * Stand-in for the Traxnet SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, finishes (rewarded in a rewarded zone) and closes; Traxnet.fill = false
 * answers no ad and Traxnet.network = false answers no network.
 */
package ee.traxnet.sdk;

public class TraxnetShowOptions {
    public void setRotationMode(int rotationMode) {
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    public void setBackDisabled(boolean backDisabled) {
    }

    public void setShowDialog(boolean showDialog) {
    }

    public void setWarnBackPressedDialogMessage(String message) {
    }

    public void setWarnBackPressedDialogPositiveButtonText(String text) {
    }

    public void setWarnBackPressedDialogNegativeButtonText(String text) {
    }
}
