/*
 * Registers the "standard" security provider. It reads a client's "credentials" attribute and
 * parses each distinct value once with CredentialsAdapter. The result is kept in a map shared by
 * every call of the provider, and one entry's username and password go to the output.
 */
package com.hivemq.swarm.standard.security;

import com.hivemq.swarm.extension.sdk.ExtensionContext;
import com.hivemq.swarm.extension.sdk.ExtensionMain;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityExtensionMain implements ExtensionMain {

    private static final @NotNull Logger logger = LoggerFactory.getLogger(SecurityExtensionMain.class);


    @Override
    public void extensionMain(@NotNull final ExtensionContext extensionContext) {

        final var cache = new HashMap<String, List<Credentials>>();

        // STANDARD SECURITY
        extensionContext.getExtensionRegistry().addSecurityProvider("standard", (input, output) -> {

            final var additionalAttributes = input.getAdditionalAttributes();

            // username:password
            // username

            final var credentials = (String) additionalAttributes.get("credentials");


            // check if we have to provide credentials
            if (credentials == null || credentials.isBlank()) {
                return;
            }

            // A failed parse caches an empty list, so a bad source is not retried and clients get
            // no credentials; a null result is not stored, so that value is parsed again on the
            // next call.
            final var list = cache.computeIfAbsent(credentials, key -> {
                final var credentialsAdapter = new CredentialsAdapter(extensionContext.getScenarioDependencies());
                try {
                    return credentialsAdapter.parse(credentials);
                } catch (Exception e) {
                    //If anything goes wrong log the exception and provide no credentials
                    logger.warn("Could not parse credentials. Proceeding with empty credentials.", e);
                    return List.of();
                }
            });

            if (list != null && !list.isEmpty()) {
                // The same client id always picks the same entry; abs keeps a negative remainder
                // in range, e.g. hashCode -7 with 3 entries gives -1, so index 1.
                final var index = Math.abs(input.getClientId().hashCode() % list.size());
                final var element = list.get(index);
                output.userNamePassword(element.getUsername(), element.getPassword());
            }
        });
    }
}
