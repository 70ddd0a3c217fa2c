// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry, not Forge's code: the channels that
// exist, each with its version and what each side accepts.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    public static final String ABSENT = "ABSENT";
    private static final List<Registered> CHANNELS = new ArrayList<>();

    private NetworkRegistry() {
    }

    private record Registered(SimpleChannel channel, Supplier<String> version,
                              Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
    }

    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        SimpleChannel channel = new SimpleChannel();
        CHANNELS.add(new Registered(channel, version, clientAccepts, serverAccepts));
        return channel;
    }

    public static Predicate<String> acceptMissingOr(Predicate<String> test) {
        return version -> ABSENT.equals(version) || test.test(version);
    }

    // Both sides of one game run the same channels: each is present where it accepts its own version.
    public static synchronized List<SimpleChannel> agreedChannels() {
        return CHANNELS.stream()
                .filter(entry -> entry.clientAccepts().test(entry.version().get())
                        && entry.serverAccepts().test(entry.version().get()))
                .map(Registered::channel).toList();
    }
}
