package jp.co.norlelix.android.plandroid;

// Shows the texts DialogDrawHttpNormal set.
class HttpNormalDialogTask implements Runnable {
    @Override
    public void run() {
        PlAndroidLib.cDialogNormal.show(PlAndroidLib.me, PlAndroidLib.ErrorTitle, PlAndroidLib.ErrorMsg, PlAndroidLib.ErrorButtonYes);
    }
}
