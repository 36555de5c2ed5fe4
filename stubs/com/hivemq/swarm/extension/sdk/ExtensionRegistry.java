// Stand-in for the host's extension SDK: only what this extension calls.
package com.hivemq.swarm.extension.sdk;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExtensionRegistry {

    void addSecurityProvider(@NotNull String name, @NotNull SecurityProvider securityProvider);

    interface SecurityProvider {

        void provide(@NotNull Input input, @NotNull Output output);

        interface Input {

            @NotNull String getClientId();

            @NotNull Map<String, Object> getAdditionalAttributes();
        }

        interface Output {

            void userNamePassword(@NotNull String username, byte @Nullable [] password);
        }
    }
}
