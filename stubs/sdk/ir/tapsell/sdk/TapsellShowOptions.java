/*
 * Stand-in for the Tapsell SDK (not the real one): only the members this project calls. A request
 * fills and a show opens, rewards and closes; Tapsell.fill = false answers no ad and
 * Tapsell.network = false answers no network.
 */
package ir.tapsell.sdk;

public class TapsellShowOptions {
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
