/*
 * Replays a script of bridge calls against the game activity and prints what can be observed after
 * each step. start sets a device location and the loopback server, launches the activity and
 * copies the sample pictures. It then passes each script line to run, which resolves class, member
 * and arguments through type, find and args. After each line, settle advances the clock and pumps
 * the GL thread. It then prints only the entries of the shared records added since the last
 * counters, and uses the seen set so each dialog, popup and view is printed once.
 */
package com.lz.wcdzz;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import com.elravik.framework.IAPWrapper;
import com.tendcloud.tenddata.TCAgent;

import loopback.LoopbackServer;

/**
 * The start command: runs the game's activity under Robolectric and replays a file of Lua bridge
 * calls (-Dcalls=FILE), one a line: "Class.method [argument]" (a static call), "new Class
 * [argument]" (an object made as its host makes it), ".method [argument]" (a call on that object);
 * the argument "" is the empty string. $FILES stands for the game's files folder, where the
 * pictures (*.png) beside the calls file are put as if the game had saved them. After each line
 * the game runs on, and what the player or the game sees is printed. Not a test: surefire's
 * default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	/** Where the device finds itself: a network fix in Shenzhen. */
	private static final double LATITUDE = 22.5431, LONGITUDE = 114.0579;

	private wcdzz activity;
	/**
	 * Object built by the last "new" line; ".method" lines are invoked on it, and it stays null
	 * until such a line has run.
	 */
	private Object made;
	/**
	 * One controller per service class, so a repeated start reuses the created service instead of
	 * creating it again.
	 */
	private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
	/**
	 * Count of entries already printed from each shared record; settle prints only entries past
	 * these counts.
	 */
	private int lua, analytics, toasts, payResults;
	/** The game's files, with the time each was last written. */
	private final Map<String, Long> files = new HashMap<>();
	/**
	 * Identity-based, so distinct but equal views or dialogs are told apart; membership means
	 * already printed.
	 */
	private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());

	@Test
	public void start() throws Exception {
		// Making the path absolute gives getParent a real folder for the picture search.
		Path calls = Paths.get(System.getProperty("calls", "examples/game.calls")).toAbsolutePath();
		List<String> lines = Files.readAllLines(calls);
		System.setProperty("robolectric.bindRealServices", "true");
		LoopbackServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(LATITUDE);
		fix.setLongitude(LONGITUDE);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The network provider gets its last location before the activity starts, so reads at
		// launch find it.
		shadowOf(locations).simulateLocation(fix);
		System.out.println("> start " + wcdzz.class.getName() + " (the device is at " + LATITUDE + "," + LONGITUDE
				+ " by network)");
		activity = Robolectric.buildActivity(wcdzz.class, app.getPackageManager().getLaunchIntentForPackage(
				app.getPackageName())).setup().get();
		// Files.copy is called without REPLACE, so a picture whose name is already in the files
		// folder throws and stops the run.
		try (DirectoryStream<Path> pictures = Files.newDirectoryStream(calls.getParent(), "*.png")) {
			for (Path picture : pictures) {
				Files.copy(picture, activity.getFilesDir().toPath().resolve(picture.getFileName()));
			}
		}
		// Lets launch-time work finish and be printed before the first line, so later output
		// belongs to its line.
		settle();
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				// $FILES is replaced anywhere in the line, inside JSON arguments too.
				Object result = run(line.replace("$FILES", activity.getFilesDir().getPath()));
				if (result != null) {
					System.out.println("  returns " + result);
				}
			} catch (InvocationTargetException e) {
				System.out.println("  throws " + e.getCause());
			} catch (ReflectiveOperationException | RuntimeException e) {
				System.out.println("  can't run it: " + e);
			}
			// Settles after failures too, so the asynchronous effects of a partly run call are
			// still printed.
			settle();
		}
	}

	private Object run(String line) throws Exception {
		// Splits at the first space only, so the argument keeps its spaces. No argument gives
		// null, which find matches only to members with no non-Context parameters.
		String[] words = line.split(" ", 2);
		String arg = words.length == 1 ? null : words[1].equals("\"\"") ? "" : words[1];
		if (words[0].equals("new")) {
			words = arg.split(" ", 2);
			arg = words.length > 1 ? words[1] : null;
			Constructor<?> maker = (Constructor<?>) find(type(words[0]).getConstructors(), null, arg);
			made = maker.newInstance(args(maker, arg));
			return null;
		}
		// Index 0 means a leading dot, which targets made. Otherwise the last dot divides class
		// from method: "ShareTool.New_Begin_Start_Share" gives class ShareTool and method
		// New_Begin_Start_Share.
		int dot = words[0].lastIndexOf('.');
		Class<?> type = dot == 0 ? made.getClass() : type(words[0].substring(0, dot));
		Method method = (Method) find(type.getMethods(), words[0].substring(dot + 1), arg);
		Object result = method.invoke(dot == 0 ? made : null, args(method, arg));
		// Void methods print nothing; any other result, null included, is printed through
		// String.valueOf.
		return method.getReturnType() == void.class ? null : String.valueOf(result);
	}

	/**
	 * Tries the name as given, then inside the game's package, so both short names like QuickSDKH
	 * and fully qualified SDK classes resolve.
	 */
	private static Class<?> type(String name) throws ClassNotFoundException {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			return Class.forName("com.lz.wcdzz." + name);
		}
	}

	/**
	 * The method or constructor of that name whose parameters, Contexts aside, take the argument:
	 * n parameters take it split on its first n-1 spaces.
	 */
	private static Executable find(Executable[] candidates, String name, String arg) {
		// The first match in reflection's array order wins, and that order is unspecified, so
		// overloads with the same non-Context parameter count may resolve either way.
		for (Executable candidate : candidates) {
			int wanted = 0;
			for (Class<?> parameter : candidate.getParameterTypes()) {
				wanted += Context.class.isAssignableFrom(parameter) ? 0 : 1;
			}
			// Splitting "a b c" with limit 2 gives [a, "b c"], a match; with limit 4 it gives
			// three parts, no match. An empty argument splits into one part, so it fits only a
			// single parameter.
			if ((name == null || candidate.getName().equals(name))
					&& (arg == null ? wanted == 0 : wanted > 0 && arg.split(" ", wanted).length == wanted)) {
				return candidate;
			}
		}
		throw new IllegalArgumentException("no " + (name == null ? "constructor" : name) + " takes " + arg);
	}

	/** The argument as the parameter's type; a Context parameter gets the activity. */
	private Object[] args(Executable callee, String arg) throws Exception {
		Class<?>[] types = callee.getParameterTypes();
		Object[] values = new Object[types.length];
		int count = 0;
		for (Class<?> type : types) {
			count += Context.class.isAssignableFrom(type) ? 0 : 1;
		}
		// Uses the same split limit as find, so the last parameter takes the rest of the line,
		// keeping a JSON argument with spaces whole.
		String[] parts = arg == null ? new String[0] : arg.split(" ", count);
		for (int i = 0, part = 0; i < types.length; i++) {
			Class<?> type = types[i];
			if (!Context.class.isAssignableFrom(type)) {
				arg = parts[part++];
			}
			if (Context.class.isAssignableFrom(type)) {
				// Any parameter the activity can fill (Context, Activity, wcdzz) gets the
				// activity; one it cannot, such as Application, gets the application.
				values[i] = type.isInstance(activity) ? activity : activity.getApplication();
			} else if (type == String.class) {
				values[i] = arg;
			} else if (type == int.class || type == Integer.class) {
				values[i] = Integer.parseInt(arg);
			} else if (type == long.class || type == Long.class) {
				values[i] = Long.parseLong(arg);
			} else if (type == double.class || type == Double.class) {
				values[i] = Double.parseDouble(arg);
			} else if (type == boolean.class || type == Boolean.class) {
				values[i] = Boolean.parseBoolean(arg);
			} else if (type == JSONObject.class) {
				values[i] = new JSONObject(arg);
			} else if (type.isAssignableFrom(Hashtable.class)) {
				Hashtable<String, String> table = new Hashtable<>();
				JSONObject json = new JSONObject(arg);
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					table.put(key, json.getString(key));
				}
				values[i] = table;
			} else {
				throw new IllegalArgumentException("can't make a " + type.getName() + " of " + arg);
			}
		}
		return values;
	}

	/** Runs the game's time on (30 seconds), doing the host's part, then prints what came of it. */
	private void settle() throws Exception {
		// Each of 30 rounds advances the main looper one simulated second and starts any requested
		// services. It then waits up to five seconds for the GL thread to run a queued task, and a
		// timeout passes silently. The short real sleep gives background threads time.
		for (int second = 0; second < 30; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			startServices();
			CountDownLatch gl = new CountDownLatch(1);
			activity.runOnGLThread(gl::countDown);
			gl.await(5, TimeUnit.SECONDS);
			Thread.sleep(20);
		}
		// Each record prints from its last count and the count then moves to the end, so across
		// settles each entry is printed once.
		print("toast", shown(), toasts);
		toasts = shown().size();
		print("lua", Cocos2dxLuaJavaBridge.calls, lua);
		lua = Cocos2dxLuaJavaBridge.calls.size();
		print("analytics", TCAgent.recorded, analytics);
		analytics = TCAgent.recorded.size();
		print("pay result", IAPWrapper.payResults, payResults);
		payResults = IAPWrapper.payResults.size();
		Intent started;
		while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("  activity " + started);
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (seen.add(dialog)) {
				System.out.println("  dialog " + describe(dialog));
			}
		}
		// Only the most recent popup is looked at; it prints once while showing.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing() && seen.add(popup)) {
			System.out.println("  popup " + popup.getContentView().getClass().getName());
		}
		for (File file : activity.getFilesDir().listFiles()) {
			// Map.put returns the previous time, or null for a new file, so new files and files
			// rewritten since the last settle are printed; the copied pictures therefore appear
			// after the first settle.
			if (!Long.valueOf(file.lastModified()).equals(files.put(file.getName(), file.lastModified()))) {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				// Only the bounds are decoded; for a non-image file outWidth stays non-positive
				// and no size is printed.
				BitmapFactory.decodeFile(file.getPath(), bounds);
				System.out.println("  file " + file.getName() + " " + file.length() + " bytes"
						+ (bounds.outWidth > 0 ? ", " + bounds.outWidth + "x" + bounds.outHeight : ""));
			}
		}
		views(activity.getWindow().getDecorView());
		// Also walks every root view held by the shadow window manager, so views in windows other
		// than the activity's are found.
		for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			views(root);
		}
	}

	/** Starts each service the game asked for, as the system does. */
	private void startServices() throws Exception {
		Intent intent;
		// Loops until the queue is empty, so services started while earlier ones are handled are
		// picked up in the same pass.
		while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
			System.out.println("  service " + intent);
			// An implicit intent names no class to build, so it is only printed.
			if (intent.getComponent() == null) {
				continue;
			}
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			ServiceController<?> service = services.get(type);
			if (service == null) {
				service = Robolectric.buildService(type.asSubclass(android.app.Service.class), intent).create();
				services.put(type, service);
			}
			// startId passed is the number of distinct service classes so far, not a per-start
			// counter.
			service.withIntent(intent).startCommand(0, services.size());
		}
	}

	private static List<String> shown() {
		List<String> texts = new ArrayList<>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			texts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
		}
		return texts;
	}

	private static void print(String what, List<String> all, int from) {
		// Locks the list while reading the new entries, so a writer that synchronizes on it cannot
		// change it mid-print.
		synchronized (all) {
			for (String line : all.subList(from, all.size())) {
				System.out.println("  " + what + " " + line);
			}
		}
	}

	private static String describe(Dialog dialog) {
		if (dialog instanceof AlertDialog) {
			CharSequence[] items = shadowOf((AlertDialog) dialog).getItems();
			if (items != null) {
				return "choose from " + java.util.Arrays.toString(items);
			}
		}
		return dialog.getClass().getName();
	}

	/** Prints the project's and the SDKs' own views (not the framework's) that are newly shown. */
	private void views(View view) {
		// Framework views are not printed, but their children are still walked, so project views
		// inside framework layouts are found.
		if (view.isShown() && !view.getClass().getName().startsWith("android.")
				&& !view.getClass().getName().startsWith("com.android.") && seen.add(view)) {
			System.out.println("  view " + view.getClass().getName()
					+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
