/*
 * Keeps its own activity back stack in two deques that are always pushed and popped together. The
 * request at the top of requests therefore belongs to the controller at the top of stack. open
 * pushes an activity and pauses and stops the one below, following Android's order. run idles the
 * main looper in frames and, after each frame, either opens what the front activity started or, if
 * it is finishing, pops it and passes its result to the activity underneath.
 */
package com.galnetra.taikogp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.glpj.GLPJView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import stubs.GameServer;
import stubs.TwitterServer;

/**
 * The start: Robolectric plays the device. A landscape 800x480 screen with the Google services
 * framework installed; the activity named by -Dactivity (TaikoGPActivity, TaikoPlayerActivity,
 * ActivityMain or a full class name) is created and resumed, with the game server and Twitter
 * stand-ins up, its main looper run for frames; then each
 * word of -Dinput in order: "x,y" taps there (screen pixels), a number is a key code. Activities that
 * the app starts are started the same way, and a result goes back to the one that asked. Not a test:
 * the plain test command leaves it out (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {
	/**
	 * Controllers of the open activities, front first.
	 */
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	/**
	 * The intent to hand back with each activity's result, kept in step with stack.
	 */
	private final Deque<Intent> requests = new ArrayDeque<>();

	@Test
	public void start() throws Exception {
		// Robolectric's log output goes to stdout, so the app's own logging shows alongside the
		// run.
		ShadowLog.stream = System.out;
		TestDevice.installGsf();
		// The game server listens on the port named in the game_server_url resource, so the app's
		// requests reach it.
		GameServer game = new GameServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.game_server_url)).getPort());
		TwitterServer twitter = new TwitterServer(TwitterServer.PORT);
		game.start();
		twitter.start();
		open(new Intent().setClassName("com.galnetra.taikogp", className(System.getProperty("activity", "TaikoGPActivity"))), null);
		run();
		// Words are split on whitespace; an empty -Dinput gives one empty word, which is skipped,
		// as is every word once no activity is left.
		for (String word : System.getProperty("input", "").trim().split("\\s+")) {
			if (word.isEmpty() || stack.isEmpty())
				continue;
			Activity front = stack.peek().get();
			System.out.println("> " + word + " to " + front.getClass().getSimpleName());
			if (word.contains(",")) {
				String[] xy = word.split(",");
				// For example, "120,300" taps at x 120, y 300 on the front activity.
				tap(front, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			} else {
				int code = Integer.parseInt(word);
				// A number sends a key down and then a key up, so "4" presses KEYCODE_BACK.
				front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			}
			run();
		}
		while (!stack.isEmpty())
			stack.pop().pause().stop().destroy();
		game.stop();
		twitter.stop();
	}

	private static String className(String name) {
		// The three short names map to full class names; anything else is taken as a full class
		// name already.
		switch (name) {
		case "TaikoGPActivity":
		case "TaikoPlayerActivity":
			return "com.galnetra.taikogp." + name;
		case "ActivityMain":
			return "jp.co.norlelix.android.taikocore_oglfw.ActivityMain";
		default:
			return name;
		}
	}

	private static void tap(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, with the up 50 ms later in event time.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Intent request) throws ClassNotFoundException {
		System.out.println("started " + intent.getComponent().getClassName() + " " + extras(intent));
		// The activity below is paused before the new one is created and stopped only after the
		// new one is set up.
		if (!stack.isEmpty())
			stack.peek().pause();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		if (stack.size() > 0)
			stack.peek().stop();
		stack.push(controller);
		// The first activity is not answering any request, so its own intent is recorded in its
		// place.
		requests.push(request == null ? intent : request);
	}

	// Runs the main looper for half a second of frames, then hands on what the front activity did.
	private void run() throws Exception {
		// Up to 30 passes of 17 ms, about half a second; each pass handles at most one started or
		// finished activity, and the loop ends early once the stack is empty.
		for (int i = 0; i < 30 && !stack.isEmpty(); i++) {
			Thread.sleep(17);
			shadowOf(Looper.getMainLooper()).idle();
			Activity front = stack.peek().get();
			ShadowActivity shadow = shadowOf(front);
			ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
			// Intents naming a component are opened as activities; implicit intents, such as a
			// link to view, are only printed.
			if (started != null && started.intent.getComponent() != null) {
				open(started.intent, started.intent);
			} else if (started != null) {
				System.out.println("asked for " + started.intent + " " + extras(started.intent));
			} else if (front.isFinishing()) {
				ActivityController<? extends Activity> done = stack.pop();
				Intent request = requests.pop();
				System.out.println("finished " + front.getClass().getSimpleName() + " result " + shadow.getResultCode() + " " + extras(shadow.getResultIntent()));
				done.pause();
				// The finished activity's result goes to the one now at the front, which is then
				// restarted and resumed; the finished one is stopped and destroyed afterwards.
				if (!stack.isEmpty()) {
					shadowOf(stack.peek().get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
					stack.peek().restart().resume();
				}
				done.stop().destroy();
			}
		}
		// Counts frames over the whole view tree of the front window; with no activity left it
		// reports nothing.
		int frames = stack.isEmpty() ? 0 : frames(stack.peek().get().getWindow().getDecorView());
		if (frames > 0)
			System.out.println("frames drawn: " + frames);
	}

	private static int frames(View view) {
		// Adds up the frames field of every GLPJView in the tree, searching depth first.
		int frames = view instanceof GLPJView ? ((GLPJView) view).frames : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			frames += frames(((ViewGroup) view).getChildAt(i));
		return frames;
	}

	private static String extras(Intent intent) {
		// A null intent, or one without extras, prints as "{}".
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null)
			return "{}";
		StringBuilder text = new StringBuilder("{");
		for (String key : extras.keySet())
			text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(extras.get(key));
		return text.append('}').toString();
	}
}
