package app.data;

/**
 * Public mutable fields with no validation; unset fields keep Java's defaults.
 */
public final class Info
{
    public int size;
    public String name;
    public String label;
    public boolean enabled;
    public long timestamp;
}
