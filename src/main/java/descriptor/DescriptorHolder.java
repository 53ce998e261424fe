package descriptor;

public abstract class DescriptorHolder {
    /**
     * Returns the single anonymous instance created once when this class loads.
     */
    public static final kotlin.reflect.jvm.internal.impl.descriptors.u1601_2.u1601_3 getEmpty() {
        return empty;
    }

    private static final kotlin.reflect.jvm.internal.impl.descriptors.u1601_2.u1601_3 empty;

    static {
        empty = new kotlin.reflect.jvm.internal.impl.descriptors.u1601_2.u1601_3() {

        };
    }
}
