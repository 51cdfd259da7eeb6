/*
 * Checks the same accuracy plug-in through console runs, here mostly the template
 * AccuracyCommand.txt that the /accuracy reply is built from. Each run call starts a fresh server
 * over the shared temporary folder, so later calls see the template, config and figure files that
 * earlier ones left. FILLED is the default template filled for Alice after two swings with one hit
 * and one shot with one hit.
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
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives part 002's plug-in through the stand-in console server, as its start command does.
 */
class AccuracyTest {
	/**
	 * Alice may view her own and others' figures and delete them, but does not receive warnings.
	 */
	private static final String ALL = "join Alice Accuracy.view.self Accuracy.view.other Accuracy.delete";
	/**
	 * Seven lines, the same count the written template must have; the player line carries a space
	 * after its colour marker.
	 */
	private static final String FILLED = "[Alice] §3------§1Accuracy§3------\n"
			+ "[Alice] §1Player: §7 Alice\n"
			+ "[Alice] §1Hit accuracy: §2||||||||||§4||§4||§4||§4||§4|| §250.0%\n"
			+ "[Alice] §1Total hits: 2\n"
			+ "[Alice] §1Projectile accuracy: §2|||||||||||||||||||| §2100.0%\n"
			+ "[Alice] §1Total projectiles shoot: 1\n"
			+ "[Alice] §3------§1Accuracy§3------\n";

	@TempDir
	File dir;

	/**
	 * @return all that was printed: what each player was sent, as "[name] message"
	 */
	private String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Server(dir, new PrintStream(out, true, StandardCharsets.UTF_8)).run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void messageFileIsWrittenOnceAndFilled() throws Exception {
		// The first /accuracy run must leave a seven-line template and reply with it filled from
		// Alice's figures.
		String out = run(ALL, "join Bob", "Alice click air", "Alice attack Bob", "Alice shoot", "Alice arrowhit Bob", "Alice /accuracy");
		Path file = new File(dir, "plugins/Accuracy/AccuracyCommand.txt").toPath();
		assertEquals(7, Files.readAllLines(file).size());
		assertTrue(out.contains(FILLED), out);

		// With a custom template, each placeholder is replaced by Alice's name, hit total and shot
		// total, and the reply is exactly that one line; the file must stay as written rather than
		// return to the default.
		Files.writeString(file, "%player% hits %totalhits%, shots %totalprojectileshoot%\n");
		out = run(ALL, "Alice /accuracy");
		assertEquals("[Alice] Alice hits 2, shots 1\n", out);
		assertEquals("%player% hits %totalhits%, shots %totalprojectileshoot%\n", Files.readString(file));
	}

	@Test
	void accuracyShowGivesAnotherPlayersFiguresToTheAsker() throws Exception {
		String out = run(ALL, "join Bob", "Bob click air", "Alice /accuracy show bob", "Alice /accuracy show Carol", "Bob /accuracy show Alice");
		// Bob's single air click gives 0 hits of 1, so every segment is a miss.
		assertTrue(out.contains("[Alice] §1Player: §7 Bob\n[Alice] §1Hit accuracy: §2§4||§4||§4||§4||§4||§4||§4||§4||§4||§4|| §40.0%\n[Alice] §1Total hits: 1"), out);
		assertTrue(out.contains("[Alice] §4Carol need to be online"), out);
		// Bob's refusal must be the last line printed and his only one.
		assertTrue(out.endsWith("[Bob] §4No permission\n") && out.indexOf("[Bob]") == out.lastIndexOf("[Bob]"), out);
	}

	@Test
	void accuracyDeleteRemovesOnlinePlayersFigures() throws Exception {
		String out = run(ALL, "join Bob", "Bob click air", "Alice click air", "Bob /accuracy delete Alice", "Alice /accuracy delete Bob",
				"Alice /accuracy delete Carol", "Alice /accuracy show Bob", "Alice /accuracy");
		assertFalse(out.contains("[Bob]"), out);
		assertTrue(out.contains("[Alice] §2Succsessfully deletet Bob"), out);
		assertTrue(out.contains("[Alice] §4Carol need to be online"), out);
		// After the delete, Bob's hit line is still rendered, expected with NaN and every segment
		// a miss; Alice's single air click shows 0.0%.
		assertTrue(out.contains("[Alice] §1Player: §7 Bob\n[Alice] §1Hit accuracy: §2§4||§4||§4||§4||§4||§4||§4||§4||§4||§4|| §4NaN%"), out);
		assertTrue(out.contains("[Alice] §1Player: §7 Alice\n[Alice] §1Hit accuracy: §2§4||§4||§4||§4||§4||§4||§4||§4||§4||§4|| §40.0%"), out);
	}

	@Test
	void figuresSurviveARestart() throws Exception {
		run(ALL, "join Bob", "Alice click air", "Alice attack Bob", "Alice shoot", "Alice arrowhit Bob");
		assertTrue(new File(dir, "plugins/Accuracy/HitAccuracy.txt").length() > 0 && new File(dir, "plugins/Accuracy/BowAccuracy.txt").length() > 0);
		// A second run that joins only Alice must print exactly FILLED, read back from the saved
		// figures.
		assertEquals(FILLED, run("join Alice Accuracy.view.self", "Alice /accuracy"));

		// This time the projectile figure file cannot be read, and it is expected to be kept aside
		// as BowAccuracy.txt.bak.
		Files.writeString(new File(dir, "plugins/Accuracy/BowAccuracy.txt").toPath(), "unreadable");
		run("stop");
		assertEquals("unreadable", Files.readString(new File(dir, "plugins/Accuracy/BowAccuracy.txt.bak").toPath()));
	}

	@Test
	void plainNumbersInTheConfigAreRead() throws Exception {
		File file = new File(dir, "plugins/Accuracy/config.yml");
		file.getParentFile().mkdirs();
		// Unquoted numbers and no Warn key: with WarnHits 1, the first hit is already a multiple,
		// and 100%, at least 40, sends the warning to Alice, who holds SeeWarns in this run.
		Files.writeString(file.toPath(), "Accuracy:\n  WarnHits: 1\n  WarnAccuracy: 40\n");
		String out = run(ALL + " Accuracy.SeeWarns", "Alice attack Zombie");
		assertTrue(out.contains("[Alice] §4[AccuracyWarn] §2Alice§1 has a 100.0% accuracy"), out);
	}
}
