/*
 * Turns a credentials setting into a list of Credentials. The value is either a path to a file
 * with one entry per line, resolved against the scenario dependency directory when relative, or a
 * single inline entry. Each entry, "username" or "username:base64password", goes through
 * parseAuthProperty, which throws InvalidCredentialsException on malformed input.
 */
package com.hivemq.swarm.standard.security;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CredentialsAdapter {

    private final @NotNull File scenarioDependencies;

    public CredentialsAdapter(@NotNull File scenarioDependencies) {
        this.scenarioDependencies = scenarioDependencies;
    }


    public @Nullable List<Credentials> parse(@Nullable String source) throws Exception {


        if (source == null) {
            return null;
        }

        // A relative source such as "users.txt" resolves to that name inside scenarioDependencies;
        // a source naming no existing file is parsed as one inline entry.
        var file = getFile(source);
        // A blank source is never read as a path; it goes to parseAuthProperty and so yields null.
        if (!file.exists() || source.isBlank()) {
            var element = parseAuthProperty(source);
            if (element == null) {
                return null;
            }
            return List.of(element);
        }

        // one credentials entry per line, blank lines and "//" comments are skipped
        // One malformed line throws and aborts the whole file, not just that entry.
        return Files.readAllLines(file.toPath()).stream()
                .filter(Objects::nonNull)
                .filter(line -> !line.isBlank())
                .filter(line -> !line.startsWith("//"))
                .map(this::parseAuthProperty)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }


    private @NotNull File getFile(@NotNull String path) {
        var file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(scenarioDependencies, path);
        }
        return file;
    }

    public @Nullable Credentials parseAuthProperty(@NotNull String entry) {

        if (entry.isBlank()) {
            return null;
        }

        // split drops trailing empty strings, so "alice:" gives one part and a username with a
        // null password, while "a:b:c" gives three parts and throws; only the whole entry and the
        // password part are trimmed.
        var parts = entry.trim().split(":");
        if (parts.length == 1) {
            //only username
            return new Credentials(parts[0], null);
        } else if (parts.length == 2) {
            //username:password
            try {
                // The password is kept as the decoded Base64 bytes, not as text.
                return new Credentials(parts[0], Base64.getDecoder().decode(parts[1].trim()));
            } catch (IllegalArgumentException e) {
                throw new InvalidCredentialsException("could not parse Base64 String: " + entry);
            }
        } else {
            throw new InvalidCredentialsException("could not parse credentials: " + entry);
        }
    }

    /**
     * Unchecked, so it can leave the stream lambda in parse and reach the caller.
     */
    public static class InvalidCredentialsException extends RuntimeException {

        public InvalidCredentialsException(@NotNull String message) {
            super(message);
        }
    }
}
