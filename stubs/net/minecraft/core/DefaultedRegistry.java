// Stand-in for Minecraft's net.minecraft.core.DefaultedRegistry, not the game's code: entries by id;
// an unknown id gives the first entry.
package net.minecraft.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public final class DefaultedRegistry<T> {
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final T defaultEntry;

    public DefaultedRegistry(Function<ResourceLocation, T> factory, String... paths) {
        for (String path : paths) {
            ResourceLocation id = new ResourceLocation("minecraft", path);
            entries.put(id, factory.apply(id));
        }
        // The default is whichever path comes first, where the game's registry names its default
        // key; no paths throws NoSuchElementException.
        defaultEntry = entries.values().iterator().next();
    }

    public T m_7745_(ResourceLocation id) {
        return entries.getOrDefault(id, defaultEntry);
    }

    public boolean m_7804_(ResourceLocation id) {
        return entries.containsKey(id);
    }

    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(entries.keySet());
    }
}
