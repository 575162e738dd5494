package jp.co.norlelix.android.plandroid;

// Shows the engine's question with a yes and a no button.
class SentakuDialogDrawTask implements Runnable {
    private final String title;
    private final String msg;
    private final String yesButton;
    private final String noButton;

    SentakuDialogDrawTask(final String title, final String msg, final String yesButton, final String noButton) {
        this.title = title;
        this.msg = msg;
        this.yesButton = yesButton;
        this.noButton = noButton;
    }

    @Override
    public void run() {
        PlAndroidLib.cDialogSentaku.show(PlAndroidLib.me, this.title, this.msg, this.yesButton, this.noButton);
    }
}
