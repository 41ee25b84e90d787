package lib.net.core.http.request;

import app.error.BaseError;
import app.log.ErrorCause;
import app.log.HttpRequestInfo;
import app.log.Response2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A GET whose body is saved to a file; the answer, that file, goes to the callback off the main thread. */
public class FileDownloadRequest extends HttpRequestInfo<File> {
    public final String savePath;
    private final Response2.ResponseCallback<File> callback;

    public FileDownloadRequest(String savePath, String url, Response2.ResponseCallback<File> callback) {
        super(0, url);
        this.savePath = savePath;
        this.callback = callback;
        this.shouldCache = false;
        this.responseOnMain = false;
    }

    /** Where the body goes. */
    protected File getTargetFile(ErrorCause response) {
        return new File(savePath);
    }

    @Override
    public Response2<File> parseNetworkResponse(ErrorCause response) {
        File file = getTargetFile(response);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(response.data == null ? new byte[0] : response.data);
            }
            return Response2.success(file, null);
        } catch (IOException e) {
            file.delete();
            return Response2.error(new BaseError(e));
        }
    }

    @Override
    public void deliverSuccess(Response2<File> response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void deliverError(Response2<File> response) {
        if (callback != null) {
            callback.onIntermediateResponse(response);
        }
    }
}
