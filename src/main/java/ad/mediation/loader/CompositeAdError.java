package ad.mediation.loader;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合多个error
 */
public class CompositeAdError extends MMAdError {
    public List<MMAdError> errors = new ArrayList<>();
    public CompositeAdError(int errorCode) {
        super(errorCode);
    }

    public void addError(MMAdError error) {
        errors.add(error);
        externalErrorCode = externalErrorCode == null ? String.valueOf(error.errorCode) : externalErrorCode + StringDecoder.decode("R09E") + error.errorCode;
        errorMessage = errorMessage == null ? error.errorMessage : errorMessage + StringDecoder.decode("R09E") + error.errorMessage;
    }
}
