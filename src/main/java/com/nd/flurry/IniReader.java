/*
 * Parses INI text line by line into a Properties object per section, keyed by section name and
 * kept in file order. A bracketed header starts a new section, and key=value lines fill the
 * current one.
 */
package com.nd.flurry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;

public class IniReader {
	/**
	 * A section is added only when its first key line is read. A header with no keys never
	 * appears, and a repeated header replaces the earlier section once it gets a key.
	 */
	protected HashMap<String, Properties> sections = new LinkedHashMap<String, Properties>();
	private String currentSection;
	private Properties current;

	private void parseLine(String line) {
		line = line.trim();
		if (line.matches("\\[.*\\]")) {
			currentSection = line.replaceFirst("\\[(.*)\\]", "$1");
			current = new Properties();
		} else if (line.matches(".*=.*") && current != null) {
			// Splits at the first '=' only, so a value may itself contain '='. A key line before
			// any section header is skipped.
			int i = line.indexOf('=');
			String name = line.substring(0, i);
			String value = line.substring(i + 1);
			current.setProperty(name.trim(), value.trim());
			sections.put(currentSection, current);
		}
	}

	public String getValue(String section, String key) {
		Properties sec = sections.get(section);
		if (sec == null)
			return null;
		return sec.getProperty(key);
	}

	public void read(InputStream fileReader) throws IOException {
		// Decodes with the platform default charset and closes the given stream when done, even on
		// error.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileReader));
		String line = null;
		try {
			while ((line = bufferedReader.readLine()) != null)
				parseLine(line);
		} finally {
			bufferedReader.close();
		}
	}

}
