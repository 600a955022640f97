/*
 * Tests ClassFinder on a temporary tree with a matching jar at the root, a matching and a
 * non-matching jar in a subfolder, and a file that is not a zip. One test captures System.out
 * around main and expects exactly the two matching "path:entry" lines. The other expects the
 * boolean flag to cut the results from two to one.
 */
package br.com.sytemex.utils.classfinder;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassFinderTest {
	private static final String ENTRY = "com/acme/util/StringUtils.class";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File folder;
	private File sub;

	@Before
	public void createJars() throws IOException {
		folder = tmp.getRoot();
		sub = tmp.newFolder("sub");
		jar(new File(folder, "top.jar"), ENTRY);
		jar(new File(sub, "both.jar"), ENTRY, "org/other/Thing.class");
		jar(new File(sub, "none.jar"), "net/foo/Bar.class");
		// The tests expect this non-zip file to add no output and no match.
		Files.write(new File(sub, "broken.jar").toPath(), "not a zip".getBytes());
	}

	/**
	 * Entries are written with no content, because only their names are searched.
	 */
	private void jar(File file, String... entries) throws IOException {
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				out.closeEntry();
			}
		}
	}

	@Test
	public void searchPrintsEveryMatchUnderTheFolder() {
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		PrintStream original = System.out;
		System.setOut(new PrintStream(captured, true));
		try {
			ClassFinder.main(new String[] { folder.getPath(), "com.acme.util.StringUtils" });
		} finally {
			// Restoring in finally keeps a failing main from leaving later output in the buffer.
			System.setOut(original);
		}
		// Compared as sets because file order isn't fixed; \R splits on any line break.
		assertEquals(new HashSet<>(Arrays.asList(
				new File(folder, "top.jar").getPath() + ":" + ENTRY,
				new File(sub, "both.jar").getPath() + ":" + ENTRY)),
				new HashSet<>(Arrays.asList(captured.toString().split("\\R"))));
	}

	@Test
	public void breakStopsAtTheFirstMatch() {
		assertEquals(2, new ClassFinder(folder, "acme", false).searchForJars().size());
		assertEquals(1, new ClassFinder(folder, "acme", true).searchForJars().size());
	}
}
