/*
 * Snapshots named files in the working directory at construction, keeping each one's bytes or null
 * when no file exists. write puts text into a file in the meantime, and restore writes the kept
 * bytes back or deletes the file that a test created.
 */
package com.dalnobex.BSPTest;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Files a test writes in the run directory: put back as they were, or removed, afterwards. */
class RunDirectoryFiles
{
	private final Map kept = new HashMap();

	RunDirectoryFiles(String... names) throws Exception
	{
		for (String name : names)
		{
			File file = new File(name);
			// isFile is false for a missing name, and the null kept for it makes restore delete
			// whatever was written there.
			kept.put(file, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
		}
	}

	void write(String name, String text) throws Exception
	{
		File file = new File(name);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		// Text is encoded as ISO-8859-1, one byte per character, after creating the parent
		// directories, such as message/ for a .msg file.
		Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
	}

	void restore() throws Exception
	{
		for (Iterator i = kept.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();
			File file = (File) entry.getKey();
			// Only names given to the constructor are restored; a file written under any other
			// name is left in place.
			if (entry.getValue() == null)
				file.delete();
			else
				Files.write(file.toPath(), (byte[]) entry.getValue());
		}
	}
}
