// Stand-in for Minecraft's ValueInput: reads values from a plain map.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Map;
import java.util.Optional;

public class ValueInput {
    private final Map<String, Object> values;

    public ValueInput(Map<String, Object> values) { this.values = values; }

    private <T> T get(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        // Needs the exact boxed type, so an Integer under a long key gives the fallback, whereas
        // Minecraft's numeric tags convert.
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) { return get(key, Boolean.class, fallback); }
    public long getLongOr(String key, long fallback) { return get(key, Long.class, fallback); }
    public float getFloatOr(String key, float fallback) { return get(key, Float.class, fallback); }
    public double getDoubleOr(String key, double fallback) { return get(key, Double.class, fallback); }
    public Optional<String> getString(String key) { return Optional.ofNullable(get(key, String.class, null)); }
    public <T> Optional<T> read(String key, Codec<T> codec) { return Optional.ofNullable(values.get(key)).map(codec::decode); }
}
