package jp.co.norlelix.android.plandroid;

// Shows the load dialog that LoadDialog requested.
class LoadDialogTask implements Runnable {
    @Override
    public void run() {
        PlAndroidLib.cLoadDialog.show(PlAndroidLib.me);
    }
}
