/*
 * A manual driver, not an assertion test. It shares launch and settle with the other tests, prints
 * to stdout, and calls settle after every request so background answers land before the printing.
 */
package com.norvezo.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: mvn -q test -Dtest=GameHost -Drequests=FILE [-Dsim=46000|46001|46003]. Launches main, then
 * calls main.request for each "action<TAB>data" line of FILE and prints the answers, the script
 * engine calls, the activities that the game asked Android to start, the new toasts and the log.
 */
public class GameHost extends GameTestSupport {

	@Test
	public void run() throws Exception {
		// Sending ShadowLog to stdout puts the game's log among the printed answers.
		ShadowLog.stream = System.out;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch(System.getProperty("sim", ""));
		settle();
		printStartedAndToasts();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("requests")))) {
			// Blank lines are skipped. Splitting with limit 2 keeps any further tabs inside the
			// data, and a line without a tab sends empty data.
			if (line.trim().isEmpty()) {
				continue;
			}
			String[] request = line.split("\t", 2);
			String answer = main.request(request[0], request.length > 1 ? request[1] : "");
			System.out.println("request " + request[0] + " -> " + answer);
			settle();
			printStartedAndToasts();
		}
	}

	/**
	 * Shown toasts pile up over the whole run, so this index keeps each toast from being printed
	 * twice.
	 */
	private int toastsSeen = 0;

	private void printStartedAndToasts() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// getNextStartedActivity removes each intent it returns, so the loop drains the queue
		// until null.
		for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
			System.out.println("started activity: action " + intent.getAction() + ", data " + intent.getData() + ", type " + intent.getType());
		}
		List<Toast> toasts = app.getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			// The toast text is read from the shadow's private text field by reflection.
			System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
		}
	}
}
