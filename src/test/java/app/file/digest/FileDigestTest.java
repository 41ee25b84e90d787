package app.file.digest;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class FileDigestTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The digest's algorithm, separators and file mode are hidden strings ("" here), so an expected value never
     * parses (4) and no digest can be made: the checks before the digest are what runs.
     */
    @Test
    public void verifyFileAnswersItsInputChecks() throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertEquals(2, FileDigest.verifyFile("", file));
        assertEquals(5, FileDigest.verifyFile("abc", null));
        assertEquals(5, FileDigest.verifyFile("abc", new File(tmp.getRoot(), "missing")));
        assertEquals(4, FileDigest.verifyFile("abc", file));
        assertEquals("", FileDigest.fingerprintFile(file));
    }

    @Test
    public void segmentLayoutRoundTripsThroughItsHexForm() {
        for (long n : new long[]{0, 1, 9, 8192, 1L << 40}) {
            assertEquals(n, FileDigest.decodeLong(FileDigest.encodeLong(n)));
        }
    }
}
