// Stand-in for an obfuscated Kotlin collections class no registry serves: ᾲ() gives the empty
// (read-only) list. It must not touch android.*: Robolectric loads kotlin.* outside its sandbox.
package kotlin.collections;

import java.util.Collections;
import java.util.List;

public final class u1eb0 {

    private u1eb0() {
    }

    public static <T> List<T> ᾲ() {
        return Collections.emptyList();
    }
}
