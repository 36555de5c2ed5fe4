// Stand-in for the host's extension SDK: only what this extension calls.
package com.hivemq.swarm.extension.sdk;

import org.jetbrains.annotations.NotNull;

public interface ExtensionMain {

    void extensionMain(@NotNull ExtensionContext extensionContext);
}
