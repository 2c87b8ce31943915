package f.k.e.a;

import f.k.b.b.w;
import f.k.b.d.f3;
import f.k.b.d.i4;

import java.util.List;

@f.k.b.a.b
public final class c_2 {
    public static final w a = w.p("");

    /**
     * Parses the whole sequence into a map from key to b. Each call to a() consumes one top-level
     * segment and gets its own fresh list.
     */
    public static f3<String, b> b(CharSequence encoded) {
        f3.b<String, b> builder = f3.b();
        int length = encoded.length();
        int position = 0;
        while (position < length) {
            position += c_2.a(i4.y(), encoded, position, builder);
        }
        return builder.a();
    }

    public static int a(List<CharSequence> stack, CharSequence chars, int startPos, f3.b<String, b> typeListBuilder) {
        int delimiter;
        int length = chars.length();
        int pos = startPos;
        // a segment ends at '&', '?', '!', ':' or ','
        for(delimiter = 0; pos < length; ++pos) {
            delimiter = chars.charAt(pos);
            if(delimiter == 38 || delimiter == 63 || delimiter == 33 || delimiter == 58 || delimiter == 44) {
                break;
            }
        }
        // The segment is reversed and pushed at index 0, so the stack always holds the innermost
        // segment first.
        stack.add(0, c_2.c(chars.subSequence(startPos, pos)));
        if(delimiter == 33 || delimiter == 63 || delimiter == 58 || delimiter == 44) {
            String key = c_2.a.k(stack);
            // A segment whose joined key is empty adds no entry.
            if(key.length() > 0) {
                typeListBuilder.d(key, b.a(((char)delimiter)));
            }
        }
        ++pos;
        // After '&' or at end of input, child segments are read until one ends at '?' or ','.
        if(delimiter != 63 && delimiter != 44) {
            while(pos < length) {
                pos = c_2.a(stack, chars, pos, typeListBuilder) + pos;
                if(chars.charAt(pos) == 63 || chars.charAt(pos) == 44) {
                    ++pos;
                    break;
                }
            }
        }

        // Pops this segment so the caller's stack is back at its own depth. The return value
        // counts the delimiter as well.
        stack.remove(0);
        return pos - startPos;
    }

    public static CharSequence c(CharSequence chars) {
        return new StringBuilder(chars).reverse();
    }
}
