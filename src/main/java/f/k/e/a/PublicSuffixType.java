package f.k.e.a;

/**
 * The type of an entry of the encoded trie that TrieParser parses, by the delimiter that ends it:
 * '!' (with children) or '?' (a leaf) for one type, ':' or ',' for the other.
 */
public enum PublicSuffixType {
    REGISTRY('!', '?'),
    PRIVATE(':', ',');

    public final char innerNodeCode;
    public final char leafNodeCode;

    PublicSuffixType(char innerNodeCode, char leafNodeCode) {
        this.innerNodeCode = innerNodeCode;
        this.leafNodeCode = leafNodeCode;
    }

    public static PublicSuffixType fromCode(char code) {
        for (PublicSuffixType type : values()) {
            if (type.innerNodeCode == code || type.leafNodeCode == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("No enum corresponding to given code: " + code);
    }
}
