package com.norvezo.main;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: mvn -q test -Dtest=GameHost -Drequests=FILE [-Dsim=46000|46001|46003]. Launches main, then
 * calls main.request for each "action<TAB>data" line of FILE and prints the answers, the script
 * engine calls and the log.
 */
public class GameHost extends GameTestSupport {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		launch(System.getProperty("sim", ""));
		settle();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("requests")))) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String[] request = line.split("\t", 2);
			String answer = main.request(request[0], request.length > 1 ? request[1] : "");
			System.out.println("request " + request[0] + " -> " + answer);
			settle();
		}
	}
}
