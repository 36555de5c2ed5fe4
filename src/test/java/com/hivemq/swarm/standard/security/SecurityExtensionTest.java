/*
 * Tests the security extension through the stub host and directly through the adapter. Each test
 * gets a fresh temporary folder, and both the host and the adapter are built on it. Provider tests
 * pass a "credentials" attribute that is either an inline user:password entry or the name of a
 * file in that folder. They then check the user name and password handed back.
 */
package com.hivemq.swarm.standard.security;

import static org.junit.jupiter.api.Assertions.*;

import com.hivemq.swarm.extension.sdk.ExampleHost;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecurityExtensionTest {

    /**
     * A new empty folder for each test, used as the scenario dependencies folder that "users.txt"
     * resolves against.
     */
    @TempDir
    File dependencies;
    ExampleHost host;
    CredentialsAdapter adapter;

    @BeforeEach
    void load() {
        host = new ExampleHost(dependencies);
        adapter = new CredentialsAdapter(dependencies);
    }

    private ExampleHost.Received credentials(final String clientId, final String attribute) {
        return host.credentials("standard", clientId, Map.of("credentials", attribute));
    }

    private void write(final String text) throws Exception {
        // Files.writeString truncates by default, so each call replaces the earlier file content.
        Files.writeString(new File(dependencies, "users.txt").toPath(), text);
    }

    @Test
    void loadRegistersStandardProvider() {
        assertTrue(host.securityProviders.containsKey("standard"));
    }

    @Test
    void inlineCredentials() {
        // The test expects the base64 part to be decoded to the bytes of "pass", and an entry with
        // no colon to give the user with a null password.
        final var received = credentials("client", "user:cGFzcw==");
        assertEquals("user", received.username);
        assertArrayEquals("pass".getBytes(), received.password);
        assertNull(credentials("client", "user").password);
        assertEquals("user", credentials("client", "user").username);
    }

    @Test
    void fileEntryChosenByClientId() throws Exception {
        // Only the three entries count; the comment and blank lines are skipped, so a client's
        // entry is picked by its id hash modulo 3.
        write("// users\n\na:YQ==\nb\nc:Yw==\n");
        // the last two ids have negative hash codes
        for (final var clientId : List.of("client-1", "client-2", "client-11", "client-12")) {
            final var username = credentials(clientId, "users.txt").username;
            // Math.abs comes after %, so a negative hash stays in range: -7 % 3 is -1, giving
            // index 1.
            assertEquals(List.of("a", "b", "c").get(Math.abs(clientId.hashCode() % 3)), username);
        }
        // parsed once: a client keeps its entry after the file changes
        write("z\n");
        // The file now holds only z, yet client-1 still gets b, so the provider must keep its
        // first parse of users.txt.
        assertEquals("b", credentials("client-1", "users.txt").username);
    }

    @Test
    void faultsGiveNoCredentials() throws Exception {
        // A missing attribute, a blank one and bad base64 each give no user name.
        assertNull(host.credentials("standard", "client", Map.of()).username);
        assertNull(credentials("client", " ").username);
        assertNull(credentials("client", "user:not base64!").username);
        // The second entry has three colon-separated parts, and the test expects this file to give
        // the client no user name.
        write("a\nb:c:d\n");
        assertNull(credentials("client", "users.txt").username);
        // not parsed again once mended
        write("a\n");
        // The failed parse is remembered too: a now valid file still gives nothing.
        assertNull(credentials("client", "users.txt").username);
    }

    @Test
    void adapterEntries() throws Exception {
        // Null or blank input gives null, an empty password part gives a null password, and a
        // third part throws.
        assertNull(adapter.parse(null));
        assertNull(adapter.parse(" "));
        assertNull(adapter.parseAuthProperty("user:").getPassword());
        assertThrows(CredentialsAdapter.InvalidCredentialsException.class, () -> adapter.parseAuthProperty("user:YQ==:x"));
    }

    @Test
    void adapterReadsFileByAbsolutePath() throws Exception {
        write("a\n\nb\n");
        // The blank line between entries is skipped, leaving a and b in file order.
        final var list = adapter.parse(new File(dependencies, "users.txt").getAbsolutePath());
        assertEquals(List.of("a", "b"), list.stream().map(Credentials::getUsername).toList());
    }
}
