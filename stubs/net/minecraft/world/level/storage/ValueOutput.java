// Stand-in for Minecraft's ValueOutput: values kept in a plain map.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;

public class ValueOutput {
    /**
     * Kept as a public plain map read by saveWithoutMetadata, where Minecraft writes into a
     * CompoundTag.
     */
    public final Map<String, Object> values = new LinkedHashMap<>();

    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public <T> void store(String key, Codec<T> codec, T value) { values.put(key, codec.encode(value)); }
}
