/*
 * Rebuilds a map from dotted keys to PublicSuffixType out of a compact string that encodes a trie
 * with reversed labels. parseTrie walks the top-level segments. doParseTrieToBuilder reads one
 * node's label up to a delimiter and pushes it onto a shared stack. When the delimiter marks an
 * entry it records the joined stack as a key, then parses child nodes until '?' or ',' closes the
 * group. Each call returns how many characters it used, and the caller adds that to its position.
 */
package f.k.e.a;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;

@GwtCompatible
public final class TrieParser {
    public static final Joiner DIRECT_JOINER = Joiner.on("");

    /**
     * Parses the whole sequence into a map from key to PublicSuffixType. Each call to
     * doParseTrieToBuilder() consumes one top-level segment and gets its own fresh list.
     */
    public static ImmutableMap<String, PublicSuffixType> parseTrie(CharSequence encoded) {
        ImmutableMap.Builder<String, PublicSuffixType> builder = ImmutableMap.builder();
        int length = encoded.length();
        int position = 0;
        while (position < length) {
            position += doParseTrieToBuilder(Lists.newLinkedList(), encoded, position, builder);
        }
        return builder.build();
    }

    public static int doParseTrieToBuilder(List<CharSequence> stack, CharSequence chars, int startPos, ImmutableMap.Builder<String, PublicSuffixType> typeListBuilder) {
        int delimiter;
        int length = chars.length();
        int pos = startPos;
        // a segment ends at '&', '?', '!', ':' or ','
        for(delimiter = 0; pos < length; ++pos) {
            delimiter = chars.charAt(pos);
            if(delimiter == '&' || delimiter == '?' || delimiter == '!' || delimiter == ':' || delimiter == ',') {
                break;
            }
        }
        // Labels are reversed and pushed to the front, so joining gives the key with the innermost
        // label first. For example, a top label "moc" and a child ".elpmaxe" build the stack
        // ["example.", "com"], which joins to "example.com".
        stack.add(0, reverse(chars.subSequence(startPos, pos)));
        // '&' ends a label without an entry; the other four delimiters add the current key with
        // the type found from the delimiter character.
        if(delimiter == '!' || delimiter == '?' || delimiter == ':' || delimiter == ',') {
            String key = DIRECT_JOINER.join(stack);
            if(key.length() > 0) {
                typeListBuilder.put(key, PublicSuffixType.fromCode((char) delimiter));
            }
        }
        // Step past the delimiter; '?' and ',' close this node with no children, while the other
        // delimiters go on to parse child nodes.
        ++pos;
        if(delimiter != '?' && delimiter != ',') {
            while(pos < length) {
                pos = doParseTrieToBuilder(stack, chars, pos, typeListBuilder) + pos;
                if(chars.charAt(pos) == '?' || chars.charAt(pos) == ',') {
                    ++pos;
                    break;
                }
            }
        }

        // Popping this node's label lets sibling nodes join onto the parent's path instead of this
        // one.
        stack.remove(0);
        return pos - startPos;
    }

    public static CharSequence reverse(CharSequence chars) {
        return new StringBuilder(chars).reverse();
    }
}
