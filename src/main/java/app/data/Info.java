/*
 * Mutable holder for one message entry with its times and clicked flag.
 */
package app.data;

public final class Info
{
    public int id;
    public String time;
    public String message;
    public boolean isMsgClicked;
    public long timestamp;
}
