package app.download.error;

/** The task's file is already complete on disk: the run ends without downloading. */
public class ResumeException extends Exception {
    private final String filePath;

    public ResumeException(String filePath) {
        super(filePath);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
