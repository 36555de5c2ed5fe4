package com.hivemq.swarm.standard.security;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecurityExtensionTest {

    @TempDir
    File dependencies;
    CredentialsAdapter adapter;

    @BeforeEach
    void load() {
        adapter = new CredentialsAdapter(dependencies);
    }

    private void write(final String text) throws Exception {
        Files.writeString(new File(dependencies, "users.txt").toPath(), text);
    }

    @Test
    void adapterEntries() throws Exception {
        assertNull(adapter.parse(null));
        assertNull(adapter.parse(" "));
        assertNull(adapter.parseAuthProperty("user:").getPassword());
        assertThrows(CredentialsAdapter.InvalidCredentialsException.class, () -> adapter.parseAuthProperty("user:YQ==:x"));
    }

    @Test
    void adapterReadsFiles() throws Exception {
        write("// users\n\na:YQ==\n  \nb\n");
        for (final var source : List.of("users.txt", new File(dependencies, "users.txt").getAbsolutePath())) {
            assertEquals(List.of("a", "b"), adapter.parse(source).stream().map(Credentials::getUsername).toList());
        }
        // one malformed line aborts the whole file
        write("a\nb:c:d\n");
        assertThrows(CredentialsAdapter.InvalidCredentialsException.class, () -> adapter.parse("users.txt"));
    }
}
