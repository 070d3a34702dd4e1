package unnamed;

import com.google.gson.Gson;
import com.seltevex.candidate.datasouce.remote.models.network.NetworkError;
import com.seltevex.candidate.utils.exception.SeltevexException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.HttpException;

/**
 * The outcome of a backend call: the data on success, else the error. An HTTP failure carries the
 * server's message and validation errors from its JSON body; any other failure its own message.
 */
public final class RepositoryResult<T> {
    public final boolean isSuccess;
    public final T data;
    public final NetworkError error;

    private RepositoryResult(boolean isSuccess, T data, NetworkError error) {
        this.isSuccess = isSuccess;
        this.data = data;
        this.error = error;
    }

    public static <T> RepositoryResult<T> success(T data) {
        return new RepositoryResult<>(true, data, null);
    }

    public static <T> RepositoryResult<T> failure(Throwable throwable) {
        String message = throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : "";
        List<NetworkError.ValidationError> validationErrors = Collections.emptyList();
        if (throwable instanceof HttpException) {
            ErrorBody body = null;
            try {
                body = new Gson().fromJson(((HttpException) throwable).response().errorBody().string(), ErrorBody.class);
            } catch (Exception ignored) {
                // not a JSON error body: the HTTP status text stays the message
            }
            if (body != null && body.message != null) {
                message = body.message;
            }
            if (body != null && body.errors != null) {
                validationErrors = body.errors;
            }
        }
        Exception cause = throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
        SeltevexException exception = new SeltevexException.DefaultException(message, new Exception(message, cause), -1);
        return new RepositoryResult<>(false, null, new NetworkError(message, new ArrayList<>(validationErrors), exception));
    }

    private static final class ErrorBody {
        String message;
        List<NetworkError.ValidationError> errors;
    }
}
