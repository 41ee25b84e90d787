/*
 * Carries an integer code and a detail string as an exception that can travel in a Parcel. The
 * code-and-message constructor builds both the Throwable message and detail from a decoded string
 * joined to the message. The Throwable constructor first turns the cause into text with
 * DownloadUtils.describeThrowable and keeps no cause. Only code and detail are parcelled, so a
 * copy rebuilt from a Parcel has no Throwable message.
 */
package app.download.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.rendavio.rodlopoa.StringDecoder;

import app.download.util.DownloadUtils;

public class ParcelableException extends Exception implements Parcelable {
    public static final Creator<ParcelableException> CREATOR = new Creator() {
        public final ParcelableException create(Parcel parcel) {
            return new ParcelableException(parcel);
        }

        public final ParcelableException[] createArray(int size) {
            return new ParcelableException[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return create(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return createArray(size);
        }
    };
    public int code;
    public String detail;

    /**
     * Leaves code at 0 and detail null.
     */
    public ParcelableException() {
    }

    public ParcelableException(int code, String message) {
        super(StringDecoder.decode("") + message);
        this.detail = StringDecoder.decode("") + message;
        this.code = code;
    }

    public ParcelableException(int code, Throwable cause) {
        this(code, DownloadUtils.describeThrowable(cause));
    }

    public ParcelableException(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Must read in the order writeToParcel writes: code, then detail.
     */
    public void readFromParcel(Parcel parcel) {
        this.code = parcel.readInt();
        this.detail = parcel.readString();
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return this.detail;
    }

    public int getErrorCode() {
        return getCode();
    }

    public String getErrorMessage() {
        return getDetail();
    }

    public void setErrorMessage(String message) {
        setDetail(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(""));
        sb.append(this.code);
        sb.append(StringDecoder.decode(""));
        sb.append(this.detail);
        sb.append("");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.code);
        parcel.writeString(this.detail);
    }
}
