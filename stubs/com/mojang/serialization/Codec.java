// Stand-in for Mojang's DataFixerUpper Codec: encodes to and decodes from plain Java values.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    Object encode(A value);
    /**
     * Unlike DataFixerUpper's Codec, which takes DynamicOps and reports failure in a DataResult, a
     * value of the wrong type here throws ClassCastException.
     */
    A decode(Object data);

    Codec<String> STRING = of(s -> s, d -> (String) d);
    Codec<Long> LONG = of(l -> l, d -> ((Number) d).longValue());

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            public Object encode(A value) { return encoder.apply(value); }
            public A decode(Object data) { return decoder.apply(data); }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            Map<Object, Object> out = new LinkedHashMap<>();
            map.forEach((k, v) -> out.put(keyCodec.encode(k), valueCodec.encode(v)));
            return out;
        }, data -> {
            Map<K, V> out = new LinkedHashMap<>();
            ((Map<?, ?>) data).forEach((k, v) -> out.put(keyCodec.decode(k), valueCodec.decode(v)));
            return out;
        });
    }
}
