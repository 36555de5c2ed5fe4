// Stand-in for the load-testing host: the extension context and registry, it loads every ExtensionMain
// and asks a named provider for a client's credentials.
package com.hivemq.swarm.extension.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExampleHost implements ExtensionContext, ExtensionRegistry {

    public final @NotNull Map<String, SecurityProvider> securityProviders = new HashMap<>();
    private final @NotNull File scenarioDependencies;

    public ExampleHost(@NotNull final File scenarioDependencies) {
        this.scenarioDependencies = scenarioDependencies;
        ServiceLoader.load(ExtensionMain.class).forEach(extensionMain -> extensionMain.extensionMain(this));
    }

    @Override
    public @NotNull ExtensionRegistry getExtensionRegistry() {
        return this;
    }

    @Override
    public @NotNull File getScenarioDependencies() {
        return scenarioDependencies;
    }

    @Override
    public void addSecurityProvider(@NotNull final String name, @NotNull final SecurityProvider securityProvider) {
        securityProviders.put(name, securityProvider);
    }

    // what the named provider gives one client
    public @NotNull Received credentials(
            @NotNull final String provider, @NotNull final String clientId, @NotNull final Map<String, Object> attributes) {
        final var received = new Received();
        securityProviders.get(provider).provide(new Client(clientId, attributes), received);
        return received;
    }

    record Client(@NotNull String getClientId, @NotNull Map<String, Object> getAdditionalAttributes)
            implements SecurityProvider.Input {
    }

    public static class Received implements SecurityProvider.Output {

        public @Nullable String username;
        public byte @Nullable [] password;

        @Override
        public void userNamePassword(@NotNull final String username, final byte @Nullable [] password) {
            this.username = username;
            this.password = password;
        }
    }

    // args: dependencies folder, "credentials" attribute, client ids
    public static void main(@NotNull final String[] args) {
        final var host = new ExampleHost(new File(args[0]));
        for (final var clientId : Arrays.copyOfRange(args, 2, args.length)) {
            final var received = host.credentials("standard", clientId, Map.of("credentials", args[1]));
            final var password = received.password == null ? "none" : new String(received.password, UTF_8);
            System.out.println(clientId + ": " + (received.username == null
                    ? "no credentials" : "user " + received.username + ", password " + password));
        }
    }
}
