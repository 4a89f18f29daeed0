/*
 * Wraps an OkHttp response body so that each read of its content is counted and may be reported to
 * JavaScript as a progress event keyed by a task id. Length and media type come straight from the
 * wrapped body. source() wraps the wrapped body's source in a counting ProgressSource and buffers
 * it. After each read, the task's progress config is looked up, and an event with the written and
 * total byte counts is sent through the React Native device event emitter. When reportChunk is
 * set, the event also carries the buffered text.
 */
package app.progress;

import com.ReactNativeBlobUtil.ReactNativeBlobUtilProgressConfig;
import com.ReactNativeBlobUtil.ReactNativeBlobUtilReq;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

/**
 *  A response body wrapper used for reporting download progress.
 */
public class ProgressResponseBody extends ResponseBody {

    public ResponseBody responseBody;
    public ReactApplicationContext reactContext;
    public boolean reportChunk;
    public String taskId;

    public ProgressResponseBody(ReactApplicationContext reactContext, String taskId, ResponseBody responseBody, boolean reportChunk) {
        this.reactContext = reactContext;
        this.taskId = taskId;
        this.responseBody = responseBody;
        this.reportChunk = reportChunk;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Each call builds a new ProgressSource, so the byte count starts at zero for every call.
        return Okio.buffer(new ProgressSource(responseBody.source()));
    }
    public class ProgressSource implements Source {
        public BufferedSource source;
        public long bytesRead = 0;

        public ProgressSource(BufferedSource source) {
            this.source = source;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesNum = source.read(sink, byteCount);
            // At end of stream the read returns -1, which is not added to the total but is still
            // returned so the caller sees the end.
            bytesRead += bytesNum > 0 ? bytesNum : 0;
            ReactNativeBlobUtilProgressConfig config = ReactNativeBlobUtilReq.l(taskId);
            long contentLength = contentLength();
            // Checking for zero length first keeps the division from throwing. The ratio is a
            // fraction: 500 of 1000 bytes gives 0.5, and 1000 of 1000 gives 1.
            if(config == null || contentLength == 0 || !config.a((float) bytesRead / contentLength()))
                return bytesNum;
            // Reached only when the task has a config, the length is nonzero, and config.a returns
            // true for the fraction read, as when 250 of 1000 bytes gives 0.25.
            WritableMap args = Arguments.createMap();
            args.putString("taskId", taskId);
            // Counts are sent as decimal strings, such as "500" written of "1000" total.
            args.putString("written", String.valueOf(bytesRead));
            args.putString("total", String.valueOf(contentLength()));
            if (reportChunk) {
                // The clone leaves the caller's bytes unconsumed, but it holds everything in the
                // sink, not only this read's bytes, decoded with the default charset.
                args.putString("chunk", sink.clone().readString(Charset.defaultCharset()));
            } else {
                args.putString("chunk", "");
            }
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ReactNativeBlobUtilProgress", args);

            return bytesNum;
        }

        @Override
        public void close() throws IOException {
            source.close();
        }

        @Override
        public Timeout timeout() {
            return null;
        }
    }
}
