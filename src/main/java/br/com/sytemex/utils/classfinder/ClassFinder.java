/*
 * Walks a directory tree from a start path, opens each jar file it finds, and collects every entry
 * name that contains the search string as a "jarpath:entry" line, which main prints. The recursive
 * walk and the per-jar scan share the found flag. When breakIfFound is set, that flag stops the
 * walk after the first jar with a match.
 */
package br.com.sytemex.utils.classfinder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ClassFinder {
	private File startPath;
	private String classToFind;
	private boolean breakIfFound;
	/**
	 * Set once any jar yields a match and never reset by this class, so it also affects later
	 * calls on the same instance.
	 */
	private boolean found = false;
	// Accepts only jar files and directories to descend into
	private final FileFilter filter = new FileFilter() {
		
		@Override
		public boolean accept(File pathname) {
			if (pathname.getName().endsWith(".jar") || pathname.isDirectory())
				return true;
			return false;
		}
	};
	
	public ClassFinder(File startPath, String classToFind, boolean breakIfFound) {
		this.startPath = startPath;
		// Dots become slashes, so "java.util.List" matches the entry "java/util/List.class". The
		// check is a plain substring test, so partial names and packages match too.
		this.classToFind = classToFind.replaceAll("\\.", "/");
		this.breakIfFound = breakIfFound;
	}
	
	public static void main(String[] args) {
		if (args.length < 2) {
			System.out.println("Uso: java -jar jdoe-utils-classfinder.jar <PATH> <CLASSNAME> <BREAK>");
			System.out.println("\t <PATH> \u00c9 o caminho \u00e0 partir do qual voc\u00ea ir\u00e1 procurar");
			System.out.println("\t <CLASSNAME> \u00c9 o nome da classe ou trecho do nome ou pacote que voc\u00ea deseja procurar");
			System.out.println("\t <BREAK> Se informado \"break\" o comando ir\u00e1 parar a execu\u00e7\u00e3o ao encontrar o primeiro registro");
			System.exit(0);
		}
		File startPath = new File(args[0]);
		String classToFind = args[1];
		boolean breakIfFound = false;
		
		if (args.length > 2) {
			// Any third argument other than exactly "break" keeps the search exhaustive.
			breakIfFound = "break".equals(args[2]);
		}
		
		ClassFinder finder = new ClassFinder(startPath, classToFind, breakIfFound);
		for (String r : finder.searchForJars()) {
			System.out.println(r);
		}
	}
	
	public List<String> searchForJars() {
		List<String> resultado = new ArrayList<>();
		searchForJars(startPath, resultado);
		return resultado;
	}
	
	
	protected void searchForJars(File path, List<String> resultado) {
		File[] files = path.listFiles(filter);
		// listFiles returns null when the path is not a readable directory, for example a missing
		// start path, which gives an empty result.
		if (files == null) return;
		for (File f : files) {
			// Checked before each entry, so once a match is found this level stops, and each
			// parent level stops on its next iteration.
			if (this.breakIfFound && found) return;
			if (f.isDirectory()) {
				searchForJars(f, resultado);
			} else {
				List<String> res = searchInsideJar(f);
				if (res != null) {
					resultado.addAll(res);
					found = true;
				}
			}
		}
	}

	protected List<String> searchInsideJar(File f) {
		List<String> resultado = null;
		// try-with-resources closes the jar. An unreadable or invalid ".jar" file prints a stack
		// trace and counts as no match.
		try (JarFile jar = new JarFile(f)) {
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				String entry = entries.nextElement().getName();
				if (entry.contains(classToFind)) {
					if (resultado == null) resultado = new ArrayList<String>();
					resultado.add(f.getPath() + ":" + entry);
					// With breakIfFound, only the first matching entry of this jar is kept.
					if (breakIfFound) return resultado; 
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null rather than an empty list means no match, so the caller sets found only for jars
		// with hits.
		return resultado;
	}
	
	
}
