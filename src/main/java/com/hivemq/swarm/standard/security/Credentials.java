/*
 * Holds one credentials entry, a required user name and a password byte array that is null when
 * the entry has none.
 */
package com.hivemq.swarm.standard.security;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// One entry: a user name and maybe the decoded password.
public class Credentials {

    private final @NotNull String username;
    private final byte @Nullable [] password;

    /**
     * Stores the array reference as given, so later changes to it show through getPassword.
     */
    public Credentials(@NotNull final String username, final byte @Nullable [] password) {
        this.username = username;
        this.password = password;
    }

    public @NotNull String getUsername() {
        return username;
    }

    public byte @Nullable [] getPassword() {
        return password;
    }
}
