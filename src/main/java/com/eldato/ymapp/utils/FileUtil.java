/*
 * Reads a UTF-8 text file line by line and reports whether any trimmed, non-blank line occurs
 * inside word, stopping at the first hit. The reader is closed in finally on every path, including
 * that early return.
 */
package com.eldato.ymapp.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class FileUtil {

	/**
	 * 文件中(每行一个词)是否有词出现在word中；文件不存在或读取失败返回false
	 */
	public static boolean isFileContainWord(String path, String word) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Each line is tested as a substring of word, so the line "pine" matches the word
				// "white pine tree". Blank lines are skipped and never match.
				if (line.length() > 0 && word.contains(line)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
