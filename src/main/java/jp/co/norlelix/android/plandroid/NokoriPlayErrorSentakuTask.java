package jp.co.norlelix.android.plandroid;

// Shows the play-count error that SetDialogError set, asking whether to retry.
class NokoriPlayErrorSentakuTask implements Runnable {
    @Override
    public void run() {
        PlAndroidLib.cDialogSentaku.show(PlAndroidLib.me, PlAndroidLib.ErrorTitle, PlAndroidLib.ErrorMsg, "リトライ", "いいえ");
    }
}
