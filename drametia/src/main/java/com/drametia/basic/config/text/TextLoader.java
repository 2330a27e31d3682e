package com.drametia.basic.config.text;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.IOUtil;
import com.drametia.support.tools.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TextLoader {
	private static final Map<String, TextLoader> LOADER_MAPPING = CollectionUtil.createMap();
	private static final String DEFAULT_ENCODING = "UTF-8";

	private String path;
	private String encoding;

	public TextLoader(String path, String encoding) {
		this.path = path;
		this.encoding = encoding;
	}

	public List<String> readLines() {
		String charsetName = StringUtil.isStringEmptyOrNull(encoding) ? DEFAULT_ENCODING : encoding.trim();
		if (StringUtil.isStringEmptyOrNull(path) || !new File(path).exists())
			return Collections.emptyList();

		List<String> list = CollectionUtil.createList();
		BufferedReader reader = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(path));
			InputStreamReader isr = new InputStreamReader(fis, charsetName);
			reader = new BufferedReader(isr);
			String line = null;
			while ((line = reader.readLine()) != null)
				list.add(line);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.close(reader);
			if (reader == null && fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public Set<String> readUniqueLines() {
		List<String> lines = readLines();
		Set<String> set = CollectionUtil.createSet();
		for (String line : lines)
			set.add(line);
		return set;
	}

	private static class CachedTextLoader extends TextLoader {
		private List<String> lines = null;
		private CachedTextLoader(String path, String encoding) {
			super(path, encoding);
		}

		public List<String> readLines() {
			if (lines == null)
				lines = super.readLines();
			return lines;
		}

	}

	public static TextLoader create(String path) {
		return create(path, DEFAULT_ENCODING);
	}

	public static TextLoader create(String path, String encoding) {
		String key = path + "\u0000" + encoding;
		if (LOADER_MAPPING.containsKey(key))
			return LOADER_MAPPING.get(key);
		TextLoader loader = new CachedTextLoader(path, encoding);
		LOADER_MAPPING.put(key, loader);
		return loader;
	}

}
