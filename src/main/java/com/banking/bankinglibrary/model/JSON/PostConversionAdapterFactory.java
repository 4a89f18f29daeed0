package com.banking.bankinglibrary.model.JSON;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A Gson factory that lets a parsed object finish itself: after Gson has filled an object, an
 * Interceptor is handed the JSON it came from, then an IPostConvertible runs postDeSerialization.
 */
public class PostConversionAdapterFactory implements TypeAdapterFactory {

    /**
     * An object that fixes itself up once Gson has filled it.
     */
    public interface IPostConvertible {
        void postDeSerialization();
    }

    /**
     * An object that reads more from its own JSON node once Gson has filled it.
     */
    public interface Interceptor {
        <T> void intercept(T dataContainer, JsonElement jsonNode);
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement node = elementAdapter.read(in);
                T result = delegate.fromJsonTree(node);
                if (result instanceof Interceptor) {
                    ((Interceptor) result).intercept(result, node);
                }
                if (result instanceof IPostConvertible) {
                    ((IPostConvertible) result).postDeSerialization();
                }
                return result;
            }
        };
    }
}
