/*
 * Shared Kotlin function object that BillingManager.verifySignature uses to decode its key string
 * before checking purchase signatures.
 */
package com.taldezo.tyf.billing;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Shifts every character of the input down by one code point.
final class CharShiftDecoder extends Lambda<String> implements Function1<String, String> {
    public static final CharShiftDecoder INSTANCE = new CharShiftDecoder();

    CharShiftDecoder() {
        super(1);
    }

    @Override
    public final String invoke(String input) {
        // Builds the result by repeated concatenation; empty input gives an empty string, and 'b'
        // (98) becomes 'a' (97).
        String decoded = "";
        for (int i = 0; i < input.length(); i++) {
            decoded = decoded + ((char) (input.charAt(i) - 1));
        }
        return decoded;
    }
}
