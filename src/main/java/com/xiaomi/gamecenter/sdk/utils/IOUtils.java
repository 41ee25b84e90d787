/*
 * Static helpers that turn bytes into hex text, close resources quietly, read whole streams into
 * memory and extract zip archives into a directory. All three extraction methods follow the same
 * path. They first check that target ends with the decoded suffix. They then skip any entry whose
 * canonical path falls outside target (isInsideTarget). Directories are created with ensureDir,
 * and a file's parent folders with ensureFile. Finally each file's bytes are copied in 1024-byte
 * chunks. Extraction failures are caught and reported as false, while inputStream2ByteArray lets
 * IOExceptions propagate to the caller.
 */
package com.xiaomi.gamecenter.sdk.utils;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class IOUtils {

	private static final String TAG = StringDecoder.decode("");

	/**
	 * 字节数组转换成16进行字符串
	 */
	public static String byteArray2HexString(byte[] data) {
		// A null array gives an empty string, and so does an empty array, because the loop never
		// runs.
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		String hex;
		for (byte d : data) {
			// Masking with 0xFF maps a signed byte into 0..255, so -1 becomes 255 and prints as ff
			// rather than ffffffff.
			hex = Integer.toHexString(d & 0xFF);
			// Values below 16, such as 0x0a, come out as one character ("a"), so the decoded
			// padding is prefixed until each byte takes two characters.
			while (hex.length() < 2) {
				hex = StringDecoder.decode("") + hex;
			}
			sb.append(hex);
		}
		return sb.toString();

	}

	/**
	 * 关闭可关闭对象
	 */
	public static void closeSafely(Closeable closeable) {
		// Null is ignored, and any exception from close is printed and swallowed, so this can sit
		// in finally blocks without replacing an exception already in flight.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 创建文件夹
	 *
	 * @param path 创建到哪个目录
	 * @param name 创建的目录名
	 */
	private static void ensureDir(String path, String name) {
		// path and name are joined with the decoded separator. mkdirs also creates any missing
		// parents, and its result is not checked.
		File file = new File(path + StringDecoder.decode("") + name);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
	}

	private static void ensureFile(String path, String name) {
		if (name == null) {
			return;
		}
		// Everything up to and including the last decoded separator is the entry's folder. Names
		// without one need no folder, and a null name is ignored.
		int pos = name.lastIndexOf(StringDecoder.decode(""));

		if (pos >= 0) {
			String dir = name.substring(0, pos + 1);
			File file = new File(path + StringDecoder.decode("") + dir);
			if (!file.isDirectory()) {
				file.mkdirs();
			}
		}
	}

	private static boolean isInsideTarget(String target, String name) throws IOException {
		String base = new File(target).getCanonicalPath();
		// Canonical paths resolve ".." segments and links, so an entry like "../x" resolves
		// outside base and is rejected. name is appended to target directly, the same way the file
		// path is built later.
		String dest = new File(target + name).getCanonicalPath();
		// The File.separator after base stops a sibling folder such as base + "2" from passing the
		// prefix test.
		return dest.equals(base) || dest.startsWith(base + File.separator);
	}

	// 使用正则表达解压
	public static boolean extractFiles(File zipFile, String target, String patten) {
		ZipFile zf = null;
		try {
			// This exception is caught below, so a bad target makes the method return false
			// instead of throwing.
			if (target == null || !target.endsWith(StringDecoder.decode(""))) {
				throw new IllegalArgumentException(StringDecoder.decode(""));
			}
			Pattern pattern = Pattern.compile(patten);
			zf = new ZipFile(zipFile);
			Enumeration e = zf.entries();
			byte[] data = new byte[1024];
			while (e.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) e.nextElement();
				StringBuilder buff = new StringBuilder();
				buff.append(StringDecoder.decode("")).append(zipEntry.getName());

				Matcher m = pattern.matcher(zipEntry.getName());
				// find() matches anywhere in the entry name, so a pattern like "lib/" selects
				// every entry whose path contains it. Entries that don't match are skipped.
				if (m == null || !m.find()) {
					continue;
				}
				if (!isInsideTarget(target, zipEntry.getName())) {
					continue;
				}
				if (zipEntry.isDirectory()) {
					ensureDir(target, zipEntry.getName());
					continue;
				}

				// Parent folders must exist before FileOutputStream opens the file, otherwise
				// nested entry names would fail to open.
				ensureFile(target, zipEntry.getName());

				String filename = target + zipEntry.getName();

				FileOutputStream fos = new FileOutputStream(filename);
				BufferedInputStream bais = null;
				try {
					bais = new BufferedInputStream(zf.getInputStream(zipEntry));
					for (int read; (read = bais.read(data, 0, 1024)) != -1; ) {
						fos.write(data, 0, read);
					}
				} finally {
					closeSafely(bais);
					closeSafely(fos);
				}

			} // while
			// Reached only when every selected entry was written. Any exception before this
			// returns false, and files already written stay on disk.
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 把InputStream 转换成字节数组
	 */
	public static byte[] inputStream2ByteArray(InputStream is)
			throws IOException {
		return inputStream2ByteArray(is, 1024);
	}

	/**
	 * 把InputStream 转换成字节数组
	 *
	 * @param is        输入流
	 * @param chunkSize 缓冲区大小
	 */
	public static byte[] inputStream2ByteArray(InputStream is, int chunkSize)
			throws IOException {
		// A null stream yields null rather than an empty array. A chunkSize of 0 or less is raised
		// to 1 so the buffer is never empty.
		if (is == null) {
			return null;
		}
		if (chunkSize <= 0) {
			chunkSize = 1;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buff = new byte[chunkSize];
		int len;
		while ((len = is.read(buff)) != -1) {
			os.write(buff, 0, len);
		}
		// The caller's stream is closed once the last read finishes, so it cannot be reused
		// afterwards.
		os.close();
		is.close();
		return os.toByteArray();
	}

	public static byte[] readInputStream(InputStream is) {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();// 这是最后输出的数据
		byte[] temp = new byte[8192]; // 这里需要设置一个临时存储
		try {
			int len = 0;// 输入流的读取长度
			// The loop ends on -1 and also on a read of 0 bytes, returning whatever has arrived so
			// far.
			while ((len = is.read(temp, 0, temp.length)) > 0) {
				// 循环读取数据，一次读取len长度。
				buff.write(temp, 0, len);
			}
			return buff.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, so the passed stream is closed either way. A
			// caught read error makes the method return null.
			closeSafely(is);
			closeSafely(buff);
		}
		return null;
	}

	/**
	 * Works like extractFiles without the name pattern: every entry that resolves inside target is
	 * extracted.
	 */
	public static boolean unZip(File zipFile, String target) {
		ZipFile zf = null;
		try {
			if (target == null || !target.endsWith(StringDecoder.decode(""))) {
				throw new IllegalArgumentException(
						StringDecoder.decode(""));
			}

			zf = new ZipFile(zipFile);
			Enumeration e = zf.entries();
			byte[] data = new byte[1024];
			while (e.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry) e.nextElement();
				StringBuilder buff = new StringBuilder();
				buff.append(StringDecoder.decode("")).append(zipEntry.getName());

				if (!isInsideTarget(target, zipEntry.getName())) {
					continue;
				}
				if (zipEntry.isDirectory()) {

					ensureDir(target, zipEntry.getName());

					continue;
				}

				ensureFile(target, zipEntry.getName());

				String filename = target + zipEntry.getName();

				FileOutputStream fos = new FileOutputStream(filename);
				BufferedInputStream bais = null;
				try {
					bais = new BufferedInputStream(zf.getInputStream(zipEntry));
					for (int read; (read = bais.read(data, 0, 1024)) != -1; ) {
						fos.write(data, 0, read);
					}
				} finally {
					closeSafely(bais);
					closeSafely(fos);
				}

			} // while
			return true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Reads entries in stream order from a ZipInputStream rather than a ZipFile, so it needs no
	 * file on disk. The caller's stream is closed at the end whatever the outcome.
	 */
	public static boolean unZip(InputStream inputStream, String target) {
		ZipInputStream in = null;
		try {
			if (target == null || !target.endsWith(StringDecoder.decode(""))) {
				throw new IllegalArgumentException(
						StringDecoder.decode(""));
			}

			byte[] data = new byte[1024];
			in = new ZipInputStream(inputStream);
			ZipEntry zipEntry = null;
			while ((zipEntry = in.getNextEntry()) != null) {
				StringBuilder buff = new StringBuilder();
				buff.append(StringDecoder.decode("")).append(zipEntry.getName());
				if (!isInsideTarget(target, zipEntry.getName())) {
					continue;
				}
				if (zipEntry.isDirectory()) {
					ensureDir(target, zipEntry.getName());
				} else {
					ensureFile(target, zipEntry.getName());
					String filename = target + zipEntry.getName();
					FileOutputStream fos = new FileOutputStream(filename);
					try {
						// in.read returns -1 at the end of the current entry, not the end of the
						// archive, so each loop copies exactly one entry.
						for (int read; (read = in.read(data, 0, 1024)) != -1; ) {

							fos.write(data, 0, read);
						}
						// closeEntry skips any unread bytes of this entry before getNextEntry
						// moves on.
						in.closeEntry();
						fos.close();
					} finally {
						closeSafely(fos);
					}
				}
			} // while
			return true;

		} catch (Exception e) {
		} finally {
			// Failures while closing are printed, but exceptions from the extraction itself are
			// swallowed without output, so false is their only sign.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			closeSafely(inputStream);
		}
		return false;
	}

}
