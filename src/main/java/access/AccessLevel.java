package access;

/**
 * A named access level, with whether it is part of the public API.
 */
public abstract class AccessLevel {
    private final String name;
    private final boolean publicAPI;

    protected AccessLevel(String name, boolean publicAPI) {
        this.name = name;
        this.publicAPI = publicAPI;
    }

    /**
     * The level to use where this one cannot be.
     */
    public AccessLevel getFallback() {
        return this;
    }

    public String getDisplayName() {
        return name;
    }
}
