/*
 * Tests the word solver against small dictionary files built in a temp directory by writeDic, then
 * against the dictionaries shipped in the assets folder. Each test loads a dictionary with
 * ReadDictionary before it queries, adds to or solves with it, because every other call reads what
 * that load left behind. The solve tests describe a 5×5 field as a 25-character row-major array in
 * which a space marks an empty cell. The found paths are checked by replaying them on an
 * AlphaFieldView.
 */
package com.velvevo.balda;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SolverTest {

	/** Writes a .dic file: the header Settings reads, then "word score" lines. */
	static File writeDic(String language, String... lines) throws IOException {
		File f = File.createTempFile("test", ".dic");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write("DIC".getBytes(StandardCharsets.US_ASCII));
			// The language tag is padded with NUL characters and then cut, so it always takes
			// exactly eight bytes whether it is shorter or longer than that; "en-US" becomes five
			// letters and three NULs.
			out.write((language + "\0\0\0\0\0\0\0\0").substring(0, 8).getBytes(StandardCharsets.US_ASCII));
			out.write(new byte[] { 4, 0, 0, 0 });
			out.write("Test".getBytes(StandardCharsets.US_ASCII));
			// Every entry, including the last, ends in a newline, and entries are written as UTF-8
			// so that Cyrillic words survive.
			out.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return f;
	}

	private static List<String> words(Word[] found) {
		List<String> list = new ArrayList<>();
		for (Word w : found) {
			list.add(w.word);
		}
		return list;
	}

	/**
	 * Row y=2 of the field holds "cates" in x=0..4, and every other cell is empty, so a move may
	 * place a letter above or below that row.
	 */
	private static final String ROW = "          cates          ";

	@Test
	public void readsDictionaryHeaderWordsAndAlphabet() throws IOException {
		Solver solver = new Solver();
		// The return value counts the three entries, and the alphabet comes out as the sorted
		// distinct letters of cab, bad and ace: a, b, c, d, e.
		assertEquals(3, solver.ReadDictionary(writeDic("en-US", "cab 0", "bad 1", "ace 2").getPath()));
		assertEquals("en-US", solver.dictLanguage);
		assertArrayEquals("abcde".toCharArray(), solver.symbols);
		// A fresh Solver that never read a file still reports a loaded dictionary, so the loaded
		// state is shared between instances.
		assertTrue(new Solver().isDictionaryLoaded());

		assertEquals(0, solver.ReadDictionary("/no/such/file.dic"));
		File plain = File.createTempFile("plain", ".dic");
		java.nio.file.Files.write(plain.toPath(), "cab 0\n".getBytes());
		// A file with word lines but without the DIC header is rejected with 0, just like a
		// missing path.
		assertEquals(0, solver.ReadDictionary(plain.getPath()));
	}

	@Test
	public void checksWordsAddedWordsAndStartWords() throws IOException {
		Solver solver = new Solver();
		solver.ReadDictionary(writeDic("ru-RU", "кошка 0", "кот 0", "ёжик 2").getPath());
		// ё is sorted where е would stand, right after а, and not after я as its code point alone
		// would put it.
		assertEquals("ё follows е", "аёжикотш", new String(solver.symbols));
		assertTrue(solver.isInDict("кот"));
		assertTrue(solver.isInDict("ёжик"));
		assertFalse(solver.isInDict("ко"));
		assertFalse(solver.isInDict("мышь"));
		solver.addToDictionary("мышь", 1);
		assertTrue(solver.isInDict("мышь"));
		// Only the five-letter кошка qualifies as a start word; кот, ёжик and the added мышь are
		// all shorter.
		assertArrayEquals(new String[] { "кошка" }, solver.get1stMoveWords());
		solver.freeMemory();
		assertFalse(solver.isDictionaryLoaded());
		assertFalse(solver.isInDict("кот"));
	}

	@Test
	public void solveFindsWordsThroughTheNewCellWithinTheLevel() throws IOException {
		Solver solver = new Solver();
		solver.ReadDictionary(writeDic("en-US", "cates 0", "hat 0", "hate 1", "aha 0").getPath());
		// At level 0, "hate" (score 1) is left out, and "aha" is impossible because the row has
		// only one a.
		solver.setDifficultyLevel(0);
		List<String> easy = words(solver.solve(ROW.toCharArray()));
		assertTrue(easy.contains("hat"));
		assertFalse("a cell used twice", easy.contains("aha"));
		assertFalse("above the level", easy.contains("hate"));

		solver.setDifficultyLevel(1);
		Word[] found = solver.solve(ROW.toCharArray());
		assertTrue(words(found).contains("hate"));
		// Results are ordered by word length, longest first.
		for (int i = 1; i < found.length; ++i) {
			assertTrue("longest first", found[i - 1].word.length() >= found[i].word.length());
		}
		Word hate = found[words(found).indexOf("hate")];
		AlphaFieldView afv = new AlphaFieldView(RuntimeEnvironment.getApplication());
		afv.setFirstMoveWord("cates");
		afv.addWord(hate);
		StringBuilder spelled = new StringBuilder();
		for (int i = 0; i < hate.crd.size(); ++i) {
			Coords c = hate.crd.get(i);
			// Coordinates index the row-major field as y*5+x; after addWord places the new letter,
			// the field holds the word in upper case.
			spelled.append(afv.getField()[c.y * 5 + c.x]);
			assertTrue(i == 0 || c.isNextTo(hate.crd.get(i - 1)));
		}
		assertEquals("HATE", spelled.toString());
	}

	@Test
	public void solveIgnoresWordsThatLeaveOutTheNewCell() throws IOException {
		Solver solver = new Solver();
		solver.ReadDictionary(writeDic("en-US", "cat 0").getPath());
		solver.setDifficultyLevel(2);
		// The only empty cell is (4,4), and its neighbours are both x, so "cat", although it
		// already lies on the board, cannot pass through a newly placed letter and gives no
		// result.
		String full = "xxxxxxxxxxcatesxxxxxxxxx ";
		assertEquals(0, solver.solve(full.toCharArray()).length);
	}

	@Test
	public void shippedDictionariesLoad() {
		Solver solver = new Solver();
		String[][] dictionaries = { { "rus", "ru-RU" }, { "eng", "en-US" } };
		for (String[] d : dictionaries) {
			// These paths are relative to the module directory the tests run in; each shipped file
			// must hold more than 1500 entries.
			assertTrue(solver.ReadDictionary("src/main/assets/" + d[0] + ".dic") > 1500);
			assertEquals(d[1], solver.dictLanguage);
			String[] start = solver.get1stMoveWords();
			assertTrue(start.length > 300);
			for (String w : start) {
				assertEquals(w, 5, w.length());
				assertEquals(w, w.toLowerCase(), w);
			}
		}
	}
}
