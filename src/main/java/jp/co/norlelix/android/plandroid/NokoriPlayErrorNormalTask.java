package jp.co.norlelix.android.plandroid;

// Shows the play-count error that SetDialogError set, with a close button.
class NokoriPlayErrorNormalTask implements Runnable {
    @Override
    public void run() {
        PlAndroidLib.cDialogNormal.show(PlAndroidLib.me, PlAndroidLib.ErrorTitle, PlAndroidLib.ErrorMsg, "とじる");
    }
}
