package jp.co.norlelix.android.plandroid;

// Shows the engine's message with one button.
class NormalDialogDrawTask implements Runnable {
    private final String title;
    private final String msg;
    private final String yesButton;

    NormalDialogDrawTask(final String title, final String msg, final String yesButton) {
        this.title = title;
        this.msg = msg;
        this.yesButton = yesButton;
    }

    @Override
    public void run() {
        PlAndroidLib.cDialogNormal.show(PlAndroidLib.me, this.title, this.msg, this.yesButton);
    }
}
