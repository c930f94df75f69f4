package com.taldezo.tyf.billing;

import f.n.b.g_2;

// Shifts every character of the input down by one code point.
final class CharShiftDecoder extends g_2 implements f.n.a.b_2<String, String> {
    public static final CharShiftDecoder INSTANCE = new CharShiftDecoder();

    CharShiftDecoder() {
        super(1);
    }

    @Override
    public final String c(String input) {
        String decoded = "";
        for (int i = 0; i < input.length(); i++) {
            decoded = decoded + ((char) (input.charAt(i) - 1));
        }
        return decoded;
    }
}
