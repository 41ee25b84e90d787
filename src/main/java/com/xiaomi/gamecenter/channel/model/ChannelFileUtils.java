/*
 * Stores and reads an encrypted channel string in an APK, in one of two places: the ZIP
 * end-of-central-directory (EOCD) comment, or an id-keyed entry in the block that
 * ZipStructureReader parses ahead of the central directory. In the comment form, the file ends
 * with the ciphertext, then a 2-byte little-endian length, then the 6-byte end marker.
 * writeChannelId appends that trailer and patches the EOCD comment-length field. The readers and
 * removers walk the trailer backward from the end of the file. All ciphertext passes through the
 * encryptString/decryptBytes pair, so data written by one side can only be read back through the
 * other.
 */
package com.xiaomi.gamecenter.channel.model;

import app.device.HexUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.channel.model.zip.ChannelException;
import com.xiaomi.gamecenter.channel.model.zip.ZipEocdUtils;
import com.xiaomi.gamecenter.channel.model.zip.ZipStructureReader;
import com.xiaomi.gamecenter.channel.writer.ChannelEntryWriter;
import com.xiaomi.gamecenter.channel.writer.ChannelWriteException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ChannelFileUtils {

    
    /**
     * All arguments are discarded; the class keeps no fields and every other member is static.
     */
    public ChannelFileUtils(ByteBuffer centralDir, long centralDirOffset,
			long eocdOffset, long fileLength, ByteBuffer eocd) {
	}

	/**
	 * Walks the trailer backward. The last 6 bytes must match the end marker, the 2 bytes before
	 * them give the length N, and the N bytes before that are decrypted. Example: with a 1000-byte
	 * file, the marker is at 994, the length at 992, and with N=32 the ciphertext spans 960 to
	 * 991.
	 */
	public static String readEncryptedComment(File channeledApk) throws Exception {
        RandomAccessFile apk = new RandomAccessFile(channeledApk, StringDecoder.decode(""));
        try {
            // Check whether the file ends with the channel marker
            long fileLength = apk.length();
            byte[] lastSixBytes = new byte[6];
            long markerOffset = fileLength - lastSixBytes.length;
            apk.seek(markerOffset);
            apk.readFully(lastSixBytes);
            if (!isEndMarker(lastSixBytes)) {
                throw new Exception(StringDecoder.decode(""));
            }

            long lengthOffset = markerOffset - 2;
            apk.seek(lengthOffset);
            short channelLen = readShortLE(apk);
            // readShortLE returns a signed short, so a length field above 32767 reads as negative
            // and is rejected here along with zero.
            if (channelLen <= 0) {
                throw new Exception(StringDecoder.decode(""));
            }
            apk.seek(lengthOffset - channelLen);

            byte[] channel = new byte[channelLen];
            apk.readFully(channel);
            byte[] decrypted = decryptBytes(channel);
            return new String(decrypted, StringDecoder.decode(""));
        } finally {
            apk.close();
        }
    }

    /**
     * Looks up the entry keyed 1296648281 in the parsed id map. Returns null when the file is
     * missing, the entry is absent or empty, or decryption fails; decryption errors are printed,
     * not thrown.
     */
    public static String readChannel(File channeledApk, int id) throws ChannelException {

        byte[] channel = null;
        if (channeledApk != null && channeledApk.exists() && channeledApk.isFile()) {
            Map<Integer, ByteBuffer> idValues = readIdMap(channeledApk);
            ByteBuffer channelBuf = null;
            if (idValues != null) {
                channelBuf = idValues.get(1296648281);
            }
            if (channelBuf != null) {
                // Copies only the bytes between position and limit, shifted by arrayOffset, so a
                // sliced buffer yields just its own region; the buffer must be array-backed.
                channel = Arrays.copyOfRange(channelBuf.array(), channelBuf.arrayOffset()
			+ channelBuf.position(),
			channelBuf.arrayOffset()
			+ channelBuf.limit());
            }
        }
        try {
            if (channel != null && channel.length > 0) {
                byte[] decrypted = decryptBytes(channel);
                return new String(decrypted, StringDecoder.decode(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算渠道文件的摘要信息
     * @param channeledApk The file to compute digest
     * @return  digest info
     */
    public static String computeFileDigest(String channeledApk,String digestAlgorithm) throws IOException, NoSuchAlgorithmException {
        // Returns null rather than throwing when the file has no end marker or a non-positive
        // length, so a null result means the comment-form channel is absent.
        RandomAccessFile apk = new RandomAccessFile(channeledApk, StringDecoder.decode(""));
        byte[] sixBytes = new byte[6];

        // Check whether the file ends with the channel marker
        long fileLength = apk.length();
        long markerOffset = fileLength - sixBytes.length;
        apk.seek(markerOffset);
        apk.readFully(sixBytes);

        if (!isEndMarker(sixBytes)) {
            // This file carries no channel info
            apk.close();
            return null;
        }

        apk.seek(markerOffset - 2);
        short channelLen = readShortLE(apk);

        if (channelLen <= 0) {
            apk.close();
            return null;
        }

        apk.seek(0);
        MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
        byte[] buf = new byte[8192];
        // Skip the comment length field and the channel comment; an empty comment length is digested instead
        long toRead = apk.length() - (channelLen + sixBytes.length + 4);
        // Example: a 1000-byte file with N=32 gives toRead = 1000 - 42 = 958. The channel comment
        // starts at 960, so bytes 958 and 959, the EOCD comment-length field, are left out and
        // replaced by the two zero bytes below.
        while (toRead > 0) {
            int read = apk.read(buf, 0, (int) Math.min(toRead, buf.length));
            if (read == -1) {
                break;
            }
            toRead -= read;
            md.update(buf, 0, read);
        }
        // These zeros stand in for the skipped comment-length field, so the digest matches the
        // same file with an empty EOCD comment. That equivalence holds only when the comment holds
        // nothing except the channel trailer.
        md.update((byte) 0);
        md.update((byte) 0);
        apk.close();
        return HexUtils.toHex(md.digest());
    }

    /*
    Read a little-endian short from the next two bytes of {@code input}.
     */
    private static short readShortLE(DataInput input) throws IOException {
        byte num[] = new byte[2];
        input.readFully(num);
        return ByteBuffer.wrap(num).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    /*
    Write a short in little-endian format to {@code output}.
     */
    private static void writeShortLE(int num,DataOutput output) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        // The cast keeps only the low 16 bits, so 70000 would be written as 4464.
        buffer.putShort((short) num);
        output.write(buffer.array());
    }

    /**
     * Refuses a missing file, an empty id, or a file with bytes after the EOCD. Otherwise it
     * writes the encrypted id as a comment trailer by one of two paths. When an end marker is
     * already present and the EOCD has a comment, nothing is written.
     */
    public static void writeChannelId(File channeledApk, String channelId) throws Exception {
        if (channeledApk == null || !channeledApk.exists() || !channeledApk.isFile() || channelId == null || channelId.isEmpty()) {
            throw new Exception (StringDecoder.decode("") + channeledApk + StringDecoder.decode("") +channelId);
        }
        final byte[] encrypted = encryptString(channelId);
        final ChannelPair<ByteBuffer, Long> eocd;
        if (channeledApk != null && channeledApk.exists() && channeledApk.isFile()) {
            final RandomAccessFile eocdFile = new RandomAccessFile(channeledApk,StringDecoder.decode(""));
            eocd = ZipStructureReader.readEocd(eocdFile);
            if (ZipEocdUtils.hasDataAfter(eocdFile,eocd.getSecond())) {
                throw new ChannelException(StringDecoder.decode(""));
            }
        } else {
            eocd = null;
        }
        // Comment layout: encrypted channel, its length (2 bytes, little-endian), end marker (6 bytes)
        if (eocd.getFirst().remaining() == 22) {
            // An EOCD of exactly 22 bytes has no comment, so the file's last two bytes are the
            // comment-length field. That field is overwritten with N+8 and the trailer is
            // appended; for N=32 the field becomes 40.
            final RandomAccessFile rFile = new RandomAccessFile(channeledApk, StringDecoder.decode(""));
            rFile.seek(channeledApk.length() - 2);
            writeShortLE(encrypted.length + 2 + 6, rFile);
            rFile.write(encrypted);
            writeShortLE(encrypted.length,rFile);
            rFile.write(ChannelConstants.endMarker);
            rFile.close();
            return;
        }

        // This path keeps any existing comment of length cl and appends the trailer after it. The
        // EOCD field becomes N+cl+8; for example, cl=10 and N=32 give 50.
        if (!hasEndMarker(channeledApk)) {
            int cl;
            cl = ZipEocdUtils.readCommentLength(eocd.getFirst(),20);
            final RandomAccessFile rFile = new RandomAccessFile(channeledApk,StringDecoder.decode(""));
            // Offset 20 within the EOCD (22 minus 2) is the comment-length field.
            rFile.seek(eocd.getSecond()+22-2);
            writeShortLE( encrypted.length + cl + 2 + 6, rFile);
            // Jumps past the existing comment so the trailer lands at the end of the file.
            rFile.seek(eocd.getSecond() + 22 + cl);
            rFile.write(encrypted);
            writeShortLE(encrypted.length, rFile);
            rFile.write(ChannelConstants.endMarker);
            rFile.close();
        }

    }

    /**
     * Delegates to ChannelEntryWriter to drop the id-map entry 1296648281 and passes false
     * regardless of the strict argument.
     */
    public static void removeChannel(File apkFile, boolean strict) throws ChannelWriteException, IOException {

        ChannelEntryWriter.removeEntry(apkFile,1296648281,false);
    }

    /**
     * Any failure, including a key that is null or not 16 bytes, is caught and rethrown as a new
     * Exception with the original as its cause. Output from here can only be read back by
     * decryptBytes.
     */
    public static byte[] encryptString(String input) throws Exception {
        byte[] outBytes = null;
        try {
            // hexToBytes returns null for an odd-length string, which is checked before the length
            // test.
            byte[] key = hexToBytes(StringDecoder.decode(""));
            if (key == null) {
                System.out.print(StringDecoder.decode(""));
                throw new Exception(StringDecoder.decode(""));
            }
            if (key.length != 16) {
                throw new Exception(StringDecoder.decode(""));
            }
            SecretKeySpec keySpec = new SecretKeySpec(key, StringDecoder.decode(""));

            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            outBytes = cipher.doFinal(input.getBytes(StringDecoder.decode("")));
        } catch (Exception e) {
            System.out.println(StringDecoder.decode(""));
            throw new Exception(StringDecoder.decode(""), e);
        }
        return outBytes;
    }

    /**
     * Mirror of encryptString: the key is built and checked the same way, the cipher runs in
     * decrypt mode, and failures are wrapped with the cause attached.
     */
    public static byte[] decryptBytes(byte[] input) throws Exception {
        try {
            byte[] raw = hexToBytes(StringDecoder.decode(""));
            if (raw == null) {
                System.out.print(StringDecoder.decode(""));
                throw new Exception(StringDecoder.decode(""));
            }
            if (raw.length != 16) {
                throw new Exception(StringDecoder.decode(""));
            }
            SecretKeySpec skeySpec = new SecretKeySpec(raw, StringDecoder.decode(""));

            Cipher cipher = Cipher.getInstance(StringDecoder.decode(""));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] original = cipher.doFinal(input);
            return original;
        } catch (Exception e) {
            System.out.println(StringDecoder.decode(""));
            throw new Exception(StringDecoder.decode(""), e);
        }
    }

    /**
     * Reverses the comment trailer. After checking the marker and length, it lowers the EOCD
     * comment length by N+8 and truncates the file by the same amount. Example: comment length 40
     * and N=32 give a new field value of 0, and the file shrinks by 40 bytes.
     */
    public static boolean removeComment(File channeledApk) throws Exception {
        if (channeledApk == null || !channeledApk.exists() || !channeledApk.isFile()) {
            throw new Exception (StringDecoder.decode("") + channeledApk);
        }
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(channeledApk, StringDecoder.decode(""));

            // Check whether the file ends with the channel marker
            long fileLength = apk.length();
            byte[] lastSixBytes = new byte[6];
            long markerOffset = fileLength - lastSixBytes.length;
            apk.seek(markerOffset);
            apk.readFully(lastSixBytes);
            if (!isEndMarker(lastSixBytes)) {
                // This file carries no channel info
                throw new Exception(StringDecoder.decode(""));
            }

            long lengthOffset = markerOffset - 2;
            apk.seek(lengthOffset);
            short channelLen = readShortLE(apk);
            if (channelLen <= 0) {
                throw new Exception(StringDecoder.decode(""));
            }

            // readEocd reads through the same handle and moves its file pointer, so the seek that
            // follows is needed before writing.
            ChannelPair<ByteBuffer, Long> eocd = ZipStructureReader.readEocd(apk);
            apk.seek(eocd.getSecond() + 22 - 2);
            // The field must be rewritten before setLength cuts the trailer, since both offsets
            // come from the current file layout.
            writeShortLE(ZipEocdUtils.readCommentLength(eocd.getFirst(), 20) - channelLen - 2 - 6, apk);
            apk.setLength(channeledApk.length() - (lastSixBytes.length + channelLen + 2));

        } finally {
            if (apk != null) {
                apk.close();
            }
        }
        return true;
    }

    /**
     * Returns false when reading throws ChannelException. Any other failure makes readChannel
     * return null, which never equals the expected id, so a null channelId also gives false.
     */
    public static boolean verifyChannel(File channeledApk, String channelId) {
        String realChannel = null;
        try {
            realChannel = readChannel(channeledApk, 1296648281);
        } catch (ChannelException e) {
            return false;
        }
        return channelId != null && channelId.equals(realChannel);
    }

    /**
     * Compares all six bytes against ChannelConstants.endMarker; an array of any other length is
     * rejected.
     */
    private static boolean isEndMarker(byte[] lastSixBytes) {
        if (lastSixBytes.length != 6) {
            return false;
        }
        for (int i = 0; i < 6; i++) {
            if (lastSixBytes[i] != ChannelConstants.endMarker[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each pair of hex digits becomes one byte, so "0aff" gives {10, -1}. An odd length returns
     * null, and a non-hex digit makes Integer.parseInt throw NumberFormatException.
     */
    private static byte[] hexToBytes(String hexString) {
        int length =hexString.length();
        if (length%2==1) {
            return null;
        }
        byte[] bytes = new byte[length/2];
        for (int i=0;i!=length/2;i++) {
            bytes[i] = (byte)Integer.parseInt(hexString.substring(i*2,i*2+2),16);
        }
        return bytes;
    }

    /**
     * Removes the channel info from the channeled apk after reading it.
     */
    public static boolean removeCommentChecked(File channeledApk) throws Exception {
        if (channeledApk == null || !channeledApk.exists() || !channeledApk.isFile()) {
            throw new Exception(StringDecoder.decode("") + channeledApk);
        }
        // Called only for its checks: it throws when the trailer is missing or does not decrypt,
        // so the file is truncated only when the stored channel decrypts. The decrypted string
        // itself is discarded.
        readEncryptedComment(channeledApk);
        RandomAccessFile apk = null;
                try {
            apk = new RandomAccessFile(channeledApk, StringDecoder.decode(""));

            // Check whether the file ends with the channel marker
            long fileLength = apk.length();
            byte[] lastSixBytes = new byte[6];
            long markerOffset = fileLength - lastSixBytes.length;
            apk.seek(markerOffset);
            apk.readFully(lastSixBytes);
            if (!isEndMarker(lastSixBytes)) {
                // This file carries no channel info
                throw new Exception(StringDecoder.decode(""));
            }

            long lengthOffset = markerOffset - 2;
            apk.seek(lengthOffset);
            short channelLen = readShortLE(apk);
            if (channelLen <= 0) {
                throw new Exception(StringDecoder.decode(""));
            }

            ChannelPair<ByteBuffer, Long> eocd = ZipStructureReader.readEocd(apk);
            apk.seek(eocd.getSecond() + 22 - 2);
            writeShortLE(ZipEocdUtils.readCommentLength(eocd.getFirst(), 20) - channelLen - 2 - 6, apk);

            apk.setLength(channeledApk.length() - (lastSixBytes.length + channelLen + 2));

        } finally {
            if (apk != null) {
                apk.close();
            }
        }
        return true;
    }

    /**
     * Checks whether the jar contains a given entry and at least one entry matching a pattern.
     */
    public static boolean hasExpectedEntries(File apk) {
        // Returns true only if the fixed-name entry exists and at least one entry name matches the
        // pattern. Scanning stops at the first match, and an IOException yields false.
        try {
            final JarFile jarFile = new JarFile(apk);
            final  JarEntry namedEntry = jarFile.getJarEntry(StringDecoder.decode(""));

            JarEntry matchedEntry = null;
            Enumeration<JarEntry> enumeration = jarFile.entries();
            while (enumeration.hasMoreElements()) {
                JarEntry jarEntry = enumeration.nextElement();
                if (jarEntry.getName().matches(StringDecoder.decode(""))) {
                    matchedEntry = jarFile.getJarEntry(jarEntry.getName());
                    break;
                }
            }
            return namedEntry != null && matchedEntry != null;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any failure is rethrown as a new Exception naming the file path; the original exception is
     * not attached as its cause.
     */
    public static String readChannelStrict(File channeledApk) throws Exception {
        try {
            return readEncryptedComment(channeledApk);
        } catch (Exception e) {
            throw new Exception(StringDecoder.decode("") + channeledApk.getAbsolutePath()
                    + StringDecoder.decode(""));
        }
    }

    /*
     * Strip off the channel info from the file.
     */
    public static void stripChannelEntry(File channeledFile) throws ChannelException, IOException{
        // Rebuilds the file without the id-map entry 1296648281 and requires the entry 1896449818
        // to be present as well. The four sections (content before the id block, the id block, the
        // central directory, the EOCD) are written back in order from offset 0, and the file is
        // then truncated to their total length.
        ChannelInfo infos = ZipStructureReader.readStructure(channeledFile);
        Map<Integer,ByteBuffer> idValues = ZipStructureReader.parseIdMap(infos.second.getFirst());
        if (!idValues.containsKey(1896449818)) {
            throw new ChannelException(StringDecoder.decode(""));
        }
        if (!idValues.containsKey(1296648281)) {
            throw new ChannelException(StringDecoder.decode("")+1296648281+StringDecoder.decode(""));
        }
        idValues.remove(Integer.valueOf(1296648281));
        ByteBuffer newIdSection = ZipStructureReader.encodeIdMap(idValues);
        ByteBuffer zipContent = infos.first.getFirst();
        ByteBuffer centralDir = infos.third.getFirst();
        ByteBuffer endOfCentralDir = infos.fourth.getFirst();
        // The central directory moves back by as many bytes as the id block shrank. Example: a
        // 100-byte block re-encoded to 60 bytes moves an offset of 5000 to 4960, and that value is
        // stored into the EOCD before it is written.
        long centralDirOffset = infos.third.getSecond() - (infos.second.getFirst().remaining() - newIdSection.remaining());
        ZipEocdUtils.setCentralDirOffset(endOfCentralDir, centralDirOffset);
        RandomAccessFile tmpF = new RandomAccessFile(channeledFile,StringDecoder.decode(""));
        long newFileLength = zipContent.remaining()+newIdSection.remaining()+centralDir.remaining()+endOfCentralDir.remaining();
        tmpF.seek(0);
        tmpF.write(zipContent.array(),zipContent.arrayOffset()+zipContent.position(),zipContent.remaining());
        tmpF.write(newIdSection.array(), newIdSection.arrayOffset() + newIdSection.position(),newIdSection.remaining());
        tmpF.write(centralDir.array(), centralDir.arrayOffset() + centralDir.position(),centralDir.remaining());
        tmpF.write(endOfCentralDir.array(), endOfCentralDir.arrayOffset() + endOfCentralDir.position(),endOfCentralDir.remaining());
        tmpF.setLength(newFileLength);
    }

    /**
     * Reports whether the last 6 bytes equal the end marker and does not check the length field.
     * Used by writeChannelId to avoid writing a second trailer.
     */
    private static boolean hasEndMarker(File channeledApk) throws IOException {
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(channeledApk, StringDecoder.decode(""));

            // Check whether the file ends with the channel marker
            long fileLength = apk.length();
            byte[] lastSixBytes = new byte[6];
            apk.seek(fileLength - lastSixBytes.length);
            apk.readFully(lastSixBytes);
            return isEndMarker(lastSixBytes);

        } finally {
            if (apk != null) {
                apk.close();
            }
        }
    }

    /**
     * Returns null for a missing file or an IOException, which is printed rather than thrown. A
     * ChannelException is rethrown with the file path, so callers can tell a malformed file from
     * an unreadable one.
     */
    private static Map<Integer, ByteBuffer> readIdMap(File f) throws ChannelException{
        Map<Integer, ByteBuffer> resultMap =null;
        if (f != null && f.exists() && f.isFile()) {
            try {
                resultMap = ZipStructureReader.parseIdMap(ZipStructureReader.readIdBlock(f));
            } catch (IOException io) {
                io.printStackTrace();
            } catch (ChannelException er) {
                throw new ChannelException(StringDecoder.decode("")+f.getAbsolutePath()+StringDecoder.decode(""));
            }
        }
        return resultMap;
    }
 
}
