package f.k.e.a;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;

@GwtCompatible
public final class c_2 {
    public static final Joiner a = Joiner.on("");

    /**
     * Parses the whole sequence into a map from key to b. Each call to a() consumes one top-level
     * segment and gets its own fresh list.
     */
    public static ImmutableMap<String, b> b(CharSequence encoded) {
        ImmutableMap.Builder<String, b> builder = ImmutableMap.builder();
        int length = encoded.length();
        int position = 0;
        while (position < length) {
            position += c_2.a(Lists.newLinkedList(), encoded, position, builder);
        }
        return builder.build();
    }

    public static int a(List<CharSequence> stack, CharSequence chars, int startPos, ImmutableMap.Builder<String, b> typeListBuilder) {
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
            String key = c_2.a.join(stack);
            // A segment whose joined key is empty adds no entry.
            if(key.length() > 0) {
                typeListBuilder.put(key, b.a(((char)delimiter)));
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
