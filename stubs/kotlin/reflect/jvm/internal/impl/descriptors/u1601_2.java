// Stand-in for an obfuscated kotlin-reflect descriptor type no registry serves; the app only
// makes an empty anonymous u1601_3. It must not touch android.*: Robolectric loads kotlin.*
// outside its sandbox.
package kotlin.reflect.jvm.internal.impl.descriptors;

public interface u1601_2 {

    interface u1601_3 {
    }
}
