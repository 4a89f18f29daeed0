/*
 * Lets a Gson instance read and write a value declared as the base type as one of several
 * subtypes. registerSubtype fills two mirror maps; when Gson asks for the base type, create
 * resolves one delegate adapter per registered subtype, and the returned adapter reads by label
 * and writes by runtime class. Because create copies the maps at that moment and Gson caches the
 * adapter it gets, every subtype must be registered before that Gson first asks for the base type.
 */
package com.banking.bankinglibrary.model.JSON;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a JSON object as one of the registered subclasses of a base type, chosen by the value of
 * its type field (e.g. "type": "SSO"). The type field stays in the object, so the subclass reads
 * it too. Writing adds the label of the object's class when the field is missing.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<T> baseType;
    private final String typeFieldName;
    /**
     * Keyed by label: a label registered twice keeps only the later subtype here, while
     * subtypeToLabel keeps both classes under that label.
     */
    private final Map<String, Class<? extends T>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<T> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> subtype, String label) {
        labelToSubtype.put(label, subtype);
        subtypeToLabel.put(subtype, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only the exact raw base type is handled; returning null tells Gson to try its other
        // factories, so a field declared as a subtype uses Gson's ordinary adapter.
        if (type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends T>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so a subtype that is the base type itself
            // does not come back here and recurse.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                // The whole object is parsed into a tree first, so the type field is found
                // wherever it sits among the keys.
                JsonElement element = Streams.parse(in);
                if (element.isJsonNull()) {
                    return null;
                }
                // A value that is not an object, such as an array, fails in getAsJsonObject before
                // any label lookup.
                JsonElement label = element.getAsJsonObject().get(typeFieldName);
                if (label == null || label.isJsonNull()) {
                    throw new JsonParseException(baseType.getSimpleName() + " has no field " + typeFieldName);
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label.getAsString());
                if (delegate == null) {
                    throw new JsonParseException("No " + baseType.getSimpleName() + " of type " + label.getAsString());
                }
                return delegate.fromJsonTree(element);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(value.getClass());
                if (delegate == null) {
                    throw new JsonParseException(value.getClass().getSimpleName() + " is not registered");
                }
                JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                // A type field that the delegate already wrote is kept as it is; the registered
                // label is added only when the field is absent.
                if (!object.has(typeFieldName)) {
                    object.addProperty(typeFieldName, subtypeToLabel.get(value.getClass()));
                }
                Streams.write(object, out);
            }
        }.nullSafe();
    }
}
