// Stand-in for the host's extension SDK: only what this extension calls.
package com.hivemq.swarm.extension.sdk;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface ExtensionContext {

    @NotNull ExtensionRegistry getExtensionRegistry();

    @NotNull File getScenarioDependencies();
}
