package jp.co.norlelix.android.plandroid;

// Shows the texts DialogDrawHttpSentaku set.
class HttpSentakuDialogTask implements Runnable {
    @Override
    public void run() {
        PlAndroidLib.cDialogSentaku.show(PlAndroidLib.me, PlAndroidLib.ErrorTitle, PlAndroidLib.ErrorMsg, PlAndroidLib.ErrorButtonYes, PlAndroidLib.ErrorButtonNo);
    }
}
