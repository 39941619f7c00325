package com.draberen.plugins.helper;

/**
 * Holds a string in hidden form, as the longs it was encoded to. No decoder is part of this
 * project, so toString gives the hidden form back, never the text.
 */
public final class ObfuscatedString {
    private final long[] obfuscated;

    public ObfuscatedString(long[] obfuscated) {
        this.obfuscated = obfuscated.clone();
    }

    @Override
    public String toString() {
        StringBuilder hidden = new StringBuilder();
        for (long part : obfuscated) {
            hidden.append(Long.toHexString(part));
        }
        return hidden.toString();
    }
}
