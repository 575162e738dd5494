/*
 * Builds a dialog, so it must run on the UI thread; the error texts are read when it runs.
 */
package jp.co.norlelix.android.plandroid;

// Shows the bonus-time error that SetDialogError set, with a close button.
class BonusErrorNormalTask implements Runnable {
    @Override
    public void run() {
        PlAndroidLib.cDialogNormal.show(PlAndroidLib.me, PlAndroidLib.ErrorTitle, PlAndroidLib.ErrorMsg, "とじる");
    }
}
