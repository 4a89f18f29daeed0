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
 * Gson factory that lets parsed objects finish themselves: an {@link Interceptor} first sees the
 * JSON it was read from, then an {@link IPostConvertible} gets postDeSerialization().
 */
public class PostConversionAdapterFactory implements TypeAdapterFactory {

    /** An object that completes or checks itself once Gson has filled it. */
    public interface IPostConvertible {
        void postDeSerialization();
    }

    /** An object that reads more out of the JSON it was parsed from. */
    public interface Interceptor {
        <T> void intercept(T parsed, JsonElement json);
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        if (!IPostConvertible.class.isAssignableFrom(raw) && !Interceptor.class.isAssignableFrom(raw)) {
            return null;
        }
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement json = elements.read(in);
                T parsed = delegate.fromJsonTree(json);
                if (parsed instanceof Interceptor) {
                    ((Interceptor) parsed).intercept(parsed, json);
                }
                if (parsed instanceof IPostConvertible) {
                    ((IPostConvertible) parsed).postDeSerialization();
                }
                return parsed;
            }
        };
    }
}
