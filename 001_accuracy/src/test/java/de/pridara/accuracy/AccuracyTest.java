/*
 * Checks the accuracy plug-in end to end. Each test feeds console lines (joins with permissions,
 * clicks, attacks, shots, arrow hits and commands) to a fresh server over a shared temporary
 * folder, then asserts on the printed "[name] message" lines. Successive run calls in one test
 * reuse that folder, so they act as server restarts and show what config.yml and the figure files
 * carry over. The config helper rewrites config.yml between runs to switch warnings and their
 * limits.
 */
package de.pridara.accuracy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives part 001's plug-in through the stand-in console server, as its start command does.
 */
class AccuracyTest {
	/**
	 * The join line for a player who may view their own and others' figures, delete figures and
	 * receive warnings; tests that need a player without permissions join them with no extra
	 * words.
	 */
	private static final String ALL = "join Alice Accuracy.view.self Accuracy.view.other Accuracy.delete Accuracy.SeeWarns";
	/**
	 * Prefix of every warning line; tests look for it or count it to tell warnings apart from
	 * other output.
	 */
	private static final String WARN = "§4[AccuracyWarn] §2";

	@TempDir
	File dir;

	/**
	 * @return all that was printed: what each player was sent, as "[name] message"
	 */
	private String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The lines are joined with newlines and read to their end, so the plug-in is disabled
		// after the last line even when no "stop" is given.
		new Server(dir, new PrintStream(out, true, StandardCharsets.UTF_8)).run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * WarnHits and WarnAccuracy are written quoted, in the same form the first start writes them;
	 * the unquoted form is checked separately.
	 */
	private void config(String warn, String warnHits, String warnAccuracy) throws Exception {
		File file = new File(dir, "plugins/Accuracy/config.yml");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "Accuracy:\n  Warn: " + warn + "\n  WarnHits: '" + warnHits + "'\n  WarnAccuracy: '" + warnAccuracy + "'\n");
	}

	private static int count(String text, String part) {
		// Pattern.quote makes "[" and other characters in the part match literally, and the limit
		// -1 keeps trailing empty pieces, so a match at the very end still counts: "xAyA" split on
		// "A" gives three pieces, so the count is 2.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	void firstStartWritesDefaultsAndEditedValuesAreUsed() throws Exception {
		// A bare start and stop must leave a config.yml that holds the defaults.
		run("stop");
		String written = Files.readString(new File(dir, "plugins/Accuracy/config.yml").toPath());
		assertTrue(written.contains("Warn: true") && written.contains("WarnHits: '500'") && written.contains("WarnAccuracy: '80'"), written);

		config("true", "2", "40");
		// With WarnHits 2, the single hit of the first run warns nobody; the second run adds a hit
		// to the persisted one, the total reaches 2 and the warning appears.
		String first = run(ALL, "Alice attack Zombie");
		assertFalse(first.contains(WARN), first);
		String second = run(ALL, "Alice attack Zombie");
		assertTrue(second.contains("[Alice] " + WARN + "Alice§1 has a 100.0% accuracy"), second);

		// Rewritten without Warn and with unquoted numbers: the third persisted hit is a multiple
		// of 3 and still warns, so a missing Warn behaves as enabled.
		Files.writeString(new File(dir, "plugins/Accuracy/config.yml").toPath(), "Accuracy:\n  WarnHits: 3\n  WarnAccuracy: 40\n");
		String plain = run(ALL, "Alice attack Zombie");
		assertTrue(plain.contains("[Alice] " + WARN + "Alice§1 has a 100.0% accuracy"), plain);
	}

	@Test
	void meleeSwingsAndHitsAreCounted() throws Exception {
		// Two left clicks and three attacks give five swings; the right click is not counted.
		String out = run(ALL, "join Bob", "Alice click air", "Alice click block", "Alice click right", "Alice attack Bob", "Alice attack Zombie", "Alice attack Zombie", "Alice /accuracy");
		// 3 hits of 5 is 60%: six of the ten two-character segments carry the first colour and
		// four carry the second, and the percentage is matched with its exact trailing digits.
		assertTrue(out.contains("[Alice] §1Hit accuracy: §2||||||||||||§4||§4||§4||§4|| §260.000004%"), out);
		assertTrue(out.contains("[Alice] §1Total hits: 5"), out);
	}

	@Test
	void projectileShotsAndHitsAreCounted() throws Exception {
		// Three shots and one arrow hit give one third, so three of the ten segments are hits.
		String out = run(ALL, "join Bob", "Alice shoot", "Alice shoot", "Alice shoot", "Alice arrowhit Bob", "Alice /accuracy");
		assertTrue(out.contains("[Alice] §1Projectile accuracy: §2||||||§4||§4||§4||§4||§4||§4||§4|| §433.333336%"), out);
		assertTrue(out.contains("[Alice] §1Total projectiles shoot: 3"), out);

		config("false", "500", "80");
		// Bob never shot, so his arrow hit alone must not create projectile figures; warnings are
		// off, so none can show here.
		out = run("join Bob Accuracy.view.self", "Bob arrowhit Zombie", "Bob /accuracy");
		assertTrue(out.contains("[Bob] §1Player never shoot"), out);
	}

	@Test
	void warningsGoToStaffAboveTheLimitAtEachMultiple() throws Exception {
		config("true", "2", "40");
		// Bob's hit total reaches 2, a multiple, at 100%, which is at least 40, so he draws one
		// warning; his third hit is no multiple. Carol's two air clicks stay at 0%. Bob's shot,
		// hit, shot gives 2 shots at 50%, the second warning.
		String out = run(ALL, "join Bob", "join Carol", "Bob attack Zombie", "Bob attack Zombie", "Bob attack Zombie",
				"Carol click air", "Carol click air", "Bob shoot", "Bob arrowhit Zombie", "Bob shoot");
		// Only Alice holds Accuracy.SeeWarns, so each warning shows once, in her output, and
		// exactly two show in total.
		assertEquals(1, count(out, "[Alice] " + WARN + "Bob§1 has a 100.0% accuracy"), out);
		assertEquals(1, count(out, "[Alice] " + WARN + "Bob§1 has a 50.0% accuracy"), out);
		assertEquals(2, count(out, WARN), out);

		config("false", "2", "40");
		// The same kind of sequence with Warn false must give no warning at all.
		out = run(ALL, "Alice attack Zombie", "Alice attack Zombie", "Alice shoot", "Alice arrowhit Zombie", "Alice shoot");
		assertFalse(out.contains(WARN), out);
	}

	@Test
	void accuracyShowsOwnFigures() throws Exception {
		// Alice holds only the view.self permission and Bob holds none; the console sender must
		// get no reply.
		String out = run("join Alice Accuracy.view.self", "join Bob", "Alice /accuracy", "Bob /accuracy", "console /accuracy");
		assertTrue(out.contains("[Alice] §1Player: §7Alice\n[Alice] §1Player never hit\n[Alice] §1Player never shoot"), out);
		assertTrue(out.contains("[Bob] §4No permission"), out);
		assertFalse(out.contains("[console]"), out);
	}

	@Test
	void accuracyShowGivesAnotherPlayersFiguresToTheAsker() throws Exception {
		// The lowercase "bob" still finds Bob because players are looked up in any case; his
		// single air click gives 0 hits of 1, so all ten segments are misses.
		String out = run(ALL, "join Bob", "Bob click air", "Alice /accuracy show bob", "Alice /accuracy show Carol", "Bob /accuracy show Alice");
		assertTrue(out.contains("[Alice] §1Player: §7Bob\n[Alice] §1Hit accuracy: §2§4||§4||§4||§4||§4||§4||§4||§4||§4||§4|| §40.0%\n[Alice] §1Total hits: 1"), out);
		assertTrue(out.contains("[Alice] §4Carol need to be online"), out);
		assertTrue(out.contains("[Bob] §4No permission"), out);
	}

	@Test
	void accuracyDeleteRemovesOnlinePlayersFigures() throws Exception {
		// Bob has no permission and gets no reply at all to his delete; Alice's delete of Bob then
		// leaves Bob with no hit figures, while her own remain.
		String out = run(ALL, "join Bob", "Bob click air", "Alice click air", "Bob /accuracy delete Alice", "Alice /accuracy delete Bob",
				"Alice /accuracy delete Carol", "Alice /accuracy show Bob", "Alice /accuracy");
		assertFalse(out.contains("[Bob]"), out);
		assertTrue(out.contains("[Alice] §2Succsessfully deletet Bob"), out);
		assertTrue(out.contains("[Alice] §4Carol need to be online"), out);
		assertTrue(out.contains("[Alice] §1Player: §7Bob\n[Alice] §1Player never hit"), out);
		assertTrue(out.contains("[Alice] §1Player: §7Alice\n[Alice] §1Hit accuracy"), out);
	}

	@Test
	void figuresSurviveARestart() throws Exception {
		// Alice makes two swings with one hit (50%) and one shot with one hit (100%); the run ends
		// at the end of input, which saves the figure files.
		run(ALL, "join Bob", "Alice click air", "Alice attack Bob", "Alice shoot", "Alice arrowhit Bob");
		assertTrue(new File(dir, "plugins/Accuracy/HitAccuracy.txt").length() > 0 && new File(dir, "plugins/Accuracy/BowAccuracy.txt").length() > 0);
		// A new run with only Alice joining must read those figures back.
		String out = run("join Alice Accuracy.view.self", "Alice /accuracy");
		assertTrue(out.contains("[Alice] §1Hit accuracy: §2||||||||||§4||§4||§4||§4||§4|| §250.0%\n[Alice] §1Total hits: 2"), out);
		assertTrue(out.contains("[Alice] §1Projectile accuracy: §2|||||||||||||||||||| §2100.0%\n[Alice] §1Total projectiles shoot: 1"), out);

		// A figure file that cannot be read is expected to be kept aside as HitAccuracy.txt.bak
		// with its content unchanged.
		Files.writeString(new File(dir, "plugins/Accuracy/HitAccuracy.txt").toPath(), "unreadable");
		run("stop");
		assertEquals("unreadable", Files.readString(new File(dir, "plugins/Accuracy/HitAccuracy.txt.bak").toPath()));
	}
}
