/*
 * Holds one anonymous CallableDescriptor.UserDataKey that the static initializer creates once, so
 * getEmpty always returns that same instance.
 */
package descriptor;

public abstract class DescriptorHolder {
    public static final kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor.UserDataKey getEmpty() {
        return empty;
    }

    private static final kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor.UserDataKey empty;

    static {
        empty = new kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor.UserDataKey() {

        };
    }
}
