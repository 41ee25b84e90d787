/*
 * Lets FileDigest read byte ranges of a File through SeekableSource by delegating to a
 * RandomAccessFile, opened in the constructor with a decoded mode string and held until close.
 */
package app.file.digest;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileReader implements SeekableSource {
    public final RandomAccessFile file;

    public RandomFileReader(File file) throws FileNotFoundException {
        this.file = new RandomAccessFile(file, StringDecoder.decode(""));
    }

    @Override
    public int read(byte[] buffer, int offset, int maxLength) throws IOException {
        return file.read(buffer, offset, maxLength);
    }

    @Override
    public void seek(long position, long seekLimit) throws IOException {
        // seekLimit is ignored: only the file pointer moves, and callers bound each read through
        // maxLength.
        file.seek(position);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    @Override
    public long length() throws IOException {
        return file.length();
    }
}
