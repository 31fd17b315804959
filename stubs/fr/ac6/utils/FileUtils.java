/*
 * Stand-in for FileUtils of fr.ac6.utils, the maker's utility library, which no
 * registry serves: only the members that this plug-in calls.
 */
package fr.ac6.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * Reads a whole stream, then closes it.
	 * @param input the stream
	 * @return its content
	 */
	public static String getStringFromInputStream(InputStream input) {
		try (InputStream in = input) {
			return new String(in.readAllBytes());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Lists every file and folder under a folder, recursively, each folder
	 * before its content.
	 * @param folder the folder
	 * @return the files and folders under it
	 */
	public static List<File> listFiles(File folder) {
		List<File> files = new ArrayList<File>();
		File[] children = folder.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				files.add(child);
				files.addAll(listFiles(child));
			}
		}
		return files;
	}

	/**
	 * Copies a file into a folder, under the same name.
	 * @param file the file to copy
	 * @param folder the target folder
	 * @throws IOException when the copy fails
	 */
	public static void copyFileInto(File file, File folder) throws IOException {
		Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copies a folder, with all its content, into a target folder.
	 * @param folder the folder to copy
	 * @param target the folder that receives it
	 * @throws IOException when the copy fails
	 */
	public static void copyContentFolderInto(File folder, File target) throws IOException {
		Path source = folder.toPath();
		Path destination = new File(target, folder.getName()).toPath();
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path copy = destination.resolve(source.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(path, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/**
	 * Deletes a file, or a folder with all its content.
	 * @param file the file or folder
	 * @throws IOException when something cannot be deleted
	 */
	public static void delete(File file) throws IOException {
		try (Stream<Path> paths = Files.walk(file.toPath())) {
			for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(path);
			}
		}
	}
}
